package io.selvedex.sdk.data;

/** The store the SDK's states work on; {@link RegistryRepository} is the one in use. */
public interface DataStore {
}
