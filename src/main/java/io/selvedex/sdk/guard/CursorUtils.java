package io.selvedex.sdk.guard;

import android.database.Cursor;

import java.io.Closeable;

/** Closes cursors and streams, ignoring null and close failures. */
public final class CursorUtils {
    private CursorUtils() {
    }

    public static void close(Cursor cursor) {
        closeCursor(cursor);
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // nothing to do: the stream is given up either way
        }
    }
}
