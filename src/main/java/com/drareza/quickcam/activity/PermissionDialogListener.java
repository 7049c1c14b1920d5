/*
 * Closes the dialog and then requests the stored permissions with request code 0, on IntroA for
 * kind 0 and on VideoChatA for any other kind.
 */
package com.drareza.quickcam.activity;

import android.content.DialogInterface;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {

	public final int kind;
	public final PermissionA activity;
	public final String[] permissions;

	public PermissionDialogListener(PermissionA activity, String[] permissions, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.permissions = permissions;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
			case 0: {
				// The cast only checks the activity's type, since both branches make the same
				// PermissionA call.
				PermissionA intro = (IntroA) activity;
				dialog.dismiss();
				intro.requestAppPermissions(0, permissions);
				return;
			}
			default: {
				PermissionA videoChat = (VideoChatA) activity;
				dialog.dismiss();
				videoChat.requestAppPermissions(0, permissions);
				return;
			}
		}
	}
}
