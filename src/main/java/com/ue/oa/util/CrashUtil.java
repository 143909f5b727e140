/*
 * Keeps the app running after exceptions instead of letting them end it. It wraps the main
 * thread's message loop so an exception thrown while handling any main-thread message is logged
 * and the loop is re-entered. It also installs a default handler that only logs crashes on other
 * threads. Both paths share handleException, which formats a report with the time, user fields and
 * device info and writes it to the same box_log_crash.log that CrashHandler uses.
 */
package com.ue.oa.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ue.asf.util.FileHelper;
import com.ue.box.app.ASFApplicationN;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误日志.
 */
public class CrashUtil{

    /**
     * Set by getInstance. The constructor is public as well, and each construction installs both
     * hooks again.
     */
    private static CrashUtil INSTANCE;

    /**
     * 用来格式化日期,作为日志内容的一部分
     */
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * 在主线程循环中捕获异常，并设置默认的未捕获异常处理器
     */
    public CrashUtil(final Context context) {

        // Posted as a runnable so it runs inside the main looper. Calling Looper.loop() from there
        // takes over message dispatch, and the while loop re-enters it after every caught
        // throwable, so this runnable never returns.
        new Handler(context.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                while (true)
                {
                    try
                    {
                        Looper.loop();
                    } catch (Throwable e)
                    {
                        // The message that threw is dropped; later messages are served by the
                        // re-entered loop.
                        handleException(context, e);
                        Log.i("CrashUtil--", "Looper.loop(): " + Utils.getStackTraceString(e));
                    }
                }
            }
        });

        // This handler only logs and never calls the previous default handler, so the thread that
        // threw ends without the process being killed here.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            @Override
            public void uncaughtException(Thread thread, Throwable ex)
            {
                handleException(context, ex);
                Log.i("CrashUtil--thread", "UncaughtExceptionHandler: " + ex.getMessage());
            }
        });
    }

    /**
     * 获取CrashUtil实例 ,单例模式
     */
    public static CrashUtil getInstance(Context context) {

        // Not synchronized; the first context given is the one kept.
        if (INSTANCE == null)
        {
            INSTANCE = new CrashUtil(context);
        }
        return INSTANCE;
    }

    /**
     * 自定义错误处理
     *
     * @param ex
     */
    private synchronized void handleException(Context context, Throwable ex) {
        // 收集设备参数信息
        // 保存日志文件
        String time = formatter.format(new Date());
        // The method is synchronized, so reports from the main loop and from other threads are
        // written one at a time.
        String error = Utils.getStackTraceString(ex);
        String content = "[CrashMessage-" + time + "] \n"
                + "ASFApplicationN.USER_ID=" + ASFApplicationN.USER_ID + "\n"
                + "ASFApplicationN.USER_NAME=" + ASFApplicationN.USER_NAME + "\n"
                + DeviceUtils.getDeviceInfo(context) + "\n\n"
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
    }


}
