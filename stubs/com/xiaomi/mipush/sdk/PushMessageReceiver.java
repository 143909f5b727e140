/*
 * Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.PushMessageReceiver (vendor SDK): turns
 * the broadcasts of the MiPushClient stand-in into the register/command callbacks (the stand-in
 * sends no messages, so the message callbacks are not called).
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        if (command != null) {
            List<String> args = intent.getStringArrayListExtra("commandArguments");
            MiPushCommandMessage message = new MiPushCommandMessage(command,
                    args == null ? new ArrayList<>() : args, intent.getLongExtra("resultCode", 0L));
            if ("register".equals(command)) onReceiveRegisterResult(context, message);
            onCommandResult(context, message);
        }
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
