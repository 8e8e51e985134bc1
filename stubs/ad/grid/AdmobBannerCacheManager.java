// Stand-in for AdMob banners: never fills.
package ad.grid;

import android.content.Context;

public class AdmobBannerCacheManager extends NoFillCacheManager {
    public AdmobBannerCacheManager(Context context, int sid, long weight, int cacheSize) {
        super(context, sid, weight);
    }
}
