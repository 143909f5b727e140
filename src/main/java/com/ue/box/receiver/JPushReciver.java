/*
 * Receives JPush broadcasts and branches on the intent action. Custom messages pass the message
 * body to openNotification, and notification clicks pass the EXTRA string; all other actions are
 * only logged. openNotification clears the badge and then chooses one of two paths. If the app has
 * a task, it brings DroidGapActivity forward and posts an IS_LIFE EventBus event at once.
 * Otherwise it starts the launcher intent and posts IS_DEAD about a second later through mHandler.
 * The receiver registers itself with EventBus on each call and unregisters after posting, which is
 * why it needs the empty getEvent subscriber.
 */
package com.ue.box.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ue.box.EventBusModel;
import com.ue.box.app.BoxApplication;
import com.ue.box.util.HMSBadgeUtil;
import com.ue.celap.DroidGapActivity;
import com.ue.oa.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class JPushReciver extends BroadcastReceiver {
    private static final String TAG = "JPushReciver";
    /**
     * Overwritten on every broadcast; only the NOTIFICATION_OPENED branch reads it, and there it
     * equals context.
     */
    private Context mContext;
    /**
     * Extra key for the payload; JPushManager.handleOpenClick prefers this extra over its own
     * message id when the launch intent carries it.
     */
    public static final String PUSH_DATA = "PUSH_DATA";
    public static final String IS_LIFE = "IS_LIFE";
    public static final String IS_DEAD = "IS_DEAD";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch except CONNECTION and the fallback dereferences bundle, so those actions
        // assume the broadcast carries extras.
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        mContext = context;
        if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====接收Registration Id:" + regId);

            Log.d("JPushReciver" , "JPush用户注册成功");
            LogUtil.printLog("Registration Id:" + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_MESSAGE_RECEIVED:" + bundle.getString("cn.jpush.android.TITLE"));
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_MESSAGE_RECEIVED:" + bundle.getString("cn.jpush.android.MESSAGE"));
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_MESSAGE_RECEIVED:" + bundle.getString("cn.jpush.android.EXTRA"));
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_MESSAGE_RECEIVED:" + bundle.getString("cn.jpush.android.MSG_ID"));
            Log.d("JPushReciver" , "接受到推送下来的自定义消息");
            // For custom messages the payload is the message body, not the EXTRA JSON used for
            // opened notifications.
            openNotification(context,bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_NOTIFICATION_RECEIVED:" + bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_NOTIFICATION_RECEIVED:" + bundle.getString("cn.jpush.android.ALERT"));
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_NOTIFICATION_RECEIVED:" + bundle.getString("cn.jpush.android.EXTRA"));
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_NOTIFICATION_RECEIVED:" + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_NOTIFICATION_RECEIVED:" + bundle.getString("cn.jpush.android.HTML_PATH"));
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_NOTIFICATION_RECEIVED:" + bundle.getString("cn.jpush.android.HTML_RES"));
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_NOTIFICATION_RECEIVED:" + bundle.getString("cn.jpush.android.MSG_ID"));

            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_NOTIFICATION_RECEIVED:" + bundle.getString("cn.jpush.android.BIG_TEXT"));
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_NOTIFICATION_RECEIVED:" + bundle.getString("cn.jpush.android.BIG_PIC_PATH"));
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_NOTIFICATION_RECEIVED:" + bundle.getString("cn.jpush.android.INBOX"));
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_NOTIFICATION_RECEIVED:" + bundle.getString("cn.jpush.android.NOTI_PRIORITY"));
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_NOTIFICATION_RECEIVED:" + bundle.getString("cn.jpush.android.NOTI_CATEGORY"));
            Log.d("JPushReciver" , "接受到推送下来的通知");

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_NOTIFICATION_OPENED:" + bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_NOTIFICATION_OPENED:" + bundle.getString("cn.jpush.android.ALERT"));
            String Response = bundle.getString("cn.jpush.android.EXTRA");
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_NOTIFICATION_OPENED:" + Response);
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_NOTIFICATION_OPENED:" + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====ACTION_NOTIFICATION_OPENED:" + bundle.getString("cn.jpush.android.MSG_ID"));

            // If the notification carried no extras, Response is null and that null flows into the
            // intent and the posted event.
            openNotification(mContext,Response);
            Log.d("JPushReciver" , "用户点击打开了通知");

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(action)) {
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====用户收到到RICH PUSH CALLBACK:" + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(action)) {
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====连接状态:" + connected);

        } else {
            Log.e("自定义标签", "类名==MyReceiver方法名==onReceive" + "=====未处理的Intent:" + action);
        }
    }

    /**
     *
     * @param context
     * @param pushData 这个是处理落地页url的
     */
    private void openNotification(Context context, String pushData) {
        // Unregistered right after the post when the app is alive, or from mHandler when it is not.
        EventBus.getDefault().register(this);
        // The badge is cleared on both paths, using the same pair of calls as
        // JPushManager.handleOpenClick.
        HMSBadgeUtil.addBadge(context, 0);
        JPushManager.setBadgeNumber(context, 0);

        //判断app进程是否存活
        if(isAppRunning(context, context.getPackageName())){
            BoxApplication.isLifePush = true;
            Log.i("NotificationReceiver", "the app process is alive");
            Intent intent = new Intent(context, DroidGapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(PUSH_DATA, pushData);
            intent.putExtras(bundle);
            // NEW_TASK is required because the start comes from a receiver context, not from an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // A plain post, not sticky, so only subscribers registered at this moment receive
            // IS_LIFE.
            EventBus.getDefault().post(new EventBusModel(IS_LIFE, pushData));
            EventBus.getDefault().unregister(this);
        }else{
            BoxApplication.isLifePush = false;

            Log.i("NotificationReceiver", "the app process is dead");
            // Assumes the package declares a launcher activity; otherwise this intent is null.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra(PUSH_DATA, pushData);
            context.startActivity(intent);
            Message message = new Message();
            message.obj = pushData;
            message.what = 0;
            // The IS_DEAD post happens about 1000 ms after startActivity; a subscriber that has
            // not registered by then misses it. mHandler acts only on what == 0.
            mHandler.sendMessageDelayed(message, 1000);
        }
    }

    /**
     *
     * @param context
     * @param pkgName 包名
     * @return 是否在运行
     */
    public static boolean isAppRunning(Context context,String pkgName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 tasks and matches when the task's top or base activity belongs to
        // pkgName. From API 21 onward, the platform returns only the caller's own tasks here.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        boolean isAppRunning = false;
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(pkgName) || info.baseActivity.getPackageName().equals(pkgName)) {
                isAppRunning = true;
                Log.d("JPushReciver",info.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
                break;
            }
        }
        return isAppRunning;
    }

    //EventBus 注册要求至少有一个订阅方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(EventBusModel model){
    }

    /**
     * Created without an explicit Looper, so it posts on the looper of the thread that constructs
     * the receiver.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                String event = (String) msg.obj;
                EventBus.getDefault().post(new EventBusModel(IS_DEAD, event));
                // Balances the register call in openNotification for the path where the app had no
                // task.
                EventBus.getDefault().unregister(JPushReciver.this);
            }
        }
    };
}
