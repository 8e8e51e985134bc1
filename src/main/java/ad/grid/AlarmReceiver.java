/*
 * Handles alarm broadcasts. An Intent whose action is exactly ACTION_ALARM toggles the timed-theme
 * setting and shows the enabled notification text; any other action shows the disabled text. Every
 * broadcast then sends a stats event with the local hour.
 */
package ad.grid;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    public static final String TAG = "bev";
    public static final String ACTION_ALARM = "receiver.healthy.alarm";
    public static String EXTRA_WEEKDAY = "wd";
    public static String EXTRA_POSITION = "ps";
    private static final long TIME_ENABLE = 12 * AlarmManager.INTERVAL_HOUR;

    @Override
    public void onReceive(Context context, Intent intent) {
        String alarmAction = intent.getAction();
        int weekday = intent.getIntExtra(EXTRA_WEEKDAY, 0);
        int position = intent.getIntExtra(EXTRA_POSITION, 0);
        // Weekly alarms use ACTION_ALARM plus a list position, such as ACTION_ALARM + 0, so they
        // fail this check and take the else branch. Only the one-shot alarm uses the bare action.
        if (alarmAction.equalsIgnoreCase(ACTION_ALARM)) {
            if (!AppSettings.isTimedThemeEnabled()) {
                ReminderScheduler.scheduleOnce(context, TIME_ENABLE);
                AppSettings.setTimedThemeEnabled(true);
            } else {
                ReminderScheduler.cancelAll(context);
                AppSettings.setTimedThemeEnabled(false);
            }
            ReminderScheduler.showNotification(true);
        } else {
            ReminderScheduler.showNotification(false);
        }
        StatsReporter.newEvent()
                .put("act", "sh")
                .put("lcl_h", Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
                .send("wo_na");
    }
}
