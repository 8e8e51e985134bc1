/*
 * Fetches ad lists for a slot id from a remote endpoint on a background executor and keeps the
 * last received "datas" object per slot in the SQLite cache table. One instance holds a writable
 * database opened at construction. requestAds reads the cached entry and calls onStart on the
 * caller's thread, then builds a query from common parameters plus paging, slot and priority
 * values and issues a GET. A 200 delivers the new data, flagged 304 when its list matches the
 * cache, then writes it back and saves per-slot timestamps; a server 304 delivers the cached copy
 * when there is one. setEnvironment swaps the static base URLs used by later requests.
 */
package ad.grid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.baidu.mobula.reportsdk.MobulaLicenseManager;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a process-wide singleton through getInstance; the constructor is private.
 */
@Instrumented
public class AdFetcher {
    public static final String KEY_STYPE = "sType";
    public static final String TAG = "GridAdRequestManager";
    public static final String SID_PARAM = "sid";
    /**
     * Each base URL ends with "?", so the encoded query string is appended directly.
     */
    public static final String DL_AD_URL = "https://api.example/adunion/slot/getDlAd?";
    public static final String INMOBI_AD_URL = "https://api.example/adunion/rtb/getInmobiAd?";
    public static final String FETCH_AD_URL = "https://api.example/adunion/rtb/fetchAd?";

    private static final String TPC_URL = "https://api.example/adunion/slot/getTPC?";
    private static final String COINSWALL_URL = "https://api.example/adunion/slot/coinswall?";

    private static final String NATIVE_SANDBOX_URL = "http://staging.example:8124/adunion/slot/native?";
    private static final String INMOBI_SANDBOX_URL = "http://staging.example:8124/adunion/rtb/getInmobiAd?";

    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms, which is two hours.
     */
    public static final long CACHE_EXPIRE_MS = 2* 60 * 60 * 1000;
    private static final String NATIVE_PREFIX = "native_";
    public static final String PROJECT_PARAM = "project";
    public static final String OR_PARAM = "or";
    public static final String SITE_ID_PARAM = "siteId";
    public static final String ASIZE_PARAM = "aSize";
    public static final String UA_PARAM = "ua";
    public static final String CHILD_PARAM = "child";
    private static AdFetcher instance;
    private static final String FETCH_SANDBOX_URL = "http://staging.example:8124/adunion/rtb/fetchAd?";

    private static final String TPC_SANDBOX_URL = "http://staging.example:8124/adunion/slot/getTPC?";
    private static final String COINSWALL_SANDBOX_URL = "http://staging.example:8124/adunion/slot/coinswall?";

    private static final int ERROR_CODE_NOT_MODIFIED_NO_FILL = -101;
    private static final int ERROR_CODE_PARSE = -102;

    private static final String COINS_PREFIX = "coins_";

    private static final String ONLINE_PREFIX = "online_";
    /**
     * 云端优先级参数
     */
    public static final String DLLV_PARAM = "dllv";
    public static final String NORMAL_PRIORITY = "normal";
    public static final String HIGH_PRIORITY = "high";

    /*
	* 追加client_ip参数
	* */
    public static final String CLIENT_IP_PARAM = "client_ip";
    /**
     * Sent as "ps". The page number comes from the caller as "pn", and
     * GridAdRequestManager.refresh always asks for page 1.
     */
    public static final String PAGE_SIZE = "20";
    public static final String PAGE_NUMBER_DEFAULT = "9";
    public static final String PAGE_SIZE_PARAM = "ps";
    public static final String PAGE_NUM_PARAM = "pn";
    public static final String MG_ID_PARAM = "mg_id";
    public static final String MG_TYPE_PARAM = "mg_type";
    public static final String BANNER_ID_PARAM = "banner_id";

    public static final String SPMG_ID_PARAM = "spmg_id";
    /**
     * Read once at class load, unlike the Logger.isLogEnabled() calls below, which are checked at
     * each use.
     */
    public static final boolean DEBUG = Logger.isLogEnabled();
    /**
     * Base URLs in effect for new requests. setEnvironment overwrites them, and requestNativeAds
     * reads dlAdUrl on each call.
     */
    private static String dlAdUrl = DL_AD_URL;
    private static String inmobiUrl = INMOBI_AD_URL;
    private static String tpcUrl = TPC_URL;
    private static String coinswallUrl = COINSWALL_SANDBOX_URL;
    private static String fetchUrl = FETCH_AD_URL;

