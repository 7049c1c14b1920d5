/*
 * Keeps the device's user properties in an in-memory map. At construction it restores them from
 * the JSON stored under "LAST_USER_PROPERTY", and it applies queued set and remove commands from
 * an SdkTask. processCommands validates each key, updates the map and rewrites the stored JSON
 * from getSnapshot after each polled command. When anything changed, it stores a fresh random UUID
 * as the snapshot id in the DataRegistry. getSnapshot pairs a copy of the map with that id, so the
 * id marks the version of the properties it travels with; clear empties the map and the stored
 * copy and also issues a new id.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.action.ActionTypeChecker;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.model.UserPropertySnapshot;
import io.selvedex.sdk.model.SdkTask;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.n.KeyValueStore;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 현재 디바이스의 사용자 프로퍼티를 처리한다.
 */
public final class UserHandlerApi implements ClientConfig {
    /**
     * Live property map read and written by every method here; getSnapshot builds a new map from
     * it rather than handing this one out.
     */
    public final HashMap<String, Object> userProperties = new HashMap<>();
    public final KeyValueStore storage;
    public final LogContext logger;
    public final DataRegistry settings;

    public UserHandlerApi(KeyValueStore storage, LogContext logger, DataRegistry settings) {
        this.storage = storage;
        this.logger = logger;
        this.settings = settings;
        // A missing stored value leaves the map empty; malformed JSON is caught below and only
        // logged, so construction does not fail on bad stored data.
        final String json = this.storage.getValue("LAST_USER_PROPERTY");
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Iterator<?> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    // Values keep the object types the JSON parser produced, and the equality
                    // check in processCommands compares against these objects, so a new value of a
                    // different boxed type counts as a change.
                    userProperties.put(key, jsonObject.get(key));
                }
            } catch (Exception e) {
                logger.log(e.toString());
            }
        }
    }

    /**
     * Property 들의 스냅샷을 만들어준다.
     *
     */
    @Override
    public UserPropertySnapshot getSnapshot() {
        final HashMap<String, Object> properties = new HashMap<>();
        // Shallow copy: the map is new but its values are the same objects.
        for (String key : this.userProperties.keySet()) {
            properties.put(key, this.userProperties.get(key));
        }
        // The id is read from settings and is null when none has been set yet; processCommands and
        // clear replace it whenever the properties change.
        return new UserPropertySnapshot(
                properties,
                this.settings.getString(ConfigKey.STRING_USER_SNAPSHOT_ID, null)
        );
    }

    /**
     * property 항목들을 순회하며 app에 속성을 부여한다.
     *
     * @return 보내야할 항목이 있으면 true 없으면 false.
     */
    public Boolean processCommands(SdkTask task) {
        // true : 보내야할게 서버로 전달될 항목이 있는 경우
        boolean shouldSendEvent = false;

        // 이전 값이랑 현재값이 다를 때만 이벤트 발송
        while (!task.properties.isEmpty()) {
            // poll removes the head, so the loop drains the queue; the cast assumes every queued
            // element is a Property.
            SdkTask.Property command = (SdkTask.Property) task.properties.poll();

            if (command == null) {
                AbxLog.w("commandUnit is null", true);
                continue;
            }

            // checkKey records whether the key passed validation; checkValue becomes true only
            // after all key checks pass, and it gates the map update.
            boolean checkKey = true;
            boolean checkValue = false;

            // Key값 길이와 영문/숫자 여부 체크
            if (CommonUtils.isNullOrEmpty(command.key)) {
                AbxLog.d(
                        String.format(
                                "UserProperty Key 에는 빈값이나 null을 사용할 수 없습니다. 호출은 무시됩니다. Input key : %s",
                                command.key), true);
                checkKey = false;
            }

            if (checkKey) {
                if (command.key.contains("-")) {
                    AbxLog.d(
                            String.format(
                                    "UserProperty Key 에는 \"-\"를 사용할 수 없습니다. \"_\"으로 대체하여 저장하겠습니다. Input key : %s",
                                    command.key), true);
                    // Rewriting the key in place means the later checks, the map and the stored
                    // JSON all see the underscore form, e.g. "user-level" becomes "user_level".
                    command.key = command.key.replace('-', '_');
                }
                int KEY_LENGTH = 50;
                // Measured after the dash replacement, which keeps the length unchanged; 50
                // characters pass, 51 are rejected.
                if (command.key.length() > KEY_LENGTH) {
                    AbxLog.d(
                            String.format(
                                    "UserProperty Key 는 50자를 넘을 수 없습니다. 호출은 무시됩니다. Input key : %s",
                                    command.key), true);
                    checkKey = false;
                } else {
                    // Only lowercase letters, digits, underscore and colon match; "Level1" fails
                    // on the capital L, while "a:b_1" passes.
                    String regxKey = "^[a-z0-9_:]*$";
                    if (!Pattern.matches(regxKey, command.key)) {
                        AbxLog.d(
                                String.format(
                                        "UserProperty Key 는 소문자 알파벳과 숫자만 사용할 수 있습니다. 호출은 무시됩니다. Input key : %s",
                                        command.key), true);
                        checkKey = false;
                    }
                }

                if (checkKey) {
                    checkValue = true;
                }
            }

            if (checkValue) {
                // Case 0 puts the value and case 1 removes the key; any other action type leaves
                // the map unchanged and sets no flag.
                switch (ActionTypeChecker.getActionType(command.type)) {
                    case 0:
                        // A set counts as a change only for a new key or a value not equal to the
                        // stored one, so repeating the same value sends nothing.
                        if (!userProperties.containsKey(command.key) || !userProperties.get(command.key).equals(command.value)) {
                            userProperties.put(command.key, command.value);
                            shouldSendEvent = true;
                        }
                        break;
                    case 1:
                        if (userProperties.containsKey(command.key)) {
                            userProperties.remove(command.key);
                            shouldSendEvent = true;
                        }
                }
            }
            // Runs after every polled command, including rejected ones, so storage reflects the
            // changes applied so far even if processing stops mid-queue.
            try {
                this.storage.putValue(
                        "LAST_USER_PROPERTY",
                        this.getSnapshot().getJson().toString());
            } catch (JSONException e) {
                AbxLog.d(e.toString(), true);
            }
        }
        // One new UUID per call, not per changed property, marks that the snapshot differs from
        // the previous one.
        if (shouldSendEvent) {
            settings.putUnit(
                    new ConfigUpdate(
                            ConfigKey.STRING_USER_SNAPSHOT_ID,
                            UUID.randomUUID().toString(),
                            5,
                            this.getClass().getName(),
                            true
                    )
            );
        }

        return shouldSendEvent;
    }

    /**
     * Issues a new snapshot id even if the map was already empty, whereas processCommands issues
     * one only on a change.
     */
    public void clear() {
        this.userProperties.clear();
        this.storage.removeLastUserProperty();
        this.settings.putUnit(
                new ConfigUpdate(
                        ConfigKey.STRING_USER_SNAPSHOT_ID,
                        UUID.randomUUID().toString(),
                        5,
                        this.getClass().getName(),
                        true
                )
        );
    }
}
