/*
 * Fills a ViewPager with one CoursePageFragment per course, lets the adapter fade pages as the
 * pager moves, and keeps every page at the same vertical scroll as the front page. Each onResume
 * resets all pages and refreshes the stats footer, so both show progress made on the screens
 * opened from here. The reminders row opens ScheduleListActivity.
 */
package ad.grid;

import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.abs.packs.workout.fit.R;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * Home screen: one page per course with its header and day rows, the workout totals below, and
 * the way to the reminders.
 */
@Instrumented
public class HomeActivity extends BaseActivity {

    private static final String TAG = "home";

    private ViewPager viewPager;
    private DayPagerAdapter pagerAdapter;
    private StatsFooterHolder statsFooter;

    /**
     * The page in front moves the other pages to the same scroll, so their headers line up when
     * the user swipes to them.
     */
    private final CoursePageFragment.ScrollListener pageScrollListener = new CoursePageFragment.ScrollListener() {
        @Override
        public void onScrolled(int index, int scrollY) {
            // Only the current page's scroll is copied, so if setScrollY below makes the other
            // pages report back, their calls stop here and the copying can't loop. The null check
            // also covers calls that come before initViews has set viewPager.
            if (viewPager == null || index != viewPager.getCurrentItem()) {
                return;
            }
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                if (i != index) {
                    pagerAdapter.getPage(i).setScrollY(scrollY);
                }
            }
        }
    };

    public CoursePageFragment.ScrollListener getPageScrollListener() {
        return pageScrollListener;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initViews() {
        Resources res = getResources();
        // The course header is as tall as the spacer above the first day row.
        int headerHeight = res.getDimensionPixelSize(R.dimen.ei) + res.getDimensionPixelSize(R.dimen.ed);
        // The same listener instance is handed out by getPageScrollListener.
        pagerAdapter = new DayPagerAdapter(getSupportFragmentManager(), headerHeight, pageScrollListener);
        for (int i = 0; i < CourseRepository.getCourseCount(); i++) {
            pagerAdapter.addPage(new CoursePageFragment());
        }
        viewPager = (ViewPager) findViewById(R.id.home_pager);
        viewPager.setAdapter(pagerAdapter);
        // The adapter also listens for page changes; applyPageAlpha sets up the first page now,
        // because no change event arrives before the first swipe.
        viewPager.addOnPageChangeListener(pagerAdapter);
        pagerAdapter.applyPageAlpha(viewPager, viewPager.getCurrentItem());

        statsFooter = new StatsFooterHolder((ViewGroup) findViewById(R.id.home_stats));
        findViewById(R.id.home_reminders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket the click for the tracing agent, and every
                // enter must be matched by an exit.
                XrayTraceInstrument.enterViewOnClick(this, v);
                ActivityLauncher.from(HomeActivity.this).start(ScheduleListActivity.class);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    public void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        // Progress and totals change on the screens this one opens.
        pagerAdapter.resetAll();
        statsFooter.refreshStats();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }
}
