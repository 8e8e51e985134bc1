// Stand-in for Facebook native ads: never fills.
package ad.grid;

import android.content.Context;

public class FacebookCacheManager extends NoFillCacheManager {
    public FacebookCacheManager(Context context, int sid, long weight, int cacheSize) {
        super(context, sid, weight);
    }
}
