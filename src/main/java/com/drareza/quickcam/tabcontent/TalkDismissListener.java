/*
 * When a talk write dialog closes, reloads the user's own talks if the dialog reports an update.
 * It then clears the tab's dialog reference. The dismissed dialog must be a TalkPopupDialog.
 */
package com.drareza.quickcam.tabcontent;

import android.content.DialogInterface;

import com.drareza.quickcam.view.TalkPopupDialog;

public final class TalkDismissListener implements DialogInterface.OnDismissListener {
	private final TcTalk talk;

	public TalkDismissListener(TcTalk talk) {
		super();
		this.talk = talk;
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		if (((TalkPopupDialog) arg0).isUpdated()) {
			talk.loadMyTalks(true);
		}
		talk.dismissTalkDialog();
	}
}
