/*
 * Singleton SQLiteOpenHelper with three tables: record holds one row per finished workout or rest
 * day, progress holds a done count per course day, and schedule holds the current day per course.
 * The totals run scalar queries through queryLong. getProgress reads CourseRepository, so the
 * courses must be loaded before it is called.
 */
package ad.grid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Workout records and course progress in SQLite. A record is one finished workout day or one
 * rest day (rest_id of the rest, -1 for a workout).
 */
public class Database extends SQLiteOpenHelper {

    private static final String TAG = "Database";
    private static final String NAME = "workout.db";
    private static final int VERSION = 1;

    private static Database sInstance;

    private Database(Context context) {
        super(context, NAME, null, VERSION);
    }

    /** Opens the database of this application; the application calls it at start. */
    public static synchronized void init(Context context) {
        // The old helper is closed before it is replaced, so two helpers never hold the same file
        // open.
        if (sInstance != null) {
            sInstance.close();
        }
        sInstance = new Database(context.getApplicationContext());
    }

    public static synchronized Database getInstance() {
        if (sInstance == null) {
            // Falls back to the application instance when init was not called first.
            init(AppApplication.getInstance());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE record (_id INTEGER PRIMARY KEY AUTOINCREMENT, course INTEGER, day INTEGER,"
                + " rest_id INTEGER, seconds INTEGER, kcal INTEGER, time INTEGER)");
        // The composite key makes setDayDone overwrite a course day's row rather than add another.
        db.execSQL("CREATE TABLE progress (course INTEGER, day INTEGER, done INTEGER, PRIMARY KEY (course, day))");
        db.execSQL("CREATE TABLE schedule (course INTEGER PRIMARY KEY, current_day INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void recordWorkout(int course, int day, long seconds, int kcal) {
        // rest_id -1 marks a workout, which getWorkoutCount selects with rest_id < 0; rest rows
        // store their rest id with 0 seconds and 0 kcal.
        insertRecord(course, day, -1, seconds, kcal);
    }

    public void recordRest(int course, int day, int restId) {
        insertRecord(course, day, restId, 0, 0);
    }

    private void insertRecord(int course, int day, int restId, long seconds, int kcal) {
        ContentValues values = new ContentValues();
        values.put("course", course);
        values.put("day", day);
        values.put("rest_id", restId);
        values.put("seconds", seconds);
        values.put("kcal", kcal);
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insert("record", null, values);
    }

    public int getWorkoutCount() {
        return (int) queryLong("SELECT COUNT(*) FROM record WHERE rest_id < 0");
    }

    /** Days with a record, each course day counted once. */
    public int getCompletedDays() {
        // Workout and rest rows both count, and repeats of one course day count once: two records
        // of course 0, day 3 add 1.
        return (int) queryLong("SELECT COUNT(*) FROM (SELECT DISTINCT course, day FROM record)");
    }

    public int getKcal() {
        // TOTAL gives 0.0 rather than NULL when there are no rows, and the sum is read back as a
        // long.
        return (int) queryLong("SELECT TOTAL(kcal) FROM record");
    }

    public long getTotalSeconds() {
        return queryLong("SELECT TOTAL(seconds) FROM record");
    }

    /** The number (from 1) of the course last recorded; 0 before any record. */
    public int getLevel() {
        // The latest row is taken by _id, not by time; course 0 reports level 1.
        return (int) queryLong("SELECT IFNULL((SELECT course + 1 FROM record ORDER BY _id DESC LIMIT 1), 0)");
    }

    /** The share of days done in the course last recorded, e.g. "40%". */
    public String getProgress() {
        int level = getLevel();
        if (level == 0) {
            return "0%";
        }
        CourseSchedule course = CourseRepository.getCourse(level - 1);
        // Uses integer division and completion from CourseRepository's progress, not from records:
        // 2 of 5 days give "40%", 1 of 3 gives "33%".
        return course.getCompletedDays() * 100 / course.getDayCount() + "%";
    }

    public int getDayDone(int course, int day) {
        return (int) queryLong("SELECT IFNULL((SELECT done FROM progress WHERE course = ? AND day = ?), 0)",
                String.valueOf(course), String.valueOf(day));
    }

    public void setDayDone(int course, int day, int done) {
        ContentValues values = new ContentValues();
        values.put("course", course);
        values.put("day", day);
        values.put("done", done);
        getWritableDatabase().insertWithOnConflict("progress", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The day to do next in a course; day 1 until one is stored. */
    public int getCurrentDay(int course) {
        return (int) queryLong("SELECT IFNULL((SELECT current_day FROM schedule WHERE course = ?), 1)",
                String.valueOf(course));
    }

    public void setCurrentDay(int course, int day) {
        ContentValues values = new ContentValues();
        values.put("course", course);
        values.put("current_day", day);
        // course is the primary key, so REPLACE keeps one current day per course.
        getWritableDatabase().insertWithOnConflict("schedule", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Logs the totals that the screens show. */
    public void runSelfTest() {
        Logger.d(TAG, "workouts: " + getWorkoutCount() + ", days: " + getCompletedDays()
                + ", kcal: " + getKcal() + ", seconds: " + getTotalSeconds()
                + ", level: " + getLevel() + ", progress: " + getProgress());
    }

    private long queryLong(String sql, String... args) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            // A query that returns no row gives 0; the cursor is closed even when getLong throws.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
