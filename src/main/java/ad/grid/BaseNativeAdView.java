/*
 * Native ad view that inflates one layout and binds either network AdData or a local AdBundle. For
 * AdData it sets text and loads images with Glide; for an AdBundle it sets text and resource
 * images. Both bind methods call renderLayout, which looks up the child views and then calls
 * registerView. registerView registers clickable parts only when AdData is present. onMeasure
 * gives the media view a 16:9 height. Subclasses replace renderLayout, registerView and
 * getBigImageView to use their own layout and media view.
 */
package ad.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.abs.packs.workout.fit.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import model.AdContent;

/**
 * Ad基类
 * <p>
 * 负责根据adData构建广告View
 */
public class BaseNativeAdView extends AdBaseView {

    private static final String TAG = "bcw";
    View mView;

    public BaseNativeAdView(Context context) {
        this(context, null);
    }

    public BaseNativeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass gives the media view its width, which the height is derived from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View bigImageView = getBigImageView();
        if (bigImageView == null) {
            return;
        }

        // 大图按16:9重新计算高度
        ViewGroup.LayoutParams params = bigImageView.getLayoutParams();
        int width = bigImageView.getMeasuredWidth();

        // 宽度还没测量出来时不处理
        if (width <= 0) {
            return;
        }

        // Integer division drops the fraction: a width of 1080 gives 1080 * 9 / 16 = 607.
        int height = width * 9 / 16;
        params.height = height;
        bigImageView.setLayoutParams(params);

        // Measures again so the new height takes effect in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected View getBigImageView() {
        return mediaView;
    }

    @Override
    protected void renderLayout() {
        mView = inflate(getContext(), R.layout.av, this);
        headlineView = (TextView) mView.findViewById(R.id.am);
        bodyView = (TextView) findViewById(R.id.ab);
        iconView = (ImageView) mView.findViewById(R.id.ae);
        ctaView = (TextView) mView.findViewById(R.id.kp);

        // 可能是ImageView，也可能是其他view
        mediaView = mView.findViewById(R.id.af);
        // On the AdBundle path, adData is null, so this call returns at once.
        registerView();
    }

    @Override
    protected void registerView() {
        // Without AdData there is nothing to register; clicks for local cards are wired in
        // bindNativeData instead.
        if (adData == null) {
            return;
        }
        ArrayList<View> clickableViews = new ArrayList<>();

        // 跳过空view和重复的view
        addIfAbsent(clickableViews, ctaView);
        addIfAbsent(clickableViews, iconView);
        addIfAbsent(clickableViews, mediaView);
        addIfAbsent(clickableViews, headlineView);
        addIfAbsent(clickableViews, bodyView);
        // The root view is added last, so the ad SDK gets every distinct, non-null part plus the
        // whole view.
        addIfAbsent(clickableViews, this);

        adData.registerViewForInteraction(this, clickableViews);
    }

    private void addIfAbsent(ArrayList<View> clickableViews, View v) {
        if (v == null) {
            return;
        }
        // contains uses equals, so a view found under two fields is registered only once.
        if (!clickableViews.contains(v)) {
            clickableViews.add(v);
        }
    }

    @Override
    protected void bindAdData(Context context, AdData adData) {
        super.bindAdData(context, adData);

        // renderLayout runs after super has stored adData, which registerView needs.
        renderLayout();
        this.listener = null;

        // 文字
        headlineView.setText(this.adData.getAdTitle());
        ctaView.setText(this.adData.getAdCallToAction());
        bodyView.setText(this.adData.getAdBody());

        // 图标
        Glide.with(getContext())
                .applyDefaultRequestOptions(defaultIconOptions)
                .asBitmap()
                .load(this.adData.getIconUrl())
                .into(iconView);

        // 大图
        //加载图片
        if (mediaView instanceof ImageView) {
            Glide.with(getContext())
                    .applyDefaultRequestOptions(defaultImageOptions)
                    .asBitmap()
                    .load(this.adData.getImageUrl())
                    .into(((ImageView) mediaView));
        }
    }

    @Override
    protected void handleClick(View view) {
    }

    @Override
    protected void bindNativeData(Context context, AdBundle adData) {
        super.bindNativeData(context, adData);
        // A null bundle returns before inflating, so the view stays empty.
        if (adData == null) {
            return;
        }

        AdContent content = adData.getContent();
        renderLayout();
        // 文字
        headlineView.setText(content.title);
        ctaView.setText(content.callToAction);
        bodyView.setText(content.description);

        // 图标
        iconView.setImageResource(content.iconResId);

        // 大图
        if (mediaView instanceof ImageView) {
            ((ImageView) mediaView).setImageResource(content.imageResId);
        }

        // listener
        ctaView.setOnClickListener(this);
        // Local cards route clicks on the CTA and the whole view to this view as the listener.
        setOnClickListener(this);
    }
}
