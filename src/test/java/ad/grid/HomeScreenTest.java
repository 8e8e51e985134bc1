/*
 * Robolectric tests of the splash consent flow and the home screen's pager of course pages. The
 * main looper is paused, so idle advances its clock by exact amounts to cross delays on the
 * millisecond. The helpers page, list and row walk from the ViewPager to a CoursePageFragment,
 * then to its RecyclerView, then to one row by adapter position. Tests write course progress
 * through CourseRepository and Database before building HomeActivity, so the page binds from that
 * state.
 */
package ad.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.abs.packs.workout.fit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * idleFor moves the looper clock forward by millis and runs every task that falls due, so two
     * calls of 1999 and 1 land exactly on 2000 ms.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idle(0) runs only tasks already due, such as a dialog show posted during creation.
        idle(0);
        return splash;
    }

    @Test
    public void firstStartAgreeStoresConsentAndOpensHomeAfterTheSplash() {
        SplashActivity splash = startSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView content = (WebView) dialog.findViewById(R.id.privacy_content);
        // The policy text is loaded from a local asset page.
        assertEquals("file:///android_asset/privacy_content.html", shadowOf(content).getLastLoadedUrl());
        // The dialog cannot be cancelled, so only the agree or decline buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.privacy_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PrivacyDialog.isAgreed(splash));
        // HomeActivity must start exactly 2000 ms after the agree click: nothing at 1999 ms, then
        // HomeActivity at 2000 ms.
        idle(1999);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(1);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("bbz", home.getStringExtra("extra_wo_parent_tag"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstStartDeclineEndsTheTaskWithoutConsent() {
        SplashActivity splash = startSplash();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_decline).performClick();
        // Even 3000 ms after decline nothing has started, the splash is finishing and no consent
        // has been stored.
        idle(3000);
        assertTrue(splash.isFinishing());
        assertFalse(PrivacyDialog.isAgreed(splash));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterStartWithConsentSkipsTheDialog() {
        // Consent is stored before the splash is built, so no dialog is expected and HomeActivity
        // follows after 2000 ms.
        AppApplication.getInstance().getSharedPreferences("privacy", Context.MODE_PRIVATE)
                .edit().putBoolean("agreed", true).apply();
        SplashActivity splash = startSplash();
        assertNull(ShadowDialog.getLatestDialog());
        idle(2000);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The 100 ms idle lets the pager create and attach its page fragments before a test looks
        // them up.
        idle(100);
        return home;
    }

    private static CoursePageFragment page(HomeActivity home, int index) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_pager);
        // getPage is the adapter's own lookup of the fragment for a pager index.
        return ((DayPagerAdapter) pager.getAdapter()).getPage(index);
    }

    private static RecyclerView list(CoursePageFragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.c9);
    }

    private static View row(CoursePageFragment page, int day) {
        // findViewByPosition returns null for a row that is not laid out. row(first, 2) shows "Day
        // 2", so day n sits at adapter position n, and 31 items means one position before day 1.
        return list(page).getLayoutManager().findViewByPosition(day);
    }

    @Test
    public void homeShowsEachCourseWithHeaderRowsAndTotals() {
        // ring(first, 2) expects 0.5 from setDone(2), so the test relies on day 2 of course 0
        // having a total of 4.
        CourseRepository.getDay(0, 1).setDone(CourseRepository.getDay(0, 1).getTotal());
        CourseRepository.getDay(0, 2).setDone(2);
        ((RestCourse) CourseRepository.getDay(0, 4)).setDone(true);
        // The current day decides the header's days-left text and the row colours checked below:
        // day 2 white, day 3 0xff6324ae.
        CourseRepository.getCourse(0).setCurrentDay(2);
        // The 40 passed here is the value expected in R.id.k4; no asserted total shows 150.
        Database.getInstance().recordWorkout(0, 1, 150, 40);
        Database.getInstance().recordRest(0, 4, 1);

        HomeActivity home = startHome();
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_pager);
        // Three courses give three pages: BEGINNER, INTERMEDIATE and ADVANCED.
        assertEquals(3, pager.getAdapter().getCount());
        CoursePageFragment first = page(home, 0);
        View header = first.getView().findViewById(R.id.fn);
        assertEquals("BEGINNER", ((TextView) header.findViewById(R.id.cd)).getText().toString());
        assertEquals("28 days left", ((TextView) header.findViewById(R.id.fp)).getText().toString());
        assertEquals(31, list(first).getAdapter().getItemCount());

        TextView day2 = (TextView) row(first, 2).findViewById(R.id.cn);
        assertEquals("Day 2", day2.getText().toString());
        assertEquals(0xffffffff, day2.getCurrentTextColor());
        assertEquals(0xff6324ae, ((TextView) row(first, 3).findViewById(R.id.cn)).getCurrentTextColor());
        // Rings show the done fraction: day 1 full at 1, day 2 half at 0.5, day 3 untouched at 0,
        // and rest day 4 full at 1 because it is marked done.
        assertEquals(1f, ring(first, 1), 0.001f);
        assertEquals(0.5f, ring(first, 2), 0.001f);
        assertEquals(0f, ring(first, 3), 0.001f);
        assertEquals(1f, ring(first, 4), 0.001f);

        assertEquals("INTERMEDIATE", ((TextView) page(home, 1).getView().findViewById(R.id.cd)).getText().toString());

        assertEquals("1", ((TextView) home.findViewById(R.id.jy)).getText().toString());
        assertEquals("2", ((TextView) home.findViewById(R.id.k0)).getText().toString());
        assertEquals("2", ((TextView) home.findViewById(R.id.k2)).getText().toString());
        assertEquals("40", ((TextView) home.findViewById(R.id.k4)).getText().toString());
    }

    private static float ring(CoursePageFragment page, int day) {
        return ((RingProgressView) row(page, day).findViewById(R.id.gz)).getPercent();
    }

    @Test
    public void dayRowHeaderAndRestRowOpenTheirScreens() {
        HomeActivity home = startHome();
        CoursePageFragment first = page(home, 0);
        // A workout row passes course index and day under the wo_extra_ keys; the rest row instead
        // passes the day and rest ids that RestDayActivity defines.
        row(first, 2).performClick();
        Intent day = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(0, day.getIntExtra("wo_extra_course_index", -1));
        assertEquals(2, day.getIntExtra("wo_extra_day", -1));

        row(first, 4).performClick();
        Intent rest = shadowOf(home).getNextStartedActivity();
        assertEquals(RestDayActivity.class.getName(), rest.getComponent().getClassName());
        assertEquals(4, rest.getIntExtra(RestDayActivity.EXTRA_DAY_ID, -1));
        assertEquals(1, rest.getIntExtra(RestDayActivity.EXTRA_REST_ID, -1));

        // the header opens the current day, day 1 after the last day
        CourseRepository.getCourse(0).setCurrentDay(-1);
        first.getView().findViewById(R.id.fn).performClick();
        assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("wo_extra_day", -1));

        home.findViewById(R.id.home_reminders).performClick();
        assertEquals(ScheduleListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scrollMovesTheHeaderFadesRowsAndLinesUpThePages() {
        HomeActivity home = startHome();
        CoursePageFragment first = page(home, 0);
        CoursePageFragment second = page(home, 1);
        View header = first.getView().findViewById(R.id.fn);
        // Header and day-row heights come from two dimens each, so the scroll assertions follow
        // any change in those resources.
        int headerHeight = home.getResources().getDimensionPixelSize(R.dimen.ei)
                + home.getResources().getDimensionPixelSize(R.dimen.ed);
        int dayHeight = home.getResources().getDimensionPixelSize(R.dimen.ee)
                + home.getResources().getDimensionPixelSize(R.dimen.ef);

        // A 50 px scroll moves the header up by 50 and scrolls the second page by the same 50,
        // keeping the pages lined up.
        list(first).scrollBy(0, 50);
        assertEquals(-50f, header.getTranslationY(), 0.01f);
        assertEquals(50, second.getScrollY());

        // past the header, day 2 is half scrolled away: day 2 at half alpha, day 3 opaque
        list(first).scrollBy(0, headerHeight + dayHeight + dayHeight / 2 - 50);
        // The idle lets row alpha updates that were posted during the scroll run.
        idle(100);
        assertEquals(-headerHeight, header.getTranslationY(), 0.01f);
        assertEquals(0.5f, row(first, 2).getAlpha(), 0.01f);
        assertEquals(1f, row(first, 3).getAlpha(), 0.01f);
        assertEquals(headerHeight, second.getScrollY());

        ViewPager pager = (ViewPager) home.findViewById(R.id.home_pager);
        DayPagerAdapter adapter = (DayPagerAdapter) pager.getAdapter();
        // An offset of 0.25 from page 0 cross-fades the lists: 1 - 0.25 = 0.75 for the first and
        // 0.25 for the second.
        adapter.onPageScrolled(0, 0.25f, 0);
        assertEquals(0.75f, list(first).getAlpha(), 0.001f);
        assertEquals(0.25f, list(second).getAlpha(), 0.001f);
        // applyPageAlpha with index 1 leaves page 1 fully opaque and page 0 fully transparent.
        adapter.applyPageAlpha(pager, 1);
        assertEquals(0f, list(first).getAlpha(), 0.001f);
        assertEquals(1f, list(second).getAlpha(), 0.001f);
    }

    @Test
    public void swipeToTheThirdCourseShowsItsPageMidway() {
        HomeActivity home = startHome();
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_pager);
        // The jump to page 1 has no animation. Dragging left by half the width then leaves page 2
        // halfway in, which is why its list is expected at 0.5 alpha.
        pager.setCurrentItem(1, false);
        idle(100);
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() / 2f);
        idle(0);
        CoursePageFragment third = page(home, 2);
        assertEquals(pager.getWidth(), third.getView().getWidth());
        assertEquals("ADVANCED", ((TextView) third.getView().findViewById(R.id.cd)).getText().toString());
        assertTrue(list(third).getChildCount() > 1);
        assertEquals(0.5f, list(third).getAlpha(), 0.01f);
    }

    @Test
    public void pageWithMoreThanThreeDaysDoneScrollsToItsProgress() {
        // Days 1 to 4 of course 1 are marked done: rest days through RestCourse.setDone(true),
        // workout days by filling them to their total.
        for (int day = 1; day <= 4; day++) {
            Course course = CourseRepository.getDay(1, day);
            if (course.isRest()) {
                ((RestCourse) course).setDone(true);
            } else {
                course.setDone(course.getTotal());
            }
        }
        HomeActivity home = startHome();
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_pager);
        ((DayPagerAdapter) pager.getAdapter()).applyPageAlpha(pager, 1);
        // Scrolling must not have begun 900 ms after the page shows, and must have moved the page
        // by 2900 ms.
        idle(900);
        assertEquals(0, page(home, 1).getScrollY());
        idle(2000);
        assertTrue(page(home, 1).getScrollY() > 0);
    }
}
