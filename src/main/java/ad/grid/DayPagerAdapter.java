/*
 * Backs a ViewPager with a list of CoursePageFragment pages added in order through addPage, which
 * gives each page its index and the shared header height as arguments. As the page-change
 * listener, it fades the two visible pages by the scroll offset. applyPageAlpha shows only the
 * chosen page and, after a delay, scrolls it to the user's completed day count. Every page
 * selection is reported to StatsReporter.
 */
package ad.grid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class DayPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
    private static final String TAG = "bds";
    private final List<CoursePageFragment> pages = new ArrayList<>();

    private int headerHeight;
    private CoursePageFragment.ScrollListener listener;
    private ViewPager viewPager;

    @Override
    public Fragment getItem(int position) {
        return getPage(position);
    }

    public DayPagerAdapter(FragmentManager fm, int headerHeight, CoursePageFragment.ScrollListener listener) {
        super(fm);
        this.headerHeight = headerHeight;
        this.listener = listener;
    }

    public void addPage(CoursePageFragment page) {
        // A page's index is the list size when it is added, so pages must be added in display
        // order.
        int count = pages.size();
        Bundle args = new Bundle();
        args.putInt(CoursePageFragment.ARG_INDEX, count);
        args.putInt(CoursePageFragment.ARG_HEADER_HEIGHT, this.headerHeight);
        page.setArguments(args);
        pages.add(page);
    }

    public void applyPageAlpha(ViewPager vp, int index) {
        for (int i = 0; i < getCount(); i++) {
            // onPageScrolled needs viewPager, so applyPageAlpha must run before the first scroll
            // callback.
            this.viewPager = vp;
            final CoursePageFragment page = getPage(i);
            if (i == index) {
                page.setScrollAlpha(1f);
                final int countSize = CourseRepository.getCourseProgress(i).getCompletedDays();
                // Only pages with more than three completed days scroll, so 5 completed days
                // scrolls to day 5 and 3 do not scroll at all.
                if (countSize > 3) {
                    // scroll once the page has been laid out
                    ThreadUtils.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page.smoothScrollToDay(countSize);
                        }
                    }, 1000);
                }
            } else {
                page.setScrollAlpha(0f);
            }
        }
    }

    public void resetAll() {
        for (int i = 0; i < getCount(); i++) {
            getPage(i).refresh();
        }
    }


    public CoursePageFragment getPage(int index) {
        return pages.get(index);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        ((CoursePageFragment) this.instantiateItem(this.viewPager, position)).setScrollAlpha(1 - positionOffset);
        if (position < getCount() - 1) {
            ((CoursePageFragment) this.instantiateItem(this.viewPager, position + 1)).setScrollAlpha(positionOffset);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // lv is the zero-based page position.
        StatsReporter.newEvent().put("lv", position)
                .send("wo_mts");
    }

}
