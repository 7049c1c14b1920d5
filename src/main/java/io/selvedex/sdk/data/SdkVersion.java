package io.selvedex.sdk.data;

/** Compares dotted version strings ("2.3.0.0") part by part as numbers. */
public final class SdkVersion {
    private SdkVersion() {
    }

    public static int compare(Object first, String second) {
        String[] a = String.valueOf(first).split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
