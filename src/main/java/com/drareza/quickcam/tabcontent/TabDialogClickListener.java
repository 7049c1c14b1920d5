/*
 * Handles a dialog button click for a tab, according to the mode given at construction. Mode 0
 * treats the tab as TcMore, opens the stored appUpdateUrl with a view intent and dismisses the
 * dialog. Any other mode treats it as TcTalk and records the chosen gender. The tab's runtime type
 * must match the mode.
 */
package com.drareza.quickcam.tabcontent;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.drareza.quickcam.util.SharedPref;

public final class TabDialogClickListener implements DialogInterface.OnClickListener {
	private final int mode;
	private final Tc tab;

	public TabDialogClickListener(Tc tab, int mode) {
		super();
		this.mode = mode;
		this.tab = tab;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (mode) {
			case 0: {
				TcMore more = (TcMore) tab;
				String url = SharedPref.getInstance().getString(more.getContext(), "appUpdateUrl", null);
				more.getContext().startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
				dialog.dismiss();
			}
				break;

			default: {
				TcTalk.onGenderSelected((TcTalk) tab, dialog);
			}
				break;

		}
	}
}
