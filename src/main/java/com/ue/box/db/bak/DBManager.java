/*
 * Per-user SQLite helper kept as one shared instance, with a database file named from USER_ID.
 * When the file has no schema or an older version, the statements in the asset db.sql are split by
 * SQLUtils from this package and run in order. openDatabase and closeDatabase share one handle
 * through a reference count, opening on the first call and closing when the count returns to zero.
 * setRecreateFlag makes the next getInstance build a fresh helper.
 */
package com.ue.box.db.bak;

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
     * Counts openDatabase calls not yet matched by closeDatabase.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private static String TAG = DBManager.class.getSimpleName();

    private static boolean recreateFlag = false;

    private DBManager(Context context) {
        super(context, DB_NAME + ASFApplicationN.USER_ID + PREFIX, null, VERSION);
        this.context = context;
    }

    public boolean dbIsOpen() {
        return db.isOpen();
    }

    /**
     * A replaced helper keeps its own counter and handle; callers holding it must still close
     * through it.
     */
    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager(context);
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
        clear(db);
        onCreate(db);
    }

    private void clear(SQLiteDatabase db) {
    }

    public synchronized SQLiteDatabase openDatabase() {
        return openDatabase(true);
    }

    /**
     * Public here, so callers may choose a read-only open, but the choice only counts for the
     * caller that moves the count from 0 to 1. Later callers get the same handle.
     */
    public synchronized SQLiteDatabase openDatabase(boolean isWrite) {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            try {
                if (isWrite) {
                    db = this.getWritableDatabase();
                    // The second getWritableDatabase returns the helper's cached open handle, so
                    // write-ahead logging is turned on for db itself.
                    this.getWritableDatabase().enableWriteAheadLogging();
                } else {
                    db = this.getReadableDatabase();
                }
            } catch (Exception e) {
                // db keeps its earlier value here, so a failed open returns null or the handle
                // from before, while the count has still gone up.
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
        return db;
    }

    public synchronized void closeDatabase() {
        // An unmatched call drops the count below zero, after which openDatabase does not open
        // again until the count climbs back to 1.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            closeDB();

        }
    }

    private void closeDB() {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
