/*
 * Lists the actions of one day of a course and lets the user either open one action's detail or
 * start training from the course's current action. loadCourse takes the day and course indexes
 * from the Intent and builds a fresh ActionAdapter each time it runs, including when a new Intent
 * arrives. Both click paths pass those indexes on to the next screen, and onDestroy clears the
 * adapter's animation timers.
 */
package ad.grid;

import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.abs.packs.workout.fit.R;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class CourseActivity extends BaseActivity {

    private static final String TAG = "bdp";

    public static final String EXTRA_DAY = "wo_extra_day";
    public static final String EXTRA_COURSE_INDEX = "wo_extra_course_index";

    private RecyclerView recyclerView;
    private AppCompatButton startButton;

    private int dayIndex;
    private int courseIndex;
    private Course course;
    private int startActionIndex;
    private ActionAdapter adapter;
    @Override
    protected String getToolbarTitle() {
        // Reads the day straight from the Intent instead of relying on loadCourse to set dayIndex
        // first.
        Intent intent = getIntent();
        dayIndex = intent.getIntExtra(EXTRA_DAY, -1);
        return getString(R.string.c5, dayIndex);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.a7);
        startButton = (AppCompatButton) findViewById(R.id.jc);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Uses ActionDetailActivity's extra keys and also passes the action count, which
                // the detail screen itself is not given.
                ActivityLauncher.from(CourseActivity.this)
                        .putExtra(ActionDetailActivity.EXTRA_COURSE_INDEX, courseIndex)
                        .putExtra(ActionDetailActivity.EXTRA_DAY, dayIndex)
                        .putExtra(ActionDetailActivity.EXTRA_ACTION_INDEX, startActionIndex)
                        .putExtra(ActionDetailActivity.EXTRA_ACTION_COUNT, course.getActionCount())
                        .start(TrainingActivity.class);
                StatsReporter.newEvent().put("itm", "btn_strt").send("wo_cdc");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(itemAnimator);
        // The layout manager and animator are set before loadCourse attaches the adapter.
        loadCourse();
        // Requests the third ad slot while the list is shown, and the first for the action
        // detail that a row opens.
        AdSlotThird.loadAd();
        AdSlotFirst.loadAd();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebuilds the list and the start index from the activity's Intent.
        loadCourse();
    }

    private void loadCourse() {
        Intent intent = getIntent();
        dayIndex = intent.getIntExtra(EXTRA_DAY, -1);
        courseIndex = intent.getIntExtra(EXTRA_COURSE_INDEX, -1);
        // Day indexes start at 1, so a missing extra (-1) or 0 closes the screen before a course
        // is loaded; adapter then stays null, which onDestroy checks for.
        if (dayIndex <= 0 || courseIndex < 0) {
            finish();
            return;
        }
        course = CourseRepository.getCourse(courseIndex, dayIndex);
        // The Start button resumes from this index, which is read each time the course is loaded.
        startActionIndex = course.getCurrentActionIndex();
        adapter = new ActionAdapter(course);
        recyclerView.setAdapter(adapter);
        // A row's position equals its action index, because the spacer row never gets a click
        // listener.
        adapter.setListener(new ActionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ActivityLauncher.from(CourseActivity.this)
                        .putExtra(ActionDetailActivity.EXTRA_COURSE_INDEX, courseIndex)
                        .putExtra(ActionDetailActivity.EXTRA_DAY, dayIndex)
                        .putExtra(ActionDetailActivity.EXTRA_ACTION_INDEX, position)
                        .start(ActionDetailActivity.class);
                StatsReporter.newEvent().put("itm", "btn_dtl").send("wo_cdc");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a1;
    }


    @Override
    public void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        // adapter is still null if loadCourse returned early.
        if (adapter != null) {
            adapter.onDestroy();
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
