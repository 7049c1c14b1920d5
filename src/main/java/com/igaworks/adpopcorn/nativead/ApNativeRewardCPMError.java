/*
 * Holds an error code and message for the reward CPM native ad, and is what onNativeAdLoadFailed
 * of the CPM event listener receives. Public constants pair known codes with their messages, and
 * the setters can change both fields after construction.
 */
package com.igaworks.adpopcorn.nativead;

public class ApNativeRewardCPMError {
    /**
     * EXCEPTION has no paired message constant, unlike the other codes, so callers pass their own
     * text.
     */
    public static final int EXCEPTION = 200;
    public static final int SERVER_TIMEOUT = 5000;

    public static final String SERVER_TIMEOUT_MESSAGE = "Server Timeout";
    public static final int CAN_NOT_FIND_AVAILABLE_CAMPAIGN = 1000;
    public static final String CAN_NOT_FIND_AVAILABLE_CAMPAIGN_MESSAGE = "Can not find available campaign";

    public static final int RENDERING_EXCEPTION = 5020;
    public static final String RENDERING_EXCEPTION_MESSAGE = "Rendering exception";
    public static final int UNKNOWN_EXCEPTION = 9999;
    public static final String UNKNOWN_EXCEPTION_MESSAGE = "Unknown exception";

    private int errorCode;

    private String errorMessage;

    public ApNativeRewardCPMError(int errorCode, String errorMessage){
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
