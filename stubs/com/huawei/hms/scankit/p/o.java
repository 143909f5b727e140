// Stand-in for an obfuscated class of the Huawei HMS Scan Kit (Huawei repository only), named as
// the tree's com.huawei.hms.scankit.p.PreviewFrameCallback uses it: the camera owner whose handler
// (may be null) is told before and after each frame.
package com.huawei.hms.scankit.p;

import android.os.Handler;

public class o {
    public Handler handler;
}
