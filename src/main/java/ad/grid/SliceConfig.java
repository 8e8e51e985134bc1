/*
 * Stores lists of timed slice entries as JSON string arrays in a private preferences file and
 * turns them into SliceEntry objects sorted by start time, with labels resolved from string
 * resources. The preferences handle is created lazily on first use. At that moment the default
 * test slice list is written, replacing any stored value under that key each time the static
 * handle is first created in a process.
 */
package ad.grid;

import android.content.Context;
import android.content.SharedPreferences;

import com.abs.packs.workout.fit.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

public class SliceConfig {

    public static final String SLICE_TEST_KEY = "slice_test_00";
    private static final String PREFS_NAME = "tl_lib_conf";
    /**
     * Shared by every call and set once through the double-checked lock in getPrefs.
     */
    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            synchronized (SliceConfig.class) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    // initDefaults reads prefs, so it can run only after the assignment above;
                    // called earlier, it would throw a NullPointerException.
                    initDefaults();
                }
            }
        }
        return prefs;
    }

    public static void initDefaults() {
        // store the default test slice
        prefs.edit().putString(SLICE_TEST_KEY,"[\"0&slice_test_00\"]").apply();
    }

    /**
     * @param context
     * @param key     preference key of the slice list
     * @return entries sorted by start time, or null if there is no stored value or it is not a
     * valid JSON array
     */
    public static ArrayList<SliceEntry> loadSlices(Context context, final String key) {
        try {
            // A missing key yields "", which JSONArray rejects with a JSONException, so the method
            // returns null.
            String json = getPrefs(context).getString(key, "");
            JSONArray arr = new JSONArray(json);
            ArrayList<SliceEntry> result = new ArrayList();
            for (int i = 0; i < arr.length(); i++) {
                // Each element is parsed independently; a malformed element gives an entry with
                // start time -1 and a null name instead of failing the list.
                result.add(parseSlice(context, arr.getString(i)));
            }

            //sort by time
            Collections.sort(result, new Comparator<SliceEntry>() {
                @Override
                public int compare(SliceEntry lhs, SliceEntry rhs) {
                    // Example: start times 3000 and 1000 give 2000, so the 1000 entry sorts first;
                    // malformed entries with -1 sort ahead of valid ones.
                    return (int) (lhs.startTime - rhs.startTime);
                }
            });
            return result;
        } catch (JSONException e) {
        }
        return null;
    }

    public static SliceEntry parseSlice(Context context, String slice) {
        SliceEntry entry = new SliceEntry(slice);
        entry.label = resolveSliceLabel(context, entry.name);
        return entry;
    }

    public static String resolveSliceLabel(Context context, String key) {
        if (SLICE_TEST_KEY.equals(key)) {
            // Only the test slice key gets a resource label; any other name is used as its own
            // label, and a null name gives a null label.
            return context.getString(R.string.f7);
        }
        return key;
    }
}
