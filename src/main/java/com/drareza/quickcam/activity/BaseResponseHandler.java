/*
 * Forwards an API JSON response to the screen that made the request, with the mode fixed at
 * construction choosing both the cast type and the handler. Modes 0, 1 and the default pass the
 * whole response to static handlers. Mode 2 handles a user lookup here: it closes the progress
 * indicator, then opens the returned user's profile when result is 1, or shows an error dialog
 * built from the response otherwise.
 */
package com.drareza.quickcam.activity;

import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.OnResponseListener;
import com.drareza.quickcam.util.Utils;

import org.json.JSONObject;

public final class BaseResponseHandler implements OnResponseListener {

	public final int mode;
	public final BaseA target;

	public BaseResponseHandler(BaseA target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onResponse(JSONObject response, int requestCode) {
		switch (mode) {
		case 0:
			EventPaymentActivity.loadPaymentList((EventPaymentActivity) target, response);
			return;
		case 1:
			InquiryA.onInquiryListLoaded((InquiryA) target, response);
			return;
		case 2: {
			NoteA note = (NoteA) target;
			// The progress indicator is dismissed before parsing, so it also closes when the JSON
			// is malformed.
			Utils.dismissProgress();
			try {
				if (response.getInt("result") == 1) {
					Utils.showUserProfile(note, new UserInfo(response.getJSONObject("user")));
				} else {
					ApiManager.showErrorDialog(note, response);
				}
			} catch (Exception e) {
				// A missing result or user key ends here; it is only logged, and nothing is shown
				// to the user.
				e.printStackTrace();
			}
			return;
		}
		default:
			PaymentA.handlePaymentList((PaymentA) target, response);
		}
	}
}
