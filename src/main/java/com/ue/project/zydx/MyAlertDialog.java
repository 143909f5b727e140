/*
 * Builds a tip dialog from a layout and shows the given message in it. The window and container
 * backgrounds are made transparent so only the inflated layout's own styling shows, and its one
 * button dismisses the dialog.
 */
package com.ue.project.zydx;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ue.box.R;

public class MyAlertDialog extends Dialog {

    private final Context context;
    private final String msg;

    /**
     * Protected, so only this package or a subclass can create it; the view is built here, which
     * fixes msg for the dialog's life.
     */
    protected MyAlertDialog(Context context, String msg) {
        super(context);
        this.context = context;
        this.msg = msg;
        initView();
    }


    private void initView() {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.my_dialog_tips, null);
        TextView content = view.findViewById(R.id.warn_tips);
        content.setText(msg);
        setContentView(view);
        // 不能取消
        setCanceledOnTouchOutside(false);
        // Looked up after setContentView so the content frame exists; only the frame and nested
        // ViewGroups are touched, not its ancestors.
        View viewById = findViewById(android.R.id.content);
        setViewGroupTransparent(viewById);
        // Bound to the btn_login view; a click only dismisses the dialog.
        View btn_cancel = view.findViewById(R.id.btn_login);// 登录
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Walks the ViewGroup tree depth-first, clearing each background. Any RelativeLayout and
     * everything under it keep their layout styling, and the window background is set again on
     * every recursive call.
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
}
