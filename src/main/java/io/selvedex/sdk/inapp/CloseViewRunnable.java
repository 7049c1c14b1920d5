package io.selvedex.sdk.inapp;

import android.app.Activity;

/**
 * Takes a shown in-app message off the activity on the UI thread, gives back the keyboard it hid
 * and frees the manager for the next message.
 */
public final class CloseViewRunnable implements Runnable {
    public final InAppMessageDisplayer displayer;
    public final Activity activity;

    public CloseViewRunnable(InAppMessageDisplayer displayer, Activity activity) {
        this.displayer = displayer;
        this.activity = activity;
    }

    @Override
    public void run() {
        InAppMessageDisplayer.removeViewFromParent(activity, displayer.view);
        if (displayer.keyboardHidden) {
            InAppMessageDisplayer.showKeyboard(displayer, activity);
        }
        displayer.view.destroy();
        InAppMessageManager manager = InAppMessageManager.getInstance();
        manager.isShown.set(false);
        manager.inProgress.set(false);
        // As onClose2 does when there is no activity: a factory still held would refuse the next message.
        if (manager.viewFactory != null) {
            manager.viewFactory.clear();
            manager.viewFactory = null;
        }
    }
}
