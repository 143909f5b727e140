/*
 * Java methods that a web page can call from JavaScript: pick a photo, open a page in
 * NormalWebViewActivity, read a device ID and start a QR scan. The constructor takes the hosting
 * Activity from the engine view's Cordova web view, and every method launches its work through
 * that Activity. Photo and scan results are not returned here; they come back to the Activity's
 * onActivityResult under SELECT_PHOTO_CODE or CODE_REQUEST_SCAN. Missing runtime permissions are
 * requested with code 10024 and the call then ends, so the page has to call again once the user
 * grants them.
 */
package org.apache.cordova;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.ue.asf.activity.NormalWebViewActivity;
import com.ue.box.scankit.CustomScanActivity;
import com.ue.box.utils.JSONHelper;
import com.ue.oa.util.DeviceIdUtil;

import org.json.JSONObject;

public class NativeJSAction {

    /**
     * Both scan paths (custom activity and ScanUtil) start with this code, so the Activity's
     * onActivityResult tells scan results apart by 30001.
     */
    public static final int CODE_REQUEST_SCAN = 30001;//扫码
    private Activity activity;

    public static final int SELECT_PHOTO_CODE = 178; //公共发布图片选择

    private CordovaWebViewEngine.EngineView engineView;

    /**
     * The web view's context must be an Activity; otherwise the cast throws ClassCastException and
     * the bridge object is never built.
     */
    public NativeJSAction(CordovaWebViewEngine.EngineView view) {
        this.engineView = view;
        activity = (Activity) engineView.getCordovaWebView().getContext();
    }

    /**
     * js--》java 唤起相册
     */
    @JavascriptInterface
    public void selectPhoto() {
        // The picked image URI goes to the hosting Activity's onActivityResult with request code
        // 178, not back to JavaScript.
        Intent picIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(picIntent, SELECT_PHOTO_CODE);
    }

    /**
     * 打开web页面
     */
    @JavascriptInterface
    public void openWebAction(String paramJson) {
        try {
            // Malformed JSON, or a missing title, url or colorString (read with getString, which
            // throws), ends in the catch below, and no page opens.
            JSONObject paramsObj = new JSONObject(paramJson);

            String webType = "";//webType 为1时打开普通的web
            if (paramsObj.has("webType")) {
                webType = paramsObj.getString("webType");
            }
            String title = paramsObj.getString("title");
            String orientation = "0";//屏幕方向，默认0
            if (paramsObj.has("orientation")) {
                orientation = paramsObj.getString("orientation");
            }

            String backType = "back";//返回按钮类型，默认back
            if (paramsObj.has("backType")) {
                backType = paramsObj.getString("backType");
            }

            boolean light_bar = JSONHelper.getBoolean(paramsObj, "light_bar", false);//true 亮色 false暗色

            //url
            String url = paramsObj.getString("url");
            //颜色表示
            String colorString = paramsObj.getString("colorString");
            //show_loading 是否显示默认加载框遮盖，默认无
            boolean show_loading = JSONHelper.getBoolean(paramsObj, "show_loading", false);
            //是否显示标题栏，默认显示
            boolean show_title_bar = JSONHelper.getBoolean(paramsObj, "show_title_bar", true);

            // Only webType "1" opens anything; other values are parsed and then dropped. Example:
            // {"webType":"1","title":"A","url":"u","colorString":"#fff"} opens with orientation
            // "0", backType "back" and light_bar, show_loading false, show_title_bar true.
            if ("1".equals(webType)) {
                openNormalWeb(title, url, orientation, colorString, show_loading, show_title_bar, light_bar, backType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开普通的Activity顺序模式加载
     */
    private void openNormalWeb(final String title, final String url, final String orientation, final String colorString, final boolean show_loading, final boolean show_title_bar, final boolean light_bar, final String backType) {
        // JavascriptInterface methods run on a WebView background thread, so the Activity is
        // started from the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, NormalWebViewActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("TITLE", title);
                intent.putExtra("COLOR", colorString);
                intent.putExtra("SHOW_LOADING", show_loading);
                intent.putExtra("SHOW_TITLE_BAR", show_title_bar);
                intent.putExtra("ORIENTATION", orientation);
                intent.putExtra("LIGHT_BAR", light_bar);
                intent.putExtra("BACK_TYPE", backType);
                activity.startActivity(intent);
            }
        });
    }


    @JavascriptInterface
    public String getDeviceSignature() {
        String deviceCode = "";
        try {
            // Runtime permissions exist only from Android 6.0 (M); on older versions the ID is
            // read straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 10024);
                // The permission request is asynchronous, so this call returns "" at once and
                // JavaScript must call again after the user grants READ_PHONE_STATE.
                return "";
            }
            try {
                // If DeviceIdUtil throws, the error is printed and deviceCode stays "".
                deviceCode = DeviceIdUtil.getDeviceId(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceCode;
    }

    /**
     * 调用扫码
     */
    @JavascriptInterface
    public void startScan(final String params) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Defaults when the keys are absent: back camera and the HMS scanner (custom
                    // false). Bad params JSON is caught below and no scan starts.
                    String camera = "camera_back";
                    JSONObject paramJson = new JSONObject(params);
                    boolean custom = false; //默认使用华为
                    if (paramJson.has("custom")) {
                        custom = paramJson.getBoolean("custom");
                    }
                    if (paramJson.has("camera")) {
                        camera = paramJson.getString("camera");
                    }
                    // Both camera and storage read access are required; if either is missing, both
                    // are requested and no scanner opens on this call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                        activity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 10024);
                        return;
                    }
                    // With "custom" true, CustomScanActivity gets the camera choice through the
                    // "camera_on" extra; otherwise the camera value is not used.
                    if (custom) {//自定义打开二维码
                        Intent intent = new Intent(activity, CustomScanActivity.class);
                        intent.putExtra("decode_mode", 333);
                        intent.putExtra("camera_on", camera);
                        activity.startActivityForResult(intent, CODE_REQUEST_SCAN);
                    } else {
                        // The HMS default scanner reports back through the same request code,
                        // 30001.
                        ScanUtil.startScan(activity, CODE_REQUEST_SCAN, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
