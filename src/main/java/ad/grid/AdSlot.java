/*
 * Ties one slot id and its fallback id to an AdSlotConfig. setAdTag updates the config, loadAd
 * preloads through AdCacheManager, and showAd attaches a fresh AdRefreshLoader to a banner.
 */
package ad.grid;

import android.app.Activity;

/**
 * A banner slot: its config, preload and refreshing show. AdLoaderPrimary, AdLoaderSecondary,
 * AdSlotFirst, AdSlotSecond and AdSlotThird each hold one.
 */
class AdSlot {

    private final int slotId;
    private final int fallbackSlotId;
    /**
     * The conditions below read this config each time they are checked, so setAdTag still changes
     * whether later loads and shows go ahead.
     */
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
        // Preloads only when the slot is on, out of protection and online.
        if (config.canShowAd()) {
            // The preload uses only the main slot id, not the fallback.
            AdCacheManager.getInstance().preload(slotId);
        }
    }

    void showAd(Activity activity, AdBanner container) {
        // Each call creates a new loader. Refresh settings are read once here, so later
        // setAdTag calls do not change an attached loader.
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
                        // A show also needs checkAndLogBlock to pass, while a load needs only
                        // canShowAd.
                        return config.checkAndLogBlock();
                    }
                })
                .setRefresh(config.isRefreshEnabled(), config.getRefreshInterval())
                .attach(container);
    }
}
