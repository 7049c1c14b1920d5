package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.common.APVideoError;

/** Events of loading video ads. */
public interface IAPLoadVideoAdEventListener {
    void OnLoadVideoAdSuccess();

    void OnLoadVideoAdFailure(APVideoError error);
}
