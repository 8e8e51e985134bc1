/*
 * Static accessors for one boolean in a private preference file of the application; enabled means
 * muted. getSwitchValue turns the flag into the 1 or 0 that reports carry.
 */
package ad.grid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's mute switch for the training voice, kept in SharedPreferences: off, so the voice
 * speaks, until the user turns it on.
 */
public class DeviceFlags {

    private static final String PREFS_NAME = "wo_device_flags";
    private static final String KEY_MUTE = "mute";

    private static SharedPreferences getPrefs() {
        return AppApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True while the voice is muted.
     */
    public static boolean isEnabled() {
        return getPrefs().getBoolean(KEY_MUTE, false);
    }

    public static void setEnabled(boolean muted) {
        // apply writes to disk in the background, and a read made right after already sees the new
        // value.
        getPrefs().edit().putBoolean(KEY_MUTE, muted).apply();
    }

    /**
     * The switch as reports carry it: 1 muted, 0 speaking.
     */
    public static int getSwitchValue() {
        return isEnabled() ? 1 : 0;
    }
}
