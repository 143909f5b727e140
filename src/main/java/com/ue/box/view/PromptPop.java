/*
 * A full-screen, focusable two-button prompt whose button labels are passed to the constructor.
 * Taps on the left and right buttons go to the OnClickListener set with setOnClickListener.
 * Neither button dismisses the popup itself, so the listener must do that. setAlpha is empty, so
 * showing the prompt does not dim the window.
 */
package com.ue.box.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ue.box.R;

public class PromptPop extends PopupWindow {

    private Activity context;
    private Button mBtLeft;
    private Button mBtRight;
    private String taskid;
    private OnClickListener mListener;
    private String leftName;
    private String rightName;

    public void setOnClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    public PromptPop(Activity activity, String leftName, String rightName) {

        super(activity);
        this.context = activity;
        this.leftName = leftName;
        this.rightName = rightName;
        initPop();
        initView();

    }

    private void initPop() {
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable());
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
                setAlpha(1.0f);
            }
        });
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_dialog, null);
        this.setContentView(view);
        this.mBtLeft = (Button) view.findViewById(R.id.bt_left);
        this.mBtRight = (Button) view.findViewById(R.id.bt_right);
        // Appending an empty string turns a null label into the text null instead of passing null
        // to setText.
        this.mBtLeft.setText(leftName + "");
        this.mBtRight.setText(rightName + "");
        // mListener is read at click time, so setOnClickListener must be called before either
        // button can be tapped.
        this.mBtLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.leftClick();
            }
        });
        this.mBtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.rightClick();
            }
        });
    }

    // 不调整窗口透明度
    private void setAlpha(float alpha) {
    }

    /**
     * Centered on the anchor view's window, with zero offsets.
     */
    public void show(View view) {
        this.showAtLocation(view, Gravity.CENTER, 0, 0);
        this.setAlpha(0.5f);
    }

    public interface OnClickListener {

        void leftClick();

        void rightClick();
    }
}
