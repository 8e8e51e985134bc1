// Stand-in for the online ad exchange: never fills.
package ad.grid;

import android.content.Context;

public class OnlineCacheManager extends NoFillCacheManager {
    public OnlineCacheManager(Context context, int sid, long weight, int cacheSize) {
        super(context, sid, weight);
    }
}
