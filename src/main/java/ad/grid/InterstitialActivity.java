/*
 * Full-screen interstitial host. start stores the slot id and the next Activity in static fields
 * and launches this Activity in a new task; initViews then shows the slot's cached ad. Channel
 * types 16, 14 and 17 show themselves, and the Activity finishes at once. Other types get a
 * full-screen card whose click and close handlers move on. finishWithNext is guarded by
 * resultDone, so it acts at most once per instance, whether reached through close, back, pause or
 * ad close. Leaving without an ad click moves on as well.
 */
package ad.grid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.remind.workout.ad.interstitial.base.WOADCardController;

/**
 * 插页广告Activity<br>
 * 展示广告，结束后跳转到下一个页面<br>
 */
@Instrumented
public class InterstitialActivity extends BaseActivity {
    private static final String TAG = "bcy";

    /**
     * Set by an ad click, so the pause caused by opening the ad's target does not move on to the
     * next Activity.
     */
    private boolean adClicked = false;

    // 由start()静态保存
    private static final String EXTRA_SID = "extra_int_sid";
    /**
     * These are static, so a newer start call overwrites the values for any instance still open.
     */
    private static int slotId;
    private static Class nextActivity;
    private boolean homePressed;
    /**
     * Guards finishWithNext, so the next Activity is started at most once per instance.
     */
    private volatile boolean resultDone;
    private InterstitialCardView adCard;

    public static void start(int slotId, Class next) {
        InterstitialActivity.slotId = slotId;
        InterstitialActivity.nextActivity = next;

        Intent intent = new Intent(AppApplication.getInstance(), InterstitialActivity.class);
        // NEW_TASK is needed because the Activity is started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_SID, slotId);
        AppApplication.getInstance().startActivity(intent);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        Logger.d(TAG, "onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);

        if (homePressed && hasFocus) {
            homePressed = false;
        }
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

    @Override
    protected int getLayoutId() {
        Logger.d(TAG, "onCreate");
        // Returning 0 means no layout is inflated here; loadAndShowAd sets the content view
        // itself.
        return 0;
    }

    @Override
    protected void setAppTheme() {
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected void initViews() {
        // A slot id of zero or less finishes before the receiver is registered, which matches the
        // slotId > 0 check in onDestroy.
        if (slotId <= 0) {
            finishTask();
            return;
        }
        // 监听Home
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // 显示广告主体
        loadAndShowAd();
    }

    @Override
    public void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        Logger.d(TAG, "onResume");
        super.onResume();
        if (homePressed) {
            homePressed = false;
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    public void onPause() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        Logger.d(TAG, "onPause");
        super.onPause();
        // Any pause not caused by an ad click, including Home or the recent apps screen, moves on
        // to the next Activity.
        if (!adClicked) {
            // 不是点击广告离开的，直接进入下一个页面
            finishWithNext();
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    @Override
    public void onBackPressed() {
        Logger.d(TAG, "onBackPressed");
        // Moves on before the default back handling finishes this Activity.
        finishWithNext();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");

        super.onDestroy();
        Logger.d(TAG, "onDestroy");
        // Registered in initViews only when a slot is set.
        if (slotId > 0) {
            unregisterReceiver(homeKeyReceiver);
        }
        if (adCard != null) {
            adCard.destroy();
        }
        // The cached ad is consumed here, so the slot must be preloaded again before its next
        // show.
        AdCacheManager.getInstance().clearAd(slotId);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    /**
     * 监听是否按了Home键
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String keyReason = "reason";
        String reasonHomeKey = "homekey";
        String reasonRecentApps = "recentapps";
        String reasonGesture = "fs_gesture";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(keyReason);
                // Short Home press, a full-screen gesture home and recent apps all set
                // homePressed.
                if (TextUtils.equals(reason, reasonHomeKey)) {
                    // 短按了Home
                    Logger.d(TAG, "Home pressed");
                    homePressed = true;
                } else if (reasonGesture.equalsIgnoreCase(reason)) {
                    // 全面屏手势回到桌面
                    Logger.d(TAG, "Home pressed");
                    homePressed = true;
                } else if (TextUtils.equals(reason, reasonRecentApps)) {
                    Logger.d(TAG, "Home long pressed");
                    homePressed = true;
                }
            }
        }
    };
    private void finishWithNext() {
        if (!resultDone) {
            Logger.d(TAG, "resultContinue");
            resultDone = true;
            if (nextActivity != null) {
                startActivity(new Intent(this, nextActivity));
                // Cleared after use, so a later instance does not start it again unless start sets
                // it anew.
                nextActivity = null;
            }
            finishTask();
        }

    }

    /**
     * 显示广告
     */
    private void loadAndShowAd() {
        final AdData adData = AdCacheManager.getInstance().getAdData(slotId);
        // With nothing cached, the Activity finishes without starting the next Activity.
        if (adData == null) {
            finishTask();
            return;
        }
        // The show is reported before the channel branches, so self-showing channels are counted
        // too.
        AdCacheManager.getInstance().reportShow(adData);
        // adData一定存在
        adData.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                if (adData == null) {
                    return;
                }
                adClicked = true;
            }

            @Override
            public void onAdClosed() {
                if (adData == null) {
                    return;
                }

                // After an ad click, adClicked stays true here, so closing the ad does not call
                // finishWithNext again; it is then reset.
                finishTask();
                if (!adClicked) {
                    finishWithNext();
                }
                adClicked = false;
            }

            @Override
            public void onError(AdError adError) {
            }

            @Override
            public void onAdLoaded(AdData adData) {

            }
        });

        // 这些渠道的广告自行展示，不需要广告卡片
        if (adData.getAdChannelType() == 16) {
            adData.registerViewForInteraction(null);
            finishTask();
            return;
        }

        if (adData.getAdChannelType() == 14) {
            adData.registerViewForInteraction(null);
            finishTask();
            return;
        }

        if (adData.getAdChannelType() == 17) {
            try {
                adData.registerViewForInteraction(null);
            } catch (NullPointerException e) {
                Logger.e(TAG, "show FB interstitial Ad Exception: ", e);
            }
            finishTask();
            return;
        }

        // The cast needs the factory to return an InterstitialCardView for SPLASHFULLSCREEN.
        adCard = (InterstitialCardView) AdCardFactory2.create(getApplicationContext(),
                WOADCardController.ADCardType.SPLASHFULLSCREEN, adData);
        setContentView(adCard);
        adCard.show();
        adCard.setDXClickListener(new Refreshable() {
            @Override
            public void refresh() {
                // 点击了广告
                adClicked = true;
                // adClicked is set first, so the onPause that follows does not treat this as
                // leaving without a click.
                finishWithNext();
                finishTask();
            }
        });

        adCard.setCloseViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Closing counts as leaving without a click and moves on to the next Activity.
                adClicked = false;
                finishWithNext();
                finishTask();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }
}
