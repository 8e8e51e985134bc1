// Stand-in for the DLH ads: never fills.
package ad.grid;

import android.content.Context;

public class DLHCacheManager extends NoFillCacheManager {
    public DLHCacheManager(Context context, int sid, long weight) {
        super(context, sid, weight);
    }
}
