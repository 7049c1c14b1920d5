/*
 * Decides whether an incoming deeplink was already consumed or has expired. Accepted ad keys are
 * remembered in an in-memory set, and the latest one is also saved in the shared DataRegistry.
 */
package io.selvedex.sdk.core;

import android.net.Uri;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public final class EventDispatcher {

    public final HashSet<String> usedAdKeys;
    public final DataRegistry store;

    public EventDispatcher(DataRegistry store) {
        usedAdKeys = new HashSet<>();
        this.store = store;
    }

    /**
     * Returns true when the deeplink must be rejected and false when it is accepted. Both map
     * values are cast to String.
     */
    public boolean validateDeeplink(HashMap attribute) {
        String adKey = (String) attribute.get("abx:deeplink_adkey");
        String lastTid = store.getString(ConfigKey.STRING_LAST_ABX_TID, null);
        String applink = (String) attribute.get("abx:deeplink_payload");
        return isInvalidDeeplink(adKey, lastTid, applink);
    }

    private boolean isInvalidDeeplink(String adKey, String lastTid, String applink) {

        // Seven days, i.e. 168 hours, is the largest accepted age of an ad key.
        long _deeplinkExpirationDurationHour = TimeUnit.DAYS.toHours(7);
        long currentTime = System.currentTimeMillis();
        long creatingAdkeyTime;
        String message = "";

        if (adKey != null && usedAdKeys.contains(adKey)) {
            message = "deeplink_adkey : " + adKey + " is already used!";
        } else if (lastTid != null && adKey != null && lastTid.equals(adKey)) {
            message = "deeplink_adkey : " + adKey + " is already used!";
        } else if (!CommonUtils.isNullOrEmpty(applink) && Uri.parse(applink).getQueryParameter("is_used_abx_applink") != null
                && Boolean.valueOf(Uri.parse(applink).getQueryParameter("is_used_abx_applink"))) {
            message = "applink : " + applink + " is already used!";
        } else if (adKey != null) {
            // The creation time is the first colon-separated segment of the key, or the second one
            // for keys starting with ncpi; for ncpi:5000:x it is 5000. A key without a colon gets
            // 0, so it is always judged expired. A non-numeric segment makes Long.valueOf throw
            // NumberFormatException out of this method.
            if (!adKey.contains(":")) creatingAdkeyTime = 0;
            else if (adKey.startsWith("ncpi"))
                creatingAdkeyTime = Long.valueOf(adKey.split(":")[1]);
            else creatingAdkeyTime = Long.valueOf(adKey.split(":")[0]);

            // HOURS.convert truncates, so an age of 168 hours 59 minutes is still accepted; only
            // from 169 whole hours is the key expired.
            if (TimeUnit.HOURS.convert((currentTime - creatingAdkeyTime), TimeUnit.MILLISECONDS) > _deeplinkExpirationDurationHour)
                message = "deeplink_adkey : " + adKey + " is expired!";
            else {
                // Once recorded here and in STRING_LAST_ABX_TID, the same key is rejected by the
                // first two checks on any later call.
                usedAdKeys.add(adKey);
                store.putUnit(new ConfigUpdate(ConfigKey.STRING_LAST_ABX_TID, adKey, 5, EventDispatcher.class.getName(), true));
                return false;
            }
        } else return false;

        AbxLog.d(message, true);
        return true;
    }
}
