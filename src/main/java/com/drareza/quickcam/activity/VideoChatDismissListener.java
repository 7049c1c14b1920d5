/*
 * Closes a video chat overlay when its dialog is dismissed. Both mode values take the same steps:
 * dismiss the dialog, then tell the chat screen the overlay is closed.
 */
package com.drareza.quickcam.activity;

import android.content.DialogInterface;

public final class VideoChatDismissListener implements DialogInterface.OnDismissListener {

	public final int mode;
	public final VideoChatA target;

	public VideoChatDismissListener(VideoChatA target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		switch (mode) {
		case 0:
			// The dialog is dismissed before the screen reacts to the closed overlay.
			dialog.dismiss();
			target.onOverlayClosed();
			return;
		default:
			dialog.dismiss();
			target.onOverlayClosed();
		}
	}
}
