/*
 * Decides whether an event is dropped by sampling, using per-event probabilities from a JSON
 * config kept in the DataRegistry. The constructor loads that config, or an empty one if the
 * stored string is not valid JSON. It also registers a listener so later changes to the key update
 * the same SamplingConfig object. isEventBlocked turns an ActionLog into a "source:name" key, and
 * isSampledOut checks that key against the exempt set and the config.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.guard.DeepLinkUtils;
import io.selvedex.sdk.model.ActionLog;
import io.selvedex.sdk.model.SamplingConfig;
import io.selvedex.sdk.data.DataRegistry;

import java.util.HashSet;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class SamplingFilter {

	public final DataRegistry prefs;
	public final SamplingConfig samplingConfig;
	public final HashSet<String> exemptEvents;

	public SamplingFilter(final DataRegistry prefs) {
		this.prefs = prefs;

		JSONObject samplingDataJson;

		String samplingDataStr = prefs.getString(ConfigKey.STRING_S3_CONFIG_EVENT_SAMPLING_DATA, "");

		try {
			samplingDataJson = new JSONObject(samplingDataStr);
		} catch (JSONException e) {
			samplingDataJson = new JSONObject();
		}

		this.samplingConfig = new SamplingConfig(samplingDataJson);

		prefs.addListener(ConfigKey.STRING_S3_CONFIG_EVENT_SAMPLING_DATA, this::applySamplingConfig);

		exemptEvents = new HashSet<>();

		exemptEvents.add("abx:first_open");
		exemptEvents.add("abx:deeplink_open");
		exemptEvents.add("abx:daily_first_open");
		exemptEvents.add("abx:set_push");
		exemptEvents.add("abx:login");
		exemptEvents.add("abx:user_property_changed");
	}


	private void applySamplingConfig(final ConfigUpdate oldValue, final ConfigUpdate newValue) {
		try {
			String oldValueStr = "";
			if (oldValue != null) {
				oldValueStr = (String)oldValue.getValue();
			}

			String newValueStr = (String)newValue.getValue();

			// Only a changed, non-null string is parsed. Invalid JSON is logged and the current
			// config is kept.
			if (newValueStr != null && !newValueStr.equals(oldValueStr)) {
				samplingConfig.update(new JSONObject(newValueStr));
			}

		} catch (ConfigUpdate.InvalidKeyException | JSONException e) {
			AbxLog.e(e, true);
		}
	}

	public boolean isEventBlocked(final ActionLog actionLog) {

		String eventName = "";

		try {
			// Session starts are keyed by their open type: source "abx" with abx:open_type
			// "string:daily_first_open" gives "abx:daily_first_open". Without that parameter the
			// name stays empty.
			if ("start_session".equals(actionLog.action)) {
				if (actionLog.params.containsKey("abx:open_type")) {
					String appOpenType = (String)actionLog.params.get("abx:open_type");
					String openType = appOpenType.replace("string:", "");
					eventName = actionLog.source + ":" + openType;
				}
			} else {
				eventName = actionLog.source + ":" + actionLog.action;
			}
		} catch (Exception e) {
			AbxLog.w(e, true);
		}

		return isSampledOut(eventName);
	}

	public boolean isSampledOut(String eventName) {
		if (exemptEvents.contains(eventName)) {
			AbxLog.d(eventName + " should not be blocked by sampling filter!", true);
			return false;
		}

		// Events missing from the config get -1 and are never blocked.
		int probability = samplingConfig.probabilities.optInt(eventName, -1);
		if (probability == -1) {
			return false;
		}

		// mode 1: sampling is decided per ADID bucket
		if (samplingConfig.mode == 1) {
			String adid = prefs.getString(ConfigKey.STRING_ADID, null);

			if (adid != null) {
				// The ADID bucket modulo 100 is compared with the percentage. With probability 30,
				// remainders 0 to 29 pass and 30 to 99 are blocked.
				int remainder = DeepLinkUtils.sha256Bucket(adid) % 100;
				if (probability <= remainder) {
					String format = "%s is blocked by sampling filter! (remainder = %d%%, probability = %d%%)";
					String message = String.format(Locale.US, format, eventName, remainder, probability);
					AbxLog.d(message, true);
					return true;
				}
			} else {
				return false;
			}
		}

		// Any mode other than 1, or a missing ADID, never blocks.
		return false;
	}
}
