/*
 * Handles clicks inside a profile picture popup by mode. Mode 0 closes the popup and opens the
 * image picker for the join screen. Other modes give the popup to the profile screen, which opens
 * the default image selector.
 */
package com.drareza.quickcam.activity;

import android.view.View;

import com.drareza.quickcam.fileselector.ImageSelector;
import com.drareza.quickcam.view.PopupDialog;

public final class PopupClickListener implements View.OnClickListener {

	public final int mode;
	public final PopupDialog dialogRef;
	public final PermissionA target;

	public PopupClickListener(PermissionA target, PopupDialog dialogRef, int mode) {
		this.mode = mode;
		this.target = target;
		this.dialogRef = dialogRef;
	}

	@Override
	public final void onClick(View v) {
		switch (mode) {
		case 0: {
			JoinA join = (JoinA) target;
			// The popup is closed before the picker opens, so it is not left behind when the user
			// returns.
			dialogRef.dismiss();
			// The join screen is passed twice, as the host and as the receiver of the picked
			// image.
			ImageSelector.getInstance().pickImage(join, join);
			return;
		}
		default:
			((ProfileA) target).openDefaultImageSelector(dialogRef);
		}
	}
}
