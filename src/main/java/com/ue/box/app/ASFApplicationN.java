/*
 * Base Application that keeps process-wide configuration in public static fields and fills some of
 * them at startup. The constructor publishes the instance as self. onCreate then sets the storage
 * roots, the package name and the project key, and copies saved login values from the
 * SharedPreferences file named by ID over the built-in defaults. The path helpers build
 * directories from SD_PATH, DATA_PATH, PACKAGE_NAME and PROJECT_KEY, so their results depend on
 * onCreate having run. getDeviceInfo compares the version reported by Device with the stored one
 * to detect a first run after an install or version change.
 */
package com.ue.box.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import androidx.multidex.MultiDex;

import com.ue.asf.util.Device;
import com.ue.asf.util.FileHelper;
import com.ue.asf.util.StringHelper;
import com.ue.box.util.SystemUtils;
import com.ue.oa.config.Feature;

import java.io.File;

/**
 * 应用的全局类.
 */
public class ASFApplicationN extends Application {
	/** * 应用的唯一标识 */
	public static String ID = "box";
	@Deprecated
	public static String NAME = "box";
	public static String PACKAGE_NAME = "com.example.box.electrical_equipment";
	public static float DATA_VERSION = 0;

	// 常量
	/** 常量: 资产路径 */
	public static final String ASSET_PATH = "file:///android_asset/";
	/** 是否锁定首页滑动页面：不允许滑动。 */
	public static boolean IS_LOOK = false;
	/** 消息主机. */
	public static String MESSAGE_HOST = "203.0.113.78";
	/** 服务主机. */
	public static String HOST = "127.0.0.1";
	/** 消息端口. */
	public static int MESSAGE_PORT = 5222;
	/** 服务端口. */
	public static int PORT = 6622;
	/** 路径: 根目录 */
	public static String DATA_PATH;
	/** 路径: SD卡目录 */
	public static String SD_PATH;
	/** 唯一标志. */
	public static String DEVICE_ID = "";
	/** OA的token. cookie信息。 */
	public static String TOKEN = "";
	/** 登录用户名. */
	public static String LOGIN_NAME;
	/** 注册或使用的项目名称. */
	public static String PROJECT_KEY = "";
	public static String USER_ID;
	public static String USER_NAME = "0";
	/** OA的用户密码. */
	public static String PASSWORD_KEY = "111111";
	/** 版本信息: 版本号. */
	public static double VERSION_2;
	/** 版本信息: 时间. */
	public static long TIME_OFFSET;
	/** 服务器相应的页面地址. */
	public static String INDEX_URL;
	/** 新提醒信息读取页面地址. */
	public static String NEW_MESSAGE_URL;
	/** 进入首页欢迎页面. */
	public static String WELCOME_URL;
	/** 服务器基本路径. */
	public static String SERVER_BASE_URL;
	/** 应用程序基路径. */
	public static String WWW_BASE;
	/** 是否夜间提醒. */
	public static boolean IS_NIGHT_REMIND = false;
	/** 夜间提醒功能开始时刻. */
	public static int NIGHT_BEGIN_HOUR = 7;
	/** 夜间提醒功能结束时刻. */
	public static int NIGHT_END_HOUR = 22;
	/** 启动图片. */
	public static String LOADING_IMAGE = "splash";
	/** 日志服务地址. */
	public static String LOG_SERVER;
	/** 退出程序的请求码 */
	public static int BACK_CODE = 0;
	/** 退出程序的请求码对应的请求地址 */
	public static String ACTIVITY_URL;
	/** 是否是第一次运行 */
	public static boolean IS_FIRST_RUNING = false;
	/** 请求验证时候是否无效 */
	public static boolean IS_INVALID = false;
	/** 自定义服务器端请求提醒 **/
	public static boolean IS_REMIND = true;
	/** 自定义是否震动请求提醒 **/
	public static boolean IS_VIBRATE_REMIND = true;
	/** 自定义Logo资源ID */
	public static int LOGO_RESID = 0;
	/** 新消息提醒的系统默认音频ID */
	public static int REMIND_SOUND_ID = 1;

	// 运行时的全局变量

	/** 全局上下文. */
	public static Context self;

	public static String UPDATA_BASE_URL;

	/** * 软件设置属性 */
	private SharedPreferences settings = null;

	/** * 构造方法: 实例化类. */
	public ASFApplicationN() {
		// Assigned in the constructor, so self is set before attachBaseContext and onCreate run.
		self = this;
	}

