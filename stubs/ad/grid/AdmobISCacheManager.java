// Stand-in for AdMob interstitials: never fills.
package ad.grid;

import android.content.Context;

public class AdmobISCacheManager extends NoFillCacheManager {
    public AdmobISCacheManager(Context context, int sid, long weight) {
        super(context, sid, weight);
    }
}
