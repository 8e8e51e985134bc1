/*
 * Wraps an AdContent, which is never null, together with its slot, source name, channel type and
 * the network's raw object. Views read texts and URLs through the getters and wire clicks with
 * registerViewForInteraction. Every wired click then runs performClick, which calls the screen's
 * listener first, the loader's second, and only then opens the click URL through ExgUrlResolver.
 */
package ad.grid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.util.Collections;
import java.util.List;

import model.AdContent;

/**
 * One loaded ad of a slot: its source, what a view shows of it, and its click, which tells the
 * screen's listener and the loader's and opens the ad's target.
 */
public class AdData {
    private final int sid;
    private final String sourceType;
    private final int adChannelType;
    private final AdContent content;
    private final Object rawAd;
    private AdListener adListener;
    private AdListener loaderListener;

    /**
     * @param sourceType the AdCacheFactory source name, e.g. AdCacheFactory.FACEBOOK
     * @param rawAd      the network's own ad object (a NativeAd for Facebook), or null
     */
    public AdData(int sid, String sourceType, int adChannelType, AdContent content, Object rawAd) {
        this.sid = sid;
        this.sourceType = sourceType;
        this.adChannelType = adChannelType;
        // A null content becomes an empty AdContent, so the getters read its fields instead of
        // failing on null.
        this.content = content != null ? content : new AdContent();
        this.rawAd = rawAd;
    }

    public int getSid() {
        return sid;
    }

    public String getSourceType() {
        return sourceType;
    }

    public int getAdChannelType() {
        return adChannelType;
    }

    public Object getRawAd() {
        return rawAd;
    }

    public String getAdTitle() {
        return content.title;
    }

    public String getAdBody() {
        return content.description;
    }

    public String getAdCallToAction() {
        return content.callToAction;
    }

    public String getIconUrl() {
        return content.iconUrl;
    }

    public String getImageUrl() {
        return content.imageUrl;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The AdLoader that serves this ad hears its clicks here, beside the screen's own listener.
     */
    public void setLoaderListener(AdListener loaderListener) {
        this.loaderListener = loaderListener;
    }

    public void registerViewForInteraction(View view) {
        if (view == null) {
            return;
        }
        // The one view serves as both the container and the only clickable view.
        registerViewForInteraction(view, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View container, List<View> clickableViews) {
        // All the views share one listener, and each click uses the context of the view that was
        // pressed.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick(v.getContext());
            }
        };
        for (View view : clickableViews) {
            // setOnClickListener replaces any listener the view had, so the last registration
            // wins.
            view.setOnClickListener(click);
        }
    }

    /**
     * Package-private, so code outside ad.grid reaches it only through the wired views.
     */
    void performClick(Context context) {
        if (adListener != null) {
            adListener.onAdClicked();
        }
        if (loaderListener != null) {
            loaderListener.onAdClicked();
        }
        // An empty or null click URL still counts as a click for both listeners, but nothing
        // opens.
        if (!TextUtils.isEmpty(content.clickUrl)) {
            String url = ExgUrlResolver.getInstance(context.getApplicationContext()).getExgUrl(content.clickUrl, null);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the start succeed even when the pressed view's context is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
