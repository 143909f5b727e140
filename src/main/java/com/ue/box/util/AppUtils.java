/*
 * Gathers this app's version, package and device facts for a Cordova callback, and offers small
 * screen helpers. getData sends each requested key through getValue and returns all the answers as
 * one JSON object string. Version and package lookups read this app's own PackageInfo. The other
 * helpers pick a splash background from the display rotation, switch FLAG_SECURE on the UI thread
 * and detect rapid repeated taps from uptime stamps.
 */
package com.ue.box.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ue.asf.activity.WebViewActivity;
import com.ue.box.R;
import com.ue.box.utils.JSONHelper;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    /**
     * quickClick keeps the uptimes of the last COUNTS taps in mHits. The array is created lazily
     * and set back to null after it fires.
     */
    final static int COUNTS = 5;
    final static long DURATION = 3000;
    static long[] mHits = null;

    private static final String APP_VERSION_NAME="AppVersionName";
    private static final String APP_VERSION_CODE = "AppVersionCode";
    private static final String APP_PACKAGE_NAME="AppPackageName";
    private static final String DEVICE_ID="DeviceId";
    private static final String APP_DEVICE_NAME="DeviceName";

    /**
     * A key whose read fails is skipped with a printed trace. Unknown keys map to an empty string,
     * so ["AppVersionName","Foo"] gives Foo as "". A null or empty key array still goes through
     * success, carrying a message string instead of JSON.
     */
    public static void getData(Context aContext, JSONArray aKeys, CallbackContext callbackContext) {
        if(aKeys != null && aKeys.length() !=0){
            JSONObject js = new JSONObject();
            for (int i = 0;i<aKeys.length();i++){
                try {
                    String key = aKeys.getString(i);
                    String value = getValue(aContext,key);
                    JSONHelper.put(js,key,value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            callbackContext.success(js.toString());
        }else{
            callbackContext.success("参数不能为空");
        }
    }

    /**
     * Keys are matched exactly and case-sensitively. The "" + concatenation turns a null package
     * name into the text "null".
     */
    private static String getValue(Context aContext,String aKey) {
        String value = "";
        if (aKey.equals(DEVICE_ID)) {
            value = com.ue.oa.util.DeviceUtils.getDeviceId(aContext);
        } else if (aKey.equals(APP_VERSION_NAME)) {
            value = AppUtils.getVersionName(aContext);
        } else if (aKey.equals(APP_VERSION_CODE)) {
            value = ""+ AppUtils.getVersionCode(aContext);
        }else if (aKey.equals(APP_PACKAGE_NAME)) {
            value = "" + AppUtils.getPackageName(aContext);
        }else if (aKey.equals(APP_DEVICE_NAME)) {
            value = "" + AppUtils.getPhoneName();
        }
        return value;
    }

    //获取版本名
    public static String getVersionName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //获取版本号
    public static String getVersionCode(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return info.getLongVersionCode() + "";
            }
            return info.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    //获取应用的包名
    synchronized public static String getPackageName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String packageName = info.packageName;
            return packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Each tap shifts the stamps left and appends the current uptime. It fires when the newest and
     * the oldest of the last five are within 3000 ms; taps at 0, 500, 1000, 1500 and 2000 give
     * 2000 ≤ 3000. Unfilled slots hold 0, so fewer than five taps fire only while the uptime
     * itself is at most 3000. Uptime is used, so wall-clock changes do not matter.
     */
    private static void quickClick(Context aContext){
        if(mHits == null){
            //声明数组 复制，开机的时间
            mHits = new long[COUNTS];
        }
        //每次点击时，数组向前移动一位
        System.arraycopy(mHits,1,mHits,0,mHits.length-1);
        //为数组最后一位赋值
        mHits[mHits.length-1]= SystemClock.uptimeMillis();
        //从第一位开始点击 连续五次
        if(mHits[mHits.length - 1] - mHits[0] <= DURATION){
            Intent intent = new Intent(aContext, WebViewActivity.class);
            intent.putExtra("URL","http://debugtbs.qq.com");
            intent.putExtra("TITLE","X5调试");
            aContext.startActivity(intent);
            mHits = null;
        }
    }

    public static void setDebugModeView(RelativeLayout relativeLayout, Context aContext) {
    }

    /**
     * For example, brand "X" and model "Y" give "X Y".
     */
    public static String getPhoneName() {
        String model = android.os.Build.MODEL;
        String brand = android.os.Build.BRAND;
        String deviceName = brand + " " + model;
        return deviceName;
    }

    public static void setBackgroundThemeLandPort(Activity activity) {
        if (isHorizontalScreen(activity)) {
            activity.getWindow().getDecorView().setBackground(activity.getResources().getDrawable(R.drawable.splash_land));
        } else {
            activity.getWindow().getDecorView().setBackground(activity.getResources().getDrawable(R.drawable.splash));
        }
    }

    /**
     * Rotation is measured from the display's natural orientation. On a device that is naturally
     * landscape, rotation 0 therefore counts as not horizontal.
     */
    public static boolean isHorizontalScreen(Activity activity) {
        int displayRotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        boolean isHorScreen = false;
        if (displayRotation == Surface.ROTATION_90 || displayRotation == Surface.ROTATION_270) {
            isHorScreen = true;
        } else {
            isHorScreen = false;
        }
        return isHorScreen;
    }


    public static void setScreenShot(Activity activity, boolean flag) {
        // Window flags are changed on the UI thread, so callers on any thread can use this. true
        // clears FLAG_SECURE and allows screenshots; false sets it and blocks them.
        activity.runOnUiThread(() -> {
            if (flag) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });

    }
}
