/*
 * Turns a list-row click into a dialog button click, so a DialogInterface.OnClickListener can
 * react to rows shown in a PopupDialog.
 */
package com.drareza.quickcam.view;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

public final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    public final PopupDialog popupDialog;
    public final DialogInterface.OnClickListener clickListener;

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The row position is passed as the which argument, the row id is dropped, and the popup
        // is passed as the clicked dialog.
        this.clickListener.onClick(this.popupDialog, position);
    }

    public PopupItemClickListener(PopupDialog popupDialog, DialogInterface.OnClickListener clickListener) {
        this.popupDialog = popupDialog;
        this.clickListener = clickListener;
    }
}
