/*
 * Cordova's interface implementation with one listener that receives each page-finished URL before
 * normal message handling runs.
 */
package com.ue.celap;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The framework's CordovaInterfaceImpl plus a listener told when a page has finished loading.
 */
public class CordovaInterfaceImpl extends org.apache.cordova.CordovaInterfaceImpl {

    public interface OnCordovaLoadFinishedListener {
        void loadFinished(String url);
    }

    /**
     * Only one listener is kept: setting another replaces it, and null turns the notice off.
     */
    private OnCordovaLoadFinishedListener onCordovaLoadFinishedListener;

    public CordovaInterfaceImpl(AppCompatActivity activity) {
        super(activity);
    }

    public void setOnCordovaLoadFinishedListener(OnCordovaLoadFinishedListener listener) {
        this.onCordovaLoadFinishedListener = listener;
    }

    @Override
    public Object onMessage(String id, Object data) {
        if ("onPageFinished".equals(id) && onCordovaLoadFinishedListener != null) {
            onCordovaLoadFinishedListener.loadFinished(data == null ? null : data.toString());
        }
        // The message is always passed on, so plugins and the activity still receive it.
        return super.onMessage(id, data);
    }
}
