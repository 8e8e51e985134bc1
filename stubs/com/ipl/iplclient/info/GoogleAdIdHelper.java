// Stand-in for the IPL client library's Google advertising id lookup: without Play services, a random id kept per install.
package com.ipl.iplclient.info;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GoogleAdIdHelper {
    private static final String PREFS_NAME = "ipl_ad_id";
    private static final String KEY_AD_ID = "gaid";

    private GoogleAdIdHelper() {}

    public static synchronized String getAdId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String adId = prefs.getString(KEY_AD_ID, null);
        if (adId == null) {
            adId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_AD_ID, adId).apply();
        }
        return adId;
    }
}
