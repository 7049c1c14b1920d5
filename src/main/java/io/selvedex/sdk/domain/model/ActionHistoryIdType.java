package io.selvedex.sdk.domain.model;

/** Whose action history a request is about: the device's ad id or the signed-in user. */
public enum ActionHistoryIdType {
    ADID,
    USER_ID
}
