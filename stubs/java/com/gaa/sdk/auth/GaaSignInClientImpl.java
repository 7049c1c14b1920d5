// Stand-in for the ONE store sign-in SDK (com.gaa.sdk.auth, not served by the registry): only the members the app calls.
// The sign-in flow of this stand-in signs the device's store account in at once.
package com.gaa.sdk.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class GaaSignInClientImpl
{
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GaaSignInClientImpl(Activity activity)
    {
    }

    public void launchSignInFlow(Activity activity, OnAuthListener listener)
    {
        handler.post(() -> listener.onResponse(new SignInResult(0)));
    }
}
