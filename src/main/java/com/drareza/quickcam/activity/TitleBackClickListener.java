package com.drareza.quickcam.activity;

import android.view.View;

/**
 * The title bar's back button: closes the screen.
 */
public final class TitleBackClickListener implements View.OnClickListener
{
	public final BaseA activity;
	public final int kind;

	public TitleBackClickListener(BaseA activity, int kind)
	{
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public final void onClick(View v)
	{
		activity.finish();
	}
}
