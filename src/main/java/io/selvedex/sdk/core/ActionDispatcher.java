/*
 * Builds a four-entry map for each posted action and hands it to every registered observer on the
 * main thread. SingletonHolder keeps one shared instance.
 */
package io.selvedex.sdk.core;

import android.os.Handler;
import android.os.Looper;

import io.selvedex.sdk.component.IObserver;

import java.util.ArrayList;
import java.util.HashMap;

public final class ActionDispatcher {

	public final ArrayList<IObserver<HashMap>> observers = new ArrayList<>();
	public final Handler handler;

	public static final class SingletonHolder {
		public static final ActionDispatcher instance = new ActionDispatcher();
	}

	public ActionDispatcher() {
		// The handler is bound to the main looper, so observers run on the UI thread whatever
		// thread calls postAction.
		handler = new Handler(Looper.getMainLooper());
	}

	private void notifyObservers(final HashMap action) {
		for (final IObserver<HashMap> observer : observers) {
			observer.update(action);
		}
	}

	public void postAction(final String actionId, final String actionType, final String actionArg, final boolean isClosed) {
		final HashMap<String, Object> eventMap = new HashMap<>();
		eventMap.put("actionId", actionId);
		eventMap.put("actionType", actionType);
		eventMap.put("actionArg", actionArg);
		eventMap.put("isClosed", isClosed);

		// Delivery is deferred, so observers see the map only after postAction has returned.
		handler.post(new Runnable() {
			@Override
			public void run() {
				notifyObservers(eventMap);
			}
		});
	}
}
