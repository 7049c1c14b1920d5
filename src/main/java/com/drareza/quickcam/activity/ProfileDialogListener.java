/*
 * Handles a choice for ProfileA: kind 0 stores the picked index as the age position, and any other
 * kind passes the dialog to onGenderSelected and ignores which.
 */
package com.drareza.quickcam.activity;

import android.content.DialogInterface;

public final class ProfileDialogListener implements DialogInterface.OnClickListener {
	public final int kind;
	public final ProfileA target;

	public ProfileDialogListener(ProfileA target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
			case 0:
				target.setAgePosition(which);
				return;
			default:
				target.onGenderSelected(dialog);
				return;
		}
	}
}
