/*
 * Shows the stored reminder schedules, opens ScheduleEditActivity to add or edit one, and keeps
 * each entry's weekly alarms tied to its index in the list. Results come back through
 * onActivityResult, which updates the shared list, the adapter and the alarms. The list is written
 * to storage right after an add and again on every onStop. An empty-state view is inflated from a
 * ViewStub only when the list is empty.
 */
package ad.grid;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.abs.packs.workout.fit.R;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

@Instrumented
public class ScheduleListActivity extends BaseActivity {
    private static final String TAG = "bew";
    private static final int REQUEST_ADD = 1;
    private static final int REQUEST_EDIT = 2;
    private ArrayList<AlarmSchedule> schedules;
    private ScheduleAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Index of the entry being edited, set on row click and after an add; onActivityResult relies
     * on it to know which entry a result belongs to.
     */
    private int editIndex;
    private View emptyImage;
    private View emptyView;

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.dd);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a7;
    }

    @Override
    protected void initViews() {
        // Loads first, because the click handler, the adapter and the empty check all read
        // schedules.
        loadSchedules();
        findViewById(R.id.b8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Adding stops at five entries; with five already stored, only a toast is shown.
                if (schedules.size() >= 5) {
                    Toaster.show(R.string.cn);
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }
                ActivityLauncher.with(ScheduleListActivity.this)
                        .putBoolean(ScheduleEditActivity.EXTRA_FROM_EDITOR, false)
                        .startActivityForResult(ScheduleEditActivity.class, REQUEST_ADD);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        setupRecycler();
        ensureEmptyView();
    }

    private void ensureEmptyView() {
        if (schedules.size() == 0) {
            ((ViewStub) findViewById(R.id.lp)).inflate();
            emptyView = findViewById(R.id.f7);
            emptyImage = findViewById(R.id.ks);
            setEmptyVisibility(View.VISIBLE);
        }
    }

    private void setEmptyVisibility(int visibility) {
        emptyView.setVisibility(visibility);
        emptyImage.setVisibility(visibility);
    }

    @Override
    public void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        refreshEmptyState();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    /**
     * Runs on every resume, since results from the editor may have emptied or filled the list. It
     * hides a visible empty view, inflates the view if it was never shown, or shows it again if
     * hidden.
     */
    private void refreshEmptyState() {
        if (schedules.size() > 0) {
            if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                setEmptyVisibility(View.GONE);
            }
        } else {
            if (emptyView == null) {
                ensureEmptyView();
            } else {
                if (emptyView.getVisibility() == View.GONE) {
                    setEmptyVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setupRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.hc);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new ListItemAnimator());
        adapter = new ScheduleAdapter(recyclerView, schedules, R.layout.bk);
        adapter.setOnItemClickListener(new ItemListAdapter.OnItemClickListener<AlarmSchedule>() {
            @Override
            public void onItemClick(View view, AlarmSchedule viewModel, int position) {
                // Stored before launching so the result can be matched to this row.
                editIndex = position;
                ActivityLauncher.with(ScheduleListActivity.this)
                        .putParcelable(ScheduleEditActivity.EXTRA_SCHEDULE, viewModel)
                        .putBoolean(ScheduleEditActivity.EXTRA_FROM_EDITOR, true)
                        .startActivityForResult(ScheduleEditActivity.class, REQUEST_EDIT);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadSchedules() {
        schedules = ReminderScheduler.loadSchedules();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as the cancelled result from leaving the editor, leaves the
        // list unchanged.
        if (resultCode == ScheduleEditActivity.RESULT_SAVED) {
            AlarmSchedule schedule = data.getParcelableExtra(ScheduleEditActivity.EXTRA_SCHEDULE);
            if (requestCode == REQUEST_ADD) {
                schedules.add(schedule);
                // The new entry takes the last index, for example 2 in a list of three, and its
                // alarms are set below under that position.
                editIndex = schedules.size() - 1;
                AppSettings.saveReminders(AppSettings.encodeReminders(schedules));
            } else if (requestCode == REQUEST_EDIT) {
                // Replaces the entry at the same index, so its alarms keep the same position-based
                // identity. The old weekdays' alarms go first, so a dropped day stops firing.
                ReminderScheduler.cancelAlarms(this, editIndex, schedules.get(editIndex));
                schedules.remove(editIndex);
                schedules.add(editIndex, schedule);
            }
            adapter.setItems(schedules);
            // Added schedules are always open. Edited ones keep the state saved in the editor, so
            // an entry that is switched off gets no new alarms.
            if (schedule.isOpen()) {
                ReminderScheduler.scheduleAlarms(this, schedule, editIndex);
            }
        } else if (resultCode == ScheduleEditActivity.RESULT_DELETED) {
            // Alarms are cancelled before removal, while the stored weekdays are still available
            // to rebuild the PendingIntents. The entries below move up one position, so their
            // alarms move with them.
            for (int i = editIndex; i < schedules.size(); ++i) {
                ReminderScheduler.cancelAlarms(this, i, schedules.get(i));
            }
            // With four entries and editIndex 1, the alarms at 1, 2 and 3 are cancelled above.
            // After this removal, the former entries 2 and 3 are rescheduled at 1 and 2 if they
            // are open.
            schedules.remove(editIndex);
            for (int i = editIndex; i < schedules.size(); ++i) {
                if (schedules.get(i).isOpen()) {
                    ReminderScheduler.scheduleAlarms(this, schedules.get(i), i);
                }
            }
            adapter.setItems(schedules);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);

        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);}

    @Override
    public void onStop() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onStop");
        super.onStop();
        // Saves the whole list, including on/off changes made through the row switches, which the
        // adapter does not save itself.
        AppSettings.saveReminders(AppSettings.encodeReminders(schedules));
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onStop");
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
