// Stand-in for the IPL client library's install referrer receiver: it logs each broadcast it is handed.
package com.ipl.iplclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {
    private static final String TAG = "IPLLib";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "received " + intent.getAction() + " referrer " + intent.getStringExtra("referrer"));
    }
}
