/*
 * A full-screen, focusable popup that shows a fixed network-interruption message in the center of
 * the screen. Because setAlpha is empty, showing and dismissing do not dim the window, and
 * dismissal only forwards to the optional DismissListener.
 */
package com.ue.box.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ue.box.R;

public class MessagePop extends PopupWindow {

    private Activity context;
    private String taskid;
    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    public MessagePop(Activity activity) {

        super(activity);
        this.context = activity;
        initPop();
        initView();

    }

    private void initPop() {
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable());
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Runs on every dismissal, so a listener set at any time before then is notified.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.dismiss();
                }
                setAlpha(1.0f);
            }
        });
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the popup's size comes from the MATCH_PARENT width and
        // height set in initPop.
        View view = inflater.inflate(R.layout.layout_dialog_message, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_hint);
        tvMessage.setText("网络异常中断，请检查网络链接！");
        setContentView(view);
    }

    // 不调整窗口透明度
    private void setAlpha(float alpha) {
    }

    public void show(View view) {
        // Centered on the window of the given anchor view, with zero offsets.
        this.showAtLocation(view, Gravity.CENTER, 0, 0);
        this.setAlpha(0.5f);
    }

    public interface DismissListener {
        void dismiss();
    }
}