    public static String coinswallType = "coinswall";

    /**
     * "prod" selects the public URLs, and "dev" or "test" selects the staging ones. Any other
     * value, null included, leaves the current URLs as they are, since equals is called on the
     * literal.
     */
    public static void setEnvironment(String env){

        if("prod".equals(env)){
            dlAdUrl = DL_AD_URL;
            inmobiUrl = INMOBI_AD_URL;
            tpcUrl = TPC_URL;
            coinswallUrl = COINSWALL_URL;
            fetchUrl = FETCH_AD_URL;
        } else if ("dev".equals(env) || "test".equals(env)){
            dlAdUrl = NATIVE_SANDBOX_URL;
            inmobiUrl = INMOBI_SANDBOX_URL;
            tpcUrl = TPC_SANDBOX_URL;
            coinswallUrl = COINSWALL_SANDBOX_URL;
            fetchUrl = FETCH_SANDBOX_URL;
        }

    }

    private Context mContext;

    private SQLiteDatabase database;

    /**
     * Creates the instance lazily under synchronization. Only the first caller's context is used,
     * and it is reduced to its application context so no shorter-lived context is held.
     */
    public static synchronized AdFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new AdFetcher(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Opens the database here, so the first getInstance call does disk work on whichever thread
     * makes it.
     */
    private AdFetcher(Context context) {
        mContext = context;
        initDatabase(context);
    }

    /**
     * The helper already retries ten times. If an SQLiteException still escapes, the file is
     * deleted, dropping every cached entry, and opening is tried once more. A second failure, or
     * any other runtime exception, propagates out of getInstance.
     */
    private void initDatabase(Context context) {
        AdCacheDbHelper mDbHelper = new AdCacheDbHelper(context);
        try {
            database = mDbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            context.deleteDatabase(AdCacheDbHelper.DATABASE_NAME);
            database = mDbHelper.getWritableDatabase();
        }
    }


    /**
     * 原生请求
     *
     * @param sid
     * @param callback
     */
    public void requestNativeAds(int sid,int pageNumber, AdCallback callback) {
        // Native requests send sType "native" with normal priority against the current dlAdUrl.
        requestAds(sid, "native", pageNumber, dlAdUrl, NATIVE_PREFIX, NORMAL_PRIORITY, callback);

    }



    /**
     * 按 sid 异步请求广告列表
     *
     * @param sid
     * @param sType
     * @param callback
     */
    private void requestAds(int sid, String sType,int pageNumber, final String baseUrl, final String prefix, final String priority, final AdCallback callback) {
        // The license and the cache snapshot are taken on the caller's thread, so the response is
        // compared with the cache as it was at request time. For sid 1001 the key is
        // "key_ad_cache_pre1001", the same format that GridAdRequestManager and clearCacheForSid
        // build.
        final String license = MobulaLicenseManager.getInstance(mContext).getLicense();
        final String cacheKey = "key_ad_cache_pre" + sid;
        final CacheEntry cached = queryCache(cacheKey);
        // Called before the work is queued, so a manager's requesting flag is already set when its
        // refresh returns.
        callback.onStart();
        ThreadUtils.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    List params = RequestParams.commonParams(mContext, license);
                    // "play" is "1" when the fixed package named here is installed on the device,
                    // otherwise "0".
                    String play = NetworkState.isAppInstalled(mContext, "com.android.vending") ? "1" : "0";
                    params.add(new BasicNameValuePair("play", play));
                    params.add(new BasicNameValuePair("res", "1080*460,244*244,170*170,108*108"));

                    params.add(new BasicNameValuePair(PAGE_SIZE_PARAM, PAGE_SIZE));
                    params.add(new BasicNameValuePair(PAGE_NUM_PARAM, String.valueOf(pageNumber)));
                    params.add(new BasicNameValuePair(SID_PARAM, String.valueOf(sid)));
                    params.add(new BasicNameValuePair(KEY_STYPE, sType));
                    params.add(new BasicNameValuePair(DLLV_PARAM, priority));
                    if (DEBUG) {
                        params.add(new BasicNameValuePair(CLIENT_IP_PARAM, "203.0.113.20"));
                    }

                    // The parameters are encoded as UTF-8 form data and appended after the "?".
                    // After the common parameters this gives, for example,
                    // ...ps=20&pn=1&sid=1001&sType=native&dllv=normal.
                    String query = URLEncodedUtils.format(params, "UTF-8");
                    URL url = new URL(baseUrl + query);

                    if (DEBUG) {
                        Logger.debug("SDKGrid", "getWall sType :" + priority + "," + sType + ", Url ->" + url.toString());
                    }
                    // The GET is issued with the slot's stored request configuration from AdPrefs;
                    // the response callback below does the JSON work.
                    HttpClient.get(url, new HttpClient.ResponseCallback() {

                        @Override
                        public void onResponse(int responseCode, Object result) {
                            handleResponse(responseCode, (HttpClient.HttpResponse) result);
                        }

                        public void handleResponse(int responseCode, HttpClient.HttpResponse response) {
                            try {
                                if (responseCode == 200 && response != null) {
                                    if (Logger.isLogEnabled()) {
                                        Logger.debug("SDKGrid", "getDlAd接口数据:" + response.json.toString());
                                    }

                                    // A missing "datas" object or "list" array throws
                                    // JSONException, which the catch below reports as a failure.
                                    JSONObject resultJSONObject = response.json.getJSONObject("datas");
                                    // The list is compared as serialized text, so the same items
                                    // in the same order and form count as unchanged.
                                    String list = resultJSONObject.getJSONArray("list").toString();

                                    // queryCache always returns an entry, so cached is non-null.
                                    // Only a cached value that contains "list" and whose list text
                                    // equals the new one leads to 304; every other case reports
                                    // responseCode. All branches deliver the freshly received
                                    // datas object.
                                    if (null != cached && null != cached.value) {
                                        if (!TextUtils.isEmpty(cached.value)
                                                && cached.value.contains("list")) {
                                            JSONObject cacheResult = new JSONObject(cached.value);
                                            String cache = cacheResult.optJSONArray("list").toString();
                                            // Example: a cached list [a,b] and a received [a,b]
                                            // give onSuccess(304), which leaves shown values alone
                                            // in GridAdRequestManager; a received [a,b,c] gives
                                            // onSuccess(200).
                                            if (null != cache && cache.equals(list)) {// 目的是对相同的数据进行比较，这部分数据在本地缓存中已经有了。
                                                AdResponse rs = new AdResponse(license, resultJSONObject, TAG);
                                                if (null != callback) {
                                                    callback.onSuccess(304, rs);
                                                }
                                                if (Logger.isLogEnabled()) {
                                                    Logger.debug("SDKGrid", sid + "云端数据没有改变，采用本地缓存");
                                                }
                                            } else {
                                                AdResponse rs = new AdResponse(license, resultJSONObject, TAG);
                                                if (null != callback) {
                                                    callback.onSuccess(responseCode, rs);
                                                }
                                            }
                                        } else {
                                            AdResponse rs = new AdResponse(license, resultJSONObject, TAG);
                                            if (null != callback) {
                                                callback.onSuccess(responseCode, rs);
                                            }
                                        }
                                    } else {
                                        AdResponse rs = new AdResponse(license, resultJSONObject, TAG);
                                        if (null != callback) {
                                            callback.onSuccess(responseCode, rs);
                                        }
                                    }
                                    // 缓存新数据
                                    cached.value = resultJSONObject.toString();
                                    cached.timestamp = System.currentTimeMillis();
                                    cached.key = cacheKey;
                                    saveCache(cached);
                                    // Saves two values per slot: the server's last-modified value
                                    // and the local time of this update.
                                    AdPrefs.saveLastModified(mContext, sid, response.lastModified);
                                    AdPrefs.saveLastUpdate(mContext, sid, System.currentTimeMillis());
                                } else if (responseCode == 304) {
                                    // 数据无变化，直接从数据库中返回结果,这部分数据是本地存储的缓存
                                    if (null == cached || TextUtils.isEmpty(cached.value)) {
                                        // fatal error
                                        callback.onFailure(responseCode, "NOT_MODIFIED no fill");
                                        return;
                                    }
                                    // A server 304 needs a non-empty cached value. Without one,
                                    // onFailure gets 304 and the update time is not saved. With
                                    // one, the update time is restamped and the cached JSON is
                                    // parsed again and delivered as 304.
                                    AdPrefs.saveLastUpdate(mContext, sid, System.currentTimeMillis());
                                    // 数据无变化，直接从数据库中返回结果
                                    JSONObject resultJSONObject = new JSONObject(cached.value);
                                    AdResponse rs = new AdResponse(license, resultJSONObject, TAG);
                                    if (null != callback) {
                                        callback.onSuccess(304, rs);
                                    }
                                }
                            } catch (JSONException e) {
                                // Also reached when the cached text being compared or returned
                                // fails to parse.
                                if (DEBUG) {
                                    Logger.debug(TAG, "getWall sType :" + sType + ",parse JsonException :", e);
                                }
                                callback.onFailure(ERROR_CODE_PARSE, e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(int responseCode, String responseMsg) {
                            if (DEBUG) {
                                Logger.debug(TAG, "getWall sType :" + sType + ", parse failed: " + responseMsg);
                            }
                            callback.onFailure(responseCode, responseMsg);
                        }

                    }, AdPrefs.getRequestConfig(mContext, sid));
                } catch (MalformedURLException e) {
                    if (DEBUG) {
                        Logger.debug(TAG, "getWall sType :" + sType + ", parse exception.", e);
                    }
                }
            }
        });
    }


