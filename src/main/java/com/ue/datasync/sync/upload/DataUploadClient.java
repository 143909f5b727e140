/*
 * Uploads locally queued sync tasks to the server in batches and reports the result to observers.
 * sync counts pending tasks in TaskDAO, fetches them in batches of at most
 * Constants.FETCH_TASK_COUNT, and passes each batch to doSync, which sends the items one at a
 * time. A successful item is deleted from the queue and recorded in the history. The first failure
 * marks that item failed and stops the whole upload.
 */
package com.ue.datasync.sync.upload;

import android.content.Context;
import android.util.Log;

import com.ue.asf.task.Result;
import com.ue.asf.util.DateHelper;
import com.ue.datasync.dao.TaskDAO;
import com.ue.datasync.entity.SyncItem;
import com.ue.datasync.entity.SyncResult;
import com.ue.datasync.sync.common.BaseDataSync;
import com.ue.datasync.sync.common.Constants;
import com.ue.datasync.sync.common.NetworkClient;
import com.ue.datasync.util.LogUtil;

import java.util.Date;
import java.util.List;

/**
 * 描述：上传功能
 */
public class DataUploadClient extends BaseDataSync {
	private static final String TAG = DataUploadClient.class.getSimpleName();
	private Context context;
	

	public DataUploadClient( Context context ) {
		this.context = context;
	}

	@Override
	public void sync( Object obj ) {
		TaskDAO taskDAO = new TaskDAO( context );
		// When obj is not an Integer, the reported type stays 3.
		int syncType = 3; 
		if( obj instanceof Integer )
			syncType = (Integer)obj;
		int count = taskDAO.getCount();
		// Ceiling division gives the number of batches: if FETCH_TASK_COUNT were 10, a count of 23
		// gives (23+9)/10 = 3 batches.
		int mod = ( count + Constants.FETCH_TASK_COUNT - 1 ) / Constants.FETCH_TASK_COUNT;
		if( count == 0 ) {
			SyncResult syncResult = new SyncResult( true, "未发现上传任务", syncType );
			notifyObservers( syncResult );
			Log.i( TAG, "未发现上传任务" );
		} else {
			Log.i( TAG, "待上传任务数:" + count );
			for ( int i = 0; i < mod; i++ ) {
				int curCount = Constants.FETCH_TASK_COUNT;
				// Only the last batch can be short; in the same example it asks for 23 - 2*10 = 3
				// items.
				if( i == mod - 1 && count % Constants.FETCH_TASK_COUNT != 0 ) {
		            curCount = count - ( mod - 1 ) * Constants.FETCH_TASK_COUNT;
				}
				List<SyncItem> items = taskDAO.getSyncItemByCount( curCount );
				boolean result = doSync( items, taskDAO );
				// A failure returns at once, so later batches are not sent and no completion
				// result is posted.
				if( !result ) {
					SyncResult syncResult = new SyncResult( false, "同步上传有数据出错，停止上传", syncType );
					notifyObservers( syncResult );
					Log.e( TAG, "同步上传有数据出错，停止上传" );
					return;
				}
			}
			SyncResult syncResult = new SyncResult( true, "同步上传完成", syncType );
			notifyObservers( syncResult );
		}
	}

	/**
	 * 进行任务数据同步
	 * @param syncItems
	 * @param taskDAO
	 */
	public boolean doSync( List<SyncItem> syncItems, TaskDAO taskDAO ) {
		for( SyncItem item : syncItems ) {
			Result result = NetworkClient.doUploadSync( this.context, item );
		    // A null result means the request itself failed, so it is logged as a server request
		    // failure instead of with a server message.
		    if( result == null || !result.getResult() ) {
		    	taskDAO.updateFailTask( item );
		    	StringBuffer errorBuffer = new StringBuffer();
		    	errorBuffer.append( "同步任务上传失败:" );
		    	errorBuffer.append( "ID=" ).append( item.getId() ).append( "," );
		    	// getSyncTimes() + 1 reports the attempt count including this one.
		    	errorBuffer.append( "同步次数" ).append( item.getSyncTimes() + 1).append( "," );
		    	errorBuffer.append( "同步时间:" ).append( DateHelper.formatDateTime( new Date() ) ).append( ". " );
		    	errorBuffer.append("失败原因:");
		    	if( result == null )
		    		errorBuffer.append( "服务器请求失败。" );
		    	else errorBuffer.append( result.getMessage() );
		    	Log.e( TAG, errorBuffer.toString() );
		    	LogUtil.printLog( errorBuffer.toString() );
		    	return false;
		    } else {
		    	// The item leaves the queue only after the server accepts it.
		    	taskDAO.deleteItem( item.getId() );
		    	taskDAO.insertSyncHistory( item );
		    	LogUtil.printLog( "同步任务上传成功:ID=" + item.getId() );
		    }
		}
		if( syncItems.size() == 0 )
			Log.i( TAG, "未发现待上传任务" );
		return true;
	}

	
	
	
	

}
