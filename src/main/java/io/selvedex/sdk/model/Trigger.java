/*
 * Holds one campaign trigger and decides whether an event's JSON properties satisfy the trigger's
 * list of property conditions. The constructor parses the condition list from JSON text once.
 * matches walks each condition and uses hasProperty and isItemProperty to find the values to test,
 * either among the event's top-level keys or in each object of its "abx:items" array. It hands
 * those values to matchesStringCondition or matchesValueCondition depending on the operator, and
 * ANDs the per-condition results into the answer. The helpers are static and keep no state, and
 * every instance field is final after construction.
 */
package io.selvedex.sdk.model;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Event trigger of a campaign, with conditions on event properties<br>
 */
public final class Trigger {
    /**
     * campaignId, type, eventName and priority are stored as given and are not read by matches or
     * any other method here except toString.
     */
    public final String campaignId;
    public final String type;
    public final String eventName;
    public final int priority;
    /**
     * The parsed condition list. Each element is expected to be an object with property,
     * condition, value_type and values keys, as read in matches. It is null when the constructor's
     * parse fails.
     */
    public final JSONArray evtProperties;
    /**
     * Boxed, so it may be null. Only the constructor and toString touch it here.
     */
    public final Long lastUpdatedTime;

    /**
     * Parses evtProperties eagerly so matches never handles raw text. Any exception from parsing,
     * such as text that is not a JSON array, is logged and leaves the field null. matches then
     * treats the trigger as having no conditions.
     */
    public Trigger(String campaignId, String type, String eventName, int priority, String evtProperties, Long lastUpdatedTime) {

        this.campaignId = campaignId;
        this.type = type;
        this.eventName = eventName;
        this.priority = priority;
        JSONArray parsedProperties;
        try {
            parsedProperties = new JSONArray(evtProperties);
        } catch (Exception e) {
            AbxLog.w("evt_properties is null", true);
            parsedProperties = null;
        }
        this.evtProperties = parsedProperties;
        this.lastUpdatedTime = lastUpdatedTime;
    }

