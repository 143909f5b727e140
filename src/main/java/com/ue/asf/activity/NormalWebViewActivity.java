/*
 * Shows a single URL in an X5 web view whose title bar, colours, loading spinner, orientation and
 * back behaviour are set from Intent extras. onCreate runs a fixed order: initParams reads the
 * extras into fields, initView styles the bar and installs the web clients, loadUrl starts the
 * load and may show a spinner, and setOrientation applies the requested rotation. The progress
 * dialog field is shared between loadUrl, which creates it, and the chrome client's progress
 * callback, which dismisses it. The back icon and the system back key both go through onBackClick.
 */
package com.ue.asf.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;
import com.ue.asf.util.Log;
import com.ue.asf.util.StringHelper;
import com.ue.box.R;
import com.ue.box.activity.BaseActivity;
import com.ue.box.third.TingYunManager;
import com.ue.box.util.StringUtils;
import com.ue.box.x5.X5FrgWebChromeClient;
import com.ue.box.x5.X5FrgWebView;
import com.ue.box.x5.X5FrgWebViewClient;
import com.ue.oa.config.Feature;
import com.ue.oa.util.LogUtil;

import org.apache.cordova.statusbar.StatusBarUtils;

public class NormalWebViewActivity extends BaseActivity {

    private static final String TAG = "NormalWebViewActivity";

    private String url;
    private String title;
    private String topBarColor;
    /**
     * Both flags default to false when the extra is absent, so a caller that sends no extras gets
     * no spinner and a hidden title bar.
     */
    private boolean showLoading;
    private boolean showTitleBar;
    private String orientation;
    /**
     * Only the exact value "finish" changes back handling; any other value, including null, lets
     * back walk the web history first.
     */
    private String backType;
    private boolean lightBar;

    /**
     * Created only when a URL is present and showLoading is set; otherwise it stays null, which
     * the progress callback checks before dismissing.
     */
    private ProgressDialog mProgressDialog;

    private X5FrgWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_webview);
        // initParams must come first because initView and loadUrl read the fields it fills, and
        // initView must precede loadUrl because it assigns webView.
        initParams();
        initView();
        loadUrl();
        setOrientation(orientation);
    }

    private void initParams() {
        // If reading the extras throws, the remaining fields keep their defaults (null strings,
        // false flags), and the later blank checks skip the matching setup.
        try {
            url = getIntent().getStringExtra("URL");
            title = getIntent().getStringExtra("TITLE");
            topBarColor = getIntent().getStringExtra("COLOR");
            showLoading = getIntent().getBooleanExtra("SHOW_LOADING", false);
            showTitleBar = getIntent().getBooleanExtra("SHOW_TITLE_BAR", false);
            orientation = getIntent().getStringExtra("ORIENTATION");
            backType = getIntent().getStringExtra("BACK_TYPE");
            lightBar = getIntent().getBooleanExtra("LIGHT_BAR", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        RelativeLayout topBar = findViewById(R.id.rl_bar);
        ImageView backView = findViewById(R.id.iv_back);
        TextView titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.wv_content);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        if (!StringUtils.isBlank(topBarColor)) {
            // A value such as "1E90FF" becomes "#1E90FF" so Color.parseColor accepts it; a value
            // already starting with # is used unchanged.
            if (StringHelper.isNotNullAndEmpty(topBarColor) && !topBarColor.startsWith("#")) {
                topBarColor = "#" + topBarColor;
            }
            topBar.setBackgroundColor(Color.parseColor(topBarColor));
        }
        if (!StringUtils.isBlank(title)) {
            titleView.setText(title);
        }
        // With the bar gone the back icon is hidden too, so only the system back key reaches
        // onBackClick.
        if (!showTitleBar) {
            topBar.setVisibility(View.GONE);//不显示标题栏
        }
        if (lightBar) {//浅色标题栏：使用黑色返回图标和标题文字
            backView.setImageResource(R.drawable.icon_back_black);
            titleView.setTextColor(Color.parseColor("#000000"));
        }
        initWebView();
    }

    private void initWebView() {
        // Both shouldOverrideUrlLoading variants load the target in this same view and return
        // true, so navigation stays here instead of being handed on.
        webView.setWebViewClient(new X5FrgWebViewClient(NormalWebViewActivity.this, webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
                // The request-based overload turns the Uri into a string so it can reuse the same
                // in-view load.
                view.loadUrl(String.valueOf(request.getUrl()));
                return true;
            }


            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String url, Bitmap bitmap) {
                LogUtil.printLog("NormalWebViewActivity onPageStarted:" + url);
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
                super.onPageFinished(webView, url);
                LogUtil.printLog("NormalWebViewActivity onPageFinished:" + url);
            }
        });

        webView.setWebChromeClient(new X5FrgWebChromeClient(NormalWebViewActivity.this, webView) {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                com.ue.asf.util.Log.e("sadasdada", newProgress + "");
                TingYunManager.INSTANCE.webMonitorX5(webView, newProgress);
                // The spinner closes once progress exceeds 80 rather than waiting for 100: 85
                // dismisses it, 80 does not. The null and isShowing checks cover showLoading being
                // false or the dialog already being gone.
                if (newProgress > 80 && mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Downloads are not handled in-app; the URL is passed to whatever activity answers
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    private void loadUrl() {
        // A blank URL only shows a toast; nothing is loaded and no spinner is created.
        if (StringUtils.isBlank(url)) {
            showToast("无效访问路径");
            return;
        }
        webView.loadUrl(url);
        if (!showLoading)
            return;

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("请稍后...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.show();
    }

    private void onBackClick() {
        // The result is set before either branch, so CODE_WEB_CLOSE is what the caller receives
        // once the activity finishes, whether now or after later back presses.
        setResult(WebViewActivity.CODE_WEB_CLOSE);
        if ("finish".equals(backType)) {
            finish();
            return;
        }

        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void setOrientation(String orientation) {
        // A missing extra leaves the current orientation as it is; values other than "0", "1" and
        // "2" reach default and also change nothing.
        if (orientation == null) {
            return;
        }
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
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same rules as the back icon.
        onBackClick();
    }


    @Override
    protected void onStart() {
        super.onStart();
        //设置状态栏背景色和深色字体
        if (!TextUtils.isEmpty(Feature.STATUSBAR_COLOR)) {
            StatusBarUtils.setStatusTextColorDark(true, this);
            StatusBarUtils.setStatusBarBackgroundColor(this, Feature.STATUSBAR_COLOR);
        }
    }
}
