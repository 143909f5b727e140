/*
 * Brings the local SQLite database up to the server's database version. sync first fetches the
 * server version, stops when it is not above BoxApplication.databaseVersion, and otherwise
 * downloads the update XML, parses it into version items, sorts them ascending and runs each newer
 * item's SQL in its own transaction via doSync. After each committed item the local version is
 * raised and saved through SyncSettingDAO, so a failed item stops the run while earlier items stay
 * applied. Outcomes go to observers as SyncResult objects tagged with the sync type.
 */
package com.ue.datasync.sync.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ue.asf.task.Value;
import com.ue.asf.util.StringHelper;
import com.ue.box.app.BoxApplication;
import com.ue.box.db.DBManager;
import com.ue.box.db.SQLUtils;
import com.ue.box.utils.JSONHelper;
import com.ue.datasync.dao.SyncSettingDAO;
import com.ue.datasync.entity.DatabaseVersionItem;
import com.ue.datasync.entity.SyncResult;
import com.ue.datasync.sync.common.BaseDataSync;
import com.ue.datasync.sync.common.Constants;
import com.ue.datasync.sync.common.NetworkClient;
import com.ue.datasync.util.LogUtil;
import com.ue.datasync.util.Utils;

import java.io.StringReader;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseSyncClient extends BaseDataSync {
	private Context context;
	private DBManager dbManager;
	/**
	 * Server version from the last getVersion call: -1 before any fetch, NaN after a JSON parse
	 * failure.
	 */
	private float newVersion = -1;

	public DatabaseSyncClient(Context context) {
		this.context = context;
		dbManager = DBManager.getInstance(context);
	}

	@Override
	public void sync(Object obj) {
		int syncType = Constants.SYNC_TYPE_DATABASE;
		// An Integer argument sets the type reported in results; any other object keeps
		// SYNC_TYPE_DATABASE.
		if (obj instanceof Integer) {
			syncType = ((Integer) obj).intValue();
		}

		if (Constants.GET_DATABASE_VERSION) {
			// 首先同步一次版本号
			newVersion = getVersion(syncType);
			// NaN means getVersion already notified observers of the failure, so returning here
			// avoids a second result.
			if (Float.isNaN(newVersion)) {
				return;// 获取版本号失败，已通知观察者
			}
		}

		// A server version of -1 (empty response or unreadable field) ends here with an "ok"
		// result whenever the local version is -1 or more.
		if (newVersion <= BoxApplication.databaseVersion) {
			LogUtil.printLog("未发现数据库版本更新." + "当前版本:"
					+ BoxApplication.databaseVersion + ",服务器版本:" + newVersion);
			notifyObservers(new SyncResult(true, "ok", syncType));
			return;// 当前版本大于或等于服务器版本，不需要更新
		}

		try {
			SQLiteDatabase db = dbManager.openDatabase();
			
			String date = NetworkClient.getDatabaseUpdateString(context);
			if (StringHelper.isNotNullAndEmpty(date)) {
				List<DatabaseVersionItem> items = (List<DatabaseVersionItem>) new DatabaseXMLParser(
						new StringReader(date)).parseXML();
				// Ascending order lets each saved version be the highest one applied so far.
				Collections.sort(items, new DatabaseVersionComparator());// 按版本号从小到大排序
				for (DatabaseVersionItem item : items) {
					// This also skips duplicates once databaseVersion advances in the loop: items
					// 2, 2, 3 with local version 1 apply the first 2, skip the second, then apply
					// 3.
					if (item.getVersion() <= BoxApplication.databaseVersion) {
						continue;// 当前的版本大于等于当前一段数据的版本，不需要执行SQL。
					}
					List<String> sqlList = SQLUtils.getSQL(item.getData());
					if (doSync(db, sqlList)) {
						// Raised and persisted only after the item's transaction committed, so a
						// later sync resumes at the first item that failed.
						BoxApplication.databaseVersion = item.getVersion();
						new SyncSettingDAO(context)
								.setDatabaseVersion(BoxApplication.databaseVersion);
						LogUtil.printLog("数据库版本号为:"
								+ BoxApplication.databaseVersion + ",升级成功,执行SQL数:"
								+ sqlList.size());
					} else {
						LogUtil.printLog("数据库版本号为:"
								+ BoxApplication.databaseVersion + ",目标版本号为:"
								+ newVersion + ",当前执行版本号:" + item.getVersion()
								+ ",升级失败,停止后续版本更新");
						notifyObservers(new SyncResult(false, "升级失败,停止后续版本更新", syncType));
						return;
					}
				}
			}
		} catch (Exception e) {
			notifyObservers(new SyncResult(false, e.toString(), syncType));
			e.printStackTrace();
			return;
		} finally {
			// Closes the database on every path out of the try, including the return after a
			// failed item.
			dbManager.closeDatabase();
		}
		notifyObservers(new SyncResult(true, "ok", syncType));
	}

	/**
	 * Runs every statement even after one fails, counting errors; it commits only when the count
	 * is zero, and otherwise endTransaction rolls all of them back. An empty list commits nothing
	 * and returns true.
	 */
	private boolean doSync(SQLiteDatabase db, List<String> sqlList) {
		db.beginTransaction();
		boolean result = false;
		String debug = "";
		int errorCount = 0;
		for (String str : sqlList) {
			try {
				debug += str + "\n";
				db.execSQL(str);
			} catch (Exception e) {
				++errorCount;
				LogUtil.printLog(Utils.getStackTraceString(e));
			}
		}
		LogUtil.printLog("执行SQL:" + debug);
		if (errorCount == 0) {
			db.setTransactionSuccessful();
		} else {
			LogUtil.printLog("数据库升级出错,错误SQL数:" + errorCount);
		}
		db.endTransaction();
		if (errorCount == 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Returns the databaseVersion field as a float, -1 when the response is empty or the field
	 * cannot be read, and NaN only when the text is not valid JSON, after notifying observers.
	 */
	private float getVersion(int syncType) {
		float result = -1;
		try {
			String jsonString = NetworkClient.getDatabaseVersion(context);
			if (StringHelper.isNotNullAndEmpty(jsonString)) {
				JSONObject json = new JSONObject(jsonString);
				try {
					float version = Value.getFloat(JSONHelper.getString(json,
							"databaseVersion"), -1);
					result = version;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			notifyObservers(new SyncResult(false, e.toString(), syncType));
			e.printStackTrace();
			result = Float.NaN;
		}
		return result;
	}

}
