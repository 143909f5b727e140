/*
 * Started service that acts on the string extra "action": "SHUT_DOWN" calls
 * ApkHelper.sendShutDown, "BOOT" starts an alarm with the stored "ACTION_DATA" setting and then
 * sends a boot broadcast. Binding is not supported.
 */
package com.ue.rkpad;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ue.asf.util.StringHelper;
import com.ue.box.util.ApkHelper;
import com.ue.oa.user.dao.SettingXmlDAO;

public class ApkService extends Service{
	
	
	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("onBind");
		return null;
	}
	
	
	@Override
	public void onCreate() {
		System.out.println("onCreate");
		super.onCreate();
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null when the system restarts the service, so it is guarded.
		String action = intent != null ? intent.getStringExtra("action") : null;
		if(StringHelper.isNotNullAndEmpty(action)){
			//接收关机广播
			if("SHUT_DOWN".equals(action)){
				ApkHelper.sendShutDown(this);
			}else if("BOOT".equals(action)){
				ApkHelper.startAlarm(this,SettingXmlDAO.getInstance(this).getValue("ACTION_DATA"));
				//重启发送自定义开机广播
				ApkHelper.sendBoot(this);
				
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	@Override
	public void onDestroy() {
		System.out.println("onDestroy");
		super.onDestroy();
	}
	
	
}
