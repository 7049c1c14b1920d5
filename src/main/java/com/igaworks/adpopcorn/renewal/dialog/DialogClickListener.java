/*
 * Routes a view click to one of two static handlers by the type fixed at construction: 1 goes to
 * AdDialogs.ConfirmDialog, and any other value goes to ApRewardCustomOfferWallLayout.
 */
package com.igaworks.adpopcorn.renewal.dialog;

import android.view.KeyEvent;
import android.view.View;

import com.igaworks.adpopcorn.renewal.layout.custom.ApRewardCustomOfferWallLayout;

public final class DialogClickListener implements View.OnClickListener {
    public final int type;
    /**
     * The field is typed as KeyEvent.Callback, which both Dialog and View implement, so it can
     * hold either target.
     */
    public final KeyEvent.Callback target;

    public DialogClickListener(KeyEvent.Callback dialog, int i) {
        this.type = i;
        target = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 1: {
                AdDialogs.ConfirmDialog.toggleSelectionFromOuter((AdDialogs.ConfirmDialog) target, view);
                break;
            }
            // Every type other than 1 is treated as the custom offer wall layout.
            default:
                ApRewardCustomOfferWallLayout.onSecondViewClick((ApRewardCustomOfferWallLayout) target,
                        view);
        }
    }
}
