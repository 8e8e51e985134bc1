/*
 * Base activity whose page tag and page name both default to the runtime class's simple name, so
 * each subclass reports its own name unless it overrides them.
 */
package ad.grid;

import android.support.v7.app.AppCompatActivity;

/**
 * Root of the app's screens.
 */
public class BaseActivity2 extends AppCompatActivity {

    /** The page that opened this one; BaseActivity reads it from the intent; this root gives its own name. */
    public String getPageTag() {
        return getClass().getSimpleName();
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }
}
