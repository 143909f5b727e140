/*
 * Wraps the calls to the sync server. Each method builds a URL from the Constants URL fields plus
 * a parameter map carrying user, device and organisation ids, and hands both to NetworkUtils. The
 * three task methods share DOWNLOAD_URL and differ only in the type action value. Uploads post a
 * SyncItem, retrieval sends the last sync time kept by SyncSettingDAO, and the two database
 * methods fetch files for DatabaseSyncClient. The static identity fields are read at call time,
 * not cached.
 */
package com.ue.datasync.sync.common;

import android.content.Context;

import com.ue.asf.task.Result;
import com.ue.asf.task.Value;
import com.ue.asf.util.DateHelper;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.app.BoxApplication;
import com.ue.datasync.dao.SyncSettingDAO;
import com.ue.datasync.entity.SyncItem;
import com.ue.datasync.util.DeviceUtils;
import com.ue.datasync.util.NetworkUtils;
import com.ue.oa.util.LogUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NetworkClient {

	/**
	 * With the default URL this requests "appBaseAction=1&syncAction=download&type=getTaskCount".
	 * A null response yields 0, because the resulting exception is caught below.
	 */
	public static int getTaskCount(Context context) {
		StringBuilder url = new StringBuilder();
		url.append(Constants.DOWNLOAD_URL);
		url.append("&");
		url.append(Constants.DOWNLOAD_ACTION_KEY);
		url.append("=");
		url.append(Constants.ACTION_GET_TASK_COUNT);
		Map<String, String> map = new HashMap<String, String>();
		map.put("USER_ID", ASFApplicationN.USER_ID);
		map.put("DEVICE_ID", DeviceUtils.getDeviceId(context));
		map.put("ORG_ID", BoxApplication.ORGANIZE_ID);
		String content = NetworkUtils.submitContent(context, url.toString(),
				map);
		int result = 0;
		try {
			// Cuts the body at its last newline, so "12\n" becomes "12" and parses as 12.
			int end = content.lastIndexOf("\n");
			if (end > -1) {
				content = content.substring(0, end);
			}
			result = Value.getInt(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * count is sent as NUMS; the response body is returned unparsed.
	 */
	public static String getTasks(Context context, int count) {
		StringBuilder url = new StringBuilder();
		url.append(Constants.DOWNLOAD_URL);
		url.append("&");
		url.append(Constants.DOWNLOAD_ACTION_KEY);
		url.append("=");
		url.append(Constants.ACTION_GET_TASKS);

		Map<String, String> map = new HashMap<String, String>();
		map.put("USER_ID", ASFApplicationN.USER_ID);
		map.put("DEVICE_ID", DeviceUtils.getDeviceId(context));
		map.put("NUMS", "" + count);
		map.put("ORG_ID", BoxApplication.ORGANIZE_ID);
		return NetworkUtils.submitContent(context, url.toString(), map);
	}

	/**
	 * taskIDs travels as a single TASKIDS string; unlike the two methods above, this uses
	 * NetworkUtils.submit and returns its Result.
	 */
	public static Result completeTasks(Context context, String taskIDs) {
		StringBuilder url = new StringBuilder();
		url.append(Constants.DOWNLOAD_URL);
		url.append("&");
		url.append(Constants.DOWNLOAD_ACTION_KEY);
		url.append("=");
		url.append(Constants.ACTION_COMPLETE_TASKS);
		Map<String, String> map = new HashMap<String, String>();
		map.put("USER_ID", ASFApplicationN.USER_ID);
		map.put("DEVICE_ID", DeviceUtils.getDeviceId(context));
		map.put("TASKIDS", taskIDs);
		map.put("ORG_ID", BoxApplication.ORGANIZE_ID);
		return NetworkUtils.submit(context, url.toString(), map);
	}

	/**
	 * Posts to UPLOAD_URL with the ids taken from the item itself rather than from the application
	 * statics, except ORG_ID.
	 */
	public static Result doUploadSync(Context context, SyncItem item) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ID", item.getId());
		map.put("USER_ID", item.getUserId());
		map.put("DEVICE_ID", item.getDeviceId());
		map.put("OPERATION", item.getOperation());
		map.put("ORG_ID", BoxApplication.ORGANIZE_ID);
		// Wraps the item's sync info so the payload has one root element around whatever fragment
		// the item holds.
		map.put("SYNC_INFO", "<Root>" + item.getSyncInfo() + "</Root>");
		return NetworkUtils.submit(context, Constants.UPLOAD_URL, map);
	}

	/**
	 * TIMESTAMP is the stored last sync time, sent unchanged as text.
	 */
	public static String retrieveData(Context context) {
		SyncSettingDAO dao = new SyncSettingDAO(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("USER_ID", ASFApplicationN.USER_ID);
		map.put("DEVICE_ID", DeviceUtils.getDeviceId(context));
		map.put("TIMESTAMP", dao.getLastSyncTime());
		map.put("ORG_ID", BoxApplication.ORGANIZE_ID);
		return NetworkUtils.submitContent(context, Constants.RETRIEVE_URL, map);
	}

	/**
	 * Unlike retrieveData, this puts a millisecond time range in the URL path and uses GET.
	 * Example: a stored time that parses to 1000 ms and a current time of 5000 ms give
	 * RETRIEVE_URL + "/1000/5000".
	 */
	public static String retrieveChatData(Context context) {
		SyncSettingDAO dao = new SyncSettingDAO(context);
		// 获取上次同步的时间
		String lastestSyncTimeStr = dao.getLastSyncTime();
		// 将上次同步的时间转化成Date型
		Date lastestSyncDate = DateHelper.parse(lastestSyncTimeStr);
		String lastestSyncTime = null;
		Date date = new Date();// 当前时间
		String nowSyncTime = date.getTime() + "";

		if (lastestSyncDate != null) {
			lastestSyncTime = lastestSyncDate.getTime() + "";
		} else {
			// When the stored time does not parse to a Date, the range starts at 0, the epoch.
			lastestSyncTime = "0";
		}
		// 拼接参数
		String url = Constants.RETRIEVE_URL;
		url += "/" + lastestSyncTime + "/" + nowSyncTime;
		String content = NetworkUtils.get(context, url);
		LogUtil.printLog(content);

		return content;
	}

	/**
	 * Returns the XML that DatabaseSyncClient feeds to DatabaseXMLParser.
	 */
	public static String getDatabaseUpdateString(Context context) {
		String url = ASFApplicationN.UPDATA_BASE_URL + Constants.DATABASE_UPDATE_URL;
		return NetworkUtils.get(context, url);
	}

	/**
	 * Returns the JSON text from which DatabaseSyncClient reads the databaseVersion field.
	 */
	public static String getDatabaseVersion(Context context) {
		String url = ASFApplicationN.UPDATA_BASE_URL + Constants.DATABASE_VERSION_URL;
		return NetworkUtils.get(context, url);
	}

}
