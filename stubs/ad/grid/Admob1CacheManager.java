// Stand-in for AdMob native ads (second unit): never fills.
package ad.grid;

import android.content.Context;

public class Admob1CacheManager extends NoFillCacheManager {
    public Admob1CacheManager(Context context, int sid, long weight, int cacheSize) {
        super(context, sid, weight);
    }
}
