/*
 * Replaces the process-wide uncaught-exception handler with one that appends a crash report to
 * box_log_crash.log and then restarts the app, unless the previous crash was within ten seconds.
 * init must run before any crash: it saves the earlier default handler and opens the settings
 * store that holds the last crash time. On a handled crash it waits a second, records the crash
 * time and kills the process. A crash it does not handle goes to the saved default handler
 * instead.
 */
package com.ue.oa.util;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.ue.asf.util.DateHelper;
import com.ue.asf.util.FileHelper;
import com.ue.asf.util.StringHelper;
import com.ue.box.app.ASFApplicationN;
import com.ue.oa.user.dao.SettingDAO;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误日志.
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/** Debug Log tag */
	public static final String TAG = CrashHandler.class.getName();

	/** CrashHandler实例 */
	private static CrashHandler INSTANCE = new CrashHandler();

	/** 程序的Context对象 */
	private Context mContext;
	
	/**
	 * The handler in place before init, kept so that crashes not handled here still reach it.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	/** 用来格式化日期,作为日志内容的一部分 */
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Holds the last crash time across restarts. It is created in init, so saveTime and
	 * isRestartApp both depend on init having run.
	 */
	private SettingDAO dao;
	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		dao = new SettingDAO(mContext);
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException runs first in every case, so the report is written even when the default
		// handler then takes over. With no default handler, the process is killed either way.
		if (!handleException(ex) && mDefaultHandler != null) {
			//如果用户没有处理则让系统默认的异常处理器来处理
        	mDefaultHandler.uncaughtException(thread, ex);
        } else {
        	try {//Sleep一会后结束程序,来让程序记录错误日志
    			Thread.sleep(1000);
    		} catch (InterruptedException e) {
                Log.e(TAG, "error : ", e);
    		}
			// The crash time is saved only on this path. A crash passed to the default handler
			// keeps the earlier timestamp, so the ten-second window is measured from the last
			// restart.
			saveTime();
    		// The restart thread started in handleException has the one-second sleep to launch the
    		// activity before the process ends.
    		android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
	}

	/**
	 * 保存程序异常崩溃时的时间戳
	 */
	private void saveTime(){
		//把此时的时间戳保存起来，立马关掉
		dao.saveLastCrashTime(DateHelper.getToDayLongString());
	}

	/**
	 * 10秒内崩溃了则不重启，防止无效死循环
	 * @return
     */
	private boolean isRestartApp(){
		String crashTime = dao.getLastCrashTime();
		Date lastDate = DateHelper.parseDateTime(crashTime);
		Date curDate = new Date();
		if(StringHelper.isNullOrEmpty(crashTime) || lastDate == null){
			return true;
		}
		// Seconds are truncated, so a crash 10.9 s after the last gives diff 10, which is not
		// greater than 10, and no restart happens. At 11 s the app restarts.
		long diff = (curDate.getTime() - lastDate.getTime()) / 1000;
		return (diff > 10) ? true : false;
	}

	/**
	 * 重新自动打开程序
	 */
	private void restartApplication()
	{
		// Launches the app's launcher activity in a new task, clearing any activities above it.
		final Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	}

	/**
	 * 自定义错误处理,收集错误信息并保存日志文件.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private synchronized boolean handleException(Throwable ex) {
		// A null throwable is not reported and goes to the default handler, if one exists.
		if (ex == null) {
			return false;
		}
		// 收集设备参数信息
		// 保存日志文件
		String time = formatter.format(new Date());
		String error = Utils.getStackTraceString(ex);
		String content = "[CrashMessage-" + time + "] \n"
				+ "ASFApplicationN.USER_ID=" + ASFApplicationN.USER_ID + "\n"
				+ "ASFApplicationN.USER_NAME=" + ASFApplicationN.USER_NAME + "\n"
				+ DeviceUtils.getDeviceInfo(mContext) + "\n\n"
				+ error + "\n"
				+ "============================\n";
		String fileName = ASFApplicationN.getWorkDir() + "box_log_crash.log";
		File file = new File(fileName);
		if(file.exists()) {
            // 已存在则追加
            FileHelperEx.appendFile(fileName, content);
        }else{
            // 不存在则创建文件
            FileHelper.setFileContent(ASFApplicationN.getWorkDir() + "box_log_crash.log", content);
        }
		Log.e(TAG, content);
		if (isRestartApp()) {// 如果间隔时间大于10秒才处理
			// The launch runs on a new thread with its own prepared looper, separate from the
			// crashing thread, which meanwhile sleeps and then kills the process.
			new Thread() {
				public void run() {
					Looper.prepare();
					restartApplication();
					Looper.loop();
				}
			}.start();
		}else{// 10秒内再次崩溃则交给默认处理器
			return false;
		}
		return true;
	}

}
