/*
 * Robolectric tests of the five-star rating prompt and the hint screen shown over the store.
 * Whether the prompt shows depends on static workout seconds in TrainingActivity, rate and prompt
 * configs applied through RatingSettings, a shown count, a minimum spacing between shows and the
 * rated flag. The dialog buttons mark the app rated and open either the store or mail.
 * HomeKeyHintActivity.pendingShow carries a store click over to the host's stop, which starts the
 * hint. Both statics outlive a test, so reset clears them first.
 */
package ad.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.abs.packs.workout.fit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    /**
     * One hour in milliseconds, 3,600,000, used to place the last show 23, 24 and 48 hours back.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private static final RatingSettings.RatingFrequency USUALLY = RatingSettings.RatingFrequency.USUALLY;
    private static final RatingSettings.RatingFrequency RADICAL = RatingSettings.RatingFrequency.VERY_RADICAL;

    @Before
    public void reset() {
        // countdownSeconds is the workout length that shouldShow compares with getRequiredSeconds.
        TrainingActivity.countdownSeconds = 0;
        HomeKeyHintActivity.pendingShow = false;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static FiveStarDialog latestDialog() {
        return (FiveStarDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void resultScreenAsksForARatingAfterALongEnoughWorkout() {
        // One second short of the required length gives no dialog; exactly the required length
        // shows one.
        TrainingActivity.countdownSeconds = RatingSettings.getRequiredSeconds() - 1;
        Robolectric.buildActivity(ShareActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        TrainingActivity.countdownSeconds = RatingSettings.getRequiredSeconds();
        Robolectric.buildActivity(ShareActivity.class).setup();
        assertTrue(latestDialog().isShowing());
        assertEquals(1, RatingSettings.getShownCount());
        assertTrue(ShadowLog.getLogsForTag("StatsTracker").stream().anyMatch(l -> l.msg.equals("rcsk rcs")));

        // Right after a show the interval holds the next result screen back.
        Robolectric.buildActivity(ShareActivity.class).setup();
        // Only one dialog has been shown in total, because the third result screen is held back by
        // the interval.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void eachFrequencyHasItsOwnCondition() {
        TrainingActivity.countdownSeconds = 10_000;
        // A pending trigger alone does not satisfy VERY_RADICAL.
        RatingSettings.setPendingTrigger(1);
        assertFalse(FiveStarDialog.shouldShow(RADICAL));

        // With frequency 1 and an empty prompt config, neither frequency shows.
        RatingSettings.applyRateConfig("{\"frequency\":1}");
        RatingSettings.applyPromptConfig("");
        assertFalse(FiveStarDialog.shouldShow(USUALLY));
        assertFalse(FiveStarDialog.shouldShow(RADICAL));

        // The trigger in the prompt config lets VERY_RADICAL show, and that show consumes the
        // pending trigger.
        RatingSettings.applyPromptConfig("{\"trigger\":1}");
        assertTrue(FiveStarDialog.shouldShow(RADICAL));
        assertFalse(RatingSettings.hasPendingTrigger());

        // Even with a trigger and no recent show, a rated app never gets the prompt.
        RatingSettings.applyPromptConfig("{\"trigger\":1}");
        RatingSettings.setLastShownTime(0);
        RatingSettings.setRated(true);
        assertFalse(FiveStarDialog.shouldShow(RADICAL));
    }

    @Test
    public void showsAreCappedAndSpacedByTheInterval() {
        // The interval is in hours, as the 23 and 24 hour checks show. max_count 2 caps the shows:
        // the first passes, an immediate second fails on spacing, 23 hours fails and 24 hours
        // passes.
        RatingSettings.applyRateConfig("{\"seconds\":30,\"max_count\":2,\"interval\":24}");
        TrainingActivity.countdownSeconds = 30;
        assertTrue(FiveStarDialog.shouldShow(USUALLY));
        assertFalse(FiveStarDialog.shouldShow(USUALLY));

        RatingSettings.setLastShownTime(System.currentTimeMillis() - 23 * HOUR);
        assertFalse(FiveStarDialog.shouldShow(USUALLY));
        RatingSettings.setLastShownTime(System.currentTimeMillis() - 24 * HOUR);
        assertTrue(FiveStarDialog.shouldShow(USUALLY));
        assertEquals(2, RatingSettings.getShownCount());

        // With two shows made, even 48 hours of spacing fails because the count cap is reached.
        RatingSettings.setLastShownTime(System.currentTimeMillis() - 48 * HOUR);
        assertFalse(FiveStarDialog.shouldShow(USUALLY));
    }

    @Test
    public void starsAndButtonsMarkRatedAndOpenStoreOrFeedback() {
        ShareActivity host = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // Feedback ids must open a chooser wrapping a mailto SENDTO intent; store ids must open
        // ACTION_VIEW on the store details URI of this package and leave a hint pending.
        int[] feedback = {R.id.ej, R.id.ek, R.id.el, R.id.km};
        int[] store = {R.id.em, R.id.en, R.id.b9};
        for (int[] ids : new int[][]{feedback, store}) {
            for (int id : ids) {
                // The rated flag is cleared before each click, so each isRated assertion proves
                // that this click set it.
                RatingSettings.setRated(false);
                FiveStarDialog dialog = new FiveStarDialog(host);
                dialog.showRatePrompt(host);
                dialog.findViewById(id).performClick();

                Intent started = shadowOf(host).getNextStartedActivity();
                assertTrue(RatingSettings.isRated());
                assertFalse(dialog.isShowing());
                if (ids == store) {
                    assertEquals(Intent.ACTION_VIEW, started.getAction());
                    assertEquals("market://details?id=" + host.getPackageName(), started.getDataString());
                    assertTrue(HomeKeyHintActivity.pendingShow);
                } else {
                    Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
                    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
                    assertEquals("mailto:" + host.getString(R.string.feedback_email), mail.getDataString());
                }
            }
        }
        // Across all clicks, reports with dt 2 and dt 1 must both appear; which button group sends
        // which is not asserted.
        assertTrue(ShadowLog.getLogsForTag("StatsTracker").stream().anyMatch(l -> l.msg.equals("rcck {\"dt\":2}")));
        assertTrue(ShadowLog.getLogsForTag("StatsTracker").stream().anyMatch(l -> l.msg.equals("rcck {\"dt\":1}")));

        RatingSettings.setRated(false);
        FiveStarDialog dialog = new FiveStarDialog(host);
        dialog.showRatePrompt(host);
        // R.id.ei closes the dialog without marking rated and without starting anything.
        dialog.findViewById(R.id.ei).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(RatingSettings.isRated());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void missingStoreToastsAndLeavesNoHintPending() {
        ShareActivity host = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
        // store click takes its failure path: toast R.string.a1, rated still set, no hint pending.
        shadowOf(AppApplication.getInstance()).checkActivities(true);
        FiveStarDialog dialog = new FiveStarDialog(host);
        dialog.showRatePrompt(host);
        dialog.findViewById(R.id.b9).performClick();
        assertEquals(host.getString(R.string.a1), ShadowToast.getTextOfLatestToast());
        assertTrue(RatingSettings.isRated());
        assertFalse(HomeKeyHintActivity.pendingShow);
    }

    @Test
    public void hintShowsOverTheStoreOnOppoAndGoesOnATouch() {
        TrainingActivity.countdownSeconds = RatingSettings.getRequiredSeconds();
        ActivityController<ShareActivity> result = Robolectric.buildActivity(ShareActivity.class).setup();
        latestDialog().findViewById(R.id.en).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(result.get()).getNextStartedActivity().getAction());

        // With this manufacturer value, stopping the host starts nothing even though a store click
        // left the hint pending.
        ShadowBuild.setManufacturer("other");
        result.pause().stop();
        assertNull(shadowOf(result.get()).getNextStartedActivity());

        // With the second manufacturer value, a new stop starts HomeKeyHintActivity without
        // history and clears the pending flag.
        ShadowBuild.setManufacturer("oppo");
        result.restart().resume().pause().stop();
        Intent hint = shadowOf(result.get()).getNextStartedActivity();
        assertEquals(HomeKeyHintActivity.class.getName(), hint.getComponent().getClassName());
        assertTrue((hint.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        assertFalse(HomeKeyHintActivity.pendingShow);

        HomeKeyHintActivity activity = Robolectric.buildActivity(HomeKeyHintActivity.class, hint).setup().get();
        // The hint survives 1000 ms untouched; a single ACTION_DOWN then finishes it.
        idle(1000);
        assertFalse(activity.isFinishing());
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hintGoesOnTheHomeKeyOrItsTimeout() {
        HomeKeyHintActivity activity = Robolectric.buildActivity(HomeKeyHintActivity.class).setup().get();
        idle(400);
        // A close-system-dialogs broadcast with reason recentapps must not finish the hint; only
        // reason homekey does.
        Intent close = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps");
        AppApplication.getInstance().sendBroadcast(close);
        idle(0);
        assertFalse(activity.isFinishing());

        AppApplication.getInstance().sendBroadcast(close.putExtra("reason", "homekey"));
        idle(0);
        assertTrue(activity.isFinishing());

        HomeKeyHintActivity idleHint = Robolectric.buildActivity(HomeKeyHintActivity.class).setup().get();
        // A hint left alone finishes exactly 4400 ms after setup: still open at 4399, finishing at
        // 4400.
        idle(4399);
        assertFalse(idleHint.isFinishing());
        idle(1);
        assertTrue(idleHint.isFinishing());
    }
}
