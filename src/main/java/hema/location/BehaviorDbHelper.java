/*
 * Keeps one lazily created SQLiteOpenHelper for a local database that holds a single feature_info
 * table. openDatabase hands back a writable database or null. It first tries the existing helper.
 * If that fails, it closes the helper, deletes the database file and tries once more. After both
 * attempts fail, further calls return null without trying for ten minutes.
 */
package hema.location;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class BehaviorDbHelper extends SQLiteOpenHelper
{
    private BehaviorDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built helper;
     * closeInstance sets it back to null so the next getInstance builds a new one.
     */
    private static volatile BehaviorDbHelper instance;
    /**
     * Wall-clock time of the last fully failed openDatabase, or 0 after a success; only read and
     * written under the class lock.
     */
    private static long lastFailureTime;

    /**
     * Creating the helper does not open the file; SQLiteOpenHelper opens it on the first
     * getWritableDatabase call.
     */
    public static BehaviorDbHelper getInstance() {
        if (instance == null) {
            synchronized (BehaviorDbHelper.class) {
                if (instance == null)
                    instance = new BehaviorDbHelper(AppContextHolder.getApplication(), "hippo_user_behavior_unused.db", null, 1);
            }
        }
        return instance;
    }

    public static SQLiteDatabase openDatabase() {
        Application application = AppContextHolder.getApplication();
        if (application == null) return null;
        synchronized (BehaviorDbHelper.class) {
            // The cooldown is 600 * 1000 ms, ten minutes. For example, after a failure at time t,
            // a call at t + 599000 ms returns null at once, and a call at t + 600000 ms tries
            // again.
            if (lastFailureTime > 0 && (System.currentTimeMillis() - lastFailureTime) < 600 * 1000L) return null;

            SQLiteDatabase db = openDatabaseAttempt(application, false);
            if (db == null) db = openDatabaseAttempt(application, true);

            // A success clears the cooldown, so only consecutive failures count.
            lastFailureTime = db == null ? System.currentTimeMillis() : 0;
            return db;
        }
    }

    /**
     * Any Throwable from the reset or the open is swallowed, and the method returns null.
     */
    private static SQLiteDatabase openDatabaseAttempt(Context context, boolean reset) {
        SQLiteDatabase db = null;
        try {
            if (reset) {
                // The helper is closed before the file is deleted, and the getInstance call below
                // then builds a fresh helper for the recreated file.
                closeInstance();
                File dbFile = context.getDatabasePath("hippo_user_behavior_unused.db");
                File parentFile = dbFile.getParentFile();
                if (parentFile != null && !parentFile.exists()) parentFile.mkdirs();
                if (dbFile.exists()) context.deleteDatabase("hippo_user_behavior_unused.db");
            }
            // When the file is absent, getWritableDatabase creates it and runs onCreate.
            db = getInstance().getWritableDatabase();
        } catch (Throwable e) {
            // default null
        }
        return db;
    }

    private static void closeInstance() {
        BehaviorDbHelper currentInstance = instance;
        // The field is cleared before close, so a later getInstance gets a new helper even if
        // close throws.
        instance = null;
        if (currentInstance == null) return;
        try {
            currentInstance.close();
        } catch (Throwable e) {
            // ignore
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file is first created. scene, eventType, bizEventType and
        // actionType are required, and id is assigned automatically.
        sqLiteDatabase.execSQL("CREATE TABLE feature_info (\n" +
                "  id integer primary key autoincrement,\n" +
                "  userId varchar(32),\n" +
                "  featureType varchar(32),\n" +
                "  scene varchar(32) NOT NULL,\n" +
                "  bizId varchar(32),\n" +
                "  eventType varchar(32) NOT NULL,\n" +
                "  bizEventType varchar(32) NOT NULL,\n" +
                "  actionType varchar(32) NOT NULL,\n" +
                "  spmUrl varchar(64),\n" +
                "  actionArgs text,\n" +
                "  bizArgs text,\n" +
                "  createTime integer\n" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
