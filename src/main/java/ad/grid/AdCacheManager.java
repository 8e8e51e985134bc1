/*
 * Keeps one lazily created AdLoader per integer slot id, plus the AdData last taken from it, and
 * reports ad events as JSON stats. A caller starts a load with preload, checks availability with
 * hasAd, takes the ad with getAdData, and calls reportShow when it is displayed. The listener
 * attached to each loader clears the flag that blocks repeat loads, caches loaded data and reports
 * load codes. On a click it reports the click and drops that slot's loader and data. Reads and
 * writes of the loader and data caches go through blocks synchronized on the class object.
 */
package ad.grid;

import ads.AdLoadListener;
import android.util.SparseArray;

import com.baidu.xray.agent.XraySDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理广告缓存，每个广告都维持了一个广告缓存队列
 */
public class AdCacheManager {
    private static final String TAG = "bce";
    /**
     * Created on first use by getInstance, which checks for null both outside and inside a lock on
     * the class.
     */
    private static AdCacheManager instance;
    /**
     * One loader per slot id, created by getAdCache and removed by clearAd or clearAll.
     */
    private SparseArray<AdLoader> adCaches = new SparseArray<>();
    /**
     * The ad already taken for each slot, so that repeated getAdData calls return the same object
     * until the slot is cleared.
     */
    private SparseArray<AdData> adDataCache = new SparseArray<>();
    /**
     * True while a load started by preload is running; a missing entry reads as false.
     */
    private SparseArray<Boolean> loadingFlags = new SparseArray<>();

    private AdCacheManager() {

    }

    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calling getAdCache first makes sure the loader and its listener exist before any load
     * starts. The flag is set before load(), so a second preload for the same sid before the
     * callback arrives returns early. For example, two calls in a row for slot 5 start only one
     * load.
     */
    public void preload(int sid) {
        AdLoader loader = getAdCache(sid);
        if (hasAd(sid)) {
            // an ad is already available
            return;
        }
        if (loadingFlags.get(sid, false)) {
            return;
        }
        loadingFlags.put(sid, true);
        loader.load();
    }

    /**
     * True when data is already cached or the loader holds any ads. A false result still creates
     * the loader through getAdCache.
     */
    public boolean hasAd(int sid) {
        AdData adData = getAdData(sid);
        return adData != null || getAdCache(sid).getTotal() > 0;
    }

    /**
     * Looks in three places in order: this manager's cache, then the loader's getDuAdData, then
     * its getCacheAd. The first non-null result is stored in adDataCache, so later calls stop at
     * the first step. Returns null only when all three are empty.
     */
    public AdData getAdData(int sid) {
        AdData adData = getCachedAdData(sid);
        if (adData == null) {
            adData = getAdCache(sid).getDuAdData();
            if (adData != null) {
                cacheAdData(sid, adData);
            }
        }
        if (adData == null) {
            adData = getAdCache(sid).getCacheAd();
            if (adData != null) {
                cacheAdData(sid, adData);
            }
        }
        return adData;
    }

    /**
     * After this, the next call for the sid builds a fresh loader with a new listener.
     */
    public void clearAd(int sid) {
        synchronized (AdCacheManager.class) {
            AdLoader adCache = getAdCache(sid);
            adCache.clearCache();
            adCaches.delete(sid);
            adDataCache.delete(sid);
        }
    }

    public void clearAll() {
        synchronized (AdCacheManager.class) {
            int size = adCaches.size();
            // Uses valueAt over the size taken before the loop. The maps are only emptied after
            // every loader has cleared its own cache.
            for (int i = 0; i < size; i++) {
                AdLoader adCache = adCaches.valueAt(i);
                if (adCache != null) {
                    adCache.clearCache();
                }
            }
            adCaches.clear();
            adDataCache.clear();
        }
    }

    private AdData getCachedAdData(int sid) {
        synchronized (AdCacheManager.class) {
            return adDataCache.get(sid);
        }
    }

    private void cacheAdData(int sid, AdData adData) {
        synchronized (AdCacheManager.class) {
            adDataCache.put(sid, adData);
        }
    }

    private AdLoader getAdCache(int sid) {
        synchronized (AdCacheManager.class) {
            AdLoader adCache = adCaches.get(sid);
            if (adCache == null) {
                // The anonymous listener captures sid, so every callback updates and reports only
                // this slot.
                adCache = new AdLoader(
                        AppApplication.getInstance(), sid);
                adCache.setMobulaAdListener(new AdLoadListener() {
                    @Override
                    public void onError(AdLoader adLoader, AdError errorCode) {
                        // The flag is reset before the null check, so a failure with no error code
                        // still allows a new preload; it just sends no report.
                        loadingFlags.put(sid, false);
                        if (errorCode == null) {
                            return;
                        }
                        reportLoad(sid, errorCode.getErrorCode());
                    }

                    @Override
                    public void onAdLoaded(AdLoader adLoader) {
                        loadingFlags.put(sid, false);
                        // cache result
                        AdData adData = adLoader.getDuAdData();
                        // Overwrites any data cached earlier for this slot with whatever the
                        // loader now returns.
                        cacheAdData(sid, adLoader.getDuAdData());
                        // report load ok
                        reportLoad(sid, 200);
                    }

                    @Override
                    public void onClick(AdLoader adLoader) {
                        // Uses the same three-step lookup as callers do, so the click is credited
                        // to the ad that was handed out.
                        AdData adData = getAdData(sid);
                        if (adData == null) {
                            XraySDK.uploadException(new RuntimeException("AdData==null when click, SID=" + sid));
                        } else {
                            reportClick(adData);
                            // Clearing after the report discards the clicked ad, so the next
                            // preload or getAdData works with a new loader.
                            clearAd(sid);
                        }
                    }
                });
                adCaches.put(sid, adCache);
            }
            return adCache;
        }
    }

    /**
     * Sends event cc_adfl with the slot id and a caller-supplied reason string. A JSON failure
     * drops the report without error.
     */
    public void reportFailure(int sid, String rsn) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("sid", sid);
            jo.put("rsn", rsn);
            StatsReporter.reportJson("cc_adfl", jo);
        } catch (JSONException e) {
            // ignore
        }
    }

    public void reportShow(AdData adData) {
        reportAd(adData, true);
    }

    private void reportClick(AdData adData) {
        reportAd(adData, false);
    }

    /**
     * A null ad sends nothing. Otherwise it sends event cc_ad with the ad's own sid, its source
     * type, and act "sh" for a show or "cl" for a click.
     */
    private void reportAd(AdData adData, boolean show) {
        if (adData == null) {
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("sid", adData.getSid());
            jo.put("chan", adData.getSourceType());
            jo.put("act", show ? "sh" : "cl");
            StatsReporter.reportJson("cc_ad", jo);
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * Sends event cc_adld with the slot id and a code: 200 on success, or the AdError code on
     * failure.
     */
    private void reportLoad(int sid, int cd) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("sid", sid);
            jo.put("cd", cd);
            StatsReporter.reportJson("cc_adld", jo);
        } catch (JSONException e) {
            // ignore
        }
    }
}
