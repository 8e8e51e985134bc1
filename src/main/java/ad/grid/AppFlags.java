/*
 * Static getters and setters over one private preferences file. Deep link, channel, country and
 * location are only read here, and give null or 0 when never written.
 */
package ad.grid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide flags and install facts, kept in one SharedPreferences file.
 */
public class AppFlags {

    private static final String PREFS_NAME = "app_flags";

    private static final String KEY_PRIVACY_POLICY_ENABLED = "privacy_policy_enabled";
    private static final String KEY_ORGANIC = "organic";
    private static final String KEY_REFERRER = "referrer";
    private static final String KEY_INSTALL_TIME = "install_time";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_INSTALL_INFO_REPORTED = "install_info_reported";
    private static final String KEY_DEEP_LINK = "deep_link";
    private static final String KEY_DEEP_LINK_TIME = "deep_link_time";
    private static final String KEY_DEEP_LINK_RETRY_COUNT = "deep_link_retry_count";
    private static final String KEY_SIGN_TAG = "sign_tag";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_LOCATION = "location";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * AppApplication.getInstance() is null until onCreate sets it, and a call through this
     * overload before then throws NullPointerException.
     */
    private static SharedPreferences prefs() {
        return prefs(AppApplication.getInstance());
    }

    public static boolean isPrivacyPolicyEnabled() {
        // Defaults to true when never set.
        return prefs().getBoolean(KEY_PRIVACY_POLICY_ENABLED, true);
    }

    /** Until a referrer says otherwise, the install counts as organic. */
    public static boolean isOrganic() {
        return prefs().getBoolean(KEY_ORGANIC, true);
    }

    public static void setOrganic(boolean organic) {
        prefs().edit().putBoolean(KEY_ORGANIC, organic).apply();
    }

    public static String getReferrer() {
        return prefs().getString(KEY_REFERRER, null);
    }

    public static void setReferrer(String referrer) {
        prefs().edit().putString(KEY_REFERRER, referrer).apply();
    }

    /** The time of the first start, stored then and kept. */
    public static long getInstallTime() {
        SharedPreferences sp = prefs();
        // 0 marks a time not stored yet. apply updates the in-memory value at once, so a second
        // call in the same process already gets the first value even before the file is written.
        long installTime = sp.getLong(KEY_INSTALL_TIME, 0);
        if (installTime == 0) {
            installTime = System.currentTimeMillis();
            sp.edit().putLong(KEY_INSTALL_TIME, installTime).apply();
        }
        return installTime;
    }

    /** The time this process started. */
    public static long getStartTime() {
        // AppApplication.onCreate writes this at every start, so it reads 0 only before the first
        // start.
        return prefs().getLong(KEY_START_TIME, 0);
    }

    public static void setStartTime(long startTime) {
        prefs().edit().putLong(KEY_START_TIME, startTime).apply();
    }

    public static boolean isInstallInfoReported() {
        // Stays false until setInstallInfoReported(true); AppApplication.onInstallReferrerReady
        // checks it before reporting.
        return prefs().getBoolean(KEY_INSTALL_INFO_REPORTED, false);
    }

    public static void setInstallInfoReported(boolean reported) {
        prefs().edit().putBoolean(KEY_INSTALL_INFO_REPORTED, reported).apply();
    }

    public static String getDeepLink() {
        return prefs().getString(KEY_DEEP_LINK, null);
    }

    public static long getDeepLinkTime() {
        return prefs().getLong(KEY_DEEP_LINK_TIME, 0);
    }

    public static int getDeepLinkRetryCount() {
        return prefs().getInt(KEY_DEEP_LINK_RETRY_COUNT, 0);
    }

    public static String getSignTag(Context context) {
        // Works without the Application instance, because the caller supplies the context.
        return prefs(context).getString(KEY_SIGN_TAG, null);
    }

    public static void setSignTag(Context context, String signTag) {
        prefs(context).edit().putString(KEY_SIGN_TAG, signTag).apply();
    }

    public static String getChannel() {
        return prefs().getString(KEY_CHANNEL, null);
    }

    public static String getCountry() {
        return prefs().getString(KEY_COUNTRY, null);
    }

    public static String getLocation() {
        return prefs().getString(KEY_LOCATION, null);
    }
}
