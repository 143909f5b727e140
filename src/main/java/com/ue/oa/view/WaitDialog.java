package com.ue.oa.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Modal "please wait" dialog with a message that can be changed while it shows. show and dismiss
 * may be called from worker threads: they run on the main thread in call order.
 */
public class WaitDialog extends DialogFragment {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String message = "";

	public WaitDialog() {
		setCancelable(false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(requireContext());
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public void setMessage(final String message) {
		this.message = message;
		onMain(new Runnable() {
			@Override
			public void run() {
				if (getDialog() instanceof ProgressDialog) {
					((ProgressDialog) getDialog()).setMessage(message);
				}
			}
		});
	}

	@Override
	public void show(final FragmentManager manager, final String tag) {
		onMain(new Runnable() {
			@Override
			public void run() {
				if (!manager.isStateSaved() && !manager.isDestroyed()) {
					WaitDialog.super.show(manager, tag);
				}
			}
		});
	}

	@Override
	public void dismiss() {
		onMain(new Runnable() {
			@Override
			public void run() {
				if (getFragmentManager() != null) {
					WaitDialog.super.dismissAllowingStateLoss();
				}
			}
		});
	}

	private void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}
}
