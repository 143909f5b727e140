/*
 * Provides a general string key/value store and a first-login flag over the private
 * SharedPreferences file named ASFApplicationN.ID, shared through a lazily created instance.
 */
package com.ue.oa.user.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.ue.box.app.ASFApplicationN;

/**
 *	保存首次登陆
 */
public class SettingXmlDAO {
	private SharedPreferences preferences;

	public SettingXmlDAO(Context context) {
		preferences = context.getSharedPreferences(ASFApplicationN.ID, Context.MODE_PRIVATE);
	}
	private static SettingXmlDAO mSettingXmlDAO;
	private final static String FIRST_LOGIN = "FIRST_LOGIN_KEY";
	/**
	 * The instance is built from the first caller's context, and later calls ignore their context
	 * argument.
	 */
	public static SettingXmlDAO getInstance(Context context){
		if(mSettingXmlDAO==null){
			mSettingXmlDAO = new SettingXmlDAO(context);
		}
		return mSettingXmlDAO;
	}

	public String getValue(String key){
		return getValue(key, "");
	}

	/**
	 * Returns defValue when the key is absent. The one-argument overload passes "".
	 */
	public String getValue(String key, String defValue){
		return preferences.getString(key, defValue);
	}


	public void setValue(String key, String value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void setFirstLogin(boolean firstLogin) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(FIRST_LOGIN, firstLogin);
		editor.commit();
	}

	public boolean isFirstLogin() {
		// Returns true until setFirstLogin(false) has been committed.
		return preferences.getBoolean(FIRST_LOGIN, true);
	}
}
