// Stand-in for Taboola web view ads: never fills.
package ad.grid;

import android.content.Context;

public class TaboolaWebViewCacheManager extends NoFillCacheManager {
    public TaboolaWebViewCacheManager(Context context, int sid, long weight, int cacheSize) {
        super(context, sid, weight);
    }
}
