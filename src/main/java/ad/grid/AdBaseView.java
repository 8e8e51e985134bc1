/*
 * Base class of the ad views. Subclasses build the layout, register clickable views and react to
 * clicks, while this class keeps the bound data and runs the shared click path. A click goes to
 * the subclass first, then to the own card's market opener, and last to the outside listener.
 */
package ad.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

/**
 * A view of one ad: bound either to a loaded AdData or to the app's own AdBundle card.
 */
public abstract class AdBaseView extends FrameLayout implements View.OnClickListener {
    /**
     * Glide options shared by all ad views: an icon is fitted inside its view, and an image is
     * cropped to fill its view.
     */
    protected static final RequestOptions defaultIconOptions = RequestOptions.centerInsideTransform();
    protected static final RequestOptions defaultImageOptions = RequestOptions.centerCropTransform();

    protected Context mContext;
    protected TextView headlineView;
    protected TextView bodyView;
    protected TextView ctaView;
    protected ImageView iconView;
    protected View mediaView;
    protected AdData adData;
    protected AdBundle adBundle;
    protected View.OnClickListener listener;

    public AdBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    protected abstract void renderLayout();

    protected abstract void registerView();

    protected abstract void handleClick(View view);

    /**
     * Only stores the ad; nothing is drawn here.
     */
    protected void bindAdData(Context context, AdData adData) {
        this.adData = adData;
    }

    protected void bindNativeData(Context context, AdBundle adBundle) {
        this.adBundle = adBundle;
    }

    @Override
    public void onClick(View view) {
        handleClick(view);
        if (adBundle != null) {
            adBundle.click();
        }
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
