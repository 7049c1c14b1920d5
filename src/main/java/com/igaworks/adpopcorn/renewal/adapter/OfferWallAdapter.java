/*
 * Builds list rows for a list of campaigns and reuses row views through a ViewHolder stored in
 * each view's tag. The constructor prepares three rounded gradient drawables from the main offer
 * wall color. getView picks the banner form of a row when listType is 2 and the standard form
 * otherwise, then takes one of three branches by the campaign's participation type to fill in
 * title, description, reward text, price background and image. For types 43 and 48 it also sends
 * check requests for each impression URL through a network controller that is created when first
 * needed, and it marks the campaign so this happens once. Each returned view is kept by weak
 * reference so recycleViews can release it.
 */
package com.igaworks.adpopcorn.renewal.adapter;

import static com.igaworks.adpopcorn.renewal.ApRewardStyle.mainOfferwallColor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewHelper;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.network.ApNetworkController.NetResponseListener;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.renewal.layout.OfferItemLayoutBuilder;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OfferWallAdapter extends BaseAdapter {

    private Context context;

    /**
     * A null list counts as empty in getCount.
     */
    private List<Campaign> items;
    private DialogStrings texts;
    /**
     * 2 selects banner rows. It is read on every getView call, so rows bound after setListType use
     * the new form.
     */
    private int listType;
    /**
     * Passed to the builder only when a row view is created; reused views keep the structure they
     * were built with.
     */
    private boolean isBanner;

    /**
     * Template for the tinted price background; each view gets its own copy through
     * newBtnBackground.
     */
    private GradientDrawable btnBackground;

    /**
     * One instance shared by every view that shows a completed campaign.
     */
    private GradientDrawable priceBackground;

    /**
     * Used as the badge background for choice offers; getView declares a local variable with the
     * same name that hides this field.
     */
    private GradientDrawable iconBackground;

    /**
     * Created on the first check request and reused afterwards.
     */
    private ApNetworkController apiRequester;

    /**
     * Weak references, so this list does not keep row views alive.
     */
    private List<WeakReference<View>> viewRefs = new ArrayList<WeakReference<View>>();

    /**
     * Holds the views of both row forms. The same holder serves a row whether it shows the
     * standard part or the banner part, and only one part is visible at a time.
     */
    public class ViewHolder {

        public LinearLayout rootLayout;

        public RoundImageView iconView;
        public ImageView badgeView;

        public LinearLayout infoLayout;
        public TextView titleView;
        public TextView subtitleView;
        public TextView priceView;

        public FrameLayout iconFrame;

        public LinearLayout bannerLayout;
        public ImageView bannerIcon;
        public TextView bannerTitle;
        public TextView bannerSubtitle;
        public TextView bannerPrice;
    }

    public OfferWallAdapter(Context context, List<Campaign> items, DialogStrings texts, boolean isBanner, int listItemHeight, int listType) {
        this.context = context;
		this.listType = listType;
        this.items = items;
        this.texts = texts;
        this.isBanner = isBanner;

		// When the main color is not #2685F4, the button uses the main color at alpha 26 of 255,
		// about 10 percent; otherwise it uses a fixed light tint.
		if (mainOfferwallColor != Color.parseColor("#2685F4")) {
			// Both gradient stops are equal, so the fill is solid.
			btnBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{mainOfferwallColor, mainOfferwallColor});
			btnBackground.setAlpha(26);
		} else {
			btnBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFE7F1FE, 0xFFE7F1FE});
		}
        btnBackground.setShape(GradientDrawable.RECTANGLE);
        btnBackground.setCornerRadius(DisplayUtils.dpToPx(context, 6));
        btnBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		if (mainOfferwallColor != Color.parseColor("#2685F4")) {
			priceBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{ApRewardStyle.mainOfferwallColor, ApRewardStyle.mainOfferwallColor} );
		} else {
			priceBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFF2685F4, 0xFF2685F4} );
		}
		priceBackground.setShape(GradientDrawable.RECTANGLE);
        priceBackground.setCornerRadius(DisplayUtils.dpToPx(context, 6));
		priceBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		if (mainOfferwallColor != Color.parseColor("#2685F4")) {
			iconBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{ApRewardStyle.mainOfferwallColor, ApRewardStyle.mainOfferwallColor} );
		} else {
			// Only in the default case do the two stops differ, giving a top-to-bottom blend.
			iconBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFF5D34FF, 0xFF2685F4} );
		}
		iconBackground.setShape(GradientDrawable.RECTANGLE);
		iconBackground.setCornerRadius(DisplayUtils.dpToPx(context, 10));
		// A 2dp white stroke outlines the badge background.
		iconBackground.setStroke(DisplayUtils.dpToPx(context, 2), Color.parseColor("#ffffff"));
		iconBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    // A copy for one view; the alpha is not part of the shared state, so it is carried over.
    private GradientDrawable newBtnBackground() {
        GradientDrawable d = (GradientDrawable) btnBackground.getConstantState().newDrawable();
        d.setAlpha(btnBackground.getAlpha());
        return d;
    }

    /**
     * Passes each referent to ViewHolder releasing, which is null once a view has been collected,
     * then clears the list and drops it. A second call does nothing because of the null check.
     */
    public void recycleViews() {
        try {
            if (viewRefs != null) {
                for (WeakReference<View> viewRef : viewRefs) {
                    ViewHelper.releaseViews(viewRef.get());
                }
                viewRefs.clear();
                viewRefs = null;
            }
        } catch (Exception e) {}
    }

	public void setListType(int type) {
		listType = type;
	}

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Returns no item and id 0 for every position, so callers cannot look up a campaign through
     * the adapter.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        Campaign campaign = items.get(position);
        String iconUrl = campaign.getIconUrl();

        int offerItemType = campaign.getPartiType();

        // Rebuilt on every call: a transparent fill with a 2dp stroke in the main color. It
        // becomes the icon frame background for choice offers, while the field of the same name
        // goes on the badge.
        GradientDrawable iconBackground = new GradientDrawable(Orientation.TOP_BOTTOM,
                new int[] { 0x00ffffff, 0x00ffffff });
        iconBackground.setShape(GradientDrawable.RECTANGLE);
        iconBackground.setCornerRadius(DisplayUtils.dpToPx(context, 10));
        iconBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        iconBackground.setStroke(DisplayUtils.dpToPx(context, 2), mainOfferwallColor);


        // A new row is made by the builder and its holder is filled using the fixed ids below. A
        // reused row takes its holder from the tag, which assumes convertView came from this
        // adapter.
        if (convertView == null)
        {
            holder = new ViewHolder();
            view = OfferItemLayoutBuilder.createListItem(context, isBanner);

                holder.rootLayout = (LinearLayout) view.findViewById(0);

            holder.iconView = (RoundImageView) view.findViewById(1);
            holder.badgeView = (ImageView) view.findViewById(2);

            holder.infoLayout = (LinearLayout) view.findViewById(3);

            holder.titleView = (TextView) view.findViewById(4);
            holder.subtitleView = (TextView) view.findViewById(5);
            holder.priceView = (TextView) view.findViewById(6);

            holder.iconFrame = (FrameLayout) view.findViewById(7);

            holder.bannerLayout = (LinearLayout) view.findViewById(100);
            holder.bannerIcon = (ImageView) view.findViewById(101);

            holder.bannerTitle = (TextView) view.findViewById(102);
            holder.bannerSubtitle = (TextView) view.findViewById(103);

            holder.bannerPrice = (TextView) view.findViewById(106);

            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The banner form hides the standard part of the row and shows the banner part.
        if (listType == 2)
        {
            holder.rootLayout.setVisibility(View.GONE);
            holder.bannerLayout.setVisibility(View.VISIBLE);

            // Outline clipping is applied only on API levels 22 and up.
            if (android.os.Build.VERSION.SDK_INT > 21)
            {
                holder.bannerLayout.setClipToOutline(true);
            }

            // The cast requires bannerLayout's layout params to be FrameLayout params; the banner
            // gets 16dp side margins.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.bannerLayout.getLayoutParams();
            params.leftMargin = DisplayUtils.dpToPx(context, 16);
            params.rightMargin = DisplayUtils.dpToPx(context, 16);
            holder.bannerLayout.setLayoutParams(params);

            if ((offerItemType == 43) || (offerItemType == 48))
            {
                TextStyler.applyStyle(holder.bannerTitle, campaign.getTitle(), 14, Color.parseColor("#212529"), null, 0 ,0, TextUtils.TruncateAt.END, true);
                // A space is appended to the description before it is styled.
                TextStyler.applyStyle(holder.bannerSubtitle, campaign.getDescription() + " ", 13, Color.parseColor("#808C99"), null, 0 ,0, TextUtils.TruncateAt.END, false);

                String price = "";
                try {
                    // The pattern groups thousands, so 12500 becomes "12,500" with the locale's
                    // separator. If formatting throws, the plain number is used.
                    DecimalFormat format = new DecimalFormat("###,###");
                    price = format.format(campaign.getRewardQuantity());
                } catch (Exception e) {
                    price = "" + campaign.getRewardQuantity();
                }

                // The unit follows the number directly, with no space in between.
                price = price + campaign.getRewardUnit();

                TextStyler.applyStyle(holder.bannerPrice, price, 14, ApRewardStyle.mainOfferwallColor, null, 0 ,0, TextUtils.TruncateAt.END, true);

                // The old background is cleared and the view is sized to wrap its content, with a
                // minimum width of 61dp, before the new background is set.
                holder.bannerPrice.setBackgroundDrawable(null);
                holder.bannerPrice.setMinWidth(DisplayUtils.dpToPx(context, 61));
                holder.bannerPrice.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                final ViewHolder finalHolder = holder;
                // The tinted copy is applied in a runnable posted to the current thread's looper,
                // so it is set after this bind returns rather than during it.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        finalHolder.bannerPrice.setBackgroundDrawable(newBtnBackground());
                    }
                });

                // The tag is set to the URL and the old image is cleared, so a reused row does not
                // show the previous picture while the new one loads.
                holder.bannerIcon.setTag(campaign.getImageUrl());
                holder.bannerIcon.setImageDrawable(null);
                ImageLoader.loadImage(context, campaign.getImageUrl(), holder.bannerIcon, 0, 0, null);

                // the check requests are sent only once per campaign
                if (campaign.isCheckRequested() == false) {
                    // The campaign is marked before the loop, so requests are not sent again on a
                    // later bind even if one fails.
                    campaign.setCheckRequested(true);

                    if (apiRequester == null) {
                        apiRequester = new ApNetworkController(context);
                    }

                    // Each entry of getImpressionUrls is sent with action 14 and an empty third
                    // argument; the responses are ignored.
                    for (String packageName : campaign.getImpressionUrls()) {
                        apiRequester.requestCheck(14, packageName, "", new NetResponseListener(){
                            @Override
                            public void onNetResponseListener(int action, NetResponse response) {}
                        });
                    }
                }
            }
            else if ((offerItemType != 46) && (offerItemType != 53))
            {
                // This branch covers every type other than 43, 48, 46 and 53.
                TextStyler.applyStyle(holder.bannerTitle, campaign.getTitle(), 14, Color.parseColor("#212529"), null, 0 ,0, TextUtils.TruncateAt.END, true);
                TextStyler.applyStyle(holder.bannerSubtitle, campaign.getDescription() + " ", 13, Color.parseColor("#808C99"), null, 0 ,0, TextUtils.TruncateAt.END, false);

                String price = "";
                try {
                    DecimalFormat format = new DecimalFormat("###,###");
                    price = format.format(campaign.getRewardQuantity());
                } catch (Exception e) {
                    price = "" + campaign.getRewardQuantity();
                }

                price = price + campaign.getRewardUnit();

                // A completed campaign shows the completed text in white on the shared solid
                // background; otherwise it shows the amount in the main color on a tinted copy.
                if (campaign.isCompleted()) {
                    TextStyler.applyStyle(holder.bannerPrice, texts.completedText, 14, Color.parseColor("#ffffff"), null, 0 ,0, TextUtils.TruncateAt.END, true);

                    holder.bannerPrice.setBackgroundDrawable(null);
                    holder.bannerPrice.setMinWidth(DisplayUtils.dpToPx(context, 61));
                    holder.bannerPrice.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                    holder.bannerPrice.setBackgroundDrawable(priceBackground);
                } else {
                    TextStyler.applyStyle(holder.bannerPrice, price, 14, ApRewardStyle.mainOfferwallColor, null, 0 ,0, TextUtils.TruncateAt.END, true);

                    holder.bannerPrice.setBackgroundDrawable(null);
                    holder.bannerPrice.setMinWidth(DisplayUtils.dpToPx(context, 61));
                    holder.bannerPrice.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                    final ViewHolder finalHolder = holder;
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            finalHolder.bannerPrice.setBackgroundDrawable(newBtnBackground());
                        }
                    });
                }

                // This branch loads the icon URL, while the other banner branches load the image
                // URL.
                holder.bannerIcon.setTag(iconUrl);
                holder.bannerIcon.setImageDrawable(null);
                ImageLoader.loadImage(context, iconUrl, holder.bannerIcon, 0, 0, null);
            }
            else
            {
                // Types 46 and 53 reach this branch.
                TextStyler.applyStyle(holder.bannerTitle, campaign.getTitle(), 14, Color.parseColor("#212529"), null, 0 ,0, TextUtils.TruncateAt.END, true);
                TextStyler.applyStyle(holder.bannerSubtitle, campaign.getDescription() + " ", 13, Color.parseColor("#808C99"), null, 0 ,0, TextUtils.TruncateAt.END, false);

                String price = "";
                try {
                    DecimalFormat format = new DecimalFormat("###,###");
                    price = format.format(campaign.getRewardQuantity());
                } catch (Exception e) {
                    price = "" + campaign.getRewardQuantity();
                }

                // A zero quantity shows the reward text with no unit; any other quantity shows the
                // formatted amount followed by the unit.
                if (campaign.getRewardQuantity() == 0) {
                    TextStyler.applyStyle(holder.bannerPrice, texts.rewardText, 14, ApRewardStyle.mainOfferwallColor, null, 0, 0, TextUtils.TruncateAt.END, false);
                }
                else {
                    price = price + campaign.getRewardUnit();
                    TextStyler.applyStyle(holder.bannerPrice, price, 14, ApRewardStyle.mainOfferwallColor, null, 0, 0, TextUtils.TruncateAt.END, true);
                }

                holder.bannerPrice.setBackgroundDrawable(null);
                holder.bannerPrice.setMinWidth(DisplayUtils.dpToPx(context, 61));
                holder.bannerPrice.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                final ViewHolder finalHolder = holder;
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        finalHolder.bannerPrice.setBackgroundDrawable(newBtnBackground());
                    }
                });

                holder.bannerIcon.setTag(campaign.getImageUrl());
                holder.bannerIcon.setImageDrawable(null);
                ImageLoader.loadImage(context, campaign.getImageUrl(), holder.bannerIcon, 0, 0, null);
            }
        }
        else
        {
            // Any listType other than 2 shows the standard part of the row and hides the banner
            // part.
            holder.rootLayout.setVisibility(View.VISIBLE);
            holder.bannerLayout.setVisibility(View.GONE);

            // The info area's background is reset to transparent on every bind.
            holder.infoLayout.setBackgroundColor(Color.TRANSPARENT);

            if(android.os.Build.VERSION.SDK_INT > 21)
            {
                holder.rootLayout.setClipToOutline(true);
            }

            if((offerItemType == 43) || (offerItemType == 48))
            {
                TextStyler.applyStyle(holder.titleView, campaign.getTitle(), 14, Color.parseColor("#212529"), null, 0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyStyle(holder.subtitleView, campaign.getDescription() + " ", 13, Color.parseColor("#808C99"), null, 0 ,0, TextUtils.TruncateAt.END, false);

                String price = "";
                try {
                    DecimalFormat format = new DecimalFormat("###,###");
                    price = format.format(campaign.getRewardQuantity());
                } catch (Exception e) {
                    price = "" + campaign.getRewardQuantity();
                }

                price = price + campaign.getRewardUnit();

                TextStyler.applyStyle(holder.priceView, price, 14, ApRewardStyle.mainOfferwallColor, null, 0, 0, TextUtils.TruncateAt.END, true);

                holder.priceView.setBackgroundDrawable(null);
                holder.priceView.setMinWidth(DisplayUtils.dpToPx(context, 61));
                holder.priceView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Here the tinted copy is applied directly instead of through a posted runnable.
                holder.priceView.setBackgroundDrawable(newBtnBackground());

                // the check requests are sent only once per campaign
                if (campaign.isCheckRequested() == false) {
                    campaign.setCheckRequested(true);

                    if (apiRequester == null) {
                        apiRequester = new ApNetworkController(context);
                    }

                    for (String packageName : campaign.getImpressionUrls()) {
                        apiRequester.requestCheck(14, packageName, "", new NetResponseListener(){
                            @Override
                            public void onNetResponseListener(int action, NetResponse response) {}
                        });
                    }
                }

                holder.iconView.setTag(campaign.getIconUrl());
                holder.iconView.setImageDrawable(null);
                // The icon is requested at a 56dp by 56dp target size.
                ImageLoader.loadImage(context, campaign.getIconUrl(), holder.iconView, DisplayUtils.dpToPx(context, 56), DisplayUtils.dpToPx(context, 56), null);
            }
            else if((offerItemType != 46) && (offerItemType != 53))
            {
                TextStyler.applyStyle(holder.titleView, campaign.getTitle(), 14, Color.parseColor("#212529"), null, 0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyStyle(holder.subtitleView, campaign.getDescription() + " ", 13, Color.parseColor("#808C99"), null, 0 ,0, TextUtils.TruncateAt.END, false);

                String price = "";
                try {
                    DecimalFormat format = new DecimalFormat("###,###");
                    price = format.format(campaign.getRewardQuantity());
                } catch (Exception e) {
                    price = "" + campaign.getRewardQuantity();
                }

                price = price + campaign.getRewardUnit();

                if (campaign.isCompleted()) {
                    TextStyler.applyStyle(holder.priceView, texts.completedText, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, true);

                    holder.priceView.setBackgroundDrawable(null);
                    holder.priceView.setMinWidth(DisplayUtils.dpToPx(context, 61));
                    holder.priceView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                    holder.priceView.setBackgroundDrawable(priceBackground);
                } else {
                    TextStyler.applyStyle(holder.priceView, price, 14, ApRewardStyle.mainOfferwallColor, null, 0, 0, TextUtils.TruncateAt.END, true);

                    holder.priceView.setBackgroundDrawable(null);
                    holder.priceView.setMinWidth(DisplayUtils.dpToPx(context, 61));
                    holder.priceView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.priceView.setBackgroundDrawable(newBtnBackground());
                }

                // For a choice offer the icon shrinks to 52dp, centered in its frame, so 2dp of
                // the frame's stroked background shows on each side (56 minus 52 is 4), and the
                // badge is shown. Other offers get a 56dp icon, no frame background and a hidden
                // badge.
                if (campaign.isChoiceOffer()) {
                    FrameLayout.LayoutParams iparams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 52), DisplayUtils.dpToPx(context, 52));
                    iparams.gravity = Gravity.CENTER;
                    holder.iconView.setLayoutParams(iparams);

                    holder.iconFrame.setBackgroundDrawable(iconBackground);
                    holder.badgeView.setBackgroundDrawable(this.iconBackground);
                    holder.badgeView.setVisibility(View.VISIBLE);
                } else {
                    FrameLayout.LayoutParams iparams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 56), DisplayUtils.dpToPx(context, 56));
                    iparams.gravity = Gravity.CENTER;
                    holder.iconView.setLayoutParams(iparams);

                    holder.iconFrame.setBackgroundDrawable(null);
                    holder.badgeView.setVisibility(View.GONE);
                }

                holder.iconView.setTag(campaign.getIconUrl());
                holder.iconView.setImageDrawable(null);
                ImageLoader.loadImage(context, campaign.getIconUrl(), holder.iconView, DisplayUtils.dpToPx(context, 56), DisplayUtils.dpToPx(context, 56), null);
            }
            else
            {
                // For types 46 and 53 the campaign's image URL, not its icon URL, is loaded into
                // the icon view.
                TextStyler.applyStyle(holder.titleView, campaign.getTitle(), 14, Color.parseColor("#212529"), null, 0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyStyle(holder.subtitleView, campaign.getDescription() + " ", 13, Color.parseColor("#808C99"), null, 0 ,0, TextUtils.TruncateAt.END, false);

                String price = "";
                try {
                    DecimalFormat format = new DecimalFormat("###,###");
                    price = format.format(campaign.getRewardQuantity());
                } catch (Exception e) {
                    price = "" + campaign.getRewardQuantity();
                }

                if (campaign.getRewardQuantity() == 0) {
                    TextStyler.applyStyle(holder.priceView, texts.rewardText, 14, ApRewardStyle.mainOfferwallColor, null, 0, 0, TextUtils.TruncateAt.END, false);
                }
                else
                {
                    price = price + campaign.getRewardUnit();
                    TextStyler.applyStyle(holder.priceView, price, 14, ApRewardStyle.mainOfferwallColor, null, 0, 0, TextUtils.TruncateAt.END, true);
                }

                holder.priceView.setBackgroundDrawable(null);
                holder.priceView.setMinWidth(DisplayUtils.dpToPx(context, 61));
                holder.priceView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.priceView.setBackgroundDrawable(newBtnBackground());

                holder.iconView.setTag(campaign.getImageUrl());
                holder.iconView.setImageDrawable(null);
                ImageLoader.loadImage(context, campaign.getImageUrl(), holder.iconView, DisplayUtils.dpToPx(context, 56), DisplayUtils.dpToPx(context, 56), null);
            }
        }

        // Each bind adds an entry, reused views included, so the same view can appear in the list
        // several times.
        this.viewRefs.add(new WeakReference<View>(view));

        return view;
    }

}
