/*
 * Static accessors over the "rate_cf" file. Two apply methods parse remote JSON into stored rules,
 * and the getters read those rules back with defaults of frequency USUALLY, 120 seconds, 3 shows
 * and 24 hours. The other accessors track whether the user has rated, how often the prompt was
 * shown and when it was last shown. Every write uses apply, so it reaches disk asynchronously but
 * the getters see it at once.
 */
package ad.grid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rating prompt state and its remote rules, kept in one private SharedPreferences file.
 */
public class RatingSettings {

    private static final String PREFS_FILE = "rate_cf";
    private static final String KEY_FREQUENCY = "frequency";
    private static final String KEY_SECONDS = "seconds";
    private static final String KEY_MAX_COUNT = "max_count";
    private static final String KEY_INTERVAL = "interval";
    private static final String KEY_TRIGGER = "trigger";
    private static final String KEY_RATED = "rated";
    private static final String KEY_SHOWN_COUNT = "shown_count";
    private static final String KEY_LAST_SHOWN = "last_shown";

    /**
     * These defaults apply both when a key was never stored and when the rate config leaves it
     * out.
     */
    private static final int DEFAULT_SECONDS = 120;
    private static final int DEFAULT_MAX_COUNT = 3;
    private static final int DEFAULT_INTERVAL_HOURS = 24;

    /**
     * USUALLY asks after a workout of the required seconds; VERY_RADICAL asks whenever the prompt
     * config has left a trigger pending. Stored by ordinal.
     */
    public enum RatingFrequency {
        USUALLY,
        VERY_RADICAL
    }

    /**
     * Reopened on every call; Android caches the instance for each file name, so all methods share
     * one map.
     */
    private static SharedPreferences getSharedPreferences() {
        return AppApplication.getInstance().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Reads the rate config, e.g. {"frequency":0,"seconds":120,"max_count":3,"interval":24}.
     * Missing keys go back to their defaults; malformed JSON changes nothing.
     */
    public static void applyRateConfig(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // Each call rewrites all four keys, so a config holding only {"seconds":60} also
            // resets max_count to 3 and interval to 24; a value that is not a number also falls
            // back to its default through optInt.
            getSharedPreferences().edit()
                    .putInt(KEY_FREQUENCY, object.optInt(KEY_FREQUENCY, RatingFrequency.USUALLY.ordinal()))
                    .putInt(KEY_SECONDS, object.optInt(KEY_SECONDS, DEFAULT_SECONDS))
                    .putInt(KEY_MAX_COUNT, object.optInt(KEY_MAX_COUNT, DEFAULT_MAX_COUNT))
                    .putInt(KEY_INTERVAL, object.optInt(KEY_INTERVAL, DEFAULT_INTERVAL_HOURS))
                    .apply();
        } catch (JSONException e) {
        }
    }

    /**
     * Reads the prompt config, e.g. {"trigger":1}, into the pending trigger. An empty config
     * clears it; malformed JSON changes nothing.
     */
    public static void applyPromptConfig(String json) {
        // Zero means no pending trigger; hasPendingTrigger tests for non-zero, so any other value,
        // such as 1, counts as pending.
        int trigger = 0;
        if (!TextUtils.isEmpty(json)) {
            try {
                trigger = new JSONObject(json).optInt(KEY_TRIGGER, 0);
            } catch (JSONException e) {
                // Returns before setPendingTrigger, keeping whatever trigger was already stored.
                return;
            }
        }
        setPendingTrigger(trigger);
    }

    public static int getRateFrequency() {
        // Returns the ordinal, for example 1 for VERY_RADICAL, so callers compare it with
        // RatingFrequency ordinals.
        return getSharedPreferences().getInt(KEY_FREQUENCY, RatingFrequency.USUALLY.ordinal());
    }

    public static int getRequiredSeconds() {
        return getSharedPreferences().getInt(KEY_SECONDS, DEFAULT_SECONDS);
    }

    public static int getMaxShowCount() {
        return getSharedPreferences().getInt(KEY_MAX_COUNT, DEFAULT_MAX_COUNT);
    }

    public static int getShowIntervalHours() {
        return getSharedPreferences().getInt(KEY_INTERVAL, DEFAULT_INTERVAL_HOURS);
    }

    public static boolean hasPendingTrigger() {
        return getSharedPreferences().getInt(KEY_TRIGGER, 0) != 0;
    }

    public static void setPendingTrigger(int trigger) {
        getSharedPreferences().edit().putInt(KEY_TRIGGER, trigger).apply();
    }

    public static boolean isRated() {
        return getSharedPreferences().getBoolean(KEY_RATED, false);
    }

    public static void setRated(boolean rated) {
        getSharedPreferences().edit().putBoolean(KEY_RATED, rated).apply();
    }

    public static int getShownCount() {
        return getSharedPreferences().getInt(KEY_SHOWN_COUNT, 0);
    }

    public static void setShownCount(int count) {
        getSharedPreferences().edit().putInt(KEY_SHOWN_COUNT, count).apply();
    }

    public static long getLastShownTime() {
        return getSharedPreferences().getLong(KEY_LAST_SHOWN, 0);
    }

    public static void setLastShownTime(long time) {
        getSharedPreferences().edit().putLong(KEY_LAST_SHOWN, time).apply();
    }
}
