/*
 * Runs one of four confirm actions chosen by kind. The extra carries the data for each: an array
 * of inquiry ids to delete, a friend record, a talk record, or a grid view for an age choice.
 * Except in kind 0, the dialog is handed on to a static method of the target's class.
 */
package com.drareza.quickcam.activity;

import android.content.DialogInterface;
import android.view.View;

import com.drareza.quickcam.ad.FriendAd;
import com.drareza.quickcam.ad.TalkGridAd;
import com.drareza.quickcam.info.FriendInfo;
import com.drareza.quickcam.info.TalkInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.tabcontent.TcTalk;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.GridDataView;

public final class FriendDialogAction implements DialogInterface.OnClickListener {
	public final int kind;
	public final View.OnClickListener target;
	public final Object extra;

	public FriendDialogAction(View.OnClickListener target, Object extra, int kind) {
		this.kind = kind;
		this.target = target;
		this.extra = extra;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
			case 0: {
				InquiryA activity = (InquiryA) target;
				int[] ids = (int[]) extra;
				dialog.dismiss();
				Utils.showProgress(activity);
				// Sends one delete request per id, each with a new AccountResponseListener of kind
				// 1; an empty array sends none, but progress has already been shown.
				for (int id : ids) {
					ApiManager.getInstance().deleteSiteOneOnOne(id, new AccountResponseListener(activity, 1));
				}
				return;
			}
			case 1:
				FriendAd.deleteFriend((FriendAd) target, (FriendInfo) extra, dialog);
				return;
			case 2:
				TalkGridAd.onDeleteConfirmed((TalkGridAd) target, (TalkInfo) extra, dialog);
				return;
			default:
				TcTalk.onAgeSelected((TcTalk) target, (GridDataView) extra, dialog);
				return;
		}
	}
}
