/*
 * Handles a dialog click by kind, pairing a listener-typed target with an extra object that
 * carries the data the action needs: a tagged view, a permission list, a grid view, or the friend,
 * note or talk record to act on. Kinds 0 and 1 dismiss the dialog themselves, and the other kinds
 * pass the dialog to a method of the target's class.
 */
package com.drareza.quickcam.activity;

import android.content.DialogInterface;
import android.view.View;

import com.drareza.quickcam.ad.FriendAd;
import com.drareza.quickcam.ad.NoteListAd;
import com.drareza.quickcam.ad.TalkListAd;
import com.drareza.quickcam.info.FriendInfo;
import com.drareza.quickcam.info.NoteInfo;
import com.drareza.quickcam.info.TalkInfo;
import com.drareza.quickcam.view.GridDataView;

public final class DialogSelectAction implements DialogInterface.OnClickListener {
	public final int kind;
	public final View.OnClickListener target;
	public final Object extra;

	public DialogSelectAction(View.OnClickListener target, Object extra, int kind) {
		this.kind = kind;
		this.target = target;
		this.extra = extra;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
			case 0: {
				InquiryA activity = (InquiryA) target;
				View view = (View) extra;
				// the view's tag holds the chosen index, starting at 0
				activity.setInquiryType(((Integer) view.getTag()).intValue() + 1);
				dialog.dismiss();
				return;
			}
			case 1: {
				// ProfileA is used through its PermissionA type, requesting the permissions in
				// extra with request code 0.
				PermissionA activity = (ProfileA) target;
				String[] permissions = (String[]) extra;
				dialog.dismiss();
				activity.requestAppPermissions(0, permissions);
				return;
			}
			case 2:
				((ProfileA) target).onAreaSelected((GridDataView) extra, dialog);
				return;
			case 3:
				FriendAd.restoreFriend((FriendAd) target, (FriendInfo) extra, dialog);
				return;
			case 4:
				NoteListAd.requestDelete((NoteListAd) target, (NoteInfo) extra, dialog);
				return;
			default:
				TalkListAd.onDeleteConfirmed((TalkListAd) target, (TalkInfo) extra, dialog);
				return;
		}
	}
}
