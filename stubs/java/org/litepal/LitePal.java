package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Stand-in for LitePal 1.x (a small ORM over SQLite): holds the application context and the
 * database in use. DataSupport does the saves and queries on it.
 */
public class LitePal {

    /** The database used until LitePal.use names another (there is no litepal.xml). */
    static final String DEFAULT_DB = "litepal";

    private static Context context;
    private static String dbName = DEFAULT_DB;
    private static SQLiteDatabase database;

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        closeDatabase();
        dbName = DEFAULT_DB;
    }

    /** Switches to the database the LitePalDB names; later calls read and write there. */
    public static synchronized void use(LitePalDB litePalDB) {
        closeDatabase();
        dbName = litePalDB.getDbName();
    }

    public static synchronized Context getContext() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        return context;
    }

    /** The open database in use, opened (and created) on first need. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            String name = dbName.endsWith(".db") ? dbName : dbName + ".db";
            File file = getContext().getDatabasePath(name);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
        }
        return database;
    }

    private static void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
