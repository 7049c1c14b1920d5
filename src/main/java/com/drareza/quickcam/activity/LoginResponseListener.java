/*
 * Handles the login server's answer. An HTTP status of 200 with result 1 starts a GAID lookup that
 * continues the login. Result -1 sends the id to the terms screen and closes login, and any other
 * result shows the server's error dialog. A non-200 status or a parse failure shows a login error
 * on the screen.
 */
package com.drareza.quickcam.activity;

import android.content.Intent;

import com.drareza.quickcam.R;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.was.JsonAsync;
import com.drareza.quickcam.util.GAIDTask;
import com.drareza.quickcam.util.Utils;

import java.util.Objects;

import listener.LoginGaidListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResponseListener implements JsonAsync.JsonAsyncListener {

	public final LoginA login;
	public final String id;

	public LoginResponseListener(LoginA login, String id) {
		this.login = login;
		this.id = id;
	}

	@Override
	public final void onJsonResult(JSONObject json, int result) {
		LoginA login = this.login;
		Objects.toString(json);
		// The progress indicator closes before any branch, so every outcome leaves it hidden.
		Utils.dismissProgress();

		// For any status other than 200 the JSON is never read, so a null json is not touched.
		if (result == 200) {
			try {
				switch (json.getInt("result")) {
				case 1:
					new GAIDTask(login, new LoginGaidListener(login, id));
					break;
				case -1:
					// The id goes along as the data extra so the terms screen can carry on with
					// the same account.
					login.startActivity(new Intent(login, TermsA2.class).putExtra("data", id));
					login.finish();
					break;
				default:
					ApiManager.showErrorDialog(login, json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				login.showLoginError(login.getString(R.string.err_login_message));
			}
		} else {
			login.showLoginError(login.getString(R.string.err_network_busy));
		}
	}
}
