/*
 * Opens the SQLite file "abrix.v2.sql" through getReadableDatabase and reads from tables it does
 * not create, since its lifecycle callbacks are empty. hasTables reports whether the string_store
 * or events table exists, and getValue looks up one string by key. The static helpers rewrite a
 * stored event's parameters into the type-prefixed form. Both instance queries first check the
 * database field, which is null when opening failed, and then return false or null without
 * querying.
 */
package io.selvedex.sdk.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.guard.CursorUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class V1Storage extends SQLiteOpenHelper implements LocalStore {

    /**
     * Null when the constructor could not open the file; hasTables and getValue check it first.
     */
    public final SQLiteDatabase database;

    public V1Storage(final Context context) {
        // Version 1 with an empty onCreate: a missing file is created empty, without the
        // string_store or events tables.
        super(context, "abrix.v2.sql", null, 1);
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
        database = db;
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

    /**
     * The empty override replaces the base class behaviour, which throws when the file's version
     * is newer than 1, so such a file still opens.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public final boolean hasTables() {
        if (database == null) {
            return false;
        }
        Cursor storeCursor = null;
        Cursor eventsCursor = null;
        try {
            try {
                storeCursor = database.rawQuery(
                        "select DISTINCT tbl_name from sqlite_master where tbl_name = 'string_store'",
                        null
                );
                eventsCursor = database.rawQuery(
                        "select DISTINCT tbl_name from sqlite_master where tbl_name = 'events'",
                        null
                );

                // Either table alone gives true; a failing query returns false through the catch.
                if (storeCursor != null && eventsCursor != null) {
                    return storeCursor.getCount() > 0 || eventsCursor.getCount() > 0;
                } else {
                    return false;
                }
            } catch (Exception e) {
                AbxLog.w(e, true);
                return false;
            }
        }finally {
            // The finally closes both cursors after each of the return paths above.
            CursorUtils.close(storeCursor);
            CursorUtils.close(eventsCursor);
        }
    }

    @Override
    public final String getValue(String keyStr) {
        if (database != null) {
            Cursor cursor = null;
            try {
                // Only key and value are selected, so column index 1 below is the value; only the
                // first matching row is read.
                cursor = database.query("string_store", new String[]{"key", "value"},
                        "key = ?", new String[]{keyStr}, null, null, null, null);
                if (cursor.moveToFirst()) {
                    return cursor.getString(1);
                }
            } catch (SQLiteException e) {
                // Each failure is logged and falls through to the null return below, the same
                // result as a missing key.
                AbxLog.w(String.format("getValue from %s failed: %s", "string_store", e.getMessage()), true);
            } catch (StackOverflowError e) {
                AbxLog.w(String.format("getValue from %s failed: %s", "string_store", e.getMessage()), true);
            } catch (RuntimeException e) {
                AbxLog.w(String.format("getValue from %s failed: %s", "string_store", e.getMessage()), true);
            } finally {
                CursorUtils.close(cursor);
            }
        }
        return null;
    }

    // Turns a suffix-typed name such as "price_d" into the prefix-typed form "double:price".
    public static String typedKey(String key) {
        // A key shorter than a suffix comes back unchanged, as one without a suffix ("ab") does.
        String shortenKey = key.length() < 2 ? key : key.substring(0, key.length() - 2);
        // The four two-character endings are distinct, so at most one branch applies.
        if (key.endsWith("_s")) {
            return "string:" + shortenKey;
        }
        if (key.endsWith("_l")) {
            return "long:" + shortenKey;
        }
        if (key.endsWith("_d")) {
            return "double:" + shortenKey;
        }
        if (key.endsWith("_b")) {
            return "boolean:" + shortenKey;
        }
        return key;
    }

    // Converts string values to the prefix-typed form, recursing into nested parameter objects and items.
    /** A stored first-version event in the current form: its parameters get type prefixes. */
    public static JSONObject convertEvent(JSONObject event) throws JSONException {
        // Copying through toString leaves the caller's event unchanged; only param is then
        // replaced.
        JSONObject converted = new JSONObject(event.toString());
        JSONObject params = event.optJSONObject("param");
        if (params != null) {
            converted.put("param", sanitizeParams(params));
        }
        return converted;
    }

    public static JSONObject sanitizeParams(JSONObject params) {
        JSONObject result = new JSONObject();
        try {
            Iterator<String> iterator = params.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // These nested objects are converted the same way; a value that is not an object
                // is stored as JSONObject.NULL.
                if (key.equals("param") || key.equals("user_properties") || key.equals("location")) {
                    if (params.optJSONObject(key) != null) {
                        result.put(key, sanitizeParams(params.optJSONObject(key)));
                    } else {
                        result.put(key, JSONObject.NULL);
                    }
                } else if (key.equals("abx:items")) {
                    // getJSONArray and getJSONObject throw when the value is not an array or an
                    // element is not an object. The catch below then returns the keys converted so
                    // far and drops the rest.
                    JSONArray items = params.getJSONArray(key);
                    JSONArray newItems = new JSONArray();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        if (item != null) {
                            JSONObject newItem = sanitizeParams(item);
                            newItems.put(newItem);
                        }

                    }
                    result.put(key, newItems);
                } else {
                    // Only string values are passed through typedKey; keys stay unchanged. For
                    // example, the value "5_l" becomes "long:5".
                    Object value = params.get(key);
                    // Numbers, booleans and JSON nulls are kept unchanged.
                    if (value instanceof String) {
                        value = typedKey((String) value);
                    }
                    result.put(key, value);
                }
            }
        }catch (JSONException e) {
            AbxLog.e(e, true);
        }
        return result;
    }

}
