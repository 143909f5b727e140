/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo (not on Maven Central): the result
 * of a finished request, as HttpUtils (stubs) reports it.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public T result;
}
