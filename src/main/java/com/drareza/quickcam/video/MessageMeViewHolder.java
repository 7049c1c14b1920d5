/*
 * Row holder for messages whose sender key is mine: it shows the original text and, under it, the
 * translation only when one is present.
 */
package com.drareza.quickcam.video;

import android.text.TextUtils;
import android.view.View;

import com.drareza.quickcam.databinding.ItemLiveChattingMessageMeBinding;
import com.drareza.quickcam.network.data.LiveMessageData;

final class MessageMeViewHolder extends ItemViewHolder {

    private final ItemLiveChattingMessageMeBinding vb;

    public MessageMeViewHolder( ItemLiveChattingMessageMeBinding vb ) {
        super( vb.getRoot() );
        this.vb = vb;
    }

    public final void bind( LiveMessageData itemData ) {
        vb.tv.setText( itemData.getMsg() );

        // TextUtils.isEmpty treats null and the empty string alike. GONE hides the line without
        // leaving space, and a recycled row is reset on every bind.
        vb.tv1.setVisibility( TextUtils.isEmpty( itemData.getTranslatedMessage() ) ? View.GONE : View.VISIBLE );
        if( vb.tv1.getVisibility() == View.VISIBLE ) {
            vb.tv1.setText( itemData.getTranslatedMessage() );
        }
    }
}
