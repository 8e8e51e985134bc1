/*
 * Walks the workout screens under Robolectric: the course day list, action detail, training,
 * progress between actions, rest day and share. start builds any of them from pairs of extra names
 * and Integer values. The tests then read views, follow started intents or feed results back
 * through the shadow activity. Course progress is read from CourseRepository and totals from
 * Database. Time moves forward only through idle, which runs the main looper's delayed tasks.
 */
package ad.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.abs.packs.workout.fit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

    /**
     * Extra names used by the detail, training and progress screens, all taken from
     * ActionDetailActivity.
     */
    private static final String COURSE = ActionDetailActivity.EXTRA_COURSE_INDEX;
    private static final String DAY = ActionDetailActivity.EXTRA_DAY;
    private static final String INDEX = ActionDetailActivity.EXTRA_ACTION_INDEX;
    private static final String COUNT = ActionDetailActivity.EXTRA_ACTION_COUNT;

    /**
     * Advances the paused main looper by the given number of seconds, running every task that
     * falls due in that span.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * extras alternate between name and Integer value. An odd count throws
     * ArrayIndexOutOfBoundsException, and a non-Integer value throws ClassCastException.
     */
    private static <T extends Activity> T start(Class<T> type, Object... extras) {
        Intent intent = new Intent(AppApplication.getInstance(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String opened(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void courseDayListsItsActionsAndStartsAtTheCurrentOne() {
        // Marking two actions of course 0, day 1 as done makes the day start at index 2 later on.
        CourseRepository.getDay(0, 1).setDone(2);
        CourseActivity activity = start(CourseActivity.class,
                CourseActivity.EXTRA_COURSE_INDEX, 0, CourseActivity.EXTRA_DAY, 1);
        RecyclerView list = activity.findViewById(R.id.a7);
        assertEquals(5, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        View timed = list.getLayoutManager().findViewByPosition(1);
        // A counted action shows its repetitions; a timed one shows its seconds followed by a
        // double quote.
        assertEquals("x 10", ((TextView) first.findViewById(R.id.p)).getText().toString());
        assertEquals("Plank", ((TextView) timed.findViewById(R.id.a2)).getText().toString());
        assertEquals("21\"", ((TextView) timed.findViewById(R.id.p)).getText().toString());
        // f6 is shown on the timed row and hidden on the counted row at position 2.
        assertEquals(View.VISIBLE, timed.findViewById(R.id.f6).getVisibility());
        assertEquals(View.GONE, list.getLayoutManager().findViewByPosition(2).findViewById(R.id.f6).getVisibility());
        // The adapter gives the frames no context: the row's own loads them.
        assertNotNull(((CountdownView) timed.findViewById(R.id.v)).getDrawable());

        // Tapping a row opens the detail for that index only, and no action count is passed.
        timed.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActionDetailActivity.class.getName(), opened(detail));
        assertEquals(1, detail.getIntExtra(INDEX, -1));
        assertFalse(detail.hasExtra(COUNT));

        // jc starts training at the first undone index, 2, with the day's count of 4.
        activity.findViewById(R.id.jc).performClick();
        Intent training = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), opened(training));
        assertEquals(2, training.getIntExtra(INDEX, -1));
        assertEquals(4, training.getIntExtra(COUNT, -1));
    }

    @Test
    public void screensCloseOnMissingOrZeroExtras() {
        // Day 0 closes the course screen.
        assertTrue(start(CourseActivity.class, CourseActivity.EXTRA_COURSE_INDEX, 0, CourseActivity.EXTRA_DAY, 0).isFinishing());
        // No action index is passed.
        assertTrue(start(ActionDetailActivity.class, COURSE, 0, DAY, 1).isFinishing());
        // No course index is passed.
        assertTrue(start(TrainingActivity.class, DAY, 1, INDEX, 0).isFinishing());
        // Index 4 is past the end of a day whose four actions are numbered 0 to 3.
        assertTrue(start(TrainingActivity.class, COURSE, 0, DAY, 1, INDEX, 4).isFinishing());
        // No rest id is passed, unlike the rest-day test, which passes one.
        assertTrue(start(RestDayActivity.class, RestDayActivity.EXTRA_COURSE_ID, 0, RestDayActivity.EXTRA_DAY_ID, 4).isFinishing());
        // None of the closed screens recorded a completed day.
        assertEquals(0, Database.getInstance().getCompletedDays());
    }

    @Test
    public void actionDetailPlaysFramesAndOpensItsDescription() {
        ActionDetailActivity activity = start(ActionDetailActivity.class, COURSE, 0, DAY, 1, INDEX, 2);
        assertEquals("Leg Raises", activity.toolbar.getTitle().toString());
        ExpandableTextView description = activity.findViewById(R.id.d_);
        assertTrue(description.getText().toString().startsWith("Lie on your back with legs straight."));
        // The description starts at three lines, and each click toggles between three lines and
        // Integer.MAX_VALUE.
        assertEquals(3, description.getMaxLines());
        description.performClick();
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        description.performClick();
        assertEquals(3, description.getMaxLines());

        CountdownView frames = activity.findViewById(R.id.bw);
        Drawable first = frames.getDrawable();
        assertNotNull(first);
        // After one second the frame has changed, and after two it is the first frame again, so
        // these frames cycle every two seconds here.
        idle(1);
        assertNotSame(first, frames.getDrawable());
        idle(1);
        assertEquals(first, frames.getDrawable());
    }

    @Test
    public void aWholeDayRunsToTheResultAndRecordsTheWorkout() {
        TextToSpeech tts = SpeechManager.getInstance().speaker.tts;
        // Reporting init success by hand lets the training screen speak the first action's name.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        TrainingActivity training = start(TrainingActivity.class, COURSE, 0, DAY, 1, INDEX, 0, COUNT, 4);
        ShadowActivity shadow = shadowOf(training);
        View done = training.findViewById(R.id.training_done);

        assertEquals("Crunches", text(training, R.id.training_name));
        assertEquals("x 10", text(training, R.id.training_count));
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals("Crunches", shadowOf(tts).getLastSpokenText());
        // The thirty seconds spent on the counted action count towards the total time.
        idle(30);
        done.performClick();
        ShadowActivity.IntentForResult progress = shadow.getNextStartedActivityForResult();
        assertEquals(ProgressActivity.class.getName(), opened(progress.intent));
        // Progress opens for a result with the next index, 1, and the day records one action done.
        assertEquals(1, progress.intent.getIntExtra(INDEX, -1));
        assertEquals(4, progress.intent.getIntExtra(COUNT, -1));
        assertEquals(1, CourseRepository.getDay(0, 1).getDone());

        // Muted, the next action is not spoken; a timed one counts down by itself.
        DeviceFlags.setEnabled(true);
        shadowOf(tts).clearLastSpokenText();
        // A result of 1 from progress moves training on to the next action.
        shadow.receiveResult(progress.intent, 1, null);
        assertEquals("Plank", text(training, R.id.training_name));
        assertEquals("21\"", text(training, R.id.training_count));
        assertEquals(View.GONE, done.getVisibility());
        assertNull(shadowOf(tts).getLastSpokenText());
        // Twenty one-second steps take the 21-second countdown down to 1.
        for (int second = 1; second <= 20; second++) {
            idle(1);
        }
        assertEquals("1\"", text(training, R.id.training_count));
        // Progress does not open until the final second has passed.
        assertNull(shadow.getNextStartedActivityForResult());
        idle(1);
        progress = shadow.getNextStartedActivityForResult();
        assertEquals(2, progress.intent.getIntExtra(INDEX, -1));

        // Two counted actions more; after the last one the result opens.
        for (int next = 3; next <= 4; next++) {
            shadow.receiveResult(progress.intent, 1, null);
            idle(30);
            done.performClick();
            progress = shadow.getNextStartedActivityForResult();
        }
        assertEquals(ShareActivity.class.getName(), opened(progress.intent));
        assertTrue(training.isFinishing());

        Database database = Database.getInstance();
        assertEquals(1, database.getWorkoutCount());
        // The time adds up as 30 + 21 + 30 + 30 = 111 seconds, and the static countdownSeconds
        // holds the same total.
        assertEquals(111, database.getTotalSeconds());
        assertEquals(111, TrainingActivity.countdownSeconds);
        assertEquals(14, database.getKcal());
        assertEquals(1, database.getCompletedDays());
        assertTrue(CourseRepository.getDay(0, 1).isCompleted());
        // The day counts as completed, and the course's current day becomes 2.
        assertEquals(2, CourseRepository.getCourse(0).getCurrentDay());

        ShareActivity share = start(ShareActivity.class);
        // The share screen shows 1 and 14, matching the recorded workout count and kcal.
        assertEquals("1", text(share, R.id.cm));
        assertEquals("14", text(share, R.id.p));
    }

    @Test
    public void theLastDayFinishedFromItsLastActionEndsTheCourse() {
        // Day 30 started at index 3, with no action count, is the last action of the last day.
        TrainingActivity training = start(TrainingActivity.class, COURSE, 0, DAY, 30, INDEX, 3);
        assertEquals("Leg Raises", text(training, R.id.training_name));
        // The twelve seconds spent here become the total time and yield 1 kcal.
        idle(12);
        training.findViewById(R.id.training_done).performClick();
        assertEquals(ShareActivity.class.getName(), opened(shadowOf(training).getNextStartedActivity()));
        // Finishing the last day sets the course's current day to -1.
        assertEquals(-1, CourseRepository.getCourse(0).getCurrentDay());
        assertTrue(CourseRepository.getDay(0, 30).isCompleted());
        assertEquals(12, Database.getInstance().getTotalSeconds());
        assertEquals(1, Database.getInstance().getKcal());
    }

    @Test
    public void progressShowsTheIndexTogglesTheVoiceAndAlwaysReturnsOne() {
        ProgressActivity progress = start(ProgressActivity.class, COUNT, 4, INDEX, 1);
        // Index 1 of 4 fills one segment.
        assertEquals(1, ((ProgressView) progress.findViewById(R.id.lu)).getFilledCount());
        ImageView voice = progress.findViewById(R.id.f_);
        // The voice icon uses gj while sound is on. One click mutes, sets the switch value to 1
        // and shows sound_off; a second click undoes it.
        assertEquals(R.drawable.gj, shadowOf(voice.getDrawable()).getCreatedFromResId());
        voice.performClick();
        assertTrue(DeviceFlags.isEnabled());
        assertEquals(1, DeviceFlags.getSwitchValue());
        assertEquals(R.drawable.sound_off, shadowOf(voice.getDrawable()).getCreatedFromResId());
        voice.performClick();
        assertFalse(DeviceFlags.isEnabled());
        assertEquals(R.drawable.gj, shadowOf(voice.getDrawable()).getCreatedFromResId());

        // ls closes the screen with result 1, the same code the training test feeds back to
        // continue.
        progress.findViewById(R.id.ls).performClick();
        assertEquals(1, shadowOf(progress).getResultCode());
        assertTrue(progress.isFinishing());
        // Without extras nothing is filled, and back also returns 1.
        ProgressActivity back = start(ProgressActivity.class);
        assertEquals(0, ((ProgressView) back.findViewById(R.id.lu)).getFilledCount());
        back.onBackPressed();
        assertEquals(1, shadowOf(back).getResultCode());
    }

    @Test
    public void restDayRecordsTheRestAndMovesToTheNextDay() {
        RestDayActivity rest = start(RestDayActivity.class, RestDayActivity.EXTRA_COURSE_ID, 0,
                RestDayActivity.EXTRA_DAY_ID, 4, RestDayActivity.EXTRA_REST_ID, 1);
        // Opening the rest day by itself marks day 4 completed and moves the course to day 5. It
        // counts a completed day but not a workout.
        assertEquals("Rest day", text(rest, R.id.hh));
        assertTrue(CourseRepository.getDay(0, 4).isCompleted());
        assertEquals(5, CourseRepository.getCourse(0).getCurrentDay());
        assertEquals(1, Database.getInstance().getCompletedDays());
        assertEquals(0, Database.getInstance().getWorkoutCount());
    }

    @Test
    public void shareGoesToTheStoreForAMissingAppAndSharesToInstalledOnes() {
        ShareActivity share = start(ShareActivity.class);
        ShadowApplication app = shadowOf(AppApplication.getInstance());
        // With the target app not installed, id opens that app's store page.
        share.findViewById(R.id.id).performClick();
        assertEquals("market://details?id=com.facebook.katana", app.getNextStartedActivity().getDataString());

        PackageInfo twitter = new PackageInfo();
        twitter.packageName = ShareHelper.TWITTER_PACKAGE;
        // Installing the package named by the constant makes ig send directly to it.
        shadowOf(share.getPackageManager()).installPackage(twitter);
        share.findViewById(R.id.ig).performClick();
        // The started intent is a chooser, and the actual send intent is carried inside
        // EXTRA_INTENT.
        Intent send = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ShareHelper.TWITTER_PACKAGE, send.getPackage());
        assertEquals("I reached level 1 of my abs workout, progress 0%. Join me: http://share.example/app .",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // ie builds a plain ACTION_SEND with no package set, so the choice of app is left to the
        // chooser.
        share.findViewById(R.id.ie).performClick();
        send = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNull(send.getPackage());

        // Back from share starts HomeActivity and finishes the share screen.
        share.onBackPressed();
        assertEquals(HomeActivity.class.getName(), opened(shadowOf(share).getNextStartedActivity()));
        assertTrue(share.isFinishing());
    }
}
