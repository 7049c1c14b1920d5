package com.igaworks.adpopcorn.renewal.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;

/**
 * Title bar of the custom offer wall: a back button (id 0), the centred title block (id 1) and a
 * help button (id 2), each a plain view the layout wires to its own click handlers.
 */
public class TitleBarView extends RelativeLayout {

    public TitleBarView(Context context, int heightDp) {
        super(context);
        setBackgroundColor(Color.WHITE);
        int size = DisplayUtils.dpToPx(context, heightDp);
        int padding = DisplayUtils.dpToPx(context, 12);

        ImageView left = new ImageView(context);
        left.setId(0);
        left.setImageResource(android.R.drawable.ic_menu_revert);
        left.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(size, size);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(left, leftParams);

        LinearLayout center = new LinearLayout(context);
        center.setId(1);
        center.setGravity(Gravity.CENTER);
        TextView title = new TextView(context);
        title.setText(DialogStrings.getInstance().title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(17);
        center.addView(title);
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(center, centerParams);

        ImageView right = new ImageView(context);
        right.setId(2);
        right.setImageResource(android.R.drawable.ic_menu_help);
        right.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(size, size);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(right, rightParams);
    }
}
