package com.igaworks.adpopcorn.renewal.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * The rotating banner above the list: the banner row (id 0) holding the flipper (id 1) and the page
 * indicator text (id 2). A tap on the flipper goes to the given listener.
 */
public class BannerHeaderView extends FrameLayout {

    public BannerHeaderView(Context context, int width, boolean landscape, View.OnClickListener listener) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setId(0);
        row.setOrientation(LinearLayout.VERTICAL);
        addView(row, new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ViewFlipper flipper = new ViewFlipper(context);
        flipper.setId(1);
        flipper.setOnClickListener(listener);
        row.addView(flipper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView indicator = new TextView(context);
        indicator.setId(2);
        indicator.setTextColor(Color.WHITE);
        indicator.setBackgroundColor(Color.parseColor("#80000000"));
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
    }
}
