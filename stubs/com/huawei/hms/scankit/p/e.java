// Stand-in for an obfuscated class of the Huawei HMS Scan Kit (Huawei repository only), named as
// the tree's com.huawei.hms.scankit.p.PreviewFrameCallback uses it: e.d takes one preview frame.
package com.huawei.hms.scankit.p;

public class e {
    public interface d {
        void process(byte[] frame);
    }
}
