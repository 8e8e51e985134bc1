/*
 * Fills a footer with lifetime totals from the Database: workout count, completed days, minutes
 * and kcal. The constructor binds them once, and refreshStats rereads them whenever the owner
 * calls it. Tapping the footer only logs an event.
 */
package ad.grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abs.packs.workout.fit.R;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class StatsFooterHolder implements View.OnClickListener{

    private ViewGroup mContainer;
    private TextView countText;
    private TextView dayText;
    private TextView minutesText;
    private TextView kcalText;

    public StatsFooterHolder(ViewGroup container){
        mContainer = container;
        countText = (TextView)mContainer.findViewById(R.id.jy);
        dayText = (TextView)mContainer.findViewById(R.id.k0);
        minutesText = (TextView)mContainer.findViewById(R.id.k2);
        kcalText = (TextView)mContainer.findViewById(R.id.k4);

        mContainer.setOnClickListener(this);

        // Runs once here; later changes need another call to refreshStats.
        refreshStats();
    }

    public void refreshStats() {
        Database database = Database.getInstance();
        countText.setText(String.valueOf(database.getWorkoutCount()));
        dayText.setText(String.valueOf(database.getCompletedDays()));
        kcalText.setText(String.valueOf(database.getKcal()));

        long totalSeconds = database.getTotalSeconds();
        // Any time under a minute counts as one, so 45 s shows 1 while 0 shows 0. Above that,
        // integer division rounds down: 150 s shows 2.
        if (totalSeconds > 0 && totalSeconds < 60) {
            totalSeconds = 60;
        }

        minutesText.setText(String.valueOf(totalSeconds / 60));
    }

    @Override
    public void onClick(View view) {
        XrayTraceInstrument.enterViewOnClick(this, view);
        // The listener is registered only on mContainer, so this always matches.
        if (view.equals(mContainer)) {
            StatsReporter.newEvent().put("itm","mnnf").send("wo_mpc");
        }
        XrayTraceInstrument.exitViewOnClick();
    }
}
