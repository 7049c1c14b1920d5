/*
 * Deferred task that, when run, plays the gift effect for the captured position and gift info on
 * the gift view, then detaches the captured image view from it; all four values are fixed at
 * construction.
 */
package com.drareza.quickcam.view;

import android.widget.ImageView;

import com.drareza.quickcam.info.GiftInfo;

public final class GiftRemover implements Runnable {
    public final GiftView giftView;
    public final int position;
    public final GiftInfo giftInfo;
    public final ImageView imageView;

    @Override
    public final void run() {
        this.giftView.showGiftEffect(this.position, this.giftInfo);
        this.giftView.removeView(this.imageView);
    }

    public GiftRemover(int position, ImageView imageView, GiftInfo giftInfo, GiftView giftView) {
        this.giftView = giftView;
        this.position = position;
        this.giftInfo = giftInfo;
        this.imageView = imageView;
    }
}
