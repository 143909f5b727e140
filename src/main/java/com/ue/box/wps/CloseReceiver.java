/*
 * Handles a close broadcast by storing its closed-file path, sender package and view progress,
 * scale and scroll values in SettingPreference. It then deletes the closed file if the deleteFile
 * flag and OpenFile path recorded by WPSUtil.openFile allow it.
 */
package com.ue.box.wps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ue.oa.util.FileHelperEx;

public class CloseReceiver extends BroadcastReceiver {
	SettingPreference settingPreference;

	@Override
	public void onReceive(Context context, Intent intent) {
		settingPreference = new SettingPreference(context);
		
		try{
			
			String closeFile = intent.getExtras().getString("CloseFile");
			String thirdPackage = intent.getExtras().getString("ThirdPackage");
			
			float viewProgress = intent.getExtras().getFloat("ViewProgress");
			float viewScale = intent.getExtras().getFloat("ViewScale");
			int viewScrollX = intent.getExtras().getInt("ViewScrollX");
			int viewScrollY = intent.getExtras().getInt("ViewScrollY");

			settingPreference.setSettingParam("ViewProgress",viewProgress);
			settingPreference.setSettingParam("ViewScale",viewScale);
			settingPreference.setSettingParam("ViewScrollX",viewScrollX);
			settingPreference.setSettingParam("ViewScrollY",viewScrollY);
			
			settingPreference.setSettingParam("CloseFile",closeFile);
			settingPreference.setSettingParam("ThirdPackage",thirdPackage);
			// deleteFile defaults to true when never stored. The path comparison only deletes a
			// file equal to the last recorded OpenFile.
			if(settingPreference.getSettingParam("deleteFile",true) && closeFile.equals(settingPreference.getSettingParam("OpenFile", ""))){
				FileHelperEx.deleteFile(closeFile);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
