/*
 * Packs the location, channel and country flags into one JSON status event and returns the channel
 * with a placeholder when it is empty. It also computes how much of the startup wait window is
 * left, counting from the recorded start time. schedule posts a task to the UI thread or a
 * background thread after that remaining wait. A task queued early in the window therefore runs
 * once the window has passed, and a task queued after the window runs at once.
 */
package ad.grid;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUtils {
    private static final String TAG = "ChannelUtils";

    private static final String COUNTRY_KEY = "co";
    private static final String CHANNEL_KEY = "chan";
    private static final String LOCATION_KEY = "lo";
    private static final String CDS_STATUS_EVENT = "cds_status";

    public static void reportChannelStatus(Context context) {

        JSONObject json = new JSONObject();
        try {
            // A JSONException on any put skips the remaining puts and the reportJson call, so
            // either the full event or nothing is sent.
            json.put(LOCATION_KEY, AppFlags.getLocation());
            json.put(CHANNEL_KEY, AppFlags.getChannel());
            json.put(COUNTRY_KEY, AppFlags.getCountry());
            StatsReporter.reportJson(CDS_STATUS_EVENT, json);

        } catch (JSONException e) {
        }
    }

    @NonNull
    public static String getChannel() {
        String chn = AppFlags.getChannel();
        if (TextUtils.isEmpty(chn)) {
            // Callers get a readable non-empty value instead of null or "", which is why the
            // method can be marked NonNull.
            return "Empty Channel";
        }
        return chn;
    }

    public static long getRemainingWaitMillis() {
        final long now = System.currentTimeMillis();
        // Worked example with WAIT_MILLIS 67000: started 10000 ms ago gives 57000; started 80000
        // ms ago gives -13000, which is clamped to 0; a start time later than now makes the value
        // exceed 67000, which is clamped to 67000.
        final long waitMills = ReportKeys.WAIT_MILLIS - (now - AppFlags.getStartTime());

        // clamp to [0, WAIT_MILLIS]
        long delay = (waitMills >= 0)
                ? ((waitMills > ReportKeys.WAIT_MILLIS) ? ReportKeys.WAIT_MILLIS : waitMills)
                : 0;
        return delay;
    }

    public static void schedule(Runnable task, boolean ui) {
        if(ui) {
            // The int cast cannot overflow because the delay is clamped to at most WAIT_MILLIS.
            ThreadUtils.postOnUiThread(task, (int) getRemainingWaitMillis());
        } else {
            ThreadUtils.postInBackground(task, (int) getRemainingWaitMillis());
        }
    }

}
