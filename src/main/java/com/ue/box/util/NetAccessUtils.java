/*
 * Checks network reachability in three ways: a shell ping, opening a URL stream, and an HTTP(S)
 * connect with 5-second timeouts. startTimer runs getWork against the app's index URL on a
 * one-thread scheduled executor. Each result goes to a Cordova callback while the shared resumed
 * flag is set. On failure it also probes a public site and reports both results to a listener on
 * the main thread. onPause and onResume toggle that flag, and stopTimer ends the schedule.
 * checkNetState runs a one-time startup check that either continues through the callback or shows
 * a blocking dialog that finishes the activity.
 */
package com.ue.box.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ue.asf.task.TaskItem;
import com.ue.asf.task.TaskPoolExecutor;
import com.ue.box.app.ASFApplicationN;
import com.ue.oa.config.Feature;

import com.ue.oa.util.LogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

public class NetAccessUtils {
    /**
     * The only scheduler; startTimer replaces it and stopTimer clears it, so at most one periodic
     * check runs at a time.
     */
    private static ScheduledThreadPoolExecutor mThreadPoolExecutor;
    /**
     * Volatile because lifecycle calls write it while the executor thread reads it.
     */
    private static volatile boolean resumed = true;

    /**
     * 判断地址是否可以ping通
     */
    public static boolean checkIp(String ip) {
        try {
            // Three packets with a 10-second deadline; exit status 0 means at least one reply
            // arrived. waitFor blocks the calling thread until ping exits.
            Process p = Runtime.getRuntime().exec("ping -c 3 -w 10 " + ip);
            int status = p.waitFor();
            if (status == 0) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static final boolean ping(String ip) {
        Log.i("dsfsdfsf",ip);
        String result = null;
        Process process = null;
        try {
            // The result string only feeds the log in finally, which also runs after the early
            // return true.
            process = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);
            int status = process.waitFor();
            if (status == 0) {
                result = "success";
                return true;
            } else {
                result = "failed";
            }
        } catch (IOException e) {
            result = "IOException";
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } finally {
            Log.d("----result---", "result = " + result);
        }
        // Reached on a nonzero exit status or on either exception.
        return false;
    }

    public static boolean pingUrl(String url){
        boolean reachable = false;
        try {
            URL urlNew = new URL(url);
            // Opening and closing the stream is the whole test; any exception, including a
            // malformed URL, counts as unreachable.
            urlNew.openStream().close();
            reachable = true;
        } catch (Exception e) {
            reachable = false;
            e.printStackTrace();
        }finally {
            Log.i("sadasdasd",url+"\n\u7f51\u7edc\u72b6\u6001:"+reachable);
            LogUtil.printLog(url+"\n\u7f51\u7edc\u72b6\u6001:"+reachable);
        }
        return reachable;
    }

    /**
     * 判断该网址是否正常
     */
    public static boolean getWork(String url) {
        // Starts true and turns false only on an exception. Because getInputStream throws for HTTP
        // error statuses, a 404 reply gives false.
        boolean result = true;
        try {
            URL urlNet = new URL(url);
            HttpURLConnection connection = null;
            // Both branches end with an HttpURLConnection; a non-HTTP URL such as file: fails the
            // cast, and the ClassCastException is caught, giving false.
            if (urlNet.openConnection() != null
                    && urlNet.openConnection() instanceof HttpsURLConnection) {
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) urlNet.openConnection();
                connection = httpsUrlConnection;
            } else {
                connection = (HttpURLConnection) urlNet.openConnection();
            }
            connection.setDoInput(true);
            // 设置独特的标志
            connection.setRequestProperty("authorization",
                    "DreamOA-Android");
            connection.setUseCaches(false);
            // Connect and read limits of 5000 ms each bound a call to roughly 10 seconds.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
            connection.getInputStream().close();
            connection.disconnect();
        } catch (Exception e) {
            result = false;
        }
        return result;

    }

