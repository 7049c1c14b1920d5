package io.selvedex.sdk.component;

import android.util.Log;

/**
 * The SDK's log. The boolean of each call says whether the line may be shown; lines marked false
 * are left out of the log.
 */
public final class AbxLog {
    public static final String TAG = "ABX SDK";

    private AbxLog() {
    }

    public static void d(String message, boolean show) {
        if (show) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void i(String message, boolean show) {
        if (show) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void w(String message, boolean show) {
        if (show) {
            Log.w(TAG, String.valueOf(message));
        }
    }

    public static void w(Throwable throwable, boolean show) {
        if (show) {
            Log.w(TAG, throwable);
        }
    }

    public static void w(String message, Throwable throwable, boolean show) {
        if (show) {
            Log.w(TAG, String.valueOf(message), throwable);
        }
    }

    public static void e(String message, boolean show) {
        if (show) {
            Log.e(TAG, String.valueOf(message));
        }
    }

    public static void e(Throwable throwable, boolean show) {
        if (show) {
            Log.e(TAG, String.valueOf(throwable), throwable);
        }
    }

    public static void e(String message, Throwable throwable, boolean show) {
        if (show) {
            Log.e(TAG, String.valueOf(message), throwable);
        }
    }
}
