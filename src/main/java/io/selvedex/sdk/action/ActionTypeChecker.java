package io.selvedex.sdk.action;

/**
 * The SDK's numbered codes start at 1 where the switches that read them start at 0: a controller
 * message, a user-property command and an SDK stop state are each turned into their case number
 * here.
 */
public final class ActionTypeChecker {
    private ActionTypeChecker() {
    }

    public static boolean isType(int expected, int actual) {
        return expected == actual;
    }

    /** The case of a controller message type. */
    public static int resolve(int type) {
        return type - 1;
    }

    /** The case of a user-property command type (1 set, 2 remove). */
    public static int getActionType(int type) {
        return type - 1;
    }

    /** The case of an SDK stop state. */
    public static int checkActionType(int state) {
        return state - 1;
    }
}
