// Stand-in for the ONE store in-app purchase SDK (com.gaa.sdk.iap, not served by the registry): only the members the app calls.
package com.gaa.sdk.iap;

public interface IapResultListener
{
    void onResponse(IapResult iapResult);
}
