/*
 * RecyclerView adapter over a fixed catalog of five gifts priced from 5000 to 100000. Each row
 * shows the gift icon on a rounded, outlined dark background, with its formatted price. Tapping a
 * row calls the caller's handler with that gift and the icon's on-screen rectangle.
 * findItemByPrice maps a price back to its catalog entry.
 */
package com.drareza.quickcam.video;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drareza.quickcam.R;
import com.drareza.quickcam.databinding.ItemGiftList2Binding;
import com.drareza.quickcam.util.Utils;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function2;

final class GiftItemListAdapter extends RecyclerView.Adapter<GiftItemListAdapter.ViewHolder> {

    /**
     * Receives the tapped gift and the icon's global visible rectangle; its Unit result is
     * ignored.
     */
    private final Function2<? super GiftItemData, ? super Rect, Unit> clickHandler;
    private final List<GiftItemData> itemList;

    public GiftItemListAdapter( Function2<? super GiftItemData, ? super Rect, Unit> clickHandler ) {
        this.clickHandler = clickHandler;
        // Fixed-size list backed by the array. Its order is the display order, and findItemByPrice
        // returns the first entry that matches.
        itemList = ArraysKt.asList( new GiftItemData[]{
            new GiftItemData( 5000, R.drawable.icon_gift1, R.drawable.icon_gift1_large ),
            new GiftItemData( 10000, R.drawable.icon_gift2, R.drawable.icon_gift2_large ),
            new GiftItemData( 20000, R.drawable.icon_gift3, R.drawable.icon_gift3_large ),
            new GiftItemData( 50000, R.drawable.icon_gift4, R.drawable.icon_gift4_large ),
            new GiftItemData( 100000, R.drawable.icon_gift5, R.drawable.icon_gift5_large )
        } );
    }

    /**
     * Linear scan over the catalog; returns null when no gift has exactly this price, so callers
     * must handle null.
     */
    public final GiftItemData findItemByPrice( int price ) {
        for( GiftItemData item : itemList ) {
            if( item.getPrice() == price ) {
                return item;
            }
        }
        return null;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {

        private final ItemGiftList2Binding vb;

        public ViewHolder( ItemGiftList2Binding vb ) {
            super( vb.getRoot() );
            this.vb = vb;

            // The background does not depend on the item, so it is built once per holder in the
            // constructor rather than on every bind.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius( Utils.dpToPx( itemView.getContext(), 9 ) );
            drawable.setStroke( Utils.dpToPx( itemView.getContext(), 1 ), Color.parseColor( "#75726F" ) );
            drawable.setColor( Color.parseColor( "#191A1C" ) );
            vb.ivGift.setBackground( drawable );

            itemView.setOnClickListener( view -> {
                Rect rect = new Rect();
                // Fills rect with the icon's bounds in screen coordinates; the boolean result
                // saying whether the icon is visible is ignored.
                this.vb.ivGift.getGlobalVisibleRect( rect );
                // The position is read at click time, so the gift matches the row the holder is
                // bound to now.
                clickHandler.invoke( itemList.get( getAdapterPosition() ), rect );
            } );
        }

        public final void bind( GiftItemData itemData ) {
            vb.ivGift.setImageResource( itemData.getImageResId() );
            vb.tv.setText( Utils.formatNumber( itemData.getPrice() ) );
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        ItemGiftList2Binding vb = ItemGiftList2Binding.inflate(
            LayoutInflater.from( parent.getContext() ), parent, false
        );
        return new ViewHolder( vb );
    }

    @Override
    public final int getItemCount() {
        return itemList.size();
    }

    @Override
    public final void onBindViewHolder( ViewHolder holder, int position ) {
        holder.bind( itemList.get( position ) );
    }
}
