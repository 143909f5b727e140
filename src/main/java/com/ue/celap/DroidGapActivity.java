package com.ue.celap;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.ue.asf.activity.WebViewActivity;
import com.ue.box.Box;
import com.ue.box.BoxAgency;
import com.ue.box.EventBusModel;
import com.ue.box.app.BoxApplication;
import com.ue.box.util.PhotoUtil;
import com.ue.box.utils.WifiManagerUtil;
import com.ue.oa.config.Feature;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.NativeJSAction;
import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 主页面: the Cordova screen that loads the start page (Box.goIndex) and serves the plugins.
 * Plugins that start activities themselves leave their instance in mCordovaPlugin / OpenWebPlugin
 * and get the result from here.
 */
public class DroidGapActivity extends BaseActivity {

    /** JS name of org.apache.cordova.NativeJSAction on the main page. */
    public static final String JS_NATIVE_ACTION = "NativeJSAction";

    /** The plugin that last started an activity for a result. */
    public static CordovaPlugin mCordovaPlugin;
    /** The OpenWebPlugin waiting for a plain web page (CODE_WEB_OPEN) to close. */
    public static xsf.cordova.plugin.OpenWebPlugin OpenWebPlugin;
    /** URL of the page shown last ("" makes "reload" go to the start page). */
    public static String currentUrl = "";

    private static DroidGapActivity instance;

    /** Start page, device-state poll and about page. */
    public Box box;
    /** Push data not yet handed to a loaded page. */
    private String pendingPushData;
    /** This screen's page has loaded (currentUrl is shared by every main screen). */
    private boolean pageLoaded;

    public static DroidGapActivity getInstance() {
        return instance;
    }

    /** The plugins of the main page, for the JS interfaces of other web views (null before it starts). */
    public static PluginManager getPluginManager() {
        return instance == null || instance.appView == null ? null : instance.appView.getPluginManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (Feature.FEATURE_WINDOW_FLAG_SECURE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        initBoxPreferences();
        init();
        if (appView.getView() instanceof WebView && appView.getView() instanceof CordovaWebViewEngine.EngineView) {
            ((WebView) appView.getView()).addJavascriptInterface(
                    new NativeJSAction((CordovaWebViewEngine.EngineView) appView.getView()), JS_NATIVE_ACTION);
        }
        EventBus.getDefault().register(this);

        box = new Box(this, new BoxAgency() {
            @Override
            public void loadUrl(String url) {
                DroidGapActivity.this.loadUrl(url);
            }
        });
        Uri launchUri = getIntent().getParcelableExtra("LAUNCH_URI");
        box.goIndex(launchUri);
        box.run();
        takePushData(getIntent());
    }

    private void initBoxPreferences() {
        preferences.set("backgroundColor", Color.WHITE);
        if (!Feature.FEATURE_X5_WEBVIEW) {
            preferences.set("webView", SystemWebViewEngine.class.getCanonicalName());
        }
        preferences.set("FadeSplashScreen", BoxApplication.FADE_SPLASH_SCREEN);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        takePushData(intent);
    }

    @Override
    public void loadPageFinish(String url) {
        if (url != null && !url.startsWith("javascript:") && !url.startsWith("about:")) {
            currentUrl = url;
            pageLoaded = true;
        }
        if (pendingPushData != null) {
            String data = pendingPushData;
            pendingPushData = null;
            sendPushData(data);
        }
    }

    private void takePushData(Intent intent) {
        String data = intent == null ? null : intent.getStringExtra("PUSH_DATA");
        if (data != null && data.length() > 0) {
            sendPushData(data);
        }
    }

    /**
     * Hands push data to the page as the document event "pushdata" ({data: ...}); kept until a
     * page has loaded.
     */
    private void sendPushData(String data) {
        if (!pageLoaded || appView == null) {
            pendingPushData = data;
            return;
        }
        appView.loadUrl("javascript:cordova.fireDocumentEvent('pushdata',{data:" + JSONObject.quote(data) + "})");
    }

    /**
     * IS_DEAD / IS_LIFE carry no push of their own: their posters (SplashActivity, JPushReciver)
     * start a main screen with the same data as PUSH_DATA, which that screen hands on once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(EventBusModel event) {
        String name = event.getName();
        if ("reload".equals(name)) {
            if (currentUrl != null && currentUrl.length() > 0) {
                loadUrl(currentUrl);
            } else {
                box.goIndex();
            }
        } else if ("WIFI_STATE".equals(name)) {
            WifiManagerUtil.showWifiDialog(this, event.getValue());
        }
    }

    /**
     * closeActivity (CommonPlugin) posts its arguments as a JSON string: the second web screen
     * on top of the main one is closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeEvent(String json) {
        WebViewActivity webViewActivity = WebViewActivity.getInstance();
        if (webViewActivity != null && !webViewActivity.isFinishing()) {
            webViewActivity.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == xsf.cordova.plugin.OpenWebPlugin.CODE_WEB_OPEN) {
            if (OpenWebPlugin != null) {
                OpenWebPlugin.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == NativeJSAction.SELECT_PHOTO_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                PhotoUtil.INSTANCE.uploadPhoto(appView, data);
            }
        } else if (requestCode == NativeJSAction.CODE_REQUEST_SCAN) {
            if (resultCode == RESULT_OK && data != null) {
                HmsScan scan = data.getParcelableExtra(ScanUtil.RESULT);
                appView.loadUrl("javascript:startScanResult(" + JSONObject.quote(scan.originalValue) + ")");
            }
        } else if (mCordovaPlugin != null) {
            mCordovaPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
