/*
 * Forwards a view click to a handler picked by kind. Kind 0 passes the view to the inquiry
 * adapter's check-changed handler, and all other kinds go to the offer-wall layout's click
 * handler.
 */
package com.drareza.quickcam.ad;

import android.view.View;

import com.igaworks.adpopcorn.renewal.layout.ApRewardOfferWallLayout;

public final class DispatchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DispatchClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                MyInquiryAd.onCheckChanged((MyInquiryAd) target, view);
                break;
            // Every other kind created (2) goes to the offer-wall layout handler.
            default:
                ApRewardOfferWallLayout.accessOnViewClicked((ApRewardOfferWallLayout) target, view);
                break;
        }
    }
}
