package ad.grid;

import android.app.Activity;

/**
 * 第二个广告位的加载和刷新展示
 */
public class AdLoaderSecondary {

    private static AdSlotConfig config = new AdSlotConfig(AppConfig.NumericIds.adLoaderSecondary);
    private static final int slotId = AppConfig.NumericIds.adLoaderSecondary;
    private static final int fallbackSlotId = AppConfig.NumericIds.adLoaderSecondaryFallback;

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
        // Refresh settings are read once per call, so an attached loader keeps them despite later
        // config updates.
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
