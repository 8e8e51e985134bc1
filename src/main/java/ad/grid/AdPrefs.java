/*
 * Keeps named keys per sid, and per package for the shown counts, in one private SharedPreferences
 * file; a value never saved reads as 0 or null. Writes use apply, which updates the in-memory
 * values at once and writes the file later.
 */
package ad.grid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-sid state of the ad list requests, kept in SharedPreferences.
 */
public class AdPrefs {
    private static final String PREFS_NAME = "ad_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getLastRequestTime(Context context, int sid) {
        // 0 means this sid has made no request yet.
        return prefs(context).getLong("last_request_" + sid, 0L);
    }

    public static void saveLastRequestTime(Context context, int sid, long time) {
        prefs(context).edit().putLong("last_request_" + sid, time).apply();
    }

    public static void saveLastModified(Context context, int sid, long lastModified) {
        prefs(context).edit().putLong("last_modified_" + sid, lastModified).apply();
    }

    /**
     * 0 after a failed request: the next request then asks for the whole list again.
     */
    public static void saveLastUpdate(Context context, int sid, long time) {
        prefs(context).edit().putLong("last_update_" + sid, time).apply();
    }

    /**
     * Sends the stored Last-Modified as If-Modified-Since, unless the last request failed.
     */
    public static HttpClient.RequestConfig getRequestConfig(Context context, int sid) {
        SharedPreferences sp = prefs(context);
        // After a failure, saveLastUpdate(0) makes this 0 even though last_modified still holds a
        // value, so the request goes out with no condition.
        long lastModified = sp.getLong("last_update_" + sid, 0L) > 0
                ? sp.getLong("last_modified_" + sid, 0L) : 0L;
        return new HttpClient.RequestConfig(lastModified);
    }

    public static void saveCountReachedTime(Context context, int sid, long time) {
        prefs(context).edit().putLong("count_reached_" + sid, time).apply();
    }

    /**
     * The list text kept in the prefs by earlier versions, read when the cache row has none.
     */
    public static String getLegacyCache(Context context, int sid) {
        // Reads the same key that saveRecommendText writes, so newly saved text is also read back
        // here.
        return prefs(context).getString("recommend_" + sid, null);
    }

    public static void saveRecommendText(Context context, int sid, String text) {
        prefs(context).edit().putString("recommend_" + sid, text).apply();
    }

    public static int getAdShown(Context context, int sid, String pkgName) {
        // The key joins sid and package; for example, sid 3 with package "a.b" reads
        // "shown_3_a.b".
        return prefs(context).getInt("shown_" + sid + "_" + pkgName, 0);
    }

    public static void saveAdShown(Context context, int sid, String pkgName, int count) {
        prefs(context).edit().putInt("shown_" + sid + "_" + pkgName, count).apply();
    }
}
