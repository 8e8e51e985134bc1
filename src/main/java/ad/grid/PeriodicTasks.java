/*
 * The install-info flag is checked on every period.
 */
package ad.grid;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * The reports of each period after PeriodReceiver's own: the install info until it has gone out,
 * and the active level, one more for each day since install, up to 6.
 */
public class PeriodicTasks {

    public static void onPeriod(Context context) {
        if (!AppFlags.isInstallInfoReported()) {
            StatsReporter.reportInstallInfo(context);
        }
        // Counts whole days since install, rounded down: 2.5 days gives 2, which gives level 3.
        // The day count plus one is clamped between ACTIVE_LEVEL_1 and ACTIVE_LEVEL_6.
        long days = (System.currentTimeMillis() - AppFlags.getInstallTime()) / DateUtils.DAY_IN_MILLIS;
        StatsReporter.reportActiveLevel((int) Math.max(ReportKeys.ACTIVE_LEVEL_1,
                Math.min(ReportKeys.ACTIVE_LEVEL_6, days + 1)));
    }
}
