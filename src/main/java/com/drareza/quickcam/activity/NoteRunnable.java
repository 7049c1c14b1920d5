/*
 * Runs posted work for NoteA: kind 0 sets the tv_clean_message text view to its notice string, and
 * any other kind calls NoteA.scrollToBottom.
 */
package com.drareza.quickcam.activity;

import android.widget.TextView;

import com.drareza.quickcam.R;

public final class NoteRunnable implements Runnable {

	public final int kind;
	public final NoteA note;

	public NoteRunnable(NoteA note, int kind) {
		this.kind = kind;
		this.note = note;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
				((TextView) note.findViewById(R.id.tv_clean_message)).setText(R.string.notice_clean_message);
				return;
			default:
				NoteA.scrollToBottom(note);
				return;
		}
	}
}
