/*
 * Handles clicks for a gift dialog: the sub layout opens the payment screen, the three gift
 * layouts act as a single choice held in mSelectedGiftItem, and cancel dismisses the dialog.
 */
package com.drareza.quickcam.view;

import android.app.Dialog;
import android.view.View;

import com.drareza.quickcam.R;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.util.Utils;

public class GiftDialog extends Dialog implements View.OnClickListener
{
	private UserInfo mUserInfo;
	private View mSelectedGiftItem;
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layout_sub:
			Utils.startPaymentActivity(getContext());
			break;
			
		case R.id.layout1:
		case R.id.layout2:
		case R.id.layout3:
			// Clicking the item that is already selected changes nothing.
			if (mSelectedGiftItem != v)
			{
				if (mSelectedGiftItem != null)
					mSelectedGiftItem.setSelected(false);
				
				mSelectedGiftItem = v;
				v.setSelected(true);
			}
			
			break;
			
		case R.id.tv_cancel:
			dismiss();
			break;
		}
	}
	
	protected GiftDialog()
	{
		super(null);
	}
}
