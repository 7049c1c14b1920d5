/*
 * Extends JSONObject so the literal text "null" is handled uniformly: reads turn it into null or
 * empty text, a missing object becomes an empty one, and writes store JSONObject.NULL.
 */
package io.selvedex.sdk.config;

import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class SafeJsonObject extends JSONObject {

  public SafeJsonObject() {
    super();
  }

  public SafeJsonObject(String json) throws JSONException {
    super(json);
  }

  @Override public final String getString(String name) throws JSONException {
    String string = super.getString(name);
    if (CommonUtils.isNull(string)) {
      // The text "null" comes back as Java null.
      return string;
    } else return "null".equals(string) ? null : string;
  }

  @Override public final JSONObject optJSONObject(String name) {
    JSONObject result = super.optJSONObject(name);
    // The empty object is not stored, so writes to it are lost.
    return result == null ? (new JSONObject()) : result;
  }

  @Override public final String optString(String name) {
    String result = super.optString(name);
    // The text "null" becomes empty.
    return "null".equals(result) ? "" : result;
  }

  @Override public final JSONObject put(String name, Object value) {
    try {
      // A JSONException is rethrown unchecked, so callers need no try block.
      return super.put(name, (
        value == null || value.equals("null")) ? JSONObject.NULL : value);
    } catch (JSONException e) {
      throw SafeJsonObject.<RuntimeException>sneakyThrow(e);
    }
  }

  // rethrows the checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
