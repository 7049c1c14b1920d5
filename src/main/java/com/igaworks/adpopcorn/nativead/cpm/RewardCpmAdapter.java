/*
 * Shows reward CPM campaigns as a scrolling list of cards, each built in code instead of inflated
 * from XML. buildCardView creates a fresh card for every view holder: an image sized to the screen
 * width, a text box holding a title and a description line, a call-to-action label, and a small
 * icon in the top-right corner. The child views get ids 0 to 5. onCreateViewHolder wraps each card
 * in CpmItemViewHolder, and onBindViewHolder attaches the shared click listener and passes the
 * campaign at that position to the holder's bind.
 */
package com.igaworks.adpopcorn.nativead.cpm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.model.CampaignInfo;
import com.igaworks.adpopcorn.nativead.ApNativeRewardCPM;

import java.util.List;

public class RewardCpmAdapter extends RecyclerView.Adapter<CpmItemViewHolder> {
    private Context context;
    private List<CampaignInfo> items;
    private View.OnClickListener itemClickListener;
    private ApNativeRewardCPM rewardCpm;
    /**
     * Built once in the constructor and shared as the text box background by every card whose
     * outline option is on.
     */
    private GradientDrawable outlineDrawable;

    public RewardCpmAdapter(Context context, List<CampaignInfo> items, View.OnClickListener itemClickListener, ApNativeRewardCPM rewardCpm) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.rewardCpm = rewardCpm;
        int radius = DisplayUtils.dpToPx(context, 6);

