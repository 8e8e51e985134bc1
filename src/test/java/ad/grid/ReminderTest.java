/*
 * Exercises the reminder feature under Robolectric: the list and editor screens, the weekly alarms
 * they register with AlarmManager, the saved reminder list and the alarm receiver. openEditor and
 * returnTo carry out the system's start-for-result round trip between the two real activities.
 * weeklyAlarms reads what the shadow AlarmManager holds as sorted keys of reminder index and
 * weekday. State lives in AppSettings and the shadow alarm manager, so clearSettings resets the
 * preferences before each test. List rows exist only after row has laid the RecyclerView out.
 */
package ad.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.abs.packs.workout.fit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Application context from Robolectric, used for strings and system services, and passed to
     * the scheduler and the receiver.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** AppSettings keeps its preferences across tests of one run, so each test starts clean. */
    @Before
    public void clearSettings() {
        AppSettings.saveReminders(null);
        AppSettings.setTimedThemeEnabled(false);
    }

    /**
     * Builds the list screen through create, start and resume. Each call makes a new instance, so
     * a screen opened after the old one stopped can only show what was saved.
     */
    private ActivityController<ScheduleListActivity> openList() {
        return Robolectric.buildActivity(ScheduleListActivity.class).setup();
    }

    /** Clicks v, which must start ScheduleEditActivity for a result, and opens that screen. */
    private ScheduleEditActivity openEditor(ScheduleListActivity list, View v) {
        v.performClick();
        // The system hands the editor a parcelled copy of the intent, not the list's own object.
        Parcel parcel = Parcel.obtain();
        // Pops the newest intent started for a result. If the click started nothing, this is null
        // and the test fails here with an exception.
        shadowOf(list).getNextStartedActivityForResult().intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent started = Intent.CREATOR.createFromParcel(parcel);
        // setup() takes the editor through create, start and resume, so its views already show the
        // values read from the intent.
        return Robolectric.buildActivity(ScheduleEditActivity.class, started).setup().get();
    }

    /** Hands the editor's result back to the list, as the system does when the editor finishes. */
    private void returnTo(ScheduleListActivity list, ScheduleEditActivity editor) {
        // The result is delivered only after the editor has finished itself, as the system would
        // do.
        assertTrue(editor.isFinishing());
        Intent request = editor.getIntent();
        // The request intent lets the list's shadow match this result to the request it started,
        // so the list's result handler runs with the editor's code and data.
        shadowOf(list).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private void clickBoxes(ScheduleEditActivity editor, int... ids) {
        for (int id : ids) {
            ((CheckBox) editor.findViewById(id)).performClick();
        }
    }

    /** Types a value into the picker's text field and leaves it, as a user picks by keyboard. */
    private void typeInto(ValuePicker picker, String value) {
        // Takes the last EditText child. With none, input stays null and the typing loop throws.
        EditText input = null;
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof EditText) {
                input = (EditText) picker.getChildAt(i);
            }
        }
        // A pick equal to the current time (the default) changes nothing: move off it first.
        for (String text : new String[] {value.equals("00") ? "01" : "00", value}) {
            input.setText(text);
            // Reporting focus loss directly commits each text, because nothing moves focus in a
            // test. For "00" the picker gets "01" then "00"; for "08" it gets "00" then "08".
            input.getOnFocusChangeListener().onFocusChange(input, false);
        }
    }

    private View row(ScheduleListActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.hc);
        // A RecyclerView creates row views only during layout, so it is measured and laid out at a
        // fixed 1080 by 1920 before a position is asked for. A row outside that area comes back
        // null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private String rowText(ScheduleListActivity list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Weekly alarms now held, by "action/weekday". */
    private TreeMap<String, ScheduledAlarm> weeklyAlarms() {
        TreeMap<String, ScheduledAlarm> map = new TreeMap<>();
        // The key is the action's text after ACTION_ALARM, then the pending intent's request code.
        // An action of ACTION_ALARM plus "0" with request code 3 becomes "0/3". The TreeMap keeps
        // the keys sorted, so keySet().toString() is stable.
        for (ScheduledAlarm a : alarmManager().getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            map.put(i.getAction().substring(AlarmReceiver.ACTION_ALARM.length()) + "/" + shadowOf(a.operation).getRequestCode(), a);
        }
        return map;
    }

    private org.robolectric.shadows.ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private void confirmDialog() {
        // Idling first lets the dialog's show run. The second idle runs whatever the positive
        // button posts, before the test checks the results.
        shadowOf(Looper.getMainLooper()).idle();
        // Throws if no dialog was shown.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addEditSwitchAndDeleteKeepAlarmsAndSavedList() {
        ActivityController<ScheduleListActivity> controller = openList();
        ScheduleListActivity list = controller.get();
        // With no saved reminders, f7 is shown.
        assertEquals(View.VISIBLE, list.findViewById(R.id.f7).getVisibility());

        // Add: 08:05 on Monday and Wednesday.
        ScheduleEditActivity editor = openEditor(list, list.findViewById(R.id.b8));
        // kk, which is used later to delete, stays hidden while a reminder is being added.
        assertEquals(View.GONE, editor.findViewById(R.id.kk).getVisibility());
        typeInto((ValuePicker) editor.findViewById(R.id.fv), "08");
        typeInto((ValuePicker) editor.findViewById(R.id.fw), "05");
        clickBoxes(editor, R.id.bi, R.id.bn);
        editor.findViewById(R.id.f9).performClick();
        returnTo(list, editor);
        // Reminder 0 gets one alarm per picked day, with request codes 1 and 3. The last test
        // treats request code plus one as Calendar's DAY_OF_WEEK, which makes these Monday and
        // Wednesday.
        assertEquals("[0/1, 0/3]", weeklyAlarms().keySet().toString());
        ScheduledAlarm monday = weeklyAlarms().get("0/1");
        // Each weekday alarm repeats every seven days.
        assertEquals(AlarmManager.INTERVAL_DAY * 7, monday.interval);
        Calendar at = Calendar.getInstance();
        // triggerAtTime is read in the default time zone, where it must fall on Monday at 08:05.
        at.setTimeInMillis(monday.triggerAtTime);
        assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        assertEquals("08:05", rowText(list, 0, R.id.l1));

        // Add a second, then edit the first to Tuesday only: the dropped days lose their alarms.
        editor = openEditor(list, list.findViewById(R.id.b8));
        // The second reminder keeps the editor's default time and gets a single day, which later
        // shows as request code 0.
        clickBoxes(editor, R.id.bk);
        editor.findViewById(R.id.f9).performClick();
        returnTo(list, editor);
        // Clicking the laid-out first row opens the editor on that reminder. The checks below
        // confirm that the editor was filled from the saved values and that kk is now shown.
        editor = openEditor(list, row(list, 0));
        assertTrue(((CheckBox) editor.findViewById(R.id.bi)).isChecked());
        assertEquals(8, ((ValuePicker) editor.findViewById(R.id.fv)).getValue());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.kk).getVisibility());
        // The first two clicks clear the Monday and Wednesday boxes, and the third sets one new
        // day.
        clickBoxes(editor, R.id.bi, R.id.bn, R.id.bm);
        editor.findViewById(R.id.f9).performClick();
        returnTo(list, editor);
        // Reminder 0 now holds only code 2 and reminder 1 holds code 0. Editing therefore
        // cancelled the alarms of the unticked days instead of leaving them in place.
        assertEquals("[0/2, 1/0]", weeklyAlarms().keySet().toString());

        // Switch the second off, which cancels its alarms only.
        row(list, 1).findViewById(R.id.jf).performClick();
        // Only reminder 1's alarm is cancelled; reminder 0 keeps its code 2 alarm.
        assertEquals("[0/2]", weeklyAlarms().keySet().toString());

        // Stopping the old screen and building a new one checks that the count and the switch
        // state come from saved settings, not from the old adapter.
        controller.pause().stop();
        controller = openList();
        ScheduleListActivity reopened = controller.get();
        assertEquals(2, ((RecyclerView) reopened.findViewById(R.id.hc)).getAdapter().getItemCount());
        // The first row's l6 shows string fe followed by a space.
        assertEquals(app.getString(R.string.fe) + " ", rowText(reopened, 0, R.id.l6));
        assertFalse(((android.widget.Switch) row(reopened, 1).findViewById(R.id.jf)).isChecked());

        // Delete the first after confirming: its alarm goes, and the list keeps one.
        editor = openEditor(reopened, row(reopened, 0));
        // kk asks for confirmation. Once confirmDialog accepts it, the editor ends with
        // RESULT_DELETED.
        editor.findViewById(R.id.kk).performClick();
        confirmDialog();
        assertEquals(ScheduleEditActivity.RESULT_DELETED, shadowOf(editor).getResultCode());
        returnTo(reopened, editor);
        // Reminder 0's alarm is gone, and reminder 1 was switched off, so nothing remains
        // scheduled.
        assertTrue(weeklyAlarms().isEmpty());
        controller.pause().stop();
        // A fresh list built from saved settings holds only the remaining reminder.
        assertEquals(1, ((RecyclerView) openList().get().findViewById(R.id.hc)).getAdapter().getItemCount());
    }

    @Test
    public void middleDeleteMovesTheLaterRemindersAlarms() {
        // 08:00 Mon; 09:00 Tue; 20:00 Wed Sat, all on and scheduled as they were added.
        ArrayList<AlarmSchedule> three = new ArrayList<>();
        // Each row is an hour followed by Weekday constant names. The minute is always 0.
        String[][] given = {{"8", "Mon"}, {"9", "Tue"}, {"20", "Wed", "Sat"}};
        for (String[] g : given) {
            AlarmSchedule s = new AlarmSchedule();
            s.setHour(g[0]);
            s.setMinute("0");
            s.setOpen(true);
            for (int d = 1; d < g.length; d++) {
                s.getWeekdays().add(AlarmSchedule.Weekday.valueOf(g[d]));
            }
            // Each reminder is scheduled with the index it will take in the list. Before the
            // delete, the keys are therefore 0/1, 1/2, 2/3 and 2/6.
            ReminderScheduler.scheduleAlarms(app, s, three.size());
            three.add(s);
        }
        AppSettings.saveReminders(AppSettings.encodeReminders(three));
        ScheduleListActivity list = openList().get();
        ScheduleEditActivity editor = openEditor(list, row(list, 1));
        editor.findViewById(R.id.kk).performClick();
        confirmDialog();
        returnTo(list, editor);
        // After index 1 is deleted, the reminder that was at index 2 answers to index 1. Its keys
        // move from 2/3 and 2/6 to 1/3 and 1/6, while 0/1 is untouched.
        assertEquals("[0/1, 1/3, 1/6]", weeklyAlarms().keySet().toString());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(weeklyAlarms().get("1/6").triggerAtTime);
        // The moved code 6 alarm still fires at 20:00, so it was rescheduled with its own time and
        // not the deleted reminder's 09:00.
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));

        // The moved reminder's switch now acts on its alarms.
        row(list, 1).findViewById(R.id.jf).performClick();
        // Both 1/3 and 1/6 go, which can only happen if the switch acts on the new index.
        assertEquals("[0/1]", weeklyAlarms().keySet().toString());
    }

    @Test
    public void saveWithoutWeekdayIsRefusedAndDiscardAsksFirst() {
        ScheduleListActivity list = openList().get();
        ScheduleEditActivity editor = openEditor(list, list.findViewById(R.id.b8));
        // With no day picked, saving shows toast fm and keeps the editor open.
        editor.findViewById(R.id.f9).performClick();
        assertEquals(app.getString(R.string.fm), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // Back does not close the editor at once; it waits for the dialog, which confirmDialog
        // then accepts.
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        confirmDialog();
        returnTo(list, editor);
        // The discarded reminder is neither saved nor scheduled.
        assertTrue(ReminderScheduler.loadSchedules().isEmpty());
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
    }

    @Test
    public void sixthReminderIsRefused() {
        ArrayList<AlarmSchedule> five = new ArrayList<>();
        // Five reminders fill the list. None is switched on and none is scheduled here.
        for (int i = 0; i < 5; i++) {
            AlarmSchedule s = new AlarmSchedule();
            s.setHour("7");
            s.setMinute("0");
            s.getWeekdays().add(AlarmSchedule.Weekday.Sat);
            five.add(s);
        }
        five.get(0).setShowWeek("Sat");
        AppSettings.saveReminders(AppSettings.encodeReminders(five));
        // setShowWeek survives encoding and loading.
        assertEquals("Sat", ReminderScheduler.loadSchedules().get(0).getShowWeek());
        ScheduleListActivity list = openList().get();
        // With five reminders saved, the click starts no editor and shows toast cn instead.
        list.findViewById(R.id.b8).performClick();
        assertNull(shadowOf(list).getNextStartedActivityForResult());
        assertEquals(app.getString(R.string.cn), ShadowToast.getTextOfLatestToast());
    }

    private String notificationText() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Inflates the RemoteViews of notification id 1 into a throwaway FrameLayout so its l6
        // text can be read like a normal view. It throws if no notification with that id was
        // posted.
        View v = shadowOf(nm).getNotification(1).contentView.apply(app, new FrameLayout(app));
        return ((TextView) v.findViewById(R.id.l6)).getText().toString();
    }

    @Test
    public void receiverNotifiesAndTogglesTheTimedState() {
        AlarmReceiver receiver = new AlarmReceiver();
        // An action with a reminder index appended, here 0, posts the a5 text and leaves the timed
        // state off.
        receiver.onReceive(app, new Intent(AlarmReceiver.ACTION_ALARM + 0));
        assertEquals(app.getString(R.string.a5), notificationText());
        assertFalse(AppSettings.isTimedThemeEnabled());

        // The bare action posts the a7 text, turns the timed state on and schedules one
        // elapsed-realtime wakeup alarm. The test expects that alarm's trigger to be exactly
        // twelve hours.
        receiver.onReceive(app, new Intent(AlarmReceiver.ACTION_ALARM));
        assertEquals(app.getString(R.string.a7), notificationText());
        assertTrue(AppSettings.isTimedThemeEnabled());
        ScheduledAlarm once = alarmManager().getScheduledAlarms().get(0);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, once.type);
        assertEquals(12 * AlarmManager.INTERVAL_HOUR, once.triggerAtTime);

        // A second bare action turns the state back off and leaves no alarm scheduled.
        receiver.onReceive(app, new Intent(AlarmReceiver.ACTION_ALARM));
        assertFalse(AppSettings.isTimedThemeEnabled());
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
    }

    @Test
    public void nextTriggerIsTheComingWeekdayAndTodayWhenPassedMovesAWeek() {
        // A new reminder starts at the current minute, already passed today; every weekday is
        // picked, so the days before, after and equal to today are all scheduled.
        ScheduleListActivity list = openList().get();
        ScheduleEditActivity editor = openEditor(list, list.findViewById(R.id.b8));
        // All seven day boxes are clicked, so one alarm per weekday is expected.
        clickBoxes(editor, R.id.bk, R.id.bi, R.id.bm, R.id.bn, R.id.bl, R.id.bh, R.id.bj);
        editor.findViewById(R.id.f9).performClick();
        returnTo(list, editor);
        List<ScheduledAlarm> alarms = alarmManager().getScheduledAlarms();
        assertEquals(7, alarms.size());
        // The saved hour and minute give today's reminder time, and every expected date is built
        // from it.
        AlarmSchedule saved = ReminderScheduler.loadSchedules().get(0);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, Integer.parseInt(saved.getHour()));
        today.set(Calendar.MINUTE, Integer.parseInt(saved.getMinute()));
        // Comparing to the minute ignores seconds and milliseconds in triggerAtTime.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (ScheduledAlarm a : alarms) {
            // Counts the days from today to the alarm's weekday, taking request code plus one as
            // DAY_OF_WEEK. For example, today Wednesday (4) and code 1 (Monday, 2) give
            // (1+1-4+7)%7 = 5.
            int ahead = (shadowOf(a.operation).getRequestCode() + 1 - today.get(Calendar.DAY_OF_WEEK) + 7) % 7;
            Calendar expected = (Calendar) today.clone();
            // Zero means today's weekday, whose time has already passed, so that alarm is a week
            // ahead. Code 3 on a Wednesday therefore gives 7 days.
            expected.add(Calendar.DATE, ahead == 0 ? 7 : ahead);
            assertEquals(format.format(expected.getTime()), format.format(a.triggerAtTime));
        }
    }
}
