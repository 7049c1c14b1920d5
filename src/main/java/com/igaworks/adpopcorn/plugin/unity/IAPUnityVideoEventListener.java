package com.igaworks.adpopcorn.plugin.unity;

/** Video ad events passed on to the Unity script. */
public interface IAPUnityVideoEventListener {
    void OnLoadVideoAdSuccess();

    void OnLoadVideoAdFailure(int errorCode, String errorMessage);

    void OnShowVideoAdSuccess();

    void OnShowVideoAdFailure(int errorCode, String errorMessage);

    void OnVideoAdClose();
}
