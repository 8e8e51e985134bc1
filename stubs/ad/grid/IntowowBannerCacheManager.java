// Stand-in for Intowow banners: never fills.
package ad.grid;

import android.content.Context;

public class IntowowBannerCacheManager extends NoFillCacheManager {
    public IntowowBannerCacheManager(Context context, int sid, long weight, int cacheSize) {
        super(context, sid, weight);
    }
}
