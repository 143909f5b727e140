/*
 * Observer that prints each SyncResult to standard output with a prefix chosen by its sync type,
 * and removes itself from the Observable after the first successful result.
 */
package com.ue.datasync.sync.common;

import com.ue.datasync.callback.SyncCallback;
import com.ue.datasync.entity.SyncResult;

import java.util.Observable;

public class SampleSyncCallback implements SyncCallback {

	@Override
	public void update(Observable observable, Object data) {
		// Other notifications are ignored; a failed result leaves this observer registered so
		// later results still reach it.
		if (data != null && data instanceof SyncResult) {
			SyncResult result = (SyncResult) data;
			onSynced(result);
			if (result.isSuccess()) {
				observable.deleteObserver(this);
			}
		}
	}

	@Override
	public void onSynced(SyncResult result) {
		if (result == null) {
			return;
		}
		int type = result.getType();
		String message = result.getMessage();
		boolean success = result.isSuccess();
		// SYNC_TYPE_SINGLE_CHAT and any unknown type keep the message unchanged.
		if (type == Constants.SYNC_TYPE_DATABASE) {
			message = "数据库同步:" + message;
		} else if (type == Constants.SYNC_TYPE_UPLOAD) {
			// 上传结果不加前缀
		} else if (type == Constants.SYNC_TYPE_DOWNLOAD) {
			message = "数据下载:" + message;
		} else if (type == Constants.SYNC_TYPE_RETRIEVE) {
			message = "" + message;
		}
		System.out.println("callback: " + success + " - " + message);
	}
}
