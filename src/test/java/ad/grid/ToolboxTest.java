/*
 * Covers several standalone pieces under Robolectric: DebugMenuActivity's seven entries and what
 * each starts or schedules, SliceConfig reading slices from the tl_lib_conf preferences and
 * speaking one through SpeechManager, ChannelItem's JSON round trip, and the two tables
 * ToolboxDbHelper creates. In the menu test, click taps an entry and pops the intent it started,
 * which is null when the entry only logs or schedules.
 */
package ad.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;

import com.abs.packs.workout.fit.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolboxTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void debugMenuListsItsItemsAndRunsTheOneTapped() {
        DebugMenuActivity menu = Robolectric.buildActivity(DebugMenuActivity.class).setup().get();
        ListView list = menu.getListView();
        assertEquals(7, list.getAdapter().getCount());

        // Entry 0 opens the system app details page for this package.
        Intent next = click(menu, 0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:" + app.getPackageName(), next.getDataString());
        assertEquals(HomeActivity.class.getName(), click(menu, 1).getComponent().getClassName());
        next = click(menu, 2);
        assertEquals(TrainingActivity.class.getName(), next.getComponent().getClassName());
        // A missing extra reads as 0 and fails the check. The product is 1 only when each value is
        // 1 or -1, with an even number of -1s.
        assertEquals(1, next.getIntExtra("wo_crs_i", 0) * next.getIntExtra("wo_crs_d", 0) * next.getIntExtra("wo_act_i", 0));
        // The asset list and the database self test only log.
        assertNull(click(menu, 3));
        assertNull(click(menu, 4));
        assertEquals(ShareActivity.class.getName(), click(menu, 5).getComponent().getClassName());
        // Entry 6 starts nothing but schedules an alarm, which the test expects at 1000 ms.
        assertNull(click(menu, 6));
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(1000L, alarm.getTriggerAtMs());
    }

    private static Intent click(DebugMenuActivity menu, int position) {
        // No row view is passed, and the position doubles as the item id.
        menu.getListView().performItemClick(null, position, position);
        // Pops the next started intent, or null if the entry started none.
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void slicesLoadSortedByStartWithLabelsAndSpeakTheirLabel() {
        // Each stored string is a start value and a label joined by '&', and the entries are
        // stored out of order.
        app.getSharedPreferences("tl_lib_conf", Context.MODE_PRIVATE).edit()
                .putString("mix", "[\"5000&warm up\",\"0&slice_test_00\",\"250&go\"]").commit();
        List<SliceEntry> slices = SliceConfig.loadSlices(app, "mix");
        // Loading sorts the slices by start value: 0, 250, 5000.
        assertEquals("[0&slice_test_00, 250&go, 5000&warm up]", slices.toString());
        // The slice_test_00 label is replaced by string f7, while a plain label such as go stays
        // as written.
        assertEquals(app.getString(R.string.f7), slices.get(0).label);
        assertEquals("go", slices.get(1).label);
        // A key with no stored value gives null, not an empty list.
        assertNull(SliceConfig.loadSlices(app, "none"));

        // Running the first test slice's task asks the speaker to say its label.
        SliceConfig.loadSlices(app, SliceConfig.SLICE_TEST_KEY).get(0).getTask().run();
        ShadowTextToSpeech tts = shadowOf(SpeechManager.getInstance().speaker.tts);
        // Robolectric's engine never reports ready by itself.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The spoken text is the same resolved label that slice 0 had above.
        assertEquals(app.getString(R.string.f7), tts.getLastSpokenText());
    }

    @Test
    public void channelItemsOfTheFourChannelsComeBackFromJsonAndOthersAreRefused() throws JSONException {
        // Each of these channels must survive toJson followed by fromJson with every field intact.
        for (String channel : new String[] {"download", "facebook", "facebook1", "mopub"}) {
            TaskInfo info = new TaskInfo();
            info.id = 7;
            info.channel = channel;
            info.placement = "home";
            info.kind = 2;
            info.label = "label";
            ChannelItem item = ChannelItem.fromJson(ChannelItem.toJson(new ChannelItem(info)));
            assertEquals(channel, item.getInfo().channel);
            assertEquals(7, item.getTaskId());
            // getTitle returns the placement value.
            assertEquals("home", item.getTitle());
            assertEquals(2, item.getKind());
            assertEquals("label", item.getLabel());
        }
        // An unlisted channel or a missing one yields null, while an object without data throws
        // JSONException.
        assertNull(ChannelItem.fromJson(new JSONObject("{\"data\":{\"channel\":\"admob\"}}")));
        assertNull(ChannelItem.fromJson(new JSONObject("{\"data\":{}}")));
        assertThrows(JSONException.class, () -> ChannelItem.fromJson(new JSONObject()));
    }

    @Test
    public void toolboxDatabaseCreatesItsTwoTables() {
        // getWritableDatabase creates both tables when this fresh database is first opened.
        SQLiteDatabase db = new ToolboxDbHelper(app, new CorruptionHandler()).getWritableDatabase();
        ContentValues s = new ContentValues();
        s.put(ToolboxDbHelper.SrecordColumns.COLUMN_TS, 5L);
        s.put(ToolboxDbHelper.SrecordColumns.COLUMN_LICENSE, "ls");
        s.put(ToolboxDbHelper.SrecordColumns.COLUMN_CONTENT, new byte[] {1, 2});
        // insert returns the new row id: 1 for the first row of an empty table, or -1 on failure.
        assertEquals(1, db.insert(ToolboxDbHelper.SrecordColumns.TABLE_NAME, null, s));
        ContentValues b = new ContentValues();
        b.put(ToolboxDbHelper.BrecordColumns.COLUMN_PKG, "p");
        b.put(ToolboxDbHelper.BrecordColumns.COLUMN_CLICK_TS, 9L);
        assertEquals(1, db.insert(ToolboxDbHelper.BrecordColumns.TABLE_NAME, null, b));
        // JOIN without ON is a cross join. The click_ts filter keeps the single brecord row paired
        // with the one srecord row, and the length of the two-byte blob is 2.
        Cursor c = db.rawQuery("SELECT ls, length(content) FROM srecord JOIN brecord WHERE click_ts = ?",
                new String[] {"9"});
        c.moveToFirst();
        assertEquals("ls", c.getString(0));
        assertEquals(2, c.getInt(1));
        c.close();
        db.close();
    }
}
