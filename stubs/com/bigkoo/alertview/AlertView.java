/*
 * Stand-in for the AlertView library (com.bigkoo.alertview, not served on Maven Central): an alert
 * the screens keep in BaseActivity.alertViews; the code uses isShowing and dismiss (the back key
 * closes an open one first).
 */
package com.bigkoo.alertview;

public class AlertView {
    private boolean showing;

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        showing = false;
    }
}
