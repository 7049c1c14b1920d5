package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics (not served by the registry): logged events are kept in memory
 * in order, nothing is sent anywhere.
 */
public final class FirebaseAnalytics
{
	public static final class Event
	{
		public static final String PURCHASE = "purchase";
	}

	public static final class Param
	{
		public static final String ITEM_ID = "item_id";
		public static final String ITEM_NAME = "item_name";
		public static final String TRANSACTION_ID = "transaction_id";
		public static final String CURRENCY = "currency";
		public static final String TAX = "tax";
		public static final String VALUE = "value";
		public static final String ITEMS = "items";
	}

	private static FirebaseAnalytics sInstance;

	private final List<String> mEventNames = new ArrayList<>();
	private final List<Bundle> mEventParams = new ArrayList<>();

	public static synchronized FirebaseAnalytics getInstance(Context context)
	{
		if (sInstance == null)
		{
			sInstance = new FirebaseAnalytics();
		}
		return sInstance;
	}

	public synchronized void logEvent(String name, Bundle params)
	{
		mEventNames.add(name);
		mEventParams.add(params);
	}

	public synchronized List<String> getLoggedEventNames()
	{
		return new ArrayList<>(mEventNames);
	}

	public synchronized List<Bundle> getLoggedEventParams()
	{
		return new ArrayList<>(mEventParams);
	}
}
