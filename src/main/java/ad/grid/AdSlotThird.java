package ad.grid;

import android.app.Activity;

/**
 * Banner slot preloaded by the course screen.
 */
public class AdSlotThird {

    private static final int slotId = AppConfig.NumericIds.numCodeBq;
    private static final int fallbackSlotId = AppConfig.NumericIds.numCodeBt;
    private static AdSlotConfig config = new AdSlotConfig(slotId);

    public static void setAdTag(String json) {
        config.updateConfig(json);
    }

    public static void loadAd() {
        if (config.canShowAd()) {
            AdCacheManager.getInstance().preload(slotId);
        }
    }

    public static void showAd(Activity activity, AdBanner container) {
        AdRefreshLoader.create(activity, slotId, fallbackSlotId)
                .setLoadCondition(new AdRefreshLoader.LoadCondition() {
                    @Override
                    public boolean isStale() {
                        return config.canShowAd();
                    }
                })
                .setShowCondition(new AdRefreshLoader.LoadCondition() {
                    @Override
                    public boolean isStale() {
                        return config.checkAndLogBlock();
                    }
                })
                .setRefresh(config.isRefreshEnabled(), config.getRefreshInterval())
                .attach(container);
    }
}
