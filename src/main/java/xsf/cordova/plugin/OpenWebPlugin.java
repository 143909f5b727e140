/*
 * Opens a URL in a separate web-view activity when JavaScript asks, and can call a named
 * JavaScript function in this plugin's web view after that page closes. execute parses one JSON
 * options argument and stores its closeWeb function name in a field. It then uses webType to
 * choose between a Cordova-backed page and a plain one. The Cordova path passes the close hook to
 * WebViewActivity.startAtc as a WebCallback. The plain path starts the activity for a result and
 * waits for onActivityResult. Both hooks read the closeWeb field when they fire, so a later
 * openWebAction call replaces the name that an earlier page will call.
 */
package xsf.cordova.plugin;

import android.app.Activity;
import android.content.Intent;

import com.ue.asf.activity.NormalWebViewActivity;
import com.ue.asf.activity.WebViewActivity;
import com.ue.asf.util.StringHelper;
import com.ue.box.utils.JSONHelper;
import com.ue.celap.DroidGapActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenWebPlugin extends CordovaPlugin {
    /**
     * Request code passed to startActivityForResult for the plain page. onActivityResult only
     * reacts to results that carry it.
     */
    public static final int CODE_WEB_OPEN = 12001;
    /**
     * Name of a JavaScript function to call after the opened page closes. It is empty when the
     * caller gave none, and each openWebAction call overwrites it.
     */
    private String closeWeb;
    private Activity activity;
    private CordovaWebView mWebView;
    /**
     * Keeps the host activity and this plugin's web view; the open paths and the close hooks use
     * them later.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        this.activity = cordova.getActivity();
        mWebView=webView;
    }

    /**
     * Handles openWebAction and closeWebAction. It returns true for every action name, including
     * names matched by neither branch.
     */
    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("openWebAction")) {
            try {
                // The single argument is a JSON string. A parse failure, or a missing title, url
                // or colorString key, throws JSONException; the catch below reports it as an error
                // with the exception message.
                JSONObject jsonObject = new JSONObject(args.getString(0));

                String webType = "";
                if (jsonObject.has("webType")) {
                    webType = jsonObject.getString("webType");
                }

                String title = jsonObject.getString("title");

                // Defaults apply when keys are absent: orientation is "0" and backType is "back".
                // webType stays empty, which selects the Cordova page.
                String orientation = "0";
                if (jsonObject.has("orientation")) {
                    orientation = jsonObject.getString("orientation");
                }

                String backType = "back";
                if (jsonObject.has("backType")) {
                    backType = jsonObject.getString("backType");
                }

                boolean light_bar = JSONHelper.getBoolean(jsonObject, "light_bar", false);
                String url  = jsonObject.getString("url");
                String color_string = jsonObject.getString("colorString");
                boolean show_loading  = JSONHelper.getBoolean(jsonObject, "show_loading", false);
                boolean show_title_bar = JSONHelper.getBoolean(jsonObject, "show_title_bar", true);

                // Stored before branching so that both open paths, and the close hooks that run
                // later, see this call's value.
                closeWeb = JSONHelper.getString(jsonObject, "closeWeb", "");
                // Only webType "1" opens the plain page, and that path never sends anything on
                // callbackContext. Any other value, including a missing key, opens the Cordova
                // page.
                if ("1".equals(webType)) {
                    openNormalWeb(title, url, orientation, color_string, show_loading, show_title_bar, light_bar, backType);
                } else {
                    openCordovaWeb(title, url, orientation, color_string, show_loading, show_title_bar, light_bar, callbackContext);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }

        } else if (action.equals("closeWebAction")) {
            // Finishes the current WebViewActivity instance if one exists. When there is none, the
            // caller gets no result.
            if(WebViewActivity.getInstance() != null){
                WebViewActivity.getInstance().finish();
                callbackContext.success();
            }

        }
        return true;
    }

    private void openCordovaWeb(final String title, final String url, final String orientation,final String color_string, final boolean show_loading, final boolean show_title_bar, final boolean light_bar, final CallbackContext callbackContext) {
        // The intent is built and the activity is started on the UI thread.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(cordova.getActivity(), WebViewActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("TITLE", title);
                intent.putExtra("COLOR", color_string);
                intent.putExtra("SHOW_LOADING", show_loading);
                intent.putExtra("SHOW_TITLE_BAR", show_title_bar);
                intent.putExtra("ORIENTATION", orientation);
                intent.putExtra("LIGHT_BAR", light_bar);
                intent.putExtra("closeWeb", closeWeb);
                // With no closeWeb name, the caller's callbackContext goes to startAtc. Otherwise
                // a WebCallback takes its place and calls the function with no arguments in this
                // plugin's web view; for example, closeWeb "onBack" loads "javascript:onBack()".
                if (StringHelper.isEmpty(closeWeb)) {
                    WebViewActivity.startAtc(activity, intent, callbackContext);
                } else {
                    WebViewActivity.startAtc(activity, intent, new WebCallback() {
                        @Override
                        public void callback() {
                            if (null != mWebView) {
                                mWebView.loadUrl("javascript:" + closeWeb + "()");
                            }
                        }
                    });
                }
            }
        });
    }

    private void openNormalWeb(final String title, final String url, final String orientation,final String color_string, final boolean show_loading, final boolean show_title_bar, final boolean light_bar, final String backType) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(cordova.getActivity(), NormalWebViewActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("TITLE", title);
                intent.putExtra("COLOR", color_string);
                intent.putExtra("SHOW_LOADING", show_loading);
                intent.putExtra("SHOW_TITLE_BAR", show_title_bar);
                intent.putExtra("ORIENTATION", orientation);
                intent.putExtra("LIGHT_BAR", light_bar);
                intent.putExtra("BACK_TYPE", backType);
                intent.putExtra("closeWeb", closeWeb);
                // Without a closeWeb name the page is started with no result expected. Otherwise
                // this plugin is stored in DroidGapActivity's static OpenWebPlugin field, and the
                // page is started for a result with CODE_WEB_OPEN.
                if (StringHelper.isEmpty(closeWeb)) {
                    activity.startActivity(intent);
                } else {
                    DroidGapActivity.OpenWebPlugin = OpenWebPlugin.this;
                    activity.startActivityForResult(intent, CODE_WEB_OPEN);
                }
            }
        });
    }

    /**
     * Calls the closeWeb function only when the request code is CODE_WEB_OPEN and the result code
     * equals WebViewActivity.CODE_WEB_CLOSE. All other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 页面关闭后调用 web 端的 closeWeb 回调
        if (requestCode == CODE_WEB_OPEN && resultCode == WebViewActivity.CODE_WEB_CLOSE) {
            if (!StringHelper.isNullOrEmpty(closeWeb)) {
                if (null != mWebView) {
                    mWebView.loadUrl("javascript:" + closeWeb + "()");
                }
            }
        }
    }

    /**
     * Callback type passed to WebViewActivity.startAtc in place of a CallbackContext. Its single
     * method runs the closeWeb hook.
     */
    public interface WebCallback {
        void callback();
    }
}
