package com.drareza.quickcam.activity;

import android.content.DialogInterface;
import android.view.View;

import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.video.VideoChattingBaseFragment;
import com.drareza.quickcam.view.TalkPopupDialog;
import com.drareza.quickcam.view.UserPopupDialog;

/**
 * Each mode casts target to a different type, so the constructor's mode must match the object
 * passed in or onClick throws ClassCastException.
 */
public final class MultiClickListener implements DialogInterface.OnClickListener {

	public final int mode;
	public final View.OnCreateContextMenuListener target;

	public MultiClickListener(View.OnCreateContextMenuListener target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (mode) {
		case 0:
			dialog.dismiss();
			((JoinA) target).updateGenderText();
			return;
		// Progress is shown before the withdraw request; the response listener created with mode 2
		// handles the result.
		case 1: {
			MemberA member = (MemberA) target;
			dialog.dismiss();
			Utils.showProgress(member);
			ApiManager.getInstance().removeUser(new ActivityResponseListener(member, 2));
			return;
		}
		case 2:
			dialog.dismiss();
			((VideoChatA) target).onOverlayClosed();
			return;
		case 3:
			dialog.dismiss();
			((VideoChattingBaseFragment) target).leaveChat();
			return;
		case 4:
			// The dialog stays open here, and which is passed straight on as the chosen position.
			TalkPopupDialog.setTopicSelectedPosition((TalkPopupDialog) target, which);
			return;
		// Any mode above 4 lands here and needs a UserPopupDialog target.
		default:
			Utils.startPaymentActivity(((UserPopupDialog) target).getContext());
			dialog.dismiss();
		}
	}
}
