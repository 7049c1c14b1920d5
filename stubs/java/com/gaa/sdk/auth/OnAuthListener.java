// Stand-in for the ONE store sign-in SDK (com.gaa.sdk.auth, not served by the registry): only the members the app calls.
package com.gaa.sdk.auth;

public interface OnAuthListener
{
    void onResponse(SignInResult signInResult);
}
