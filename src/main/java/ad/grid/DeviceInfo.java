/*
 * Returns the device manufacturer string from Build.MANUFACTURER.
 */
package ad.grid;

import android.os.Build;

public class DeviceInfo {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
