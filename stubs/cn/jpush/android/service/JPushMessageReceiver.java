/*
 * Stand-in for the JPush SDK's cn.jpush.android.service.JPushMessageReceiver (vendor SDK): a
 * receiver for the RECEIVE_MESSAGE broadcast that the JPushInterface stand-in sends, passing each
 * operation result to the matching callback.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

import java.util.HashSet;
import java.util.List;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String operation = intent.getStringExtra("operation");
        if (operation == null) return;
        List<String> tagList = intent.getStringArrayListExtra("tags");
        JPushMessage message = new JPushMessage(intent.getIntExtra("sequence", 0),
                intent.getIntExtra("errorCode", 0), intent.getStringExtra("alias"),
                tagList == null ? null : new HashSet<>(tagList), intent.getStringExtra("mobileNumber"));
        switch (operation) {
            case "alias":
                onAliasOperatorResult(context, message);
                break;
            case "tag":
                onTagOperatorResult(context, message);
                break;
            case "checkTag":
                onCheckTagOperatorResult(context, message);
                break;
            case "mobileNumber":
                onMobileNumberOperatorResult(context, message);
                break;
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
    }
}
