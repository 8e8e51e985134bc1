/*
 * Reports whether the default locale lays out text right to left, which decides whether the rating
 * hint is hidden.
 */
package ad.grid;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class DeviceCheck {

    /**
     * The rating hint slides left to right across the stars. A right-to-left layout mirrors the
     * row, so the hint would run against the stars it fills.
     */
    public static boolean shouldHideHint() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
