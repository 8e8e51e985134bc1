/*
 * An Application subclass that sets up the app's shared state once per process, in a fixed order,
 * and exposes itself through a static getter.
 */
package ad.grid;

import android.app.Application;
import android.content.Intent;

public class AppApplication extends Application {
    private static AppApplication sInstance;
    private volatile boolean mInitialized;

    public static AppApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the AppFlags calls, because their no-argument prefs() reads this
        // instance.
        sInstance = this;
        AppFlags.setStartTime(System.currentTimeMillis());
        // The first read stores the first start as the install time.
        AppFlags.getInstallTime();
        Database.init(this);
        CourseRepository.load(this);
        AdLoader.init(AdConfig.create(this).buildAdConfigJson());
        ListenerRegistry.registerAll();
        // Set only after every step above, and volatile, so a thread that reads true also sees the
        // finished setup.
        mInitialized = true;
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(new Intent(ReportKeys.PERIOD_ACTION).setPackage(getPackageName()));
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * InstallReceiver calls this once the referrer and the organic flag are stored: the install
     * info goes out with them, unless it already has.
     */
    public void onInstallReferrerReady() {
        if (!AppFlags.isInstallInfoReported()) {
            StatsReporter.reportInstallInfo(this);
        }
    }
}
