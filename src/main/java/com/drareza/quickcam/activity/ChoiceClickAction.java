/*
 * Handles a dialog choice by kind: it stores the picked index on a view, forwards it to JoinA or
 * UsageHistoryA, dismisses MainA's popup, or closes both the dialog and PermissionNoticeA. The
 * which argument is read only by kind 0, kind 1 and the default branch.
 */
package com.drareza.quickcam.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

public final class ChoiceClickAction implements DialogInterface.OnClickListener {

	public final int kind;
	public final KeyEvent.Callback target;

	public ChoiceClickAction(KeyEvent.Callback target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
			case 0: {
				// remember the chosen item on the view
				View view = (View) target;
				view.setTag(Integer.valueOf(which));
				return;
			}
			case 1:
				JoinA.setGenderPosition((JoinA) target, which);
				return;
			case 2: {
				MainA activity = (MainA) target;
				activity.dismissPopupDialog();
				return;
			}
			case 3: {
				Activity activity = (PermissionNoticeA) target;
				dialog.dismiss();
				activity.finish();
				return;
			}
			default:
				UsageHistoryA.setPosition((UsageHistoryA) target, which);
				return;
		}
	}
}
