/*
 * Checks statistics logging and the signature tag under Robolectric, using ReceiversTest.logged to
 * look for a tag and a text in the log. One test resumes and pauses a screen. One swaps the
 * package signatures through the shadow package manager. One backdates install_time in the
 * app_flags preferences before running PeriodicTasks.onPeriod.
 */
package ad.grid;

import static ad.grid.ReceiversTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.text.format.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void screenSendsPageShowOnResumeAndBascWithItsTimeOnPause() {
        ActivityController<ScheduleListActivity> screen =
                Robolectric.buildActivity(ScheduleListActivity.class).setup();
        // The JSON prefix is left open so that one text matches both lines. page_show closes it,
        // while basc adds page_sh_t, whose value depends on elapsed time and is not checked.
        String page = "{\"page\":\"" + screen.get().getTag() + "\"";
        assertTrue(logged("StatsTracker", "page_show " + page + "}"));
        screen.pause();
        assertTrue(logged("StatsTracker", "basc " + page + ",\"page_sh_t\":"));
    }

    /** An unknown certificate is tagged with the first five characters of its hash, and the tag is kept. */
    @Test
    public void signTagOfAnUnknownCertificateIsItsHashPrefixAndCached() {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        assertEquals("4vwvq", SignatureChecker.getSignatureTag(app));

        info.signatures = new Signature[] {new Signature(new byte[] {4})};
        assertEquals("4vwvq", SignatureChecker.getSignatureTag(app));
    }

    @Test
    public void activeLevelGrowsWithTheDaysSinceInstallUpToSix() {
        AppFlags.setInstallInfoReported(true);
        // Two days since install give act3 and ten days give act6, the cap named by the test.
        setInstalledDaysAgo(2);
        PeriodicTasks.onPeriod(app);
        assertTrue(logged("StatsTracker", "class act3"));
        assertTrue(logged("IPLLib", "active LEVEL_3"));

        setInstalledDaysAgo(10);
        PeriodicTasks.onPeriod(app);
        assertTrue(logged("StatsTracker", "class act6"));
    }

    private void setInstalledDaysAgo(int days) {
        // The extra second puts install_time just past whole days. days is multiplied by a long
        // constant, so the product cannot overflow an int.
        app.getSharedPreferences("app_flags", Context.MODE_PRIVATE).edit()
                .putLong("install_time", System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS - 1000)
                .commit();
    }
}
