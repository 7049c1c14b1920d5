/*
 * Handles clicks on PopupDialog buttons in one of two modes, set by the constructor used: the
 * ProfileA form closes the dialog and starts image picking, and the dialog-only form closes the
 * dialog.
 */
package com.drareza.quickcam.activity;

import android.content.DialogInterface;
import android.view.View;

import com.drareza.quickcam.fileselector.ImageSelector;
import com.drareza.quickcam.view.PopupDialog;

public final class PopupButtonListener implements View.OnClickListener {

	public final int kind;
	public final PopupDialog dialog;
	public final Object extra;

	public PopupButtonListener(ProfileA activity, PopupDialog dialog) {
		this.kind = 0;
		this.extra = activity;
		this.dialog = dialog;
	}

	public PopupButtonListener(PopupDialog dialog) {
		this.kind = 1;
		this.dialog = dialog;
		this.extra = null;
	}

	@Override
	public final void onClick(View v) {
		switch (kind) {
			case 0: {
				ProfileA activity = (ProfileA) extra;
				dialog.dismiss();
				ImageSelector.getInstance().pickImage(activity, activity);
				return;
			}
			default: {
				// The one-argument constructor sets extra to null for kind 1, so this branch
				// reaches dismiss.
				DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) extra;
				if (listener != null) {
					listener.onClick(dialog, 0);
				} else {
					dialog.dismiss();
				}
				return;
			}
		}
	}
}
