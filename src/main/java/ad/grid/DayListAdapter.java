/*
 * Adapter for one course's days. Position 0 is an empty spacer as tall as the header above the
 * list, and positions 1 to dayCount are day rows. Each day row shows its number, a selected style
 * for the course's current day, and a progress ring. Its alpha comes from the scroll state set
 * through updateScroll: rows above scrollPosition are hidden, the row at it uses scrollOffset, and
 * rows below are opaque. Clicking a row opens the rest-day or workout screen for that day.
 */
package ad.grid;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abs.packs.workout.fit.R;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class DayListAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private static final int TYPE_HEADER = 0; // Used when header is put in the list
    private static final int TYPE_ITEM = 1;

    /**
     * The initial -1 means no row fades until the first updateScroll. activeHolder is the holder
     * last bound at scrollPosition, so its alpha can change without a rebind.
     */
    private int scrollPosition = -1;
    private float scrollOffset = 0;
    private DayViewHolder activeHolder = null;

    private CourseSchedule course;
    private int courseIndex;
    private CoursePageFragment fragment;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Every holder is a DayViewHolder, including the spacer, so this cast always holds.
        bindItem((DayViewHolder)viewHolder,i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createDayViewHolder(viewGroup,i);
    }

    public DayListAdapter(CoursePageFragment fragment, int courseIndex) {
        this.fragment = fragment;
        this.course = CourseRepository.getCourse(courseIndex);
        this.courseIndex = courseIndex;
    }

    @Override
    public int getItemCount() {
        // Add one for the header
        return course.getDayCount() + 1;
    }
    
    public DayViewHolder createDayViewHolder(ViewGroup container, int viewType) {
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.bm, container, false);
            // For a day row this tag is 0 on creation; bindItem replaces it with the day number
            // before the row is shown.
            v.setTag(viewType-1);
            v.setOnClickListener(this);
            return new DayViewHolder(v);
        } else {
            // Header, Set the height
            View header = new View(container.getContext());
            Resources res = container.getResources();
            int dp60 = res.getDimensionPixelSize(R.dimen.ei);
            int dp48 = res.getDimensionPixelSize(R.dimen.ed);
            // The spacer is a plain View with no children, so its holder's titleText and
            // progressView are null. bindItem skips it on that basis.
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp60 + dp48));
            return new DayViewHolder(header);
        }
    }

    public void bindItem(DayViewHolder holder, int position) {
        // Skips the spacer at position 0 and any holder without a title view.
        if (position > 0 && holder.titleText != null) {
            holder.titleText.setText(holder.titleText.getResources().getString(R.string.c5, position));
            holder.itemView.setTag(position);
            holder.setSelectedState(position == course.getCurrentDay());
            holder.itemView.setOnClickListener(this);

            Course day = CourseRepository.getDay(courseIndex, position);
            // Progress is done/total when the day has exercises; for example, 3 of 12 gives 0.25.
            // A completed rest day shows a full ring, and any other day shows an empty one.
            if (day.getTotal() > 0) {
                holder.progressView.setPercent(day.getDone() * 1.0f / day.getTotal());
            } else if (day.isRest() && day.isCompleted()) {
                holder.progressView.setPercent(1.0f);
            } else {
                holder.progressView.setPercent(0.0f);
            }

            // Rows above scrollPosition have scrolled under the header and are hidden. The row at
            // scrollPosition is partly faded.
            if (position < scrollPosition) {
                holder.setItemAlpha(0);
            } else if (position == scrollPosition) {
                activeHolder = holder;
                holder.setItemAlpha(scrollOffset);
            } else {
                holder.setItemAlpha(1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        Object tag = v.getTag();
        // Only views tagged with an Integer day number react; the spacer has no tag.
        if (tag instanceof Integer) {
            int day = ((Integer) tag).intValue();
            Course currentDay = CourseRepository.getDay(courseIndex, day);
            if (currentDay.isRest()) {
                RestCourse restCourse = (RestCourse)currentDay;
                ActivityLauncher.from(fragment.getActivity())
                        .putExtra(RestDayActivity.EXTRA_COURSE_ID, courseIndex)
                        .putExtra(RestDayActivity.EXTRA_DAY_ID, day)
                        .putExtra(RestDayActivity.EXTRA_REST_ID, restCourse.getRestId())
                        .start(RestDayActivity.class);
            } else {
                ActivityLauncher.from(fragment.getActivity())
                        .putExtra(CourseActivity.EXTRA_COURSE_INDEX, courseIndex)
                        .putExtra(CourseActivity.EXTRA_DAY, day)
                        .start(CourseActivity.class);
            }

            StatsReporter.newEvent().put("itm", "dy").send("wo_mpc");
        }
        XrayTraceInstrument.exitViewOnClick();
    }

    public void updateScroll(int pos, float offset){
        // While the faded row stays the same, only its alpha changes. When it moves to another
        // row, every row is rebound so the hidden and visible states shift with it.
        if (pos == scrollPosition && activeHolder != null) {
            scrollOffset = offset;
            activeHolder.setItemAlpha(offset);
        } else {
            scrollOffset = offset;
            scrollPosition = pos;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position > 0 ? TYPE_ITEM : TYPE_HEADER;
    }

    class DayViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        RingProgressView progressView;
        /**
         * Cached style state that starts as false. A row first bound as unselected keeps its
         * layout's default style, and repeated binds with the same state skip restyling.
         */
        boolean selectedState;

        public DayViewHolder(View itemView){
            super(itemView);
            titleText = (TextView)itemView.findViewById(R.id.cn);
            progressView = (RingProgressView)itemView.findViewById(R.id.gz);
            selectedState = false;
        }

        void setSelectedState(boolean selected) {
            if (selectedState == selected) {
                return;
            }

            selectedState = selected;
            if (selectedState) {
                titleText.setTextColor(0xffffffff);
                itemView.setBackgroundResource(R.drawable.e5);
                progressView.setRingColors(0xffffffff, 0xff442ebf);
                progressView.setContentColor(0xffffffff);
            } else {
                itemView.setBackgroundResource(R.drawable.e2);
                progressView.setRingColors(0xff5548c1, 0xffe7e7e7);
                titleText.setTextColor(0xff6324ae);
                progressView.setContentColor(0xff000000);
            }
        }

        void setItemAlpha(float value) {
            float diff = value - itemView.getAlpha();
            // Changes smaller than 0.01 are ignored, so small scroll steps do not reset the alpha.
            if (diff < 0.01f && diff > -0.01f) {
                // Avoid too many set operations
                return;
            }
            itemView.setAlpha(value);
        }

    }
}