    /**
     * trigger evaluation is true or false
     *
     * @param eventProperties event properties
     * @return true(match), false(fail)
     */
    public final boolean matches(JSONObject eventProperties) {
        // Holds the AND of all evaluated conditions. The first evaluated condition seeds it, and
        // each later one is ANDed in.
        boolean andOp = false;
        // Stays false when every condition is skipped. In that case matches returns false even
        // though no condition actually failed.
        boolean seeded = false;
        // A trigger with no conditions matches every event. A trigger with conditions never
        // matches an event that has no properties.
        if (CommonUtils.isNullOrEmpty(evtProperties)) {
            return true;
        } else if (CommonUtils.isNullOrEmpty(eventProperties)) {
            return false;
        }

        // A condition is skipped when its object is empty, its property is absent from the event,
        // its condition or value_type names no enum constant, or it has no usable target values. A
        // skipped condition neither passes nor fails the trigger.
        for (int i = 0; i < evtProperties.length(); i++) {
            JSONObject evtProperty = evtProperties.optJSONObject(i);
            if (!CommonUtils.isNullOrEmpty(evtProperty)) {
                // optString yields an empty string rather than null for a missing key, so
                // isItemProperty and hasProperty below never receive null.
                String property = evtProperty.optString("property");
                if (hasProperty(property, eventProperties)) {
                    String conditionType = evtProperty.optString("condition");
                    Operator operator = null;
                    if (!CommonUtils.isNullOrEmpty(conditionType)) {
                        try {
                            // valueOf is case sensitive here, so the condition text must spell the
                            // constant exactly, e.g. greaterThanEqual. An unknown name throws
                            // IllegalArgumentException, which leaves operator null and skips the
                            // condition.
                            operator = Operator.valueOf(conditionType);
                        } catch (Exception ignored) {
                        }
                    }

                    if (!CommonUtils.isNull(operator)) {
                        boolean result = false;
                        String valueType = evtProperty.optString("value_type");
                        ValueType valueTypeEnum = null;
                        if (!CommonUtils.isNullOrEmpty(valueType)) {
                            // Unlike the operator, the value type is uppercased first, so "number"
                            // and "Number" both select NUMBER.
                            valueType = valueType.toUpperCase();
                            try {
                                valueTypeEnum = ValueType.valueOf(valueType);
                            } catch (Exception ignored) {
                            }
                        }

                        if (!CommonUtils.isNull(valueTypeEnum)) {
                            ArrayList<String> values = new ArrayList<>();
                            JSONArray valueList = new JSONArray();

                            //values 추출
                            try {
                                // optJSONArray returns null when values is missing or not an
                                // array. In that case values stays empty and the condition is
                                // skipped below.
                                valueList = evtProperty.optJSONArray("values");
                            } catch (Exception ignored) {

                            }
                            if (!CommonUtils.isNullOrEmpty(valueList)) {
                                for (int j = 0; j < valueList.length(); j++) {
                                    // Empty strings are dropped so they never act as targets. With
                                    // contains or startWith, an empty target would match every
                                    // event value.
                                    if (!CommonUtils.isNullOrEmpty(valueList.optString(j))) {
                                        values.add(valueList.optString(j));
                                    }
                                }
                            }

                            // Targets stay strings here. matchesValueCondition parses them on each
                            // comparison.
                            if (!CommonUtils.isNullOrEmpty(values)) {
                                ArrayList<String> propertyValues = new ArrayList<>();

                                //event property list 추출
                                if (isItemProperty(property)) {
                                    //items property
                                    if (eventProperties.has("abx:items")) {
                                        JSONArray items = new JSONArray();
                                        try {
                                            items = eventProperties.optJSONArray("abx:items");
                                        } catch (Exception e) {
                                            AbxLog.w(e, true);
                                        }

                                        if (CommonUtils.isNullOrEmpty(items)) {
                                            continue;
                                        }

                                        // Strips the prefix so the remainder is the key inside
                                        // each item, e.g. "abx:item_price" becomes "price". This
                                        // reassigns the local property for the rest of this
                                        // condition only.
                                        if (!CommonUtils.isNullOrEmpty(property) && property.length() >= "abx:item_".length()) {
                                            property = property.substring("abx:item_".length(), property.length());
                                        }

                                        // Collects one value from every item that has the key. An
                                        // event with three items priced 10, 20 and 30 yields three
                                        // candidate values.
                                        for (int j = 0; j < items.length(); j++) {
                                            JSONObject item = items.optJSONObject(j);
                                            if (CommonUtils.isNullOrEmpty(item) || !item.has(property)) {
                                                continue;
                                            }
                                            String singleValue = item.optString(property);
                                            if (!CommonUtils.isNullOrEmpty(singleValue)) {
                                                if (singleValue.contains(":")) {
                                                    // Keeps the text after the first colon, e.g.
                                                    // "abx:shoes" becomes "shoes" and "a:b:c"
                                                    // becomes "b:c".
                                                    singleValue = singleValue.split(":", 2)[1];
                                                }
                                                propertyValues.add(singleValue);
                                            }
                                        }
                                    }
                                } else {
                                    // A top-level property contributes at most one candidate
                                    // value.
                                    if (eventProperties.has(property)) {
                                        String singleValue = eventProperties.optString(property);
                                        if (!CommonUtils.isNullOrEmpty(singleValue)) {
                                            if (singleValue.contains(":")) {
                                                // Same colon stripping as for item values, so
                                                // "abx:shoes" is compared as "shoes".
                                                singleValue = singleValue.split(":", 2)[1];
                                            }
                                            propertyValues.add(singleValue);
                                        }
                                    }
                                }

                                if (!CommonUtils.isNullOrEmpty(propertyValues)) {
                                    //string type
                                    boolean isStringOp = isStringOperator(operator);
                                    boolean isRangeOp = isRangeOperator(operator);
                                    //items 내 값이거나 values 값이 여러개이면 하나라도 만족하면 true (부정 연산과 notBetween은 모두 만족해야 true)
                                    for (int index = 0; index < propertyValues.size(); index++) {
                                        // For example, with items priced 5 and 50 and condition
                                        // greater 10, the value 5 gives false, 50 gives true and
                                        // the loop stops. With notBetween 1 and 10, the value 5
                                        // gives false, and ANDing keeps it false whatever 50
                                        // gives.
                                        String value = propertyValues.get(index);
                                        if (isStringOp) {
                                            //string type
                                            if (isNegativeOperator(operator)) {
                                                // The first value seeds result instead of being
                                                // ANDed into the initial false. Otherwise every
                                                // negative condition would fail.
                                                if (index == 0) {
                                                    result = matchesStringCondition(operator, values, value);
                                                } else {
                                                    result &= matchesStringCondition(operator, values, value);
                                                }
                                                continue;
                                            } else {
                                                result = matchesStringCondition(operator, values, value);
                                                if (result) {
                                                    break;
                                                }
                                            }
                                        } else {
                                            // When the range does not have exactly two bounds,
                                            // every value is skipped. result then stays false, so
                                            // the condition fails rather than being skipped. This
                                            // also guarantees that values.get(1) exists inside
                                            // matchesValueCondition.
                                            if (isRangeOp && values.size() != 2) {
                                                // between type은 범위 값이 두개여야 함
                                                continue;
                                            }

                                            // notBetween mirrors the negative string operators:
                                            // every candidate value must lie outside the range.
                                            if (isNotBetween(operator)) {
                                                if (index == 0) {
                                                    result = matchesValueCondition(operator, values, value, valueTypeEnum);
                                                } else {
                                                    result &= matchesValueCondition(operator, values, value, valueTypeEnum);
                                                }
                                            } else {
                                                // Non-string operators with value type TEXT,
                                                // BOOLEAN, DATETIME or ENUM always give false here,
                                                // because matchesValueCondition has no branch for
                                                // them.
                                                result = matchesValueCondition(operator, values, value, valueTypeEnum);
                                                if (result) {
                                                    break;
                                                }
                                            }

                                        }
                                    }

                                    // Only conditions that reached evaluation take part in the
                                    // AND. A single false result makes the whole trigger false.
                                    if (!seeded) {
                                        andOp = result;
                                        seeded = true;
                                    } else {
                                        andOp &= result;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return andOp;
    }

    /**
     * event property key가 event properties(또는 items)에 존재하는 지 여부<br>
     *
     * @param property        trigger property key
     * @param eventProperties event properties
     * @return true(존재), false(없음)
     */
    public static boolean hasProperty(String property, JSONObject eventProperties) {
        // Item properties count as present when at least one object in the abx:items array has the
        // stripped key. Any other property must be a top-level key of the event. property must not
        // be null, because isItemProperty calls startsWith on it.
        if (isItemProperty(property)) {
            if (!eventProperties.has("abx:items")) {
                return false;
            }

            // Once the prefix check has passed, the length check always holds. The substring
            // removes the nine-character prefix.
            if (!CommonUtils.isNullOrEmpty(property) && property.length() >= "abx:item_".length()) {
                property = property.substring("abx:item_".length(), property.length());
            }

            JSONArray items = new JSONArray();
            try {
                items = eventProperties.optJSONArray("abx:items");
            } catch (Exception e) {
                AbxLog.w(e, true);
            }
            if (CommonUtils.isNullOrEmpty(items)) {
                return false;
            }
            // Entries that are not objects are ignored, because optJSONObject gives null for them.
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (!CommonUtils.isNullOrEmpty(item) && item.has(property)) {
                    return true;
                }
            }
            return false;
        } else {
            if (eventProperties.has(property)) {
                return true;
            }
        }
        return false;
    }

    /**
     * property가 items에 속한 데이터인지
     *
     * @param property trigger property key
     * @return true(items에 속한 데이터), false(else)
     */
    public static boolean isItemProperty(String property) {
        // The match is on the exact, case-sensitive prefix. The key "abx:items" itself is not an
        // item property, because its ninth character is 's', not '_'.
        String itemPrefix = "abx:item_";
        if (property.startsWith(itemPrefix)) {
            return true;
        }
        return false;
    }

    /**
     * conditionType 중, 부정연산인 경우
     * notContains, notEqual 인 경우 value 별 여러 결과의 & 연산 필요
     *
     * @param opType condition operator type
     * @return true(부정연산), false(else)
     */
    public static boolean isNegativeOperator(Operator opType) {
        // These two string operators require every candidate value to pass. notBetween needs the
        // same treatment and is detected separately by isNotBetween.
        if (opType == Operator.notContains || opType == Operator.notEqual) {
            return true;
        }

        return false;
    }

    /**
     * Used by matches to AND notBetween results across all candidate values.
     */
    public static boolean isNotBetween(Operator operator) {
        return operator == Operator.notBetween;
    }

    /**
     * conditionType 중, 문자열 연산인 경우
     *
     * @param opType condition operator type
     * @return true(문자열 연산), false(else)
     */
    public static boolean isStringOperator(Operator opType) {
        // Operators listed here go to matchesStringCondition and ignore the value type. All others
        // go to matchesValueCondition.
        switch (opType) {
            case contains:
            case notContains:
            case startWith:
            case equal:
            case notEqual:
                return true;
            default:
                return false;
        }
    }

    /**
     * conditionType 중, 범위 연산인 경우
     *
     * @param opType condition operator type
     * @return true(between 연산), false(else)
     */
    public static boolean isRangeOperator(Operator opType) {
        // Used by matches to require exactly two target values before any comparison.
        if (opType == Operator.between || opType == Operator.notBetween) {
            return true;
        }

        return false;
    }

    /**
     * <p>
     * value type string 인 경우, condition type 별 조합
     * </p>
     *
     * @param operator enum
     * @param values   trigger values
     * @param value    event property value
     * @return true(해당 condition 만족), false(해당 condition 불만족)
     */
    public static boolean matchesStringCondition(Operator operator, ArrayList<String> values, String value) {
        // For the negative operators, result records whether any target was hit, and the method
        // returns its inverse at the end.
        boolean result = false;
        switch (operator) {
            case contains:
                //문자열 연산은 한가지라도 맞으면 true
                for (String target : values) {
                    // Tests whether the event value contains the target, not the reverse. The
                    // value "red shoes" with targets ["blue", "shoe"] returns true.
                    if (value.contains(target)) {
                        return true;
                    }
                }
                return false;

            case notContains:
                //문자열 연산은 한가지라도 틀리면 false
                for (String target : values) {
                    // Same scan as contains, inverted at the end. "red shoes" with ["blue",
                    // "shoe"] gives false, and with ["blue"] gives true.
                    if (value.contains(target)) {
                        result = true;
                        break;
                    }
                }
                break;

            case equal:
                //문자열 연산은 한가지라도 맞으면 true
                for (String target : values) {
                    if (value.equals(target)) {
                        return true;
                    }
                }
                return false;
            case notEqual:
                //문자열 연산은 한가지라도 틀리면 false
                for (String target : values) {
                    if (value.equals(target)) {
                        result = true;
                        break;
                    }
                }
                break;

            case startWith:
                // Prefix test of the event value against each target, e.g. "premium_plan" passes
                // with target "premium".
                for (String target : values) {
                    if (value.startsWith(target)) {
                        return true;
                    }
                }
                return false;
            default:
                // Non-string operators are never routed here by matches, and they yield false if
                // they are.
                return false;
        }

        return !result;
    }

    /**
     * <p>
     * value type number/long/double 인 경우, condition type 별 조합
     * conditionValue single type인 경우 > < >= <= (only number) 만 있기 때문에 values 첫번째 index 만 사용
     * </p>
     *
     * @param operator  enum
     * @param values    trigger values
     * @param evtVal    event property value
     * @param valueType enum
     * @return true(해당 condition 만족), false(해당 condition 불만족)
     */
    public static boolean matchesValueCondition(Operator operator, ArrayList<String> values, String evtVal, ValueType valueType) {
        // The event value and the first target are both parsed before the operator is examined. An
        // unparsable value therefore makes every operator return false through the catch.
        boolean result = false;
        try {
            switch (valueType) {
                case NUMBER: {
                    // Integer.parseInt rejects decimals and anything outside the int range, so
                    // "3000000000" or "1.5" fail the condition under NUMBER. The first would pass
                    // parsing under LONG and the second under DOUBLE.
                    Integer evtIntVal = Integer.parseInt(evtVal);
                    Integer tarIntVal = Integer.parseInt(values.get(0));
                    Integer tarIntMaxVal;
                    switch (operator) {
                        // String operators have no numeric meaning here and leave result false.
                        case contains:
                            break;
                        case notContains:
                            break;
                        case equal:
                            break;
                        case notEqual:
                            break;
                        case startWith:
                            break;
                        case greater:
                            if (evtIntVal > tarIntVal) {
                                result = true;
                            }
                            break;
                        case greaterThanEqual:
                            if (evtIntVal >= tarIntVal) {
                                result = true;
                            }
                            break;
                        case less:
                            if (evtIntVal < tarIntVal) {
                                result = true;
                            }
                            break;
                        case lessThanEqual:
                            if (evtIntVal <= tarIntVal) {
                                result = true;
                            }
                            break;
                        case between:
                            // between excludes both bounds. With bounds 1 and 10, the value 5
                            // passes while 1 and 10 do not.
                            tarIntMaxVal = Integer.parseInt(values.get(1));
                            if ((evtIntVal > tarIntVal) && (evtIntVal < tarIntMaxVal)) {
                                result = true;
                            }
                            break;
                        case notBetween:
                            // notBetween includes both bounds, so it is the exact complement of
                            // between. With bounds 1 and 10, the values 0, 1, 10 and 11 pass and 5
                            // fails.
                            tarIntMaxVal = Integer.parseInt(values.get(1));
                            if (evtIntVal <= tarIntVal) {
                                result = true;
                            } else if (evtIntVal >= tarIntMaxVal) {
                                result = true;
                            }
                            break;
                    }
                    break;
                }
                case LONG: {
                    // Same comparisons and bound rules as NUMBER, on long values.
                    Long evtLongVal = Long.parseLong(evtVal);
                    Long tarLongVal = Long.parseLong(values.get(0));
                    Long tarLongMaxVal;
                    switch (operator) {
                        case contains:
                            break;
                        case notContains:
                            break;
                        case equal:
                            break;
                        case notEqual:
                            break;
                        case startWith:
                            break;
                        case greater:
                            if (evtLongVal > tarLongVal) {
                                result = true;
                            }
                            break;
                        case greaterThanEqual:
                            if (evtLongVal >= tarLongVal) {
                                result = true;
                            }
                            break;
                        case less:
                            if (evtLongVal < tarLongVal) {
                                result = true;
                            }
                            break;
                        case lessThanEqual:
                            if (evtLongVal <= tarLongVal) {
                                result = true;
                            }
                            break;
                        case between:
                            tarLongMaxVal = Long.parseLong(values.get(1));
                            if ((evtLongVal > tarLongVal) && (evtLongVal < tarLongMaxVal)) {
                                result = true;
                            }
                            break;
                        case notBetween:
                            tarLongMaxVal = Long.parseLong(values.get(1));
                            if (evtLongVal <= tarLongVal) {

                                result = true;
                            } else if (evtLongVal >= tarLongMaxVal) {

                                result = true;
                            }
                            break;
                    }
                    break;
                }
                case DOUBLE: {
                    // Double.parseDouble also accepts forms such as "1e3" and "NaN". A NaN on
                    // either side makes every comparison false, including notBetween.
                    Double evtDoubleVal = Double.parseDouble(evtVal);
                    Double tarDoubleVal = Double.parseDouble(values.get(0));
                    Double tarDoubleMaxVal;
                    switch (operator) {
                        case contains:
                            break;
                        case notContains:
                            break;
                        case equal:
                            break;
                        case notEqual:
                            break;
                        case startWith:
                            break;
                        case greater:
                            if (evtDoubleVal > tarDoubleVal) {
                                result = true;
                            }
                            break;
                        case greaterThanEqual:
                            if (evtDoubleVal >= tarDoubleVal) {
                                result = true;
                            }
                            break;
                        case less:
                            if (evtDoubleVal < tarDoubleVal) {
                                result = true;
                            }
                            break;
                        case lessThanEqual:
                            if (evtDoubleVal <= tarDoubleVal) {
                                result = true;
                            }
                            break;
                        case between:
                            tarDoubleMaxVal = Double.parseDouble(values.get(1));
                            if ((evtDoubleVal > tarDoubleVal) && (evtDoubleVal < tarDoubleMaxVal)) {
                                result = true;
                            }
                            break;
                        case notBetween:
                            tarDoubleMaxVal = Double.parseDouble(values.get(1));
                            if (evtDoubleVal <= tarDoubleVal) {

                                result = true;
                            } else if (evtDoubleVal >= tarDoubleMaxVal) {

                                result = true;
                            }
                            break;
                    }
                    break;
                }
                // TEXT, BOOLEAN, DATETIME and ENUM have no numeric handling and return false.
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            // Only NumberFormatException is caught. It is logged, and the condition counts as
            // unmet.
            AbxLog.w(e, true);
            result = false;
        }
        return result;
    }

    @Override
    public final String toString() {
        // The label reads Triggers. The condition array prints as null when the constructor's
        // parse failed.
        return "Triggers{" +
                "CampaignId='" + campaignId + '\'' +
                ", Type='" + type + '\'' +
                ", EventName='" + eventName + '\'' +
                ", Priority=" + priority +
                ", evt_properties=" + evtProperties +
                ", LastUpdatedTime=" + lastUpdatedTime +
                '}';
    }

    /**
     * Constant names are the exact strings expected in a condition's condition field, because
     * matches looks them up with valueOf without changing case.
     */
    public enum Operator {
        greater,
        greaterThanEqual,
        less,
        lessThanEqual,
        between,
        contains,
        notContains,
        notEqual,
        equal,
        startWith,
        notBetween,
    }

    /**
     * Looked up from value_type after uppercasing. Only NUMBER, LONG and DOUBLE are compared
     * numerically, and string operators do not consult the type beyond requiring a valid constant.
     */
    public enum ValueType {
        TEXT,
        NUMBER,
        BOOLEAN,
        DATETIME,
        ENUM,
        LONG,
        DOUBLE,
    }
}
