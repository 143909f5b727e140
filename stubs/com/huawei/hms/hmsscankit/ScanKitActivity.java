// Stand-in for the Huawei HMS Scan Kit's own scanning screen (Huawei repository only). There is no
// camera here, so it takes the picture route of the app's own scan screen (CustomScanActivity): it
// asks the system picker for an image, decodes the code in it (ScanUtil.decodeWithBitmap) and
// answers RESULT_OK with the HmsScan under ScanUtil.RESULT; a picture with no code (with a toast) or
// a cancelled picker answers RESULT_CANCELED.
package com.huawei.hms.hmsscankit;

import com.ue.box.scankit.CustomScanActivity;

public class ScanKitActivity extends CustomScanActivity {
}
