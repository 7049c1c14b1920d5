/*
 * Passes a live-tab list response, the reload flag captured at construction and the response code
 * on to TcLive.handleListResponse.
 */
package com.drareza.quickcam.tabcontent;

import com.drareza.quickcam.network.OnResponseListener;

import org.json.JSONObject;

public final class LiveResponseListener implements OnResponseListener {

	private final boolean reload;
	private final TcLive live;

	public LiveResponseListener(TcLive live, boolean reload) {
		super();
		this.live = live;
		this.reload = reload;
	}

	@Override
	public void onResponse(JSONObject arg0, int arg1) {
		TcLive.handleListResponse(live, reload, arg1, arg0);
	}
}
