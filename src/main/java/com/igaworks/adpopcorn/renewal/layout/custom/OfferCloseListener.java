package com.igaworks.adpopcorn.renewal.layout.custom;

import android.view.View;

/**
 * Click listener of the custom offer wall's choice card: kind 0 joins the card's campaign.
 */
class OfferCloseListener implements View.OnClickListener {
    private final ApRewardCustomOfferWallLayout layout;
    private final int kind;

    OfferCloseListener(ApRewardCustomOfferWallLayout layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            ApRewardCustomOfferWallLayout.performChoiceViewClick(layout, view);
        }
    }
}
