/*
 * Actions run at the end of the gift animation, chosen by type. Both cases format a gift message
 * as HTML, pass it to the video-chat fragment with the gift's large image id, and remove the given
 * icon view from the given layout. Type 0 formats gift_receive_message with the price scaled by
 * Define.DEDUCT_REWARD_PERCENT. Type 1 formats gift_message with the full price. Any other type
 * does nothing.
 */
package com.drareza.quickcam.video;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drareza.quickcam.R;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.util.Utils;

/**
 * Gift animation end action; the four objects must be the classes the selected case casts them
 * to.
 */
public final class RunnableTask implements Runnable {
    // Selects which of the shared actions run() performs
    public final int type;
    /**
     * In order, the four objects are the fragment, the gift data, the layout and the image view.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public RunnableTask( Object first, Object second, Object third, Object fourth, int type ) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch( type ) {
            case 0: {
                VideoChattingFragment fragment = (VideoChattingFragment) first;
                GiftItemData giftItemData = (GiftItemData) second;
                ConstraintLayout layout = (ConstraintLayout) third;
                AppCompatImageView iv = (AppCompatImageView) fourth;
                int gifResId = giftItemData.getGifResId();
                // Integer arithmetic: the price is multiplied by the percent first and then
                // divided by 100, so only the final result is truncated. For example, price 5000
                // with a percent of 70 would give 3500.
                String message = layout.getResources().getString( R.string.gift_receive_message,
                    Utils.formatNumber( giftItemData.getPrice() * Define.DEDUCT_REWARD_PERCENT / 100 ) );
                Spanned spanned;
                // Html.fromHtml with a flags argument exists from API 24; older versions use the
                // one-argument form, which behaves like the legacy mode.
                if( Build.VERSION.SDK_INT >= 24 ) {
                    spanned = Html.fromHtml( message, Html.FROM_HTML_MODE_LEGACY );
                } else {
                    spanned = Html.fromHtml( message );
                }
                fragment.setGiftGif( spanned, gifResId );
                // The icon view is removed only after the fragment has been given the message and
                // image.
                layout.removeView( iv );
                return;
            }
            case 1: {
                VideoChattingFragment fragment = (VideoChattingFragment) first;
                GiftItemData giftItemData = (GiftItemData) second;
                ConstraintLayout layout = (ConstraintLayout) third;
                AppCompatImageView iv = (AppCompatImageView) fourth;
                int gifResId = giftItemData.getGifResId();
                // Same steps as case 0, but the full gift price is formatted with no percentage
                // applied.
                String message = layout.getResources().getString( R.string.gift_message,
                    Utils.formatNumber( giftItemData.getPrice() ) );
                Spanned spanned;
                if( Build.VERSION.SDK_INT >= 24 ) {
                    spanned = Html.fromHtml( message, Html.FROM_HTML_MODE_LEGACY );
                } else {
                    spanned = Html.fromHtml( message );
                }
                fragment.setGiftGif( spanned, gifResId );
                layout.removeView( iv );
                return;
            }
        }
    }
}
