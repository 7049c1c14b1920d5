/*
 * Forwards every click on its view to InputNumberA.onConfirmClick for the activity given at
 * construction; the clicked view itself is not used.
 */
package com.drareza.quickcam.activity;

import android.view.View;

public final class InputNumberClickListener implements View.OnClickListener {
	public final InputNumberA activity;

	public InputNumberClickListener(InputNumberA activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		InputNumberA.onConfirmClick(activity);
	}
}
