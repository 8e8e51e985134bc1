/*
 * Reads per-source, per-sid ad weights and one stored rule string from a private SharedPreferences
 * file; nothing here writes to it. Each source getter passes its AdCacheFactory constant to one
 * helper that builds the key, so a single sid has an independent weight for each source. The
 * singleton keeps the application context, so no passed activity is held.
 */
package ad.grid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad layer's settings: each source's weight per sid (DEFAULT_WEIGHT unless set) and the
 * stored click URL rule.
 */
public class CacheSettings {
    private static final String PREFS_NAME = "cache_settings";
    /**
     * Returned for any source and sid whose key is absent, so an unset source still gets a share
     * of 1.
     */
    public static final int DEFAULT_WEIGHT = 1;
    private static CacheSettings instance;
    private final SharedPreferences prefs;

    private CacheSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two first calls on different threads cannot make two instances; contexts
     * passed after the first call are ignored.
     */
    public static synchronized CacheSettings getInstance(Context context) {
        if (instance == null) {
            instance = new CacheSettings(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The key is "wt_" + source + "_" + sid; for example, getMopubWeight(3) reads "wt_" +
     * AdCacheFactory.MOPUB + "_3". A non-int value under that key makes getInt throw
     * ClassCastException.
     */
    private int weight(String source, int sid) {
        return prefs.getInt("wt_" + source + "_" + sid, DEFAULT_WEIGHT);
    }

    public int getFacebookWeight(int sid) { return weight(AdCacheFactory.FACEBOOK, sid); }

    public int getFacebook1Weight(int sid) { return weight(AdCacheFactory.FACEBOOK1, sid); }

    public int getMopubWeight(int sid) { return weight(AdCacheFactory.MOPUB, sid); }

    public int getAdmobWeight(int sid) { return weight(AdCacheFactory.ADMOB, sid); }

    public int getAdmob1Weight(int sid) { return weight(AdCacheFactory.ADMOB1, sid); }

    public int getDownloadWeight(int sid) { return weight(AdCacheFactory.DOWNLOAD, sid); }

    public int getOnlineWeight(int sid) { return weight(AdCacheFactory.ONLINE, sid); }

    public int getDlhWeight(int sid) { return weight(AdCacheFactory.DLH, sid); }

    public int getBuzzWeight(int sid) { return weight(AdCacheFactory.BUZZ, sid); }

    public int getTaboolaWeight(int sid) { return weight(AdCacheFactory.TABOOLA, sid); }

    public int getTbwWeight(int sid) { return weight(AdCacheFactory.TABOOLA_WEB, sid); }

    public int getMopubBannerWeight(int sid) { return weight(AdCacheFactory.MOPUB_BANNER, sid); }

    public int getI2wWeight(int sid) { return weight(AdCacheFactory.I2W_BANNER, sid); }

    public int getDuRtbWeight(int sid) { return weight(AdCacheFactory.DURTB, sid); }

    /**
     * Widened from the int the helper returns, like the other long getters, so the value never
     * exceeds the int range.
     */
    public long getAdmobBannerWeight(Context context, int sid) { return weight(AdCacheFactory.ADMOB_BANNER, sid); }

    public int getCmbrandWeight(int sid) { return weight(AdCacheFactory.CMBRAND, sid); }

    public int getAdxWeight(int sid) { return weight(AdCacheFactory.ADX, sid); }

    public long getAdmobIsWeight(int sid) { return weight(AdCacheFactory.ADMOB_IS, sid); }

    public long getOguryWeight(int sid) { return weight(AdCacheFactory.OGURY, sid); }

    public long getFbisWeight(int sid) { return weight(AdCacheFactory.FB_INTERSTITIAL, sid); }

    /**
     * The click URL rule in Base64, "" when none is stored.
     */
    public String getExgRule() {
        // Gives the empty string rather than null when nothing is stored.
        return prefs.getString("exg_rule", "");
    }
}
