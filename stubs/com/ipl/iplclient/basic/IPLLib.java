// Stand-in for the IPL client library's entry point: its active and period-status reports are logged, not sent.
package com.ipl.iplclient.basic;

import android.util.Log;

import com.ipl.iplclient.delegate.ISender;

public final class IPLLib {
    private static final String TAG = "IPLLib";

    private IPLLib() {}

    public static void reportActive(ISender.ActiveLevel level) {
        Log.i(TAG, "active " + level);
    }

    public static void tryReportPeriodStatus() {
        Log.i(TAG, "period status");
    }
}
