package io.selvedex.sdk.lifecycle;

import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.model.ActionLog;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.TimerTask;

/** Sends end_session when the app stayed in the background for the session timeout. */
public final class SessionHolder extends TimerTask {
    public final SessionManager sessionManager;
    public final ActionLog endSessionLog;

    public SessionHolder(SessionManager sessionManager, ActionLog endSessionLog) {
        this.sessionManager = sessionManager;
        this.endSessionLog = endSessionLog;
    }

    @Override
    public void run() {
        SessionManager manager = sessionManager;
        manager.lastEndSessionId = manager.lastCreatedSessionId;
        manager.storage.putUnit(new ConfigUpdate<>(ConfigKey.STRING_LAST_END_SESSION_ID, manager.lastEndSessionId, 5, SessionManager.class.getName(), true));
        for (IObserver<ActionLog> observer : manager.observers) {
            observer.update(endSessionLog);
        }
        manager.sessionState.sessionStarted.set(false);
        manager.isEndSessionSentLast = true;
        manager.storage.putUnit(new ConfigUpdate<>(ConfigKey.BOOLEAN_IS_END_SESSION_SENT_LAST, true, 5, SessionManager.class.getName(), true));
        // The timeout has passed: the next resume starts a new session instead of continuing this one.
        CommonUtils.cancelTimer(manager.sessionTimer);
        manager.sessionTimer = null;
        manager.sessionHolder = null;
    }
}
