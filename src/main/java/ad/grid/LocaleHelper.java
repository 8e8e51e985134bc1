/*
 * Returns Locale.toString of the locale in the resources configuration, which also carries a
 * variant when one is set.
 */
package ad.grid;

import android.content.Context;

import java.util.Locale;

public class LocaleHelper {

    /**
     * The current locale as language and country, e.g. "en_US".
     */
    public static String getLocaleCode(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.toString();
    }
}
