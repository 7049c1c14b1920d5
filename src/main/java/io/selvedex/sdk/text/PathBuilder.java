package io.selvedex.sdk.text;

import r.g_2;

public final class PathBuilder {
    /**
     * Returns whatever the delegate builds from these three arguments.
     */
    public static String join(StringBuilder builder, String host, String endpoint) {
        return g_2.b(builder, host, endpoint);
    }
}
