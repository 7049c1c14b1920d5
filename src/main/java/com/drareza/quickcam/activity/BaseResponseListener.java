/*
 * Dispatches API JSON responses by the mode fixed at construction, casting the target to the
 * screen that expects them. Mode 0 refreshes the signed-in user after connectivity returns. Mode 1
 * forwards a friend registration result, mode 2 shows an event dialog, and the default forwards a
 * note read result. Modes other than 0 leave parsing and error handling to the receiving screen.
 */
package com.drareza.quickcam.activity;

import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.OnResponseListener;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.EventDialog;

import org.json.JSONObject;

public final class BaseResponseListener implements OnResponseListener {

	public final int mode;
	public final BaseA target;

	public BaseResponseListener(BaseA target, int mode) {
		this.target = target;
		this.mode = mode;
	}

	@Override
	public final void onResponse(JSONObject response, int requestCode) {
		switch (mode) {
		case 0: {
			ConnectivityA connectivity = (ConnectivityA) target;
			// The progress indicator is dismissed first, so it closes on success, on a server
			// refusal and on a parse failure.
			Utils.dismissProgress();
			try {
				if (response.getInt("result") == 1) {
					// On success the parsed user replaces the application-wide user info, then a
					// local broadcast announces the change, and the screen is told that the
					// network is back.
					UserInfo info = new UserInfo(response.getJSONObject("user"));
					((BaseApplication) connectivity.getApplication()).setMyUserInfo(info);
					// The broadcast is sent after setMyUserInfo, so a receiver that reads the
					// stored info gets the new value.
					LocalBroadcastManager.getInstance(connectivity)
							.sendBroadcast(new Intent("ACTION.RESOURCE.CHANGED"));
					connectivity.onNetworkRestored();
				} else {
					// A non-1 result and a parse failure both show the same network busy toast.
					Toast.makeText(connectivity, R.string.err_network_busy, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(connectivity, R.string.err_network_busy, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			return;
		}
		case 1:
			ImageViewerA.handleFriendRegisterResult((ImageViewerA) target, response);
			return;
		case 2:
			// Only responses to request code 1 open the dialog. Other codes, and a response
			// without a list array, do nothing.
			if (requestCode == 1) {
				try {
					new EventDialog((MainA) target, response.getJSONArray("list"));
				} catch (Exception e) {
				}
			}
			return;
		default:
			NoteA.handleReadResult((NoteA) target, response);
		}
	}
}
