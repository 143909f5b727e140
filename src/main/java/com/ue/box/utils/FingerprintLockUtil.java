/*
 * Runs a fingerprint unlock as soon as it is constructed. It checks support, enrollment and a
 * secure lock screen through FingerHelper, then starts authentication two seconds later via
 * mHandler and shows a LoadDialog. Success is reported by calling the given Handler.Callback with
 * a null message, and that same call happens at once when the device has no fingerprint support.
 * When fingerprints or the lock screen are not set up, a dialog either opens the system settings
 * or finishes the activity.
 */
package com.ue.box.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.ue.box.util.FingerHelper;
import com.ue.box.util.SystemUtils;
import com.ue.box.view.LoadDialog;

/**
 * 指纹解锁工具类
 *
 */
public class FingerprintLockUtil {

    private Activity mContext;
    private Handler.Callback mCallback;

    private LoadDialog mDialog;

    /**
     * 指纹辅助类
     */
    private FingerHelper mFingerHelper;

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that constructs this object; constructing it on a thread without a Looper throws.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // What 0 shows the dialog only if authenticate() returns true; what 1 hides and
                // dismisses that dialog if it exists.
                case 0:
                    if (mFingerHelper.authenticate()) {
                        mDialog = new LoadDialog(mContext);
                        mDialog.showFinger(true);
                        mDialog.show();
                    }
                    break;
                case 1:
                    if (mDialog != null) {
                        mDialog.hideFinger();
                        mDialog.dismiss();
                    }
                    break;
            }
        }
    };

    public FingerprintLockUtil(Activity context, Handler.Callback callback) {
        mContext = context;
        mCallback = callback;
        // mHandler is a field initializer, so it already exists when fingerLock runs here.
        fingerLock();
    }

    public void fingerLock() {

        mFingerHelper = new FingerHelper(mContext);
        //1,判断是否支持指纹解锁
        boolean isSupport = mFingerHelper.hasSupportFingerprints();
        if (isSupport) {
            //2,检测是否已经设置了指纹
            boolean hasEnrolledFinger = mFingerHelper.hasEnrolledFinger();
            //3,是否开启了锁屏密码
            if (mFingerHelper.isKeyguardSecure() && hasEnrolledFinger) {
                //生成一个密匙存储在Keystore里面
                mFingerHelper.generateKey();
                //如果传0;加密
                //如果传1;解密
                mFingerHelper.setPurpose(1);
                mFingerHelper.setCallback(new FingerHelper.SimpleAuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(String s) {
                        // The dismiss message is sent only when a callback was given, so with a
                        // null callback the dialog stays open after success.
                        if (mCallback != null) {
                            mCallback.handleMessage(null);
                            mHandler.sendEmptyMessage(1);
                        }
                    }


                    @Override
                    public void onAuthenticationFail() {
                        SystemUtils.showToast(mContext, "验证失败");
                    }
                });
                // Authentication begins two seconds after construction rather than immediately.
                mHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("请开启指纹解锁");
                builder.setNegativeButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        mContext.startActivity(intent);
                    }
                });
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling finishes the activity passed to the constructor.
                        mContext.finish();
                    }
                });
                builder.create().show();
            }
        } else {
            // On this path mCallback is called directly with no null check, so it must be
            // non-null. The caller receives the same null-message call as after a successful
            // unlock.
            mCallback.handleMessage(null);
            SystemUtils.showToastOnUIThread(mContext, "设备不支持指纹");
        }
    }
}
