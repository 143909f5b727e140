/*
 * Holds the sync type codes, request action names, URL query fragments and switches that the sync
 * classes read. The non-final fields can be reassigned at runtime, and NetworkClient and
 * DatabaseSyncClient read them at the moment of each call.
 */
package com.ue.datasync.sync.common;

public class Constants {
	/**
	 * These codes tag each SyncResult; SampleSyncCallback picks a message prefix by them, and
	 * DatabaseSyncClient reports SYNC_TYPE_DATABASE unless given another.
	 */
	public static final int SYNC_TYPE_DATABASE = 1;
	public static final int SYNC_TYPE_DOWNLOAD = 2;
	public static final int SYNC_TYPE_UPLOAD = 3;
	public static final int SYNC_TYPE_RETRIEVE = 4;
	public static final int SYNC_TYPE_SINGLE_CHAT = 5; // 单聊类型
	/**
	 * NetworkClient appends "&" + this key + "=" + one of the three ACTION_ values to
	 * DOWNLOAD_URL, e.g. "...&type=getTasks".
	 */
	public static String DOWNLOAD_ACTION_KEY = "type";
	public static String ACTION_GET_TASK_COUNT = "getTaskCount";
	public static String ACTION_GET_TASKS = "getTasks";
	public static String ACTION_COMPLETE_TASKS = "completeTasks";
	public static int FETCH_TASK_COUNT = 2;
	/**
	 * When false, DatabaseSyncClient skips fetching version.txt and compares its stored
	 * newVersion, initially -1, with the local version.
	 */
	public static boolean GET_DATABASE_VERSION = true;// 是否使用数据库版本信息
	// 是否使用数据库静态文件
	public static boolean USE_DATABASE_FILE = false;
	// 静态文件和版本信息文件的路径(url+file)
	public static String DATABASE_UPDATE_URL = "database.xml";
	/**
	 * NetworkClient prefixes both file names with ASFApplicationN.UPDATA_BASE_URL.
	 */
	public static String DATABASE_VERSION_URL = "version.txt";
	// 是否进行同步
	public static boolean ENABLE_SYNC_DATA = true;
	public static boolean TEST = false;// 测试模式
	/**
	 * The DEFAULT_ constants are declared below, but this forward reference still yields the full
	 * strings because they are compile-time constants and are inlined.
	 */
	public static String DOWNLOAD_URL = Constants.DEFAULT_DOWNLOAD_URL;
	public static String UPLOAD_URL = Constants.DEFAULT_UPLOAD_URL;
	public static String RETRIEVE_URL = Constants.DEFAULT_RETRIEVE_URL;
	public static final String DEFAULT_DOWNLOAD_URL = "appBaseAction=1"
			+ "&syncAction=" + "download";
	public static final String DEFAULT_UPLOAD_URL = "appBaseAction=1"
			+ "&syncAction=" + "upload";
	public static final String DEFAULT_DATABASE_UPDATE_URL = "database.xml";
	public static final String DEFAULT_RETRIEVE_URL = "appBaseAction=1"
			+ "&syncAction=" + "retrieve";

	/* 是否开启调试 */
	public static boolean DEBUG = true;

	/**
	 * 5 * 60 * 1000 = 300000 milliseconds, i.e. five minutes.
	 */
	public static long TIME_SYNC_INTERVAL = 5 * 60 * 1000;
}
