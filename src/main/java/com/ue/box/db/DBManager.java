/*
 * Per-user SQLite helper kept as one shared instance, with a database file named from the current
 * USER_ID. When the file has no schema yet, or its version is below VERSION, the statements in the
 * asset db.sql are split by SQLUtils and run in order. Callers share one handle through a
 * reference count: each openDatabase must be paired with closeDatabase, and only the last close
 * closes the handle. setRecreateFlag or destory make the next getInstance build a new helper,
 * which reads USER_ID again.
 */
package com.ue.box.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ue.box.app.ASFApplicationN;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DBManager extends SQLiteOpenHelper {
    private static final String DB_CREATE_FILE = "db.sql";
    private static final String DB_CREATE_FILE_TEST = "db_test.sql";
    private static final String DB_NAME = "database";
    public static String DB_PATH = "";
    private static final String PREFIX = ".db";
    private static final int VERSION = 2;
    private static DBManager instance;
    private Context context;
    private SQLiteDatabase db;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private static String TAG = DBManager.class.getSimpleName();

    /**
     * Read and cleared by the next getInstance call.
     */
    private static boolean recreateFlag = false;

    private DBManager(Context context) {
        // For example, USER_ID "42" gives the file name "database42.db".
        super(context, DB_NAME + ASFApplicationN.USER_ID + PREFIX, null, VERSION);
        this.context = context;
    }

    public boolean dbIsOpen() {
        // db is null until an open succeeds and after a failed one, so call this only after a
        // successful openDatabase.
        return db.isOpen();
    }
    public static void destory() {
        instance = null;
    }
    /**
     * Synchronized so concurrent first calls build one helper. A replaced helper keeps its own
     * counter and handle, so callers holding it must still close through it.
     */
    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager(context);
            Log.e("DBManagerMessage",ASFApplicationN.USER_ID);
        }
        else if (recreateFlag) {
            instance = new DBManager(context);
            recreateFlag = false;
        }
        return instance;
    }
    public static void setRecreateFlag() {
        recreateFlag = true;
    }

    private void initDataBase() {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        execSQL(db, DB_CREATE_FILE);
    }

    /**
     * Android's execSQL runs one statement per call, so the script has to be split first;
     * statements run in file order.
     */
    private void execSQL(SQLiteDatabase db, String fileName) {
        InputStream ins = null;
        try {
            ins = context.getResources().getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<String> sqlList = SQLUtils.getSQL(ins);
        for (String sql : sqlList) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change reruns the whole creation script through onCreate instead of applying
        // changes step by step.
        clear(db);
        onCreate(db);
    }

    private void clear(SQLiteDatabase db) {
    }

    public synchronized SQLiteDatabase openDatabase() {
        return openDatabase(true);
    }

    /**
     * Only the caller that moves the count from 0 to 1 opens the database, and isWrite matters
     * only for that caller. Later callers share the same handle. The count goes up even when
     * opening throws, and then null is returned.
     */
    private synchronized SQLiteDatabase openDatabase(boolean isWrite) {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            try {
                if (isWrite) {
                    db = this.getWritableDatabase();
                    // Write-ahead logging lets readers on other threads work while a write is in
                    // progress on the shared handle.
                    db.enableWriteAheadLogging();
                    Log.i("openDatabase", mOpenCounter.get() + "-----openDatabase");
                } else {
                    db = this.getReadableDatabase();
                }
            } catch (Exception e) {
                // Reset so a failed open returns null instead of an older, possibly closed handle.
                db = null;
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
        return db;
    }

    public synchronized void closeDatabase() {
        Log.i("closeDatabase", mOpenCounter.get() + "-----closeDatabase");
        // Each call must match an earlier open; an extra call drops the count below zero, and
        // openDatabase then skips opening until the count climbs back to 1.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            closeDB();

        }
    }

    private void closeDB() {
        // The null check covers a failed open; errors from close are printed and swallowed.
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
