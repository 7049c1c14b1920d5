/*
 * Holds the flag, UsageHistoryAd and index given at construction. When the response arrives, it
 * passes them with the JSON to UsageHistoryA.onCashHistoryLoaded; the response type is not used.
 */
package com.drareza.quickcam.activity;

import com.drareza.quickcam.ad.UsageHistoryAd;
import com.drareza.quickcam.network.OnResponseListener;

import org.json.JSONObject;

public final class UsageHistoryResponseListener implements OnResponseListener {

	public final UsageHistoryA activity;
	public final boolean flag;
	public final UsageHistoryAd adData;
	public final int index;

	public UsageHistoryResponseListener(UsageHistoryA activity, boolean flag, UsageHistoryAd adData, int index) {
		this.activity = activity;
		this.flag = flag;
		this.adData = adData;
		this.index = index;
	}

	@Override
	public final void onResponse(JSONObject json, int type) {
		UsageHistoryA.onCashHistoryLoaded(activity, flag, adData, index, json);
	}
}
