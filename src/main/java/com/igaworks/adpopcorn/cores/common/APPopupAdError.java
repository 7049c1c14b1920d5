package com.igaworks.adpopcorn.cores.common;

/** An error code and message reported to the app's listener. */
public class APPopupAdError {
    private final int errorCode;
    private final String errorMessage;

    public APPopupAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
