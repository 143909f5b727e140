/*
 * Broadcast receiver that, for any intent it gets, only writes an error-level log line tagged with
 * the application ID.
 */
package com.ue.box.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ue.box.app.ASFApplicationN;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(ASFApplicationN.ID, "onReceive");
    }
}
