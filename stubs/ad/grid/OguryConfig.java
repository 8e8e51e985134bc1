// Stand-in for the Ogury network's settings: it holds no key, so AdCacheFactory makes no Ogury manager.
package ad.grid;

import android.content.Context;

public class OguryConfig {
    private static final OguryConfig instance = new OguryConfig();

    public static OguryConfig getInstance(Context context) {
        return instance;
    }

    public String getKey() {
        return null;
    }
}
