/*
 * Times each message dispatch reported to a Printer through lines starting with the dispatch and
 * finish prefixes, and logs a warning when the elapsed time exceeds timeoutInterval, which is 1000
 * ms.
 */
package com.ue.box.util;

import android.util.Log;
import android.util.Printer;

public class LogMonitorPrinter implements Printer {

    long beginTime = 0;

    long timeoutInterval = 1000;

    @Override
    public void println(String x) {
        if (x.startsWith(">>>>> Dispatching to")) {
            beginTime = System.currentTimeMillis();
        }
        if (x.startsWith("<<<<< Finished to")) {
            long taskTime = System.currentTimeMillis()-beginTime;
            if(taskTime>timeoutInterval){ // 超时卡顿
                Log.w("myHadlerMino", "println: "+x+"\ntaskTime: "+taskTime );
            }
        }
    }
}
