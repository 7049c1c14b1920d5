/*
 * Dialog button handler that dismisses the dialog and then has the video-chat fragment finish its
 * activity.
 */
package com.drareza.quickcam.video;

import android.content.DialogInterface;

public final class FinishClickListener implements DialogInterface.OnClickListener {
    public final VideoChattingFragment fragment;

    public FinishClickListener( VideoChattingFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick( DialogInterface dialogInterface, int which ) {
        // The dialog is closed before the activity is finished.
        dialogInterface.dismiss();
        fragment.finishActivity();
    }
}
