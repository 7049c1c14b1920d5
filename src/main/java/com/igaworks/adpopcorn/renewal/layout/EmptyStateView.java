package com.igaworks.adpopcorn.renewal.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;

/**
 * Carousel header of the custom offer wall: an outer row (id 0) holding a flipper (id 1) whose
 * pages are the featured offers, and a page counter (id 2) over its corner. A tap on the header
 * goes to the given listener.
 */
public class EmptyStateView extends FrameLayout {

    public EmptyStateView(Context context, int screenWidth, boolean isLandscape, View.OnClickListener listener) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setId(0);
        row.setOrientation(LinearLayout.VERTICAL);
        int margin = DisplayUtils.dpToPx(context, 16);
        // The carousel keeps a 2:1 shape over the usable width; landscape uses half the width.
        int width = (isLandscape ? screenWidth / 2 : screenWidth) - margin * 2;
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(width, width / 2);
        rowParams.setMargins(margin, margin / 2, margin, margin / 2);
        row.setLayoutParams(rowParams);

        ViewFlipper flipper = new ViewFlipper(context);
        flipper.setId(1);
        flipper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        flipper.setTag(0);
        flipper.setOnClickListener(listener);
        row.addView(flipper);
        addView(row);

        TextView counter = new TextView(context);
        counter.setId(2);
        counter.setTextColor(Color.WHITE);
        counter.setBackgroundColor(0x80000000);
        counter.setPadding(margin / 2, 0, margin / 2, 0);
        FrameLayout.LayoutParams counterParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        counterParams.setMargins(0, 0, margin + margin / 2, margin);
        counter.setLayoutParams(counterParams);
        counter.setVisibility(View.GONE);
        addView(counter);
    }
}
