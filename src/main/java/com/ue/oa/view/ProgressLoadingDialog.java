/*
 * Modal dialog whose setters only store values and then refresh the views on the main thread.
 * refresh copies the stored state into the views once onCreate has inflated them, so values set
 * before the dialog is shown are applied when it is created.
 */
package com.ue.oa.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ue.box.R;
import com.ue.oa.progress_view.RoundProgressBar;

/**
 * Download/unzip progress dialog: a round progress bar (0-100), a message and a cancel button
 * that calls the OnCancelClickListener. Setters may be called from any thread.
 */
public class ProgressLoadingDialog extends Dialog {

	public interface OnCancelClickListener {
		void onCancel();
	}

	public Context mContext;
	public OnCancelClickListener mClickListener;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private RoundProgressBar progressBar;
	private TextView messageView;
	private TextView cancelView;
	private String message;
	private String cancelText;
	private int progress;
	private boolean hideCancel;

	public ProgressLoadingDialog(Context context) {
		super(context);
		this.mContext = context;
		// Back presses and touches outside the dialog do not close it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress_loading);
		progressBar = findViewById(R.id.progress_loading_bar);
		messageView = findViewById(R.id.progress_loading_message);
		cancelView = findViewById(R.id.progress_loading_cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A listener takes over cancelling entirely; without one, the button only
				// dismisses the dialog.
				if (mClickListener != null) {
					mClickListener.onCancel();
				} else {
					dismiss();
				}
			}
		});
		refresh();
	}

	public void setMessage(String message) {
		this.message = message;
		runOnMain();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		runOnMain();
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
		runOnMain();
	}

	public void hideCancelBt(boolean hide) {
		this.hideCancel = hide;
		runOnMain();
	}

	public void setOnCancelClickListener(OnCancelClickListener listener) {
		this.mClickListener = listener;
	}

	private void runOnMain() {
		// On the main thread the refresh runs at once; otherwise it is queued, so updates from a
		// worker thread appear in posting order.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			refresh();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}

	private void refresh() {
		// Before onCreate the views are null; the stored values are applied later by the refresh
		// call in onCreate.
		if (progressBar == null) {
			return;
		}
		// Progress is clamped to 0..100, so 130 shows as 100 and -5 as 0; a null message or cancel
		// text leaves the layout's text in place.
		progressBar.setProgress(Math.max(0, Math.min(100, progress)));
		if (message != null) {
			messageView.setText(message);
		}
		if (cancelText != null) {
			cancelView.setText(cancelText);
		}
		cancelView.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
	}
}
