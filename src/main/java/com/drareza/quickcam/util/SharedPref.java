/*
 * Wraps one private SharedPreferences file behind a shared instance, with typed get and put
 * helpers that each fetch the preferences through getPreferences. Writes use commit, so they reach
 * storage before returning.
 */
package com.drareza.quickcam.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPref 
{
	private final String PREF_NAME = "com.gaoncnce.PICKMECAM";

	private SharedPreferences mSharedPreferences;

	private static final SharedPref INSTANCE = new SharedPref();
	
	public SharedPref()
	{
	}

	public static final SharedPref getInstance() 
	{
		return INSTANCE;
	}

	public final boolean putBoolean(Context context, String key, boolean value)
	{
		SharedPreferences preferences = getPreferences(context);

		Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		// Returns whether the write succeeded, while putString below discards that result.
		return editor.commit();
	}

	public final boolean getBoolean(Context context, String key,
			boolean defaultValue) 
	{
		SharedPreferences preferences = getPreferences(context);
		return preferences.getBoolean(key, defaultValue);
	}

	public final void putString(Context context, String key, String value)
	{
		SharedPreferences preferences = getPreferences(context);

		Editor editor = preferences.edit();
		editor.putString(key, value).commit();
	}

	public final String getString(Context context, String key,
			String defaultValue)
	{
		SharedPreferences preferences = getPreferences(context);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * The preferences object is cached on first use, so a Context passed to later calls is not
	 * used to fetch it again.
	 */
	public final SharedPreferences getPreferences(Context context)
	{
		if (mSharedPreferences == null) 
		{
			mSharedPreferences = context.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);
		}
		return mSharedPreferences;
	}

}
