/*
 * Stand-in for HeyTap (OPPO) push's DataMessageCallbackService (vendor SDK): a plain service the
 * app's subclasses extend without overrides.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
