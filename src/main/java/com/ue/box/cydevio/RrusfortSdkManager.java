/*
 * Synchronous bridge to SignInClient. Each method except startCountDown calls the SDK on the
 * caller's thread and passes its return value straight to the listener's success. No failure
 * callback exists, and init does nothing.
 */
package com.ue.box.cydevio;

import android.app.Activity;
import android.app.Application;

import android.os.Handler;
import android.os.Looper;

import com.cydevio.sdk.SignInClient;

import org.json.JSONObject;

public class RrusfortSdkManager {

    public static void init(Application app){
    }

    public static void getCode(final RuforSdkLoginListener listener) {
        listener.success(SignInClient.code());
    }

    public static void setCloudLogin(String code, int type, final RuforSdkLoginListener<String> listener) {
        listener.success(SignInClient.cloudLogin(code, type));
    }
    
    public static void getUserToken( String phone, String appId,final RuforSdkLoginListener listener ){
        listener.success(SignInClient.login(phone, appId));
    }

    public static void startCountDown(Activity ctx, final int waitingTime, final RuforSdkLoginListener<String> listener) {
        // waitingTime is in seconds and is multiplied as a long, so 60 gives 60000 ms. The
        // callback always receives "0" on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.success("0"), waitingTime * 1000L);
    }
    
    public static void onLogout(final RuforSdkLoginListener listener){
        listener.success(SignInClient.logout());
    }
    
    /**
     * Single callback; T matches whatever type the wrapped SDK call returns.
     */
    public interface RuforSdkLoginListener<T> {
    	void success(T result);
    }

	public static void getTokenPushList(final RuforSdkLoginListener<JSONObject> listener){
		listener.success(SignInClient.pushList());
	}
}
