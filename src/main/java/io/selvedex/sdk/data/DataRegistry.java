/*
 * Keeps one ConfigUpdate per ConfigKey and persists them as JSON under "abx_data_registry_v1" in a
 * PreferenceStore. Typed getters take the read lock and return a default when a key is absent, has
 * another type code or fails to parse. putUnit takes the write lock and keeps a unit only if it is
 * not older than the stored one. It may notify per-key listeners, and it saves once a persistent
 * unit has been accepted. The storage must be a PreferenceStore and the owner a ComponentFactory,
 * since both are cast.
 */
package io.selvedex.sdk.data;

import io.selvedex.sdk.core.ComponentFactory;
import io.selvedex.sdk.core.LogContext;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.n.KeyValueStore;
import io.selvedex.sdk.n.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DataRegistry {
    public final LogContext owner;
    public final KeyValueStore storage;

    public ConcurrentHashMap<ConfigKey, ConfigUpdate> units;
    /**
     * A plain HashMap, written by addListener and read by putUnit when notifications are on.
     */
    public HashMap<ConfigKey, List<SettingListener>> listeners;

    /**
     * Until this is set, putUnit stores units without calling any listener.
     */
    public boolean listenersEnabled = false;

    public final ReentrantReadWriteLock lock;

    /**
     * Set by putUnit when a persistent unit is accepted, and cleared by saveIfDirty. A put of a
     * non-persistent unit never clears it.
     */
    public boolean needsSave = false;

    // 저장된 값이 없으면 초기화하고, 있으면 json string으로 파싱
    public DataRegistry(PreferenceStore preferenceStore, LogContext logObject) {
        this.units = new ConcurrentHashMap<>();
        this.storage = preferenceStore;
        this.owner = logObject;
        this.listeners = new HashMap<>();
        this.lock = new ReentrantReadWriteLock();

        // With no saved registry, the owner is asked to initialize; otherwise the map is rebuilt
        // from the saved JSON.
        final String dataRegistryValue = preferenceStore.getValue("abx_data_registry_v1");
        if (dataRegistryValue == null) {
            ((ComponentFactory) this.owner).initialize();
        } else {
            this.loadFromJson(dataRegistryValue);
        }
    }

    public final int getInt(ConfigKey configKey, int defaultValue) {
        this.lock.readLock().lock();
        try {
            ConfigUpdate dataUnit = this.units.get(configKey);
            if (dataUnit == null) {
                return defaultValue;
            }

            // Only type code 2 is read as an int. A stored value such as "abc" makes parseInt
            // throw, and the default is returned.
            if (dataUnit.type != 2) {
                throw new ConfigUpdate.InvalidKeyException();
            }

            return Integer.parseInt(dataUnit.value);
        } catch (Exception e) {
            AbxLog.e(e, true);
            return defaultValue;
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * Writes the whole registry, not just the changed unit.
     */
    public final void saveIfDirty() {
        if (!needsSave) {
            return;
        }

        try {
            ((PreferenceStore) this.storage).putValue("abx_data_registry_v1", this.toJsonString());
        } catch (JSONException e) {
            ((ComponentFactory) this.owner).getClass();
            AbxLog.d("DataRegistry 데이터를 저장하지 못했습니다. 이런 경우는 발생해서는 안됩니다.", true);
        }

        // The flag is cleared even when serialization failed, so the write is not retried until
        // another persistent unit is put.
        needsSave = false;
    }

    public final void addListener(ConfigKey key, SettingListener listener) {
        // Listeners are appended without a duplicate check, so one listener registered twice is
        // called twice per change.
        if (!this.listeners.containsKey(key)) {
            this.listeners.put(key, new ArrayList<>(Arrays.asList(listener)));
        } else {
            List<SettingListener> listenerList = this.listeners.get(key);
            if (listenerList != null) {
                listenerList.add(listener);
            }
        }
    }

    public final void putUnit(ConfigUpdate dataUnit) {
        if (dataUnit == null || dataUnit.key == null) {
            return;
        }
        this.lock.writeLock().lock();
        try {
            ConfigUpdate existingDataUnit = this.units.get(dataUnit.key);
            // Equal timestamps replace the stored unit. With a stored timestamp of 100, an
            // incoming 100 replaces it while 99 is dropped, with no notification and no save.
            if (existingDataUnit == null || dataUnit.timestamp >= existingDataUnit.timestamp) {
                this.units.put(dataUnit.key, dataUnit);
                if (this.listenersEnabled) {
                    List<SettingListener> listenerList = this.listeners.get(dataUnit.key);
                    if (listenerList != null) {
                        for (SettingListener listener : listenerList) {
                            // The first argument is null when the key had no previous unit.
                            listener.onChanged(existingDataUnit, dataUnit);
                        }
                    }
                }
                // OR-ing keeps a pending save from being cancelled by a later non-persistent put.
                this.needsSave = this.needsSave || dataUnit.persistent;
            }
        } finally {
            this.lock.writeLock().unlock();
            // The save runs after the write lock is released and, being in finally, also after a
            // listener throws.
            this.saveIfDirty();
        }
    }

    // 제이슨이 깨져서 들어왔을 때 처리 해보도록
    public final void loadFromJson(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            JSONArray units = json.getJSONArray("dataUnits");

            for (int i = 0; i < units.length(); i++) {
                JSONObject unitJson = units.getJSONObject(i);
                String srcValue = null;

                String providerName = null;
                try {
                    // Both fields must be present. If "provider" is missing, the already-read
                    // src_value is reset to null, so the unit loads with neither value nor
                    // provider.
                    srcValue = unitJson.getString("src_value");
                    providerName = unitJson.getString("provider");
                } catch (JSONException e) {
                    srcValue = null;
                }

                // Key codes with no matching ConfigKey map to NONE, so several unknown codes
                // overwrite one another under that key.
                final int keyCode = unitJson.getInt("key");
                this.units.put(
                        Arrays.stream(ConfigKey.values()).filter(key -> key.code == keyCode).findFirst().orElse(ConfigKey.NONE),
                        new ConfigUpdate(
                                Arrays.stream(ConfigKey.values()).filter(key -> key.code == keyCode).findFirst().orElse(ConfigKey.NONE),
                                srcValue,
                                unitJson.getInt("priority"),
                                providerName,
                                unitJson.getBoolean("is_persistence")
                        )
                );
            }
        } catch (Exception e) {
            AbxLog.e(e, true);
            ((ComponentFactory) this.owner).getClass();
            AbxLog.d("DataRegistry에서 전체 항목을 가져오는데 실패했습니다. " +
                    "원본 JSON : " + jsonString, true);
        }
    }

    /**
     * Unlike getBoolean, this takes no lock and has no default. A missing key throws
     * RegistryException, and a non-boolean type code throws InvalidKeyException.
     */
    public final boolean getBooleanOrThrow(ConfigKey key) throws ConfigUpdate.InvalidKeyException, RegistryException {
        if (!this.units.containsKey(key)) {
            throw new RegistryException();
        }
        ConfigUpdate dataUnit = this.units.get(key);
        if (dataUnit.type != 3) {
            throw new ConfigUpdate.InvalidKeyException();
        }

        // parseBoolean returns true only for "true" in any letter case; any other text gives
        // false.
        return Boolean.parseBoolean(dataUnit.value);
    }

    public final boolean getBoolean(ConfigKey key, boolean defaultValue) {
        this.lock.readLock().lock();
        try {
            ConfigUpdate dataUnit = this.units.get(key);
            if (dataUnit == null) {
                return defaultValue;
            }

            if (dataUnit.type != 3) {
                throw new ConfigUpdate.InvalidKeyException();
            }

            return Boolean.parseBoolean(dataUnit.value);
        } catch (Exception e) {
            AbxLog.e(e, true);
            return defaultValue;
        } finally {
            this.lock.readLock().unlock();
        }
    }

    public final long getLong(ConfigKey key, long defaultValue) {
        this.lock.readLock().lock();
        try {
            ConfigUpdate dataUnit = this.units.get(key);
            if (dataUnit == null) {
                return defaultValue;
            }

            // Long values use type code 5, the same code increment writes.
            if (dataUnit.type != 5) {
                throw new ConfigUpdate.InvalidKeyException();
            }

            return Long.parseLong(dataUnit.value);
        } catch (Exception e) {
            AbxLog.e(e, true);
            return defaultValue;
        } finally {
            this.lock.readLock().unlock();
        }
    }

    /**
     * There is no caller-supplied default: a missing key, a wrong type code or a parse failure all
     * give 0.0.
     */
    public final double getDouble(ConfigKey key) {
        this.lock.readLock().lock();
        try {
            ConfigUpdate dataUnit = this.units.get(key);
            if (dataUnit == null) {
                return 0.0;
            }

            if (dataUnit.type != 6) {
                throw new ConfigUpdate.InvalidKeyException();
            }

            return Double.parseDouble(dataUnit.value);
        } catch (Exception e) {
            AbxLog.e(e, true);
            return 0.0;
        } finally {
            this.lock.readLock().unlock();
        }
    }

    public final String getString(ConfigKey key, String defaultValue) {
        this.lock.readLock().lock();
        try {
            ConfigUpdate dataUnit = this.units.get(key);
            if (dataUnit == null) {
                return defaultValue;
            }

            // No type check is made here, so a unit of any type is returned in its string form.
            return dataUnit.asString();
        } catch (Exception e) {
            AbxLog.e(e, true);
            return defaultValue;
        } finally {
            this.lock.readLock().unlock();
        }
    }

    public final long increment(ConfigKey key) {
        // A missing key counts from 0, so the first call stores 1; a stored 41 becomes 42. The
        // read and the write take the lock separately.
        long newLong = this.getLong(key, 0) + 1;
        // The unit is marked persistent, so putUnit saves the registry right after the increment.
        this.putUnit(new ConfigUpdate(key, Long.valueOf(newLong), 5, DataRegistry.class.getName(), true));
        return newLong;
    }

    public final String toJsonString() throws JSONException {
        JSONObject root = new JSONObject();

        try {
            JSONArray unitArrays = new JSONArray();
            for (ConfigUpdate dataUnit : this.units.values()) {
                unitArrays.put(dataUnit.getJson());
            }
            root.put("dataUnits", unitArrays);

        } catch (ConcurrentModificationException e) {
            // If this is thrown inside the loop, "dataUnits" was never added and the returned
            // string is an empty JSON object.
            AbxLog.d("DataRegistry.toJsonString exception: " + Arrays.toString(e.getStackTrace()), true);
            return root.toString();
        }

        return root.toString();
    }

    /**
     * Thrown by getBooleanOrThrow when the key has no unit.
     */
    public static final class RegistryException extends Exception {
    }
}
