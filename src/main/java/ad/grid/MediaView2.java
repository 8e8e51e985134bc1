/*
 * An ImageView that Glide fills from an AdData's image URL, using the shared default request
 * options in AdBaseView.
 */
package ad.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The media of a Facebook ad: shows the ad's image.
 */
public class MediaView2 extends ImageView {
    private boolean autoplay;

    public MediaView2(Context context) {
        super(context);
    }

    public MediaView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuAdData(AdData adData) {
        // Glide loads asynchronously and ties the request to this view, so a later call replaces
        // the image from an earlier one.
        Glide.with(getContext())
                .applyDefaultRequestOptions(AdBaseView.defaultImageOptions)
                .load(adData.getImageUrl())
                .into(this);
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }
}
