// Stand-in for the Huawei HMS Scan Kit's own scanning screen (Huawei repository only). There is no
// camera here, so it takes the kit's picture route: on open it asks the system picker for an image,
// decodes the code in it (ScanUtil.decodeWithBitmap) and answers RESULT_OK with the HmsScan under
// ScanUtil.RESULT; a picture with no code (with a toast) or a cancelled picker answers RESULT_CANCELED.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hms.ml.scan.HmsScan;

import java.io.IOException;
import java.io.InputStream;

public class ScanKitActivity extends Activity {
    private static final int PICK_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("将二维码/条码放入框内");
        setContentView(text);
        setResult(RESULT_CANCELED);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PICTURE) return;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            HmsScan[] scans = new HmsScan[0];
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) scans = ScanUtil.decodeWithBitmap(this, bitmap, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (scans.length > 0) {
                setResult(RESULT_OK, new Intent().putExtra(ScanUtil.RESULT, scans[0]));
            } else {
                Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
