package io.selvedex.sdk.n;

/** Strings kept by key. */
public interface KeyValueStore {
    String getValue(String key);

    void putValue(String key, String value);

    void clear();

    boolean removeLastUserProperty();
}
