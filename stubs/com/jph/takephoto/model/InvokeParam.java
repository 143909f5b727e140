/*
 * Stand-in for TakePhoto's InvokeParam (com.jph.takephoto, JitPack only): one intercepted call.
 */
package com.jph.takephoto.model;

import java.lang.reflect.Method;

public class InvokeParam {
    private final Method method;

    public InvokeParam(Object proxy, Method method, Object[] args) {
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }
}
