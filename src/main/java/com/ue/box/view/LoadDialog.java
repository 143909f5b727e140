package com.ue.box.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ue.box.R;

/**
 * 等待框: the fingerprint prompt ("请将手指放在指纹传感器上") shown while a fingerprint is awaited.
 */
public class LoadDialog extends Dialog {
    private final ImageView ivFinger;
    private final TextView tvMessage;

    public LoadDialog(Activity activity) {
        super(activity, R.style.CoreLoadDialog);
        setContentView(R.layout.layout_load_dialog);
        setCancelable(false);
        ivFinger = (ImageView) findViewById(R.id.iv_finger);
        tvMessage = (TextView) findViewById(R.id.tv_load_message);
    }

    /** Shows the fingerprint icon and prompt; false keeps only the text. */
    public void showFinger(boolean show) {
        ivFinger.setVisibility(show ? View.VISIBLE : View.GONE);
        tvMessage.setText(R.string.finger_touch);
    }

    public void hideFinger() {
        ivFinger.setVisibility(View.GONE);
    }
}
