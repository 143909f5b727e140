/*
 * Downloads pending sync tasks from the server page by page and applies each task to the local
 * SQLite database in its own transaction. sync opens the database once, fetches each page, and
 * closes the database in finally. doSync parses one page's XML and stops at the first failing
 * task. processTask runs the generated actions and commits only when none failed and the server
 * acknowledged completion. The outcome reaches observers as a SyncResult carrying the task flag.
 */
package com.ue.datasync.sync.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ue.asf.task.Result;
import com.ue.asf.util.StringHelper;
import com.ue.box.db.DBManager;
import com.ue.datasync.dao.DataSyncDAO;
import com.ue.datasync.entity.SyncResult;
import com.ue.datasync.entity.db.Action;
import com.ue.datasync.entity.db.DataRow;
import com.ue.datasync.entity.db.DataRows;
import com.ue.datasync.entity.db.DataRowsSet;
import com.ue.datasync.sync.common.BaseDataSync;
import com.ue.datasync.sync.common.Constants;
import com.ue.datasync.sync.common.DataHelper;
import com.ue.datasync.sync.common.NetworkClient;
import com.ue.datasync.util.LogUtil;
import com.ue.datasync.util.Utils;

import java.io.StringReader;
import java.util.List;

/**
 * 实现数据下载端逻辑
 */
public class DataDownloadClient extends BaseDataSync {

	private static final String TAG = DataDownloadClient.class.getSimpleName();
	private Context context;
	/**
	 * Obtained once in the constructor; its openDatabase/closeDatabase pair brackets each sync
	 * run.
	 */
	private DBManager dbManager;

	public DataDownloadClient(Context context) {
		this.context = context;
		this.dbManager = DBManager.getInstance(context);
	}

	@Override
	public void sync(Object flag) {
		// The flag defaults to 2 when the argument isn't an Integer, and it is only echoed back in
		// each SyncResult.
		int taskFlag = 2;
		if (flag instanceof Integer) {
			taskFlag = (Integer) flag;
		}
		// 获取服务端任务总数并计算出总页数
		int taskCount = NetworkClient.getTaskCount(context);
		// Ceiling division: with a page size of 20 and 45 tasks, pageCount = (45 + 19) / 20 = 3.
		int pageCount = (taskCount + Constants.FETCH_TASK_COUNT - 1)
				/ Constants.FETCH_TASK_COUNT;

		// 是否有下载任务
		if (taskCount == 0) {
			Log.i(TAG, "未发现下载任务");
			this.notifyObservers(new SyncResult(true, "未发现下载任务", taskFlag));
			return;
		}

		Log.i(TAG, "待下载任务数:" + taskCount);

		try {
			// One handle is shared by every page and task, and the finally block closes it even on
			// the early return inside the loop.
			SQLiteDatabase db = dbManager.openDatabase();
			for (int i = 0; i < pageCount; i++) {
				// 每页获取任务数
				int count = (i == (pageCount - 1)) ? taskCount
						- (pageCount - 1) * Constants.FETCH_TASK_COUNT
						: Constants.FETCH_TASK_COUNT;
				// Only the last page requests the remainder; with the numbers above, pages ask for
				// 20, 20 and 45 - 2 * 20 = 5 tasks.
				String xmlString = NetworkClient.getTasks(context, count);
				// A false result abandons the remaining pages, but tasks already committed on
				// earlier pages stay in the database.
				if (!doSync(db, xmlString)) {
					Log.e(TAG, "下载有数据出错，停止下载");
					notifyObservers(new SyncResult(false, "下载有数据出错，停止下载", taskFlag));
					return;
				}
			}

			notifyObservers(new SyncResult(true, "OK", taskFlag));
		} catch (Exception e) {
			// Any exception from the network calls or from opening the database becomes a failed
			// result carrying the exception text.
			notifyObservers(new SyncResult(false, e.toString(), taskFlag));
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase();
		}

	}

