/*
 * Drives two steps of sign-up with a single type. As the JSON listener it takes the server's image
 * list, stores a random image as the new user's profile picture, and starts a GAID lookup. A fresh
 * instance carrying the same user info is the GAID callback, and it hands the identifier to JoinA
 * to send the join request.
 */
package com.drareza.quickcam.activity;

import com.drareza.quickcam.R;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.was.JsonAsync;
import com.drareza.quickcam.util.GAIDTask;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JoinResponseListener implements JsonAsync.JsonAsyncListener, GAIDTask.OnResultListener {

	public final UserInfo info;
	public final JoinA join;

	public JoinResponseListener(JoinA join, UserInfo info) {
		this.join = join;
		this.info = info;
	}

	@Override
	public final void onResult(String gaid) {
		// Called once the GAID task finishes, after onJsonResult has set the profile image on
		// info.
		JoinA.requestJoin(join, info, gaid);
	}

	@Override
	public final void onJsonResult(JSONObject json, int result) {
		JoinA join = this.join;
		UserInfo info = this.info;

		try {
			if (json.getInt("result") == 1) {
				JSONArray imageUrls = json.getJSONArray("img");
				// Picks one returned image at random; an empty img array makes nextInt throw,
				// and the catch below shows the login error.
				info.profileImage = imageUrls.getString(new Random().nextInt(imageUrls.length()));

				// The new listener shares the same info object, so the chosen image travels with
				// the join request.
				new GAIDTask(join, new JoinResponseListener(join, info));
			} else {
				ApiManager.showErrorDialog(join, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A null json makes getInt throw, which shows the network busy text; any other failure
			// shows the login error text.
			join.showLoginError(join.getString(json == null ? R.string.err_network_busy : R.string.err_login_message));
		}
	}
}
