/*
 * Picks one of two view classes from the ad's raw object and binds the ad, or the own card, into
 * the new view.
 */
package ad.grid;

import android.content.Context;

import com.facebook.ads.NativeAd;

/**
 * Makes the view that shows a slot's ad: Facebook's layout for a Facebook ad, the plain native
 * layout for any other, and the plain layout for the app's own card.
 */
public class AdViewFactory {

    public static AdBaseView create(Context context, int sid, AdData adData) {
        if (adData == null) {
            return null;
        }
        // instanceof is false for a null raw ad, so an ad without one gets the plain view.
        BaseNativeAdView view = adData.getRawAd() instanceof NativeAd
                ? new FacebookNativeAdView(context)
                : new BaseNativeAdView(context);
        view.bindAdData(context, adData);
        return view;
    }

    public static AdBaseView createDefault(Context context, AdBundle card) {
        BaseNativeAdView view = new BaseNativeAdView(context);
        view.bindNativeData(context, card);
        return view;
    }
}
