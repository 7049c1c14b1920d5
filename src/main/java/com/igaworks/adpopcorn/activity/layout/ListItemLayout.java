package com.igaworks.adpopcorn.activity.layout;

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
 * One row of campaignlist.CampaignListAdapter. The normal row has ids 0 to 13 (row, card, icon, play
 * icon, text column, title, coming-soon description, reward box, reward, badge image, status badge,
 * divider, highlight icon, overlay icon) and the banner card ids 100 to 106 (card, image, title,
 * subtitle, reward amount, reward unit, button); the adapter shows one of the two.
 */
public class ListItemLayout {
    public static View inflate(Context context, boolean grid, boolean inAbsListView, int layoutType, int viewType, boolean started) {
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(inAbsListView ? new AbsListView.LayoutParams(-1, -2) : new FrameLayout.LayoutParams(-1, -2));

        LinearLayout row = new LinearLayout(context);
        row.setId(0);
        row.setOrientation(LinearLayout.VERTICAL);
        root.addView(row, new FrameLayout.LayoutParams(-1, -2));
        LinearLayout card = new LinearLayout(context);
        card.setId(1);
        card.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtils.dpToPx(context, 16);
        card.setPadding(padding, 0, padding, 0);
        row.addView(card, new LinearLayout.LayoutParams(-1,
                DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("OFFERWALL_LIST_ITEM_HEIGHT"))));
        FrameLayout iconFrame = new FrameLayout(context);
        APSize size = StyleManager.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, size.getWidth()),
                DisplayUtils.dpToPx(context, size.getHeight()));
        iconParams.rightMargin = DisplayUtils.dpToPx(context, 12);
        card.addView(iconFrame, iconParams);
        RoundImageView icon = new RoundImageView(context, DisplayUtils.dpToPx(context, 18));
        icon.setId(2);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        iconFrame.addView(icon, new FrameLayout.LayoutParams(-1, -1));
        addImage(iconFrame, 3, 24, Gravity.CENTER);
        addImage(iconFrame, 9, 20, Gravity.TOP | Gravity.LEFT);
        LinearLayout content = new LinearLayout(context);
        content.setId(4);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        card.addView(content, new LinearLayout.LayoutParams(0, -1, 1.0F));
        addText(content, 10).setGravity(Gravity.CENTER);
        addText(content, 5);
        addText(content, 6);
        LinearLayout rewardBox = new LinearLayout(context);
        rewardBox.setId(7);
        rewardBox.setGravity(Gravity.CENTER);
        card.addView(rewardBox, new LinearLayout.LayoutParams(-2, -1));
        TextView reward = addText(rewardBox, 8);
        reward.setGravity(Gravity.CENTER);
        reward.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 64), DisplayUtils.dpToPx(context, 26)));
        ImageView divider = new ImageView(context);
        divider.setId(11);
        row.addView(divider, new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(context, 1)));
        addImage(root, 12, 24, Gravity.TOP | Gravity.LEFT);
        addImage(root, 13, 24, Gravity.TOP | Gravity.RIGHT);

        LinearLayout banner = new LinearLayout(context);
        banner.setId(100);
        banner.setOrientation(LinearLayout.VERTICAL);
        root.addView(banner, new FrameLayout.LayoutParams(-1, -2));
        ImageView image = new ImageView(context);
        image.setId(101);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        int width = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(context, 40);
        banner.addView(image, new LinearLayout.LayoutParams(-1, (int) (width / 1200.0D * 628.0D)));
        addText(banner, 102);
        addText(banner, 103);
        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        banner.addView(bottom, new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(context, 48)));
        addText(bottom, 104);
        addText(bottom, 105).setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
        TextView button = addText(bottom, 106);
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 84), DisplayUtils.dpToPx(context, 32)));
        return root;
    }

    private static TextView addText(ViewGroup parent, int id) {
        TextView text = new TextView(parent.getContext());
        text.setId(id);
        text.setIncludeFontPadding(false);
        parent.addView(text, new LinearLayout.LayoutParams(-2, -2));
        return text;
    }

    private static void addImage(FrameLayout parent, int id, int sizeDp, int gravity) {
        ImageView image = new ImageView(parent.getContext());
        image.setId(id);
        image.setVisibility(View.GONE);
        int size = DisplayUtils.dpToPx(parent.getContext(), sizeDp);
        parent.addView(image, new FrameLayout.LayoutParams(size, size, gravity));
    }
}
