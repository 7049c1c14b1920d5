package io.selvedex.sdk.model;

/** The name of an in-app message button action, as the app's action listener receives it. */
public final class ActionTypeConverter {
    private ActionTypeConverter() {
    }

    public static String convert(int action) {
        switch (action) {
            case 1:
                return "close";
            case 2:
                return "deeplink_and_close";
            case 3:
                return "weblink";
            case 4:
                return "weblink_and_close";
            case 5:
                return "dont_show_me_today_and_close";
            default:
                return "unknown";
        }
    }
}
