package io.selvedex.sdk.model;

/** Why an in-app message view is closed or paused. */
public enum InAppEvent {
    ON_PAUSE,
    LOAD_FAIL,
    ERROR,
    ON_CLICK_FROM_CLOSE_BUTTON,
    OPEN_DEEPLINK,
    OPEN_DEEPLINK_AND_CLOSE,
    CLOSE_BY_SYSTEM_KILL,
    WEB_VIEW_ERROR,
    WEB_VIEW_HTTP_ERROR,
    CLOSE_BY_SWIPE_LEFT,
    CLOSE_BY_SWIPE_RIGHT,
    KEY_DOWN_KEYCODE_BACK
}
