/*
 * Static front for one AdSlot built from AppConfig's third slot id and its fallback id; every
 * caller shares the slot's config.
 */
package ad.grid;

import android.app.Activity;

/**
 * Banner slot preloaded by the course screen.
 */
public class AdSlotThird {

    /**
     * Created when the class is first used and kept for the life of the process.
     */
    private static final AdSlot slot = new AdSlot(AppConfig.NumericIds.adSlotThird, AppConfig.NumericIds.adSlotThirdFallback);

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
