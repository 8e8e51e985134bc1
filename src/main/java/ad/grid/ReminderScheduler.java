/*
 * Schedules and cancels the app's alarms through AlarmManager and posts the reminder notification.
 * Each weekly alarm is a PendingIntent keyed by action ACTION_ALARM plus the schedule's list
 * position, and by a request code equal to the weekday ordinal. scheduleAlarms and cancelAlarms
 * must rebuild exactly those two values to reach the same alarm. The one-shot alarm uses the bare
 * action and request code 0, which cancelAll rebuilds. AlarmReceiver calls showNotification
 * whenever one of these alarms fires.
 */
package ad.grid;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.abs.packs.workout.fit.R;

import java.util.ArrayList;
import java.util.Calendar;

public class ReminderScheduler {

    public static final String NOTIFICATION_TAG = "noti_" + "1";
    public static final String CHANNEL_ID = "1";

    /**
     * Sets a weekly repeating alarm for each weekday selected in the given schedule.
     */
    public static void scheduleAlarms(Context context, AlarmSchedule schedule, int position) {
        final long nowMillis = System.currentTimeMillis();
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTimeInMillis(System.currentTimeMillis());
        // Moves nowTime to today at the schedule's hour and minute, so selectedTimeMillis is
        // today's trigger time even if it has already passed.
        applyTime(schedule, nowTime);
        final long selectedTimeMillis = nowTime.getTimeInMillis();
        // currentDay runs from 0 for Sunday to 6 for Saturday and is compared directly with
        // Weekday ordinals, so the enum's order must start at Sunday for the days to match.
        final int currentDay = nowTime.get(Calendar.DAY_OF_WEEK) - 1; // Sunday: 1, ...Saturday: 7.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(AlarmReceiver.ACTION_ALARM + position);
        intent.putExtra(AlarmReceiver.EXTRA_POSITION, position);
        // The same Intent is reused for every day with only the weekday extra changed. The
        // distinct request code keeps each day's PendingIntent separate, and FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing one.
        for (int i = 0; i < schedule.getWeekdays().size(); ++i) {
            final int selectedDay = schedule.getWeekdays().get(i).ordinal();
            final long triggerMillis = computeNextTrigger(nowMillis, selectedTimeMillis, currentDay, selectedDay);
            intent.putExtra(AlarmReceiver.EXTRA_WEEKDAY, selectedDay);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    triggerMillis,
                    AlarmManager.INTERVAL_DAY * 7,
                    PendingIntent.getBroadcast(context,
                            selectedDay,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * Finds the next moment at the chosen time that falls on selectedDay. With today Wednesday (3)
     * and Monday selected (1), diff is -2, so 5 days are added; with Friday selected (5), diff is
     * 2. On the same day the time is kept unless it has already passed, and then it moves a week
     * ahead; a time equal to now stays today.
     */
    private static long computeNextTrigger(long nowMillis, long selectedTimeMillis, int currentDay, int selectedDay) {
        Calendar selectedTime = Calendar.getInstance();
        selectedTime.setTimeInMillis(selectedTimeMillis);
        int diff = selectedDay - currentDay;
        long triggerMillis;
        if (diff > 0) { // selected day is ahead of today
            selectedTime.add(Calendar.DATE, diff);                         // add gap
            triggerMillis = selectedTime.getTimeInMillis();
        } else if (diff < 0) { // selected day is behind today
            selectedTime.add(Calendar.DATE, diff + 7);                         // add gap
            triggerMillis = selectedTime.getTimeInMillis();
        } else { // today
            if (nowMillis > selectedTimeMillis)                            // already passed today
                selectedTime.add(Calendar.DATE, 7);
            triggerMillis = selectedTime.getTimeInMillis();
        }
        return triggerMillis;
    }

    /**
     * millis is read on the elapsed-since-boot clock, as ELAPSED_REALTIME_WAKEUP requires. Request
     * code 0 and the bare action make a later call replace this alarm rather than add a second
     * one.
     */
    public static void scheduleOnce(Context context, long millis) {
        final Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(AlarmReceiver.ACTION_ALARM);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, millis, PendingIntent.getBroadcast(context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT));
    }
    /**
     * Rebuilds the one-shot alarm's PendingIntent; weekly alarms carry a position suffix on their
     * action and are not affected.
     */
    public static void cancelAll(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(AlarmReceiver.ACTION_ALARM);
        am.cancel(PendingIntent.getBroadcast(context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT));
    }
    /**
     * Hour and minute are stored as strings and parsed here, so a non-numeric value throws
     * NumberFormatException. Zeroing seconds and milliseconds puts the trigger exactly on the
     * minute.
     */
    private static void applyTime(AlarmSchedule c, Calendar now) {
        now.set(Calendar.HOUR_OF_DAY, Integer.parseInt(c.getHour()));
        now.set(Calendar.MINUTE, Integer.parseInt(c.getMinute()));
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
    }


    /**
     * Cancels the weekly alarms set for the given schedule.
     */
    public static void cancelAlarms(Context context, int i, AlarmSchedule oldReminder) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(AlarmReceiver.ACTION_ALARM + i);
        // Only the weekdays in oldReminder are cancelled, so it must hold the days the alarms were
        // scheduled with. Extras play no part in PendingIntent matching, so the weekday extra need
        // not be set.
        for (int j = 0; j < oldReminder.getWeekdays().size(); ++j) {
            alarmManager.cancel(PendingIntent.getBroadcast(
                    context,
                    oldReminder.getWeekdays().get(j).ordinal(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * Tapping opens HomeActivity tagged with NOTIFICATION_TAG; the fixed id 1 makes each call
     * replace the previous notification.
     */
    public static void showNotification(boolean isEnable) {
        AppApplication context = AppApplication.getInstance();

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.br);
        if (isEnable) {

            views.setTextViewText(R.id.l6, AppApplication.getInstance().getString(R.string.a7));
        } else {
            views.setTextViewText(R.id.l6, AppApplication.getInstance().getString(R.string.a5));
        }
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("extra_wo_parent_tag", NOTIFICATION_TAG);
        PendingIntent launchIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android O and later a notification posted to a channel that does not exist is not
        // shown, so the channel is created before notify.
        createChannel(manager, context);

        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.a)
                .setTicker(context.getString(R.string.a5))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(launchIntent)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setPriority(Notification.PRIORITY_HIGH)
                .build();
        notification.contentView = views;

        manager.notify(1, notification);
    }

    private static void createChannel(NotificationManager manager, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        String channelName;
        channelName = context.getString(com.ipl.iplclient.R.string.app_name);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);

        // Configure the notification channel.

        channel.enableLights(true);
        manager.createNotificationChannel(channel);

    }

    public static ArrayList<AlarmSchedule> loadSchedules() {
        String reminders = AppSettings.loadReminders();
        // Null or empty stored text yields a new empty list; otherwise AppSettings parses the
        // stored reminders.
        return TextUtils.isEmpty(reminders) ? new ArrayList<AlarmSchedule>() : AppSettings.parseReminders(reminders);
    }

}
