/*
 * Gives static access to one private SharedPreferences file, which the static initializer opens
 * once through the application instance. Besides plain flags and protect times, it turns reminder
 * schedules into a JSON array string (encodeReminders) and back (parseReminders), and
 * saveReminders and loadReminders store that string under a single key. Switches are kept under
 * composite keys built from a type prefix, a new or old suffix and an organic flag, and per-type
 * timestamps under the type plus a fixed suffix. Writes use apply, so later reads see them at once
 * while the disk write happens in the background.
 */
package ad.grid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSettings {

    private static final String TAG = "bdm";

    public static final String OLD_SUFFIX = "_old_";
    public static final String NEW_SUFFIX = "_new_";
    public static final String ORGAN_SWITCH = "organ_switch";
    public static final String NOT_ORGAN_SWITCH = "not_organ_switch";

    private static final String TIMESTAMP_SUFFIX = "_timestamp";

    public static final String SCREENSAVER_PREFIX = "screensaver";
    public static final String SWIPE_PREFIX = "swipe";

    public static final String PREFS_NAME = "mn_cf";
    /**
     * Set once when the class is first used, so the application instance must exist by then.
     */
    private static SharedPreferences prefs;

    public static final String KEY_REMINDERS = "rm_cn";
    public static final String KEY_TIMED_THEME = "th_tm";
    private static final String KEY_SWIPE_PROTECT_TIME = "swipe_protect_time";
    private static final String KEY_SCREEN_OPEN_PROTECT_TIME = "screen_open_protect_time";
    private static final String KEY_SCREENSAVER_ITEM_ORG = "screensaver_item_org";
    private static final String KEY_SCREENSAVER_ITEM_NOT_ORG = "screensaver_item_not_org";
    private static final String KEY_SWIPE_ITEM_ORG = "swipe_item_org";
    private static final String KEY_SWIPE_ITEM_NOT_ORG = "swipe_item_not_org";
    private static final String KEY_SYSLOCK_HOOK = "ls_syslock_hook_sw";
    public static final String KEY_ICT = "ict";

    public static final boolean SCREENSAVER_ITEM_ORG_DEFAULT = false;
    public static final boolean SCREENSAVER_ITEM_NOT_ORG_DEFAULT = false;
    public static final boolean SWIPE_ITEM_ORG_DEFAULT = false;
    public static final boolean SWIPE_ITEM_NOT_ORG_DEFAULT = true;
    public static final boolean ORG_SWITCH_DEFAULT = false;
    public static final boolean NOT_ORG_SWITCH_DEFAULT = true;

    /**
     * Both protect-time getters return this when nothing has been stored.
     */
    public static final int DEFAULT_PROTECT_TIME = 6;

    static {
        prefs = AppApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveReminders(String reminders) {
        prefs.edit().putString(KEY_REMINDERS, reminders).apply();
    }

    public static String loadReminders() {
        // Null if reminders were never saved.
        return prefs.getString(KEY_REMINDERS, null);
    }

    /**
     * If a JSONException is thrown partway through, for example because an entry lacks
     * remindDates, the schedules parsed before it are kept and the rest are dropped.
     */
    public static ArrayList<AlarmSchedule> parseReminders(String res) {
        ArrayList<AlarmSchedule> schedules = new ArrayList<>();
        try {
            JSONArray root = new JSONArray(res);
            if (root.length() > 0) {
                for (int i = 0; i < root.length(); ++i) {
                    JSONObject reminder = root.getJSONObject(i);
                    AlarmSchedule schedule = new AlarmSchedule();
                    schedule.setOpen(reminder.optBoolean("isOpen"));
                    // These keys must match the ones encodeReminders writes: hours, minute,
                    // isOpen, showWeek and remindDates.
                    schedule.setMinute(reminder.optString("minute"));
                    schedule.setHour(reminder.optString("hours"));
                    schedule.setShowWeek(reminder.optString("showWeek"));

                    JSONArray remindDates = reminder.getJSONArray("remindDates");
                    ArrayList<AlarmSchedule.Weekday> dates = new ArrayList<>();
                    for (int j = 0; j < remindDates.length(); ++j) {
                        String date = (String) remindDates.get(j);
                        // Each name is compared case-insensitively with each Weekday's string
                        // form, and a name that matches none is skipped.
                        if (date.equalsIgnoreCase(AlarmSchedule.Weekday.Sun + "")) {
                            dates.add(AlarmSchedule.Weekday.Sun);
                        } else if (date.equalsIgnoreCase(AlarmSchedule.Weekday.Mon + "")) {
                            dates.add(AlarmSchedule.Weekday.Mon);
                        } else if (date.equalsIgnoreCase(AlarmSchedule.Weekday.Tue + "")) {
                            dates.add(AlarmSchedule.Weekday.Tue);
                        } else if (date.equalsIgnoreCase(AlarmSchedule.Weekday.Wed + "")) {
                            dates.add(AlarmSchedule.Weekday.Wed);
                        } else if (date.equalsIgnoreCase(AlarmSchedule.Weekday.Thu + "")) {
                            dates.add(AlarmSchedule.Weekday.Thu);
                        } else if (date.equalsIgnoreCase(AlarmSchedule.Weekday.Ffi + "")) {
                            dates.add(AlarmSchedule.Weekday.Ffi);
                        } else if (date.equalsIgnoreCase(AlarmSchedule.Weekday.Sat + "")) {
                            dates.add(AlarmSchedule.Weekday.Sat);
                        }
                    }
                    schedule.setWeekdays(dates);
                    schedules.add(schedule);
                }
            }
        } catch (JSONException e) {
        }
        return schedules;
    }

    public static String encodeReminders(ArrayList<AlarmSchedule> schedules) {
        JSONArray root = new JSONArray();
        try {
            for (AlarmSchedule s : schedules) {
                JSONObject reminder = new JSONObject();
                reminder.put("hours", s.getHour());
                reminder.put("minute", s.getMinute());
                reminder.put("isOpen", s.isOpen());
                ArrayList<AlarmSchedule.Weekday> weekdays = s.getWeekdays();
                reminder.put("showWeek", s.getShowWeek());
                JSONArray remindDates = new JSONArray();
                for (AlarmSchedule.Weekday weekday : weekdays) {
                    // Each Weekday is written out in its string form, which is the form
                    // parseReminders compares against.
                    remindDates.put(weekday);
                }
                reminder.put("remindDates", remindDates);
                root.put(reminder);
            }
        } catch (JSONException e) {
            // On error the array built so far is still returned.
            e.printStackTrace();
        }
        return root.toString();
    }

    public static boolean isTimedThemeEnabled() {
        return prefs.getBoolean(KEY_TIMED_THEME, false);
    }

    public static void setTimedThemeEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_TIMED_THEME, enabled).apply();
    }

    /**
     * Example: type swipe with isNews true and isOrg false is stored under
     * swipe_new_not_organ_switch.
     */
    public static void saveSwitch(String type, boolean isOrg, boolean isNews, boolean open) {
        // key is the type followed by the new/old suffix and the organic flag
        String flag = type + (isNews ? NEW_SUFFIX : OLD_SUFFIX) + (isOrg ? ORGAN_SWITCH : NOT_ORGAN_SWITCH);
        prefs.edit().putBoolean(flag, open).apply();
    }

    public static boolean loadSwitch(String type, boolean isOrg, boolean isNews) {
        String flag = type + (isNews ? NEW_SUFFIX : OLD_SUFFIX) + (isOrg ? ORGAN_SWITCH : NOT_ORGAN_SWITCH);
        // A switch that was never saved reads as false.
        return prefs.getBoolean(flag, false);
    }

    public static void saveTimestamp(String type, long timestamp) {
        prefs.edit().putLong(type + TIMESTAMP_SUFFIX, timestamp).apply();
    }

    public static long loadTimestamp(String type) {
        // Returns 0 when no timestamp was saved for this type.
        return prefs.getLong(type + TIMESTAMP_SUFFIX, 0);
    }

    public static void setScreenOpenProtectTime(int time) {
        prefs.edit().putInt(KEY_SCREEN_OPEN_PROTECT_TIME, time).apply();
    }

    public static void setScreensaverOrgEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_SCREENSAVER_ITEM_ORG, enabled).apply();
    }

    public static void setScreensaverNotOrgEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_SCREENSAVER_ITEM_NOT_ORG, enabled).apply();
    }

    public static void setSysLockHookEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_SYSLOCK_HOOK, enabled).apply();
    }

    public static boolean isSysLockHookEnabled() {
        return prefs.getBoolean(KEY_SYSLOCK_HOOK, false);
    }

    public static int getSwipeProtectTime() {
        return prefs.getInt(KEY_SWIPE_PROTECT_TIME, DEFAULT_PROTECT_TIME);
    }

    public static void refreshSwipeProtect() {
        // The new-suffix switch is read when the install time is at or after the saved swipe
        // timestamp, which is always the case while none is saved, since the timestamp then reads
        // as 0.
        loadSwitch(SWIPE_PREFIX, AppFlags.isOrganic(), AppFlags.getInstallTime() >= loadTimestamp(SWIPE_PREFIX));
    }

    public static int getScreenOpenProtectTime() {
        return prefs.getInt(KEY_SCREEN_OPEN_PROTECT_TIME, DEFAULT_PROTECT_TIME);
    }

    public static boolean isIctEnabled() {
        return prefs.getBoolean(KEY_ICT, false);
    }

    public static void setIctEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_ICT, enabled).apply();
    }

}
