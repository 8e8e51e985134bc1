/*
 * Robolectric tests of the install-referrer receiver and the start's periodic broadcast. Results
 * are checked through messages logged under the StatsTracker, IPLLib and PeriodReceiver tags.
 * Reports made on a background thread are awaited by polling the real clock, while main-looper
 * work is driven by idling the paused looper.
 */
package ad.grid;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * The test application is cast to AppApplication so private fields such as mInitialized can be
     * set by reflection.
     */
    private final AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();

    /** The messages logged under tag: the stats tracker's and the IPL library's stand-ins log each report. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static boolean logged(String tag, String start) {
        for (String msg : logs(tag)) {
            if (msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /** Waits for a report that the background thread sends. */
    static void awaitLogged(String tag, String start) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about 5 s, then asserts, so a report that never
        // arrives fails the test.
        for (int i = 0; i < 100 && !logged(tag, start); i++) {
            Thread.sleep(50);
        }
        assertTrue(logged(tag, start));
    }

    private void sendReferrer(String referrer) {
        // The broadcast is limited to this package, and the idle lets the receiver run on the main
        // looper.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void referrerIsStoredWithItsOrganicStateAndReported() throws Exception {
        // A utm_source referrer is stored and marks the install not organic.
        sendReferrer("utm_source=ads");
        assertEquals("utm_source=ads", AppFlags.getReferrer());
        assertFalse(AppFlags.isOrganic());
        assertTrue(logged("StatsTracker", "install_referrer {\"r\":\"utm_source=ads\""));
        assertTrue(logged("IPLLib", "received com.android.vending.INSTALL_REFERRER referrer utm_source=ads"));
        // The application, told of the referrer, sends the install info with it.
        awaitLogged("StatsTracker", "install_info");
        assertTrue(logs("StatsTracker").toString().contains("\"referrer\":\"utm_source=ads\""));

        // A referrer with utm_medium=organic flips the organic flag to true.
        sendReferrer("utm_medium=organic");
        assertTrue(AppFlags.isOrganic());
    }

    @Test
    public void emptyReferrerAndOtherActionsOnlyReachTheLibraryReceiver() {
        // Organic is forced false first, so the later assertFalse proves that an empty referrer
        // left it unchanged.
        AppFlags.setOrganic(false);
        sendReferrer("");
        // An unrelated action is delivered straight to onReceive.
        new InstallReceiver().onReceive(app, new Intent("other.ACTION"));
        assertNull(AppFlags.getReferrer());
        assertFalse(AppFlags.isOrganic());
        assertFalse(logged("StatsTracker", "install_referrer"));
        // The library receiver logs both deliveries, 2 messages in all, while the referrer stays
        // null.
        assertEquals(2, logs("IPLLib").size());
    }

    /** The start's PERIOD_ACTION is sent again every 5000 ms until the application is initialized, then reports. */
    @Test
    public void startBroadcastIsResentUntilInitializedThenReports() throws Exception {
        // Clearing mInitialized makes the application look uninitialized, which keeps the periodic
        // broadcast being resent.
        Field initialized = AppApplication.class.getDeclaredField("mInitialized");
        initialized.setAccessible(true);
        initialized.setBoolean(app, false);
        // The app's code reads the real clock: a start WAIT_MILLIS ago and a referrer leave no wait but the 5000 ms.
        AppFlags.setStartTime(System.currentTimeMillis() - ReportKeys.WAIT_MILLIS);
        AppFlags.setReferrer("utm_source=ads");
        ShadowLooper main = shadowOf(Looper.getMainLooper());

        // After 5000 ms PeriodReceiver has logged once; after 10000 ms more it has logged twice.
        main.idleFor(5000, MILLISECONDS);
        assertEquals(1, logs("PeriodReceiver").size());
        main.idleFor(10000, MILLISECONDS);
        assertEquals(2, logs("PeriodReceiver").size());
        // The newest broadcast is the explicit PERIOD_ACTION to PeriodReceiver, and no cds_status
        // report is made while uninitialized.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent resent = sent.get(sent.size() - 1);
        assertEquals(ReportKeys.PERIOD_ACTION, resent.getAction());
        assertEquals(PeriodReceiver.class.getName(), resent.getComponent().getClassName());
        assertFalse(logged("StatsTracker", "cds_status"));

        // Once the flag is set, the next 10000 ms must produce the status reports and the IPLLib
        // period and active messages.
        initialized.setBoolean(app, true);
        main.idleFor(10000, MILLISECONDS);
        assertTrue(logged("StatsTracker", "alive"));
        assertTrue(logged("StatsTracker", "cds_status"));
        assertTrue(logged("StatsTracker", "iious iiiou"));
        assertTrue(logged("StatsTracker", "installer "));
        assertTrue(logged("StatsTracker", "wo_vs {\"sw\""));
        assertTrue(logged("StatsTracker", "class act1"));
        assertTrue(logs("IPLLib").contains("period status"));
        assertTrue(logs("IPLLib").contains("active LEVEL_1"));
        // The background task sets the flag just after its report, so the flag is awaited.
        for (int i = 0; i < 100 && !AppFlags.isInstallInfoReported(); i++) {
            Thread.sleep(50);
        }
        assertTrue(AppFlags.isInstallInfoReported());
        assertTrue(logged("StatsTracker", "install_info"));
    }
}
