/*
 * Supplies a RecyclerView item decoration that gives every item the same offsets: zero on the
 * left, top and right, and a bottom gap chosen at construction.
 */
package com.drareza.quickcam.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class DefaultItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public DefaultItemDecoration() {
        // 15 has the 8 bit set, so this constructor always produces a bottom offset of 0.
        this(0, 15);
    }

    public DefaultItemDecoration(int bottom, int defaultsMask) {
        // bit 8 of the mask selects the default bottom offset of 0
        int bottomOffset = (defaultsMask & 8) != 0 ? 0 : bottom;
        this.left = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = bottomOffset;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view,
        RecyclerView parent, RecyclerView.State state) {
        // The offsets are fixed at construction, so every item, the last one included, gets the
        // same rectangle whatever its position.
        outRect.set(this.left, this.top, this.right, this.bottom);
    }
}
