// Stand-in for the Xray monitoring SDK: app-life and exception reports go to the log only.
package com.baidu.xray.agent;

import android.util.Log;

public final class XraySDK {
    private XraySDK() {}

    public static void appLife() {
        Log.d("XraySDK", "appLife");
    }

    public static void uploadException(Throwable e) {
        Log.w("XraySDK", "uploadException", e);
    }
}
