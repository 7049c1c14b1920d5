package io.selvedex.sdk.guard;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encodes the ping payload's option attributes for sending. */
public final class PayloadUtils {
    private PayloadUtils() {
    }

    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
