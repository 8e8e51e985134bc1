package ad.grid;

import android.app.Activity;

/**
 * 主广告位的加载和刷新展示
 */
public class AdLoaderPrimary {

    private static AdSlotConfig config = new AdSlotConfig(AppConfig.NumericIds.adLoaderPrimary);
    private static final int slotId = AppConfig.NumericIds.adLoaderPrimary;
    private static final int fallbackSlotId = AppConfig.NumericIds.adLoaderPrimaryFallback;

    public static void updateConfig(String json) {
        config.updateConfig(json);
    }

    public static void loadAd() {

        // Preloads only when the slot is on, out of protection and online.
        if (config.canShowAd()) {
            AdCacheManager.getInstance().preload(slotId);
        }
    }

    public static void show(Activity activity, AdBanner container) {
        // Each call creates a new loader. Refresh settings are read once here, so later
        // updateConfig calls do not change an attached loader.
        AdRefreshLoader.create(activity, slotId, fallbackSlotId)
                .setLoadCondition(new AdRefreshLoader.LoadCondition() {
                    @Override
                    public boolean isMet() {
                        return config.canShowAd();
                    }
                })
                .setShowCondition(new AdRefreshLoader.LoadCondition() {
                    @Override
                    public boolean isMet() {
                        return config.checkAndLogBlock();
                    }
                })
                .setRefresh(config.isRefreshEnabled(), config.getRefreshInterval())
                .attach(container);
    }
}
