package com.igaworks.adpopcorn.renewal.layout;

import android.view.View;

/** Click listener of the offerwall's sub-tabs; kind 1 selects the tab in the view's tag. */
public final class OfferwallClickListener implements View.OnClickListener {
    public final int kind;
    public final ApRewardOfferWallLayout target;

    public OfferwallClickListener(ApRewardOfferWallLayout target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        ApRewardOfferWallLayout.onTabViewClick(target, view);
    }
}
