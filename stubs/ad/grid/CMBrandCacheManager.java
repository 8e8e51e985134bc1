// Stand-in for CM brand ads: never fills.
package ad.grid;

import android.content.Context;

public class CMBrandCacheManager extends NoFillCacheManager {
    public CMBrandCacheManager(Context context, int sid, long weight, int cacheSize) {
        super(context, sid, weight);
    }
}
