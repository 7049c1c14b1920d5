/*
 * Routes a view click to one of three screen actions picked by the kind fixed at construction,
 * casting the shared target to the activity that kind expects: kind 0 forwards to InputNumberA,
 * kind 1 opens a secede confirmation on MemberA, and any other kind ticks every term box on
 * TermsA2.
 */
package com.drareza.quickcam.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.drareza.quickcam.R;
import com.drareza.quickcam.view.PopupDialog;

public final class BaseClickAction implements View.OnClickListener {

	public final int kind;
	public final BaseA target;

	public BaseClickAction(BaseA target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		switch (kind) {
			case 0:
				InputNumberA.onRequestClick((InputNumberA) target);
				return;
			case 1: {
				MemberA activity = (MemberA) target;
				PopupDialog dialog = new PopupDialog(activity);
				dialog.setTitleText(R.color.theme, dialog.getContext().getResources().getString(R.string.secede));
				dialog.setMessageRes(R.string.warn_secede);
				// Confirming hands off to a MultiClickListener of kind 1 on the same activity; the
				// cancel button gets no listener.
				dialog.setPositiveButton(R.string.ok, new MultiClickListener(activity, 1));
				dialog.setNegativeButton(R.string.cancel, null);
				dialog.show();
				return;
			}
			default: {
				TermsA2 activity = (TermsA2) target;
				// check every term box
				ViewGroup group = (ViewGroup) activity.findViewById(R.id.layout);
				// Walks the children from last to first; each child must contain a CheckBox with
				// id cb, or findViewById returns null and setChecked throws.
				for (int i = group.getChildCount() - 1; i >= 0; i--) {
					((CheckBox) group.getChildAt(i).findViewById(R.id.cb)).setChecked(true);
				}
				// Runs only after every box has been set, passing 1.
				activity.updateButtonColor(1);
				return;
			}
		}
	}
}
