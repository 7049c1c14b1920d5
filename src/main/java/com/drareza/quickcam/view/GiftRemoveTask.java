/*
 * Runnable that asks the gift view to show the effect for its index and gift, and then removes its
 * image view from that gift view, in that order.
 */
package com.drareza.quickcam.view;

import android.widget.ImageView;

import com.drareza.quickcam.info.GiftInfo;

public final class GiftRemoveTask implements Runnable {
    public final GiftView giftView;
    public final int index;
    public final GiftInfo gift;
    public final ImageView image;

    @Override
    public final void run() {
        GiftView _this = this.giftView;
        int _index = this.index;
        GiftInfo gift = this.gift;
        _this.showGiftEffect(_index, gift);
        ImageView image = this.image;
        _this.removeView(image);
    }

    public GiftRemoveTask(int index, ImageView image, GiftInfo gift, GiftView giftView) {
        this.giftView = giftView;
        this.index = index;
        this.gift = gift;
        this.image = image;
    }
}
