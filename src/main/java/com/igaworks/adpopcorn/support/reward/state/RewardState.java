package com.igaworks.adpopcorn.support.reward.state;

/**
 * The keys the client rewards are asked for with (set by RewardCache.init) and the last pending
 * reward answer: its result, message and code, ClientVerify, Signed and the usn it was for.
 */
public class RewardState {
    static String appKey;
    static String hashKey;

    private boolean result;
    private String message;
    private int resultCode;
    private String clientVerify;
    private String signed;
    private String usn;

    public String getAppKey() {
        return appKey;
    }

    public String getHashKey() {
        return hashKey;
    }

    public String getUsn() {
        return usn;
    }

    public void setUsn(String usn) {
        this.usn = usn;
    }

    public boolean isSuccess() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getResultMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setClientVerify(String clientVerify) {
        this.clientVerify = clientVerify;
    }

    public void setSigned(String signed) {
        this.signed = signed;
    }
}
