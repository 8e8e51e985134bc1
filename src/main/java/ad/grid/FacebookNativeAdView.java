/*
 * Facebook variant of the native view. It inflates its own layout, adds the network's AdChoices
 * icon, and uses an autoplaying MediaView2 as the media slot. It registers a fixed set of five
 * child views for interaction. Because getBigImageView returns MediaView2, the base class sizes
 * that view to 16:9.
 */
package ad.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.abs.packs.workout.fit.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;

/**
 * Facebook原生广告布局
 */
public class FacebookNativeAdView extends BaseNativeAdView {
    private ViewGroup choicesContainer;
    private MediaView2 mediaView2;

    public FacebookNativeAdView(Context context) {
        this(context, null);
    }

    public FacebookNativeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FacebookNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void renderLayout() {
        // Clears the listeners the base class may have set, so clicks are left to the ad SDK's own
        // handling.
        setOnClickListener(null); // 取消自身的点击监听，点击交由Facebook处理
        if (ctaView != null) {
            ctaView.setOnClickListener(null);
        }

        mView = inflate(mContext, R.layout.aw, this);

        headlineView = (TextView) mView.findViewById(R.id.am);
        bodyView = (TextView) findViewById(R.id.ab);
        iconView = (ImageView) mView.findViewById(R.id.ae);
        ctaView = (TextView) mView.findViewById(R.id.kp);
        mediaView2 = (MediaView2) mView.findViewById(R.id.af);
        choicesContainer = (ViewGroup) mView.findViewById(R.id.az);

        // Add the Ad choices icon
        NativeAd nativeAd = (NativeAd) adData.getRawAd(); // Facebook渠道的原始广告对象
        AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
        choicesContainer.addView(adChoicesView);

        mediaView2.setDuAdData(adData);
        mediaView2.setAutoplay(true);
    }

    @Override
    protected View getBigImageView() {
        return mediaView2;
    }

    @Override
    protected void registerView() {
        // Unlike the base class, this has no null check or de-duplication, and the root view is
        // not registered.
        ArrayList<View> clickableViews = new ArrayList<>();
        // 注册可点击的view
        clickableViews.add(iconView);
        clickableViews.add(mediaView2);
        clickableViews.add(headlineView);
        clickableViews.add(bodyView);
        clickableViews.add(ctaView);

        adData.registerViewForInteraction(this, clickableViews);
    }
}
