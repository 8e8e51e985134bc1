// Stand-in for the Mobula report SDK's licence manager: it holds no licence, so it always answers unlicensed.
package com.baidu.mobula.reportsdk;

import android.content.Context;

public final class MobulaLicenseManager {
    private static MobulaLicenseManager sInstance;

    private MobulaLicenseManager() {}

    public static synchronized MobulaLicenseManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MobulaLicenseManager();
        }
        return sInstance;
    }

    /**
     * The licence this app holds: none, so null.
     */
    public String getLicense() {
        return null;
    }
}
