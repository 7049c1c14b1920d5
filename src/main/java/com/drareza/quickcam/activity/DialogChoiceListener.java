/*
 * Handles dialog button choices by the mode fixed at construction. Modes 0 and 3 store the picked
 * index as an age or gender position, and mode 1 sends a stamp. Mode 2 closes the dialog and
 * finishes the notice screen, and the default opens the talk writing dialog.
 */
package com.drareza.quickcam.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.drareza.quickcam.tabcontent.TcTalk;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {

	public final int mode;
	public final KeyEvent.Callback target;

	public DialogChoiceListener(KeyEvent.Callback target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (mode) {
		case 0:
			JoinA.setAgePosition((JoinA) target, which);
			return;
		case 1:
			((NoteA) target).sendStamp(0);
			return;
		case 2:
			// The dialog is dismissed before finish so that it does not outlive its activity
			// window.
			dialog.dismiss();
			((NoticeA) target).finish();
			return;
		case 3:
			((ProfileA) target).setGenderPosition(which);
			return;
		default:
			((TcTalk) target).showTalkWriteDialog();
			dialog.dismiss();
		}
	}
}
