/*
 * Runs a repeating java.util.Timer that calls update(null) on each registered observer every
 * intervalMillis. startTimer creates a timer only when none is referenced, and stopTimer cancels
 * both the task and the timer and clears every reference. reset chains the two calls to start the
 * interval over.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public final class UploadScheduler {

	public int defaultIntervalSeconds = 30;
	/**
	 * This is computed once, at field initialization: 30 * 2 * 1000 = 60000 ms. Changing
	 * defaultIntervalSeconds later does not change it.
	 */
	public int intervalMillis = defaultIntervalSeconds * 2 * 1000;

	public Timer timer;
	public TimerTask task;
	public WeakReference<Timer> timerRef;
	public WeakReference<TimerTask> taskRef;

	public final ArrayList<IObserver<Void>> observers = new ArrayList<>();

	public void startTimer() {
		// Calling startTimer again while a timer exists does nothing, so rescheduling needs
		// stopTimer or reset first.
		if (timerRef == null || timerRef.get() == null) {
			Timer newTimer = new Timer();
			timerRef = new WeakReference<>(newTimer);
			timer = timerRef.get();

			synchronized (timer) {
				TimerTask newTask = new TimerTask() {
					@Override
					public void run() {
						int intervalSeconds = intervalMillis / 1000;
						AbxLog.d("Trying to upload events after " + intervalSeconds + " seconds.", true);
						// Observers run on the timer's background thread, not on the caller's
						// thread.
						for (IObserver<Void> observer : observers) {
							observer.update(null); // null to inform task that Timer has notified them
						}
					}
				};
				taskRef = new WeakReference<>(newTask);
				task = taskRef.get();

				if (timer != null) {
					try {
						// The first run comes one full interval after scheduling, and later runs
						// follow every interval.
						timer.schedule(task, intervalMillis, intervalMillis);
					} catch (final Exception exception) {
						AbxLog.w(exception, true);
						stopTimer();
					}
				}
			}
		}


	}

	/** Uploads start once this many events are stored. */
	public int uploadThreshold = 30;

	/** Starts the upload interval over. */
	public void reset() {
		stopTimer();
		startTimer();
	}

	public void addObserver(final IObserver<Void> observer) {
		observers.add(observer);
	}


	/**
	 * Disposes eventBusTimer
	 */
	public void stopTimer() {
		AbxLog.w("eventBusTimer is cancelled", true);
		try {
			// The strong fields are first refilled from the weak references, so a task or timer
			// still reachable only through them is cancelled too.
			if (task == null) {
				if (taskRef != null) {
					task = taskRef.get();
				}
			}

			if (task != null) {
				task.cancel();
				task = null;
				taskRef = null;
			}

			if (timer == null) {
				if (timerRef != null) {
					timer = timerRef.get();
				}
			}

			if (timer != null) {
				synchronized (timer) {
					if (timer != null) {
						timer.cancel();
						// A cancelled Timer cannot be reused, which is why startTimer always
						// builds a new one. purge drops the cancelled tasks from its queue.
						timer.purge();
						timer = null;
						timerRef = null;
					}
				}
			}

		} catch (final Exception e) {
			AbxLog.w(e, true);
		}
	}

}
