/*
 * Dialog button callback that forwards to TalkPopupDialog's static onTopicSelected with the
 * captured view and the dialog that was clicked; which button was pressed is not passed on.
 */
package com.drareza.quickcam.view;

import android.content.DialogInterface;
import android.view.View;

public final class TalkPopupButtonListener implements DialogInterface.OnClickListener {
    public final TalkPopupDialog talkPopupDialog;
    public final View view;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        TalkPopupDialog.onTopicSelected(this.talkPopupDialog, this.view, dialogInterface);
    }

    public TalkPopupButtonListener(TalkPopupDialog talkPopupDialog, View view) {
        this.talkPopupDialog = talkPopupDialog;
        this.view = view;
    }
}
