/*
 * Gives event trackers three helpers that turn a boolean, string or integer into text and push it
 * to the shared DataRegistry as a ConfigUpdate tagged with the runtime subclass's class name.
 */
package io.selvedex.sdk.tracking;

import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;

public abstract class BaseEventTracker {

    public final DataRegistry dispatcher;

    public BaseEventTracker(DataRegistry dispatcher) {
        this.dispatcher = dispatcher;
    }

    public final void sendBoolean(ConfigKey key, Boolean value, boolean isSend) {
        // A null Boolean or Integer throws NullPointerException in toString before anything is
        // dispatched; sendString passes null through.
        dispatcher.putUnit(new ConfigUpdate(key, value.toString(), 5, getClass().getName(), isSend));
    }

    public final void sendString(ConfigKey key, String value, boolean isSend) {
        dispatcher.putUnit(new ConfigUpdate(key, value, 5, getClass().getName(), isSend));
    }

    public final void sendInteger(ConfigKey key, Integer value, boolean isSend) {
        dispatcher.putUnit(new ConfigUpdate(key, value.toString(), 5, getClass().getName(), isSend));
    }
}
