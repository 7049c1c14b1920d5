/*
 * Shared base holder, so that the live message adapter can return either of its two message row
 * types from one adapter.
 */
package com.drareza.quickcam.video;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder( View itemView ) {
        super( itemView );
    }
}
