/*
 * Applies an Action's table, values and where clause to SQLite as an update, insert, delete or
 * existence check. Each operation comes in two forms. One takes a database the caller has already
 * opened and leaves it open, so several actions can share one connection. The other opens the
 * database through the shared DBManager, delegates to the first form and closes it in finally.
 * Exceptions are caught and logged, so every method reports its outcome as a boolean instead of
 * throwing.
 */
package com.ue.datasync.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ue.box.db.DBManager;
import com.ue.datasync.entity.db.Action;
import com.ue.datasync.util.LogUtil;
import com.ue.datasync.util.Utils;

/**
 * 类说明：数据同步数据库操作辅助类
 * 
 */
public class DataSyncDAO {

	private DBManager dbManager;

	public DataSyncDAO(Context context) {
		dbManager = DBManager.getInstance(context);
	}

	/**
	 * Success here means no exception was raised. A where clause that matches zero rows gives 0,
	 * which still returns true; only a caught exception leaves result at -1.
	 */
	public boolean update(SQLiteDatabase db, Action action) {
		String table = action.getTable();
		ContentValues values = action.getValues();
		String whereClause = action.getWhereClause();
		String[] whereArgs = action.getWhereArgs();
		int result = -1;
		try {
			result = db.update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			LogUtil.printLog(Utils.getStackTraceString(e));
			e.printStackTrace();
		}
		return result >= 0;
	}

	/**
	 * An exception while opening the database leaves isSuccess false, and closeDatabase runs in
	 * every case.
	 */
	public boolean update(Action action) {
		SQLiteDatabase db;
		boolean isSuccess = false;
		try {
			db = dbManager.openDatabase();
			isSuccess = update(db, action);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase();
		}
		return isSuccess;
	}

	public boolean insert(SQLiteDatabase db, Action action) {
		ContentValues values = new ContentValues();
		// Primary-key values go in first, so on a shared key the entry from getValues overwrites
		// them.
		values.putAll(action.getPrimayValues());
		values.putAll(action.getValues());
		long result = -1;
		try {
			// insertOrThrow raises an exception on a constraint failure; it is caught here, so
			// result stays -1 and the method returns false.
			result = db.insertOrThrow(action.getTable(), null, values);
		} catch (Exception e) {
			LogUtil.printLog(Utils.getStackTraceString(e));
			e.printStackTrace();
		}
		return result > -1;
	}

	public boolean insert(Action action) {
		SQLiteDatabase db;
		boolean isSuccess = false;
		try {
			db = dbManager.openDatabase();

			isSuccess = insert(db, action);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase();
		}
		return isSuccess;
	}

	/**
	 * As with update, deleting zero rows still counts as success.
	 */
	public boolean delete(SQLiteDatabase db, Action action) {
		String table = action.getTable();
		String whereClause = action.getWhereClause();
		String[] whereArgs = action.getWhereArgs();
		int result = -1;
		try {
			result = db.delete(table, whereClause, whereArgs);
		} catch (Exception e) {
			LogUtil.printLog(Utils.getStackTraceString(e));
			e.printStackTrace();
		}
		return result >= 0;
	}

	public boolean delete(Action action) {
		SQLiteDatabase db;
		boolean isSuccess = false;
		try {
			db = dbManager.openDatabase();
			isSuccess = delete(db, action);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase();
		}
		return isSuccess;
	}

	public boolean isExist(SQLiteDatabase db, Action action) {
		String table = action.getTable();
		String whereClause = action.getWhereClause();
		String[] whereArgs = action.getWhereArgs();
		boolean result = false;
		try {
			// With a null where clause every row matches, so the result is true whenever the table
			// holds any row.
			Cursor cursor = db.query(table, null, whereClause, whereArgs, null,
					null, null);
			// Reaching any row sets the flag; an empty result leaves it false.
			while (cursor.moveToNext()) {
				result = true;
			}
			cursor.close();
		} catch (Exception e) {
			LogUtil.printLog(Utils.getStackTraceString(e));
			e.printStackTrace();
		}
		return result;
	}
}
