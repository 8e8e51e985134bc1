/*
 * Database error handler that logs the path of a corrupt database, then hands it to the platform's
 * default handler, which deletes the file.
 */
package ad.grid;

import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

/**
 * Logs a corrupt database, then lets the platform's handler delete it so that it is created again.
 */
public class CorruptionHandler implements DatabaseErrorHandler {
    private static final String TAG = "CorruptionHandler";

    @Override
    public void onCorruption(SQLiteDatabase db) {
        // Logged first, while the file that the default handler removes still exists.
        Logger.w(TAG, "corrupt database " + db.getPath());
        new DefaultDatabaseErrorHandler().onCorruption(db);
    }
}
