/*
 * Handles clicks on the join and terms screens by mode. Mode 0 opens the default image picker for
 * a popup. Any other mode toggles a terms checkbox, then rescans every row of the layout and sets
 * the confirm button's color to enabled only when each required box is checked.
 */
package com.drareza.quickcam.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.drareza.quickcam.R;
import com.drareza.quickcam.view.PopupDialog;

public final class CheckBoxClickListener implements View.OnClickListener {

	public final int mode;
	public final BaseA target;
	public final KeyEvent.Callback view;
	public CheckBoxClickListener(BaseA target, KeyEvent.Callback view, int mode) {
		this.mode = mode;
		this.target = target;
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		switch (mode) {
			case 0:
				JoinA.openDefaultImageSelect((JoinA) target, (PopupDialog) view);
				return;
			default: {
				TermsA2 terms = (TermsA2) target;
				CheckBox button = (CheckBox) view;
				// The click may come from the whole row, so the box is toggled by hand before the
				// rescan.
				button.setChecked(!button.isChecked());
				ViewGroup group = (ViewGroup) terms.findViewById(R.id.layout);
				// 1 when no box tagged true is left unchecked
				int allChecked = 1;
				// Each row must hold a CheckBox with id cb whose tag is a Boolean; a null tag
				// makes the unboxing throw.
				for (int i = group.getChildCount() - 1; i >= 0; i--) {
					CheckBox box = (CheckBox) group.getChildAt(i).findViewById(R.id.cb);
					// Boxes tagged false are optional and never block. For example, with tags
					// true, false, true and checks yes, no, no, the third box ends the loop with
					// 0.
					if ((Boolean) box.getTag() && !box.isChecked()) {
						allChecked = 0;
						break;
					}
				}
				// Passes 1 or 0 as the button state.
				if (allChecked != 0) {
					terms.updateButtonColor(1);
				} else {
					terms.updateButtonColor(0);
				}
			}
		}
	}
}
