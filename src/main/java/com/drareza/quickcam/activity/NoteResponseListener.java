/*
 * Keeps a position next to the NoteA so that NoteA.handleFriendResult receives it together with
 * the response JSON; the type argument is not passed on.
 */
package com.drareza.quickcam.activity;

import com.drareza.quickcam.network.OnResponseListener;

import org.json.JSONObject;

public final class NoteResponseListener implements OnResponseListener {
	public final NoteA activity;
	public final int position;

	public NoteResponseListener(NoteA activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onResponse(JSONObject json, int type) {
		NoteA.handleFriendResult(activity, position, json);
	}
}
