/*
 * Starts network sync work on background threads using four BaseDataSync clients built once in the
 * constructor: upload, download, retrieve and database update. Each entry point first checks the
 * network. It then starts a thread that runs a client only when that client's URL in Constants is
 * non-empty. setCallback adds the same observer to all four clients. Only syncOfflineData guards
 * against overlapping runs, using a flag shared between the calling thread and its worker.
 */
package com.ue.datasync.sync;

import android.content.Context;
import android.util.Log;

import com.ue.asf.util.StringHelper;
import com.ue.datasync.callback.SyncCallback;
import com.ue.datasync.sync.common.BaseDataSync;
import com.ue.datasync.sync.common.Constants;
import com.ue.datasync.sync.database.DatabaseSyncClient;
import com.ue.datasync.sync.download.DataDownloadClient;
import com.ue.datasync.sync.retrieve.DataRetrieveClient;
import com.ue.datasync.sync.upload.DataUploadClient;
import com.ue.datasync.util.NetworkUtils;

/**
 * 类说明：数据同步客户端
 * 
 */
public class SyncClient {
	private final static String TAG = "SyncClient";

	/**
	 * Guarded by this object's lock: syncOfflineData sets it, and its worker thread clears it
	 * inside synchronized (SyncClient.this).
	 */
	private boolean isUseingDatebase = false;
	private Context context;

	private BaseDataSync uploadClient;
	private BaseDataSync downloadClient;
	private BaseDataSync dataRetrieveClient;
	private BaseDataSync databaseSyncClient;

	public SyncClient(Context context) {
		this.context = context;
		uploadClient = new DataUploadClient(this.context);
		downloadClient = new DataDownloadClient(this.context);
		dataRetrieveClient = new DataRetrieveClient(this.context);
		databaseSyncClient = new DatabaseSyncClient(this.context);
	}

	/**
	 * The same callback is added to all four clients, so it hears from whichever one runs.
	 */
	public void setCallback(SyncCallback callback) {
		uploadClient.addObserver(callback);
		downloadClient.addObserver(callback);
		dataRetrieveClient.addObserver(callback);
		databaseSyncClient.addObserver(callback);
	}

	/**
	 * 打开系统的时候去推送并且获取相关的数据
	 */
	public synchronized void syncOfflineData() {

		// The flag is set here, before the worker starts, and cleared when it finishes.
		if (isUseingDatebase) {
			return;
		}

		// Without a network the flag stays false, so a later call can try again.
		if (NetworkUtils.checkNetwork(context)) {
			Thread thread = null;
			isUseingDatebase = true;
			thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Upload runs before download, one after the other on the same thread;
						// each step is skipped when its URL is empty.
						if (isUploadSyncAvailable()) {
							uploadClient.sync(3);
						}
						if (isDownloadSyncAvailable()) {
							downloadClient.sync(2);
						}
					} finally {
						// Clearing the flag in finally lets the next call start even if either
						// sync throws.
						synchronized (SyncClient.this) {
							isUseingDatebase = false;
						}
					}
				}
			});
			thread.start();
		} else {
			if (Constants.DEBUG) {
				Log.e(TAG, "网络未连接，同步任务未执行。");
			}
		}

	}

	/**
	 * 检查数据库并与服务器同步
	 * 
	 * @see DatabaseSyncClient
	 */
	public void updateDatabase() {
		// No busy flag guards this method, so each call made with a network starts a new thread,
		// even while another sync is running.
		if (NetworkUtils.checkNetwork(context)) {
			Thread thread = null;
			thread = new Thread(new Runnable() {

				@Override
				public void run() {
					if (isDatabaseSyncAvailable()) {
						databaseSyncClient.sync(1);
					}
				}
			});
			thread.start();
		} else {
			if (Constants.DEBUG) {
				Log.e(TAG, "网络未连接，数据库同步未执行。");
			}
		}
	}

	/**
	 * syncTypeRetrieve is passed unchanged to the retrieve client's sync.
	 */
	public void retrieve(final int syncTypeRetrieve) {
		if (NetworkUtils.checkNetwork(context)) {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					if (isRetrieveAvailable()) {
						dataRetrieveClient.sync(syncTypeRetrieve);
					}
				}
			});
			thread.start();
		} else {
			if (Constants.DEBUG) {
				Log.e(TAG, "网络未连接，数据获取未执行。");
			}
		}

	}

	/**
	 * These checks read the URLs inside the worker thread when it runs, so an empty URL skips that
	 * client without error.
	 */
	private boolean isDatabaseSyncAvailable() {
		return !StringHelper.isNullOrEmpty(Constants.DATABASE_UPDATE_URL);
	}

	private boolean isRetrieveAvailable() {
		return !StringHelper.isNullOrEmpty(Constants.RETRIEVE_URL);
	}

	private boolean isUploadSyncAvailable() {
		return !StringHelper.isNullOrEmpty(Constants.UPLOAD_URL);
	}

	private boolean isDownloadSyncAvailable() {
		return !StringHelper.isNullOrEmpty(Constants.DOWNLOAD_URL);
	}

}
