package logging;

import android.util.Log;

import java.util.regex.Pattern;

public final class Logger {
    /** Strips the $1, $2... of anonymous classes from the tag. */
    public static final Pattern PATTERN = Pattern.compile("(\\$\\d+)+$");

    public static void log(Throwable throwable) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String tag = trace.length > 1 ? trace[1].getClassName() : "Logger";
        tag = PATTERN.matcher(tag.substring(tag.lastIndexOf('.') + 1)).replaceAll("");
        Log.e(tag, throwable.getMessage(), throwable);
    }
}
