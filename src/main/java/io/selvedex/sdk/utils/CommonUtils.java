package io.selvedex.sdk.utils;

import android.content.Context;
import android.os.Bundle;

import io.selvedex.sdk.component.AbxLog;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small helpers shared by the SDK: null checks, UTC date strings, typed values ("long:12") and
 * JSON/map conversions.
 */
public final class CommonUtils {
    /** Where the type name goes: PREFIX writes "long:12". */
    public enum FixType {
        PREFIX
    }

    private CommonUtils() {
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean notNull(Object object) {
        return object != null;
    }

    public static boolean isNullOrEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        if (object instanceof JSONObject) {
            return ((JSONObject) object).length() == 0;
        }
        if (object instanceof JSONArray) {
            return ((JSONArray) object).length() == 0;
        }
        if (object instanceof Bundle) {
            return ((Bundle) object).isEmpty();
        }
        return false;
    }

    /** "null" as read back from JSON or a cursor counts as no value. */
    public static String convertNullStringToNull(String value) {
        if (value == null || value.equals("null")) {
            return null;
        }
        return value;
    }

    public static Object replaceWithJSONNull(Object value) {
        return value == null ? JSONObject.NULL : value;
    }

    public static String getCurrentUTCInDBFormat() {
        return getCurrentUTCInDBFormat(System.currentTimeMillis());
    }

    public static String getCurrentUTCInDBFormat(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timeMillis));
    }

    public static String randomUUIDWithCurrentTime() {
        return randomUUIDWithCurrentTime(System.currentTimeMillis());
    }

    /** A random UUID whose last part is replaced by the time, so ids sort by creation. */
    public static String randomUUIDWithCurrentTime(long timeMillis) {
        String uuid = UUID.randomUUID().toString();
        String time = String.format(Locale.US, "%012x", timeMillis);
        return uuid.substring(0, uuid.lastIndexOf('-') + 1) + time.substring(time.length() - 12);
    }

    /** The value with its type name in front: 12L gives "long:12", "a" gives "string:a". */
    public static Object getParseValueWithDataType(Object value, FixType fixType) {
        if (value == null || value == JSONObject.NULL) {
            return JSONObject.NULL;
        }
        String type;
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            type = "long";
        } else if (value instanceof Float || value instanceof Double) {
            type = "double";
        } else if (value instanceof Boolean) {
            type = "boolean";
        } else if (value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        } else {
            type = "string";
        }
        return type + ":" + value;
    }

    /** A copy of the object with each value written with its type name. */
    public static JSONObject parseValueWithDataType(JSONObject object, FixType fixType) {
        JSONObject result = new JSONObject();
        if (object == null) {
            return result;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                result.put(key, getParseValueWithDataType(object.opt(key), fixType));
            } catch (JSONException e) {
                AbxLog.e(e, true);
            }
        }
        return result;
    }

    /** A copy of the map with each value written with its type name. */
    public static Map<String, Object> parseValueWithDataType(Map<String, ?> map, FixType fixType) {
        Map<String, Object> result = new HashMap<>();
        if (map == null) {
            return result;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            result.put(entry.getKey(), getParseValueWithDataType(entry.getValue(), fixType));
        }
        return result;
    }

    /** Keeps at most maxSize keys, in the object's own order. */
    public static JSONObject truncate(JSONObject object, long maxSize) {
        JSONObject result = new JSONObject();
        if (object == null) {
            return result;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext() && result.length() < maxSize) {
            String key = keys.next();
            try {
                result.put(key, object.opt(key));
            } catch (JSONException e) {
                AbxLog.e(e, true);
            }
        }
        return result;
    }

    public static Map<String, Object> getMapFromJSONObject(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        if (object == null) {
            return map;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.opt(key));
        }
        return map;
    }

    public static JSONObject getJSONObjectFromMap(Map<String, ?> map) {
        JSONObject object = new JSONObject();
        if (map == null) {
            return object;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            try {
                object.put(entry.getKey(), replaceWithJSONNull(entry.getValue()));
            } catch (JSONException e) {
                AbxLog.e(e, true);
            }
        }
        return object;
    }

    public static Bundle convertToBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }

    public static void cancelTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }

    public static void cancelTimerTask(TimerTask timerTask) {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    public static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
