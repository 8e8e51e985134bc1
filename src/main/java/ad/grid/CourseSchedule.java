/*
 * A course's days, addressed by 1-based day number, with the current day held in memory and,
 * through setCurrentDay, also in Database.
 */
package ad.grid;

import java.util.List;

/**
 * One course: its numbered days (day 1 first) and the day the user is on.
 */
public class CourseSchedule {

    private final int index;
    private final List<Course> days;
    private int currentDay;

    public CourseSchedule(int index, List<Course> days, int currentDay) {
        this.index = index;
        this.days = days;
        this.currentDay = currentDay;
    }

    public int getDayCount() {
        return days.size();
    }

    public Course getDay(int day) {
        // Day 1 is element 0; day 0 or a day past the count throws IndexOutOfBoundsException.
        return days.get(day - 1);
    }

    public int getCompletedDays() {
        // Counts the days whose Course reports itself completed.
        int count = 0;
        for (Course day : days) {
            if (day.isCompleted()) {
                count++;
            }
        }
        return count;
    }

    /** The day to do next, or -1 after the last day. */
    public int getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(int day) {
        currentDay = day;
        Database.getInstance().setCurrentDay(index, day);
    }
}
