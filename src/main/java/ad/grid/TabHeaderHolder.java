/*
 * Wraps the header views of one course page. bindProgress sets the remaining-days text and the
 * progress bar, setTranslationY slides the header with the list, and setTab picks the icons and
 * label for tab 0, 1 or 2. The holder only keeps view references, so every value shown comes from
 * the caller.
 */
package ad.grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.abs.packs.workout.fit.R;

public class TabHeaderHolder {


    private ViewGroup mContainer;

    private BarProgressView progressBar;
    private TextView countText;
    private ImageView iconImage;
    private TextView labelText;
    private View divider;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private ImageView badgeImage;

    /**
     * Looks up all child views once. Every id must exist in the container, or the later setters
     * fail on null.
     */
    public TabHeaderHolder(ViewGroup container) {
        mContainer = container;
        progressBar = (BarProgressView)mContainer.findViewById(R.id.fo);
        countText = (TextView)mContainer.findViewById(R.id.fp);
        iconImage = (ImageView)mContainer.findViewById(R.id.di);
        labelText = (TextView)mContainer.findViewById(R.id.cd);
        badgeImage = (ImageView)mContainer.findViewById(R.id.b3);
        divider = mContainer.findViewById(R.id.c_);
        leftIcon = (ImageView)mContainer.findViewById(R.id.ca);
        rightIcon = (ImageView)mContainer.findViewById(R.id.cb);
    }

    /**
     * The course page passes values from 0 down to -headerHeight, so the header slides up over the
     * list.
     */
    public void setTranslationY(float y) {
        mContainer.setTranslationY(y);
    }

    /**
     * Shows days left and the done fraction. For example, total 30 with done 12 gives 18 and 0.4.
     * This is float division, so a total of 0 gives NaN or infinity instead of throwing.
     */
    public void bindProgress(int total, int done) {
        countText.setText(mContainer.getContext().getString(R.string.fr,total-done));
        progressBar.setPercent(done * 1.0f/total);
    }

    public void setTab(int tabIndex) {
        // Tab indices outside 0 to 2 leave the views as they were.
        switch (tabIndex) {
            case 0:
                iconImage.setImageResource(R.drawable.hg);
                // toUpperCase() with no argument uses the device's default locale.
                labelText.setText(mContainer.getResources().getString(R.string.a2).toUpperCase());
                leftIcon.setImageResource(R.drawable.h9);
                rightIcon.setImageResource(R.drawable.h9);
                badgeImage.setImageResource(R.drawable.k2);
                break;
            case 1:
                iconImage.setImageResource(R.drawable.hi);
                labelText.setText(mContainer.getResources().getString(R.string.a3).toUpperCase());
                leftIcon.setImageResource(R.drawable.h8);
                rightIcon.setImageResource(R.drawable.h9);
                badgeImage.setImageResource(R.drawable.k2);
                break;
            case 2:
                iconImage.setImageResource(R.drawable.hh);
                labelText.setText(mContainer.getResources().getString(R.string.a4).toUpperCase());
                leftIcon.setImageResource(R.drawable.h8);
                rightIcon.setImageResource(R.drawable.h8);
                badgeImage.setImageResource(R.drawable.k2);
                break;
        }
    }
}
