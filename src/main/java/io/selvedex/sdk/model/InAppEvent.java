package io.selvedex.sdk.model;

/** Why an in-app message view is closed or paused. */
public enum InAppEvent {
    LOAD_FAIL,
    ERROR,
    ON_CLICK_FROM_CLOSE_BUTTON,
    OPEN_DEEPLINK,
    OPEN_DEEPLINK_AND_CLOSE,
    WEB_VIEW_ERROR,
    WEB_VIEW_HTTP_ERROR,
    ON_PAUSE,
    KEY_DOWN_KEYCODE_BACK,
    CLOSE_BY_SYSTEM_KILL,
    CLOSE_BY_SWIPE_LEFT,
    CLOSE_BY_SWIPE_RIGHT
}

