/*
 * Passes an API response on to a static handler chosen by mode. In mode 0, extra is the user info
 * that a video chat loaded. Otherwise it is the text that the talk popup was saving.
 */
package com.drareza.quickcam.activity;

import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.OnResponseListener;
import com.drareza.quickcam.view.TalkPopupDialog;

import org.json.JSONObject;

public final class TalkResponseListener implements OnResponseListener {

	public final int mode;
	public final Object target, extra;

	public TalkResponseListener(int mode, Object target, Object extra) {
		this.mode = mode;
		this.target = target;
		this.extra = extra;
	}

	@Override
	public final void onResponse(JSONObject response, int requestCode) {
		switch (mode) {
		case 0:
			// Mode 0 expects target to be a VideoChatA and extra to be a UserInfo.
			VideoChatA.onUserInfoLoaded((VideoChatA) target, (UserInfo) extra, response);
			return;
		default:
			TalkPopupDialog.onSaveResult((TalkPopupDialog) target, (String) extra, response);
		}
	}
}
