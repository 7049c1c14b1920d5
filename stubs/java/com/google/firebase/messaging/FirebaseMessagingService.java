package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's messaging service: with no Google servers here, messages reach it only
 * through a direct call of onMessageReceived, and a token through onNewToken.
 */
public class FirebaseMessagingService extends Service
{
	public void onNewToken(String token)
	{
	}

	public void onMessageReceived(RemoteMessage message)
	{
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
