/*
 * Opens the toolbox_ts.db SQLite database at version 3 and creates two tables: srecord holds
 * timestamped content blobs, and brecord holds per-package show and click timestamps with log and
 * ad ids. The two column-name interfaces supply the CREATE statements, and every version change
 * simply re-runs onCreate.
 */
package ad.grid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

@Instrumented
class ToolboxDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "toolbox_ts.db";

    private static final int DATABASE_VERSION = 3;

    public ToolboxDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The handler is passed unchanged to the superclass constructor.
     */
    public ToolboxDbHelper(Context context, CorruptionHandler handler) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, handler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs through the instrumentation wrapper instead of db.execSQL. IF NOT EXISTS lets
        // upgrade and downgrade call this again without failing on tables that already exist.
        XraySqliteInstrument.execSQL(db, "CREATE TABLE IF NOT EXISTS " + SrecordColumns.TABLE_NAME + "("
                + SrecordColumns.COLUMN_ID + " INTEGER primary key autoincrement,"
                + SrecordColumns.COLUMN_TS + " INTEGER,"
                + SrecordColumns.COLUMN_LICENSE + " TEXT,"
                + SrecordColumns.COLUMN_CHILD + " TEXT,"
                + SrecordColumns.COLUMN_STYPE + " TEXT,"
                + SrecordColumns.COLUMN_CONTENT + " BLOB" + ");");

        XraySqliteInstrument.execSQL(db, "CREATE TABLE IF NOT EXISTS " + BrecordColumns.TABLE_NAME + "("
                + BrecordColumns.COLUMN_ID + " INTEGER primary key autoincrement,"
                + BrecordColumns.COLUMN_LOGID + " INTEGER,"
                + BrecordColumns.COLUMN_ADID + " INTEGER,"
                + BrecordColumns.COLUMN_PKG + " TEXT,"
                + BrecordColumns.COLUMN_SHOW_TS + " INTEGER,"
                + BrecordColumns.COLUMN_CLICK_TS + " INTEGER"
                + ");");
    }

    /**
     * Existing tables keep their old columns. A column added to a CREATE statement will not appear
     * in databases created under an earlier version; only missing tables get created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Overriding this replaces the platform default, which throws on a downgrade, so opening with
     * a lower version keeps the stored rows.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public interface SrecordColumns extends BaseColumns {
        String TABLE_NAME = "srecord";
        /**
         * Same value as BaseColumns._ID, which the interface already inherits.
         */
        String COLUMN_ID = "_id";
        String COLUMN_TS = "ts";
        String COLUMN_LICENSE = "ls";
        String COLUMN_CHILD = "child";
        String COLUMN_STYPE = "stype";
        String COLUMN_CONTENT = "content";
    }

    public interface BrecordColumns extends BaseColumns {
        String TABLE_NAME = "brecord";
        String COLUMN_ID = "_id";
        String COLUMN_LOGID = "logid";
        String COLUMN_ADID = "adid";
        String COLUMN_PKG = "pkg";
        String COLUMN_SHOW_TS = "show_ts";
        String COLUMN_CLICK_TS = "click_ts";
    }
}
