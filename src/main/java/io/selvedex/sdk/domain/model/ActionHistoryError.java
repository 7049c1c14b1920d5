package io.selvedex.sdk.domain.model;

/** Failures of the action-history calls. */
public enum ActionHistoryError {
    NO_APPKEY_ERROR("appKey is null or empty"),
    NULL_ID_ERROR("adid or userId is null or empty"),
    NULL_ACTION_HISTORY_API_MODEL_ERROR("action history request could not be built"),
    NULL_RESPONSE_ERROR("response is null"),
    SQLITE_QUERY_ERROR("action history database query failed"),
    SYNC_SERVER_ERROR("action history server request failed");

    private final String errorMessage;

    ActionHistoryError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public <T> Error<T> getError() {
        return Error.of(errorMessage);
    }
}
