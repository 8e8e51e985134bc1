// Stand-in for Facebook interstitials: never fills.
package ad.grid;

import android.content.Context;

public class FacebookInterstitialCacheManager extends NoFillCacheManager {
    public FacebookInterstitialCacheManager(Context context, int sid, long weight) {
        super(context, sid, weight);
    }
}
