/*
 * Reads the device clock in the default time zone on each call, giving an hour from 0 to 23 and a
 * minute from 0 to 59.
 */
package ad.grid;

import java.util.Calendar;

/**
 * The time a new reminder starts at: the current hour and minute.
 */
public class DefaultTime {

    public static int getDefaultHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getDefaultMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }
}
