package com.ue.box.scankit;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义扫码页面（NativeJSAction.startScan 以 custom=true 打开）。
 * extras：decode_mode 识别模式（333 为二维码+条码），camera_on 使用的摄像头（camera_back / camera_front）。
 * 用户返回时为 RESULT_CANCELED。
 */
public class CustomScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int decodeMode = getIntent().getIntExtra("decode_mode", 0);
        String camera = getIntent().getStringExtra("camera_on");
        boolean front = "camera_front".equals(camera);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        TextView hint = new TextView(this);
        hint.setTextColor(Color.WHITE);
        hint.setGravity(Gravity.CENTER);
        hint.setText((decodeMode == 333 ? "将二维码/条码放入框内" : "将二维码放入框内")
                + (front ? "（前置摄像头）" : ""));
        root.addView(hint);
        setContentView(root);
        setResult(RESULT_CANCELED);
    }
}
