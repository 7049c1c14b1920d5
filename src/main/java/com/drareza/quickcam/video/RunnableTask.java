package com.drareza.quickcam.video;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drareza.quickcam.R;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.util.Utils;

import java.util.logging.Logger;

import p3.n_2;
import p3.s_2;

/**
 * Typed runnable; the four objects must be the classes the selected case casts them to.
 */
public final class RunnableTask implements Runnable {
    // Selects which of the shared actions run() performs
    public final int type;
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
            // Received gift: shows the reward share, such as 10000 at a percent of 60 giving 6000.
            case 0: {
                VideoChattingFragment fragment = (VideoChattingFragment) first;
                GiftItemData giftItemData = (GiftItemData) second;
                ConstraintLayout layout = (ConstraintLayout) third;
                AppCompatImageView iv = (AppCompatImageView) fourth;
                int gifResId = giftItemData.getGifResId();
                String message = layout.getResources().getString( R.string.gift_receive_message,
                    Utils.formatNumber( giftItemData.getPrice() * Define.DEDUCT_REWARD_PERCENT / 100 ) );
                Spanned spanned;
                // The flags overload of fromHtml exists only from API 24 onward.
                if( Build.VERSION.SDK_INT >= 24 ) {
                    spanned = Html.fromHtml( message, Html.FROM_HTML_MODE_LEGACY );
                } else {
                    spanned = Html.fromHtml( message );
                }
                fragment.showGiftMessage( spanned, gifResId );
                // The flying gift image is removed once the message is shown.
                layout.removeView( iv );
                return;
            }
            // Sent gift: shows the full price rather than the reward share.
            case 1: {
                VideoChattingFragment fragment = (VideoChattingFragment) first;
                GiftItemData giftItemData = (GiftItemData) second;
                ConstraintLayout layout = (ConstraintLayout) third;
                AppCompatImageView iv = (AppCompatImageView) fourth;
                int gifResId = giftItemData.getGifResId();
                String message = layout.getResources().getString( R.string.gift_message,
                    Utils.formatNumber( giftItemData.getPrice() ) );
                Spanned spanned;
                if( Build.VERSION.SDK_INT >= 24 ) {
                    spanned = Html.fromHtml( message, Html.FROM_HTML_MODE_LEGACY );
                } else {
                    spanned = Html.fromHtml( message );
                }
                fragment.showGiftMessage( spanned, gifResId );
                layout.removeView( iv );
                return;
            }
            // Looks up the transport's backend and schedules the prepared event; failures are only
            // logged.
            default: {
                u3.b_2 worker = (u3.b_2) first;
                s_2 transport = (s_2) second;
                com.facebook.login.g_2 listener = (com.facebook.login.g_2) third;
                n_2 payload = (n_2) fourth;
                Logger logger = u3.b_2.f;
                try {
                    q3.l_2 backend = worker.c.a( transport.b() );
                    // An unregistered backend logs a warning and drops the event without throwing.
                    if( backend == null ) {
                        String errorMessage = String.format( "Transport backend '%s' is not registered", transport.b() );
                        logger.warning( errorMessage );
                        new IllegalArgumentException( errorMessage );
                    } else {
                        p3.h_2 prepared = backend.b( payload );
                        worker.e.a( new u3.a_2( worker, transport, prepared ) );
                    }
                    listener.getClass();
                } catch( Exception e ) {
                    logger.warning( "Error scheduling event " + e.getMessage() );
                    listener.getClass();
                }
                return;
            }
        }
    }
}
