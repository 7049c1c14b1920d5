/*
 * Passes a note-list response, with the reload flag captured at construction, to
 * TcMy.handleNoteListResult. The response code is not passed on.
 */
package com.drareza.quickcam.tabcontent;

import com.drareza.quickcam.network.OnResponseListener;

import org.json.JSONObject;

public final class MyResponseListener implements OnResponseListener {

	private final boolean reload;
	private final TcMy my;

	@Override
	public void onResponse(JSONObject arg0, int arg1) {
		TcMy.handleNoteListResult(my, reload, arg0);
	}

	public MyResponseListener(TcMy my, boolean reload) {
		super();
		this.my = my;
		this.reload = reload;
	}

}
