package com.igaworks.v2.core.result;

/** The answer to a user-profile request: the HTTP status and the SDK's result code (negative codes are the SDK's own errors). */
public final class GetSubscriptionStatusResult {
    public final int statusCode;
    public final int resultCode;

    public GetSubscriptionStatusResult(int statusCode, int resultCode) {
        this.statusCode = statusCode;
        this.resultCode = resultCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public boolean isSuccess() {
        return statusCode / 100 == 2 && resultCode >= 0;
    }
}
