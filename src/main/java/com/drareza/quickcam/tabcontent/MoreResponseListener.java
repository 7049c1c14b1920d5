/*
 * Passes a settings response to TcMore.saveSettings, along with the index and name array captured
 * at construction. The response code is dropped.
 */
package com.drareza.quickcam.tabcontent;

import com.drareza.quickcam.network.OnResponseListener;

import org.json.JSONObject;

public final class MoreResponseListener implements OnResponseListener {

	private final int index;
	private final String[] names;
	private final TcMore more;

	public MoreResponseListener(TcMore more, int index, String[] names) {
		super();
		this.more = more;
		this.index = index;
		this.names = names;
	}

	@Override
	public void onResponse(JSONObject arg0, int arg1) {
		TcMore.saveSettings(more, index, names, arg0);
	}

}
