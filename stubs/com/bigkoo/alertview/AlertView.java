/*
 * Stand-in for the AlertView library (com.bigkoo.alertview, not served on Maven Central): an alert
 * with a title, a message and buttons, shown as a platform dialog; the code uses isShowing and
 * dismiss (the back key closes an open one first).
 */
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;

public class AlertView {
    public interface OnItemClickListener {
        void onItemClick(Object alertView, int position);
    }

    private final AlertDialog dialog;

    public AlertView(String title, String msg, String cancel, String[] others, Context context, final OnItemClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
        if (others != null && others.length > 0) {
            builder.setPositiveButton(others[0], (d, w) -> {
                if (listener != null) listener.onItemClick(AlertView.this, 0);
            });
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, (d, w) -> {
                if (listener != null) listener.onItemClick(AlertView.this, -1);
            });
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
