/*
 * Hosts a Cordova web view for one URL taken from Intent extras, with a title bar, a splash-based
 * loading screen and a requested orientation. Callers open it through startAtc, which stores
 * either a plugin WebCallback or a Cordova CallbackContext in a static field before starting the
 * activity; onDestroy fires whichever is set and clears it, so the caller learns the page closed.
 * onCreate registers with EventBus, writes Cordova preferences, finds the views and then calls
 * load, which runs super.init and starts the URL. The createViews override puts appView's view
 * into the container, and the most recent instance is kept in a static field for getInstance.
 */
package com.ue.asf.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.ue.asf.util.StringHelper;
import com.ue.box.EventBusModel;
import com.ue.box.R;
import com.ue.box.app.BoxApplication;
import com.ue.box.utils.WifiManagerUtil;
import com.ue.celap.BaseActivity;
import com.ue.celap.CordovaInterfaceImpl;
import com.ue.oa.config.Feature;

import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.splashscreen.SplashScreen;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xsf.cordova.plugin.OpenWebPlugin;

/**
 * 独立的WebView组件页面
 */
public class WebViewActivity extends BaseActivity implements CordovaInterfaceImpl.OnCordovaLoadFinishedListener {

    /**
     * Result code set when the page is closed by the back icon or back key; NormalWebViewActivity
     * sets the same value.
     */
    public static final int CODE_WEB_CLOSE = 12002;

    private FrameLayout flContainer;
    private RelativeLayout rlBar;
    private ImageView ivBack;
    private TextView tvTitle;
    private View viewTop;
    String closeWeb = "";
    /**
     * Static so the callback stored by startAtc is still there when the new instance is created;
     * only one of each kind is held, and another startAtc call replaces it.
     */
    static OpenWebPlugin.WebCallback sWebCallback;
    static CallbackContext callbackContext;

    /**
     * Holds the most recently created instance; onDestroy sets it to null unconditionally.
     */
    private static WebViewActivity sActivity;

    /**
     * The Intent must carry at least a "URL" extra, or load reads nothing and no page is shown.
     */
    public static void startAtc(Activity activity, Intent intent, OpenWebPlugin.WebCallback webCallback) {
        sWebCallback = webCallback;
        activity.startActivity(intent);
    }

    /**
     * Same as above for a Cordova CallbackContext, which onDestroy completes with
     * success("close_cordova").
     */
    public static void startAtc(Activity activity, Intent intent, CallbackContext webCallback) {
        callbackContext = webCallback;
        activity.startActivity(intent);
    }

