/*
 * Static gate for one result interstitial slot. A remote JSON config writes two switches and a
 * protection end time into a preferences file. preload fetches an ad only when the switch is on
 * and protection is over. tryShow checks the switch, protection, network and cache in order and
 * reports the first failure. If all pass, it launches InterstitialActivity with HomeActivity as
 * the next screen.
 */
package ad.grid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插页广告的开关和展示
 */
public class ResultInterstitialGate {

    private static final String TAG = "bcx";

    /**
     * ResultInterstitialGateAlt uses the same file name and keys, so both gates read whichever
     * config was written last.
     */
    private static final String PREFS_FILE = "rst_iad";
    // 广告开关
    private final static String KEY_SW_O = "sw_o";
    private final static String KEY_SW_N = "sw_n";
    // 保护截止时间
    private final static String KEY_PRO = "pro";

    private final static int SLOT_ID = AppConfig.NumericIds.resultGate;

    /**
     * 配置更新
     *
     * @param json 配置字符串
     */
    public static void updateConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Malformed JSON fails while parsing, before any put, so stored values stay unchanged.
        try {
            JSONObject object = new JSONObject(json);
            editor.putBoolean(KEY_SW_O, object.optBoolean(KEY_SW_O, false));
            editor.putBoolean(KEY_SW_N, object.optBoolean(KEY_SW_N, true));
            // KEY_PRO holds an end point compared directly with time since install, not a number
            // of hours.
            editor.putLong(KEY_PRO, object.optLong(KEY_PRO, 0));
            editor.apply();
        } catch (JSONException e) {
        }
    }

    private static SharedPreferences getSharedPreferences() {
        return AppApplication.getInstance().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    private static boolean readSwitch(boolean oFlag) {
        // Both switches default to on until configured, while updateConfig writes false for the
        // organic switch when that key is missing.
        return oFlag
                ? getSharedPreferences().getBoolean(KEY_SW_O, true)
                : getSharedPreferences().getBoolean(KEY_SW_N, true);
    }

    public static boolean isProtected() {
        long end = getSharedPreferences().getLong(KEY_PRO, 0);
        // The default of 0 means never protected until a config sets an end.
        return TimeProvider.getInstance().getTimeSinceInstall() < end;
    }

    static boolean canShow(boolean oFlag) {
        // 1.判断开关处于开启下
        // 2.判断不在保护时长中
        return readSwitch(oFlag) && !isProtected();
    }

    /**
     * 在后台预加载广告
     *
     * @param activity 未使用
     */
    public static void preload(Context activity) {
        // Uses the same switch and protection checks as tryShow, but does not check the network or
        // cache.
        if (!canShow(AppFlags.isOrganic())) {
            return;
        }
        AdCacheManager.getInstance().preload(SLOT_ID);
    }

    /**
     * 尝试展示插页广告<br>
     * 此处展示的广告是已经预加载好了的
     *
     * @return true展示广告<br>
     * false没有展示广告
     */
    public static boolean tryShow() {
        final boolean oFlag = AppFlags.isOrganic();
        AppApplication appContext = AppApplication.getInstance();
        // 1.开关是否打开
        if (!readSwitch(oFlag)) {
            AdCacheManager.getInstance().reportFailure(SLOT_ID, "swoff");
            return false;
        }
        // 2.不在保护时长内
        if (isProtected()) {
            AdCacheManager.getInstance().reportFailure(SLOT_ID, "protect");
            return false;
        }
        // 3.网络是否可用
        if (!NetworkState.isNetworkAvailable(appContext)) {
            AdCacheManager.getInstance().reportFailure(SLOT_ID, "nonet");
            return false;
        }
        // 4.是否有缓存的广告
        if (!AdCacheManager.getInstance().hasAd(SLOT_ID)) {
            AdCacheManager.getInstance().reportFailure(SLOT_ID, "nodata");
            return false;
        }
        // The ad is taken from the cache inside InterstitialActivity, which returns to
        // HomeActivity afterwards.
        InterstitialActivity.start(SLOT_ID, HomeActivity.class);
        return true;
    }
}
