package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.Response;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.core.EventFilter;
import io.selvedex.sdk.model.EventLog;
import io.selvedex.sdk.model.EventQueue;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Flushes stored unsent events each time the scheduler's timer notifies its observers; it
 * registers itself with the scheduler on construction.
 */
public final class UnsentEventFlusher implements IObserver<Void> {

	/** How many paged events are handed over at a time. */
	public static final int BATCH_SIZE = 100;

	public final EventFilter filter;
	public final UnsentEventStore eventStore;
	public final UploadScheduler scheduler;

	public UnsentEventFlusher(final UploadScheduler scheduler, final UnsentEventStore eventStore, final EventFilter filter) {
		this.eventStore = eventStore;
		this.filter = filter;
		this.scheduler = scheduler;

		scheduler.addObserver(this);
	}

	@Override
	public void update(final Void value) {
		flushUnsentEvents();
	}

	/**
	 * True only for "set_push" or "adid_changed", with or without the "abx:" prefix; null events
	 * and null or empty names return false.
	 */
	public static boolean isSyncTrigger(final EventLog eventLog) {
		if (CommonUtils.isNull(eventLog)) {
			return false;
		}

		String eventName = eventLog.eventName;
		if (CommonUtils.isNullOrEmpty(eventName)) {
			return false;
		}

		// Removes every "abx:" occurrence, not just a leading one, so both prefixed and bare names
		// match.
		eventName = eventName.replace("abx:", "");

		if ("set_push".equals(eventName)) {
			return true;
		}

		if ("adid_changed".equals(eventName)) {
			return true;
		}
		return false;
	}


	/** The same rule as {@link #isSyncTrigger(EventLog)}, for a "group:name" event name. */
	public static boolean isSyncTrigger(final String eventName) {
		if (CommonUtils.isNullOrEmpty(eventName)) {
			return false;
		}
		String name = eventName.replace("abx:", "");
		return "set_push".equals(name) || "adid_changed".equals(name);
	}

	/**
	 * The SDK's own bookkeeping events (the sync triggers) are not shown to the app's event
	 * listener.
	 */
	public static boolean isExcludedFromListener(final EventLog eventLog) {
		return isSyncTrigger(eventLog);
	}

	/**
	 * Sends all stored unsent events.
	 */
	public void flushUnsentEvents() {
		sendUnsentEvents(result -> {
			// nop
		});
	}

	public static void ignoreResult(final Result result) {
	}

	/**
	 * Merges all stored packages into one and sends it; with nothing stored, the completion
	 * receives an error instead of a send.
	 */
	public void sendUnsentEvents(final Completion<Result<Empty>> completion) {
		final Completion<Result<Response>> originCompletion = new FlushHandler(completion);

		LinkedList<EventLog> unsentEvents

				  = new LinkedList<>();

		final Collection<EventQueue> eventPackages = eventStore.loadUnsentPackages();
		for (final EventQueue eventPackage : eventPackages) {
			unsentEvents.addAll(eventPackage.events);
		}

		// Caps the merged list at 1000 by dropping from the head, so with 1200 stored events the
		// oldest 200 are lost.
		while (unsentEvents.size() > 1000) { // if unsent events are piled up too much, they will be ignored from oldest
			unsentEvents.poll();
		}

		if (CommonUtils.isNullOrEmpty((Queue<EventLog>) unsentEvents)) {
			originCompletion.handle(Error.of("unsentEvents is null or empty"));
		} else {
			final EventQueue unsentPackage = new EventQueue(unsentEvents);
			eventStore.flushPackage(unsentPackage, originCompletion);
		}

	}

	/**
	 * Sends all events including stored unsent events when the first buffered event triggers a sync,
	 * otherwise saves them to storage.
	 *
	 * @param eventsLogBuffer recently added eventModels to the queue
	 * @param completion callback
	 */
	public void sendBufferedEvents(

			final LinkedList<EventLog> eventsLogBuffer,
			final Completion completion
	) {
		// An empty buffer returns without calling the completion, so callers must not wait on it
		// in that case.
		if (CommonUtils.isNullOrEmpty((Queue<EventLog>) eventsLogBuffer)) {
			AbxLog.d("buffer is null", true);
			return;
		}

		LinkedList<EventLog> wholeEvents = new LinkedList<>();

		Collection<EventQueue> eventPackages = eventStore.loadUnsentPackages();
		LinkedList<EventLog> unsentEvents
				= new LinkedList<>();

		for (EventQueue eventPackage : eventPackages) {
			unsentEvents.addAll(eventPackage.events);
		}

		while (unsentEvents.size() > 1000) { // if unsent events are piled up too much, they will be ignored from oldest
			unsentEvents.poll();
		}

		// Stored events come first so the combined package keeps oldest-to-newest order.
		wholeEvents.addAll(unsentEvents);
		wholeEvents.addAll(eventsLogBuffer);

		EventLog firstEventModel = eventsLogBuffer.peek();
		if (CommonUtils.isNull(firstEventModel)) {
			AbxLog.d("firstEventModel is null", true);
			return;
		}

		// Only the first buffered event decides; a trigger later in the buffer does not force a
		// send.
		boolean isSyncTrigger = isSyncTrigger(firstEventModel);

		if (isSyncTrigger) { // if firstEventModel is trigger of sync, immediately send all events to server
			if (CommonUtils.isNull(completion)) {
				eventStore.flushPackage(new EventQueue(wholeEvents), UnsentEventFlusher::ignoreResult);
			} else {
				eventStore.flushPackage(new EventQueue(wholeEvents), completion);
			}
		} else {

			// Saving replaces the whole stored list with this merged package, which already
			// includes the previous unsent events.
			eventStore.saveUnsentPackage(new EventQueue(wholeEvents));
			if (!CommonUtils.isNull(completion)) {
				completion.handle(Error.of("events saved as unsent, not sent"));
			}
		}

	}

}
