/*
 * Holds the state shared with SessionTimerTask, which reads and writes its public fields on every
 * tick: settings, session state, the config handler, the last seen open date, the pending
 * first-open flag and the observers for the daily_first_open log. start replaces any running timer
 * with a new one that runs that task, and cancel stops it. The timer and task are kept both
 * strongly and through weak references, and cancel uses either.
 */
package io.selvedex.sdk.lifecycle;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.config.S3ConfigHandler;
import io.selvedex.sdk.config.SessionState;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.model.ActionLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public final class ProfileStore {
    public final DataRegistry settings;
    public final SessionState state;
    public final S3ConfigHandler notifier;
    public String lastOpenDate = null;
    public Timer timer;
    /**
     * cancel falls back to these weak references when the strong field is null.
     */
    public WeakReference<Timer> timerRef;
    public TimerTask task;
    public WeakReference<TimerTask> taskRef;
    /**
     * Null means the flag has not yet been loaded from settings in this process; the timer task
     * fills it on its first run.
     */
    public Boolean sendFirstOpenEvent;
    public final ArrayList observers;

    public ProfileStore(DataRegistry settings, SessionState state, S3ConfigHandler notifier) {
        this.settings = settings;
        this.state = state;
        this.notifier = notifier;
        this.observers = new ArrayList();
    }

    public void cancel() {
        AbxLog.w("DailyFirstOpenTimer is cancelled", true);
        try {
            if (this.task ==null && this.taskRef !=null) {
                this.task = this.taskRef.get();
            }
            if (this.task != null) {
                this.task.cancel();
                this.task = null;
                this.taskRef = null;
            }
            if(this.timer == null && this.timerRef !=null){
                this.timer = this.timerRef.get();
            }
            if (this.timer != null) {
                // Locks on the timer object itself and tests the field again inside the lock
                // before cancelling.
                synchronized (this.timer) {
                    if (this.timer != null) {
                        this.timer.cancel();
                        // purge drops the cancelled task from the timer's queue after cancel.
                        this.timer.purge();
                        this.timer = null;
                        this.timerRef = null;
                    }
                }
            }
        }catch (Exception ex){
            AbxLog.w(ex, true);
        }
    }

    /** Checks for the day's first open 60 seconds after the app comes to the front, then each minute. */
    public void start() {
        // Cancelling first makes repeated calls replace the running timer rather than add another.
        cancel();
        Timer newTimer = new Timer();
        SessionTimerTask newTask = new SessionTimerTask(this);
        this.timer = newTimer;
        this.timerRef = new WeakReference<>(newTimer);
        this.task = newTask;
        this.taskRef = new WeakReference<>(newTask);
        newTimer.schedule(newTask, 60000L, 60000L);
    }

    public void addObserver(IObserver<ActionLog> o){
        this.observers.add(o);
    }
}
