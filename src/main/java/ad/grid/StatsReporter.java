/*
 * Central reporting facade over a lazily created StatsTracker. Most sends also trigger an alive
 * report, throttled to at most once per hour. It maps active levels to tracker events and IPL
 * library calls, reports install referrer timing, and posts a delayed install info payload to a
 * background thread. EventBuilder gathers key/value pairs and sends them as one JSON event through
 * reportJson.
 */
package ad.grid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.xray.agent.XraySDK;
import com.ipl.iplclient.basic.IPLLib;
import com.ipl.iplclient.delegate.ISender;
import com.ipl.iplclient.info.GoogleAdIdHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter {
    private static final String TAG = "bfe";
    private static boolean DEBUG = false;
    /**
     * Created on first use by getTracker, with its mode set to 0 before any event goes through it.
     */
    private static StatsTracker sTracker;

    /**
     * Get tracker
     */
    private static StatsTracker getTracker() {
        if (sTracker == null) {
            sTracker = StatsTracker.getInstance(AppApplication.getInstance());
            sTracker.setMode(0);
        }

        return sTracker;
    }

    public static void reportAlive() {
        getTracker().reportAlive();
        if (DEBUG) {
            Logger.d(TAG, "report alive()");
        }
        try {
            // A failure in the Xray call is swallowed, so the tracker's alive report still counts.
            XraySDK.appLife();
        } catch (Exception e){
            if (DEBUG) {
                Logger.d(TAG, "report alive() error");
            }
        }
    }

    private static long lastAliveTime;

    /**
     * lastAliveTime starts at 0, so the first call always reports. Afterwards, for example, calls
     * at 1000 and 3601001 ms apart report twice, while a call 3599999 ms later does not. The
     * method is synchronized so two threads cannot both see the hour as elapsed.
     */
    public static synchronized void reportAliveIfHourPassed() {
        final long nowMillis = System.currentTimeMillis();
        if (nowMillis - lastAliveTime > 3600*1000) {
            reportAlive();
            // The time is recorded only after the report, and only when the hour had passed.
            lastAliveTime = nowMillis;
        }
    }

    public static void reportStart() {
        getTracker().reportStart();
        if (DEBUG) {
            Logger.d(TAG, "report start()");
        }
        reportAliveIfHourPassed();
    }

    public static void reportEvent(String key, String value) {
        getTracker().trackEvent(key, 0, 1, 4, value);
        if (DEBUG) {
            Logger.d(TAG, "key: " + key + ", value: " + value);
        }
        // Because of this call, reportEvent, reportJson and reportStart each may also send an
        // alive report.
        reportAliveIfHourPassed();
    }

    public static void reportJson(String key, JSONObject value) {
        if (DEBUG) {
            Logger.d(TAG, "key: " + key + ", json: " + value.toString());
        }
        getTracker().trackJson(key, 0, 1, 4, value);
        reportAliveIfHourPassed();
    }

    public static void reportActiveLevel(int level) {
        // Example: level 7 or 0 throws here, so the switch below always hits exactly one case.
        if (level < ReportKeys.ACTIVE_LEVEL_1 || level > ReportKeys.ACTIVE_LEVEL_6) {
            throw new IllegalArgumentException("Invalid active level (" + level + ")");
        }

        switch (level) {
            case ReportKeys.ACTIVE_LEVEL_1:
                // Each level sends its class event, then a start report, then the IPL library's
                // matching level, in that order.
                reportEvent(ReportKeys.CLASS_KEY, ReportKeys.ACTIVE_EVENT_1);
                reportStart();
                IPLLib.reportActive(ISender.ActiveLevel.LEVEL_1);
                break;
            case ReportKeys.ACTIVE_LEVEL_2:
                reportEvent(ReportKeys.CLASS_KEY, ReportKeys.ACTIVE_EVENT_2);
                reportStart();
                IPLLib.reportActive(ISender.ActiveLevel.LEVEL_2);
                break;
            case ReportKeys.ACTIVE_LEVEL_3:
                reportEvent(ReportKeys.CLASS_KEY, ReportKeys.ACTIVE_EVENT_3);
                reportStart();
                IPLLib.reportActive(ISender.ActiveLevel.LEVEL_3);
                break;
            case ReportKeys.ACTIVE_LEVEL_4:
                reportEvent(ReportKeys.CLASS_KEY, ReportKeys.ACTIVE_EVENT_4);
                reportStart();
                IPLLib.reportActive(ISender.ActiveLevel.LEVEL_4);
                break;
            case ReportKeys.ACTIVE_LEVEL_5:
                reportEvent(ReportKeys.CLASS_KEY, ReportKeys.ACTIVE_EVENT_5);
                reportStart();
                IPLLib.reportActive(ISender.ActiveLevel.LEVEL_5);
                break;
            case ReportKeys.ACTIVE_LEVEL_6:
                reportEvent(ReportKeys.CLASS_KEY, ReportKeys.ACTIVE_EVENT_6);
                reportStart();
                IPLLib.reportActive(ISender.ActiveLevel.LEVEL_6);
                break;
        }

        if (DEBUG) {
            Logger.d(TAG, "report Activite, key: class, level: " + level + ", value: 1");
        }
    }


    public static void reportInstallReferrer(Context context, String referrer) {

        final PackageManager pm = context.getPackageManager();
        long nowTime = System.currentTimeMillis();
        // Stays -1 when package info is unavailable, which makes the delta below now plus 1.
        long installedTime = -1;
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            installedTime = info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
        }


        JSONObject json = new JSONObject();
        try {
            json.put(ReportKeys.REFERRER, referrer);
            json.put(ReportKeys.REFERRER_TIME, nowTime);
            // Example: installed at 1000 and referrer received at 61000 gives 60000.
            json.put(ReportKeys.REFERRER_TIME_DELTA, nowTime - installedTime);
            StatsReporter.reportJson(ReportKeys.INSTALL_REFERRER_EVENT, json);

        } catch (JSONException e) {
        }
    }

    public static void reportInstallInfo(final Context context) {
        String ref = AppFlags.getReferrer();
        long nowTime = System.currentTimeMillis();
        long installTime = AppFlags.getInstallTime();

        // without a referrer, wait until the install is WAIT_MILLIS old
        int delay = 0;
        // Example: no referrer and an install 20000 ms old gives a delay of 67000 from now. With a
        // referrer, or an install at least 67000 ms old, the payload is built at once.
        if (TextUtils.isEmpty(ref) && (nowTime - installTime < ReportKeys.WAIT_MILLIS)) {
            delay = ReportKeys.WAIT_MILLIS;
        }

        ThreadUtils.postInBackground(new Runnable() {
            @Override
            public void run() {
                int deepLinkRetryTime = AppFlags.getDeepLinkRetryCount();
                // With more than 3 deep link retries, for example 4, nothing is sent and the
                // reported flag stays unset.
                if (deepLinkRetryTime > 3) {
                    return;
                }


                // get signtag from app instance
                String signTag = SignatureChecker.getSignatureTag(context);
                // An empty string keeps the key in the payload; org.json's put with a null value
                // removes the key instead.
                if (signTag == null) signTag = "";


                // google advertising id
                String gaId = GoogleAdIdHelper.getAdId(context);

                String deepLink = AppFlags.getDeepLink();
                // The referrer is read again at run time, so one that arrived during the delay is
                // included.
                String referrer = AppFlags.getReferrer();


                try {
                    JSONObject json = new JSONObject();
                    json.put(ReportKeys.INSTALL_INFO_INSTALL_TIME, installTime);
                    json.put(ReportKeys.INSTALL_INFO_SIGN, signTag);
                    json.put(ReportKeys.INSTALL_INFO_LC, LocaleHelper.getLocaleCode(context));
                    json.put(ReportKeys.INSTALL_INFO_REFFER, referrer != null ? referrer : "");

                    // A null deep link removes this key rather than storing null.
                    json.put(ReportKeys.INSTALL_INFO_DEEP_LINK, deepLink);
                    json.put(ReportKeys.INSTALL_INFO_DEEP_LINK_TIME, AppFlags.getDeepLinkTime());
                    json.put(ReportKeys.INSTALL_INFO_DEEP_LINK_RETRY_TIME, deepLinkRetryTime);

                    json.put(ReportKeys.INSTALL_INFO_AID, AdIdUtil.getAndroidId(context));
                    json.put(ReportKeys.GAID, gaId);
                    // installer package
                    String installer = PackageUtils.getInstallerPackageName(context,
                            context.getPackageName());
                    json.put(ReportKeys.INSTALL_INFO_INSTALLER,
                            installer != null ? installer : "");

                    StatsReporter.reportJson(ReportKeys.INSTALL_INFO_EVENT, json);

                } catch (JSONException e) {
                }
                // Runs after the try block, so the flag is set whether or not the JSON was built
                // and sent.
                AppFlags.setInstallInfoReported(true);

            }
        }, delay);

    }


    public static EventBuilder newEvent() {
        return new EventBuilder();
    }

    public static class EventBuilder {

        /**
         * send does not clear this object, so a second send repeats the same data; a put rejected
         * by org.json is silently skipped.
         */
        private JSONObject data;

        public EventBuilder() {
            data = new JSONObject();
        }

        public EventBuilder put(String key, Object value) {
            try {
                data.put(key, value);
            } catch (JSONException e) {
            }
            // Returning the builder allows the chained put().send() style used by PeriodReceiver.
            return this;
        }

        public void send(String eventName) {
            reportJson(eventName, data);
        }
    }
}
