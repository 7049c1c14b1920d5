/*
 * Listens for a server response and, when the result equals 1, asks ApiManager to cancel the
 * live-chat request for the stored lbKey and userKey. It stops TaskService in every case.
 */
package com.drareza.quickcam;

import android.content.Context;
import android.content.Intent;

import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.OnResponseListener;

import org.json.JSONObject;

public final class TaskStopCallback implements OnResponseListener
{
	public final int lbKey;
	public final int userKey;
	public final Context context;

	public TaskStopCallback(Context context, int lbKey, int userKey)
	{
		this.lbKey = lbKey;
		this.userKey = userKey;
		this.context = context;
	}

	@Override
	public void onResponse(JSONObject response, int trId)
	{
		String receiveCall = NotificationReceiver.RECEIVE_CALL;

		try
		{
			if(response.getInt("result") == 1)
			{
				ApiManager.getInstance().cancelLiveChatRequest(lbKey, userKey);
			}
		}
		catch(Exception ignore)
		{
		}

		// This runs even when the response lacks "result" or the cancel call throws, so the
		// service always stops.
		context.stopService(new Intent(context, TaskService.class));
	}
}
