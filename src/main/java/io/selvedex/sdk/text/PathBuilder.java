/*
 * Appends host and then endpoint to the builder with no separator and returns all of the builder's
 * text, including anything already in it.
 */
package io.selvedex.sdk.text;


public final class PathBuilder {
    public static String join(StringBuilder builder, String host, String endpoint) {
        return builder.append(host).append(endpoint).toString();
    }
}
