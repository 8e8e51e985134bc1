/*
 * An ad card that binds one AdData through the base class and lays a close button over its top-end
 * corner. Every bound ad part, and the card itself, share one click handler that passes the click
 * to the AdData and then calls the Refreshable; the handler for the close button comes from the
 * caller.
 */
package ad.grid;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.abs.packs.workout.fit.R;

import java.util.ArrayList;

/**
 * A full-screen card of one ad with a close button. A click on the ad opens it and tells the
 * click listener.
 */
public class InterstitialCardView extends BaseNativeAdView {
    private final AdData cardData;
    private final TextView closeView;
    private Refreshable clickListener;

    public InterstitialCardView(Context context, AdData adData) {
        super(context);
        this.cardData = adData;
        closeView = new TextView(context);
        closeView.setText(R.string.ad_card_close);
        closeView.setPadding(24, 24, 24, 24);
    }

    public void show() {
        bindAdData(mContext, cardData);
        // Added after binding, so it is the last child and is drawn over the ad views.
        addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    protected void registerView() {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardData.performClick(v.getContext());
                if (clickListener != null) {
                    clickListener.refresh();
                }
            }
        };
        // Any part the bound layout lacks is null and is skipped, so it gets no listener.
        ArrayList<View> views = new ArrayList<>();
        views.add(headlineView);
        views.add(bodyView);
        views.add(iconView);
        views.add(ctaView);
        views.add(mediaView);
        views.add(this);
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
    }

    public void setDXClickListener(Refreshable clickListener) {
        this.clickListener = clickListener;
    }

    public void setCloseViewOnClickListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    /**
     * This also removes the close button, so show has to run again to rebuild the card.
     */
    public void destroy() {
        removeAllViews();
    }
}
