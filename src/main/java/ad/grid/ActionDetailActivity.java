/*
 * Shows one exercise in detail. It reads the course, day and action indexes from the launching
 * Intent, plays the action's frame animation in a CountdownView, titles the toolbar with the
 * action's name, fills an expandable text with its description rendered as HTML, and then shows a
 * banner ad. Back, up and text-expand taps each send a click event to StatsReporter under the same
 * page key. onDestroy clears the timer that loadCourseFromIntent started.
 */
package ad.grid;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;

import com.abs.packs.workout.fit.R;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ActionDetailActivity extends BaseActivity {

    private static String TAG = "bdn";

    public static final String EXTRA_ACTION_COUNT = "wo_act_c";
    public static final String EXTRA_ACTION_INDEX = "wo_act_i";
    public static final String EXTRA_ACTION_ID = "wo_act_id";
    public static final String EXTRA_COURSE_INDEX = "wo_crs_i";
    public static final String EXTRA_DAY = "wo_crs_d";
    private int courseIndex;
    private int dayIndex;
    private int actionIndex;
    private CountdownView timerView;
    private ExpandableTextView expandText;
    private Action action;
    @Override
    protected JSONObject getPageShowParams() throws JSONException {
        JSONObject params = new JSONObject();
        // Page-show stats carry the page tag under frm.
        params.put("frm", getPageTag());
        return params;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reported only after the superclass has handled the back press.
        StatsReporter.newEvent().put("act", "cl")
                .put("itm", "bck").send("wo_actd");
    }

    @Override
    protected void navigateBack() {
        super.navigateBack();
        StatsReporter.newEvent().put("act", "cl")
                .put("itm", "up").send("wo_actd");
    }

    @Override
    protected void initViews() {
        // A transparent toolbar lets the content behind it show through.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        timerView = (CountdownView) findViewById(R.id.bw);
        expandText = (ExpandableTextView) findViewById(R.id.d_);
        expandText.setOnExpendListener(new ExpandableTextView.OnExpandListener() {
            @Override
            public void onExpandChanged(boolean up) {
                StatsReporter.newEvent().put("act", "cl")
                        .put("itm", "ext_txt").send("wo_actd");
            }
        });
        // Must run after timerView and expandText are looked up, because it uses both.
        loadCourseFromIntent();
        AdBanner banner = (AdBanner) findViewById(R.id.s);
        AdSlotFirst.showAd(this, banner);
    }

    private void loadCourseFromIntent() {
        Intent intent = getIntent();
        courseIndex = intent.getIntExtra(EXTRA_COURSE_INDEX, -1);
        dayIndex = intent.getIntExtra(EXTRA_DAY, -1);
        actionIndex = intent.getIntExtra(EXTRA_ACTION_INDEX, -1);
        // Day indexes start at 1, so a day of 0 or the -1 default closes the screen, while course
        // and action indexes may be 0.
        if (dayIndex <= 0 || courseIndex < 0 || actionIndex < 0) {
            finish();
            return;
        }
        action = CourseRepository.getAction(courseIndex, dayIndex, actionIndex);
        timerView.setFrames(this, action.getFrames());
        timerView.setDuringMs(action.getFrameDurationMs());
        timerView.play();
        toolbar.setTitle(action.getName());
        String descTxt = CourseRepository.getActionDescription(action.getID());
        // The markup from buildHtml is turned into styled text by Html.fromHtml before it is
        // displayed.
        String formatedTxt = expandText.buildHtml(descTxt).toString();
        Spanned desc = Html.fromHtml(formatedTxt);
        expandText.setText(desc);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected String getToolbarTitle() {
        // No title here; loadCourseFromIntent sets it from the action name.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.z;
    }

    @Override
    public void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        // Stops the animation that loadCourseFromIntent started.
        timerView.clear();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
