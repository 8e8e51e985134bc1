/*
 * Handles install referrer broadcasts. Each broadcast is first handed to the IPL library's own
 * receiver. Then, for the Play install referrer action with a non-empty referrer, the referrer is
 * stored, reported with its timing and classified as organic or not, and the application is
 * notified that the referrer is ready.
 */
package ad.grid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ipl.iplclient.receiver.InstallReferrerReceiver;

public class InstallReceiver extends BroadcastReceiver {

    private static final String TAG = "InstallReceiver";
    private static final String INSTALL_REFERRER_ACTION = "com.android.vending.INSTALL_REFERRER";
    private static final String EXTRA_REFERRER = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // forward to the IPL library's install referrer receiver
        InstallReferrerReceiver thirdPackagesReceivers = new InstallReferrerReceiver();
        // This call runs for every action the receiver gets, before the action check below, so the
        // library sees broadcasts this class ignores.
        thirdPackagesReceivers.onReceive(context, intent);

        // own handling of the install referrer
        if (action != null && action.equals(INSTALL_REFERRER_ACTION)) {
            String ref = intent.getStringExtra(EXTRA_REFERRER);
            if (!TextUtils.isEmpty(ref)) {
                // report values
                AppFlags.setReferrer(ref);
                // The referrer is saved to AppFlags before reporting, so later install info
                // reports read the same value.
                StatsReporter.reportInstallReferrer(context, ref);

                // store organic state and notify the application
                if (TextUtils.isEmpty(ref) || ref.contains("organic")) {
                    // A referrer containing "organic" anywhere in its text marks the install
                    // organic; any other non-empty referrer marks it non-organic.
                    AppFlags.setOrganic(true);
                } else {
                    AppFlags.setOrganic(false);
                }
                // Runs after the organic flag is written, so the application sees the updated
                // state when notified.
                AppApplication.getInstance().onInstallReferrerReady();
            }
        }
    }
}
