/*
 * Connects remote configuration keys to the components that consume them. Each ValueCallback
 * forwards the key's string value unchanged to a rating setting, an ad slot tag or an ad loader or
 * gate config. registerAll binds ten keys to their callbacks through register. register hands the
 * key's currently stored value to its callback on a Runnable passed to ThreadUtils.execute, and
 * subscribes the same callback with ConfigStore for that key.
 */
package ad.grid;

import android.text.TextUtils;

public class ListenerRegistry {
    private static final String TAG = "bdz";
    private static final boolean DEBUG = false;

    private static ConfigCallbacks.ValueCallback promptConfigListener = new ConfigCallbacks.ValueCallback() {
        @Override
        public void onValue(String key, String value) {
            // No empty check here, unlike rateConfigListener; register already skips an empty
            // stored value, but later deliveries from ConfigStore reach applyPromptConfig as they
            // arrive.
            RatingSettings.applyPromptConfig(value);
        }
    };
    private static ConfigCallbacks.ValueCallback rateConfigListener = new ConfigCallbacks.ValueCallback() {
        @Override
        public void onValue(String key, String value) {
            // Ignores empty values on every delivery, not just the initial one that register
            // filters.
            if (!TextUtils.isEmpty(value)) {
                RatingSettings.applyRateConfig(value);
            }
        }
    };
    private static ConfigCallbacks.ValueCallback emptyCheckListener = new ConfigCallbacks.ValueCallback() {
        @Override
        public void onValue(String key, String value) {
            checkNotEmpty(value);
        }
    };
    private static ConfigCallbacks.ValueCallback adSlotFirstListener = new ConfigCallbacks.ValueCallback() {
        @Override
        public void onValue(String key, String value) {
            AdSlotFirst.setAdTag(value);
        }
    };
    private static ConfigCallbacks.ValueCallback adSlotSecondListener = new ConfigCallbacks.ValueCallback() {
        @Override
        public void onValue(String key, String value) {
            AdSlotSecond.setAdTag(value);
        }
    };
    private static ConfigCallbacks.ValueCallback adSlotThirdListener = new ConfigCallbacks.ValueCallback() {
        @Override
        public void onValue(String key, String value) {
            AdSlotThird.setAdTag(value);
        }
    };
    private static ConfigCallbacks.ValueCallback adLoaderPrimaryListener = new ConfigCallbacks.ValueCallback() {
        @Override
        public void onValue(String key, String value) {
            AdLoaderPrimary.updateConfig(value);
        }
    };
    private static ConfigCallbacks.ValueCallback adLoaderSecondaryListener = new ConfigCallbacks.ValueCallback() {
        @Override
        public void onValue(String key, String value) {
            AdLoaderSecondary.updateConfig(value);
        }
    };
    private static ConfigCallbacks.ValueCallback resultGateAltListener = new ConfigCallbacks.ValueCallback() {
        @Override
        public void onValue(String key, String value) {
            ResultInterstitialGateAlt.updateConfig(value);
        }
    };
    private static ConfigCallbacks.ValueCallback resultGateListener = new ConfigCallbacks.ValueCallback() {
        @Override
        public void onValue(String key, String value) {
            ResultInterstitialGate.updateConfig(value);
        }
    };

    /**
     * Must run before the consumers are needed, since a component only receives its value after
     * its key is registered here. Calling it again registers each listener again with ConfigStore.
     */
    public static void registerAll() {
        register(AppConfig.ContentIds.rateConfig, rateConfigListener);
        register(AppConfig.ContentIds.adSlotFirstConfig, adSlotFirstListener);
        register(AppConfig.ContentIds.adSlotSecondConfig, adSlotSecondListener);
        register(AppConfig.ContentIds.adSlotThirdConfig, adSlotThirdListener);
        register(AppConfig.ContentIds.adLoaderPrimaryConfig, adLoaderPrimaryListener);
        register(AppConfig.ContentIds.adLoaderSecondaryConfig, adLoaderSecondaryListener);
        register(AppConfig.ContentIds.resultGateAltConfig, resultGateAltListener);
        register(AppConfig.ContentIds.resultGateConfig, resultGateListener);
        register(AppConfig.ContentIds.promptConfig, promptConfigListener);
        register(AppConfig.ContentIds.emptyCheckConfig, emptyCheckListener);
    }

    // Delivers the current stored value once, then listens for later changes.
    private static void register(final String key, final ConfigCallbacks.ValueCallback listener) {
        // The stored value is read inside the Runnable given to ThreadUtils.execute, and an empty
        // value is not delivered at all, so consumers keep whatever defaults they have until a
        // non-empty value arrives.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String value = ConfigStore.getValue(key);
                if (!TextUtils.isEmpty(value)) {
                    listener.onValue(key, value);
                }
            }
        });
        // Subscription happens right after the read is scheduled, without waiting for it to
        // finish, so a change delivered by ConfigStore can reach the listener before or after the
        // initial value.
        ConfigStore.addListener(key, listener);
    }

    private static void checkNotEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
        }
    }
}
