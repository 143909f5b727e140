/*
 * Android service that, on each start command, runs an offline-data sync through a SyncClient when
 * Constants.ENABLE_SYNC_DATA is set. The client and its SampleSyncCallback are created in
 * onCreate, which the system calls before onStartCommand, so syncClient is ready there. Binding is
 * not offered: onBind returns null.
 */
package com.ue.datasync.sync.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ue.asf.util.StringHelper;
import com.ue.box.app.ASFApplicationN;
import com.ue.datasync.callback.SyncCallback;
import com.ue.datasync.sync.SyncClient;

public class SyncService extends Service {
	private SyncClient syncClient;

	@Override
	public void onCreate() {
		System.out.println("onCreate");
		SyncCallback syncCallback = new SampleSyncCallback();
		syncClient = new SyncClient(this);
		syncClient.setCallback(syncCallback);
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		System.out.println("onBind");
		return null;
	}

	@Override
	public void onDestroy() {
		System.out.println("onDestroy");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("onStartCommand:" + Constants.DOWNLOAD_URL);
		// Read on every start, so a changed flag takes effect on the next start without recreating
		// the service.
		if (Constants.ENABLE_SYNC_DATA) {
			// 同步离线数据
			syncClient.syncOfflineData();
		}

		StringHelper.isNotNullAndEmpty(ASFApplicationN.USER_ID);
		System.out.println("USERID:" + ASFApplicationN.USER_ID);
		return super.onStartCommand(intent, flags, startId);
	}
}
