/*
 * Reacts to a dialog closing, by mode fixed at construction. Mode 0 finishes the base screen with
 * reason -97. Mode 1 broadcasts a finish request with reason -98 and finishes the main screen, and
 * the default clears the main screen's popup.
 */
package com.drareza.quickcam.activity;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class MultiDismissListener implements DialogInterface.OnDismissListener {

	public final int mode;
	public final Object target;

	public MultiDismissListener(Object target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		switch (mode) {
		case 0: {
			BaseA.FinishReceiver receiver = (BaseA.FinishReceiver) target;
			dialog.dismiss();
			// The finish intent goes straight to the activity's handler rather than through a
			// broadcast.
			receiver.activity.onFinishAction(new Intent("ACTION.FINISH").putExtra("EXTRA.REASON", -97));
			return;
		}
		case 1: {
			MainReceiver handler = (MainReceiver) target;
			dialog.dismiss();
			// Other screens hear the -98 finish locally before this$0 finishes itself.
			LocalBroadcastManager.getInstance(handler.this$0)
					.sendBroadcast(new Intent("ACTION.FINISH").putExtra("EXTRA.REASON", -98));
			handler.this$0.finish();
			return;
		}
		default:
			((MainA) target).dismissPopupDialog();
		}
	}
}
