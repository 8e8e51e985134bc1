/*
 * A frame that holds at most one ad view through addAdView, because each new view replaces the
 * previous one.
 */
package ad.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A slot's place on a screen: shows the ad view added last.
 */
public class AdBanner extends FrameLayout {

    public AdBanner(Context context) {
        super(context);
    }

    public AdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAdView(AdBaseView view) {
        // A null view, which AdViewFactory.create returns for a null ad, leaves the current ad in
        // place.
        if (view == null) {
            return;
        }
        removeAllViews();
        addView(view);
    }

    public int getCount() {
        return getChildCount();
    }
}
