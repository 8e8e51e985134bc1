/*
 * Asks the PackageManager for the installer of packageName and turns the IllegalArgumentException
 * it throws for an unknown package into null.
 */
package ad.grid;

import android.content.Context;

public class PackageUtils {

    /**
     * The package that installed packageName, or null when it is unknown or not installed.
     */
    public static String getInstallerPackageName(Context context, String packageName) {
        try {
            return context.getPackageManager().getInstallerPackageName(packageName);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
