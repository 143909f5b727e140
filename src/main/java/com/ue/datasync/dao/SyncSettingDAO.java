/*
 * Stores two sync settings in the private SharedPreferences file named by ASFApplicationN.ID: the
 * last sync time as a string and the database version as a float.
 */
package com.ue.datasync.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.ue.box.app.ASFApplicationN;

/**
 * 类说明：数据同步辅助类
 * 
 * 
 */
public class SyncSettingDAO {

	private static final String LAST_SYNC_TIME = "LAST_SYNC_TIME";
	private static final String DATABASE_VERSION = "DATABASE_VERSION";
	private SharedPreferences preferences;

	public SyncSettingDAO(Context context) {
		preferences = context.getSharedPreferences(ASFApplicationN.ID, Context.MODE_PRIVATE);
	}

	public String getLastSyncTime() {
		// Returns "0" until a time has been saved.
		return preferences.getString(LAST_SYNC_TIME, "0");
	}

	public void setLastSyncTime(String time) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(LAST_SYNC_TIME, time);
		// commit writes the change synchronously on the calling thread.
		editor.commit();
	}

	public float getDatabaseVersion() {
		// Returns 0 before any version has been stored.
		return preferences.getFloat(DATABASE_VERSION, 0);
	}

	public void setDatabaseVersion(float version) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat(DATABASE_VERSION, version);
		editor.commit();
	}
}
