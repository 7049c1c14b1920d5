package io.selvedex.sdk.core;

import io.selvedex.sdk.component.IObserver;

import java.util.ArrayList;

/** The app's listeners: each gets the deep links the SDK opens and the notification state it reads. */
public final class ObserverHub {
    public static final class Holder {
        public static final ObserverHub INSTANCE = new ObserverHub();
    }

    public final ArrayList<IObserver> observers = new ArrayList<>();

    private ObserverHub() {
    }
}
