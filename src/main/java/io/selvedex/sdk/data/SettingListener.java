package io.selvedex.sdk.data;

import io.selvedex.sdk.config.ConfigUpdate;

/** Told when a data-registry key changes: the previous unit (null when new) and the new one. */
public interface SettingListener {
    void onChanged(ConfigUpdate oldValue, ConfigUpdate newValue);
}
