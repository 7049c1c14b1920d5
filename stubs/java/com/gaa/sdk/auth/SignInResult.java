// Stand-in for the ONE store sign-in SDK (com.gaa.sdk.auth, not served by the registry): only the members the app calls.
package com.gaa.sdk.auth;

public final class SignInResult
{
    private final int code;

    SignInResult(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

    public boolean isSuccessful()
    {
        return code == 0;
    }
}
