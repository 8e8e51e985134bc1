/*
 * Keeps one slot's ad settings in its own SharedPreferences file, written from a JSON config and
 * read by the gate checks. updateConfig copies five keys, filling in defaults for missing ones.
 * The readers choose the switch by AppFlags.isOrganic, compare time since install against the
 * protection hours, and return the refresh settings. canShowAd and checkAndLogBlock run the same
 * switch, protection and network checks in the same order. checkAndLogBlock also requires a cached
 * ad and reports the first reason that failed.
 */
package ad.grid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告位配置管理类
 * 每个广告位独立管理自己的配置信息和广告控制
 */
public class AdSlotConfig {

    // 广告开关
    private final static String KEY_SW_O = "ad_sw_o";
    private final static String KEY_SW_N = "ad_sw_n";
    private final static String KEY_REFRESH_SW = "ad_refr_sw"; // 是否允许刷新
    private final static String KEY_REFRESH_INTERVAL = "ad_refr_it"; // 刷新时间间隔(毫秒)
    // 保护时长(小时)
    private final static String KEY_PRO_H = "ad_pro_h";
    private final static String PREFS_SUFFIX = "_adc";
    private int slotId;
    private SharedPreferences prefs;
    private String mTag;

    public AdSlotConfig(int slotId) {
        this.slotId = slotId;
        // For slot 7 the file is named "7_adc", so each slot's settings are kept apart.
        this.prefs = AppApplication.getInstance().getSharedPreferences(slotId + PREFS_SUFFIX, Context.MODE_PRIVATE);
        // Locale.ENGLISH keeps the digits ASCII; slot 7 gives "{SID-7}".
        this.mTag = String.format(Locale.ENGLISH, "{SID-%d}", slotId);
    }

    /**
     * 配置更新
     *
     * @param json 配置字符串
     */
    public void updateConfig(String json) {
        // A null or empty config leaves the stored values unchanged.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(json);
            SharedPreferences.Editor editor = prefs.edit();
            // Keys missing from the JSON are written with these defaults, so an update resets
            // absent keys instead of keeping their earlier values. Malformed JSON fails while
            // parsing, before any put, so nothing is written.
            editor.putBoolean(KEY_SW_O, object.optBoolean(KEY_SW_O, false));
            editor.putBoolean(KEY_SW_N, object.optBoolean(KEY_SW_N, true));
            editor.putInt(KEY_PRO_H, object.optInt(KEY_PRO_H, 0));
            editor.putBoolean(KEY_REFRESH_SW, object.optBoolean(KEY_REFRESH_SW, false));
            editor.putLong(KEY_REFRESH_INTERVAL, object.optLong(KEY_REFRESH_INTERVAL, 5000));
            editor.apply();
        } catch (JSONException ignored) {

        }
    }

    /**
     * 广告开关是否打开
     *
     * @return true为打开
     */
    public boolean isEnabled() {
        // When never configured, the switch is off for organic users and on for the rest.
        return readSwitch(false, true);
    }

    /**
     * 读取开关状态
     *
     * @param defaultValueO AppFlags.isOrganic()为true时的默认值
     * @param defaultValueN AppFlags.isOrganic()为false时的默认值
     * @return 开关状态
     */
    public boolean readSwitch(boolean defaultValueO, boolean defaultValueN) {

        return AppFlags.isOrganic()
                ? prefs.getBoolean(KEY_SW_O, defaultValueO)
                : prefs.getBoolean(KEY_SW_N, defaultValueN);
    }

    /**
     * 是否在保护时长内
     *
     * @return true在保护中<br>
     * false不在保护中
     */
    public boolean isProtected() {
        // With a default of 0 hours, a slot is never protected until the config sets a value.
        return isWithinProtectHours(0);
    }

    /**
     * 判断使用时长是否还在保护时长内
     *
     * @param defaultHours 默认保护小时数
     * @return true在保护中<br>
     * false不在保护中
     */
    public boolean isWithinProtectHours(int defaultHours) {
        // Hours are converted with a long multiplier so the product cannot overflow int. For
        // example, 24 hours gives 86,400,000; a time since install below that counts as protected.
        return TimeProvider.getInstance().getTimeSinceInstall() < prefs.getInt(KEY_PRO_H, defaultHours) * 1000L * 60 * 60;
    }

    /**
     * 刷新开关
     *
     * @return true允许刷新
     */
    public boolean isRefreshEnabled() {
        return readRefreshSwitch(false);
    }

    /**
     * 读取刷新开关状态
     *
     * @param defaultValue 默认值
     * @return 开关状态
     */
    public boolean readRefreshSwitch(boolean defaultValue) {
        return prefs.getBoolean(KEY_REFRESH_SW, defaultValue);
    }

    /**
     * 获取刷新时间间隔(毫秒)
     *
     * @return 刷新时间间隔(毫秒)
     */
    public long getRefreshInterval() {
        // The 5000 default matches the default that updateConfig writes when the key is missing.
        return readRefreshInterval(5000L);
    }

    /**
     * 读取刷新时间间隔
     *
     * @param defaultValue 默认值
     * @return 刷新时间间隔(毫秒)
     */
    public long readRefreshInterval(long defaultValue) {
        return prefs.getLong(KEY_REFRESH_INTERVAL, defaultValue);
    }

    /**
     * Same checks as checkAndLogBlock but without reporting, and without requiring a cached ad.
     */
    public boolean canShowAd() {
        // 1. 检查开关
        if (!isEnabled()) {
            return false;
        }
        // 2. 检查保护时长
        if (isProtected()) {
            return false;
        }
        if (!NetworkState.isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * 检查并记录为什么不展示
     */
    public boolean checkAndLogBlock() {
        // slot开关关闭
        if (!isEnabled()) {
            // Only the first failing check is reported, in the order switch, protection, network,
            // cache.
            AdCacheManager.getInstance().reportFailure(slotId, "swoff");
            return false;
        }
        // slot处于保护时长内
        if (isProtected()) {
            AdCacheManager.getInstance().reportFailure(slotId, "protect");
            return false;
        }
        if (!NetworkState.isConnected()) {
            AdCacheManager.getInstance().reportFailure(slotId, "nonet");
            return false;
        }
        // Only this method checks the cache, so canShowAd can be true while this returns false.
        if (!AdCacheManager.getInstance().hasAd(slotId)) {
            AdCacheManager.getInstance().reportFailure(slotId, "nodata");
            return false;
        }

        return true;
    }
}
