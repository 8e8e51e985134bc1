// Stand-in for AdMob native ads: never fills.
package ad.grid;

import android.content.Context;

public class AdmobCacheManager extends NoFillCacheManager {
    public AdmobCacheManager(Context context, int sid, long weight, int cacheSize) {
        super(context, sid, weight);
    }
}
