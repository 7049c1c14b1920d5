/*
 * Counts down on a call popup's seconds label, and when the time runs out it shows zero, reports a
 * timeout with the dialog's view type to the dialog's invite listener if one is set, and dismisses
 * the dialog.
 */
package com.drareza.quickcam.view;

import android.widget.TextView;

import com.drareza.quickcam.R;
import com.drareza.quickcam.util.ScheduleManager;

class CallCountdownListener implements ScheduleManager.OnScheduleListener {
    final UserPopupDialog dialog;
    final TextView textView;

    public CallCountdownListener(UserPopupDialog dialog, TextView textView) {
        this.dialog = dialog;
        this.textView = textView;
    }

    @Override
    public final void onProgress(long millis) {
        // Integer division drops the remainder, so 2999 ms left shows as 2 seconds.
        textView.setText(dialog.getContext().getString(R.string.get_seconds, millis / 1000L));
    }

    @Override
    public final void onFinished() {
        textView.setText(dialog.getContext().getString(R.string.get_seconds, 0));
        if (UserPopupDialog.getOnInviteListener(dialog) != null) {
            UserPopupDialog.getOnInviteListener(dialog).onTimeout(UserPopupDialog.getViewType(dialog));
        }
        this.dialog.dismiss();
    }
}
