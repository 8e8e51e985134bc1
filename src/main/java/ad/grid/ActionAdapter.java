/*
 * Feeds a RecyclerView with one row per action of a Course plus one trailing spacer row. Each
 * action row shows whether the action is completed, its name, a count label and a looping frame
 * animation in a CountdownView. A row click passes the row position, stored as the view's tag at
 * bind time, to an OnItemClickListener. Every CountdownView that gets bound is remembered in
 * timers so onDestroy can clear them all, while a recycled row clears its own timer sooner.
 */
package ad.grid;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.abs.packs.workout.fit.R;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

@Instrumented
public class ActionAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private static final int VIEW_TYPE_ACTION = 0;
    private static final int VIEW_TYPE_REST = 1;
    private Course course;
    /**
     * Each distinct CountdownView bound so far; ActionViewHolder.bind adds to it and only
     * onDestroy empties it.
     */
    private ArrayList<CountdownView> timers;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder returns an ActionViewHolder for both view types.
        bindHolder((ActionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((ActionViewHolder) holder);
    }

    public static interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ActionAdapter(Course course) {
        this.course = course;
        timers = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the spacer: with 5 actions the count is 6, positions 0 to 4
        // are actions and position 5 is rest.
        return position < getItemCount() - 1 ? VIEW_TYPE_ACTION : VIEW_TYPE_REST;
    }

    @Override
    public int getItemCount() {
        // One extra item for the trailing spacer row.
        return course.getActionCount() + 1;
    }

    public ActionViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ACTION) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bl, parent, false);
            return new ActionViewHolder(view);
        }
        // trailing spacer item below the action list
        View view = new View(parent.getContext());
        Resources res = parent.getResources();
        // The spacer takes its height from a dimension resource and has none of the child views an
        // action row looks up.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                res.getDimensionPixelSize(R.dimen.b9)));
        return new ActionViewHolder(view);
    }

    public void bindHolder(ActionViewHolder holder, int position) {
        // Skips the spacer, whose position equals getActionCount and whose holder found no child
        // views; such rows get no click listener.
        if (position < course.getActionCount() && !holder.hasMissingViews) {
            holder.bind(course.getAction(position), position);
            // onClick reads this tag back, so the reported position is the one from the latest
            // bind.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        // listener must be set before any row can be clicked; CourseActivity sets it right after
        // it creates the adapter.
        listener.onItemClick((int) v.getTag());
        XrayTraceInstrument.exitViewOnClick();
    }

    public OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void recycleHolder(ActionViewHolder holder) {
        super.onViewRecycled(holder);
        // The spacer's holder has no timer view, hence the null check.
        if (holder.timerView != null) {
            holder.timerView.clear();
        }
    }

    public void onDestroy() {
        for (CountdownView view : timers) {
            view.clear();
        }
        timers.clear();
    }

    public class ActionViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView countText;
        CountdownView timerView;
        private final ImageView completeIcon;
        boolean hasMissingViews = false;

        public ActionViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.a2);
            countText = (TextView) itemView.findViewById(R.id.p);
            timerView = (CountdownView) itemView.findViewById(R.id.v);
            // True for the spacer view, which has no children, and bindHolder then leaves that
            // holder unbound.
            hasMissingViews = titleText == null || countText == null || timerView == null;
            completeIcon = (ImageView) itemView.findViewById(R.id.f6);
        }

        void bind(Action action, int position) {
            if (action.isCompleted()) {
                completeIcon.setVisibility(View.VISIBLE);
            } else {
                completeIcon.setVisibility(View.GONE);
            }
            titleText.setText(action.getName());
            // A seconds-based action with count 30 shows 30", and any other unit shows x 30.
            String unit = action.getUnit().equals("s") ? action.getCount() + "\"" : "x " + action.getCount();
            countText.setText(unit);
            // Loads the new action's frames each time the row is bound and restarts the animation.
            timerView.setFrames(null, action.getFrames());
            timerView.setDuringMs(action.getFrameDurationMs());
            timerView.play();
            // The contains check keeps a reused row from adding the same timer twice.
            if (!timers.contains(timerView)) {
                timers.add(timerView);
            }
        }
    }
}
