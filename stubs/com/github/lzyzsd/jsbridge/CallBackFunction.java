/*
 * Stand-in for JsBridge's CallBackFunction (com.github.lzyzsd:jsbridge, served only by JitPack):
 * the one type SuWellPlugin names.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
}
