/*
 * Static reads of string values from the application's "remote_config" preference file, plus
 * per-key change listeners. addListener wraps a callback in a preference listener that filters on
 * its key, keeps it in a static list, then registers it with the file.
 */
package ad.grid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote config's values, kept in SharedPreferences by key as the config service writes them.
 * A listener hears each later change of its key.
 */
public class ConfigStore {
    private static final String PREFS_FILE = "remote_config";
    // SharedPreferences keeps its listeners weakly, so they are held here.
    private static final List<SharedPreferences.OnSharedPreferenceChangeListener> listeners = new ArrayList<>();

    private static SharedPreferences getPrefs() {
        return AppApplication.getInstance().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Null when the key is absent.
     */
    public static String getValue(String key) {
        return getPrefs().getString(key, null);
    }

    public static void addListener(final String key, final ConfigCallbacks.ValueCallback callback) {
        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String changedKey) {
                // The preference listener fires for every key in the file, so only the wanted key
                // passes through; a removed key delivers null.
                if (key.equals(changedKey)) {
                    callback.onValue(key, prefs.getString(key, null));
                }
            }
        };
        // Guarded because addListener may run on several threads and ArrayList is not
        // synchronized.
        synchronized (listeners) {
            listeners.add(listener);
        }
        getPrefs().registerOnSharedPreferenceChangeListener(listener);
    }
}