	@Override
	public void onCreate() {
		// Uses FileHelper.getSDPath, not the getSDPath method of this class.
		SD_PATH = FileHelper.getSDPath();
		// 数据根目录 ("/data/" on a device); the config may set another.
		DATA_PATH = Environment.getDataDirectory().getPath() + "/";
		// 首先取包名，正确设置各个目录
		PACKAGE_NAME = this.getPackageName();
		// 获取配置的项目标识配置
		PROJECT_KEY = SystemUtils.getMetaData(this,
				"project_key");

		// 从系统的设置属性中获取参数，在应用程序开始时设置好全局变量
		settings = getSharedPreferences(ASFApplicationN.ID, Context.MODE_PRIVATE);

		// Each value is replaced only when its key exists. A missing key keeps the compiled-in
		// default; for example, USER_NAME stays "0" and PASSWORD_KEY keeps its literal.
		if (settings.contains("LOG_SERVER")) {
			// 获取日志服务地址.
			LOG_SERVER = settings.getString("LOG_SERVER", null);
		}

		super.onCreate();
		if (settings.contains("USER_ID")) {
			// 获取用户ID
			USER_ID = settings.getString("USER_ID", null);
		}
		if (settings.contains("USER_NAME")) {
			// 获取用户名
			USER_NAME = settings.getString("USER_NAME", null);
		}
		if (settings.contains("PASSWORD_KEY")) {
			// 获取用户密码
			PASSWORD_KEY = settings.getString("PASSWORD_KEY", null);
		}
		if (settings.contains("LOGIN_NAME")) {
			// 获取登录名
			LOGIN_NAME = settings.getString("LOGIN_NAME", null);
		}

		// Falls back to 0 when no data version has been saved.
		DATA_VERSION = settings.getFloat("dataVersion", 0);
	}

	/**
	 * 获取设备信息.
	 */
	protected void getDeviceInfo() {
		// Reads settings, so this works only after onCreate has created it.
		Device d = new Device(this);
		DEVICE_ID = d.getUuid();
		VERSION_2 = d.getVersion();

		// 从用户设置中获取应用程序版本信息，判断新旧版本
		float versionNumber = settings.getFloat("VERSION", 0);

		// Narrowing VERSION_2 to float matches how the value is stored, so 2.1 on both sides
		// compares equal. Any difference, including no stored value (read as 0), sets
		// IS_FIRST_RUNING and stores the new version.
		if (versionNumber != (float) VERSION_2) {
			IS_FIRST_RUNING = true;

			// 如果给定的版本号不是原有的版本号
			SharedPreferences.Editor editor = settings.edit();
			// 写版本号
			editor.putFloat("VERSION", (float) VERSION_2);
			// apply writes to disk asynchronously; the in-memory preferences change at once.
			editor.apply();
		}
	}

	public static double getVersion() {
		return VERSION_2;
	}

	/**
	 * 获取工作目录.
	 *
	 * @return the work dir
	 */
	public static String getWorkDir() {
		// Example: with SD_PATH "/sdcard/" and package "p", the work dir is "/sdcard/data/box/p/"
		// when the feature is on and "/sdcard/data/box/" when it is off.
		if (Feature.FEATURE_PACKAGE_NAME_DIR) {
			return SD_PATH + "data/box/" + PACKAGE_NAME + "/";
		}
		return SD_PATH + "data/box/";
	}

	public static String getExternalWorkDir() {
		return getWorkDir();
	}

	/**
	 * 获取数据库路径.
	 *
	 * @return the data base dir
	 */
	public static String getDataBaseDir() {
		// Example: with DATA_PATH "/data/", package "p" and project key "k", the result is
		// "/data/data/p/k/databases/".
		return ASFApplicationN.DATA_PATH + "data/" + PACKAGE_NAME + "/"
				+ PROJECT_KEY + "/databases/";
	}

	/**
	 * 获取缓存目录.
	 *
	 * @return the temp dir
	 */
	public static String getTempDir() {
		return getWorkDir() + "temp/";
	}

	/**
	 * 获取文件缓存目录.
	 *
	 * @return the download file dir path
	 */
	public static String getDownloadFileDirPath() {
		return getWorkDir() + "temp/file/";
	}

	/**
	 * 解析URL. 进行地址参数的替换.
	 * 
	 * @param url
	 *            the url
	 * @return the parsed url
	 */
	public static String parseURL(String url) {
		if (url != null) {
			// Tokens are replaced in this order. [ASSET_PATH] is always replaced; each other token
			// is replaced only when its field is set, so an unset one stays in the result as
			// bracketed text. A null url is returned as null.
			String assetPath = url.replace("[ASSET_PATH]", ASSET_PATH);

			if (SD_PATH != null)
				assetPath = assetPath.replace("[SD_PATH]", SD_PATH);
			if (SERVER_BASE_URL != null)
				assetPath = assetPath.replace("[SERVER_BASE_URL]",
						SERVER_BASE_URL);

			if (WWW_BASE != null)
				assetPath = assetPath.replace("[WWW_BASE]", WWW_BASE);

			return assetPath;

		}
		return url;
	}

	/**
	 * 获得SD卡路径
	 * 
	 * @return the sd card path
	 */
	public static String getSDPath() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		if (sdcardDir != null
				&& StringHelper.isNotNullAndEmpty(sdcardDir.getPath())) {
			// Appends a slash so callers can add names directly. Returns null when external
			// storage gives no path.
			String sdpath = sdcardDir.getPath() + "/";
			return sdpath;
		}

		return null;
	}

	@Override
	protected void attachBaseContext(Context base) {
		// MultiDex.install has to run here, before any class from a secondary dex file is loaded.
		super.attachBaseContext(base);
		//解决android5.0以下的类，方法数上限的问题
		MultiDex.install(this);
	}
}
