/*
 * Click handler that closes a popup and then starts image capture through the shared
 * ImageSelector, which reports the result to the listener given at construction.
 */
package com.drareza.quickcam.view;

import android.app.Activity;
import android.view.View;

import com.drareza.quickcam.fileselector.ImageSelector;

public final class PopupImagePickClickListener implements View.OnClickListener {
    public final PopupDialog popupDialog;
    public final Activity activity;
    public final ImageSelector.OnImageSelectListener listener;

    @Override
    public final void onClick(View view) {
        // The popup is dismissed first, so it is already closed when the capture screen opens over
        // the activity.
        this.popupDialog.dismiss();

        ImageSelector.getInstance().captureImage(this.activity, this.listener);
    }

    public PopupImagePickClickListener(PopupDialog popupDialog, Activity activity, TalkImageSelectListener listener) {
        this.popupDialog = popupDialog;
        this.activity = activity;
        this.listener = listener;
    }
}
