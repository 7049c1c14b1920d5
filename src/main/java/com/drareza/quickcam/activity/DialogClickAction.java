/*
 * Handles a dialog button by picking one of six actions from kind. Most branches dismiss the
 * dialog and then finish or update the target activity, while kinds 0 and 4 leave the work to
 * MainA and NoteA. The target is a plain Object, so each case's cast decides which caller type
 * must be paired with that kind.
 */
package com.drareza.quickcam.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class DialogClickAction implements DialogInterface.OnClickListener {

	public final int kind;
	public final Object target;

	public DialogClickAction(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
			case 0: {
				// The target here is a MainReceiver; its this$0 field holds the MainA whose popup
				// is dismissed.
				MainA activity = ((MainReceiver) target).this$0;
				activity.dismissPopupDialog();
				return;
			}
			case 1: {
				Activity activity = (IntroA) target;
				dialog.dismiss();
				activity.finish();
				return;
			}
			case 2: {
				JoinA activity = (JoinA) target;
				dialog.dismiss();
				activity.updateAgeText();
				return;
			}
			case 3: {
				Activity activity = (MemberA) target;
				// tell other screens to close before this one finishes
				LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION.FINISH").putExtra("EXTRA.REASON", -99));
				dialog.dismiss();
				activity.finish();
				return;
			}
			case 4:
				NoteA.onDeleteConfirmed((NoteA) target, dialog);
				return;
			default: {
				VideoChatA activity = (VideoChatA) target;
				dialog.dismiss();
				activity.finish();
				return;
			}
		}
	}
}
