/*
 * Wraps StatsReporter.reportJson with one-key or two-key JSON events. A JSONException while
 * building an event drops that event without reporting anything, and the context argument is never
 * read.
 */
package ad.grid;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts and errors of the ad list requests, sent as StatsReporter's JSON events.
 */
public class StatsHelper {

    public static void count(Context context, String event, String key, int count) {
        try {
            StatsReporter.reportJson(event, new JSONObject().put(key, count));
        } catch (JSONException e) {
            // ignore
        }
    }

    public static void reportError(Context context, int errCode, String errMsg) {
        try {
            // The error event carries the code under "cd" first and the message under "msg".
            StatsReporter.reportJson("g_r_e", new JSONObject().put("cd", errCode).put("msg", errMsg));
        } catch (JSONException e) {
            // ignore
        }
    }
}
