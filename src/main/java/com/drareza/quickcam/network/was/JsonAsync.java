package com.drareza.quickcam.network.was;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One HTTP call to a web.*.ws endpoint: the params collected here are posted as a JSON body through
 * JsonConnection, and the JSON answer (or null) with the HTTP status reaches the listener on the main
 * thread.
 */
public class JsonAsync
{
	public interface JsonAsyncListener
	{
		void onJsonResult(JSONObject response, int httpStatus);
	}

	private final JSONObject mParams = new JSONObject();

	public final void put(String key, String value)
	{
		try
		{
			mParams.put(key, value);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public final void putInt(int value, String key)
	{
		try
		{
			mParams.put(key, value);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public final JSONObject getParams()
	{
		return mParams;
	}

	public final void request(final String url, final JsonAsyncListener listener)
	{
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			JSONObject response = null;
			int status = 0;
			JsonConnection conn = new JsonConnection();
			try
			{
				conn.openConnection(url, null);
				conn.setPostObject(mParams);
				conn.sendPostData();
				status = conn.mRespCode;
				conn.readResponse(() -> { });
				response = new JSONObject(conn.mRespJson);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					conn.closeStreams();
				}
				catch (Exception ignored)
				{
				}
			}

			final JSONObject result = response;
			final int httpStatus = status;
			if (listener != null)
			{
				handler.post(() -> listener.onJsonResult(result, httpStatus));
			}
		}).start();
	}
}
