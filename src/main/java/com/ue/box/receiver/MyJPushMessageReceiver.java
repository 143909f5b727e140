/*
 * Receives JPush's results for tag, tag-check, alias and mobile-number operations. Each callback
 * logs the JPushMessage, passes it to the TagAliasOperatorHelper singleton, and then calls the
 * superclass handler. Alias results are also written through LogUtil, matching how
 * JPushManager.setDefaultAlias logs the registration id.
 */
package com.ue.box.receiver;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.ue.oa.util.LogUtil;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //tag增删查改的操作会在此方法中回调结果
        Log.i("onTagOperatorResult", jPushMessage.toString());
        // The helper sees each result before the superclass handler runs; the same order holds in
        // all four callbacks.
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //查询某个tag与当前用户的绑定状态的操作会在此方法中回调结果
        Log.i("TagOperatorResult", jPushMessage.toString());
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        //alias相关的操作会在此方法中回调结果
        String log = jPushMessage.toString();
        Log.i("onAliasOperatorResult", log);
        LogUtil.printLog("onAliasOperatorResult:"+log);
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }
    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        //设置手机号码与当前用户的绑定接口回调
        Log.i("NumberOperatorResult", jPushMessage.toString());
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }
}
