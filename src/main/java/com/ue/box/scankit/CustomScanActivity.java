/*
 * Shows a black screen with one hint line, opens the system image picker and decodes codes in the
 * chosen picture with HMS Scan Kit. onCreate sets RESULT_CANCELED before anything else, so every
 * other path through finish reports a cancel. onActivityResult replaces that result only when
 * decoding finds a code, and it finishes the activity in every case.
 */
package com.ue.box.scankit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;

import java.io.IOException;
import java.io.InputStream;

/**
 * 自定义扫码页面（NativeJSAction.startScan 以 custom=true 打开）。
 * extras：decode_mode 识别模式（333 为二维码+条码），camera_on 使用的摄像头（camera_back / camera_front）。
 * 打开后从系统图库选图，识别图中的二维码/条码（ScanUtil.decodeWithBitmap），以 RESULT_OK 返回，
 * 结果为 ScanUtil.RESULT 下的 HmsScan；图中无码（提示“未识别到二维码”）或取消选图时为 RESULT_CANCELED。
 */
public class CustomScanActivity extends Activity {
    private static final int PICK_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int decodeMode = getIntent().getIntExtra("decode_mode", 0);
        String camera = getIntent().getStringExtra("camera_on");
        // Only the exact value "camera_front" counts. Like decodeMode, this flag only changes the
        // hint text.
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
        // Skipped when the activity is recreated, so the picker is not opened a second time; its
        // pending result still arrives in onActivityResult.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PICTURE) return;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Starts empty, so a stream error or a picture that cannot be decoded falls through to
            // the "no code" toast.
            HmsScan[] scans = new HmsScan[0];
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data that is not an image, and the scan is then
                // skipped.
                if (bitmap != null) scans = ScanUtil.decodeWithBitmap(this, bitmap, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (scans.length > 0) {
                // When the picture holds several codes, only the first one is returned.
                setResult(RESULT_OK, new Intent().putExtra(ScanUtil.RESULT, scans[0]));
            } else {
                Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
