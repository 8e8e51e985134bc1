/*
 * Opens the SQLite file behind the ad cache and creates its single table of key, data, log and
 * timestamp columns on first use. When the platform helper throws while opening, both getter
 * overrides try up to 10 times with a 20 ms pause between tries, then rethrow the last failure.
 */
package ad.grid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

@Instrumented
public class AdCacheDbHelper extends SQLiteOpenHelper {
    /**
     * AdFetcher also uses this name to delete the file when opening still fails after the retries.
     */
    public static final String DATABASE_NAME = "dugroup_cache.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * COLUMN_ID reuses BaseColumns._ID, so the row id column is named "_id".
     */
    public interface CacheColumns extends BaseColumns {
        public static final String TABLE_NAME = "cache";

        public static final String COLUMN_KEY = "key";
        public static final String COLUMN_DATA = "data";
        public static final String COLUMN_LOG = "log";
        public static final String COLUMN_TS = "ts";
        public static final String COLUMN_ID = _ID;
    }


    public AdCacheDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The key column has no uniqueness constraint; AdFetcher.saveCache keeps one row per key
        // by updating before it inserts.
        XraySqliteInstrument.execSQL(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS "
                + CacheColumns.TABLE_NAME + "(" + CacheColumns.COLUMN_ID
                + " INTEGER  primary key autoincrement,"
                + CacheColumns.COLUMN_KEY + " TEXT,"
                + CacheColumns.COLUMN_DATA + " TEXT,"
                + CacheColumns.COLUMN_LOG + " TEXT,"
                + CacheColumns.COLUMN_TS + " INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Being synchronized lets wait(20) run, since wait needs this object's monitor, and the lock
     * is released during each pause. The worst case is 10 tries and about 200 ms of waiting; an
     * interrupt only cuts one pause short.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        int count = 10;
        RuntimeException ex = null;
        while (count > 0) {
            try {
                return super.getWritableDatabase();
            } catch (RuntimeException e) {
                ex = e;
                try {
                    wait(20);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            --count;
        }
        // ex is set here, because the loop ends only by returning or after ten caught failures.
        throw ex;
    }

    /**
     * Uses the same retry scheme as getWritableDatabase.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        int count = 10;
        RuntimeException ex = null;
        while (count > 0) {
            try {
                return super.getReadableDatabase();
            } catch (RuntimeException e) {
                ex = e;
                try {
                    wait(20);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            --count;
        }
        throw ex;
    }
}
