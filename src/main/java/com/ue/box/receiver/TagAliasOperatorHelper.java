/*
 * Receives JPush results for tag, tag-check, alias and mobile-number operations and logs each one
 * both to logcat and through LogUtil. Alias results get more handling: a failure with either
 * retryable code schedules the same alias call again a minute later on the main looper, with the
 * same sequence number. The helper is a lazily created singleton, so all these calls share one
 * Handler.
 */
package com.ue.box.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.ue.oa.util.LogUtil;

/**
 * 处理极光 tag/alias 操作结果：记录结果，别名设置因超时或频繁(6002/6014)失败时一分钟后重试
 */
public class TagAliasOperatorHelper {

    private static final String TAG = "TagAliasOperatorHelper";
    /** 超时 */
    private static final int ERROR_TIMEOUT = 6002;
    /** 操作频繁 */
    private static final int ERROR_BUSY = 6014;
    /**
     * Delay in milliseconds (60,000) between a failed alias operation and its retry.
     */
    private static final long RETRY_DELAY = 60 * 1000;

    private static TagAliasOperatorHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private TagAliasOperatorHelper() {
    }

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("tag", jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("check tag", jPushMessage);
    }

    public void onAliasOperatorResult(final Context context, final JPushMessage jPushMessage) {
        log("alias", jPushMessage);
        int errorCode = jPushMessage.getErrorCode();
        if (errorCode == ERROR_TIMEOUT || errorCode == ERROR_BUSY) {
            // The delayed Runnable holds the application context, so the caller's context is not
            // kept alive for a minute.
            final Context appContext = context.getApplicationContext();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String alias = jPushMessage.getAlias();
                    // A null alias in the result is read as a failed delete, so the retry deletes
                    // the alias; otherwise the same alias is set again.
                    if (alias == null) {
                        JPushInterface.deleteAlias(appContext, jPushMessage.getSequence());
                    } else {
                        JPushInterface.setAlias(appContext, jPushMessage.getSequence(), alias);
                    }
                }
            }, RETRY_DELAY);
        }
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        log("mobile number", jPushMessage);
    }

    private void log(String operation, JPushMessage jPushMessage) {
        String text = operation + " sequence:" + jPushMessage.getSequence()
                + (jPushMessage.getErrorCode() == 0 ? " success" : " failed, errorCode:" + jPushMessage.getErrorCode());
        Log.i(TAG, text);
        LogUtil.printLog(TAG + " " + text);
    }
}
