// Stand-in for AdX ads: never fills.
package ad.grid;

import android.content.Context;

public class AdxCacheManager extends NoFillCacheManager {
    public AdxCacheManager(Context context, int sid, long weight, int cacheSize) {
        super(context, sid, weight);
    }
}
