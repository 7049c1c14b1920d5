/*
 * Carries an error code and message to the listener's failure callbacks, and defines the codes
 * this package reports itself. When the server rejects a load, its own ResultCode and ResultMsg
 * are passed instead, so a listener can receive codes that match none of these constants.
 */
package com.igaworks.adpopcorn.nativead.custom;

public class ApCustomRewardCPMError {

    public static final int SERVER_TIMEOUT = 5000;
    public static final String SERVER_TIMEOUT_MESSAGE = "Server Timeout";

    public static final int PARTICIPATION_FAILED = 6000;
    public static final String PARTICIPATION_FAILED_MESSAGE = "Participation failed";

    public static final int LANDING_FAILED = 6001;
    public static final String LANDING_FAILED_MESSAGE = "Landing URL exception";

    /**
     * Covers parse failures, empty responses and some launch errors alike, so it does not tell
     * which step failed.
     */
    public static final int EXCEPTION = 200;
    public static final String EXCEPTION_MESSAGE = "Exception";

    public static final int CAN_NOT_FIND_AVAILABLE_CAMPAIGN = 1000;
    public static final String CAN_NOT_FIND_AVAILABLE_CAMPAIGN_MESSAGE = "Can not find available campaign";

    private int errorCode;
    private String errorMessage;

    public ApCustomRewardCPMError(int errorCode, String errorMessage) {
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
