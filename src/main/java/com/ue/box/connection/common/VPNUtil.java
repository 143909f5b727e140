/*
 * Static helpers that read VPN settings, load them from the stored entity and open the VPN
 * screens. initVPNConfig copies the stored VPNEntity into either VPNConstants or Constants
 * depending on Feature.FEATURE_VPN_CONSTANTS, and isVPNEnable reads from the side chosen by the
 * same flag. All four vendor checks read Constants.VPN_VENDOR. Screen launchers post to the main
 * looper where they may be called off the UI thread, and start SplashActivity first when it has no
 * instance. The failure dialog offers settings, a reconnect through the shared connection manager,
 * or exit on a quick double back press.
 */
package com.ue.box.connection.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ue.asf.util.FileHelper;
import com.ue.asf.util.Log;
import com.ue.asf.util.StringHelper;
import com.ue.box.activity.SplashActivity;
import com.ue.box.app.BoxApplication;
import com.ue.box.config.Project;
import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.VPNSettingPasswordCertActivity;
import com.ue.box.connection.garsadex.Constants;
import com.ue.box.connection.garsadex.VPNDAO;
import com.ue.box.connection.garsadex.VPNEntity;
import com.ue.box.connection.garsadex.VPNSettingActivity;
import com.ue.box.connection.garsadex.VPNWaitActivity;
import com.ue.box.connection.ui.UnicomVPNWaitActivity;
import com.ue.box.util.SystemUtils;
import com.ue.celap.DroidGapActivity;
import com.ue.oa.config.Feature;
import com.ue.oa.util.LogUtil;

import java.io.File;

public class VPNUtil {
	private final static String TAG = "VPN";
	public static final int REQUESTCODE_VPN	= 100;
	/**
	 * Time of the last back press in the failure dialog; being static, it is shared by every
	 * dialog that setting() shows.
	 */
	private static long TIME_PRESS_BACK = 0;
	
	/**
	 * APN mode returns the host kept in VPNConstants, any other mode returns the host kept in
	 * Constants.
	 */
	public static String getHost(){

		if (VPNConstants.VPN_MODE.equals(ConnectionDefinition.VPN_MODE_APN))
			return VPNConstants.VPN_HOST_APN;
		else
			return Constants.VPN_HOST;
	}
	
	/**
	 * Reads the enable flag from the class that initVPNConfig writes to under the same feature
	 * flag.
	 */
	public static boolean isVPNEnable() {
		return Feature.FEATURE_VPN_CONSTANTS ? VPNConstants.VPN_ENABLE : Constants.VPN_ENABLE;
	}
	
	public static boolean isTopsec() {
		return ConnectionDefinition.VPN_VENDOR_TOPSEC.equals(Constants.VPN_VENDOR);
	}
	
	public static boolean isHillstone() {
		return ConnectionDefinition.VPN_VENDOR_HILLSTONE.equals(Constants.VPN_VENDOR);
	}
	
	public static boolean isWestone(){
		return ConnectionDefinition.VPN_VENDOR_WESTONE.equals(Constants.VPN_VENDOR);
	}
	
	public static boolean isSPVPN(){
		return ConnectionDefinition.VPN_VENDOR_SPVPN.equals(Constants.VPN_VENDOR);
	}
	
	/*初始化VPNConstants类的静态参数值*/
	public static void initVPNConfig(Context context){
		// A null context leaves every static setting unchanged.
		if(context!=null){
			VPNEntity entity = new VPNDAO(context).getVpnEntity();
			
			if(Feature.FEATURE_VPN_CONSTANTS){
				VPNConstants.VPN_ENABLE=entity.isVPNEnable();
				VPNConstants.VPN_AUTH_TYPE=entity.getVPNType();
				VPNConstants.VPN_USER=entity.getUserName();
				VPNConstants.VPN_PASSWORD=entity.getPassword();
				VPNConstants.VPN_PIN=entity.getPin();
			}else{
				Constants.VPN_ENABLE=entity.isVPNEnable();
				Constants.VPN_AUTH_TYPE=entity.getVPNType();
				Constants.VPN_USER=entity.getUserName();
				Constants.VPN_PASSWORD=entity.getPassword();
				Constants.VPN_PIN=entity.getPin();
			}
			
			// Certificate path order: the entity's stored real path when auto path is on, else a
			// fixed /mnt/sdcard/ root plus the Topsec name, else FileHelper.getSDPath() plus
			// data/cert.pfx.
			if(VPNConstants.FEATURE_AUTO_VPN_CERT_PATH){/*是否使用程序自动获取的证书路径*/
				VPNConstants.VPN_CERT_PATH=entity.getVPNCertRealPath();
			}else if(isTopsec()){
				VPNConstants.VPN_CERT_PATH="/mnt/sdcard/"+VPNConstants.VPN_CERT_RELATIVE_PATH_TOPSEC;
			}else{
				VPNConstants.VPN_CERT_PATH=FileHelper.getSDPath()+VPNConstants.VPN_CERT_RELATIVE_PATH;
			}
			// The auth index is copied whichever feature flags are set.
			VPNConstants.VPN_AUTH_INDEX=entity.getVPNAuthIndex();
		}
	}
	
