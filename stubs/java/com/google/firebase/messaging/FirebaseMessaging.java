package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's token source (the real one needs Google's servers): the
 * device gets one random registration token for the life of the process.
 */
public final class FirebaseMessaging
{
	private static FirebaseMessaging sInstance;

	private final String mToken = UUID.randomUUID().toString().replace("-", "");

	public static synchronized FirebaseMessaging getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new FirebaseMessaging();
		}
		return sInstance;
	}

	public Task<String> getToken()
	{
		return Tasks.forResult(mToken);
	}
}
