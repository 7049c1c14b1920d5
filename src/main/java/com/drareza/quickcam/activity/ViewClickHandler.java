/*
 * Acts on a view click according to the kind number fixed at construction. Kind 0 finishes a BaseA
 * activity and kind 1 goes to TcMore.onSecretTap. Kind 2 goes to
 * ApRewardOfferWallLayout.onViewClick, and any other kind to
 * ApRewardCustomOfferWallLayout.onCloseClickFor, both with the clicked view. target is typed only
 * as KeyEvent.Callback, so each kind depends on the caller passing the matching class.
 */
package com.drareza.quickcam.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.drareza.quickcam.tabcontent.TcMore;
import com.igaworks.adpopcorn.renewal.layout.ApRewardOfferWallLayout;
import com.igaworks.adpopcorn.renewal.layout.custom.ApRewardCustomOfferWallLayout;

public final class ViewClickHandler implements View.OnClickListener {
    public final int kind;
    public final KeyEvent.Callback target;

    /**
     * The arguments come as target and then kind, the reverse of the field order, so callers must
     * pass the object first.
     */
    public ViewClickHandler(KeyEvent.Callback target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        KeyEvent.Callback target = this.target;
        switch (kind) {
            case 0: {
                Activity activity = (BaseA) target;
                activity.finish();
                return;
            }
            case 1:
                TcMore.onSecretTap((TcMore)target);
                return;
            case 2:
                ApRewardOfferWallLayout.onViewClick((ApRewardOfferWallLayout)target, view);
                return;
            default:
                ApRewardCustomOfferWallLayout.onCloseClickFor((ApRewardCustomOfferWallLayout)target, view);
                return;
        }
    }
}
