/*
 * Builds the shared query pairs in a fixed order: license under "ls", package name, version code,
 * the Android ID from AdIdUtil, the SDK level and the default locale. Each call returns a new
 * ArrayList, so callers may add to it.
 */
package ad.grid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The parameters every ad request carries: license, app, version, device and locale.
 */
public class RequestParams {

    public static List<NameValuePair> commonParams(Context context, String license) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ls", license));
        params.add(new BasicNameValuePair("pkg", context.getPackageName()));
        params.add(new BasicNameValuePair("v", String.valueOf(versionCode(context))));
        params.add(new BasicNameValuePair("aid", AdIdUtil.getAndroidId(context)));
        params.add(new BasicNameValuePair("sdk", String.valueOf(Build.VERSION.SDK_INT)));
        // Uses Locale.getDefault, while LocaleHelper reads the resources configuration; these are
        // two separate settings.
        params.add(new BasicNameValuePair("locale", Locale.getDefault().toString()));
        return params;
    }

    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to version 0 when the package can't be found, so the "v" parameter is
            // always present.
            return 0;
        }
    }
}
