package ad.grid;

import android.app.Activity;

/**
 * A banner slot of AdLoaderPrimary's shape: its config, preload and refreshing show. AdSlotFirst,
 * AdSlotSecond and AdSlotThird each hold one.
 */
class AdSlot {

    private final int slotId;
    private final int fallbackSlotId;
    private final AdSlotConfig config;

    AdSlot(int slotId, int fallbackSlotId) {
        this.slotId = slotId;
        this.fallbackSlotId = fallbackSlotId;
        this.config = new AdSlotConfig(slotId);
    }

    void setAdTag(String json) {
        config.updateConfig(json);
    }

    void loadAd() {
        if (config.canShowAd()) {
            AdCacheManager.getInstance().preload(slotId);
        }
    }

    void showAd(Activity activity, AdBanner container) {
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
