package io.selvedex.sdk.model;

/** The "type" of a user-data request: 1 delete, 2 restart, 3 restart at first start. */
public final class EventTypeMapper {
    private EventTypeMapper() {
    }

    public static String getTypeName(int eventType) {
        switch (eventType) {
            case 1:
                return "delete";
            case 2:
                return "restart";
            case 3:
                return "init_restart";
            default:
                return "unknown";
        }
    }
}
