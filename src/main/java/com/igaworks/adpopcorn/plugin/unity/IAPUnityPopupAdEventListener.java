package com.igaworks.adpopcorn.plugin.unity;

/** Popup ad events passed on to the Unity script. */
public interface IAPUnityPopupAdEventListener {
    void OnLoadPopupAdSuccess();

    void OnLoadPopupAdFailure(int errorCode, String errorMessage);

    void OnShowPopupAdSuccess();

    void OnShowPopupAdFailure(int errorCode, String errorMessage);

    void OnPopupAdClose();
}
