/*
 * Holds the in-memory ad list for one slot id and refreshes it through AdFetcher. When fresh data
 * is missing, it falls back to the SQLite cache and then to a legacy preferences cache. refresh
 * checks the sid, the network, a protect window and an in-flight flag before asking AdFetcher for
 * page 1 and stamping the request time. requestCallback, shared by all refreshes, then clears the
 * flags, replaces the list, and resets shown values or counts failures. getRecommendList returns a
 * copy, filling an empty list from cache first, and recommendList itself is the lock around every
 * list change.
 */
package ad.grid;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobula.reportsdk.MobulaLicenseManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import model.AdContent;

public class GridAdRequestManager {
    public static final String TAG = "GridAdRequestManager";
    private static final int CACHE_VERSION = 1;

    private static final boolean DEBUG = Logger.isLogEnabled();

    /**
     * Written from callbacks on other threads and read in refresh: onStart sets it, and onSuccess
     * and onFailure clear it.
     */
    private volatile boolean requesting = false;

    /**
     * True after the last request ended in onFailure, false after onSuccess.
     */
    private volatile boolean requestFailed = false;

    private int sid;
    private Context mContext;
    /**
     * Counts failures since the last non-empty success; guarded by countLock.
     */
    private int requestCount = 0;// 请求次数
    /**
     * Only the failure that brings requestCount exactly to this value, the third, stores the
     * reached time.
     */
    private int maxRequestCount = 3;//最大请求次数
    private Object countLock = new Object();

    private AdCallback requestCallback = new AdCallback() {

        @Override
        public void onStart() {
            requesting = true;
            if (DEBUG) {
                Logger.debug(TAG, "sid " + sid + " 开始请求数据");
            }
        }

        @Override
        public void onSuccess(int statusCode, AdResponse response) {
            // The flags are cleared before the emptiness check, so an empty or missing list still
            // ends the request. Such a response keeps the previous list and failure count and only
            // records a stat.
            requesting = false;
            requestFailed = false;
            if (response == null || response.list == null || response.list.size() == 0) {
                StatsHelper.count(mContext, "g_r_k_f", "g_r_f_c_n", 1);
                return;
            }
            resetRequestCount();
            // The list is replaced under its own lock, so getRecommendList never copies a
            // half-filled list.
            synchronized (recommendList) {
                recommendList.clear();
                recommendList.addAll(response.list);
            }
            // Only a real 200 resets each package's shown value to 0. A 304, including an
            // unchanged list reported as 304, keeps the stored values. Entries without pkgName are
            // skipped. The response's own list is read, as recommendList may change meanwhile.
            if (statusCode == 200) {
                for (int i = 0; i < response.list.size(); i++) {
                    AdContent adData = response.list.get(i);
                    if (adData.pkgName == null) {
                        continue;
                    }
                    //应用列表下载成功，
                    AdPrefs.saveAdShown(mContext, sid, adData.pkgName, 0);
                    if (DEBUG) {
                        Logger.debug(TAG, "sid:" + sid + " adData " + i + " ("
                                + adData.pkgName + ")\n" + adData.toString());
                    }
                }
                if (Logger.isLogEnabled()) {
                    Logger.debug("SDKGrid", "云端数据发生改变。。。。");
                }
            }
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            // Falls back to the SQLite cache: a cached value containing "list" replaces
            // recommendList, and anything else leaves the list as it was. mContext is refilled
            // from the application if it is null.
            String key = null;
            try {
                if(mContext==null){
                    mContext = AppApplication.getInstance();
                }
                key = "key_ad_cache_pre" + sid;
                AdFetcher.CacheEntry cacheEntry = AdFetcher.getInstance(mContext).queryCache(key);
                if (null == cacheEntry || null == cacheEntry.value) {
                    if (Logger.isLogEnabled()) {
                        Logger.debug("SDKGrid", "2云端数据拉取失败，读取缓存数据失败.....");
                    }
                } else {
                    String mLicense = MobulaLicenseManager.getInstance(mContext).getLicense();
                    if (!TextUtils.isEmpty(cacheEntry.value) && cacheEntry.value.contains("list")) {
                        JSONObject resultJSONObject = new JSONObject(cacheEntry.value);
                        AdResponse rs = new AdResponse(mLicense, resultJSONObject, TAG);
                        synchronized (recommendList) {
                            recommendList.clear();
                            recommendList.addAll(rs.list);
                        }
                        if (Logger.isLogEnabled()) {
                            Logger.debug("SDKGrid", "云端数据拉取失败，读取缓存数据成功.....");
                        }
                    } else {
                        if (Logger.isLogEnabled()) {
                            Logger.debug("SDKGrid", "1云端数据拉取失败，读取缓存数据失败.....");
                        }
                    }
                }
            } catch (JSONException e) {
                // A cached value that fails to parse is only printed; the failure bookkeeping
                // below still runs.
                e.printStackTrace();
            }

            // The failure bookkeeping runs after the cache attempt, whatever its result.
            requesting = false;
            requestFailed = true;
            if (DEBUG) {
                Logger.debug(TAG, "sid " + sid + "请求失败，" + " msg = " + errMsg);
            }
            StatsHelper.count(mContext, "g_r_k_f", "g_r_f_e", 1);
            StatsHelper.reportError(mContext, errCode, errMsg);
            AdPrefs.saveLastUpdate(mContext, sid, 0L);//数据请求失败的时候，清空上次更新的时间
            recordRequestCount();
        }
    };

