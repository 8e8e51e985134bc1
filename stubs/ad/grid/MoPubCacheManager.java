// Stand-in for MoPub native ads: never fills.
package ad.grid;

import android.content.Context;

public class MoPubCacheManager extends NoFillCacheManager {
    public MoPubCacheManager(Context context, int sid, long weight, int cacheSize) {
        super(context, sid, weight);
    }
}
