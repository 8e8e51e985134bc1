/*
 * Static front for one shared AdSlot built from the secondary slot id and its fallback id; config
 * updates, loading and showing all go to that single instance.
 */
package ad.grid;

import android.app.Activity;

/**
 * 第二个广告位的加载和刷新展示
 */
public class AdLoaderSecondary {

    private static final AdSlot slot = new AdSlot(AppConfig.NumericIds.adLoaderSecondary, AppConfig.NumericIds.adLoaderSecondaryFallback);

    public static void updateConfig(String json) {
        slot.setAdTag(json);
    }

    public static void loadAd() {
        slot.loadAd();
    }

    public static void show(Activity activity, AdBanner container) {
        slot.showAd(activity, container);
    }
}
