/*
 * A popup sheet anchored to the bottom of the screen, with a translucent black backdrop and an
 * animation style. The type argument picks wrap-content height for 1 and full-screen height for
 * any other value. A tap on the content view dismisses it only after setIsDismiss(1).
 */
package com.ue.box.view;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ue.box.R;

public class PopDialog extends PopupWindow {

    private int isDismiss;
    private View.OnClickListener listener;
    private View contentView;

    public PopDialog(View view, int type) {
        this.setOutsideTouchable(true);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        if (type == 1) {//设置高度自适应,不会覆盖屏幕
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {//设置高度为match_parent,覆盖屏幕,可透明状态栏
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ColorDrawable color = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(color);
        this.setAnimationStyle(R.style.MyAnimation);
        this.setContentView(view);
        this.setTouchable(true);
        this.setFocusable(true);
        this.update();

        // Returning true claims the touches that reach the content view itself; isDismiss starts
        // at 0, so these never dismiss until setIsDismiss(1) is called.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isDismiss == 1) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Toggles: a second call while showing dismisses instead of showing again.
     */
    public void showDialog(View view) {
        if (!isShowing()) {
            showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } else {
            dismiss();
        }
    }

    public void dismissDialog() {
        dismiss();
    }

    //设置触摸抬起时是否dismiss(1为dismiss)
    public void setIsDismiss(int isDismiss) {
        this.isDismiss = isDismiss;
    }
}
