// Stand-in for the Huawei HMS Scan Kit's own scanning screen (Huawei repository only). No code
// decoder is available here: the screen shows that it is waiting for a code and, as the kit does
// when the user backs out, returns RESULT_CANCELED with no SCAN_RESULT to the caller.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ScanKitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("将二维码/条码放入框内");
        setContentView(text);
        setResult(RESULT_CANCELED);
    }
}
