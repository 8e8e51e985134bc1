/*
 * Turns an interstitial ad into an InterstitialCardView. The card type is accepted, but every type
 * gets the same view.
 */
package ad.grid;

import android.content.Context;
import android.view.View;

import com.remind.workout.ad.interstitial.base.WOADCardController;

/**
 * Makes the card that shows an interstitial ad.
 */
public class AdCardFactory2 {

    public static View create(Context context, WOADCardController.ADCardType type, AdData adData) {
        return new InterstitialCardView(context, adData);
    }
}
