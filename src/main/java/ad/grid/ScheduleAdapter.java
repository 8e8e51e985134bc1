/*
 * Binds each AlarmSchedule to a list row that shows its time as HH:MM, its weekday labels and an
 * on/off switch. The adapter keeps the same list object the activity passes in, so toggling a
 * switch updates the activity's schedules directly. The toggle then schedules or cancels that
 * row's weekly alarms under its list position.
 */
package ad.grid;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.abs.packs.workout.fit.R;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Instrumented
public class ScheduleAdapter extends ItemListAdapter<AlarmSchedule> implements CompoundButton.OnCheckedChangeListener {


    private ArrayList<AlarmSchedule> schedules;

    public ScheduleAdapter(RecyclerView recyclerView, List<AlarmSchedule> dataList, int layoutRes) {
        super(recyclerView, dataList, layoutRes);
        // The cast requires an ArrayList; any other List type throws ClassCastException here.
        schedules = (ArrayList<AlarmSchedule>) dataList;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, AlarmSchedule viewModel, int position, boolean selectable) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // The stored strings are parsed and padded to two digits, so hour "7" and minute "5" show
        // as 07:05. The fixed locale keeps the digits ASCII.
        itemViewHolder.setText(R.id.l1, String.format(Locale.ENGLISH, "%02d:%02d",
                Integer.parseInt(viewModel.getHour()), Integer.parseInt(viewModel.getMinute())));
        Switch openSwitch = itemViewHolder.findView(R.id.jf);
        // The tag lets onCheckedChanged map the switch back to its list index. It is set first,
        // so a recycled switch's listener never acts on its previous row.
        openSwitch.setTag(position);
        openSwitch.setChecked(viewModel.isOpen());
        openSwitch.setOnCheckedChangeListener(this);
        itemViewHolder.setText(R.id.l6, weekdaysText(viewModel.getWeekdays()) + "");
    }

    @NonNull
    private StringBuilder weekdaysText(ArrayList<AlarmSchedule.Weekday> weekdays) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < weekdays.size(); ++i) {
            switch (weekdays.get(i)) {
                case Sun:
                    result.append(AppApplication.getInstance().getString(R.string.e9) + " ");
                    break;
                case Mon:
                    result.append(AppApplication.getInstance().getString(R.string.cd) + " ");
                    break;
                case Tue:
                    result.append(AppApplication.getInstance().getString(R.string.fe) + " ");
                    break;
                case Wed:
                    result.append(AppApplication.getInstance().getString(R.string.fl) + " ");
                    break;
                case Thu:
                    result.append(AppApplication.getInstance().getString(R.string.ej) + " ");
                    break;
                case Ffi:
                    result.append(AppApplication.getInstance().getString(R.string.as) + " ");
                    break;
                case Sat:
                    result.append(AppApplication.getInstance().getString(R.string.d2));
                    break;
            }
        }
        return result;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {XrayTraceInstrument.enterCompoundButtonOnCheckChanged(this, buttonView, isChecked);
        Context context = buttonView.getContext();
        // The tag set in bindItem gives the row index. That index also identifies the row's alarms
        // in ReminderScheduler, since their action carries the position.
        int position = (int) buttonView.getTag();
        AlarmSchedule schedule = schedules.get(position);
        // Only the in-memory flag changes here; the list is written to storage when
        // ScheduleListActivity stops.
        schedule.setOpen(isChecked);
        if (isChecked) {
            ReminderScheduler.scheduleAlarms(context, schedule, position);
        } else {
            ReminderScheduler.cancelAlarms(context, position, schedule);
        }XrayTraceInstrument.exitCompoundButtonOnCheckChanged();}

}
