/*
 * Runs the periodic report when the period broadcast arrives. The work is posted to the UI thread
 * after the remaining startup wait, and that delay is raised to at least five seconds while the
 * application is not yet initialized. If the application is still uninitialized when the task
 * runs, the receiver resends the period broadcast to itself five seconds later, so the cycle
 * repeats until initialization completes. Once initialized, it sends the alive, signature,
 * channel, organic, installer, IPL and switch reports, then hands off to PeriodicTasks.
 */
package ad.grid;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ipl.iplclient.basic.IPLLib;

public class PeriodReceiver extends BroadcastReceiver {

    private static final String TAG = "PeriodReceiver";
    /**
     * Serves both as the minimum first delay before initialization and as the retry interval for
     * the resent broadcast.
     */
    private static final int MIN_DELAY_MILLIS = 5000;

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        if (ReportKeys.PERIOD_ACTION.equals(action)) {
            // Example: 60000 ms into the 67000 ms window gives 7000, which stays as is. After the
            // window the value is 0, which becomes 5000 if the application is not initialized yet.
            int delay = (int) ChannelUtils.getRemainingWaitMillis();
            if (!AppApplication.getInstance().isInitialized() && (delay < MIN_DELAY_MILLIS)) {
                delay = MIN_DELAY_MILLIS;
            }

            // report periodic stats, or resend the broadcast later if the app is not initialized yet
            ThreadUtils.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Initialization is checked again here because it may have completed, or not,
                    // during the delay.
                    if (!AppApplication.getInstance().isInitialized()) {
                        Logger.w(TAG, "Application not initialized");
                        ThreadUtils.postOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent periodIntent = new Intent(ReportKeys.PERIOD_ACTION);
                                ComponentName component =
                                        new ComponentName(context.getPackageName(), PeriodReceiver.class.getCanonicalName());
                                // The explicit component, built from the package name and this
                                // class's name, delivers the resent broadcast to this receiver
                                // only.
                                periodIntent.setComponent(component);
                                context.sendBroadcast(periodIntent);
                            }
                        }, MIN_DELAY_MILLIS);
                        // Returning here means no report in this block is sent before
                        // initialization.
                        return;
                    }

                    StatsReporter.reportAlive();

                    // report sign every time.
                    reportSign();

                    // report channel values every time.
                    ChannelUtils.reportChannelStatus(context);

                    // report organic state
                    StatsReporter.reportEvent(ReportKeys.ORGANIC_STATE_IOU,
                            AppFlags.isOrganic() ? ReportKeys.ORGANIC_STATE_IIIOU : ReportKeys.ORGANIC_STATE_IIINOU);
                    // report installer package
                    String installer = PackageUtils.getInstallerPackageName(AppApplication.getInstance(),
                            AppApplication.getInstance().getPackageName());
                    StatsReporter.reportEvent(ReportKeys.INSTALL_INFO_INSTALLER,
                            installer != null ? installer : "");

                    // period status report of the IPL library
                    IPLLib.tryReportPeriodStatus();

                    StatsReporter.newEvent()
                            .put(ReportKeys.SW, DeviceFlags.getSwitchValue())
                            .send(ReportKeys.WORKOUT_VS);

                    // Periodic tasks run only after all reports above have been queued.
                    PeriodicTasks.onPeriod(context);

                }
            }, delay);

        }
    }

    /**
     * Sends nothing when no signature tag can be computed, as happens when package info or
     * signatures are unavailable.
     */
    private static void reportSign() {
        final String signTag = SignatureChecker.getSignatureTag(AppApplication.getInstance());
        if (null != signTag) {
            StatsReporter.reportEvent("sign", signTag);
        }
    }
}
