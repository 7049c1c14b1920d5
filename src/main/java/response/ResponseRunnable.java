package response;

import com.drareza.quickcam.network.OnResponseListener;

import org.json.JSONObject;

/**
 * Hands one WebSocket reply to its listener; ApiManager posts it on the main thread.
 */
public final class ResponseRunnable implements Runnable
{
	private final OnResponseListener mListener;
	private final int mResultCode;
	private final JSONObject mParam;

	public ResponseRunnable(OnResponseListener listener, int resultCode, JSONObject param)
	{
		mListener = listener;
		mResultCode = resultCode;
		mParam = param;
	}

	@Override
	public final void run()
	{
		mListener.onResponse(mParam, mResultCode);
	}
}
