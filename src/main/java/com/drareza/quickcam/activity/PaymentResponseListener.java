/*
 * Handles responses to purchase and exchange requests, with the mode choosing how first and second
 * are read. Modes 0 and 1 treat them as two strings and hand them on to the payment screens. Other
 * modes treat them as the user info and the dialog that started an exchange, update the balances
 * in place, and close that dialog.
 */
package com.drareza.quickcam.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drareza.quickcam.R;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.OnResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentResponseListener implements OnResponseListener {

	public final int mode;
	public final Object first, second;
	public final BaseA target;

	public PaymentResponseListener(BaseA target, Object first, Object second, int mode) {
		this.mode = mode;
		this.target = target;
		this.first = first;
		this.second = second;
	}

	@Override
	public final void onResponse(JSONObject response, int requestCode) {
		switch (mode) {
		case 0:
			EventPaymentActivity.handlePurchaseResponse((EventPaymentActivity) target, (String) first,
					(String) second, response);
			return;
		case 1:
			PaymentA.handlePurchaseResult((PaymentA) target, (String) first, (String) second, response);
			return;
		default: {
			// Here first must be a UserInfo and second the dialog to close; other types fail the
			// cast.
			UsageHistoryA history = (UsageHistoryA) target;
			UserInfo info = (UserInfo) first;
			DialogInterface dialog = (DialogInterface) second;
			try {
				if (response.getInt("result") == 1) {
					// The stored object is changed in place from the ruby and m fields, so every
					// holder of this UserInfo sees the new balances.
					info.point = response.getInt("ruby");
					info.cash = response.getInt("m");
					// The broadcast comes after both fields are set, so receivers read the updated
					// point and cash values.
					LocalBroadcastManager.getInstance(history)
							.sendBroadcast(new Intent("ACTION.RESOURCE.CHANGED"));
					Toast.makeText(history, R.string.exchange_success, Toast.LENGTH_SHORT).show();
					// The usage list is reloaded so that it shows the exchange just made.
					history.loadCashUseList(true);
				} else {
					// The server's error_msg text is shown as is.
					Toast.makeText(history, response.getString("error_msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached after success, a refusal or a JSONException alike, so the dialog always
			// closes on those paths.
			dialog.dismiss();
		}
		}
	}
}
