/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.callback.RequestCallBack (not on Maven Central):
 * the callbacks HttpUtils (stubs) calls on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /** @param total bytes expected (-1 when the server did not say), current bytes so far */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
