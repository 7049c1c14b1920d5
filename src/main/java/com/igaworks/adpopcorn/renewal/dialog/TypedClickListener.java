/*
 * Routes a view click by the type fixed at construction. Type 1 goes to
 * AdDialogs.ConfirmDialog.toggleFromOuter, type 2 to ApRewardOfferWallLayout.onViewClick, and any
 * other value to the custom offer wall's selectTabFor.
 */
package com.igaworks.adpopcorn.renewal.dialog;

import android.view.KeyEvent;
import android.view.View;

import com.igaworks.adpopcorn.renewal.layout.ApRewardOfferWallLayout;
import com.igaworks.adpopcorn.renewal.layout.custom.ApRewardCustomOfferWallLayout;

public final class TypedClickListener implements View.OnClickListener {
    public final int type;
    public final KeyEvent.Callback target;

    public TypedClickListener(KeyEvent.Callback dialog, int selectionCurrent) {
        this.type = selectionCurrent;
        target = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The target is cast on each click, so a target of the wrong class for its type fails with
        // ClassCastException only at that point.
        switch (type) {
            case 1: {
                AdDialogs.ConfirmDialog.toggleFromOuter((AdDialogs.ConfirmDialog) target, view);
                break;
            }
            case 2: {
                ApRewardOfferWallLayout.onViewClick((ApRewardOfferWallLayout) target, view);
                break;
            }
            // Every type other than 1 and 2 goes to the custom offer wall layout: a tab view, whose tag is its index.
            default: {
                // A view with no tag, or with a tag that is not an Integer, throws here when the
                // tag is cast or unboxed.
                ApRewardCustomOfferWallLayout.selectTabFor((ApRewardCustomOfferWallLayout) target,
                        (Integer) view.getTag());
                break;
            }
        }
    }
}