    /**
     * 判断一个服务是否在执行
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Considers at most 30 running services and compares each one's fully qualified class
        // name; an empty list gives false, the same as no match.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(30);
        if (runningServiceInfos.size() <= 0) {
            return false;
        } 

        for (int i = 0; i < runningServiceInfos.size(); i++) {
            if (runningServiceInfos.get(i).service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }


    public static void startTimer(final CallbackContext callbackContext) {
        startTimer(callbackContext, null);
    }

    public static void startTimer(final CallbackContext callbackContext, final CallBackNetState callBackNetState) {
        // shutdownNow interrupts any check still running on the old executor before the new
        // schedule starts.
        if (mThreadPoolExecutor != null) {
            mThreadPoolExecutor.shutdownNow();
        }
        mThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
        // The initial delay and the period are both FEATURE_VPN_TIMER_RECONNECT_TIME seconds; with
        // fixed-rate scheduling on one thread, runs never overlap, and a slow run delays the next.
        mThreadPoolExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                final boolean netState = getWork(ASFApplicationN.WWW_BASE + ASFApplicationN.INDEX_URL);
                LogUtil.printLog("getNetState_index:" + netState);

                Log.i("asdadada", resumed + "");
                // While paused the check still runs and the failure path still fires; only the
                // Cordova result is withheld.
                if(resumed) {
                    PluginResult result = new PluginResult(PluginResult.Status.OK, netState + "");
                    // Keeping the callback lets the same Cordova callback receive every later
                    // result, sent as the string "true" or "false".
                    result.setKeepCallback(true);
                    if (callbackContext != null) callbackContext.sendPluginResult(result);
                }

                // On index failure the public-site probe tells a server outage (true) from no
                // network at all (false); the listener hears only about failures.
                if (!netState) {
                    final boolean netState_bd = getWork("http://www.baidu.com");
                    LogUtil.printLog("getNetState_bd:" + netState_bd);

                    // Posted to the main looper so the listener runs on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBackNetState != null) {
                                callBackNetState.netState(netState, netState_bd);
                            }
                        }
                    });
                }
            }
        }, Feature.FEATURE_VPN_TIMER_RECONNECT_TIME, Feature.FEATURE_VPN_TIMER_RECONNECT_TIME, TimeUnit.SECONDS);
    }

    public static void stopTimer() {
        if (mThreadPoolExecutor != null) {
            mThreadPoolExecutor.shutdownNow();
            // Nulling the field makes repeated stopTimer calls harmless and lets the next
            // startTimer skip the shutdown.
            mThreadPoolExecutor = null;
        }
    }

    public static void onPause() {
        resumed = false;
    }

    public static void onResume() {
        resumed = true;
    }

    /**
     * 启动时检测首页地址是否可以访问
     */
    public static void checkNetState(final Activity activity, final Handler.Callback callback) {
        // A URL such as one under a local www/ asset folder skips both probes.
        if (!(ASFApplicationN.WWW_BASE + ASFApplicationN.INDEX_URL).contains("www/")) { // 非本地www页面时才检测网络

            TaskPoolExecutor.getInstance().execute(new TaskItem() {
                @Override
                public void doing() {
                    // Both probes run one after the other on the task pool thread, so the dialog
                    // or callback can take up to about 20 seconds.
                    boolean netState_bd = getWork("http://www.baidu.com");
                    LogUtil.printLog("http://www.baidu.com" + "\n" + "start_netState:" + netState_bd);
                    final String url = ASFApplicationN.WWW_BASE + ASFApplicationN.INDEX_URL;
                    final boolean netState = getWork(url);
                    LogUtil.printLog(url + "\n" + "start_netState:" + netState);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The callback runs only when the index URL answered; otherwise a
                            // non-cancelable dialog, whose message depends on the public-site
                            // probe, finishes the activity, and the callback is never called.
                            if (netState) {
                                callback.handleMessage(null);
                            } else {
                                if (netState_bd) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle("\u6e29\u99a8\u63d0\u793a");
                                    builder.setMessage("\u68c0\u6d4b\u51fa\u5c71\u4e1c\u901a\u5185\u90e8\u7f51\u7edc\u8fde\u63a5\u4e0d\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\u5c71\u4e1c\u901a\u540e\u518d\u6b21\u5c1d\u8bd5\uff01");
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            activity.finish();
                                        }
                                    });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle("\u6e29\u99a8\u63d0\u793a");
                                    builder.setCancelable(false);
                                    builder.setMessage("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01");
                                    builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            activity.finish();
                                        }
                                    });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                }
                            }
                        }
                    });
                }
            });
        } else { // 本地页面直接继续
            // Here the callback runs at once on the caller's thread, whereas the checked path
            // calls it later on the UI thread.
            callback.handleMessage(null);
        }
    }


    /**
     * startTimer calls this only after an index failure, so netState is always false when it
     * arrives, and it is delivered on the main thread.
     */
    public interface CallBackNetState {
        void netState(boolean netState, boolean netState_bd);
    }
}
