/*
 * Shows a rest day when one is opened from a course page. initViews checks three int extras, shows
 * the rest day's title and image, and marks the day done in memory and in the Database. It then
 * moves the course's current day forward or to -1 after the last day, and loads ads. An
 * interstitial is preloaded here and tried when the user presses back.
 */
package ad.grid;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.abs.packs.workout.fit.R;
import com.bumptech.glide.Glide;
import com.baidu.xray.agent.XraySDK;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class RestDayActivity extends BaseActivity{

    private static final String TAG = "bdv";

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.cp);
    }

    @Override
    protected void setAppTheme() {
        setTheme(R.style.ga);
    }

    /**
     * All three extras are required; initViews closes the screen if any is missing.
     */
    public static final String EXTRA_COURSE_ID = "wo_crs_i";
    public static final String EXTRA_DAY_ID = "wo_day_i";
    public static final String EXTRA_REST_ID = "wo_rest_id";


    @Override
    protected void initViews() {
        Intent intent = getIntent();
        int courseId = intent.getIntExtra(EXTRA_COURSE_ID, -1);
        int dayId = intent.getIntExtra(EXTRA_DAY_ID, -1);
        int restId = intent.getIntExtra(EXTRA_REST_ID, -1);

        // A missing extra reads as -1. The screen then closes and reports the intent before any
        // view is touched.
        if (courseId < 0 || dayId < 0 || restId < 0) {
            finish();
            XraySDK.uploadException(new RuntimeException("Error intent extra: "+intent.toString()));
            return;
        }

        // Ads are requested before the content is bound, so loading overlaps with setup.
        AdLoaderPrimary.loadAd();
        ResultInterstitialGate.preload(this);

        TextView titleText = (TextView)findViewById(R.id.hh);
        ImageView coverImage = (ImageView)findViewById(R.id.hg);

        // This cast assumes the day is a rest day; both launchers send these extras only when
        // isRest() is true.
        RestCourse restCourse = (RestCourse)CourseRepository.getDay(courseId, dayId);
        titleText.setText(restCourse.getTitle());
        Glide.with(this).load(restCourse.getImageRes()).into(coverImage);

        restCourse.setDone(true);
        Database.getInstance().recordRest(courseId, dayId, restId);
        CourseSchedule course = CourseRepository.getCourse(courseId);
        // Advances the current day. Day 5 of 30 becomes 6; finishing day 30 sets -1, which the
        // course page treats as day 1.
        if (dayId < course.getDayCount()) {
            course.setCurrentDay(dayId+1);
        } else {
            course.setCurrentDay(-1);
        }
        showAd();
    }

    @Override
    public void onBackPressed() {
        // Leaving the rest day shows the preloaded interstitial, which opens home after it.
        ResultInterstitialGate.tryShow();
        super.onBackPressed();
    }

    private void showAd() {
        AdBanner adBanner = (AdBanner)findViewById(R.id.hf);
        AdLoaderPrimary.show(this, adBanner);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a8;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
