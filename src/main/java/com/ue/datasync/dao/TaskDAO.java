/*
 * Reads and maintains the S_TASK queue of pending sync items and archives finished items into
 * S_TASK_HISTORY. Each public method opens the database through the shared DBManager, runs one
 * query or write, and closes it in finally, so calls are independent once the object is
 * constructed. Queries select the same ten columns and share getItemFromCursor to build SyncItem
 * objects, oldest CREATE_TIME first. The methods work together as a queue: hasNext and getNextItem
 * pick work, deleteItem and insertSyncHistory move a finished item out, and updateFailTask records
 * a failed attempt.
 */
package com.ue.datasync.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ue.asf.util.DateHelper;
import com.ue.box.db.DBManager;
import com.ue.datasync.entity.SyncItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类说明：离线推送数据本地操作类
 * 
 * 
 */
public class TaskDAO {

	/**
	 * Status written to every history row, whatever the item's own status is.
	 */
	public static final int TASK_STATUS_SYNCED = 1;
	private DBManager dbManager;

	public TaskDAO(Context context) {
		dbManager = DBManager.getInstance(context);
	}

	/**
	 * Returns the single oldest task by CREATE_TIME; among tasks with equal CREATE_TIME, the one
	 * with the latest LAST_SYNC_TIME comes first. Returns null when S_TASK is empty or the query
	 * fails.
	 */
	public SyncItem getNextItem() {
		SQLiteDatabase db;
		SyncItem item = null;
		try {
			db = dbManager.openDatabase();
			StringBuilder sbSQL = new StringBuilder();
			sbSQL.append("SELECT ");
			sbSQL.append("ID,USER_ID,DEVICE_ID,OPERATION,STATUS, ");
			sbSQL.append("SYNC_INFO,SYNC_TIMES,LAST_SYNC_TIME,");
			sbSQL.append("CREATE_TIME,RECEIVE_TIME FROM S_TASK ");
			sbSQL.append("ORDER BY CREATE_TIME ASC ,");
			sbSQL.append(" LAST_SYNC_TIME DESC  LIMIT 0 , 1");

			Cursor cursor = db.rawQuery(sbSQL.toString(), null);

			// Because of LIMIT 0 , 1, this loop runs at most once.
			while (cursor.moveToNext()) {
				item = getItemFromCursor(cursor);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase();
		}
		return item;
	}

	/**
	 * True only when COUNT(ID) is above zero. A failed query leaves count at 0, so the method
	 * reports that there is no work.
	 */
	public boolean hasNext() {
		SQLiteDatabase db;
		int count = 0;
		try {
			db = dbManager.openDatabase();
			StringBuilder sbSQL = new StringBuilder();
			sbSQL.append("SELECT ");
			sbSQL.append("COUNT(ID) FROM S_TASK");

			Cursor cursor = db.rawQuery(sbSQL.toString(), null);
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase();
		}
		return count > 0;
	}

	public List<SyncItem> getAll() {
		String sql = "SELECT ID,USER_ID,DEVICE_ID,OPERATION,STATUS, SYNC_INFO,SYNC_TIMES,LAST_SYNC_TIME,CREATE_TIME,RECEIVE_TIME FROM S_TASK ORDER BY CREATE_TIME";

		return getAll(sql, null);
	}

	/**
	 * count is joined into the SQL text. For example, 5 gives "... ORDER BY CREATE_TIME LIMIT 5",
	 * which returns the five oldest tasks.
	 */
	public List<SyncItem> getSyncItemByCount(int count) {
		String sql = "SELECT "
				+ "ID,USER_ID,DEVICE_ID,OPERATION,STATUS, SYNC_INFO,"
				+ "SYNC_TIMES,LAST_SYNC_TIME,CREATE_TIME,RECEIVE_TIME "
				+ "FROM S_TASK ";

		sql += "ORDER BY CREATE_TIME LIMIT " + count;
		return getAll(sql, null);
	}

	/**
	 * Counts by loading every task row through getAll, not by running COUNT.
	 */
	public int getCount() {
		List<SyncItem> items = getAll();
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}

	/**
	 * Always returns a list, never null. If the query fails, the list holds only the rows read
	 * before the failure, often none.
	 */
	public List<SyncItem> getAll(String sql, String[] params) {
		SQLiteDatabase db;
		List<SyncItem> items = new ArrayList<SyncItem>();
		try {
			db = dbManager.openDatabase();

			Cursor cursor = db.rawQuery(sql, params);

			while (cursor.moveToNext()) {
				items.add(getItemFromCursor(cursor));
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase();
		}
		return items;

	}

	/**
	 * Looks up each column by name, so any query whose cursor reaches this method must select all
	 * ten of these columns. The cursor must already be positioned on a row.
	 */
	private SyncItem getItemFromCursor(Cursor cursor) {
		SyncItem item = new SyncItem();
		item.setId(cursor.getString(cursor.getColumnIndex("ID")));
		item.setUserId(cursor.getString(cursor.getColumnIndex("USER_ID")));
		item.setDeviceId(cursor.getString(cursor.getColumnIndex("DEVICE_ID")));
		item.setOperation(cursor.getString(cursor.getColumnIndex("OPERATION")));
		item.setStatus(cursor.getInt(cursor.getColumnIndex("STATUS")));
		item.setSyncInfo(cursor.getString(cursor.getColumnIndex("SYNC_INFO")));
		item.setSyncTimes(cursor.getInt(cursor.getColumnIndex("SYNC_TIMES")));
		item.setLastSyncTime(cursor.getString(cursor
				.getColumnIndex("LAST_SYNC_TIME")));
		item.setCreateTime(cursor.getString(cursor.getColumnIndex("CREATE_TIME")));
		item.setReceiveTime(cursor.getString(cursor
				.getColumnIndex("RECEIVE_TIME")));
		return item;
	}

	public boolean deleteItem(String id) {
		SQLiteDatabase db;
		int result = 0;
		boolean isSuccess = false;
		try {
			db = dbManager.openDatabase();

			// Appending "" turns a null id into the text "null", so the bind argument is never
			// null.
			result = db.delete("S_TASK", "ID = ?", new String[] { id + "" });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase();
		}

		// Unlike DataSyncDAO.delete, success here needs at least one deleted row.
		isSuccess = (result > 0);
		return isSuccess;
	}

	public boolean insertSyncHistory(SyncItem item) {
		boolean isSuccess = false;
		long result = -1;
		try {
			SQLiteDatabase db = dbManager.openDatabase();
			ContentValues values = new ContentValues();
			values.put("ID", item.getId());
			values.put("USER_ID", item.getUserId());
			values.put("DEVICE_ID", item.getDeviceId());
			values.put("OPERATION", item.getOperation());

			// 无论状态为何都插入成功状态数据
			values.put("STATUS", TASK_STATUS_SYNCED);

			values.put("SYNC_INFO", item.getSyncInfo());
			values.put("SYNC_TIMES", item.getSyncTimes());
			values.put("LAST_SYNC_TIME", item.getLastSyncTime());
			values.put("CREATE_TIME", item.getCreateTime());
			values.put("RECEIVE_TIME", item.getReceiveTime());
			// SQLiteDatabase.insert returns -1 on failure instead of throwing, and the check below
			// turns that into false.
			result = db.insert("S_TASK_HISTORY", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase();
		}

		isSuccess = (result >= 0);
		return isSuccess;
	}

	public void updateFailTask(SyncItem item) {
		SQLiteDatabase db;
		try {
			db = dbManager.openDatabase();
			ContentValues values = new ContentValues();
			// The count comes from the item passed in, not from the stored row: an item with
			// syncTimes 2 writes 3. The new LAST_SYNC_TIME also changes tie ordering in
			// getNextItem.
			values.put("SYNC_TIMES", item.getSyncTimes() + 1);
			values.put("LAST_SYNC_TIME",
					DateHelper.formatDateTime(new Date()));
			db.update("S_TASK", values, "ID = ?", new String[] { item.getId() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase();
		}
	}
}
