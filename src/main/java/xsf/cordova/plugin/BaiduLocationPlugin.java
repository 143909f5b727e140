/*
 * Cordova plugin that, through BaseCordovaPlugin's dispatch, either gets one location fix from the
 * Baidu SDK ("getLocation") or opens MapActivity with a "data" array ("openLocation"). execute
 * saves the callback, action and params in fields, because the work may have to wait for a runtime
 * permission. On Android 6.0 and later, checkPermission asks for coarse and fine location, and
 * onRequestPermissionResult resumes startAc only when every permission was granted. For a
 * location, initLocation starts a single-shot LocationClient whose listener answers the saved
 * callback and then stops the client.
 */
package xsf.cordova.plugin;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.ue.box.app.BoxApplication;
import com.ue.box.util.SystemUtils;
import com.ue.celap.MapActivity;
import com.ue.oa.config.Feature;
import com.ue.oa.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PermissionHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduLocationPlugin extends BaseCordovaPlugin {
    /**
     * These fields hold the latest call's state. A second execute before the first answers
     * replaces them, so the earlier callback no longer receives the result.
     */
    public CallbackContext callbackContext;
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    public final int SDK_PERMISSION = 2;
    private JSONObject params;
    private String method;

    public static void initSdk(Context context){
        SDKInitializer.initialize(context);
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public void execute(String action, JSONObject args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        method = action;
        params = args;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0才用动态权限
            checkPermission();
        } else {
            startAc();
        }
    }

    public void startAc() {
        // Any action other than these two does nothing, and its callback is never answered.
        if (method.equals("getLocation")) {
            initLocation();
        } else if (method.equals("openLocation")) {
            try {
                // openLocation needs a "data" array. Without it the JSONException is caught and
                // the callback gets an error.
                String data = params.getJSONArray("data").toString();
                // Names MapActivity explicitly, so the intent goes to that activity even with the
                // VIEW action set.
                ComponentName componentName = new ComponentName(cordova.getActivity(), MapActivity.class.getName());
                Intent intent = new Intent();
                intent.putExtra("data", data);
                intent.setComponent(componentName);
                intent.setAction("android.intent.action.VIEW");
                cordova.getActivity().startActivity(intent);
                callbackContext.success();
            } catch (JSONException e) {
                //打开失败
                e.printStackTrace();
                callbackContext.error("打开失败");
            }
        }
    }

    private void initLocation() {
        //回传监听
        stopLocation();
        // Any earlier client has just been stopped, so only one client is running; a new one is
        // built on each call with the application context and the shared listener.
        mLocationClient = new LocationClient(BoxApplication.self); //声明LocationClient类
        mLocationClient.registerLocationListener(myListener); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //可选，设置定位模式，高精度，默认高精度
        option.setCoorType(Feature.FEATURE_COOR_TYPE); //可选，设置返回经纬度坐标类型，默认gcj02，gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        // The scan span of 0 makes this a single fix: the listener fires once and then stops the
        // client.
        option.setScanSpan(0); //可选，设置发起定位请求的间隔，int类型，单位ms，如果设置为0，则代表单次定位，即仅定位一次，默认为0
        option.setIsNeedAddress(true); //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedLocationDescribe(true); //可选，设置是否需要地址描述
        option.setIsNeedLocationPoiList(true); //可选，设置是否需要POI结果
        option.setIgnoreKillProcess(false); //可选，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.SetIgnoreCacheException(false); //可选，设置是否收集Crash信息，默认收集，即参数为false
        option.setEnableSimulateGps(false); //可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        mLocationClient.setLocOption(option); //mLocationClient为第二步初始化过的LocationClient对象；需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用；更多LocationClientOption的配置，请参照类参考中LocationClientOption类的详细说明
        // start() returns at once; the result arrives later in
        // MyLocationListener.onReceiveLocation.
        mLocationClient.start();

    }

    public void checkPermission() {
        // With IGNORE_VERIFY_SECRET, a missing permission is asked for with a toast; either branch
        // goes through PermissionHelper and resumes via onRequestPermissionResult.
        if (Feature.IGNORE_VERIFY_SECRET) {
            // If both location permissions are already held, startAc runs directly, with no
            // permission callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (cordova.getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || cordova.getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                PermissionHelper.requestPermissions(this, SDK_PERMISSION, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
                SystemUtils.showToastOnUIThread(cordova.getActivity(), "请同意访问权限");
            } else {
                startAc();
            }
        } else {
            // Without the feature flag, the request is made every time, even if the permissions
            // are held, so the run always resumes in onRequestPermissionResult.
            PermissionHelper.requestPermissions(this, SDK_PERMISSION, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});

        }
    }

    @Override
    public void onDestroy() {
        stopLocation();
        super.onDestroy();
    }

    //关闭定位
    private void stopLocation() {
        // Safe to call before any location was started; the client is only stopped, not cleared.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * 返回定位信息的JSON字符串
     */
    public String successObj(BDLocation location) {
        // Fields come straight from the BDLocation; Baidu radius is sent as "accuracy".
        // getAddress() must not be null, since its address field is read directly.
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        //经纬度
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        data.put("latitude", latitude);
        data.put("longitude", longitude);
        data.put("adCode", location.getAdCode());
        data.put("city", location.getCity());
        data.put("cityCode", location.getCityCode());
        data.put("country", location.getCountry());
        data.put("countryCode", location.getCountryCode());
        data.put("district", location.getDistrict());
        data.put("province", location.getProvince());
        data.put("street", location.getStreet());
        data.put("streetNumber", location.getStreetNumber());
        data.put("speed", location.getSpeed());
        data.put("accuracy", location.getRadius());
        data.put("address", location.getAddress().address);
        LogUtil.printLog(JSON.toJSONString(data));
        return JSON.toJSONString(data);
    }

    private void errorObj(com.alibaba.fastjson.JSONObject data, String error, String errorMag) {
        data.put("errorCode", error);
        data.put("errorMsg", errorMag);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Handles only SDK_PERMISSION. Every requested permission must be granted; a single denial
        // shows a toast and answers the callback with an error.
        if (requestCode == SDK_PERMISSION && grantResults.length > 0) {
            // Pairs each result with permissions[i]. Example: grantResults {GRANTED, DENIED} puts
            // the fine-location entry in denyList, so an error is sent.
            List<String> denyList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                int res = grantResults[i];
                String per = permissions[i];
                if (res != PackageManager.PERMISSION_GRANTED) {
                    denyList.add(per);
                }
            }
            if (denyList.isEmpty()) {
                startAc();
            } else {
                SystemUtils.showToastOnUIThread(cordova.getActivity(), "请同意访问权限");
                callbackContext.error("请同意访问权限");
            }
        }
    }

    /**
     * 定位监听
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            LogUtil.printLog("BDLocation:" + location.getLocType());
            // GPS, network and offline fixes all count as success and send successObj's JSON
            // string; any other type sends the error "定位失败".
            if (location.getLocType() == BDLocation.TypeGpsLocation) { //GPS定位结果
                callbackContext.success(successObj(location));
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) { //网络定位结果
                callbackContext.success(successObj(location));
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) { //离线定位结果
                callbackContext.success(successObj(location));
            } else if (location.getLocType() == BDLocation.TypeServerError) { //TypeServerError167==服务端网络定位失败
                callbackContext.error("定位失败");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) { //TypeNetWorkException63==网络不同导致定位失败，请检查网络是否通畅
                callbackContext.error("定位失败");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) { //TypeCriteriaException62==无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成此结果，可以试着重启手机
                callbackContext.error("定位失败");
            } else {
                callbackContext.error("定位失败");
            }
            // Stops the client after every callback, success or error, so it never answers the
            // same CallbackContext twice.
            stopLocation();
        }

    }
}