    /**
     * Reads data and ts for the key and always returns a new entry with key set. With no matching
     * row, value stays null and timestamp stays 0. If several rows share the key, only the first
     * is read. Read errors are printed, and the cursor is closed in finally. The query runs on the
     * calling thread against the shared database.
     */
    public CacheEntry queryCache(String key) {
        String[] columns = new String[]{AdCacheDbHelper.CacheColumns.COLUMN_DATA,
                AdCacheDbHelper.CacheColumns.COLUMN_TS};
        // The key is passed as a bound argument, so its text is never spliced into the SQL.
        String selection = "key=?";
        String[] selectionArgs = {key};
        Cursor cursor = XraySqliteInstrument.query(database, AdCacheDbHelper.CacheColumns.TABLE_NAME,
                columns, selection, selectionArgs, null, null, null);
        CacheEntry entry = new CacheEntry();
        entry.key = key;
        if (Logger.isLogEnabled()) {
            Logger.debug("SDKGrid", "cursor.getCount():" + cursor.getCount());
        }
        try {
            if (cursor.moveToFirst()) {
                entry.value = cursor.getString(0);
                entry.timestamp = cursor.getLong(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return entry;
    }

    /**
     * Upserts by key: rows matching the key are updated, and a new row is inserted only when none
     * changed. Example: the first save for a sid inserts, and later saves update that row. The log
     * column is never written here.
     */
    public void saveCache(CacheEntry entry) {
        ContentValues values = new ContentValues(4);
        values.put(AdCacheDbHelper.CacheColumns.COLUMN_KEY, entry.key);
        values.put(AdCacheDbHelper.CacheColumns.COLUMN_DATA, entry.value);
        values.put(AdCacheDbHelper.CacheColumns.COLUMN_TS, entry.timestamp);
        String where = AdCacheDbHelper.CacheColumns.COLUMN_KEY + "=?";
        String[] selectionArgs = {entry.key};
        int rows = XraySqliteInstrument.update(database, AdCacheDbHelper.CacheColumns.TABLE_NAME, values, where, selectionArgs);
        if (rows < 1) {
            XraySqliteInstrument.insert(database, AdCacheDbHelper.CacheColumns.TABLE_NAME, null, values);
        }
    }

    /**
     * Blanks the value to "" instead of deleting the row, on a runnable posted through
     * ThreadUtils, so the change lands after this method returns. The old timestamp is written
     * back unchanged. Readers treat "" like no cache: a server 304 then fails, and
     * getRecommendList moves on to the legacy cache.
     */
    public void clearCacheForSid(final int sid) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (Logger.isLogEnabled()) {
                    Logger.debug("SDKGrid", "清空数据库数据 sid=" + sid);
                }
                String key = "key_ad_cache_pre" + sid;
                CacheEntry entry = queryCache(key);
                entry.value = "";
                saveCache(entry);
            }
        });
    }

    /**
     * Mutable holder shared by queryCache, saveCache and their callers. A null value means no row
     * was found, and "" means the slot was cleared.
     */
    static class CacheEntry {
        public String value;
        public long timestamp;
        public String key;
    }


}
