/*
 * Uses AppApplication's instance as context, so no activity is needed, but like any Toast it must
 * be called on a looper thread.
 */
package ad.grid;

import android.widget.Toast;

/**
 * Shows a short toast from the application context.
 */
public class Toaster {

    public static void show(int resId) {
        Toast.makeText(AppApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