    private List<AdContent> recommendList = new ArrayList<AdContent>();

    public GridAdRequestManager(int sid) {
        this.sid = sid;
        // The context comes from the application object, not from a caller.
        mContext = AppApplication.getInstance();
    }

    /**
     * 需要主动调用refresh方法刷新加载云端数据
     */
    public void refresh() {
        // Sid 0 is rejected before any network or preference work.
        if (sid == 0) {
            if (DEBUG) {
                Logger.debug(TAG, "sid=0,sid不合法，不进行数据请求");
            }
            return;
        }
        if (!NetworkState.isNetworkAvailable(mContext)) {
            if (DEBUG) {
                Logger.debug(TAG, "sid " + sid + " 网络不可用，请求失败");
            }
            StatsHelper.count(mContext, "g_r_k_f", "g_r_f_n_n", 1);
            return;
        }
        // Skips the request, counting a stat, while the protect window since the last attempt is
        // still open.
        if (!isProtectTimeExpired(mContext, sid)) {
            if (DEBUG) {
                Logger.debug(TAG, "sid " + sid + " protect time");
            }
            StatsHelper.count(mContext, "g_r_k_f", "g_r_f_p_t", 1);
            return;
        }
        // Skips the call while a request started by this manager is still in flight; requesting is
        // set by onStart inside requestNativeAds.
        if (requesting) {// 正在请求数据，不重复请求
            if (DEBUG) {
                Logger.debug(TAG, "sid " + sid + " 正在请求数据...");
            }
            return;
        }
        // 开始一个线程去异步获取数据
        AdFetcher.getInstance(mContext).requestNativeAds(sid, 1, requestCallback);
        // Stamped as soon as the request is queued, before its outcome is known, so the protect
        // window starts from every attempt, failed ones included.
        AdPrefs.saveLastRequestTime(mContext, sid, System.currentTimeMillis());
    }


    /**
     * Clears the preference text and the in-memory list now; the SQLite value is blanked later, on
     * the runnable that clearCacheForSid posts.
     */
    public void clearCache() {
        if (recommendList != null) {
            synchronized (recommendList) {
                AdPrefs.saveRecommendText(mContext, sid, "");
                AdFetcher.getInstance(mContext).clearCacheForSid(sid);
                recommendList.clear();
            }
        }
    }

