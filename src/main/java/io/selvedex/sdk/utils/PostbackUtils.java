/*
 * Flattens EventData and attribution results into string maps. It writes fixed event fields under
 * plain keys, params under "param." with the item list skipped, and each item's fields under
 * "param.abx:item.". Attribution key/value pairs are copied as strings, and setKeyPrefix can
 * prefix every key afterwards. putMapByObject writes only String, Integer, Long, Double and
 * Boolean values and drops all others. The predicates decide whether an event should refresh
 * attribution data and whether it carries items.
 */
package io.selvedex.sdk.utils;

import com.igaworks.v2.core.result.GetAttributionDataResult;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.SafeJsonObject;
import io.selvedex.sdk.domain.model.EventData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostbackUtils {

    /**
     * Uses the default prefix: "event_name" becomes "selvedex.event_name".
     */
    public static Map<String, String> setKeyPrefix(Map<String, String> param) {
        return setKeyPrefix(param, "selvedex.");
    }

    /**
     * Builds a new HashMap and leaves the input untouched; null values keep their null under the
     * new key. For example, prefix "x." and key "a" give "x.a".
     */
    public static Map<String, String> setKeyPrefix(Map<String, String> param, String prefix) {
        Map<String, String> result = new HashMap<>();

        for (Map.Entry<String, String> entry : param.entrySet()) {
            if (entry.getValue() == null) {
                result.put(prefix + entry.getKey(), null);
            } else {
                result.put(prefix + entry.getKey(), entry.getValue());
            }
        }

        return result;
    }

    public static void putParamToMapWithoutItems(Map<String, String> map, EventData eventData) {
        Map<String, Object> param = eventData.getParam();
        // A null or empty param map leaves map unchanged.
        if (CommonUtils.isNullOrEmpty(param)) {
            return;
        }

        putParamToMapWithoutItems(map, param);
    }

    public static void putEventDataToMapWithoutParam(Map<String, String> map, EventData eventData) {
        // Each of these keys overwrites any existing entry of the same name.
        map.put("event_datetime", eventData.getEventDatetime());
        map.put("event_name", eventData.getEventName());
        map.put("log_id", eventData.getLogId());
        map.put("package_name", eventData.getPackageName());
        map.put("appkey", eventData.getAppkey());
        map.put("api_version", eventData.getApiVersion());
        map.put("sdk_version", eventData.getSdkVersion());
        map.put("installer", eventData.getInstaller());
        map.put("app_version", eventData.getAppVersion());
        map.put("build_id", eventData.getBuildId());
        map.put("gaid", eventData.getGaid());
        map.put("idfa", eventData.getIdfa());
        map.put("idfv", eventData.getIdfv());
        // Booleans are written as the strings "true" and "false".
        map.put("ad_id_opt_out", getValueByBoolean(eventData.isAdIdOptOut()));
        map.put("os", eventData.getOs());
        map.put("model", eventData.getModel());
        map.put("vendor", eventData.getVendor());
        map.put("resolution", eventData.getResolution());
        map.put("platform", eventData.getPlatform());
        map.put("carrier", eventData.getCarrier());
        map.put("is_portrait", getValueByBoolean(eventData.isPortrait()));
        map.put("network", eventData.getNetwork());
        map.put("language", eventData.getLanguage());
        map.put("country", eventData.getCountry());
    }

    public static void putParamToMapWithoutItems(Map<String, String> map, Map<String, Object> param) {
        for (String subKey : param.keySet()) {
            // Items are handled separately through getItemsParam and putItemsParam. For example,
            // {"price":1.5,"abx:items":[...]} yields only "param.price" = "1.5".
            if ("abx:items".equals(subKey)) {
                continue;
            }

            Object value = param.get(subKey);
            putMapByObject(map, "param." + subKey, value);
        }
    }

    public static void putAttributionContextData(Map<String, String> map, GetAttributionDataResult dataResult) {
        // attribution_result is always written; the other keys are copied only for
        // HAS_ATTRIBUTION.
        map.put("attribution_result", dataResult.getAttributionResult());

        switch (dataResult.getResult()) {
            case HAS_ATTRIBUTION:
                try {
                    // The data is re-parsed from its string form, and optString turns each value
                    // into a string; a key equal to an existing map key overwrites it.
                    SafeJsonObject attributionData = new SafeJsonObject(dataResult.getAttributionData().toString());
                    Iterator<String> iter = attributionData.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        map.put(key, attributionData.optString(key));
                    }
                } catch (JSONException e){
                    // On a parse error, attribution_result and any keys already copied stay in the
                    // map.
                    AbxLog.w(e, true);
                }
                break;

            default:
                // Do nothing
                break;
        }
    }

    /**
     * Any other type, null included, such as a Float, Short or nested JSON value, adds no key at
     * all. For example, Long 5 becomes "5" and Double 2.0 becomes "2.0".
     */
    public static void putMapByObject(Map<String, String> map, String key, Object value) {
        String strValue = null;
        if (value instanceof String) {
            strValue = (String) value;
        } else if (value instanceof Integer) {
            strValue = String.valueOf((Integer) value);
        } else if (value instanceof Long) {
            strValue = String.valueOf((Long) value);
        } else if (value instanceof Double) {
            strValue = String.valueOf((Double) value);
        } else if (value instanceof Boolean) {
            strValue = getValueByBoolean((Boolean) value);
        } else {
            // 그외의 타입은 전달하지 않는다.
            return;
        }

        map.put(key, strValue);
    }

    public static String getValueByBoolean(boolean value) {
        return value ? "true" : "false";
    }

    public static boolean isDeeplinkOpenEvent(EventData eventData) {
        return "abx:deeplink_open".equals(eventData.getEventName());
    }

    public static boolean isStartSessionWithDeeplinkEvent(EventData eventData) {
        // True only for a start_session whose abx:open_type is "string:first_open" or
        // "string:deeplink_open".
        if (!"abx:start_session".equals(eventData.getEventName())) {
            return false;
        }

        Map<String, Object> param = eventData.getParam();
        if (!param.containsKey("abx:open_type")) {
            return false;
        }

        try {
            // A value that is not a String throws ClassCastException, which is caught and returns
            // false.
            String openType = (String) param.get("abx:open_type");
            if ("string:first_open".equals(openType)) {
                return true;
            }

            if ("string:deeplink_open".equals(openType)) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        // 그 외의 오픈 타입은 딥링크 이벤트가 아니다.
        return false;
    }

    public static boolean isRefreshAttributionDataEvent(EventData eventData) {
        // True for deeplink_open events and for sessions opened by a first open or a deeplink.
        if (isDeeplinkOpenEvent(eventData)) {
            return true;
        }

        if (isStartSessionWithDeeplinkEvent(eventData)) {
            return true;
        }

        return false;
    }

    public static boolean hasItemsParam(EventData eventData) {
        Map<String, Object> param = eventData.getParam();
        if (CommonUtils.isNullOrEmpty(param)) {
            return false;
        }

        // Only checks that the key is present; the value's type isn't checked, and a null value
        // still counts.
        if (!param.containsKey("abx:items")) {
            return false;
        }

        return true;
    }

    /**
     * items 파라미터의 JSON 객체 목록을 반환한다
     */
    public static List<JSONObject> getItemsParam(EventData eventData) {
        List<JSONObject> items = new ArrayList<>();

        Map<String, Object> param = eventData.getParam();
        try {
            Object value = param.get("abx:items");
            // A value that is not a JSONArray is logged and gives an empty list; if a later
            // element is not an object, the elements before it are kept.
            JSONArray jsonArray = (JSONArray)value;
            for (int i = 0; i < jsonArray.length(); i++) {
                items.add(jsonArray.getJSONObject(i));
            }
        } catch (Exception e) {
            AbxLog.w(e, true);
        }

        return items;
    }

    public static void putItemsParam(Map<String, String> map, JSONObject itemsJsonObject) {
        Iterator<String> keys = itemsJsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value;
            try {
                value = itemsJsonObject.get(key);
                // org.json numbers come back as Integer, Long or Double and are kept; nested
                // objects and arrays are dropped. For example, {"price":1000} gives
                // "param.abx:item.price" = "1000".
                putMapByObject(map, "param.abx:item." + key, value);
            } catch (JSONException e) {
                // 읽을 수 없는 키는 건너뛴다.
            }
        }
    }

}
