/*
 * Reads course, day and action index from the intent. Each action plays its frames and then either
 * counts down on a one-second main-thread tick or waits for the done button. finishAction adds the
 * action's elapsed time to activeMs and raises the course's done mark. While actions remain, it
 * opens ProgressActivity for a result: code 1 shows the next action, and anything else closes the
 * screen. After the last action, finishWorkout stores time and kcal, moves the schedule on and
 * starts ShareActivity.
 */
package ad.grid;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.abs.packs.workout.fit.R;

/**
 * Runs a course day from the given action: its frames, name and count. An action in "s" counts
 * down by itself, a counted one waits for done. ProgressActivity comes between actions; after the
 * last one the workout is recorded and ShareActivity opens.
 */
public class TrainingActivity extends BaseActivity {

    private static final String TAG = "bdt";
    private static final int REQUEST_PROGRESS = 1;
    /**
     * Used as seconds * 8 / 60 in integer math: 90 s gives 720 / 60 = 12 kcal, and 7 s gives 56 /
     * 60 = 0.
     */
    private static final int KCAL_PER_MINUTE = 8;

    /**
     * Seconds of the last finished workout.
     */
    public static int countdownSeconds;

    /**
     * Carries only the tick; finishAction and onDestroy remove it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountdownView framesView;
    private TextView nameText;
    private TextView countText;
    private View doneButton;

    private int courseIndex;
    private int dayIndex;
    private int actionIndex;
    private int actionCount;
    private Course course;
    /**
     * Meaningful only for actions in "s"; counted actions leave it unused.
     */
    private int secondsLeft;
    private long actionStart;
    /**
     * Sums the spans from showAction to finishAction. Time spent in ProgressActivity between
     * actions is left out, because actionStart is reset when the next action shows.
     */
    private long activeMs;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Decrements before checking. A count of 3 shows 3" at start, then 2" and 1", and
            // finishes on the third tick, 3 s in. A count of 1 or less finishes on the first tick.
            secondsLeft--;
            if (secondsLeft > 0) {
                countText.setText(secondsLeft + "\"");
                handler.postDelayed(this, 1000);
            } else {
                finishAction();
            }
        }
    };

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected String getToolbarTitle() {
        // The day comes straight from the intent, or -1 when the extra is absent.
        return getString(R.string.c5, getIntent().getIntExtra(ActionDetailActivity.EXTRA_DAY, -1));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_training;
    }

    @Override
    protected void initViews() {
        framesView = (CountdownView) findViewById(R.id.training_frames);
        nameText = (TextView) findViewById(R.id.training_name);
        countText = (TextView) findViewById(R.id.training_count);
        doneButton = findViewById(R.id.training_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAction();
            }
        });

        Intent intent = getIntent();
        courseIndex = intent.getIntExtra(ActionDetailActivity.EXTRA_COURSE_INDEX, -1);
        dayIndex = intent.getIntExtra(ActionDetailActivity.EXTRA_DAY, -1);
        actionIndex = intent.getIntExtra(ActionDetailActivity.EXTRA_ACTION_INDEX, -1);
        // Days count from 1 and indices from 0. A missing extra (-1) or day 0 closes the screen
        // before any action shows.
        if (dayIndex <= 0 || courseIndex < 0 || actionIndex < 0) {
            finish();
            return;
        }
        course = CourseRepository.getCourse(courseIndex, dayIndex);
        // The intent may give a smaller action count; without it the whole day's count is used. An
        // index at or past that count has nothing to show.
        actionCount = intent.getIntExtra(ActionDetailActivity.EXTRA_ACTION_COUNT, course.getActionCount());
        if (actionIndex >= actionCount) {
            finish();
            return;
        }
        // Requests the banners of the progress and result screens that this one opens.
        AdSlotSecond.loadAd();
        AdLoaderSecondary.loadAd();
        showAction();
    }

    private void showAction() {
        Action action = course.getAction(actionIndex);
        framesView.setFrames(this, action.getFrames());
        framesView.setDuringMs(action.getFrameDurationMs());
        framesView.play();
        nameText.setText(action.getName());
        // The mute switch is off: the voice says the action's name.
        if (!DeviceFlags.isEnabled()) {
            SpeechManager.getInstance().speakText(action.getName());
        }
        // elapsedRealtime is monotonic, so a clock change during an action does not bend activeMs.
        actionStart = SystemClock.elapsedRealtime();
        // Only the unit "s" is timed. The done button is hidden then, so the tick alone ends the
        // action, and every other unit waits for done.
        if ("s".equals(action.getUnit())) {
            secondsLeft = action.getCount();
            countText.setText(secondsLeft + "\"");
            doneButton.setVisibility(View.GONE);
            handler.postDelayed(tick, 1000);
        } else {
            countText.setText("x " + action.getCount());
            doneButton.setVisibility(View.VISIBLE);
        }
    }

    private void finishAction() {
        // Cancels any pending tick first, so a countdown cannot carry into the next action.
        handler.removeCallbacks(tick);
        activeMs += SystemClock.elapsedRealtime() - actionStart;
        actionIndex++;
        // The done mark only grows. Redoing actions from index 0 when 3 are done keeps it at 3
        // until index 4 is reached.
        course.setDone(Math.max(course.getDone(), actionIndex));
        if (actionIndex < actionCount) {
            // ProgressActivity gets the count and the next index, and its answer comes back
            // through onActivityResult.
            ActivityLauncher.from(this)
                    .putExtra(ActionDetailActivity.EXTRA_ACTION_COUNT, actionCount)
                    .putExtra(ActionDetailActivity.EXTRA_ACTION_INDEX, actionIndex)
                    .startActivityForResult(ProgressActivity.class, REQUEST_PROGRESS);
        } else {
            finishWorkout();
        }
    }

    /**
     * Records the workout (its active seconds and kcal), completes the day, moves the course on
     * to its next day (-1 after the last) and opens the result.
     */
    private void finishWorkout() {
        // Truncates: 59,999 ms gives 59 s.
        int seconds = (int) (activeMs / 1000);
        Database.getInstance().recordWorkout(courseIndex, dayIndex, seconds, seconds * KCAL_PER_MINUTE / 60);
        // Marks the whole day done even when the intent capped actionCount below the course's
        // count.
        course.setDone(course.getActionCount());
        CourseSchedule schedule = CourseRepository.getCourse(courseIndex);
        // Days run from 1 to getDayCount. With 5 days, finishing day 4 sets day 5, and finishing
        // day 5 sets -1.
        schedule.setCurrentDay(dayIndex < schedule.getDayCount() ? dayIndex + 1 : -1);
        // Set before ShareActivity starts, so it holds this workout's seconds by then.
        countdownSeconds = seconds;
        ActivityLauncher.from(this).start(ShareActivity.class);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PROGRESS) {
            // Only code 1 continues. Any other code, including a cancel, closes the workout
            // without recording it.
            if (resultCode == 1) {
                showAction();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending tick from running on a destroyed screen, then releases the frames.
        handler.removeCallbacks(tick);
        framesView.clear();
    }
}
