/*
 * Reads and writes login details and app flags in the private SharedPreferences file named
 * ASFApplicationN.NAME. Each save method opens an editor, puts its values and calls commit, which
 * writes to disk synchronously; the boolean that commit returns is ignored. When a key is absent,
 * the getters return "" or a fixed default.
 */
package com.ue.oa.user.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.ue.asf.util.Config;
import com.ue.box.app.ASFApplicationN;
import com.ue.oa.user.entity.LoginUser;

/**
 *	保存用户信息
 */
public class SettingDAO {
	private SharedPreferences preferences;

	public SettingDAO(Context context) {
		preferences = context.getSharedPreferences(ASFApplicationN.NAME,
				Context.MODE_PRIVATE);
	}

	private final static String LOGIN_NAME = "LOGIN_NAME";
	private final static String PASSWORD_KEY = "PASSWORD_KEY";
	private final static String USER_ID = "USER_ID";
	private final static String AUTO_LOGIN = "AUTO_LOGIN";
	/**
	 * SettingXmlDAO uses the same key string, but in the preferences file named
	 * ASFApplicationN.ID.
	 */
	private final static String FIRST_LOGIN = "FIRST_LOGIN_KEY";
	private final static String LAST_CRASH_TIME = "LAST_CRASH_TIME";
	private final static String FILE_REMIND_ID = "FILE_REMIND_ID";
	private final static String REMIND_ACTION = "REMIND_ACTION";
    private static final String KOAL_CA_AND_GARSADEX_VPN_DATA="KOAL_CA_AND_GARSADEX_VPN_DATA";

    /**
     * This method and saveKoalCaAndGarsadexVpnData write the same key, so
     * getKoalCaAndGarsadexVpnData returns whichever value was written last.
     */
    public void saveKoalCaAndGarsadexVpn(String data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KOAL_CA_AND_GARSADEX_VPN_DATA, data);
        editor.commit();
    }

    public void saveKoalCaAndGarsadexVpnData(String data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KOAL_CA_AND_GARSADEX_VPN_DATA, data);
        editor.commit();
    }
    public String getKoalCaAndGarsadexVpnData() {
        return preferences.getString(KOAL_CA_AND_GARSADEX_VPN_DATA, "");
    }

	private static final boolean DEFAULT_AUTO_LOGIN = false;

	public void saveLastCrashTime(String time) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(LAST_CRASH_TIME, time);
		editor.commit();
	}


	public String getLastCrashTime() {
		return preferences.getString(LAST_CRASH_TIME, "");
	}

	/**
	 * All three fields are written in one commit, so they are saved together.
	 */
	public void saveUser(LoginUser user) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(LOGIN_NAME, user.getLoginName());
		editor.putString(PASSWORD_KEY, user.getPassword());
		editor.putString(USER_ID, user.getUserId());
		editor.commit();
	}

	/**
	 * Always returns a new LoginUser, never null, and sets any missing field to "".
	 */
	public LoginUser getUser() {
		LoginUser user = new LoginUser();
		user.setLoginName(preferences.getString(LOGIN_NAME, ""));
		user.setPassword(preferences.getString(PASSWORD_KEY, ""));
		user.setUserId(preferences.getString(USER_ID, ""));
		return user;
	}

	public void saveAutoLogin(boolean autoLogin) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(AUTO_LOGIN, autoLogin);
		editor.commit();
	}

	/**
	 * Overwrites the stored password with the constant ASFApplicationN.PASSWORD_KEY, not with a
	 * value taken from a user.
	 */
	public void savePassword() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PASSWORD_KEY, ASFApplicationN.PASSWORD_KEY);
		editor.commit();
	}

	public boolean isAutoLogin() {
		// Returns false until saveAutoLogin has stored a value.
		return preferences.getBoolean(AUTO_LOGIN, DEFAULT_AUTO_LOGIN);
	}

	public void setFirstLogin(boolean firstLogin) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(FIRST_LOGIN, firstLogin);
		editor.commit();
	}

	/**
	 * The flag defaults to true when it was never set. When Config.DEBUG is true, this method
	 * returns false whatever value is stored.
	 */
	public boolean isFirstLogin() {
		boolean mflag = preferences.getBoolean(FIRST_LOGIN, true);
		if (Config.DEBUG) {
			return false;
		}
		return mflag;
	}

	public void saveFileRemindId(String fileRemindId) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(FILE_REMIND_ID, fileRemindId);
		editor.commit();
	}

	public String getFileRemindId() {
		return preferences.getString(FILE_REMIND_ID, "");
	}
}
