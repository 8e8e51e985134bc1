// Stand-in for Buzz ads: never fills.
package ad.grid;

import android.content.Context;

public class BZCacheManager extends NoFillCacheManager {
    public BZCacheManager(Context context, int sid, long weight) {
        super(context, sid, weight);
    }

    /** The Buzz app key: none, so AdCacheFactory leaves buzz out. */
    public static String getKey(Context context) {
        return null;
    }
}
