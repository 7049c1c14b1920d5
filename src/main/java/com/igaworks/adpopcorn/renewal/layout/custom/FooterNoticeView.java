package com.igaworks.adpopcorn.renewal.layout.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;

/**
 * Bottom notice of the custom offer wall: a row (id 0) holding the notice text (id 1). The layout
 * shows or hides the row; heightDp is the row's height.
 */
public class FooterNoticeView extends LinearLayout {

    public FooterNoticeView(Context context, int heightDp) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setId(0);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.parseColor("#F2F2F2"));
        TextView text = new TextView(context);
        text.setId(1);
        text.setTextColor(Color.DKGRAY);
        text.setTextSize(12);
        row.addView(text);
        addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, heightDp)));
    }
}
