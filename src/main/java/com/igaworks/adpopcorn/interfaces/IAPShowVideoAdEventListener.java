package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.common.APVideoError;

/** Events of showing a loaded video ad. */
public interface IAPShowVideoAdEventListener {
    void OnShowVideoAdSuccess();

    void OnShowVideoAdFailure(APVideoError error);

    void OnVideoAdClose();
}
