/*
 * Holds the callback interface that ConfigStore.addListener calls with a key and its new value.
 */
package ad.grid;

/**
 * Callbacks of the remote config.
 */
public class ConfigCallbacks {

    public interface ValueCallback {
        void onValue(String key, String value);
    }
}
