package com.igaworks.adpopcorn.activity.layout.item;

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
 * The row of the LotteMembers wall's list (activity.list.CampaignListAdapter): the list row with
 * ids 0 (row), 1 (content), 2 (icon), 3 (text column), 4 (title), 5 (description), 6 (reward box),
 * 7 (reward) and 8 (badge image), and the card with ids 100 (card), 101 (image), 102 (title),
 * 103 (description) and 106 (button); the adapter shows one of the two.
 */
public class CampaignItemView {
    public static View create(Context context, boolean showBadge, boolean inAbsListView, int mode, int layoutType, boolean compact) {
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(inAbsListView ? new AbsListView.LayoutParams(-1, -2) : new FrameLayout.LayoutParams(-1, -2));
        int padding = DisplayUtils.dpToPx(context, 16);

        LinearLayout row = new LinearLayout(context);
        row.setId(0);
        root.addView(row, new FrameLayout.LayoutParams(-1, -2));
        LinearLayout content = new LinearLayout(context);
        content.setId(1);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, 0, padding, 0);
        row.addView(content, new LinearLayout.LayoutParams(-1,
                DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("OFFERWALL_LIST_ITEM_HEIGHT"))));
        APSize size = StyleManager.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
        RoundImageView icon = new RoundImageView(context, DisplayUtils.dpToPx(context, 12));
        icon.setId(2);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, size.getWidth()),
                DisplayUtils.dpToPx(context, size.getHeight()));
        iconParams.rightMargin = DisplayUtils.dpToPx(context, 12);
        content.addView(icon, iconParams);
        LinearLayout texts = new LinearLayout(context);
        texts.setId(3);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_VERTICAL);
        content.addView(texts, new LinearLayout.LayoutParams(0, -1, 1.0F));
        addText(texts, 4);
        addText(texts, 5);
        LinearLayout rewardBox = new LinearLayout(context);
        rewardBox.setId(6);
        rewardBox.setGravity(Gravity.CENTER);
        content.addView(rewardBox, new LinearLayout.LayoutParams(-2, -1));
        addText(rewardBox, 7).setGravity(Gravity.CENTER);
        ImageView badge = new ImageView(context);
        badge.setId(8);
        rewardBox.addView(badge, new LinearLayout.LayoutParams(-2, -2));

        LinearLayout card = new LinearLayout(context);
        card.setId(100);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(padding, padding / 2, padding, padding / 2);
        root.addView(card, new FrameLayout.LayoutParams(-1, -2));
        ImageView image = new ImageView(context);
        image.setId(101);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        card.addView(image, new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(context, 120)));
        addText(card, 102);
        addText(card, 103);
        TextView button = addText(card, 106);
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(new LinearLayout.LayoutParams(-2, DisplayUtils.dpToPx(context, 36)));
        return root;
    }

    private static TextView addText(ViewGroup parent, int id) {
        TextView text = new TextView(parent.getContext());
        text.setId(id);
        parent.addView(text, new LinearLayout.LayoutParams(-2, -2));
        return text;
    }
}
