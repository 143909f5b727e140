/*
 * Shows a loading screen while the VPN connects. When setting() is called, it shows a dialog to
 * open VPN settings, retry the connection or, under one project flag, start an internal login. A
 * static reference to the live instance is set in onCreate and cleared in onDestroy, so
 * getInstance returns null when no such screen exists. The dialog cannot be cancelled, and two
 * back presses within two seconds exit the application.
 */
package com.ue.box.connection.garsadex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.ue.asf.util.Log;
import com.ue.box.R;
import com.ue.box.activity.BaseActivity;
import com.ue.box.app.BoxApplication;
import com.ue.box.config.Project;
import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.common.VPNUtil;
import com.ue.box.util.SplashBagUtils;
import com.ue.box.util.SystemUtils;
import com.ue.oa.config.Feature;
import com.ue.oa.util.ResourcesUtils;

public class VPNWaitActivity extends BaseActivity {
    private String TAG = "VPNWaitActivity";
    /**
     * Set in onCreate and cleared in onDestroy; holds the most recently created instance.
     */
    private static VPNWaitActivity instance;
    public Dialog dialog = null;//对话框
    /**
     * Time of the last counted back press. Because it starts at 0, the first press always shows
     * the hint.
     */
    private long TIME_PRESS_BACK = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (Feature.FEATURE_WINDOW_FLAG_SECURE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_loading);
        SplashBagUtils.setSplashBag(this, findViewById(ResourcesUtils.getResourceId(this, "loading", "id")));
    }

    public static VPNWaitActivity getInstance() {
        return instance;
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");
        // Dismissed here so the dialog's window is not left attached to a destroyed activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        instance = null;
        super.onDestroy();
    }

    /**
     * 对话框
     */
    public void setting(final ConnectionListening connectionListening) {
        // A new dialog is built only when none is showing, so repeated calls during one failure do
        // not stack dialogs.
        boolean dialogShow = dialog != null && dialog.isShowing();
        if (dialog == null || !dialogShow) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("VPN连接失败，请选择操作");
            builder.setPositiveButton("设置VPN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The parameter named dialog shadows the field, so this dismisses the clicked
                    // dialog and leaves the field's reference as it was.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    VPNUtil.startVPNSetting(VPNWaitActivity.this, true);
                }
            });
            // The label depends on the project flag, but the button always reconnects with the
            // caller's listener.
            builder.setNegativeButton(Project.PROJECT_ZHEJ_DX ? "外网登录" : "继续连接", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // 重新连接
                    BoxApplication.connectionManager.reConnection(VPNWaitActivity.this, connectionListening);
                }
            });
            if (Project.PROJECT_ZHEJ_DX) {
                builder.setNeutralButton("内网登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        VPNUtil.startCordovaActivity(VPNWaitActivity.this);
                    }
                });
            }
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Example: presses at t and t+1500 ms exit; a second press at t+2500 ms
                        // shows the hint again and restarts the two-second window.
                        if (System.currentTimeMillis() - TIME_PRESS_BACK > 2000) {
                            Toast.makeText(VPNWaitActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                            TIME_PRESS_BACK = System.currentTimeMillis();
                        } else {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            SystemUtils.exitApplication(getInstance());
                        }
                    }
                    // Returning true for every key consumes all key events on the dialog, not just
                    // back.
                    return true;
                }
            });
            // Not cancelable, so only the buttons or the double back press leave the dialog.
            builder.setCancelable(false);
            try {
                dialog = builder.show();
            } catch (Exception e) {
                // If showing the dialog throws, the settings screen is opened instead and the
                // error is logged.
                VPNUtil.startVPNSetting(VPNWaitActivity.this, true);
                Log.e(e);
            }
        }
    }
}
