/*
 * Lets the user set one reminder's time with two pickers and its days with seven checkboxes, then
 * hands it back to the calling list. The EXTRA_FROM_EDITOR flag chooses between editing a schedule
 * passed as a Parcelable under EXTRA_SCHEDULE and creating a new one at the default time. Saving
 * returns RESULT_SAVED with the schedule, confirming delete returns RESULT_DELETED without data,
 * and leaving any other way sets no result. Picker selections write straight into the held
 * schedule, while the days are read from the checkboxes only on save.
 */
package ad.grid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.abs.packs.workout.fit.R;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.List;

public class ScheduleEditActivity extends BaseActivity implements ValuePicker.OnItemSelectedListener {

    public static final String EXTRA_SCHEDULE = "from_editor_ct";
    public static final String EXTRA_FROM_EDITOR = "from_editor";
    public static final int RESULT_SAVED = 1;
    public static final int RESULT_DELETED = 2;
    private final static String TAG = "bey";
    /**
     * True when the screen opens on an existing schedule. It decides whether the delete control is
     * shown, whether leaving asks for confirmation, and whether saving forces the schedule on.
     */
    private boolean isEditing;
    private AlarmSchedule schedule;
    private CheckBox monBox;
    private CheckBox friBox;
    private CheckBox thuBox;
    private CheckBox wedBox;
    private CheckBox tueBox;
    private CheckBox satBox;
    private CheckBox sunBox;
    private Integer pendingValue;
    private ValuePicker hourPicker;
    private ValuePicker minutePicker;

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.ah);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ab;
    }

    @Override
    protected void initViews() {
        setupSaveButton();
        sunBox = (CheckBox) findViewById(R.id.bk);
        monBox = (CheckBox) findViewById(R.id.bi);
        tueBox = (CheckBox) findViewById(R.id.bm);
        wedBox = (CheckBox) findViewById(R.id.bn);
        thuBox = (CheckBox) findViewById(R.id.bl);
        friBox = (CheckBox) findViewById(R.id.bh);
        satBox = (CheckBox) findViewById(R.id.bj);
        // Pickers and checkboxes must be found before loadSchedule, which writes the schedule's
        // time and days into them.
        setupPickers();
        loadSchedule();
    }

    private void setupPickers() {
        hourPicker = (ValuePicker) findViewById(R.id.fv);
        hourPicker.setOnItemSelectedListener(this);
        minutePicker = (ValuePicker) findViewById(R.id.fw);
        minutePicker.setOnItemSelectedListener(this);
        ArrayList<String> hourValues = new ArrayList<>();
        ArrayList<String> minuteValues = new ArrayList<>();
        // Hour labels run from 00 to 23 and minute labels from 00 to 59.
        List<String> hourData = fillValues(hourValues, 24);
        List<String> minuteData = fillValues(minuteValues, 60);
        hourPicker.setData(hourData);
        minutePicker.setData(minuteData);
    }

    public void loadSchedule() {
        Intent intent = getIntent();
        isEditing = intent.getBooleanExtra(EXTRA_FROM_EDITOR, false);
        if (isEditing) {
            View deleteFrame = findViewById(R.id.kk);
            deleteFrame.setVisibility(View.VISIBLE);
            deleteFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    showDiscardDialog(R.string.ea, true);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            // getParcelableExtra returns null when the extra is absent, and the next line then
            // dereferences it, so editing requires the caller to pass EXTRA_SCHEDULE.
            schedule = intent.getParcelableExtra(EXTRA_SCHEDULE);
            ArrayList<AlarmSchedule.Weekday> weekdays = schedule.getWeekdays();
            applyTime(Integer.parseInt(schedule.getHour()), Integer.parseInt(schedule.getMinute()));
            applyWeekdays(weekdays);
        } else {
            schedule = new AlarmSchedule();
            applyTime(DefaultTime.getDefaultHour(), DefaultTime.getDefaultMinute());
        }
    }

    /**
     * Stores the numbers as unpadded strings, so 7 becomes "7", while the pickers report padded
     * text such as "07". Both forms parse to the same number wherever the schedule is read.
     */
    private void applyTime(int hour, int minute) {
        schedule.setHour(hour + "");
        schedule.setMinute(minute + "");
        hourPicker.setValue(hour, false);
        minutePicker.setValue(minute, false);
    }

    /**
     * All boxes are cleared first, so only the listed days end up checked; a day listed twice is
     * simply checked again.
     */
    private void applyWeekdays(ArrayList<AlarmSchedule.Weekday> weekdays) {
        sunBox.setChecked(false);
        monBox.setChecked(false);
        tueBox.setChecked(false);
        wedBox.setChecked(false);
        thuBox.setChecked(false);
        friBox.setChecked(false);
        satBox.setChecked(false);
        for (AlarmSchedule.Weekday w : weekdays) {
            switch (w) {
                case Sun:
                    sunBox.setChecked(true);
                    break;
                case Mon:
                    monBox.setChecked(true);
                    break;
                case Tue:
                    tueBox.setChecked(true);
                    break;
                case Wed:
                    wedBox.setChecked(true);
                    break;
                case Thu:
                    thuBox.setChecked(true);
                    break;
                case Ffi:
                    friBox.setChecked(true);
                    break;
                case Sat:
                    satBox.setChecked(true);
                    break;
            }
        }
    }

    /**
     * Adds the numbers from 0 to size minus 1 as text to target, padding single digits, so size 24
     * gives "00" through "23". The same target list is returned.
     */
    private List<String> fillValues(List<String> target, int size) {
        for (int i = 0; i < size; ++i) {
            String val = i + "";
            if (val.length() == 1) {
                val = "0" + val;
            }
            target.add(val);
        }
        return target;
    }

    @Override
    protected void navigateBack() {
        if (!isEditing) {
            showDiscardDialog(R.string.eb, false);
        } else {
            finish();
        }
    }

    private void setupSaveButton() {
        View root = findViewById(R.id.f9);
        root.setVisibility(View.VISIBLE);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                if (saveSchedule()) {
                    returnResult();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * Parcels the current schedule into the result Intent that the list reads in onActivityResult.
     */
    private void returnResult() {
        Intent data = new Intent();
        data.putExtra(EXTRA_SCHEDULE, schedule);
        setResult(RESULT_SAVED, data);
        finish();
    }

    /**
     * An empty day selection is refused with a toast and keeps the screen open. A new schedule
     * starts switched on; an edited one keeps its on/off state, which the list uses to decide
     * whether to set alarms.
     */
    private boolean saveSchedule() {
        ArrayList<AlarmSchedule.Weekday> weekdays = collectWeekdays();
        if (weekdays.size() == 0) {
            Toaster.show(R.string.fm);
            return false;
        }
        if (!isEditing) {
            schedule.setOpen(true);
        }
        schedule.setWeekdays(weekdays);
        return true;
    }

    @NonNull
    private ArrayList<AlarmSchedule.Weekday> collectWeekdays() {
        // The schedule's own list is cleared and refilled, so the result always runs from Sunday
        // to Saturday, whatever order the boxes were clicked in.
        ArrayList<AlarmSchedule.Weekday> weekdays = schedule.getWeekdays();
        if (weekdays == null) {
            weekdays = new ArrayList<>();
        }
        weekdays.clear();
        if (sunBox.isChecked()) {
            weekdays.add(AlarmSchedule.Weekday.Sun);
        }
        if (monBox.isChecked()) {
            weekdays.add(AlarmSchedule.Weekday.Mon);
        }
        if (tueBox.isChecked()) {
            weekdays.add(AlarmSchedule.Weekday.Tue);
        }
        if (wedBox.isChecked()) {
            weekdays.add(AlarmSchedule.Weekday.Wed);
        }
        if (thuBox.isChecked()) {
            weekdays.add(AlarmSchedule.Weekday.Thu);
        }
        if (friBox.isChecked()) {
            weekdays.add(AlarmSchedule.Weekday.Ffi);
        }
        if (satBox.isChecked()) {
            weekdays.add(AlarmSchedule.Weekday.Sat);
        }
        return weekdays;
    }

    @Override
    public void onItemSelected(ValuePicker picker, Object item, int position) {
        // The picker's view id tells hour from minute; item is the selected label, such as "07".
        switch (picker.getId()) {
            case R.id.fv:
                schedule.setHour(item + "");
                break;
            case R.id.fw:
                schedule.setMinute(item + "");
                break;
        }
    }

    /**
     * Mirrors navigateBack for the system back key.
     */
    @Override
    public void onBackPressed() {
        if (!isEditing) {
            showDiscardDialog(R.string.eb, false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirming finishes the screen and adds RESULT_DELETED only when deleteOnConfirm is true.
     * Otherwise the caller receives the default cancelled result and changes nothing. Cancelling
     * just closes the dialog, and touches outside it are ignored.
     */
    public void showDiscardDialog(int stringId, final boolean deleteOnConfirm) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(stringId);
        dialogBuilder.setTitle(R.string.em);
        dialogBuilder.setPositiveButton(R.string.e_, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (deleteOnConfirm) {
                    setResult(RESULT_DELETED);
                }
                finish();
            }
        }).setNegativeButton(R.string.x, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = dialogBuilder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);}

    @Override
    public String getTag() {
        return TAG;
    }

}
