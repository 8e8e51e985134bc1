// Stand-in base for the outside ad networks' cache managers: no network is reached, so none ever fills.
package ad.grid;

import android.content.Context;

public class NoFillCacheManager extends CacheEntry<AdData> {

    public NoFillCacheManager(Context context, int sid, long weight) {
        super(context, sid, weight);
    }

    @Override
    public void refresh() {
    }

    @Override
    public int getValidCount() {
        return 0;
    }

    @Override
    public AdData poll() {
        return null;
    }

    @Override
    public void clearCache() {
    }
}
