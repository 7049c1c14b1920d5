/*
 * Writes user properties through a UserHandlerApi, checking a snapshot of the stored keys against
 * a key limit from S3ConfigHandler. Both methods take the same path. They take the snapshot, then
 * pass the input through CommonUtils.truncate and parseValueWithDataType in the PREFIX form.
 * Accepted key-value pairs are queued on one SdkTask, and that task goes to processCommands in a
 * single call.
 */
package io.selvedex.sdk.storage;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.S3ConfigHandler;
import io.selvedex.sdk.core.UnsentEventStore;
import io.selvedex.sdk.core.UserHandlerApi;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.model.UserPropertySnapshot;
import io.selvedex.sdk.model.SdkTask;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigStore {
    public final DataRegistry settings;
    public final UserHandlerApi propertyStore;
    public final LocalStore localStore;
    public final UnsentEventStore dispatcher;
    public final S3ConfigHandler limits;

    public ConfigStore(
            final DataRegistry settings,
            final UserHandlerApi propertyStore,
            final LocalStore localStore,
            final UnsentEventStore dispatcher,
            final S3ConfigHandler limits
    ) {
        this.settings = settings;
        this.propertyStore = propertyStore;
        this.localStore = localStore;
        this.dispatcher = dispatcher;
        this.limits = limits;
    }

    // Adds only keys that are not stored yet, up to the property key limit.
    public final void addUserProperties(final JSONObject property) {
        try {
            SdkTask task = new SdkTask();
            // The snapshot is read once, so keys accepted during this call are tracked through
            // countUserProperties, not by re-reading the store.
            UserPropertySnapshot data = propertyStore.getSnapshot();
            int countUserProperties = data.userProperties.size();

            JSONObject newUserProperties = CommonUtils.truncate(
                    property, limits.propertyMaxSize);
            newUserProperties = CommonUtils.parseValueWithDataType(
                    newUserProperties, CommonUtils.FixType.PREFIX);

            Iterator<String> iterator = newUserProperties.keys();
            while (iterator.hasNext()) {
                // The limit is checked before taking the next key, so once the count reaches it
                // the loop stops even if the remaining keys are already stored. For example, with
                // 98 stored keys and a limit of 100, the first two new keys are queued and the
                // loop breaks at the third.
                if (countUserProperties >= limits.propertyMaxSize) {
                    AbxLog.d("UserProperties reaches MAX_PROPERTY_KEYS: " + limits.propertyMaxSize, true);
                    break;
                }
                String key = iterator.next();
                // Keys already in the snapshot are skipped and do not add to the count.
                if (!data.userProperties.containsKey(key)) {
                    Object value = newUserProperties.get(key);
                    task.properties.offer(new SdkTask.Property(key, value));
                    countUserProperties++;
                }
            }
            // Also runs when nothing was queued, handing over an empty task.
            propertyStore.processCommands(task);
        } catch (JSONException e){
            // A JSONException from get drops the whole batch, because processCommands is not
            // reached.
            AbxLog.e(e, true);
        }
    }

    // Writes every key, replacing stored values, up to the property key limit.
    public final void overwriteUserProperties(final JSONObject property) {
        try {
            SdkTask task = new SdkTask();
            UserPropertySnapshot data = propertyStore.getSnapshot();
            int countUserProperties = data.userProperties.size();
            JSONObject newUserProperties = CommonUtils.truncate(
                    property, limits.propertyMaxSize);
            newUserProperties = CommonUtils.parseValueWithDataType(
                    newUserProperties, CommonUtils.FixType.PREFIX);
            Iterator<String> iterator = newUserProperties.keys();
            while (iterator.hasNext()) {
                // Every queued key adds to the count, including one already stored. With 99 stored
                // keys and a limit of 100, only the first key is written, even when it replaces an
                // existing value.
                if (countUserProperties >= limits.propertyMaxSize) {
                    AbxLog.d("UserProperties reaches MAX_PROPERTY_KEYS: " + limits.propertyMaxSize, true);
                    break;
                }
                String key = iterator.next();
                Object value = newUserProperties.get(key);
                task.properties.offer(new SdkTask.Property(key, value));
                countUserProperties++;
            }
            propertyStore.processCommands(task);
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }
    }
}
