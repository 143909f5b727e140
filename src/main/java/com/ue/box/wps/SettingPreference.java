/*
 * Wraps one private SharedPreferences file with overloaded typed setters and getters keyed by
 * string. CloseReceiver and WPSUtil pass state across a document's open and close through it.
 */
package com.ue.box.wps;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingPreference {
	public static final String PREFS_NAME = "MyPrefsFile";
	 /**
	  * Both handles use the same name and mode, so reads see what the editor committed.
	  */
	 private SharedPreferences  writePrefs,  readPrefs;
	  private SharedPreferences.Editor editor;
	
	 public SettingPreference (Context context){
		 writePrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		 readPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		 editor = writePrefs.edit();
	 }
	
	  public boolean setSettingParam(String key,boolean value){
		  editor.putBoolean(key, value);
		  // commit writes synchronously, so a value is readable at once by another
		  // SettingPreference instance. Every setter returns false whatever the outcome.
		  editor.commit();
		  return false;
	  }
	  public boolean setSettingParam(String key,String value){
		  editor.putString(key, value);
		  editor.commit();
		  return false;
	  }
	  
	  public boolean setSettingParam(String key,int value){
		  editor.putInt(key, value);
		  editor.commit();
		  return false;
	  }
	  public boolean setSettingParam(String key,float value){
		  editor.putFloat(key, value);
		  editor.commit();
		  return false;
	  } 
	 
	  /**
	   * A missing key yields the given default; a key stored with a different type makes the
	   * platform throw ClassCastException.
	   */
	  public boolean getSettingParam(String key,boolean defauleValu){
		  return readPrefs.getBoolean(key, defauleValu);
	  }
	  public String getSettingParam(String key,String defauleValu){
		  return readPrefs.getString(key, defauleValu);
	  }
	  public float getSettingParam(String key,float defauleValu){
		  return readPrefs.getFloat(key, defauleValu);
	  }
	  public int getSettingParam(String key,int defauleValu){
		  return readPrefs.getInt(key, defauleValu);
	  }

}
