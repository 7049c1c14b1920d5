/*
 * Passes an API response on to a static handler chosen by mode. The extra object gives context for
 * each mode: the sent message text for a video chat, or the recipient user for a note sent from
 * the user popup.
 */
package com.drareza.quickcam.activity;

import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.OnResponseListener;
import com.drareza.quickcam.view.UserPopupDialog;

import org.json.JSONObject;

public final class MultiResponseListener implements OnResponseListener {

	public final int mode;
	public final Object target, extra;

	public MultiResponseListener(int mode, Object target, Object extra) {
		this.mode = mode;
		this.target = target;
		this.extra = extra;
	}

	@Override
	public final void onResponse(JSONObject response, int requestCode) {
		switch (mode) {
		case 0:
			// Mode 0 expects target to be a VideoChatA and extra to be a String.
			VideoChatA.onMessageSent((VideoChatA) target, (String) extra, response);
			return;
		default:
			UserPopupDialog.onSendNoteResult((UserPopupDialog) target, (UserInfo) extra, response);
		}
	}
}
