package com.igaworks.adpopcorn.nativead;

/**
 * Error handed to ApNativeRewardEventListener.onNativeAdLoadFailed: the code and message that
 * ApNativeReward reports (5000 timeout, 1000 no campaign, 9999 unknown, or the server's own).
 */
public class ApNativeRewardError {
    private int errorCode;
    private String errorMessage;

    public ApNativeRewardError(int errorCode, String errorMessage) {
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
