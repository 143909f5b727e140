/*
 * Passes each camera preview frame to the given callback. When the owner has a handler, one
 * message tagged with a text string goes to it before processing and another goes after.
 */
package com.huawei.hms.scankit.p;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.ue.box.R;

public final class PreviewFrameCallback implements Camera.PreviewCallback {
    private e.d callback;
    private o owner;

    public PreviewFrameCallback(o owner, e.d callback) {
        this.callback = callback;
        this.owner = owner;
    }

    @Override // android.hardware.Camera.PreviewCallback
    public final void onPreviewFrame(byte[] frame, Camera camera) {
        Handler handler = this.owner.handler;
        // With no handler the frame is still processed, just without the surrounding messages.
        if (handler == null) {
            this.callback.process(frame);
            return;
        }
        Message.obtain(handler, R.interpolator.btn_radio_to_on_mtrl_animation_interpolator_0, "MLKitCamera").sendToTarget();
        this.callback.process(frame);
        Message.obtain(handler, R.interpolator.fast_out_slow_in).sendToTarget();
    }
}