        outlineDrawable = new
                GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {
                        Color.WHITE, Color.WHITE
                });
        outlineDrawable.setShape(GradientDrawable.RECTANGLE);
        // The radii go in pairs for the top-left, top-right, bottom-right and bottom-left corners.
        // The top corners stay square so the box meets the image above it, and the bottom corners
        // are rounded by 6dp.
        outlineDrawable.setCornerRadii(new float[] { 0, 0, 0, 0, radius, radius, radius, radius });
        outlineDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Draws a 1dp light grey border around the white fill.
        outlineDrawable.setStroke(DisplayUtils.dpToPx(context, 1), Color.parseColor("#eeeeee"));


    }

    /**
     * Keeps a 312:164 width-to-height ratio and drops the fraction. For example, a width of 936
     * gives 936 / 312 * 164 = 492.
     */
    private int scaleImageHeight(int screenWidth){

        double calcImageHeight = (double)screenWidth / 312.0d * 164.0d;

        return (int)calcImageHeight;
    }

    private View buildCardView(){

        FrameLayout rootLayout = new FrameLayout(context);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout cardViewLayout = new LinearLayout(context);
        cardViewLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        cardViewLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        cardViewLayout.setOrientation(LinearLayout.VERTICAL);
        cardViewLayout.setBackgroundResource(R.drawable.rcpm_card_round_bg);
        // On API levels above Lollipop, this clips the children, such as the square image, to the
        // rounded card background.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            cardViewLayout.setClipToOutline(true);
        }



        int padding = DisplayUtils.dpToPx(context,48);
        int screenWidth = DisplayUtils.getScreenWidth();
        // The image and the text box share this width, which is the screen width minus 48dp. For
        // example, a 1080px screen at density 3 gives 1080 - 144 = 936px.
        int CardInnerWidth = screenWidth - padding;
        int CardInnerHeight = scaleImageHeight(CardInnerWidth);

        // Campaign Image

        ImageView campaignImage = new ImageView(context);
        campaignImage.setLayoutParams(new LinearLayout.LayoutParams(CardInnerWidth, CardInnerHeight));
        campaignImage.setId(0);
        cardViewLayout.addView(campaignImage);

        LinearLayout textBoxLayout = new LinearLayout(context);
        LinearLayout.LayoutParams textBoxLayParams = new LinearLayout.LayoutParams(CardInnerWidth, DisplayUtils.dpToPx(context,75));
        textBoxLayParams.bottomMargin = DisplayUtils.dpToPx(context,12);

        textBoxLayout.setLayoutParams(textBoxLayParams);
        textBoxLayout.setOrientation(LinearLayout.VERTICAL);
        textBoxLayout.setGravity(Gravity.CENTER_VERTICAL);
        textBoxLayout.setId(1);
        // The ApNativeRewardCPM instance decides whether the text box gets the outlined drawable
        // or only a plain white fill.
        if(this.rewardCpm.isEnableTextBoxOutLine()) {
            textBoxLayout.setBackgroundDrawable(outlineDrawable);
        }
        else{
            textBoxLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        cardViewLayout.addView(textBoxLayout);

        //// Begin TextBox Layout

        //1. title textview
        TextView campaignTitle = new TextView(context);
        LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(CardInnerWidth, DisplayUtils.dpToPx(context, 19));
        // Leaves 8dp between the 19dp title line and the 16dp description line, inside the fixed
        // 75dp box.
        titleTextParams.bottomMargin = DisplayUtils.dpToPx(context, 8);
        campaignTitle.setPadding(DisplayUtils.dpToPx(context, 16), 0, DisplayUtils.dpToPx(context, 16), 0);
        campaignTitle.setLayoutParams(titleTextParams);
        campaignTitle.setGravity(Gravity.CENTER_VERTICAL);
        campaignTitle.setIncludeFontPadding(false);
        campaignTitle.setId(2);
        campaignTitle.setSingleLine();
        textBoxLayout.addView(campaignTitle);

        //2. desc textview
        TextView campaignDesc = new TextView(context);
        LinearLayout.LayoutParams descTextParams = new LinearLayout.LayoutParams(CardInnerWidth, DisplayUtils.dpToPx(context, 16));
        campaignDesc.setPadding(DisplayUtils.dpToPx(context, 16), 0, DisplayUtils.dpToPx(context, 16), 0);
        campaignDesc.setLayoutParams(descTextParams);
        campaignDesc.setGravity(Gravity.CENTER_VERTICAL);
        campaignDesc.setIncludeFontPadding(false);
        campaignDesc.setSingleLine();
        campaignDesc.setId(3);
        textBoxLayout.addView(campaignDesc);

        //// End TextBox Layout

        // 3. cta textview
        TextView ctaTextView = new TextView(context);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 36));
        // Within the vertical card, the call-to-action is aligned to the right edge. It is at
        // least 111dp wide and grows with its text.
        btnParams.gravity = Gravity.RIGHT;
        ctaTextView.setLayoutParams(btnParams);
        ctaTextView.setMinWidth(DisplayUtils.dpToPx(context, 111));
        ctaTextView.setGravity(Gravity.CENTER);
        ctaTextView.setId(4);

        cardViewLayout.addView(ctaTextView);

        rootLayout.addView(cardViewLayout);

        ImageView point_icon = new ImageView(context);
        FrameLayout.LayoutParams pointIconParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 15),DisplayUtils.dpToPx(context, 15) );
        // Because the icon is added to the FrameLayout after the card, it is drawn on top of it,
        // 15dp square and inset 5dp from the top-right corner.
        pointIconParams.gravity = Gravity.RIGHT | Gravity.TOP;
        pointIconParams.topMargin =DisplayUtils.dpToPx(context, 5);
        pointIconParams.rightMargin =DisplayUtils.dpToPx(context, 5);
        point_icon.setLayoutParams(pointIconParams);
        point_icon.setId(5);
        rootLayout.addView(point_icon);

        return rootLayout;
    }

    @Override
    public CpmItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder receives the parent's context, while the card views themselves are created
        // with the adapter's context.
        Context context = parent.getContext();
        View cardView = buildCardView();

        return new CpmItemViewHolder(context,cardView,this.rewardCpm);
    }

    @Override
    public void onBindViewHolder(CpmItemViewHolder holder, int position) {
        if( holder instanceof CpmItemViewHolder) {

            // Every row shares the one listener passed to the constructor. Any per-item data must
            // come from the clicked view, because the listener itself carries none.
            holder.itemView.setOnClickListener(this.itemClickListener);
            holder.bind(items.get(position));
        }
    }

    public void setItems(List<CampaignInfo> items) {
        this.items = items;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows nothing until setItems provides a
        // non-null list.
        if(items != null)return items.size();
        else return 0;
    }





}
