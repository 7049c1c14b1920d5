package com.igaworks.adpopcorn.activity.layout.offerwall;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.style.StyleManager;

/**
 * The older offerwall's top bar: the close button (id 1) with the title, the service button (id 2)
 * and, in the grid layout, the reward bar (id 3) with its label (id 4) and value (id 5), which the
 * layout fills in.
 */
public class OfferwallHeaderView extends RelativeLayout {
    public OfferwallHeaderView(Context context, boolean grid) {
        super(context);
        StyleManager style = StyleManager.getInstance();
        DialogStrings strings = DialogStrings.getInstance();
        setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        setBackgroundColor(style.getInt("TOP_BAR_BG_COLOR"));
        int height = DisplayUtils.dpToPx(context, style.getInt("TOP_BAR_HEIGHT"));

        LinearLayout close = new LinearLayout(context);
        close.setId(1);
        close.setGravity(Gravity.CENTER_VERTICAL);
        close.setPadding(DisplayUtils.dpToPx(context, 16), 0, DisplayUtils.dpToPx(context, 16), 0);
        close.setLayoutParams(new RelativeLayout.LayoutParams(-2, height));
        TextView title = new TextView(context);
        TextStyler.applyStyle(title, "< " + style.getString("OFFERWALL_TITLE_TEXT"), style.getInt("TOP_BAR_TEXT_SIZE_DP"),
                style.getInt("TOP_BAR_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, style.getBoolean("TOP_BAR_TEXT_BOLD"));
        close.addView(title);
        addView(close);

        TextView service = new TextView(context);
        service.setId(2);
        service.setGravity(Gravity.CENTER);
        service.setPadding(DisplayUtils.dpToPx(context, 16), 0, DisplayUtils.dpToPx(context, 16), 0);
        RelativeLayout.LayoutParams serviceParams = new RelativeLayout.LayoutParams(-2, height);
        serviceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        service.setLayoutParams(serviceParams);
        TextStyler.applyStyle(service, strings.faqTabText, 13, style.getInt("TOP_BAR_TEXT_COLOR"), null, 0, 1,
                TextUtils.TruncateAt.END, false);
        addView(service);

        if (grid) {
            LinearLayout reward = new LinearLayout(context);
            reward.setId(3);
            reward.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams rewardParams = new RelativeLayout.LayoutParams(-1, DisplayUtils.dpToPx(context, 36));
            rewardParams.addRule(RelativeLayout.BELOW, 1);
            reward.setLayoutParams(rewardParams);
            TextView label = new TextView(context);
            label.setId(4);
            label.setPadding(0, 0, DisplayUtils.dpToPx(context, 8), 0);
            reward.addView(label);
            TextView value = new TextView(context);
            value.setId(5);
            reward.addView(value);
            addView(reward);
        }
    }
}
