package io.selvedex.sdk.model;

import java.util.concurrent.ConcurrentLinkedQueue;

/** A batch of user-property commands, handled in order. */
public final class SdkTask {
    /** One command: type 1 sets the key to the value, type 2 removes the key. */
    public static final class Property {
        public String key;
        public final Object value;
        public final int type;

        public Property(String key, Object value) {
            this.key = key;
            this.value = value;
            this.type = 1;
        }
    }

    public final ConcurrentLinkedQueue<Property> properties = new ConcurrentLinkedQueue<>();
}