    private void recordRequestCount() {
        synchronized (countLock) {
            requestCount++;
            // The equality check saves the time once, when the count reaches 3, and not again at 4
            // or 5. The count is reset only by a non-empty success.
            if (requestCount == maxRequestCount) {
                AdPrefs.saveCountReachedTime(mContext, sid, System.currentTimeMillis());
                if (DEBUG) {
                    Logger.debug(TAG, "记录了请求的时间--");
                }
            }
        }
    }

    private void resetRequestCount() {
        synchronized (countLock) {
            requestCount = 0;
        }
    }

    /**
     * The window has expired when at least protectHours hours have passed since the last stamped
     * request. Example: protectHours 2 gives 7,200,000 ms, and a request 1 hour ago leaves
     * 3,600,000 ms, under the limit, so refresh skips. With protectHours 0 the check passes
     * whenever the stored time is not in the future.
     */
    private boolean isProtectTimeExpired(Context context, int sid) {
        long lastRequestTime = AdPrefs.getLastRequestTime(context, sid);
        long now = System.currentTimeMillis();
        int protectHours = ProtectConfig.getProtectHours();
        if (Logger.isLogEnabled()) {
            Logger.debug("SDKGrid", "protect time :" + protectHours + "  hours");
        }
        return now - lastRequestTime >= 60 * 60 * 1000 * protectHours;
    }

    /**
     * An empty list is filled from the SQLite entry if its value contains "list", otherwise from
     * the legacy preferences text; a null value goes straight to the legacy text. Parse errors are
     * swallowed, leaving the list empty. The database read runs on the caller's thread while
     * holding the list lock, so it also blocks callback updates.
     */
    public List<AdContent> getRecommendList() {
        synchronized (recommendList) {
            if (recommendList.size() == 0) {
                //容错机制。。。
                try {
                    if (Logger.isLogEnabled()) {
                        Logger.debug("SDKGrid", "getRecommendList size=0 读取缓存。。。。");
                    }
                    String key = "key_ad_cache_pre" + sid;
                    AdFetcher.CacheEntry cacheEntry = AdFetcher.getInstance(mContext).queryCache(key);
                    String mLicense = MobulaLicenseManager.getInstance(mContext).getLicense();
                    if (null == cacheEntry || null == cacheEntry.value) {
                        //读取以前的缓存内容
                        String card_ext = AdPrefs.getLegacyCache(mContext, sid);
                        if (!TextUtils.isEmpty(card_ext) && card_ext.contains("list")) {
                            JSONObject resultJSONObject = new JSONObject(card_ext);
                            AdResponse rs = new AdResponse(mLicense, resultJSONObject, TAG);
                            recommendList.addAll(rs.list);
                            if (Logger.isLogEnabled()) {
                                Logger.debug("SDKGrid", "兼容 v4.2之前 getRecommendList size=" + recommendList.size() + " 成功读取缓存");
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(cacheEntry.value) && cacheEntry.value.contains("list")) {
                            JSONObject resultJSONObject = new JSONObject(cacheEntry.value);
                            AdResponse rs = new AdResponse(mLicense, resultJSONObject, TAG);
                            recommendList.addAll(rs.list);
                            if (Logger.isLogEnabled()) {
                                Logger.debug("SDKGrid", "getRecommendList size=" + recommendList.size() + " 成功读取缓存");
                            }
                        }else {
                            String card_ext = AdPrefs.getLegacyCache(mContext, sid);
                            if (!TextUtils.isEmpty(card_ext) && card_ext.contains("list")) {
                                JSONObject resultJSONObject = new JSONObject(card_ext);
                                AdResponse rs = new AdResponse(mLicense, resultJSONObject, TAG);
                                recommendList.addAll(rs.list);
                                if (Logger.isLogEnabled()) {
                                    Logger.debug("SDKGrid", "兼容 v4.2之前 getRecommendList size=" + recommendList.size() + " 成功读取缓存");
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
            // 返回副本，保证线程安全
            return new ArrayList<AdContent>(recommendList);
        }
    }
}
