/*
 * Single-method callback that receives a JSONObject response with an int request code.
 */
package com.drareza.quickcam.network;

import org.json.JSONObject;

public interface OnResponseListener
{
	void onResponse(JSONObject response, int requestCode);
}