	/**
	 * 从服务端获取同步内容,解析并保存到本地
	 * 
	 * @param xmlString
	 *            返回的同步内容
	 * @return 同步内容为空、解析失败或有任务处理失败时返回 false,否则返回 true
	 */
	private boolean doSync(SQLiteDatabase db, String xmlString) {
		// 1.创建DAO
		DataSyncDAO dao = new DataSyncDAO(context);
		// 2.解析返回XML,得到具体执行操作任务
		if (StringHelper.isNullOrEmpty(xmlString)) {
			Log.i(TAG, "同步内容为空");
			// An empty page counts as a failure, so sync stops downloading.
			return false;
		}

		StringReader reader = null;
		DataRowsSet rowsSet = null;
		try {
			reader = new StringReader(xmlString);
			DownloadXMLParser downloadXMLParser = new DownloadXMLParser(reader);
			// Parse errors are only logged; rowsSet then stays null and is reported as an XML
			// error below.
			rowsSet = (DataRowsSet) downloadXMLParser.parseXML();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.printLog(Utils.getStackTraceString(e));
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The first failing task ends this page, and later tasks in the same set are not
		// attempted.
		if (rowsSet != null) {
			// 3.逐个处理每个任务
			for (DataRows dataRows : rowsSet.getDataRows()) {
				// 4.若所有任务都成功,返回true.报错时,停止执行
				if (!processTask(db, dao, dataRows))
					return false;
			}
		} else {
			Log.e(TAG, "XML解析出错");
			return false;
		}

		return true;
	}

	/**
	 * 处理每个任务 1.打开一个事务 2.将本次任务的所有数据库操作存放在该事务内 3.任务执行失败，跳出该事务 4.任务执行成功，向服务端接口<b>
	 * completeTask</b>方法报告接收 5.若接收成功，提交事务
	 * 
	 * @param rows
	 *            存储本次任务的表、列、SQL等数据
	 * @return 本地执行及服务端报告均成功时返回 true
	 */
	public boolean processTask(SQLiteDatabase db, DataSyncDAO dao,
			DataRows rows) {

		// true=本地任务全部执行成功
		boolean state = false;
		// true=服务端已确认任务完成
		boolean serverState = false;

		List<DataRow> dataRowList = rows.getDataRowList();
		String taskId = rows.getTaskId();
		String operation = rows.getOperation();
		int successCount = 0;
		int errorCount = 0;
		// A task with no rows never opens a transaction and returns false, which also halts the
		// whole sync.
		if (dataRowList.size() > 0) {
			try {
				// *事务开始
				db.beginTransaction();
				for (DataRow dataRow : dataRowList) {
					List<Action> actionList = DataHelper.generateSQLs(
							operation, dataRow);
					if (actionList != null) {// 业务数据存在时
						for (Action action : actionList) {
							// A failed action doesn't stop the loop; every action still runs, and
							// failures are only counted.
							if (DataHelper.executeAction(db, dao, action))
								successCount++;
							else
								errorCount++;
						}
					}
				}
				// 出错任务数为零，说明没有意外出现时，先标记为true
				state = (errorCount == 0) ? true : false;
				// Completion is reported to the server only when no action failed, and the report
				// happens before the transaction is marked successful.
				if (state) {
					// 向服务端报告该任务完成
					Result result = NetworkClient
							.completeTasks(context, taskId);
					// A null or negative result leaves the transaction unmarked, so endTransaction
					// rolls back every action of this task.
					if (result != null && result.getResult()) {
						serverState = true;
					}
					System.out
							.println("DataDownloadClient_processTask\ufffd\ufffd\ufffd\ufffd\u05b5\ufffd\ufffd"
									+ result);

					// 仅当数据本地处理及服务端报告成功时，才提交事务
					if (state && serverState) {
						// *提交事务
						db.setTransactionSuccessful();
					}
				}
			} catch (Exception e) {
				// An exception before setTransactionSuccessful leaves the transaction unmarked, so
				// it is rolled back and the method returns false.
				e.printStackTrace();
				LogUtil.printLog(Utils.getStackTraceString(e));
			} finally {
				// *事务结束
				db.endTransaction();
			}
		} else {
			if (Constants.DEBUG) {
				Log.e(TAG, "processTask(): 任务SQL为空");
			}
		}

		if (Constants.DEBUG) {
			LogUtil.printLog("下载任务执行" + (state && serverState ? "成功" : "失败") + ":ID="
					+ rows.getTaskId() + ",OPERATION=" + rows.getOperation()
					+ ",successCount=" + successCount + ",errorCount="
					+ errorCount + ",服务器执行结果=" + serverState);
		}
		return state && serverState;
	}

}
