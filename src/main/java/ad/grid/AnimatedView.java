/*
 * An ImageView whose play method animates its own X and Y scale together.
 */
package ad.grid;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image that play() presses twice, shrinking and springing back, like a finger on a key.
 */
public class AnimatedView extends ImageView {

    public AnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play() {
        ObjectAnimator press = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(SCALE_X, 1f, 0.8f, 1f),
                PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 0.8f, 1f));
        press.setDuration(500);
        // One repeat after the first run gives two presses of 500 ms each, about one second in
        // all.
        press.setRepeatCount(1);
        press.start();
    }
}
