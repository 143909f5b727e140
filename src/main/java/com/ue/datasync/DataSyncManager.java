/*
 * Sets up data sync when the application opens. The constructor first raises the shared database
 * version to the stored one, then wires a SyncClient to a SampleSyncCallback, and last starts
 * SyncService. updateDatabase only delegates to that client.
 */
package com.ue.datasync;

import android.content.Context;
import android.content.Intent;

import com.ue.box.app.BoxApplication;
import com.ue.datasync.dao.SyncSettingDAO;
import com.ue.datasync.sync.SyncClient;
import com.ue.datasync.sync.common.SampleSyncCallback;
import com.ue.datasync.sync.common.SyncService;

/**
 * 类说明：数据同步管理，保存在 BoxApplication.syncManager。
 * 创建时（打开系统时）读回已升级的数据库版本，并启动 SyncService 上传并下载离线数据；
 * 启动页调用 updateDatabase 升级数据库。
 */
public class DataSyncManager {
	private Context context;
	private SyncClient syncClient;

	public DataSyncManager(Context context) {
		this.context = context;
		// Math.max means a version already higher in memory is never lowered by an older stored
		// value.
		BoxApplication.databaseVersion = Math.max(BoxApplication.databaseVersion,
				new SyncSettingDAO(context).getDatabaseVersion());
		syncClient = new SyncClient(context);
		syncClient.setCallback(new SampleSyncCallback());
		syncOfflineData();
	}

	/**
	 * 检查数据库版本并与服务器同步
	 */
	public void updateDatabase() {
		syncClient.updateDatabase();
	}

	/**
	 * 由 SyncService 上传并下载离线数据
	 */
	private void syncOfflineData() {
		context.startService(new Intent(context, SyncService.class));
	}
}
