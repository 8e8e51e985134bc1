/*
 * screenHeight is read once, at class load, from the system display metrics; dpToPx scales by the
 * system density, so 8 dp at density 2 gives 16 px.
 */
package ad.grid;

import android.content.res.Resources;

public class ScreenUtils {

    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
