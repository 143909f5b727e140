/*
 * Wraps a host activity to show and hide a single spinner progress dialog for a VPN login. It also
 * declares a callback interface that reports success as a boolean.
 */
package com.ue.project.zydx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

public class VPNAutoLogin {

    private Activity activity;
    private final int maxHandshakeCount = 2; // 最大握手次数
    private int currentHandshakeCount = 0; // 当前握手次数
    private boolean isFirst = true; // 是否第一次
    private Handler mHandler;
    private boolean reConnect = false;
    private LoginCallback callback;

    ProgressDialog mProgressDialog = null;

    /**
     * Implemented by callers passed to login, which receive the outcome as true or false.
     */
    public interface LoginCallback {
        void callback(boolean success);
    }


    /**
     * 显示loadingview
     */
    public void showVPNLoadingView() {
        // Created lazily once and reused, so repeated calls show the same dialog instead of
        // stacking a second one.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setMessage("正在登录VPN，请稍后...");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 清除loadingview
     */
    public void dismissVPNLoadingView() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    public VPNAutoLogin(Activity activity) {
        this.activity = activity;
    }

    public void login(LoginCallback callback) {

    }
}
