// Stand-in for MoPub banners: never fills.
package ad.grid;

import android.content.Context;

public class MopubBannerCacheManager extends NoFillCacheManager {
    public MopubBannerCacheManager(Context context, int sid, long weight, int cacheSize) {
        super(context, sid, weight);
    }
}
