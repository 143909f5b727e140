package com.ue.box.cydevio;

import android.app.Activity;
import android.app.Application;

import org.json.JSONObject;

public class RrusfortSdkManager {

    public static void init(Application app){
    }

    public static void getCode(final RuforSdkLoginListener listener) {
    }

    public static void setCloudLogin(String code, int type, final RuforSdkLoginListener<String> listener) {
    }
    
    public static void getUserToken( String phone, String appId,final RuforSdkLoginListener listener ){
    }

    public static void startCountDown(Activity ctx, final int waitingTime, final RuforSdkLoginListener<String> listener) {
    }
    
    public static void onLogout(final RuforSdkLoginListener listener){
    }
    
    public interface RuforSdkLoginListener<T> {
    	void success(T result);
    }

	public static void getTokenPushList(final RuforSdkLoginListener<JSONObject> listener){
	}
}
