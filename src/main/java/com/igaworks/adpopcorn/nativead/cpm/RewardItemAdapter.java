/*
 * Supplies rows for a RecyclerView of reward campaigns. Each row view is built in code, wrapped in
 * a RewardItemViewHolder and filled from the campaign at its position. createItemView assigns the
 * integer ids 0 to 4 that the holder's constructor looks up, so the two classes must change
 * together. One click listener is attached to every row, and the same style object is passed to
 * each holder.
 */
package com.igaworks.adpopcorn.nativead.cpm;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.nativead.ApNativeReward;

import java.util.List;

public class RewardItemAdapter extends RecyclerView.Adapter<RewardItemViewHolder> {
    private List<Campaign> items;
    private Context context;
    private View.OnClickListener clickListener;
    private ApNativeReward reward;

    public RewardItemAdapter(Context context, List<Campaign> items, View.OnClickListener clickListener, ApNativeReward reward) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
        this.reward = reward;
    }

    /**
     * Builds a full-size FrameLayout holding a horizontal row: a 64dp rounded icon, a text column
     * taking the remaining width, and a 32dp-high CTA label on the right.
     */
    private View createItemView() {
        FrameLayout root = new FrameLayout(context);
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        root.setLayoutParams(rootParams);

        LinearLayout container = new LinearLayout(context);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        container.setLayoutParams(containerParams);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setId(0);

        // Outline clipping is turned on only for SDK levels above 21; below that, children are not
        // clipped to the container's outline.
        if (Build.VERSION.SDK_INT > 21) {
            container.setClipToOutline(true);
        }

        // The 12dp corner radius and every other size here go through dpToPx so the row keeps the
        // same physical size across screen densities.
        RoundImageView iconView = new RoundImageView(context, DisplayUtils.dpToPx(context, 12));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                DisplayUtils.dpToPx(context, 64),
                DisplayUtils.dpToPx(context, 64)
        );
        iconParams.leftMargin = DisplayUtils.dpToPx(context, 12);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconView.setLayoutParams(iconParams);
        iconView.setId(1);
        container.addView(iconView);

        // Content
        LinearLayout content = new LinearLayout(context);
        // Zero width with weight 1 lets the text column fill what the icon, CTA and margins leave,
        // so long single-line titles are cut instead of pushing the CTA off the row.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                0,
                FrameLayout.LayoutParams.MATCH_PARENT,
                1.0f
        );
        contentParams.leftMargin = DisplayUtils.dpToPx(context, 12);
        contentParams.rightMargin = DisplayUtils.dpToPx(context, 12);
        content.setLayoutParams(contentParams);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        container.addView(content);

        TextView title = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        titleParams.bottomMargin = DisplayUtils.dpToPx(context, 8);
        title.setLayoutParams(titleParams);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setIncludeFontPadding(false);
        title.setId(2);
        title.setSingleLine();
        content.addView(title);

        TextView description = new TextView(context);
        description.setLayoutParams(new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));
        description.setGravity(Gravity.CENTER_VERTICAL);
        description.setIncludeFontPadding(false);
        description.setSingleLine();
        description.setId(3);

        content.addView(description);

        // cta container
        TextView ctaView = new TextView(context);
        LinearLayout.LayoutParams ctaParams = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                DisplayUtils.dpToPx(context, 32)
        );
        ctaParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        ctaParams.rightMargin = DisplayUtils.dpToPx(context, 18);
        ctaView.setLayoutParams(ctaParams);
        ctaView.setGravity(Gravity.CENTER);
        ctaView.setId(4);
        container.addView(ctaView);

        root.addView(container);

        return root;
    }


    @Override
    public RewardItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder gets the parent's context, while the views themselves were built with the
        // adapter's own context.
        Context context = parent.getContext();
        View itemView = createItemView();
        return new RewardItemViewHolder(context, itemView, this.reward);
    }

    @Override
    public void onBindViewHolder(RewardItemViewHolder holder, int position) {
        if (holder instanceof RewardItemViewHolder) {
            // The same listener goes on every row; it receives the tapped row view, not the
            // position or campaign.
            holder.itemView.setOnClickListener(clickListener);
            holder.bind(items.get(position));
        }
    }

    /**
     * Only swaps the reference; rows on screen change after a notify call on this adapter.
     */
    public void setItems(List<Campaign> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any campaigns arrive.
        return items != null ? items.size() : 0;
    }
}
