package com.igaworks.adpopcorn.renewal.layout;

import android.view.View;

/** Click listener of the offerwall title bar; kind 0 is the back button. */
public final class HeaderBackHandler implements View.OnClickListener {
    public final int kind;
    public final ApRewardOfferWallLayout target;

    public HeaderBackHandler(ApRewardOfferWallLayout target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        ApRewardOfferWallLayout.onBackViewClick(target, view);
    }
}
