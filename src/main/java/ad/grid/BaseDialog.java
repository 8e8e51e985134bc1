/*
 * Base for dialogs built from one layout. A constructor stores the layout id and theme. onCreate
 * then inflates that layout, calls initViews and then bindListeners, so a subclass can look up its
 * views first and attach listeners to them afterward.
 */
package ad.grid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.abs.packs.workout.fit.R;

public abstract class BaseDialog extends Dialog {
    private int layoutId;

    public BaseDialog(Context context, int layoutId) {
        this(context, R.style.d0, layoutId);
    }

    /**
     * Positions the window during construction, before it is shown. gravity anchors the dialog,
     * and y is applied as the window's vertical offset in pixels relative to that gravity.
     */
    public BaseDialog(Activity activity, int layoutId, int gravity, int y) {
        this(activity, R.style.d0, layoutId);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(gravity);
        params.y = y;
        window.setAttributes(params);
    }

    public BaseDialog(Context context, int themeResId, int layoutId) {
        super(context, themeResId);
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        initViews();
        bindListeners();
    }

    public abstract void initViews();

    public abstract void bindListeners();
}