    public static WebViewActivity getInstance() {
        return sActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        EventBus.getDefault().register(this);
        if (Feature.FEATURE_WINDOW_FLAG_SECURE) {
            // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_webview);
        // The listener is registered before load starts the page, so the finished callback that
        // hides the splash can reach this activity.
        cordovaInterface.setOnCordovaLoadFinishedListener(this);
        // Preferences are written before load calls super.init.
        initBoxPreferences();

        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        flContainer = findViewById(R.id.fl_container);
        rlBar = findViewById(R.id.rl_bar);
        viewTop = findViewById(R.id.view_top);
        // Default bar colour, replaced in load when a parsable COLOR extra is given.
        viewTop.setBackgroundColor(Color.parseColor("#59a9f7"));
        rlBar.setBackgroundColor(Color.parseColor("#59a9f7"));

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.setResult(CODE_WEB_CLOSE);
                WebViewActivity.this.finish();
            }
        });
        load();
        // load replaces the "0" default with the ORIENTATION extra, which may be null; this check
        // then skips the call, so setOrientation never switches on null.
        if (StringHelper.isNotNullAndEmpty(orientation)) {
            setOrientation(orientation);
        }
    }

    /**
     * Field initialisers run at construction, so this "0" is in place before onCreate even though
     * it is declared below it.
     */
    private String orientation = "0";

    private void load() {
        super.init();

        // Zoom controls are turned on only when the engine's view is a platform WebView; any other
        // view type skips this.
        if (appView.getView() instanceof WebView) {
            ((WebView) appView.getView()).getSettings().setBuiltInZoomControls(true);
        }
        Bundle bundle = getIntent().getExtras();

        // Without a "URL" extra nothing below runs: no title, colour or orientation is read and no
        // page is loaded.
        if (bundle != null && bundle.containsKey("URL")) {
            String url = bundle.getString("URL");
            String title = bundle.getString("TITLE");
            String color = bundle.getString("COLOR");
            boolean showLoading = bundle.getBoolean("SHOW_LOADING", false);
            // Unlike NormalWebViewActivity, the title bar defaults to shown here.
            boolean showTitleBar = bundle.getBoolean("SHOW_TITLE_BAR", true);
            orientation = getIntent().getStringExtra("ORIENTATION");
            closeWeb = bundle.getString("closeWeb");

            if (showTitleBar) {
                rlBar.setVisibility(View.VISIBLE);
            } else {
                rlBar.setVisibility(View.GONE);
            }
            // Without SHOW_LOADING the splash is removed at once; otherwise it stays until
            // loadFinished runs.
            if (!showLoading) {
                hideLoading();
            }
            tvTitle.setText(title);

            try {
                // "59a9f7" becomes "#59a9f7"; a null or unparsable colour throws inside the try,
                // and the catch leaves the default colour in place.
                if (StringHelper.isNotNullAndEmpty(color) && !color.startsWith("#")) {
                    color = "#" + color;
                }
                viewTop.setBackgroundColor(Color.parseColor(color));
                rlBar.setBackgroundColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }

            loadUrl(url);
        }
    }

    @Override
    protected void createViews() {
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The Cordova view is sized to fill the container below the title bar and given a white
        // background.
        appView.getView().setLayoutParams(layoutParams);
        flContainer.addView(appView.getView());
        appView.getView().setBackgroundColor(Color.parseColor("#FFFFFF"));
        preferences.contains("BackgroundColor");
        if (Feature.FEATURE_LONGCLICK) {
            // Returning true consumes every long click, so the web view's own long-press handling
            // does not run.
            appView.getView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
    }

    /**
     * 通知回调页面已关闭，并清空静态回调
     */
    @Override
    public void onDestroy() {
        // The instance field is cleared and EventBus unregistered before the callbacks fire; both
        // callbacks are checked because either startAtc overload may have been used.
        sActivity = null;
        EventBus.getDefault().unregister(this);
        if (sWebCallback != null) {
            sWebCallback.callback();
            sWebCallback = null;
        }
        if (callbackContext != null) {
            callbackContext.success("close_cordova");
            callbackContext = null;
        }
        super.onDestroy();
    }

    public void showToast(String str) {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
        toast.show();
    }

    public void showToast(int id) {
        Toast toast = Toast.makeText(this, getResources().getText(id), Toast.LENGTH_LONG);
        toast.show();
    }

    public AlertDialog showDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.create();

        AlertDialog ad = builder.create();
        ad.show();
        return ad;
    }

    private void initBoxPreferences() {
        // These values go into the Cordova preferences; the webView entry selects the system
        // engine only when the X5 feature is off.
        preferences.set("backgroundColor", Color.WHITE);
        preferences.set("splashscreen", "splash_white");// 自定义启动页
        if (!Feature.FEATURE_X5_WEBVIEW) {
            preferences.set("webView", SystemWebViewEngine.class.getCanonicalName());
        }
        preferences.set("FadeSplashScreen", BoxApplication.FADE_SPLASH_SCREEN);//启动页淡出
    }

    @Override
    public void loadPageFinish(String url) {
        loadFinished(url);
    }

    @Override
    public void loadFinished(String url) {
        hideLoading();
    }

    private void hideLoading() {
        // Only a SplashScreen plugin has a splash to remove; for any other plugin, or none, this
        // does nothing.
        if (mCordovaPlugin != null && mCordovaPlugin instanceof SplashScreen) {
            ((SplashScreen) mCordovaPlugin).removeSplashScreen(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(EventBusModel messageEvent) {
        // Only WIFI_STATE events are acted on; the event's value is passed to the Wi-Fi dialog, on
        // the main thread because it shows UI.
        if (messageEvent.getName().equals("WIFI_STATE")) {
            WifiManagerUtil.showWifiDialog(this, messageEvent.getValue());
        }
    }

    private void setOrientation(String orientation) {
        // Unlike NormalWebViewActivity, unknown values fall back to portrait; a null argument
        // would throw here, which onCreate's check prevents.
        switch (orientation) {
            case "0":
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case "1":
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case "2":
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // 有弹窗时只处理第一个弹窗，不关闭页面
        Iterator<AlertView> iterator = alertViews.iterator();
        // Only the first AlertView is examined, and if any entry exists the back press is consumed
        // even when that view is not showing.
        if (iterator.hasNext()) {
            AlertView alertView = iterator.next();
            if (alertView != null && alertView.isShowing()) {
                alertView.dismiss();
            }
            return;
        }
        // The result is set before handing on to the superclass, so the caller receives
        // CODE_WEB_CLOSE.
        setResult(CODE_WEB_CLOSE);
        super.onBackPressed();
    }
}
