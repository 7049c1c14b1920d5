/*
 * When the dialog is dismissed, calls dismiss on it again and then finishes the NoteA enclosing
 * the given NoteReceiver, reached through its this$0 field.
 */
package com.drareza.quickcam.activity;

import android.content.DialogInterface;

public final class NoteDismissListener implements DialogInterface.OnDismissListener {
	public final NoteA.NoteReceiver activity;

	public NoteDismissListener(NoteA.NoteReceiver activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		dialog.dismiss();
		activity.this$0.finish();
	}
}
