/*
 * Stand-in for the JS extension-function API (com.tencent.wwl.jsfunext, vendor library, not on
 * Maven Central): only the members SuWellPlugin and JSFuncApiHelper use.
 */
package com.tencent.wwl.jsfunext.api;

import java.util.List;

/** A supplier of functions, found through META-INF/services (java.util.ServiceLoader). */
public interface IJsExtFuncRegister {
    String supplierPrefix();

    List<IJsExtFuncApi> registerJsFunc();
}
