package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/** The SDK's log: level 0 is an error, 1 a warning, 2 information and 3 debug output. */
public class AdLogger {
    private static final int[] PRIORITIES = {Log.ERROR, Log.WARN, Log.INFO, Log.DEBUG};

    public static void log(Context context, String tag, String message, int level) {
        Log.println(PRIORITIES[Math.max(0, Math.min(level, 3))], tag, String.valueOf(message));
    }

    public static void log(Context context, String tag, StackTraceElement[] stackTrace, String message, int level) {
        String where = stackTrace != null && stackTrace.length > 0
                ? stackTrace[0].getMethodName() + ":" + stackTrace[0].getLineNumber() + " " : "";
        log(context, tag, where + message, level);
    }

    /** Shows the message to the developer as a toast and writes it to the log. */
    public static void showMessage(String message, Context context) {
        log(context, "ADPOPCORN", message, 0);
        try {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }
}
