/*
 * Row holder for the other user's messages: it shows the original text and, under it, the
 * translation only when one is present.
 */
package com.drareza.quickcam.video;

import android.text.TextUtils;
import android.view.View;

import com.drareza.quickcam.databinding.ItemLiveChattingMessageUserBinding;
import com.drareza.quickcam.network.data.LiveMessageData;

final class MessageUserViewHolder extends ItemViewHolder {

    private final ItemLiveChattingMessageUserBinding vb;

    public MessageUserViewHolder( ItemLiveChattingMessageUserBinding vb ) {
        super( vb.getRoot() );
        this.vb = vb;
    }

    public final void bind( LiveMessageData itemData ) {
        vb.tv.setText( itemData.getMsg() );

        // TextUtils.isEmpty treats null and the empty string alike. The line is set to GONE or
        // VISIBLE on every bind, so a recycled row never keeps a stale translation.
        vb.tv1.setVisibility( TextUtils.isEmpty( itemData.getTranslatedMessage() ) ? View.GONE : View.VISIBLE );
        if( vb.tv1.getVisibility() == View.VISIBLE ) {
            vb.tv1.setText( itemData.getTranslatedMessage() );
        }
    }
}
