/*
 * Turns deeplink opens, from either an Activity's intent or a bare Intent, into "deeplink_open"
 * action logs. Each handler checks for tracking parameters, parses the URI into a parameter map,
 * and stops if the EventDispatcher's validateDeeplink returns true. Otherwise it records the log
 * id as both the last deeplink id and the last open id in the DataRegistry. It then sends the
 * ActionLog to this tracker's observers and the URL string to ObserverHub's observers, and finally
 * removes the tracking parameters from the intent data. Cleanup runs after notification, so the
 * hub's observers see the URL as it arrived.
 */
package io.selvedex.sdk.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.core.EventDispatcher;
import io.selvedex.sdk.core.ObserverHub;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.guard.DeepLinkUtils;
import io.selvedex.sdk.model.ActionLog;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public final class ActivityTracker {
    public final DataRegistry settings;
    public final EventDispatcher deeplinkRegistry;

    /**
     * Raw list whose entries come from addObserver; each is cast to IObserver when notified.
     */
    public final ArrayList observers;

    public ActivityTracker(DataRegistry settings, EventDispatcher deeplinkRegistry) {
        this.settings = settings;
        this.deeplinkRegistry = deeplinkRegistry;
        this.observers = new ArrayList();
    }

    /**
     * Logs a deeplink_open for the activity's intent, notifies both observer sets, then strips the
     * selvedex data from the intent.
     */
    public void handleActivityDeeplink(Activity activity) {
        // Without tracking data the activity's intent is left untouched and nothing is logged.
        if (!DeepLinkUtils.hasDeeplinkData(activity, this.settings)) {
            AbxLog.d("Check selvedex Parameters :: There is no selvedex deeplink parameter in Activity!", true);

            return;
        }
        Uri uri = DeepLinkUtils.getIntentUri(activity, true);
        if (uri == null) {
            AbxLog.d("deeplink uri is null", true);
            return;
        }

        HashMap<String, Object> params = DeepLinkUtils.parseDeeplinkPayload(uri.toString());

        // A true result ends handling before anything is logged, stored or notified, and the
        // intent is then not cleaned either.
        if (this.deeplinkRegistry.validateDeeplink(params)) {
            return;
        }

        ActionLog actionLog = new ActionLog(
                "abx",
                "deeplink_open",
                CommonUtils.parseValueWithDataType(params, CommonUtils.FixType.PREFIX),
                0,
                0
        );

        // Both keys get the same log id, so this open becomes both the last deeplink and the last
        // open recorded in settings.
        this.settings.putUnit(
                new ConfigUpdate(
                        ConfigKey.STRING_LAST_DEEPLINK_ID,
                        actionLog.logId,
                        5,
                        this.getClass().getName(),
                        true
                )
        );
        this.settings.putUnit(
                new ConfigUpdate(
                        ConfigKey.STRING_LAST_OPEN_ID,
                        actionLog.logId,
                        5,
                        this.getClass().getName(),
                        true
                )
        );

        // Observers added through addObserver get the ActionLog; the hub's observers below get
        // only the URL string.
        for (Object o : this.observers) {
            ((IObserver) o).update(actionLog);
        }

        final ObserverHub observerHub = ObserverHub.Holder.INSTANCE;
        String deeplinkUrl = DeepLinkUtils.getIntentUri(activity, false).toString();
        for (Object o : observerHub.observers) {
            ((IObserver) o).update(deeplinkUrl);
        }


        // Comes last, so the intent is cleaned only when an open was actually logged.
        DeepLinkUtils.cleanActivityIntentData(activity, settings.getString(ConfigKey.STRING_APPKEY, null));
    }

    /**
     * Unlike the Activity path, the tracking check is done inline: the data must be a hierarchical
     * URI carrying abx_tid or abx_tracker_id, or match isAdtouchUrl for the stored app key.
     */
    public void handleIntentDeeplink(Intent intent) {
        boolean hasDeeplinkData = false;
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            if (data != null && data.isHierarchical()) {
                String appKey = this.settings.getString(ConfigKey.STRING_APPKEY, null);
                hasDeeplinkData = data.getQueryParameter("abx_tid") != null
                        || data.getQueryParameter("abx_tracker_id") != null
                        || DeepLinkUtils.isAdtouchUrl(data, appKey);
            }
        }
        if (!hasDeeplinkData) {
            AbxLog.e("Check selvedex Parameters :: There is no selvedex deeplink parameter in Intent!", true);

            return;
        }

        Uri uri = null;

        if (intent != null && intent.getData() != null) {
            // The data is percent-decoded before parsing, so encoded parameters nested in the link
            // are read as plain query text; e.g. "%26" turns into "&" and splits off another
            // parameter.
            uri = Uri.parse(Uri.decode(intent.getData().toString()));
        }
        if (uri == null) {
            AbxLog.d("deeplink uri is null", true);
            return;
        }
        HashMap<String, Object> params = DeepLinkUtils.parseDeeplinkPayload(uri.toString());

        // Same early exit as the Activity path: nothing is logged and the intent is not cleaned.
        if (this.deeplinkRegistry.validateDeeplink(params)) {
            return;
        }

        ActionLog actionLog = new ActionLog(
                "abx",
                "deeplink_open",
                CommonUtils.parseValueWithDataType(params, CommonUtils.FixType.PREFIX),
                0,
                0
        );

        this.settings.putUnit(
                new ConfigUpdate(
                        ConfigKey.STRING_LAST_DEEPLINK_ID,
                        actionLog.logId,
                        5,
                        this.getClass().getName(),
                        true
                )
        );
        this.settings.putUnit(
                new ConfigUpdate(
                        ConfigKey.STRING_LAST_OPEN_ID,
                        actionLog.logId,
                        5,
                        this.getClass().getName(),
                        true
                )
        );

        for (Object o : this.observers) {
            ((IObserver) o).update(actionLog);
        }

        final ObserverHub observerHub = ObserverHub.Holder.INSTANCE;
        String deeplinkUrl = (intent != null && intent.getData() != null ? intent.getData(): null).toString();
        for (Object o : observerHub.observers) {
            ((IObserver) o).update(deeplinkUrl);
        }

        // From here the tracking parameters are cut out of the decoded string form of the data,
        // and the result replaces the intent data.
        final String APPKEY = this.settings.getString(ConfigKey.STRING_APPKEY, null);
        if (intent != null && intent.getData() != null) {
            Uri uriData = Uri.parse(Uri.decode(intent.getData().toString()));
            // '#' 이 fragment 로 분리되지 않고 query 값에 남도록 인코딩한다.
            if (uriData.toString().indexOf('#') != -1) {
                uriData = Uri.parse(uriData.toString().replaceAll("\\#", "%23"));
            }
            // uriString is the text that gets edited; uriData, with '#' encoded, is only used to
            // read query values.
            String uriString = Uri.decode(intent.getDataString());
            if (uriData == null || !uriData.isHierarchical()) {
                // query parameter 를 읽을 수 없는 URI
            } else {
                if (uriData.getQueryParameter("abx_tid") != null) {
                    final String deeplinkParam = "abx_tid" + "=" + uriData.getQueryParameter("abx_tid");
                    String pattern;
                    // The pattern picks which separator goes with the parameter: if it is the
                    // whole query, "?abx_tid=X"; if it ends the string, "&abx_tid=X"; otherwise
                    // "abx_tid=X&", so "?a=1&abx_tid=X&b=2" becomes "?a=1&b=2".
                    if (uriData.getQuery().length() == deeplinkParam.length()) {
                        pattern = "?" + deeplinkParam;
                    } else if (uriString != null && uriString.length() - deeplinkParam.length() == uriString.indexOf(deeplinkParam)) {
                        pattern = "&" + deeplinkParam;
                    } else {
                        pattern = deeplinkParam + "&";
                    }
                    if (!CommonUtils.isNullOrEmpty(uriString)) {
                        // Pattern.quote makes the text literal, so characters such as '?' or '.'
                        // in the value are not read as regex; only the first match is removed.
                        uriString = uriString.replaceFirst(Pattern.quote(pattern), "");
                    }
                } else {
                    AbxLog.w("abx_tid doesn't exist", true);
                }

                if (uriData.getQueryParameter("abx_tracker_id") != null) {
                    final String deeplinkParam = "abx_tracker_id" + "=" + uriData.getQueryParameter("abx_tracker_id");
                    String pattern;
                    // The extra endsWith test covers abx_tracker_id being left alone after '?'
                    // once abx_tid was cut from uriString: "?abx_tid=1&abx_tracker_id=2" has
                    // become "?abx_tracker_id=2", while uriData's query still holds both.
                    if (uriData.getQuery().length() == deeplinkParam.length() || (uriString != null && uriString.endsWith("?" + deeplinkParam))) {
                        pattern = "?" + deeplinkParam;
                    } else if (uriString != null && uriString.length() - deeplinkParam.length() == uriString.indexOf(deeplinkParam)) {
                        pattern = "&" + deeplinkParam;
                    } else {
                        pattern = deeplinkParam + "&";
                    }
                    if (!CommonUtils.isNullOrEmpty(uriString)) {
                        uriString = uriString.replaceFirst(Pattern.quote(pattern), "");
                    }
                } else {
                    AbxLog.w("abx_tracker_id doesn't exist", true);
                }
                // For a matching ad-touch URL not yet marked, is_used_abx_applink=true is appended
                // to the cleaned string, so a later pass over the same intent sees the marker and
                // does not append it again.
                if (DeepLinkUtils.isAdtouchUrl(uriData, APPKEY) && !CommonUtils.isNullOrEmpty(uriString)) {
                    if (uriData.getQueryParameter("is_used_abx_applink") == null) {
                        Uri tmp = Uri.parse(uriString);
                        Uri.Builder builder = tmp.buildUpon();
                        builder.appendQueryParameter("is_used_abx_applink", "true");
                        uriString = builder.build().toString();
                    }
                }
                // Replaces the intent's data only when an selvedex marker was present, so later
                // readers of this intent see the cleaned URI.
                if (uriString != null && (uriData.getQueryParameter("abx_tid") != null || uriData.getQueryParameter("abx_tracker_id") != null || DeepLinkUtils.isAdtouchUrl(uriData, APPKEY))) {
                    intent.setData(Uri.parse(uriString));
                } else {
                    AbxLog.w("Check Selvedex Parameters :: There is no Deeplink information in Activity!", true);
                }
            }
        }
    }

    /**
     * Observers registered here receive the deeplink_open ActionLog from both handlers.
     */
    public void addObserver(IObserver<ActionLog> o){
        observers.add(o);
    }
}
