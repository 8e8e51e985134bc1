// Stand-in for Facebook native ads (second placement): never fills.
package ad.grid;

import android.content.Context;

public class FacebookOneCacheManager extends NoFillCacheManager {
    public FacebookOneCacheManager(Context context, int sid, long weight, int cacheSize) {
        super(context, sid, weight);
    }
}
