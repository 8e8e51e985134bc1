// Stand-in for Ogury ads: never fills.
package ad.grid;

import android.content.Context;

public class OguryCacheManager extends NoFillCacheManager {
    public OguryCacheManager(Context context, int sid, long weight) {
        super(context, sid, weight);
    }
}
