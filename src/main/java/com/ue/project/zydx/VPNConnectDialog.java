/*
 * Shows a VPN prompt dialog with transparent container backgrounds and two buttons. One button
 * dismisses the dialog and finishes the activity passed as context; the other dismisses it and
 * then runs the optional OnClickCallback. The callback is read at click time, so
 * setOnClickCallback can be called any time before the user taps.
 */
package com.ue.project.zydx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ue.box.R;

public class VPNConnectDialog extends Dialog {

    private final Context context;
    private final String msg;
    private OnClickCallback callback;

    /**
     * The context must be an Activity, because the cancel button casts it in order to finish it;
     * any other context throws ClassCastException on that click.
     */
    protected VPNConnectDialog(Context context, String msg) {
        super(context);
        this.context = context;
        this.msg = msg;
        initView();
    }


    private void initView() {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.my_dialog_vpn, null);
        TextView content = view.findViewById(R.id.warn_tips);
        content.setText(msg);
        setContentView(view);
        // 不能取消
        setCanceledOnTouchOutside(false);
        View viewById = findViewById(android.R.id.content);
        setViewGroupTransparent(viewById);
        View btn_cancel = view.findViewById(R.id.btn_cancel);// 稍后启用
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before finishing the host, so the dialog's window is closed while its
                // activity is still alive.
                dismiss();
                ((Activity) context).finish();
            }
        });

        View btn_login = view.findViewById(R.id.btn_login);// 立即登录
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The null check lets the dialog be used without a callback, in which case the
                // login button only closes it.
                if (callback != null) {
                    callback.click();
                }
            }
        });
    }

    /**
     * Same walk as in MyAlertDialog: clears backgrounds down the ViewGroup tree but stops at any
     * RelativeLayout, leaving it and its children styled by the layout.
     */
    private void setViewGroupTransparent(View view) {
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        if (view instanceof RelativeLayout) {
            return;
        }
        if (view instanceof ViewGroup) {
            ((ViewGroup)view).setBackgroundColor(0x00000000);
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child instanceof ViewGroup && !(child instanceof RelativeLayout)) {
                    child.setBackgroundColor(0x00000000);
                    setViewGroupTransparent(child);
                }
            }
        }
    }

    public void setOnClickCallback(OnClickCallback callback) {
        this.callback = callback;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnClickCallback {
        void click();
    }
}
