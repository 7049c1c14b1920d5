package com.drareza.quickcam;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's SMS Retriever (a Google Play services service that the host does not run): it
 * starts listening at once; the SMS itself is then typed or delivered by the test.
 */
@Implements(className = "com.google.android.gms.internal.auth-api-phone.zzab", isInAndroidSdk = false)
public class ShadowSmsRetrieverClient
{
	@Implementation
	protected Task<Void> startSmsRetriever()
	{
		return Tasks.forResult(null);
	}
}
