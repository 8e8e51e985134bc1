// Stand-in for the DU real-time bidding ads: never fills.
package ad.grid;

import android.content.Context;

public class DuRTBCacheManager extends NoFillCacheManager {
    public DuRTBCacheManager(Context context, int sid, long weight, int cacheSize) {
        super(context, sid, weight);
    }
}
