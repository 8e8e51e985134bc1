/*
 * Reaches the ConnectivityManager methods getMobileDataEnabled and setMobileDataEnabled(boolean)
 * through reflection. The lookup runs once in the static initializer; the has-methods report what
 * was found. The two wrappers invoke the found method and return false instead of throwing when it
 * is absent or the call fails.
 */
package ad.grid;

import android.net.ConnectivityManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ConnectivityCompat {
    private static final String TAG = "ConnectivityManagerCompat";
    private static final boolean DEBUG = false;
    private static Method getMobileDataMethod;
    private static Method setMobileDataMethod;

    static {
        // If the getter is missing, the exception skips the setter lookup, so both stay null; a
        // missing setter alone leaves the getter usable.
        try {
            getMobileDataMethod = ConnectivityManager.class.getMethod("getMobileDataEnabled");
            setMobileDataMethod = ConnectivityManager.class.getMethod("setMobileDataEnabled", boolean.class);
        } catch (NoSuchMethodException noSuchMethodException) {
        }
    }

    public static boolean hasGetMobileDataMethod() {
        if (getMobileDataMethod != null) {
            return true;
        }
        return false;
    }

    public static boolean hasSetMobileDataMethod() {
        if (setMobileDataMethod != null) {
            return true;
        }
        return false;
    }

    public static boolean isMobileDataEnabled(ConnectivityManager connectivityManager) {
        if (getMobileDataMethod != null) {
            try {
                return (Boolean) getMobileDataMethod.invoke(connectivityManager);
            }
            catch (IllegalAccessException illegalAccessException) {
                return false;
            }
            catch (InvocationTargetException invocationTargetException) {
                return false;
            }
        }
        return false;
    }

    public static boolean setMobileDataEnabled(ConnectivityManager connectivityManager, boolean enabled) {
        if (setMobileDataMethod != null) {
            try {
                setMobileDataMethod.invoke(connectivityManager, enabled);
                // True only means the call returned without an exception; the state is not read
                // back.
                return true;
            }
            catch (IllegalAccessException illegalAccessException) {
                return false;
            }
            catch (InvocationTargetException invocationTargetException) {
                return false;
            }
        }
        return false;
    }
}
