// Stand-in for the Huawei HMS Scan Kit (Huawei repository only). Replaces ScanUtil.startScan: it
// opens the kit's scanning screen for a result under the caller's request code. Here that screen
// is the stand-in ScanKitActivity, given the requested scan types as the extra "scanTypes".
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        Intent intent = new Intent(activity, ScanKitActivity.class);
        intent.putExtra("scanTypes", options == null ? new int[]{0} : options.scanTypes);
        activity.startActivityForResult(intent, requestCode);
        return 0;
    }
}
