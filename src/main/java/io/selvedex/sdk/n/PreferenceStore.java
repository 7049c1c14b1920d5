/*
 * Stores string values in one SharedPreferences file whose name is chosen once, at construction,
 * by scanning the app's shared_prefs directory. Writes use apply, so they are visible in memory at
 * once and reach disk in the background.
 */
package io.selvedex.sdk.n;

import android.content.Context;
import android.content.SharedPreferences;

import io.selvedex.sdk.component.AbxLog;

import java.io.File;

/**
 * key를 통해 preference에 value를 가져오고 저장하는 기능을 제공한다.
 */
public final class PreferenceStore implements KeyValueStore {

    public final Context context;
    public final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        this.context = context;
        // context must be assigned before this call, because resolvePreferencesName reads it.
        preferences = context.getSharedPreferences(resolvePreferencesName(), Context.MODE_PRIVATE);
    }

    @Override
    public final String getValue(String key) {
        // Returns null when the key is absent.
        return preferences.getString(key, null);
    }

    @Override
    public final void clear() {
        preferences.edit().clear().apply();
    }

    @Override
    public final void putValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public final boolean removeLastUserProperty() {
        // Returns true only when the key existed and its removal was queued; false means nothing
        // changed.
        if (preferences.contains("LAST_USER_PROPERTY")) {
            preferences.edit().remove("LAST_USER_PROPERTY").apply();
            return true;
        }
        return false;
    }

    // Prefers the default preference file, else any older one that still holds registry data
    public final String resolvePreferencesName() {
        final String defaultPrefix = "shared_prefs:io.selvedex";
        String sharedPreferencePath = context.getApplicationInfo().dataDir + "/shared_prefs/";
        AbxLog.d("SharedPreference Path: " + sharedPreferencePath, true);
        File sharedPreferenceDir = new File(sharedPreferencePath);
        // listFiles returns null when the directory is missing or unreadable; that case and an
        // empty directory both fall through to the default name.
        File[] files = sharedPreferenceDir.listFiles();
        if (files != null && files.length > 0) {
            AbxLog.d("SharedPreference Size: " + files.length, true);
            for (File file : files) {
                if (file.getName().equals("shared_prefs:io.selvedex.xml")) {
                    AbxLog.d("Selected fileName: " + file.getName(), true);
                    return "shared_prefs:io.selvedex";
                }
            }
            // This second pass runs only when the exact default file is absent. Candidates are
            // tried in listFiles order, which is unspecified, and the first with a non-null
            // abx_data_registry_v1 string wins.
            for (File file : files) {
                if (file.getName().contains("shared_prefs:")) {
                    AbxLog.d("FileName: " + file.getName(), true);
                    String fileName = file.getName().replace(".xml", "");
                    SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                    if (preferences != null) {
                        String before2sessionValue = preferences.getString("abx_data_registry_v1", null);
                        if (before2sessionValue != null) {
                            AbxLog.d("Selected fileName: " + fileName, true);
                            return fileName;
                        }
                    }
                }
            }
        }
        return defaultPrefix;
    }
}
