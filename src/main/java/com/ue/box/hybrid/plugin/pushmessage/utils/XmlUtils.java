/*
 * Keeps push-message state in the "PUSH_MESSAGE" shared preferences file: a refresh time, an
 * action string and a message id. A single instance is created lazily and then reused. Each setter
 * commits synchronously, and each getter returns a default when its key was never saved.
 */
package com.ue.box.hybrid.plugin.pushmessage.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送消息Sharedpreference工具类
 *
 */

public class XmlUtils {

    public static XmlUtils instance;

    private SharedPreferences preferences;
    private Context context;
    private static String PUSH_DATA = "";
    private static String PUSH_DATA_TEMP  = "";

    private XmlUtils(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("PUSH_MESSAGE", Context.MODE_MULTI_PROCESS);
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static XmlUtils getInstance(Context context) {
        if (instance == null) {
            instance = new XmlUtils(context);
        }
        return instance;
    }

    public void saveMessageTime(long time) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("PUSH_MESSAGE_REFRESH_TIME", time);
        editor.commit();
    }

    public long getMessageTime() {
        // Returns Configuration.TIME_DATA_REFRESH until saveMessageTime has stored a value.
        return preferences.getLong("PUSH_MESSAGE_REFRESH_TIME", Configuration.TIME_DATA_REFRESH);
    }

    public void saveMessageAction(String action) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PUSH_MESSAGE_ACTION", action);
        editor.commit();
    }

    public String getMessageAction() {
        return preferences.getString("PUSH_MESSAGE_ACTION", "");
    }

    /**
     * Despite the parameter name, the value is stored under PUSH_MESSAGE_ID and is read back by
     * getMessageId.
     */
    public void saveMessageId(String action) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PUSH_MESSAGE_ID", action);
        editor.commit();
    }

    public String getMessageId() {
        return preferences.getString("PUSH_MESSAGE_ID", "");
    }

}
