/*
 * Adds equal horizontal space around every RecyclerView item.
 */
package com.igaworks.adpopcorn.nativead.cpm;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing = 0;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both sides get spacing, so neighbours sit 2×spacing apart, e.g. 8px gives 16px; top and
        // bottom are left unchanged.
        outRect.right = spacing;
        outRect.left = spacing;
    }
}
