package com.ue.celap;

import org.apache.cordova.CordovaPlugin;

/**
 * Cordova screen of the app: the framework's CordovaActivity with the page-finished hook
 * (loadPageFinish, the interface's OnCordovaLoadFinishedListener) and the page's SplashScreen
 * plugin (mCordovaPlugin).
 */
public class CordovaActivity extends org.apache.cordova.CordovaActivity {

    /** The framework's cordovaInterface, typed with the load-finished listener. */
    protected CordovaInterfaceImpl cordovaInterface;

    /** The SplashScreen plugin of this page (null when config.xml registers none). */
    protected CordovaPlugin mCordovaPlugin;

    @Override
    protected org.apache.cordova.CordovaInterfaceImpl makeCordovaInterface() {
        cordovaInterface = new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data) {
                super.onMessage(id, data);
                return CordovaActivity.this.onMessage(id, data);
            }
        };
        return cordovaInterface;
    }

    @Override
    protected void init() {
        super.init();
        mCordovaPlugin = appView.getPluginManager().getPlugin("SplashScreen");
    }

    @Override
    public Object onMessage(String id, Object data) {
        if ("onPageFinished".equals(id)) {
            loadPageFinish(data == null ? null : data.toString());
        }
        return super.onMessage(id, data);
    }

    /**
     * Called when a page has finished loading.
     */
    public void loadPageFinish(String url) {
    }
}
