/*
 * Routes a view click by the mode fixed at construction: 0 refreshes the target screen, and any
 * other value submits its entered number.
 */
package com.drareza.quickcam.activity;

import android.view.View;

public final class BaseClickListener implements View.OnClickListener {

	public final int mode;
	public final BaseA target;
	public BaseClickListener(BaseA target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		switch (mode) {
		case 0:
			target.onRefresh();
			return;
		default:
			// Any non-zero mode casts the target to InputNumberA.
			InputNumberA.submitNumber((InputNumberA) target);
		}
	}
}
