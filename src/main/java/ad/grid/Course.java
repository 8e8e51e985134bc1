/*
 * A day's ordered actions plus a done count that marks the first actions as completed. setDone
 * also stores the count in Database, while restoreDone applies a stored count without writing it
 * back, which is how CourseRepository loads progress.
 */
package ad.grid;

import java.util.List;

/**
 * One numbered day of a course: its actions and how many of them are done, in order.
 */
public class Course {

    protected final int courseIndex;
    protected final int day;
    private final List<Action> actions;
    private int done;

    public Course(int courseIndex, int day, List<Action> actions) {
        this.courseIndex = courseIndex;
        this.day = day;
        this.actions = actions;
    }

    public boolean isRest() {
        return false;
    }

    public int getActionCount() {
        return actions.size();
    }

    public Action getAction(int index) {
        return actions.get(index);
    }

    public int getTotal() {
        return actions.size();
    }

    public int getDone() {
        return done;
    }

    public boolean isCompleted() {
        // An empty day is never completed; a count above the size still counts as completed.
        return getTotal() > 0 && done >= getTotal();
    }

    /** The first action not done yet; a finished day starts again at 0. */
    public int getCurrentActionIndex() {
        // For example, with 5 actions, done 3 gives 3 and done 5 gives 0.
        return done < actions.size() ? done : 0;
    }

    /** Marks the first done actions as completed and stores the count. */
    public void setDone(int done) {
        restoreDone(done);
        Database.getInstance().setDayDone(courseIndex, day, done);
    }

    void restoreDone(int done) {
        this.done = done;
        // Every action is reset, so lowering done clears later actions; done 2 marks only actions
        // 0 and 1.
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).setCompleted(i < done);
        }
    }
}
