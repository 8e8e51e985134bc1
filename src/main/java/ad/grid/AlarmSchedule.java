/*
 * Mutable reminder model that passes between components as a Parcelable. It holds hour and minute
 * as strings, an on flag, a week display string and a list of Weekday values, and the parcel
 * constructor reads them in the order writeToParcel writes them.
 */
package ad.grid;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One reminder: its time, its weekdays and whether its alarms are on.
 */
public class AlarmSchedule implements Parcelable {

    /**
     * Ordered from Sunday, so ordinal() is Calendar.DAY_OF_WEEK - 1.
     */
    public enum Weekday {
        /**
         * For example, Calendar.MONDAY is 2, so Monday maps to ordinal 1, which is Mon.
         */
        Sun, Mon, Tue, Wed, Thu, Ffi, Sat
    }

    private String hour;
    private String minute;
    private boolean open;
    private String showWeek;
    /**
     * Starts empty rather than null, unless setWeekdays is given null.
     */
    private ArrayList<Weekday> weekdays = new ArrayList<>();

    public AlarmSchedule() {
    }

    /**
     * The read order must match writeToParcel exactly, because a field added on one side only
     * shifts every later read.
     */
    protected AlarmSchedule(Parcel in) {
        hour = in.readString();
        minute = in.readString();
        open = in.readByte() != 0;
        showWeek = in.readString();
        // Adds to the list already made at the field's declaration.
        in.readList(weekdays, Weekday.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hour);
        dest.writeString(minute);
        // Written as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (open ? 1 : 0));
        dest.writeString(showWeek);
        dest.writeList(weekdays);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlarmSchedule> CREATOR = new Creator<AlarmSchedule>() {
        @Override
        public AlarmSchedule createFromParcel(Parcel in) {
            return new AlarmSchedule(in);
        }

        @Override
        public AlarmSchedule[] newArray(int size) {
            return new AlarmSchedule[size];
        }
    };

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getShowWeek() {
        return showWeek;
    }

    public void setShowWeek(String showWeek) {
        this.showWeek = showWeek;
    }

    public ArrayList<Weekday> getWeekdays() {
        // Returns the live list, so a caller's changes change this schedule.
        return weekdays;
    }

    public void setWeekdays(ArrayList<Weekday> weekdays) {
        this.weekdays = weekdays;
    }
}
