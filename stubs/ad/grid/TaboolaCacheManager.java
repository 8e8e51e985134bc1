// Stand-in for Taboola native ads: never fills.
package ad.grid;

import android.content.Context;

public class TaboolaCacheManager extends NoFillCacheManager {
    public TaboolaCacheManager(Context context, int sid, long weight, int cacheSize) {
        super(context, sid, weight);
    }
}
