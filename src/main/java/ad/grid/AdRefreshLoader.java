/*
 * Runs a repeating refresh loop for one slot inside a host AdBanner. Each run of refreshTask goes
 * through the host view's message queue. It shows the cached ad when the show condition allows. If
 * the host is still empty, it adds a fallback card once. While the host is visible and refresh is
 * on, it preloads the next ad and reschedules itself. Call the builder-style setters before
 * attach, which stores the host and posts the first run. hostView must be set before resume, pause
 * or the owning Activity's resume and pause events, because these post or remove the task on it
 * directly.
 */
package ad.grid;

import android.app.Activity;
import android.app.Application;

/**
 * 广告刷新控制器<br>
 * 按设置的间隔在宿主view中刷新展示广告
 */
public class AdRefreshLoader {

    /**
     * Posting makes the task run on the view's thread. Each run starts by removing every pending
     * copy, so repeated resume calls do not stack parallel loops.
     */
    public void resume() {
        hostView.post(refreshTask);
    }

    /**
     * Gate checked on every refresh tick; a null condition is treated as met.
     */
    interface LoadCondition {
        boolean isMet();
    }


    private static final String TAG = "bcs";

    private Application application;
    private Activity mActivity;
    private LoadCondition loadCondition;
    private LoadCondition showCondition;
    private AdBanner hostView;
    private boolean refreshEnabled; // 刷新开关
    private long refreshInterval;   // 刷新间隔(毫秒)
    private int slotId;
    private int fallbackSlotId;

    /**
     * Set after the fallback card is added, so each loader adds the fallback at most once.
     */
    private boolean fallbackLoaded; // 是否已经展示备用广告

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // removeCallbacks drops every queued copy of this task, so after this run only the
            // delay posted at its end stays pending.
            hostView.removeCallbacks(refreshTask);
            if (showCondition == null || showCondition.isMet()) {
                // 展示缓存的广告
                addAdToHost();
                // The slot's cache entry is cleared after it has been shown, so the next tick
                // shows only what the following preload brings.
                AdCacheManager.getInstance().clearAd(slotId);
            }
            // If the host still holds no ad views after the step above, the fallback card fills
            // it.
            if (hostView.getCount() == 0) {
                showFallbackAd();
            }
            // This is the only place the task is rescheduled. If the host is hidden, refresh is
            // off or the interval is zero or less, the loop stops until resume or an Activity
            // resume posts it again.
            if (hostView.isShown() && refreshEnabled && refreshInterval > 0) {
                // hostView可见且开启了刷新
                if (loadCondition == null || loadCondition.isMet()) {
                    // Preloads for the next tick. With an interval of 5000, the ad loaded now is
                    // shown about 5 s later, by the run posted below.
                    loadAd();
                }

                // 定时重复执行
                hostView.postDelayed(refreshTask, refreshInterval);
            }
        }
    };

    public static AdRefreshLoader create(Activity activity, int slotId, int fallbackSlotId) {
        return new AdRefreshLoader(activity, slotId, fallbackSlotId);
    }

    private AdRefreshLoader(Activity activity, int slotId, int fallbackSlotId) {
        this.application = AppApplication.getInstance();

        this.slotId = slotId;
        this.fallbackSlotId = fallbackSlotId;
        this.mActivity = activity;
        this.fallbackLoaded = false;

        // 跟随Activity生命周期暂停/恢复刷新
        if (mActivity != null) {
            // Each callback compares against mActivity, so only this loader's own Activity pauses
            // or resumes the loop. On destroy, the callback unregisters itself and release clears
            // the cache entry.
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity != null && activity.equals(mActivity)) {
                        hostView.post(refreshTask);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity != null && activity.equals(mActivity)) {
                        hostView.removeCallbacks(refreshTask);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activity != null && activity.equals(mActivity)) {
                        application.unregisterActivityLifecycleCallbacks(this);
                        release();
                    }
                }
            });
        }
    }

    // 设置加载条件
    public AdRefreshLoader setLoadCondition(LoadCondition loadCondition) {
        this.loadCondition = loadCondition;
        return this;
    }

    // 设置显示条件
    public AdRefreshLoader setShowCondition(LoadCondition showCondition) {
        this.showCondition = showCondition;
        return this;
    }

    // 设置刷新参数
    public AdRefreshLoader setRefresh(boolean enabled, long interval) {
        this.refreshEnabled = enabled;
        this.refreshInterval = interval;
        return this;
    }

    //绑定宿主view(并开始执行)
    public void attach(AdBanner hostView) {
        this.hostView = hostView;
        // resume posts the first tick, so conditions and refresh settings must already be set to
        // affect it.
        resume();
    }

    public void pause() {
        hostView.removeCallbacks(refreshTask);
    }

    // 预加载广告
    private void loadAd() {
        AdCacheManager.getInstance().preload(slotId);
    }

    // 显示广告并回报展示
    private void addAdToHost() {
        AdData adData = AdCacheManager.getInstance().getAdData(slotId);
        AdBaseView view = AdViewFactory.create(application, slotId, adData);
        hostView.addAdView(view);
        AdCacheManager.getInstance().reportShow(adData);
    }

    // 显示备用广告(只显示一次)
    private void showFallbackAd() {
        if (fallbackLoaded) {
            return;
        }

        // The fallback is built from fallbackSlotId through the card factory and the default view
        // builder, not from cached AdData.
        AdBundle card = AdCardFactory.createCard(fallbackSlotId);
        AdBaseView view = AdViewFactory.createDefault(application, card);
        hostView.addAdView(view);
        fallbackLoaded = true;
    }

    private void release() {
        AdCacheManager.getInstance().clearAd(slotId);

        // After the Activity reference is cleared, later lifecycle events no longer match
        // mActivity.
        mActivity = null;
    }
}
