package io.selvedex.sdk.storage;

/** The first SDK version's saved values, read for migration. */
public interface LocalStore {
    String getValue(String key);

    boolean hasTables();
}
