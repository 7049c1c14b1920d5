package io.selvedex.sdk.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One value of the data registry: its key, its value as a string with the value's type (1 string,
 * 2 int, 3 boolean, 5 long, 6 double), the priority of its source, the class that provided it,
 * whether it is saved, and when it was made. The saved form writes the value with its type name
 * ("long:12"), so a loaded unit keeps its type.
 */
public final class ConfigUpdate<T> {
    public final ConfigKey key;
    public final String value;
    public final int type;
    public final int source;
    public final String provider;
    public final boolean persistent;
    public final long timestamp;

    public ConfigUpdate(ConfigKey key, T value, int source, String provider, boolean persistent) {
        this.key = key;
        this.source = source;
        this.provider = provider;
        this.persistent = persistent;
        this.timestamp = System.currentTimeMillis();
        if (value instanceof Integer) {
            this.type = 2;
            this.value = value.toString();
        } else if (value instanceof Boolean) {
            this.type = 3;
            this.value = value.toString();
        } else if (value instanceof Long) {
            this.type = 5;
            this.value = value.toString();
        } else if (value instanceof Double || value instanceof Float) {
            this.type = 6;
            this.value = value.toString();
        } else if (value instanceof String && ((String) value).startsWith("int:")) {
            this.type = 2;
            this.value = ((String) value).substring(4);
        } else if (value instanceof String && ((String) value).startsWith("boolean:")) {
            this.type = 3;
            this.value = ((String) value).substring(8);
        } else if (value instanceof String && ((String) value).startsWith("long:")) {
            this.type = 5;
            this.value = ((String) value).substring(5);
        } else if (value instanceof String && ((String) value).startsWith("double:")) {
            this.type = 6;
            this.value = ((String) value).substring(7);
        } else if (value instanceof String && ((String) value).startsWith("string:")) {
            this.type = 1;
            this.value = ((String) value).substring(7);
        } else {
            this.type = 1;
            this.value = value == null ? null : value.toString();
        }
    }

    /** The value as its type; a value that does not read as its type throws. */
    @SuppressWarnings("unchecked")
    public T getValue() throws InvalidKeyException {
        if (value == null) {
            return null;
        }
        try {
            return (T) typedValue();
        } catch (NumberFormatException e) {
            throw new InvalidKeyException();
        }
    }

    private Object typedValue() {
        switch (type) {
            case 2:
                return Integer.valueOf(value);
            case 3:
                return Boolean.valueOf(value);
            case 5:
                return Long.valueOf(value);
            case 6:
                return Double.valueOf(value);
            default:
                return value;
        }
    }

    public String asString() {
        return value;
    }

    private String typeName() {
        switch (type) {
            case 2:
                return "int";
            case 3:
                return "boolean";
            case 5:
                return "long";
            case 6:
                return "double";
            default:
                return "string";
        }
    }

    public JSONObject getJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("key", key.code);
        json.put("src_value", value == null ? JSONObject.NULL : typeName() + ":" + value);
        json.put("priority", source);
        json.put("provider", provider);
        json.put("is_persistence", persistent);
        return json;
    }

    /** The unit's type is not the one the getter reads, or its value does not read as its type. */
    public static final class InvalidKeyException extends Exception {
    }
}
