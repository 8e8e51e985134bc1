/*
 * Shows one course as a list of days under a header that slides up as the list scrolls.
 * onCreateView reads the course index and header height from the arguments, then wires a
 * TabHeaderHolder, a DayListAdapter and a scroll listener around one RecyclerView. The listener
 * adds each scroll delta into scrollY. That running total moves the header, tells the adapter
 * which row to fade, and is reported to the host HomeActivity's ScrollListener. The host can sync
 * pages through setScrollY and smoothScrollToDay, which scroll the RecyclerView so that the
 * listener updates the state. The inflated root view is cached and handed back on later
 * onCreateView calls.
 */
package ad.grid;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.abs.packs.workout.fit.R;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class CoursePageFragment extends Fragment {

    protected static final String TAG = "bdu";

    public static final String ARG_INDEX = "id";
    public static final String ARG_HEADER_HEIGHT = "tih";

    /**
     * Once inflated, this view is returned unchanged by later onCreateView calls, so the header,
     * adapter and listeners are built once per fragment instance.
     */
    private View rootView = null;
    private RecyclerView recyclerView;
    private DayListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TabHeaderHolder headerHolder;

    private CourseSchedule course;

    /**
     * Running sum of onScrolled deltas, in pixels. It never stays below 0. Before the view exists,
     * setScrollY stores a requested offset here for onCreateView to apply.
     */
    private int scrollY = 0;

    /**
     * dayHeight is the pixel height of one day row and converts scroll distance into row
     * positions. headerHeight is how far the header can slide up, and it comes from the arguments.
     */
    private int dayHeight, headerHeight;
    /**
     * -1 means the arguments have not been read yet; isInited and getIndex check for a value of 0
     * or more.
     */
    private int mIndex = -1;

    private ScrollListener scrollListener;

    /**
     * Kept so that a view created later gets the last requested alpha. 0 means the list's alpha is
     * left as it is.
     */
    private float alpha = 0;

    /**
     * Before onCreateView has run, adapter and headerHolder are null, so this does nothing.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateHeader();
    }

    @Override
    public void onAttach(Context context) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onAttach");
        super.onAttach(context);
        // The host must be a HomeActivity or this cast throws. The listener may still be null
        // here; onScrolled fetches it again.
        scrollListener = ((HomeActivity)context).getPageScrollListener();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);

        Resources res = getResources();
        // The row height is the sum of two dimensions and must match the row layout for the fade
        // maths in onScrolled to line up.
        dayHeight = res.getDimensionPixelSize(R.dimen.ee) + res.getDimensionPixelOffset(R.dimen.ef);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        if (rootView != null) {
            XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
            return rootView;
        }

        Bundle args = getArguments();
        // getArguments() returns null when none were set, so the fragment must be created with
        // both arguments.
        mIndex = args.getInt(ARG_INDEX);
        headerHeight = args.getInt(ARG_HEADER_HEIGHT);
        // May be null; the header click and updateHeader both check for that.
        course = CourseRepository.getCourse(mIndex);


        rootView = inflater.inflate(R.layout.b9, container, false);
        recyclerView  = (RecyclerView)rootView.findViewById(R.id.c9);
        ViewGroup header = (ViewGroup)rootView.findViewById(R.id.fn);
        headerHolder = new TabHeaderHolder(header);

        header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                if (course == null) {
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }
                // A current day of -1 falls back to day 1; RestDayActivity sets -1 after the last
                // day is done.
                int dayIndex = course.getCurrentDay();
                if (dayIndex == -1) {
                    dayIndex = 1;
                }
                Course currentDay = CourseRepository.getDay(mIndex, dayIndex);
                // Rest days open RestDayActivity, which also needs the rest id. Every other day
                // opens CourseActivity.
                if (currentDay.isRest()) {
                    RestCourse restCourse = (RestCourse)currentDay;
                    ActivityLauncher.from(getActivity())
                            .putExtra(RestDayActivity.EXTRA_COURSE_ID, mIndex)
                            .putExtra(RestDayActivity.EXTRA_DAY_ID, dayIndex)
                            .putExtra(RestDayActivity.EXTRA_REST_ID, restCourse.getRestId())
                            .start(RestDayActivity.class);
                } else {
                    ActivityLauncher.from(getActivity())
                            .putExtra(CourseActivity.EXTRA_COURSE_INDEX, mIndex)
                            .putExtra(CourseActivity.EXTRA_DAY, dayIndex)
                            .start(CourseActivity.class);
                }
                StatsReporter.newEvent().put("itm", "bnnr").send("wo_mpc");
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        updateHeader();
        // getIndex throws if the index argument was negative.
        adapter = new DayListAdapter(this, getIndex());
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new ListItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastState = RecyclerView.SCROLL_STATE_IDLE;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Tracks the previous state so the snap below runs only when a scroll comes to
                // rest, not on every idle event.
                super.onScrollStateChanged(recyclerView, newState);
                // When a scroll stops with the header partly hidden it snaps,
                // e.g. with headerHeight 200, scrollY 80 goes back to the top and 150 scrolls on
                // by 50.
                if (lastState != RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrollY < headerHeight/2) {
                        CoursePageFragment.this.recyclerView.smoothScrollToPosition(0);
                    } else if (scrollY < headerHeight) {
                        CoursePageFragment.this.recyclerView.smoothScrollBy(0, headerHeight - scrollY);
                    }
                }
                lastState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down. If the sum would go below 0 it is undone and
                // nothing else updates.
                scrollY += dy;

                if (scrollY < 0) {
                    scrollY -= dy;
                    return;
                }

                if (scrollY >= headerHeight) {
                    headerHolder.setTranslationY(-headerHeight);
                    int diff = scrollY - headerHeight;
                    // With the header fully hidden, the row under the top edge fades out. For
                    // example, headerHeight 200, dayHeight 100 and scrollY 350 give diff 150, so
                    // row 150/100+1 = 2 is drawn at alpha 1 - 50/100 = 0.5.
                    adapter.updateScroll(diff / dayHeight + 1, 1 - (diff % dayHeight)*1.0f/dayHeight);
                } else {
                    // The header is only partly shifted, so every row stays fully visible;
                    // position 0 is the spacer row.
                    headerHolder.setTranslationY(-scrollY);
                    adapter.updateScroll(0, 1.0f);
                }

                // notify scrolled
                if (scrollListener == null) {
                    // The listener may not have been available in onAttach, so it is looked up
                    // again on each scroll until it is found.
                    scrollListener = ((HomeActivity)getActivity()).getPageScrollListener();
                }
                if (scrollListener != null) {
                    scrollListener.onScrolled(mIndex, scrollY);
                }
            }

        });

        // Applies a scroll offset that setScrollY stored before the view existed. Because
        // setScrollY clamps, this offset is at most headerHeight, so the list either collapses the
        // header or returns to the top.
        if (scrollY >= headerHeight) {
            recyclerView.smoothScrollBy(0, headerHeight);
        } else {
            recyclerView.smoothScrollToPosition(0);
        }
        // Reset because the scroll listener adds the real deltas of the scroll just started back
        // into scrollY.
        scrollY = 0;

        if (alpha > 0) {
            recyclerView.setAlpha(alpha);
        }

        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroyView");
        super.onDestroyView();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroy");
    }

    /**
     * Throws a RuntimeException until onCreateView has read a non-negative index.
     */
    public int getIndex() {
        if (!isInited()) {
            throw new RuntimeException("Index not set!");
        }
        return mIndex;
    }

    public boolean isInited() {
        return mIndex >= 0 ;
    }

    public int getScrollY() {
        return scrollY;
    }

    /**
     * Stored so that onCreateView can apply it if the view does not exist yet.
     */
    public void setScrollAlpha(float alpha) {
        this.alpha = alpha;
        if (recyclerView != null) {
            recyclerView.setAlpha(alpha);
        }
    }

    public void setScrollY(int scrollY) {
        // When setting scroll, it will trigger scroll listener to be called, and it will change header and items
        if (scrollY > headerHeight) {
            // Clamps the request to the header height. For example, with headerHeight 200, a
            // request of 350 becomes 200.
            scrollY = headerHeight;
        }

        if (recyclerView == null) {
            this.scrollY = scrollY;
        } else {
            if (scrollY != this.scrollY) {
                // Scrolls only by the difference; onScrolled then brings this.scrollY up to the
                // new value.
                recyclerView.scrollBy(0,scrollY - this.scrollY);
            }
        }
    }

    /**
     * Works out the distance that brings the given day's row to the top under a fully hidden
     * header. With headerHeight 200 and dayHeight 100, a request for day 3 from scrollY 50 gives
     * 2*100 + 200 - 50 = 350. From scrollY 350 it gives 200 - 150 = 50.
     */
    public void smoothScrollToDay(int day) {
        int scroll;
        int top = scrollY;
        if (top >= headerHeight) {
            int diff = top - headerHeight;
            scroll = (day - 1) * dayHeight - diff;
        } else {
            scroll = (day - 1) * dayHeight + headerHeight - top;
        }
        if (recyclerView != null) {
            // the real view will call onScroll ,and remember the last scroll
            recyclerView.smoothScrollBy(0, scroll);
        }
    }

    private void updateHeader() {
        // Binds only after the index is read, the header holder exists and the course was found.
        if (mIndex >= 0 && headerHolder != null && course != null) {
            headerHolder.bindProgress(course.getDayCount(), course.getCompletedDays());
            headerHolder.setTab(mIndex);
        }
    }

    /**
     * Gets the page's index and its total scroll in pixels after each scroll event, so the host
     * can sync the other pages.
     */
    public interface ScrollListener {
        public void onScrolled(int index, int scrollY);
    }
}
