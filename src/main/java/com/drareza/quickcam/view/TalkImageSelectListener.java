/*
 * Bridges ImageSelector's callback back into the talk popup: each selected image is forwarded,
 * with the view captured at construction, to TalkPopupDialog's static onImageSelected handler.
 */
package com.drareza.quickcam.view;

import android.view.View;

import com.drareza.quickcam.fileselector.ImageData;
import com.drareza.quickcam.fileselector.ImageSelector;

public final class TalkImageSelectListener implements ImageSelector.OnImageSelectListener {
    public final TalkPopupDialog talkPopupDialog;
    public final View view;

    @Override
    public final void onImageSelected(ImageData imageData) {
        TalkPopupDialog.onImageSelected(this.talkPopupDialog, this.view, imageData);
    }

    public TalkImageSelectListener(TalkPopupDialog talkPopupDialog, View view) {
        this.talkPopupDialog = talkPopupDialog;
        this.view = view;
    }
}
