package ad.grid;

import android.app.Application;

public class AppApplication extends Application {
    private static AppApplication sInstance;
    private volatile boolean mInitialized;

    public static AppApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mInitialized = true;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void onInstallReferrerReady() {
    }
}
