/*
 * Relays the JSON answer to a default image request back to the selector screen. It carries the
 * grid adapter and item position captured when the request was made, so the static handler knows
 * which cell the answer belongs to.
 */
package com.drareza.quickcam.activity;

import com.drareza.quickcam.network.was.JsonAsync;

import org.json.JSONObject;

public final class DefaultImageResponseListener implements JsonAsync.JsonAsyncListener {

	public final int position;
	public final DefaultImageSelectA.GridAdapter adapter;
	public final DefaultImageSelectA selector;

	public DefaultImageResponseListener(DefaultImageSelectA selector, DefaultImageSelectA.GridAdapter adapter, int position) {
		this.selector = selector;
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onJsonResult(JSONObject json, int result) {
		// The integer result code is not passed on.
		DefaultImageSelectA.handleDefaultImagesResponse(selector, adapter, position, json);
	}
}
