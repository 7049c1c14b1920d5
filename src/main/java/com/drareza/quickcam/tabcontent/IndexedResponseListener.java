/*
 * Routes one JSON network response to one of two handlers, chosen by the mode given at
 * construction. Mode 0 casts the target to TcLive and handles an attendance reply. Any other mode
 * passes the response, the view and the target to UserPopupDialog.onFriendResult. The target is
 * cast only when the response arrives, so it must match the mode.
 */
package com.drareza.quickcam.tabcontent;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.drareza.quickcam.R;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.OnResponseListener;
import com.drareza.quickcam.util.SharedPref;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.UserPopupDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

public final class IndexedResponseListener implements OnResponseListener {
	private final int mode;
	private final Object target;
	private final View view;

	@Override
	public void onResponse(JSONObject arg0, int arg1) {
		switch (mode) {
			case 0: {
				TcLive live = (TcLive) target;
				Utils.dismissProgress();
				try {
					// A result of 1 is success, but the view is hidden, the toast shown and the
					// resource-changed broadcast sent only if storing the attendance flag also
					// succeeds. Any exception, such as a missing result key, is swallowed after
					// the progress dialog has already been dismissed.
					if (arg0.getInt("result") == 1) {
						if (SharedPref.getInstance().putBoolean(live.getContext(), "attendance", true)) {
							view.setVisibility(View.GONE);
							Toast.makeText(live.getContext(), Html.fromHtml(live.getContext().getString(R.string.attend_camplete, Utils.formatNumber(Define.CHECK_ATTEND_GIFT_POINT))), Toast.LENGTH_SHORT).show();
							LocalBroadcastManager.getInstance(live.getContext()).sendBroadcast(new Intent("ACTION.RESOURCE.CHANGED"));
						}
					} else {
						ApiManager.getInstance().showErrorDialog(live.getContext(), arg0);
					}
				} catch (Exception e) {
				}
			}
				break;

			default: {
				UserPopupDialog.onFriendResult((UserPopupDialog) target, view, arg0);
			}
				break;

		}
	}

	public IndexedResponseListener(int mode, View view, Object target) {
		this.mode = mode;
		this.target = target;
		this.view = view;
	}

}
