package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.common.APPopupAdError;

/** Events of loading and showing popup ads. */
public interface IAPPopupAdEventListener {
    void OnLoadPopupAdSuccess();

    void OnLoadPopupAdFailure(APPopupAdError error);

    void OnShowPopupAdSuccess();

    void OnShowPopupAdFailure(APPopupAdError error);

    void OnPopupAdClose();
}
