// Stand-in for the Huawei HMS Scan Kit (Huawei repository only). Replaces HmsScanAnalyzerOptions:
// which code formats a scan should look for; the stand-in scan reads every format ZXing reads.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public static class Creator {
        public Creator setHmsScanTypes(int type, int... moreTypes) {
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions();
        }
    }
}
