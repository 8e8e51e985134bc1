/*
 * Static front for one AdSlot built from AppConfig's second slot id and its fallback id; every
 * caller shares the slot's config.
 */
package ad.grid;

import android.app.Activity;

/**
 * Banner slot of the progress screen.
 */
public class AdSlotSecond {

    /**
     * Created when the class is first used and kept for the life of the process.
     */
    private static final AdSlot slot = new AdSlot(AppConfig.NumericIds.adSlotSecond, AppConfig.NumericIds.adSlotSecondFallback);

    public static void setAdTag(String json) {
        slot.setAdTag(json);
    }

    public static void loadAd() {
        slot.loadAd();
    }

    public static void showAd(Activity activity, AdBanner container) {
        slot.showAd(activity, container);
    }
}
