package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for a received push message: its data payload.
 */
public final class RemoteMessage
{
	private final Map<String, String> mData;

	public RemoteMessage(Map<String, String> data)
	{
		mData = data;
	}

	public Map<String, String> getData()
	{
		return mData;
	}

	/** The sender id; a message made here has none. */
	public String getFrom()
	{
		return null;
	}

	/** Delivery priority: 0 unknown, 1 high, 2 normal. */
	public int getPriority()
	{
		return 0;
	}

	public int getOriginalPriority()
	{
		return 0;
	}
}
