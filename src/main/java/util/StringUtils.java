package util;

import java.util.UUID;

public final class StringUtils {
    public static String nullIfEmpty(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    /**
     * A new random key, after the prefix when one is given.
     */
    public static String generate(String prefix) {
        String key = UUID.randomUUID().toString();
        return prefix == null ? key : prefix + key;
    }
}