	/**
	 * 启动Cordova的Activity
	 */
	public static void startCordovaActivity(final Context context) {
		
		// Posting to the main looper lets this be called from any thread; starting
		// DroidGapActivity and finishing the caller then run on the UI thread.
		if(context != null) {
			// Posted to the main thread instead of a new thread whose Looper.loop() never ended.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					try{
						Intent intent = new Intent(context,DroidGapActivity.class);
						intent.putExtra("FILTER_WIFI", true);
						context.startActivity(intent);
						// An Activity context is also finished after the start, so it leaves the
						// back stack; any other context only starts the new screen.
						if(context instanceof Activity){
							((Activity) context).finish();
						}
					}catch (Exception e) {
						Log.e(e);
					}
				}
			});
		}else{
			Log.i(TAG,"startVPNSetting() fail. context is null");
		}
	}
	
	/**
	 * @param context
	 */
	public static void startVPNSetting(final Context context){
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start this
		// screen.
		Intent intent = new Intent(context, VPNSettingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void startVPNSetting(final Context context,final boolean isLoginPage){
		// Reads the stored entity's mode to fill the third argument of the overload below.
		startVPNSetting(context, isLoginPage, new VPNDAO(context).getVpnEntity().getVPNMode());
	}
	
	/**
	 * 
	 * @param context
	 * @param usev2r	the VPN mode
	 */
	public static void startVPNSetting(final Context context,final boolean isLoginPage,String usev2r){
		if(context!=null){
			// The login-page path posts to the main looper with NEW_TASK and always opens
			// VPNSettingActivity; the other path starts on the calling thread without that flag
			// and picks the password-and-certificate screen when that feature is on.
			if(isLoginPage) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						try{
							Intent intent = new Intent(context,VPNSettingActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}else{
				Class<?> cls=VPNConstants.FEATURE_VPN_PASSWORD_CERTIFICATE?
								VPNSettingPasswordCertActivity.class
								:VPNSettingActivity.class;
				Intent intent = new Intent(context,cls);
				context.startActivity(intent);
			}
		}
		else{
			android.util.Log.i(TAG,"startVPNSetting() fail. context is null");
		}
	}

	/**
	 * 停止登录显示界面
	 */
	public static void finishWaitActivity(){
		// Relies on VPNWaitActivity keeping a static instance; when there is none, only an error
		// is logged.
		VPNWaitActivity activity = VPNWaitActivity.getInstance();
		if(activity != null){
			activity.finish();
		}else{
			android.util.Log.e(TAG, "finishWaitActivity(): VPNWaitActivity.getActivity() is null");
		}
	}
	
	/**
	 * 启动登录显示界面
	 */
	public static void startVPNWaitActivity(Context context){
		// When no SplashActivity instance exists, the splash screen is started before the wait
		// screen; both starts use NEW_TASK.
		if(SplashActivity.getInstance()==null){
			startLogin(context);
		}
		if (context != null) {
			Intent intent = new Intent(context, VPNWaitActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	/**
	 * 深信服VPN启动过渡效果，与VPNWaitActivity 同等级界面
	 */
	public static void startVPNSplash(Context context){
		// Starts the splash screen only when none is live and opens no screen of its own.
		if(SplashActivity.getInstance()==null){
			startLogin(context);
		}
	}
	
	public static void startUnicomVPNWaitActivity(Activity activity) {
		if(activity != null){
			Intent intent = new Intent(activity,UnicomVPNWaitActivity.class);
			// The result returns to this activity's onActivityResult with request code
			// REQUESTCODE_VPN, which is 100.
			activity.startActivityForResult(intent, REQUESTCODE_VPN);
		}
	}
	
	public static void startLogin(Context context){
		if(context!=null){
			Intent intent = new Intent(context,SplashActivity.class);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	context.startActivity(intent);
		}
	}
	
	/**
	 * 弹出Toast
	 * @param context
	 * @param str
	 */
	public static void displayToast(Context context, String logTag, String str){
		// A toast shows only on the main thread while the app is in front; in every other case the
		// text is just logged. The VPN log line at the end runs even for a null context or text.
		if(context != null && str != null){
			Looper myLooper = Looper.myLooper();
			Looper mainLooper = Looper.getMainLooper();
			
			if(mainLooper != null && mainLooper == myLooper){
				if(SystemUtils.isFrontRunning(context)){
					Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
					android.util.Log.i(logTag,"displayToast on main looper:" + str+", front running.");
				}else{
					android.util.Log.i(logTag,"displayToast on main looper:" + str+", background running.");
				}
			}else{
				android.util.Log.i(logTag,"displayToast  not on main looper:" + str);
			}
		}
		LogUtil.printVPNLog("[VPN-DisplayToast]str="+str+",context="+context);
	}
	
	public static void moveCursorToEnd(EditText t){
		//设置光标到EditText末尾
		String s = t.getText().toString();
		// Empty text gives position 0, otherwise its length, which puts the cursor after the last
		// character.
		int pos = StringHelper.isNotNullAndEmpty(s) ? s.length() : 0;
		t.setSelection(pos);
	}
	
	public static void finishVPNWaitTimer(Context context) {
		if(context != null) {
			// Sends the wait-timer action as a broadcast; a null context sends nothing.
			context.sendBroadcast(new Intent(VPNConstants.VPN_ACTION_WAIT_TIMER));
			LogUtil.printVPNLog("[VPN-finishVPNWaitTimer] send broadcast "+VPNConstants.VPN_ACTION_WAIT_TIMER);
		}
	}
	
	/**
	 * @return the first certificate file found in the SD card's data folder, or the default certificate path
	 */
	public static String getVpnCertPath(){
		try {
			String str = FileHelper.getSDPath();
			// If listFiles returns null, reading its length throws; the catch below absorbs that
			// and the default path is returned.
			File[] files = new File(str+ "data").listFiles();
			for (int e = 0; e < files.length; ++e) {
				File f = files[e];
				// The wanted extension is p12 for Topsec and pfx otherwise, so data/oatest.p12
				// matches only when isTopsec() is true.
				String certType="pfx";
				if(isTopsec()){
					certType="p12";
				}
				// Returns the first match in listFiles order, which the platform does not
				// guarantee to be sorted.
				if(checkIsCertFile(f.getPath(),certType)){
					return f.getPath();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(isTopsec()){
			// For isTopsec() the fallback is the SD path plus the Topsec relative name.
			return FileHelper.getSDPath() + VPNConstants.VPN_CERT_RELATIVE_PATH_TOPSEC;
		}
		return FileHelper.getSDPath() + VPNConstants.VPN_CERT_RELATIVE_PATH;
	}
	
	/**
	 * 判断文件格式
	 * @param path
	 * @param formatStr
	 * @return
	 */
	private static boolean checkIsCertFile(String path,String formatStr){
		// Compares the lowercased text after the last dot with formatStr; for example cert.PFX
		// gives pfx. A path with no dot is compared whole, since lastIndexOf gives -1 and
		// substring then starts at 0.
		return path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase().equals(formatStr);
	}
	
	public static void showNetWorkError(final Activity activity){
		AlertDialog.Builder build=new AlertDialog.Builder(activity);
		build.setTitle("提示");
		build.setMessage("当前网络连接不可用,请检查网络后再重试！");
		build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Dismissing also finishes the passed activity, so it must be a live Activity that
				// shows the dialog.
				activity.finish();
			}
		});
		AlertDialog dialog=build.create();
		dialog.show();
	}
	
	/**
	 * Shows a failure dialog whose buttons open settings through the login-page path, reconnect
	 * through BoxApplication.connectionManager with the same listener, or, under PROJECT_ZHEJ_DX,
	 * start DroidGapActivity.
	 */
	public static void setting(final Context context,final ConnectionListening l) {
		try {
			AlertDialog.Builder builder=new AlertDialog.Builder(context);
			builder.setTitle("提示");
			builder.setMessage("VPN连接失败，请选择操作");
			builder.setPositiveButton("设置VPN", new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(dialog!=null)
						dialog.dismiss();
					startVPNSetting(context, true);
				}
			});
			// Under PROJECT_ZHEJ_DX the same reconnect action is labelled as external login,
			// beside a neutral internal login button.
			builder.setNegativeButton(Project.PROJECT_ZHEJ_DX?"外网登录":"继续连接", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(dialog!=null) {
						dialog.dismiss();
					}
					BoxApplication.connectionManager.reConnection(context, l);
					
				}
			});
			
			if(Project.PROJECT_ZHEJ_DX){
				builder.setNeutralButton("内网登录", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(dialog!=null) {
							dialog.dismiss();
						}
						startCordovaActivity(context);
						
					}
				});
			}
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			    @Override
			    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
			    	//监听手机退出按钮
			    	
			        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						// A first press, or one more than 2000 ms after the last, shows a hint and
						// records the time; a press within 2000 ms dismisses and exits through the
						// VPNWaitActivity instance. For example, presses at t and t+1500 exit,
						// while presses at t and t+2500 only show the hint again.
						if ((System.currentTimeMillis() - TIME_PRESS_BACK) > 2000) {
							Toast.makeText(context.getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
							TIME_PRESS_BACK = System.currentTimeMillis();
						} else {
							if (dialog != null) {
								dialog.dismiss();
							}
							SystemUtils.exitApplication(VPNWaitActivity.getInstance());
						}
			        }
			        
			        // Returning true consumes every key, so back never reaches the dialog's
			        // default cancel handling.
			        return true;
			    }
			});
			
			// Not cancelable, so touching outside the dialog does not close it; only a button or
			// the double back press does.
			builder.setCancelable(false);
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
