/*
 * Persists unsent events as a JSON array of packages under one DataRegistry key and sends them
 * through EventSender. loadUnsentPackages rebuilds EventQueue objects from that string.
 * saveUnsentPackage overwrites the string with a one-element array holding a single package.
 * flushPackage clears the stored string before handing the package to the sender with a
 * SendCallback. Because saving replaces the stored array, the flusher merges stored and new events
 * before it saves.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.Response;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.guard.DeepLinkUtils;
import io.selvedex.sdk.model.EventLog;
import io.selvedex.sdk.model.EventQueue;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UnsentEventStore {

	public final EventSenderApi sender;
	public final DataRegistry prefs;

	public final UploadScheduler scheduler;

	public UnsentEventStore(final UploadScheduler scheduler, final EventSender sender, final DataRegistry prefs) {
		this.scheduler = scheduler;
		this.prefs = prefs;
		this.sender = sender;
	}

	public LinkedList<EventQueue> loadUnsentPackages() {
		final String stringForeventPackagesNotSent =
				prefs.getString(ConfigKey.STRING_UNSENT_EVENTPACKAGES, null);

		// A missing or empty string means there are no packages.
		if (CommonUtils.isNullOrEmpty(stringForeventPackagesNotSent)) {
			return new LinkedList<>();
		}

		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(stringForeventPackagesNotSent);
		} catch (JSONException e) {
			AbxLog.w(e, true);
		}

		// Unparseable JSON is logged and treated as having no packages.
		if (jsonArray == null) {
			return new LinkedList<>();
		}

		final LinkedList<EventQueue> eventPackages = new LinkedList<>();

		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				final JSONObject jsonObject = jsonArray.getJSONObject(i);
				final ConcurrentLinkedQueue<EventLog> events = new ConcurrentLinkedQueue<>();
				JSONArray eventModelBufferToSend = null;
				EventQueue eventPackage;

				try {
					// A package without an eventModels array becomes an empty package rather than
					// being skipped.
					eventModelBufferToSend = jsonObject.getJSONArray("eventModels");
				} catch (JSONException e) {
					AbxLog.e(e, true);

					eventModelBufferToSend = new JSONArray();
				}

				try {
					for (int j = 0; j < eventModelBufferToSend.length(); j++) {
						JSONObject eventJsonObject = eventModelBufferToSend.getJSONObject(j);

						events.add(EventLog.fromJson(eventJsonObject));
					}
					eventPackage = new EventQueue(events);
				} catch (JSONException e) {
					// One unreadable event drops its whole package, while other packages are still
					// read.
					AbxLog.e(e, true);
					// a package with an unreadable event is dropped
					eventPackage = null;
				}

				if (eventPackage != null) {
					eventPackages.offer(eventPackage);
				}
			}

		} catch (Exception e) {
			// An error outside a single package's events stops the loop, but packages already read
			// are kept.
			AbxLog.w(e, true);
		}
		return eventPackages;
	}

	/**
	 * Save packages to flush later
	 *
	 * @param eventPackage contains the information to compose payload
	 */
	public void saveUnsentPackage(final EventQueue eventPackage) {

		// A fresh array is written on each call, so earlier stored packages are replaced, not
		// appended to.
		final JSONArray jsonArrayForEventPackages = new JSONArray();


		try {
			final JSONObject eventPackageJson = new JSONObject();
			final JSONArray eventModels = new JSONArray();
			for (final EventLog eventLog : eventPackage.events) {
				// Null entries are skipped so they are never serialized.
				if (eventLog == null) {
					continue;
				}
				eventModels.put(eventLog.getJson());
			}
			eventPackageJson.put("eventModels", eventModels);

			jsonArrayForEventPackages.put(eventPackageJson);

		} catch (JSONException e) {
			AbxLog.e(e, true);
		}

		// If a JSONException occurs, the array stays empty and "[]" is what gets written.
		final ConfigUpdate
				update
					  = new ConfigUpdate(
						ConfigKey.STRING_UNSENT_EVENTPACKAGES,
				jsonArrayForEventPackages.toString(),
				5,
						UnsentEventStore.class.getName(),
				true
		);

		prefs.putUnit(update);

	}


	/**
	 * Send the eventPackage gathered and return the result to the completion block
	 * @param eventPackage contains the information to compose payload and gathered by eventBus
	 * @param completion callback what to do next with the result(success or error)
	 */
	public void flushPackage(final EventQueue eventPackage, final Completion<Result<Response>> completion) {

		// Sending is refused while getDrState reports 3, and the stored events are left in place.
		if (DeepLinkUtils.getDrState(prefs) == 3){
			AbxLog.d("Initializing restart not synced! Cannot send events.", true);
			completion.handle(Error.of("Initializing restart not synced! Cannot send events."));
			return;
		}

		// A non-null package with no events succeeds at once with a 200 response, and nothing is
		// cleared or sent.
		if (CommonUtils.notNull(eventPackage)) {
			if (CommonUtils.isNullOrEmpty(eventPackage.events)){
				completion.handle(Success.of(new Response(200, "eventModels is empty")));
				return;
			}

		}

		// Stored packages are cleared before the send begins, so a later load will not return them
		// unless something saves them again.
		final ConfigUpdate configUpdate = new ConfigUpdate<>(
				ConfigKey.STRING_UNSENT_EVENTPACKAGES,
				"",
				5,
				UnsentEventStore.class.getName(),
				true
		);
		prefs.putUnit(configUpdate);

		final int eventsSize = eventPackage.events.size();
		AbxLog.d("flushEventsNotSent() eventModelSize: " + eventsSize, true);
		((EventSender) sender).sendEvent(eventPackage, new SendCallback(this, completion));
	}

}
