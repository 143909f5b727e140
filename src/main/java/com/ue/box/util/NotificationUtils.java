/*
 * Builds and posts status-bar notifications that open a given activity when tapped, and offers two
 * device helpers: a check whether any running task belongs to this package and a brief screen
 * wake. Both posting paths create a channel first on Android 8.0 and later, because from that
 * version a notification needs an existing channel. showNotifi hands the actual building to send.
 * The int id doubles as the notification id and the PendingIntent request code, so posting again
 * with the same id replaces the earlier notification and its tap target.
 */
package com.ue.box.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ue.box.R;

import java.util.HashMap;
import java.util.List;

public class NotificationUtils {

	private static final String TAG = "NotificationUtils";
	
	/**显示通知**/
	public static void showNotification(Context baseContext,int id,String aTicker,String aTitle,Class<?> c){

		
		NotificationManager manager = (NotificationManager) baseContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel id "chId" is fixed, so every notification from this method shares one
		// channel. Creating a channel whose id already exists is allowed and keeps the user's
		// settings for it.
		if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
			NotificationChannel channel =
					new NotificationChannel("chId", "聊天信息", NotificationManager.IMPORTANCE_MAX);

			manager.createNotificationChannel(channel);
			channel.setVibrationPattern(new long[]{0});
		}

		// Notification.Builder(Context) is deprecated from API 26, hence the version branch and
		// the suppression; below 26 no channel argument exists.
		@SuppressWarnings("deprecation")
		Notification.Builder bder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(baseContext, "chId") : new Notification.Builder(baseContext);
		bder.setSmallIcon(R.drawable.logo);
		bder.setContentTitle(aTicker);	// 标题
		bder.setContentText(aTitle);			// 内容
		bder.setAutoCancel(true);             //打开程序后图标消失
		bder.setOnlyAlertOnce(true);
		bder.setDefaults(Notification.DEFAULT_VIBRATE);           //0无效 2震动
		bder.setPriority(Notification.PRIORITY_DEFAULT);    //提示等级最高是MAX

		Intent i = new Intent(baseContext, c);
		// The id travels as a String extra, so id 7 arrives as "7" and the target activity must
		// read it with getStringExtra.
		i.putExtra("id",""+id);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The id is the request code, so each notification keeps its own PendingIntent and extras.
		PendingIntent contentIntent = PendingIntent.getActivity(baseContext, id, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		bder.setContentIntent(contentIntent);
		manager.notify(id, bder.build());
		
	}

	/**8.0通知方法**/
	public static void showNotifi(Context baseContext, String CHANNEL_ONE_ID, String CHANNEL_ONE_NAME, int id,String aTicker,String aTitle,Class<?> targetClass, HashMap<String, Object> param){
		NotificationManager manager = (NotificationManager) baseContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_MAX);
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.GREEN);
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			notificationChannel.enableVibration(true);

			manager.createNotificationChannel(notificationChannel);
		}
		send(baseContext,CHANNEL_ONE_ID,id,aTicker,aTitle,manager,targetClass,param);
	}
	private static void send(Context baseContext,String id,int noId,String aTicker,String content,NotificationManager manager,Class<?> targetClass, HashMap<String, Object> param) {
		Intent i = new Intent(baseContext, targetClass);
		// Each param value is stored by its runtime type: a Long stays a long extra, a String
		// stays a String, and anything else, such as an Integer 5, becomes its toString form "5"
		// and is read back as a String.
		if(param!=null){
			for(String key:param.keySet()){
				if(param.get(key) instanceof Long){
					i.putExtra(key, (Long)param.get(key));
				}else if(param.get(key) instanceof String){
					i.putExtra(key, (String)param.get(key));
				}else{
					i.putExtra(key, param.get(key).toString());
				}
			}
		}
		// Using noId as the request code keeps one PendingIntent per notification id, and
		// FLAG_UPDATE_CURRENT swaps in the new extras when the same id is reused.
		PendingIntent intent = PendingIntent.getActivity(baseContext, noId, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Here id is the channel id, which on Android 8.0 and later must match a channel created
		// beforehand, as showNotifi does.
		Notification notification = new NotificationCompat.Builder(baseContext,id)
				.setContentTitle(aTicker)
				.setContentText(content).setSmallIcon(R.drawable.logo)
				.setContentIntent(intent)
				.setAutoCancel(true)
				.setVibrate(new long[] { 100, 200, 300, 400, 500 }).build();
		manager.notify(noId, notification);
	}
	
	/**判断app是否在运行**/
	 public static boolean isAppRunning(Context context){
		 boolean isAppRunning = false;
		 ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		 // Up to 100 tasks are inspected. The result turns true at the first task whose top or
		 // base activity belongs to this package, and stays false for an empty list.
		 List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		 for (ActivityManager.RunningTaskInfo info : list) {
		     if (info.topActivity.getPackageName().equals(context.getPackageName()) 
		    		 || info.baseActivity.getPackageName().equals(context.getPackageName())) {
		    	 isAppRunning = true;
		    	 Log.d(TAG, info.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
            	 break;
		     }
		 }
		 
		 return isAppRunning;
	 }
	 
	 
	 /**
	  * 点亮屏幕
	  */
	 public  static void wakeUpAndUnlock(Context context){
			KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			KeyguardManager.KeyguardLock keyguardLock = km.newKeyguardLock("unLock");

			// 获取电源管理器对象
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and the lock is released
			// straight away, so it holds the screen for no set period.
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"bright");
			wl.acquire();
			wl.release();
		}

}
