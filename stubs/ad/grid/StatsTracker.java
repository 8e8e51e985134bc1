// Stand-in for the stats service's client: every report goes to the log instead of the service.
package ad.grid;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Category, count and priority arguments go unused; mode appears only in the alive and start log
 * lines.
 */
public final class StatsTracker {
    private static final String TAG = "StatsTracker";
    private static StatsTracker sInstance;
    private int mode;

    private StatsTracker() {}

    public static synchronized StatsTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StatsTracker();
        }
        return sInstance;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void reportAlive() {
        Log.d(TAG, "alive mode=" + mode);
    }

    public void reportStart() {
        Log.d(TAG, "start mode=" + mode);
    }

    public void trackEvent(String key, int category, int count, int priority, String value) {
        Log.d(TAG, key + " " + value);
    }

    public void trackJson(String key, int category, int count, int priority, JSONObject value) {
        Log.d(TAG, key + " " + value);
    }
}
