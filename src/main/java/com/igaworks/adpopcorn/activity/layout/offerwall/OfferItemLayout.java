package com.igaworks.adpopcorn.activity.layout.offerwall;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;

/**
 * One row of the older offerwall's list (OfferListAdapter). The list row has ids 0 to 8 (row,
 * background, icon, text column, title, subtitle, reward, action button, divider) and the banner
 * card ids 100 to 106 (card, image, title, subtitle, reward, description, action button); the
 * adapter shows one of the two.
 */
public class OfferItemLayout {
    public static View inflate(Context context, boolean grid, boolean inAbsListView, int listStyle, int displayMode, boolean badge) {
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(inAbsListView ? new AbsListView.LayoutParams(-1, -2) : new FrameLayout.LayoutParams(-1, -2));

        LinearLayout row = new LinearLayout(context);
        row.setId(0);
        row.setOrientation(LinearLayout.VERTICAL);
        root.addView(row, new FrameLayout.LayoutParams(-1, -2));
        LinearLayout background = new LinearLayout(context);
        background.setId(1);
        background.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(background, new LinearLayout.LayoutParams(-1,
                DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("OFFERWALL_LIST_ITEM_HEIGHT"))));
        RoundImageView icon = new RoundImageView(context, DisplayUtils.dpToPx(context, 18));
        icon.setId(2);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        APSize size = StyleManager.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, size.getWidth()),
                DisplayUtils.dpToPx(context, size.getHeight()));
        iconParams.rightMargin = DisplayUtils.dpToPx(context, 16);
        background.addView(icon, iconParams);
        LinearLayout content = new LinearLayout(context);
        content.setId(3);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        background.addView(content, new LinearLayout.LayoutParams(0, -1, 1.0F));
        addText(content, 4);
        addText(content, 5);
        addText(content, 6);
        TextView action = addText(background, 7);
        action.setGravity(Gravity.CENTER);
        action.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 58), DisplayUtils.dpToPx(context, 22)));
        ImageView divider = new ImageView(context);
        divider.setId(8);
        divider.setBackgroundColor(0xffdddddd);
        row.addView(divider, new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(context, 1)));

        LinearLayout card = new LinearLayout(context);
        card.setId(100);
        card.setOrientation(LinearLayout.VERTICAL);
        root.addView(card, new FrameLayout.LayoutParams(-1, -2));
        ImageView image = new ImageView(context);
        image.setId(101);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        int width = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(context, 40);
        card.addView(image, new LinearLayout.LayoutParams(-1, (int) (width / 1200.0D * 628.0D)));
        addText(card, 102);
        addText(card, 103);
        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        card.addView(bottom, new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(context, 40)));
        addText(bottom, 104);
        LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
        descriptionParams.leftMargin = DisplayUtils.dpToPx(context, 4);
        addText(bottom, 105).setLayoutParams(descriptionParams);
        TextView cardAction = addText(bottom, 106);
        cardAction.setGravity(Gravity.CENTER);
        cardAction.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 58), DisplayUtils.dpToPx(context, 22)));
        return root;
    }

    private static TextView addText(ViewGroup parent, int id) {
        TextView text = new TextView(parent.getContext());
        text.setId(id);
        text.setIncludeFontPadding(false);
        parent.addView(text, new LinearLayout.LayoutParams(-2, -2));
        return text;
    }
}
