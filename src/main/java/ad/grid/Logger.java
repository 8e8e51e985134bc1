/*
 * Thin wrappers over android.util.Log: d and both debug overloads check AppBuildConfig.DEBUG_LOG
 * on every call, while w and e log every time.
 */
package ad.grid;

import android.util.Log;

/**
 * App log. Debug lines are written only while the build's log switch is on; warnings and errors
 * always go out.
 */
public class Logger {

    public static boolean isLogEnabled() {
        return AppBuildConfig.DEBUG_LOG;
    }

    public static void d(String tag, String msg) {
        if (isLogEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        // Delegates to d, so it follows the same switch.
        d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (isLogEnabled()) {
            Log.d(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
