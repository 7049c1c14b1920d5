package io.selvedex.sdk.controller;

/** Names of the controller's message types, for its log lines. */
public final class MessageNames {
    private static final String[] NAMES = {
            "changeContext", "initialize", "requestInstallReferrer", "saveUserProperty",
            "saveUserPropertyWithoutEvent", "clearUserProperty", "getUserId", "login", "logout",
            "logEvent", "logSameEventWithPaging", "flushAllEvents", "onResume", "onPause", "deeplink",
            "deeplinkWithIntent", "gdprForgetMe", "putDataRegistry", "runnable", "runnable",
            "deleteUserData", "restartSdk", "fetchActionHistoryFromServer", "insertPushData",
            "getActionHistory", "getAllActionHistory", "deleteActionHistory", "deleteAllActionHistory",
            "clearSyncedActionHistoryInLocalDB", "clearAllActionHistoryInLocalDB", "fetchInAppMessage",
            "getAllInAppMessage", "getSelfServeInAppMessages", "openInAppMessage",
            "deleteAllInAppMessageDBContents", "requestGetAttributionData", "getSubscriptionStatus",
            "setSubscriptionStatus", "setCiProperty"
    };

    private MessageNames() {
    }

    public static String name(int type) {
        return type >= 1 && type <= NAMES.length ? NAMES[type - 1] : "message " + type;
    }

    public static String queueName(int type) {
        return "[" + name(type) + "]";
    }
}
