/*
 * Downloads server data and writes it into the local SQLite database, then reports the outcome to
 * observers. sync fetches a JSON response, doSync hands it to JSONParser, which splits it into one
 * DataRows per table, and processDataRows applies each table's generated actions inside its own
 * transaction. The sync timestamp is stored only when every table succeeds, taken from the parsed
 * TIMESTAMP or else the current time. The database is opened per sync call and closed in a finally
 * block, so processDataRows relies on its caller to pass an open handle.
 */
package com.ue.datasync.sync.retrieve;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ue.asf.util.DateHelper;
import com.ue.asf.util.StringHelper;
import com.ue.box.config.Project;
import com.ue.box.db.DBManager;
import com.ue.datasync.dao.DataSyncDAO;
import com.ue.datasync.dao.SyncSettingDAO;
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

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：数据下载功能<BR>
 */
public class DataRetrieveClient extends BaseDataSync {
	private static final String TAG = "DataDownloadClient";
	private Context context;
	private DBManager dbManager;
	
	public DataRetrieveClient( Context context ) {
		this.context = context;
		dbManager = DBManager.getInstance( context );
	}

	@Override
	public void sync( Object obj ) {
		// When obj is not an Integer, the type reported in every SyncResult stays 4.
		int syncType = 4; 
		if( obj instanceof Integer )
			syncType = (Integer)obj;
		String responseMsg = null;
		// Project.PROJECT_CELAP selects which NetworkClient request fetches the data; both return
		// the raw response string.
		if( Project.PROJECT_CELAP )
			responseMsg = NetworkClient.retrieveChatData( this.context );
		else responseMsg = NetworkClient.retrieveData( this.context );
		JSONObject json = null;
		try {
			// An empty or null response, or one that fails to parse, leaves json null, which
			// doSync reports as a parse error instead of throwing.
			if( StringHelper.isNotNullAndEmpty( responseMsg ) )
			     json = new JSONObject( responseMsg );
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
		try {
			// closeDatabase in the finally block runs whether doSync finishes or throws, so the
			// handle opened here is released on every path.
			doSync( dbManager.openDatabase(), json, syncType );
		} catch ( Exception e ) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase();
		}
	}

	/**
	 * 同步数据
	 * @param db
	 * @param taskContent
	 * @param syncType
	 */
	private void doSync( SQLiteDatabase db, JSONObject taskContent, int syncType ) {
		DataSyncDAO dataSyncDAO = new DataSyncDAO( this.context );
		if( taskContent != null ) {
			JSONParser parser = new JSONParser();
			// parseJSON returns null when walking the JSON threw, which leads to the second error
			// branch below.
			DataRowsSet dataRowSet = parser.parseJSON( taskContent );
			int failedCount = 0;
			if( dataRowSet != null ) {
			    // Tables are applied one by one, each in its own transaction, so a failed table
			    // does not undo earlier ones; failedCount only tallies them.
			    for( DataRows item : dataRowSet.getDataRows() ) {
					if( !processDataRows( db, dataSyncDAO, item ) ) 
						failedCount++;
				}
			    // A set with no tables still counts as success, so a response holding only
			    // TIMESTAMP saves that time. With three tables and one failure, the message
			    // becomes "失败：1" and no time is saved.
			    boolean result = ( failedCount == 0 );
			    String message = "同步完成";
			    if( result ) {
			    	String createDate = parser.getLastSyncTime();
			    	if( StringHelper.isNullOrEmpty( createDate ) ) 
			    		createDate = DateHelper.formatDateTime( new Date() );
			    	new SyncSettingDAO( this.context ).setLastSyncTime( createDate );
			    } else message = "失败：" + failedCount; 
			    SyncResult syncResult = new SyncResult( result, message, syncType );
			    notifyObservers( syncResult );
			} else {
				SyncResult syncResult = new SyncResult( false, "JSON解析出错", syncType );
				notifyObservers( syncResult );
				Log.e( TAG, "JSON解析出错" );
			}
		} else {
			notifyObservers( new SyncResult( false, "JSON解析出错", syncType ) );
		}
	}
	
	
	/**
	 * 处理一个表格
	 * @param db
	 * @param dataSyncDAO
	 * @param item
	 * @return
	 */
	public synchronized boolean processDataRows( SQLiteDatabase db, DataSyncDAO dataSyncDAO , DataRows item ) {
		boolean result = true;
		List<DataRow> dataRowList = item.getDataRowList();
		String opr = item.getOperation();
		int successCount = 0, errorCount = 0;
		
		// An empty row list skips the transaction entirely and returns true.
		if( dataRowList.size() > 0 ) {
			try {
				db.beginTransaction();
				for( DataRow dataRow : dataRowList ) {
					// generateSQLs may return null for a row; such rows add to neither counter.
					List<Action> actions = DataHelper.generateSQLs( opr, dataRow );
					if( actions != null ) {
						for( Action action : actions ) {
							boolean oprResult = DataHelper.executeAction( db, dataSyncDAO, action );
							if ( oprResult )
								successCount++ ;
							else errorCount++;
						}
					}
				}
				// setTransactionSuccessful follows regardless of errorCount, so actions that
				// reported failure do not roll back the others. Only an exception skips it, and
				// endTransaction then rolls back the whole table.
				result = ( errorCount == 0 );
				db.setTransactionSuccessful();
			} catch ( Exception e ) {
				result = false;
				e.printStackTrace();
				LogUtil.printLog( Utils.getStackTraceString( e ) );
			} finally {
				db.endTransaction();
			}
		} else {
		    if( Constants.DEBUG )
		    	Log.e( TAG, "processDataRows(): 任务SQL为空" );
		}
		if( Constants.DEBUG ) {
			String state = "执行" + ( errorCount == 0 ? "成功" : "失败" );
		    LogUtil.printLog( "DataRetrieveClient:" + state + ":Table=" + item.getTaskId() + ",successCount=" + successCount + ",errorCount=" + errorCount );
		}
		return result;
	}
}
