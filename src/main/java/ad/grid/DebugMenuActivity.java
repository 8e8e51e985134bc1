/*
 * A list screen of developer actions. buildItems maps each title to an Action, the titles become
 * rows of a simple list, and tapping a row runs the action stored under its title. The actions
 * open this app's system details page, open the home screen, start TrainingActivity or
 * ShareActivity, log the asset lists of actions 1 to 62, run the database self-test, and schedule
 * a reminder.
 */
package ad.grid;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.baidu.xray.agent.instrument.Instrumented;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Debug Menu.
 */

@Instrumented
public class DebugMenuActivity extends ListActivity implements
        AdapterView.OnItemClickListener, PageNameProvider {

    private static final String TAG = "bca";

    private List<String> itemTitles = new ArrayList<>();
    /**
     * A LinkedHashMap keeps put order, so rows appear in the order the actions are added. Reusing
     * a title would replace its action and keep its first position.
     */
    private Map<String, Action> itemActions = new LinkedHashMap<>();

    @Override
    public String getTag() {
        return TAG;
    }

    public interface Action {
        void execute();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity,
                DebugMenuActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the adapter is built, because itemTitles stays empty until the end of
        // buildItems.
        buildItems();
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, itemTitles));
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
        // Goes from row position to title to action, which works only while itemTitles matches the
        // map's keys one for one.
        String tag = itemTitles.get(position);
        itemActions.get(tag).execute();
    }

    private void buildItems() {
        itemActions.put("打开本应用详情页", new Action() {
            @Override
            public void execute() {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a "package" URI from this app's own package name, so the settings screen
                // opens for this app.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });

        itemActions.put("打开应用主页", new Action() {
            @Override
            public void execute() {
                ActivityLauncher.startActivity(DebugMenuActivity.this, HomeActivity.class);
            }
        });

        itemActions.put("教程页", new Action() {
            @Override
            public void execute() {
                // Course index, day and action index are all set to 1.
                ActivityLauncher.from(DebugMenuActivity.this)
                        .putExtra(ActionDetailActivity.EXTRA_COURSE_INDEX, 1)
                        .putExtra(ActionDetailActivity.EXTRA_DAY, 1)
                        .putExtra(ActionDetailActivity.EXTRA_ACTION_INDEX, 1)
                        .start(TrainingActivity.class);
            }
        });

        itemActions.put("测试运动素材库", new Action() {
            @Override
            public void execute() {
                // The first IOException stops the whole loop, so later indexes are never tried or
                // logged.
                for (int i = 1; i <= 62; i++) {
                    try {
                        String[] resArray = CourseRepository.getActionAssets(i);
                        StringBuilder builder = new StringBuilder();
                        builder.append("[").append(i).append("]:");
                        for (String res : resArray) {
                            builder.append("\n|---").append(res);
                        }
                        Logger.d(TAG, builder.toString());
                    } catch (IOException e) {
                        break;
                    }
                }
            }
        });

        itemActions.put("测试运动记录数据库", new Action() {
            @Override
            public void execute() {
                Database.getInstance().runSelfTest();
            }
        });

        itemActions.put("测试结果页", new Action() {
            @Override
            public void execute() {
                ActivityLauncher.from(DebugMenuActivity.this)
                        .start(ShareActivity.class);
            }
        });

        itemActions.put("通知", new Action() {
            @Override
            public void execute() {
                // test notification
                ReminderScheduler.scheduleOnce(DebugMenuActivity.this, 1000L);
            }
        });

        // Titles are copied from the keys after every put, in the same order as the map.
        itemTitles.addAll(itemActions.keySet());
    }

    @Override
    public String getPageName() {
        // No page name is supplied for this screen.
        return null;
    }
}
