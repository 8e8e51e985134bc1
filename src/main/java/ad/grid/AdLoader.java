/*
 * Keeps per-source caches for one ad slot and serves ads from them. init parses the ad config once
 * into a table from sid to sources. Each loader builds its caches from that table. load refreshes
 * the caches and then polls on the main thread until an ad is valid or the timeout passes. The
 * getters take ads either by weight or by source order, and every ad handed out is wired so its
 * click reaches this loader's AdLoadListener.
 */
package ad.grid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import ads.AdLoadListener;

/**
 * Loads one slot (sid) through the managers that AdCacheFactory makes for the sources the ad
 * config gives the sid, and hands their ads out, drawn by the managers' weights.
 */
public class AdLoader {
    private static final String TAG = "AdLoader";
    public static final int ERROR_NO_FILL = 1001;
    public static final int ERROR_NO_SOURCE = 1002;
    private static final int CACHE_SIZE = 1;
    private static final long CHECK_INTERVAL_MS = 500;
    /**
     * Polling every 500 ms against a 20 000 ms deadline checks about 40 times before giving up.
     */
    private static final long LOAD_TIMEOUT_MS = 20000;
    /** Id field of a config entry, and the source it names. */
    private static final String[][] ID_SOURCES = {
            {"fbids", AdCacheFactory.FACEBOOK},
            {"fbisids", AdCacheFactory.FB_INTERSTITIAL},
            {"mpids", AdCacheFactory.MOPUB},
            {"amid", AdCacheFactory.ADMOB},
            {"amisids", AdCacheFactory.ADMOB_IS},
    };
    /**
     * init replaces the whole table instead of editing it, and the field is volatile, so a loader
     * built on another thread sees either the old table or the new one.
     */
    private static volatile SparseArray<String[]> sourcesBySid = new SparseArray<String[]>();

    private final int sid;
    /**
     * Keyed by source name. The map is handed to AdCacheFactory.createCacheMap in the constructor,
     * and load, getTotal and both getters use only the caches it holds afterwards.
     */
    private final ConcurrentHashMap<String, CacheEntry<AdData>> caches = new ConcurrentHashMap<String, CacheEntry<AdData>>();
    private final String[] sources;
    private final long totalWeight;
    /**
     * Uses the main looper, so checkLoaded and the listener calls it makes run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private AdLoadListener listener;
    private long deadline;

    /**
     * Takes the app's ad config (AdConfig.buildAdConfigJson): each "native" entry gives its pid
     * the default source (defPri) first, then one source per id field it holds.
     */
    public static void init(String adConfigJson) {
        // The table is built apart and swapped in at the end. If parsing fails midway, the entries
        // read before the error are still kept.
        SparseArray<String[]> parsed = new SparseArray<String[]>();
        try {
            JSONArray items = new JSONObject(adConfigJson).getJSONArray("native");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                List<String> sources = new ArrayList<String>();
                sources.add(item.getString("defPri"));
                for (String[] idSource : ID_SOURCES) {
                    // Skips a source that is already listed, so defPri is never repeated. An entry
                    // whose defPri equals AdCacheFactory.FACEBOOK and that has fbids and mpids
                    // gives [FACEBOOK, MOPUB].
                    if (item.has(idSource[0]) && !sources.contains(idSource[1])) {
                        sources.add(idSource[1]);
                    }
                }
                parsed.put(item.getInt("pid"), sources.toArray(new String[0]));
            }
        } catch (JSONException | NullPointerException e) {
            Logger.e(TAG, "bad ad config", e);
        }
        sourcesBySid = parsed;
    }

    public AdLoader(Context context, int sid) {
        this.sid = sid;
        AdCacheFactory.CacheResult result = AdCacheFactory.createCacheMap(context, sid, CACHE_SIZE,
                sourcesBySid.get(sid), caches);
        // A null result leaves no sources and zero weight, so getDuAdData then always returns
        // null.
        this.sources = result == null ? new String[0] : result.getSources();
        this.totalWeight = result == null ? 0 : result.getTotalSize();
    }

    public void setMobulaAdListener(AdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Refreshes every manager, then tells the listener onAdLoaded as soon as one has an ad, or
     * onError when none has one within LOAD_TIMEOUT_MS.
     */
    public void load() {
        // Cancels a poll left by an earlier load, so two polls never run side by side and only the
        // latest deadline counts.
        handler.removeCallbacks(checkLoaded);
        if (caches.isEmpty()) {
            // This error is reported at once on the caller's thread, not through the handler.
            notifyError(ERROR_NO_SOURCE, "no ad source for sid " + sid);
            return;
        }
        for (CacheEntry<AdData> cache : caches.values()) {
            cache.refresh();
        }
        deadline = SystemClock.uptimeMillis() + LOAD_TIMEOUT_MS;
        // Uses post rather than a direct run, so even an ad that is already cached is reported on
        // a later main-loop turn.
        handler.post(checkLoaded);
    }

    private final Runnable checkLoaded = new Runnable() {
        @Override
        public void run() {
            if (getTotal() > 0) {
                if (listener != null) {
                    listener.onAdLoaded(AdLoader.this);
                }
            } else if (SystemClock.uptimeMillis() >= deadline) {
                notifyError(ERROR_NO_FILL, "no fill for sid " + sid);
            } else {
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    private void notifyError(int code, String message) {
        if (listener != null) {
            listener.onError(this, new AdError(code, message));
        }
    }

    /**
     * Draws one source by weight and takes its next ad: null when the drawn source has none.
     */
    public AdData getDuAdData() {
        if (totalWeight <= 0) {
            return null;
        }
        // A value in [0, totalWeight) is walked down the sources' weights. With weights 3 and 1, a
        // draw of 2 ends at the first source (2-3<0), and a draw of 3 ends at the second (3-3=0,
        // then 0-1<0).
        long draw = (long) (random.nextDouble() * totalWeight);
        for (String source : sources) {
            CacheEntry<AdData> cache = caches.get(source);
            if (cache == null) {
                continue;
            }
            draw -= cache.getWeight();
            if (draw < 0) {
                return watch(cache.poll());
            }
        }
        return null;
    }

    /**
     * The next ad of the first source, in the sid's order, that has one.
     */
    public AdData getCacheAd() {
        for (String source : sources) {
            CacheEntry<AdData> cache = caches.get(source);
            // Checks getValidCount before polling, unlike getDuAdData, so an empty source is
            // passed over.
            if (cache != null && cache.getValidCount() > 0) {
                return watch(cache.poll());
            }
        }
        return null;
    }

    public int getTotal() {
        int total = 0;
        for (CacheEntry<AdData> cache : caches.values()) {
            total += cache.getValidCount();
        }
        return total;
    }

    /**
     * A pending load goes on, so the listener still hears how it ends.
     */
    public void clearCache() {
        // Only empties the caches; the poll started by load keeps running and may end with
        // ERROR_NO_FILL.
        for (CacheEntry<AdData> cache : caches.values()) {
            cache.clearCache();
        }
    }

    /** The listener hears the clicks on the ads this loader hands out. */
    private AdData watch(AdData adData) {
        if (adData != null) {
            // Replaces any loader listener the ad already had, so a click reports to the loader
            // that last handed the ad out.
            adData.setLoaderListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onClick(AdLoader.this);
                    }
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onError(AdError adError) {
                }

                @Override
                public void onAdLoaded(AdData adData) {
                }
            });
        }
        return adData;
    }
}
