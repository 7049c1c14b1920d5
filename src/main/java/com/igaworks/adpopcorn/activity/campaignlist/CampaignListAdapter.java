/*
 * Binds a list of Campaign objects to row views, choosing per row between a banner-style header
 * layout (view types 2 and 3) and a card layout. The constructor builds the shared rounded
 * backgrounds once from StyleManager values. getView reuses those backgrounds, builds a per-row
 * status badge background, and picks text, colours, badges and images from the campaign's
 * participate flag, its schedule state and its position in the list. Rows are recycled through a
 * ViewHolder stored as the view's tag, so the branches reset the visibility and styling a previous
 * row may have left behind. Each returned view is tracked by weak reference so that recycleViews
 * can release them all in one call.
 */
package com.igaworks.adpopcorn.activity.campaignlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.igaworks.adpopcorn.activity.layout.ListItemLayout;
import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewHelper;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.BitmapLoader;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.network.ApNetworkController.NetResponseListener;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class CampaignListAdapter extends BaseAdapter {
    /**
     * The campaigns list is read directly by getView and getCount, and is not copied, so position
     * n must stay below its current size.
     */
    private Context context;
    private List<Campaign> campaigns;
    /**
     * Created lazily on the first impression request and then reused for every later row.
     */
    private ApNetworkController networkController;
    
    /**
     * Supplies the localized button, badge and reward strings used while binding rows.
     */
    private DialogStrings tc;
    
    // Cached backgrounds
    private GradientDrawable rewardBg, rewardCheckedBg, comingSoonBadgeBg, comingSoonRewardBg;
    private GradientDrawable topBg, bottomBg, comingSoonTopBg, comingSoonBottomBg;
    private GradientDrawable offerwallBtnBg, offerwallBtnStrokeBg;

    /**
     * Selects both the layout branch in getView and, in the constructor, the style of the reward
     * backgrounds. Later changes made through setViewType do not rebuild those backgrounds.
     */
    private int viewType;
    private int layoutType;
    private boolean isGridLayout;
    private boolean isStarted;
    
    /**
     * Holds every view returned by getView so recycleViews can release them. A reused row is added
     * again on each bind. Weak references do not keep the views alive, and an entry may already be
     * cleared when it is read.
     */
    private List<WeakReference<View>> viewRefs = new ArrayList<WeakReference<View>>();
    
    /**
     * Stores the layout options that ListItemLayout.inflate needs for new rows. It then builds
     * each shared drawable once, so getView only assigns them instead of allocating per row. The
     * card top and bottom backgrounds, the coming-soon backgrounds and the button backgrounds are
     * the same for every view type. Only the two reward backgrounds depend on viewType.
     */
    public CampaignListAdapter(Context ctx, List<Campaign> list, DialogStrings tc, boolean isGridLayout, int layoutType, int viewType, boolean isStarted) {
        context = ctx;
        this.layoutType = layoutType;
        this.viewType = viewType;
        campaigns = list;
        this.tc = tc;
        this.isGridLayout = isGridLayout;
        this.isStarted = isStarted;
        
        // For view types other than 4, the reward label gets a transparent fill with a coloured
        // stroke. View type 4 instead gets a solid fill in the line colour and no stroke.
        if(viewType != 4) {
        	
        	rewardBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x00000000, 0x00000000 });
            rewardBg.setShape(GradientDrawable.RECTANGLE);
            // StyleManager values are in dp and are converted to pixels here because
            // GradientDrawable radii and strokes are in pixels.
            final int roundDp = DisplayUtils.dpToPx(ctx, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP"));
            rewardBg.setCornerRadius(roundDp);
            rewardBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            int strokeSize = DisplayUtils.dpToPx(ctx, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP"));
            rewardBg.setStroke(strokeSize, Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));
            
            rewardCheckedBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR") });
            rewardCheckedBg.setShape(GradientDrawable.RECTANGLE);
            final int roundDp2 = DisplayUtils.dpToPx(ctx, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP"));
            rewardCheckedBg.setCornerRadius(roundDp2);
            rewardCheckedBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            int strokeSize2 = DisplayUtils.dpToPx(ctx, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP"));
            rewardCheckedBg.setStroke(strokeSize2, Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));
            
        }else {
        	
        	rewardBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR") });
            rewardBg.setShape(GradientDrawable.RECTANGLE);
            final int roundDp = DisplayUtils.dpToPx(ctx, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP"));
            rewardBg.setCornerRadius(roundDp);
            rewardBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            
            rewardCheckedBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR") });
            rewardCheckedBg.setShape(GradientDrawable.RECTANGLE);
            final int roundDp2 = DisplayUtils.dpToPx(ctx, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP"));
            rewardCheckedBg.setCornerRadius(roundDp2);
            rewardCheckedBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        
        }
        
        // The coming-soon badge height drives its corner radius below, giving a pill shape.
        APSize comingSoonBadgeSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_COMING_SOON_BADGE_SIZE");
        
        comingSoonBadgeBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { StyleManager.getInstance().getInt("COMING_SOON_BADGE_COLOR"), StyleManager.getInstance().getInt("COMING_SOON_BADGE_COLOR") });
        comingSoonBadgeBg.setShape(GradientDrawable.RECTANGLE);
        // A radius of half the height rounds the ends fully. For example, a 20dp height at density
        // 2 is 40px, which gives a 20px radius.
        comingSoonBadgeBg.setCornerRadius(DisplayUtils.dpToPx(ctx, comingSoonBadgeSize.getHeight()) / 2);
        comingSoonBadgeBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        comingSoonBadgeBg.setStroke(DisplayUtils.dpToPx(ctx, 1), Color.parseColor(StyleManager.getInstance().getString("COMING_SOON_BADGE_LINE_COLOR")));
        
        comingSoonRewardBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x00000000, 0x00000000 });
        comingSoonRewardBg.setShape(GradientDrawable.RECTANGLE);
        final int roundDp3 = DisplayUtils.dpToPx(ctx, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP"));
        comingSoonRewardBg.setCornerRadius(roundDp3);
        comingSoonRewardBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        int strokeSize3 = DisplayUtils.dpToPx(ctx, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP"));
        comingSoonRewardBg.setStroke(strokeSize3, Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));
        
        // The same pixel radius is shared by the four card backgrounds that follow.
        int cornerRoundDp = StyleManager.getInstance().getInt("CAMPAIGN_LIST_CORNER_ROUND_DP");
        final int roundPx = DisplayUtils.dpToPx(ctx, cornerRoundDp);
        topBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { StyleManager.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR") });
        topBg.setShape(GradientDrawable.RECTANGLE);
        // The radii array lists x,y pairs for top-left, top-right, bottom-right and bottom-left in
        // that order. Only the top corners are rounded here; bottomBg below rounds only the bottom
        // ones.
        topBg.setCornerRadii(new float[] { roundPx, roundPx, roundPx, roundPx, 0.0f, 0.0f, 0.0f, 0.0f });
        topBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        
        bottomBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { StyleManager.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR") });
        bottomBg.setShape(GradientDrawable.RECTANGLE);
        bottomBg.setCornerRadii(new float[] { 0.0f, 0.0f, 0.0f, 0.0f, roundPx, roundPx, roundPx, roundPx });
        bottomBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        
        // The coming-soon variants mirror topBg and bottomBg but use the coming-soon background
        // colour.
        comingSoonTopBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { StyleManager.getInstance().getInt("COMING_SOON_LAYOUT_BG_COLOR"), StyleManager.getInstance().getInt("COMING_SOON_LAYOUT_BG_COLOR") });
        comingSoonTopBg.setShape(GradientDrawable.RECTANGLE);
        comingSoonTopBg.setCornerRadii(new float[] { roundPx, roundPx, roundPx, roundPx, 0.0f, 0.0f, 0.0f, 0.0f });
        comingSoonTopBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        
        comingSoonBottomBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { StyleManager.getInstance().getInt("COMING_SOON_LAYOUT_BG_COLOR"), StyleManager.getInstance().getInt("COMING_SOON_LAYOUT_BG_COLOR") });
        comingSoonBottomBg.setShape(GradientDrawable.RECTANGLE);
        comingSoonBottomBg.setCornerRadii(new float[] { 0.0f, 0.0f, 0.0f, 0.0f, roundPx, roundPx, roundPx, roundPx });
        comingSoonBottomBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        
        offerwallBtnBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { StyleManager.getInstance().getInt("FEED_OFFERWALL_BTN_COLOR"), StyleManager.getInstance().getInt("FEED_OFFERWALL_BTN_COLOR") });
        offerwallBtnBg.setShape(GradientDrawable.RECTANGLE);
        offerwallBtnBg.setCornerRadius(DisplayUtils.dpToPx(ctx, 3));
        offerwallBtnBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        
        // The outlined button variant has a transparent fill and a 1dp stroke in the button
        // colour. It is used in the banner layout when a stored participation is found.
        offerwallBtnStrokeBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x00000000, 0x00000000 });
        offerwallBtnStrokeBg.setShape(GradientDrawable.RECTANGLE);
        offerwallBtnStrokeBg.setCornerRadius(DisplayUtils.dpToPx(ctx, 3));
        offerwallBtnStrokeBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        offerwallBtnStrokeBg.setStroke(DisplayUtils.dpToPx(ctx, 1), Color.parseColor(StyleManager.getInstance().getString("FEED_OFFERWALL_BTN_COLOR")));
    }

    /**
     * Builds or reuses the row for position n. A new view is inflated only when convertView is
     * null, using the layout options given to the constructor. Existing views get their holder
     * back from the tag. The header branch (view types 2 and 3) fills banner fields. Every other
     * view type fills the card layout, which is split by participate flag (43/48, 46/53,
     * everything else) and, for the last group, by coming-soon state. Each call adds the returned
     * view to viewRefs.
     */
    @Override
    public View getView(int n, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Campaign campaign = campaigns.get(n);
        String campaignId = campaign.getId();
        String imageUrl = campaign.getImageUrl();
        String appName = campaign.getTitle();
        String rewardType = campaign.getRewardText();
        int participateFlag = campaign.getPartiType();
        String campaignKey = campaign.getCampaignKey();
        // imageUrlSize holds the campaign's badge type, which later chooses the badge image.
        int imageUrlSize = campaign.getBadgeType();
        
        // The status badge colours and text are derived from the participate flag through
        // TextStyler.
        int statusTextColor = TextStyler.getBadgeTextColor(participateFlag);
        int statusBgColor = TextStyler.getBadgeBackgroundColor(participateFlag);
        String statusText = TextStyler.getBadgeText(tc, participateFlag);
        
        boolean isComingSoon = campaign.isScheduled();
        int comingSoonType = campaign.getScheduleTypeCode();
        String comingSoonDesc = campaign.getScheduleTime();
        
        final APSize badgeSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_BADGE_SIZE");
        final APSize comingSoonBadgeSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_COMING_SOON_BADGE_SIZE");
        final int badgeSizeX = badgeSize.getWidth();
        final int badgeSizeY = badgeSize.getHeight();
        
        // Built fresh for each bind because its fill colour depends on this campaign's participate
        // flag. Its radius is half the badge height, which gives rounded ends.
        GradientDrawable bg2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { statusBgColor, statusBgColor });
        bg2.setShape(GradientDrawable.RECTANGLE);
        bg2.setCornerRadius(DisplayUtils.dpToPx(context, badgeSizeY) / 2);
        bg2.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ListItemLayout.inflate(context, isGridLayout, true, layoutType, viewType, isStarted);

            // The integer ids passed to findViewById must match the ids given to the views of the
            // inflated layout. The holder caches the lookups so reused rows skip them.
            holder.normalLayout = (LinearLayout) convertView.findViewById(0);
            holder.cardLayout = (LinearLayout) convertView.findViewById(1);
            holder.thumbnail = (RoundImageView) convertView.findViewById(2);
            holder.playIcon = (ImageView) convertView.findViewById(3);
            holder.infoContainer = (LinearLayout) convertView.findViewById(4);
            holder.titleText = (TextView) convertView.findViewById(5);
            holder.comingSoonDesc = (TextView) convertView.findViewById(6);
            final LinearLayout rewardContainer = (LinearLayout) convertView.findViewById(7);
            holder.rewardText = (TextView) convertView.findViewById(8);
            holder.badgeImage = (ImageView) convertView.findViewById(9);
            holder.statusBadge = (TextView) convertView.findViewById(10);
            holder.dividerView = (ImageView) convertView.findViewById(11);
            holder.highlightIcon = (ImageView) convertView.findViewById(12);
            holder.overlayIcon = (ImageView) convertView.findViewById(13);
            
            holder.headerLayout = (LinearLayout) convertView.findViewById(100);
            holder.bannerImage = (ImageView) convertView.findViewById(101);
            holder.bannerTitle = (TextView) convertView.findViewById(102);
            holder.bannerSubtitle = (TextView) convertView.findViewById(103);
            holder.bannerRewardAmount = (TextView) convertView.findViewById(104);
            holder.bannerRewardUnit = (TextView) convertView.findViewById(105);
            holder.bannerButton = (TextView) convertView.findViewById(106);

            // Storing the holder as the tag is what lets the else branch below recover it from a
            // recycled view.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // View types 2 and 3 hide the card layout and show the header layout. All other types do
        // the reverse.
        if(viewType == 2 || viewType== 3) {
        	holder.normalLayout.setVisibility(View.GONE);
        	holder.highlightIcon.setVisibility(View.GONE);
        	holder.overlayIcon.setVisibility(View.GONE);
        	
        	holder.headerLayout.setVisibility(View.VISIBLE);
        	// setClipToOutline clips the header's children to its outline. It is only called on
        	// SDK versions above 21.
        	if(Build.VERSION.SDK_INT > 21) {
        		holder.headerLayout.setClipToOutline(true);
        	}
        	
        	// Flags 43 and 48 show the title, description, formatted reward and a fixed-width
        	// participate button. They also send impression URLs the first time the campaign is
        	// bound.
        	if(participateFlag == 43 || participateFlag == 48) {
        		
        		// BANNER TITLE
        		TextStyler.applyStyle(holder.bannerTitle, campaign.getTitle(), 16, Color.parseColor("#000000"), null, 0,
                        0, TextUtils.TruncateAt.END, false);
        		
        		// BANNER SUBTITLE
        		TextStyler.applyStyle(holder.bannerSubtitle, campaign.getDescription() + " ", 14, Color.parseColor("#6c757d"), null, 0,
                        0, TextUtils.TruncateAt.END, false);
        		
        		// REWARD
        		Integer rewardamount = campaign.getReward();
        		// DecimalFormat "###,###" groups thousands, so 1234567 becomes "1,234,567" using
        		// the default locale's separator. If format throws, for example on a null amount,
        		// the plain string form is used instead.
        		String rewardstr = null;
        		try {
                    DecimalFormat dc = new DecimalFormat("###,###");
                    rewardstr = dc.format(rewardamount);
                } catch (Exception e) {
                    rewardstr = rewardamount + "";
                }
        		TextStyler.applyStyle(holder.bannerRewardAmount, "+" + rewardstr, 14, StyleManager.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0,
                        0, TextUtils.TruncateAt.END, true);
                TextStyler.applyStyle(holder.bannerRewardUnit, campaign.getRewardUnit(), 14, StyleManager.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0,
                        0, TextUtils.TruncateAt.END, true);
        		
        		// Button
                TextStyler.applyStyle(holder.bannerButton, tc.participateText, 14, Color.parseColor("#ffffff"), null, 0,
                        0, TextUtils.TruncateAt.END, false);
                // Every header path sets the button background explicitly, so a recycled row
                // cannot keep the outlined style from another campaign.
                holder.bannerButton.setBackgroundDrawable(offerwallBtnBg);
                // The button width is fixed in dp per branch: 84dp here, and 97dp for the 46/53
                // branch, whose label also carries the amount.
                holder.bannerButton.getLayoutParams().width = DisplayUtils.dpToPx(context, 84);
                
                // BANNER
                holder.bannerImage.setTag(campaign.getImageUrl());
                // Clearing the drawable before starting the load keeps a reused row from showing
                // the previous campaign's image until the new one arrives.
                holder.bannerImage.setImageDrawable(null);
                ImageLoader.loadImage(context, campaign.getImageUrl(), holder.bannerImage, 0, 0, null);
                
                // Impression check
                if(!campaign.isImpressionSent()) {
                	// The flag is set before any request is made, so rebinding the same Campaign
                	// object, such as on scroll, does not send the impressions again.
                	campaign.setImpressionSent(true);
                    if(networkController == null) {
                        networkController = new ApNetworkController(context);
                    }

                    for(String checkUrl : campaign.getImpressionUrls()) {
                        // Each impression URL is sent as its own request with command 14. The
                        // response is ignored.
                        networkController.requestCheck(14, checkUrl, "", new NetResponseListener(){
							@Override
							public void onNetResponseListener(int requestCommand, NetResponse response) {}
                        });
                    }
                }
                
        	}else if(participateFlag == 46 || participateFlag == 53) {
				
        		// BANNER TITLE
        		TextStyler.applyStyle(holder.bannerTitle, campaign.getTitle(), 16, Color.parseColor("#000000"), null, 0,
                        0, TextUtils.TruncateAt.END, false);
        		
        		// BANNER SUBTITLE
        		TextStyler.applyStyle(holder.bannerSubtitle, campaign.getDescription() + " ", 14, Color.parseColor("#626669"), null, 0,
                        0, TextUtils.TruncateAt.END, false);
        		
        		// REWARD
        		Integer rewardamount = campaign.getReward();
        		// The grouping format and fallback work the same way as in the 43/48 branch.
        		String rewardstr = null;
        		try {
                    DecimalFormat dc = new DecimalFormat("###,###");
                    rewardstr = dc.format(rewardamount);
                } catch (Exception e) {
                    rewardstr = rewardamount + "";
                }
        		// A campaign whose reward is already given (quantity 0) shows the rewarded text on
        		// the button instead of "+amount participateText".
        		if(campaign.getRewardQuantity() == 0) {
        			TextStyler.applyStyle(holder.bannerButton, tc.rewardedText, 14, Color.parseColor("#ffffff"), null, 0,
                            0, TextUtils.TruncateAt.END, false);
                }else {
        			// For example, a reward of 1500 gives "+1,500 " followed by the participate
        			// text.
        			final StringBuilder rewardBtnText = new StringBuilder("+").append(rewardstr).append(" ");
                    rewardBtnText.append(tc.participateText);
                    TextStyler.applyStyle(holder.bannerButton, rewardBtnText.toString(), 14, Color.parseColor("#ffffff"), null, 0,
                            0, TextUtils.TruncateAt.END, false);
                }

                holder.bannerButton.setBackgroundDrawable(offerwallBtnBg);
                holder.bannerButton.getLayoutParams().width = DisplayUtils.dpToPx(context, 97);
                
                // BANNER
                holder.bannerImage.setTag(campaign.getImageUrl());
                holder.bannerImage.setImageDrawable(null);
                ImageLoader.loadImage(context, campaign.getImageUrl(), holder.bannerImage, 0, 0, null);
        		
        	}else {
        		// BANNER TITLE
        		TextStyler.applyStyle(holder.bannerTitle, campaign.getName(), 16, Color.parseColor("#000000"), null, 0,
                        0, TextUtils.TruncateAt.END, false);
        		
        		// BANNER SUBTITLE
        		TextStyler.applyStyle(holder.bannerSubtitle, campaign.getDescription() + " ", 14, Color.parseColor("#6c757d"), null, 0,
                        0, TextUtils.TruncateAt.END, false);
        		
        		// REWARD
        		Long rewardamount = campaign.getRewardQuantity();
        		// This branch formats the reward quantity rather than getReward, and uses the
        		// campaign name instead of the title.
        		String rewardstr = null;
        		try {
                    DecimalFormat dc = new DecimalFormat("###,###");
                    rewardstr = dc.format(rewardamount);
                } catch (Exception e) {
                    rewardstr = rewardamount + "";
                }
        		TextStyler.applyStyle(holder.bannerRewardAmount, "+" + rewardstr, 14, StyleManager.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0,
		                         0, TextUtils.TruncateAt.END, true);
		        TextStyler.applyStyle(holder.bannerRewardUnit, campaign.getRewardUnit(), 14, StyleManager.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0,
		                         0, TextUtils.TruncateAt.END, true);
		        
		        // Button
		        String btnText = tc.participateText;
		        // Only flags 7 and 23 look up a stored participation. Every other flag always
		        // shows the filled participate button.
		        if(participateFlag != 7 && participateFlag != 23) {
		        	TextStyler.applyStyle(holder.bannerButton, btnText, 14, Color.parseColor("#ffffff"), null, 0,
	                        0, TextUtils.TruncateAt.END, false);
	                holder.bannerButton.setBackgroundDrawable(offerwallBtnBg);
		        }else {
		        	// Reads a per-campaign boolean stored under the campaignKey, defaulting to
		        	// false when nothing is stored.
		        	boolean participateCheck = PreferenceStore.getInstance().getBoolean2(context, "participateFlag", campaignKey, false);
		            if(!participateCheck) {
		            	TextStyler.applyStyle(holder.bannerButton, btnText, 14, Color.parseColor("#ffffff"), null, 0,
		                             0, TextUtils.TruncateAt.END, false);
		                holder.bannerButton.setBackgroundDrawable(offerwallBtnBg);
		            }else {
		            	// A stored participation switches the button to the participated text,
		            	// blue text and the outlined background.
		            	btnText = tc.participatedText;
		            	TextStyler.applyStyle(holder.bannerButton, btnText, 14, Color.parseColor("#4169e1"), null, 0,
		                             0, TextUtils.TruncateAt.END, false);
		            	holder.bannerButton.setBackgroundDrawable(offerwallBtnStrokeBg);
		            }
		        }

		        holder.bannerButton.getLayoutParams().width = DisplayUtils.dpToPx(context, 84);
		        
		        // BANNER
		        holder.bannerImage.setTag(imageUrl);
	            holder.bannerImage.setImageDrawable(null);
	            ImageLoader.loadImage(context, imageUrl, holder.bannerImage, 0, 0, null);
        	}
        	
        }else {
        	
        	// Card path: the header is hidden, and the highlight and overlay icons are reset
        	// because a recycled row may have shown them.
        	holder.normalLayout.setVisibility(View.VISIBLE);
        	// The highlight icon appears only on the first row, and only when that campaign is a
        	// special offer, the layout is not a grid and the view type is not 4.
        	if(n == 0 && campaign.isSpecialOffer() && !isGridLayout && viewType != 4) {
        		holder.highlightIcon.setVisibility(View.VISIBLE);
        	}else {
        		holder.highlightIcon.setVisibility(View.GONE);
        	}
        	
        	holder.overlayIcon.setVisibility(View.GONE);
        	holder.headerLayout.setVisibility(View.GONE);
        	// A colour of 0 is fully transparent, clearing any background a previous bind left on
        	// the info container.
        	holder.infoContainer.setBackgroundColor(0);
        	
        	if(participateFlag == 43 || participateFlag == 48) {
        		
        		// The first row gets the top-rounded background and the last row the
        		// bottom-rounded one. When the list has one item, n == 0 matches first, so that
        		// single row gets topBg.
        		if(n == 0) {
	                holder.cardLayout.setBackgroundDrawable(topBg);
	           	} else if(n == campaigns.size() - 1){
	           		holder.cardLayout.setBackgroundDrawable(bottomBg);
	           	} else {
	           		holder.cardLayout.setBackgroundColor(StyleManager.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"));
	           	}

        		// The reward label concatenates the reward and its unit with no separator.
        		TextStyler.applyStyle(holder.rewardText, campaign.getReward() + campaign.getRewardUnit(), StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR"), null, 0,
	                    0, TextUtils.TruncateAt.END, false);
	            holder.rewardText.setBackgroundDrawable(rewardBg);
                
	            TextStyler.applyStyle(holder.titleText, campaign.getTitle(), StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_COLOR"), null, 0,
	                    2, TextUtils.TruncateAt.END, false);

		        // For view type 4 the badge keeps whatever background it already had. The status
		        // text and colour are still applied below.
		        if(viewType != 4) {
		        	holder.statusBadge.setBackgroundDrawable(bg2);
		        }
                TextStyler.applyStyle(holder.statusBadge, statusText, StyleManager.getInstance().getInt("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"), statusTextColor, null, 0,
	                    1, TextUtils.TruncateAt.END, false);
                // Labels longer than 9 characters are forced down to 9dp after styling. The null
                // check covers flags for which TextStyler returns no text.
                if(statusText != null && statusText.length() > 9) {
                	holder.statusBadge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                }

	            holder.comingSoonDesc.setVisibility(View.GONE);
	            
	            // Every row except the last shows a divider. The divider colour is re-parsed from
	            // StyleManager on each bind.
	            if(n < campaigns.size() - 1) {
		            holder.dividerView.setVisibility(View.VISIBLE);
		            holder.dividerView.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_LIST_DIVIDER_COLOR")));
	            }else {
	            	holder.dividerView.setVisibility(View.GONE);
	            }

		        // Removes any tint the coming-soon branch may have applied to this reused
		        // thumbnail.
		        holder.thumbnail.clearColorFilter();

		        // The badge size is converted from dp to pixels here because LayoutParams take
		        // pixels. The 10dp right margin keeps it off the next view.
		        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, badgeSizeX), DisplayUtils.dpToPx(context, badgeSizeY));
		        lp2.rightMargin = DisplayUtils.dpToPx(context, 10);
		        holder.statusBadge.setLayoutParams(lp2);
        		
		        // The thumbnail is tagged with the campaign id, cleared, and then loaded at the
		        // configured icon size in pixels.
		        holder.thumbnail.setTag(campaignId);
	            holder.thumbnail.setImageDrawable(null);
	            APSize iconSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
                ImageLoader.loadImage(context, campaign.getIconUrl(), holder.thumbnail, DisplayUtils.dpToPx(context, iconSize.getWidth()), DisplayUtils.dpToPx(context, iconSize.getHeight()), null);

                // Impression check
                if(!campaign.isImpressionSent()) {
                    campaign.setImpressionSent(true);
                    if(networkController == null) {
                        networkController = new ApNetworkController(context);
                    }

                    for(String checkUrl : campaign.getImpressionUrls()) {
                        networkController.requestCheck(14, checkUrl, "", new NetResponseListener(){
							@Override
							public void onNetResponseListener(int requestCommand, NetResponse response) {}
                        });
                    }
                }
        		
        	}else{
        		// Flags 46 and 53 follow the 43/48 layout. The difference is that a reward
        		// quantity of 0 shows the rewarded text instead of reward plus unit.
        		if(participateFlag == 46 || participateFlag == 53) {
        			
        			if(n == 0) {
    	               holder.cardLayout.setBackgroundDrawable(topBg);
    	           	} else if(n == campaigns.size() - 1){
    	           		holder.cardLayout.setBackgroundDrawable(bottomBg);
    	           	} else {
    	           		holder.cardLayout.setBackgroundColor(StyleManager.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"));
    	           	}
        			
        			if(campaign.getRewardQuantity() == 0) {
        				TextStyler.applyStyle(holder.rewardText, tc.rewardedText, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR"), null, 0,
    		                    0, TextUtils.TruncateAt.END, false);
    	            }else {
    	            	TextStyler.applyStyle(holder.rewardText, campaign.getReward() + campaign.getRewardUnit(), StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR"), null, 0,
    		                    0, TextUtils.TruncateAt.END, false);
    	            }
    	            holder.rewardText.setBackgroundDrawable(rewardBg);
                    
    	            TextStyler.applyStyle(holder.titleText, campaign.getTitle(), StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_COLOR"), null, 0,
    		                    2, TextUtils.TruncateAt.END, false);

    		        if(viewType != 4) {
    		        	holder.statusBadge.setBackgroundDrawable(bg2);
    		        }
	                TextStyler.applyStyle(holder.statusBadge, statusText, StyleManager.getInstance().getInt("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"), statusTextColor, null, 0,
    		                    1, TextUtils.TruncateAt.END, false);
	                if(statusText != null && statusText.length() > 9) {
	                	holder.statusBadge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
	                }

    	            holder.comingSoonDesc.setVisibility(View.GONE);
    	            
    	            if(n < campaigns.size() - 1) {
    		            holder.dividerView.setVisibility(View.VISIBLE);
    		            holder.dividerView.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_LIST_DIVIDER_COLOR")));
    	            }else {
    	            	holder.dividerView.setVisibility(View.GONE);
    	            }

    		        holder.thumbnail.clearColorFilter();

    		        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, badgeSizeX), DisplayUtils.dpToPx(context, badgeSizeY));
    		        lp2.rightMargin = DisplayUtils.dpToPx(context, 10);
    		        holder.statusBadge.setLayoutParams(lp2);
        			
    		        holder.thumbnail.setTag(campaignId);
    	            holder.thumbnail.setImageDrawable(null);
    	            APSize iconSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
                    ImageLoader.loadImage(context, campaign.getIconUrl(), holder.thumbnail, DisplayUtils.dpToPx(context, iconSize.getWidth()), DisplayUtils.dpToPx(context, iconSize.getHeight()), null);

                }else {
                	
                	// Scheduled (coming-soon) campaigns use the coming-soon background set with
                	// the same first, last and middle rule. All others use the normal card
                	// backgrounds.
                	if(isComingSoon) {
                		if(n == 0) {
                			holder.cardLayout.setBackgroundDrawable(comingSoonTopBg);
                		} else if (n == campaigns.size() - 1){
                			holder.cardLayout.setBackgroundDrawable(comingSoonBottomBg);
                		}else {
                			holder.cardLayout.setBackgroundColor(StyleManager.getInstance().getInt("COMING_SOON_LAYOUT_BG_COLOR"));
                		}
                	} else if(n == 0) {
	                	holder.cardLayout.setBackgroundDrawable(topBg);
		           	} else if (n == campaigns.size() - 1){
		           		holder.cardLayout.setBackgroundDrawable(bottomBg);
		           	}else {
		           		holder.cardLayout.setBackgroundColor(StyleManager.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"));
		           	}
                	
                	// Icon
                    if(participateFlag == 16 || participateFlag == 26 || participateFlag == 27) {
                        holder.playIcon.setVisibility(View.VISIBLE);

                        BitmapLoader.showBitmap(context, "igaw_ap_ic_play.png", holder.playIcon, false);
                    }else {
                        holder.playIcon.setVisibility(View.GONE);
                    }
                	
	                // Reward Text & Background
		            String rewardTypeStr = rewardType;
		            boolean participateCheck = false;
		            if(participateFlag == 7 || participateFlag == 23) {
		                participateCheck = PreferenceStore.getInstance().getBoolean2(context, "participateFlag", campaignKey, false);
		                if(participateCheck) {
		                    rewardTypeStr = tc.participatedText;
		                }
		            }

		            // Resets opacity first, because a reused row may carry the reduced alpha set
		            // by the coming-soon branch.
		            holder.rewardText.setAlpha(1F);
		            if(participateCheck) {
		                // The participated label is padded with a space on each side and drawn on
		                // the checked background.
		                TextStyler.applyStyle(holder.rewardText, " " + rewardTypeStr + " ", StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CHECKED_TEXT_COLOR"), null, 0,
			                    0, TextUtils.TruncateAt.END, false);
			            holder.rewardText.setBackgroundDrawable(rewardCheckedBg);
		            } else if(rewardTypeStr == null || rewardTypeStr.length() == 0) {
		                TextStyler.applyStyle(holder.rewardText, "", StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CHECKED_TEXT_COLOR"), null, 0,
			                    1, TextUtils.TruncateAt.END, false);
			            holder.rewardText.setBackgroundDrawable(null);
		            }else {
		            	int rewardTextSize = StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP");
		            	// Longer labels get a smaller font. With a base size of 13, an 8-character
		            	// label drops to 11 and a 10-character label drops to 9.
		            	if(rewardTypeStr.length() >= 9) {
	                		rewardTextSize -= 4;
	                	}else if(rewardTypeStr.length() >= 7) {
	                		rewardTextSize -= 2;
	                	}
		                TextStyler.applyStyle(holder.rewardText, rewardTypeStr, rewardTextSize, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR"), null, 0,
			                    0, TextUtils.TruncateAt.END, false);
			            holder.rewardText.setBackgroundDrawable(rewardBg);
		            }

                    // Title
		            TextStyler.applyStyle(holder.titleText, appName, StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_COLOR"), null, 0,
		                    2, TextUtils.TruncateAt.END, false);
		            
		            // Normal campaigns get the status badge and the regular divider. Scheduled
		            // campaigns get the coming-soon badge, a description line, a dimmed reward
		            // label, a tinted icon and their own divider colour.
		            if(!isComingSoon) {
		            	
		            	if(viewType != 4) {
		            		holder.statusBadge.setBackgroundDrawable(bg2);
		            	}
                        TextStyler.applyStyle(holder.statusBadge, statusText, StyleManager.getInstance().getInt("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"), statusTextColor, null, 0,
			                    1, TextUtils.TruncateAt.END, false);
                        if(statusText != null && statusText.length() > 9) {
		                	holder.statusBadge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		                }

		                holder.comingSoonDesc.setVisibility(View.GONE);
		                
		                if(n < campaigns.size() - 1) {
			                holder.dividerView.setVisibility(View.VISIBLE);
			                holder.dividerView.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_LIST_DIVIDER_COLOR")));
		                }else {
		                	holder.dividerView.setVisibility(View.GONE);
		                }

		                holder.thumbnail.clearColorFilter();
		                
		                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, badgeSizeX), DisplayUtils.dpToPx(context, badgeSizeY));
		                lp2.rightMargin = DisplayUtils.dpToPx(context, 10);
		                holder.statusBadge.setLayoutParams(lp2);
		                
		            }else {
		            	
		            	// Schedule type 1 uses its own badge text. Every other type uses the
		            	// default coming-soon text.
		            	if(comingSoonType == 1) {
		            		TextStyler.applyStyle(holder.statusBadge, tc.comingSoonModeOneText, StyleManager.getInstance().getInt("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMING_SOON_BADGE_TEXT_COLOR"), null, 0,
			                		1, TextUtils.TruncateAt.END, false);
		            	}else {
		            		TextStyler.applyStyle(holder.statusBadge, tc.comingSoonDefaultText, StyleManager.getInstance().getInt("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMING_SOON_BADGE_TEXT_COLOR"), null, 0,
			                    1, TextUtils.TruncateAt.END, false);
		            	}

		                TextStyler.applyStyle(holder.comingSoonDesc, comingSoonDesc, StyleManager.getInstance().getInt("COMING_SOON_BADGE_DESC_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMING_SOON_BADGE_DESC_TEXT_COLOR"), null, 0,
		                        2, TextUtils.TruncateAt.END, false);

		                // The coming-soon badge uses its own configured size instead of the
		                // regular badge size.
		                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, comingSoonBadgeSize.getWidth()), DisplayUtils.dpToPx(context, comingSoonBadgeSize.getHeight()));
		                lp2.rightMargin = DisplayUtils.dpToPx(context, 10);
		                holder.statusBadge.setLayoutParams(lp2);

		                
		                holder.statusBadge.setBackgroundDrawable(comingSoonBadgeBg);
		                
		                holder.comingSoonDesc.setVisibility(View.VISIBLE);
		                
		                holder.rewardText.setBackgroundDrawable(comingSoonRewardBg);

		                int rewardOpacity = StyleManager.getInstance().getInt("CAMPAIGN_LIST_COMING_SOON_REWARD_VIEW_OPACITY");
		                // The opacity setting is a percentage, so a value of 40 becomes an alpha
		                // of 0.4f.
		                float opacity = rewardOpacity / 100.0f;
		                holder.rewardText.setAlpha(opacity);
		                
		                if(n < campaigns.size() - 1) {
		                	holder.dividerView.setVisibility(View.VISIBLE);
		                    holder.dividerView.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getString("SCHEDULE_CAMPAIGN_LIST_DIVIDER_COLOR")));
		                }else {
		                	holder.dividerView.setVisibility(View.GONE);
		                }

		                // Tints the icon of a scheduled campaign. The non-scheduled branches call
		                // clearColorFilter so a reused row loses this tint.
		                holder.thumbnail.setColorFilter(0x1A000000, PorterDuff.Mode.SRC_ATOP);
		                
		            }
		            
		            // When badges are enabled by style, badge types 1, 2 and 3 each show one
		            // bundled image. Any other type, or badges disabled, hides the badge view.
		            if(!StyleManager.getInstance().getBoolean("DISABLE_CAMPAIGN_BADGE")) {
		            	if(imageUrlSize == 1) {
	                        holder.badgeImage.setVisibility(View.VISIBLE);

	                        BitmapLoader.showBitmap(context, "igaw_ap_badge_new.png", holder.badgeImage, false);
	                    }else if(imageUrlSize == 2) {
	                        holder.badgeImage.setVisibility(View.VISIBLE);

	                        BitmapLoader.showBitmap(context, "igaw_ap_badge_hot.png", holder.badgeImage, false);
	                    }else if(imageUrlSize == 3) {
	                    	holder.badgeImage.setVisibility(View.VISIBLE);

	                        BitmapLoader.showBitmap(context, "igaw_ap_badge_end.png", holder.badgeImage, false);
	                    } else {
	                    	holder.badgeImage.setVisibility(View.GONE);
	                    }
		            }else {
		            	holder.badgeImage.setVisibility(View.GONE);
		            }
	
	                holder.thumbnail.setTag(campaignId);
	                holder.thumbnail.setImageDrawable(null);
	                APSize iconSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
	                ImageLoader.loadImage(context, campaign.getIconUrl(), holder.thumbnail, DisplayUtils.dpToPx(context, iconSize.getWidth()), DisplayUtils.dpToPx(context, iconSize.getHeight()), null);

                }
                
           	}
       	}

        // The view is recorded on every call, whether it was newly inflated or reused.
        viewRefs.add(new WeakReference<View>(convertView));

        return convertView;
    }
    
    /**
     * Releases each tracked view that is still reachable, then drops the list. Exceptions are
     * swallowed, and the null check turns any second call into a no-op.
     */
    public void recycleViews() {
        try {
            if(viewRefs != null) {
                for(WeakReference<View> ref : viewRefs) {
                    ViewHelper.releaseViews(ref.get());
                }
                viewRefs.clear();
                viewRefs = null;
            }
        } catch (Exception e) {
        }
    }

    
    /**
     * Affects only later getView calls. The reward backgrounds built in the constructor, and
     * already inflated rows, keep the type they were created with.
     */
    public void setViewType(int type) {
        viewType = type;
    }

    @Override
    public int getCount() {
        // A null campaign list counts as empty.
        return campaigns == null ? 0 : campaigns.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    /**
     * Caches the child views of one inflated row. The normal fields belong to the card layout and
     * the header fields to the banner layout; both sets are looked up on every new row.
     */
    public class ViewHolder {
        
        // NORMAL
    	public LinearLayout normalLayout;
    	public LinearLayout cardLayout;
        public RoundImageView thumbnail;
        public ImageView playIcon;
        public LinearLayout infoContainer;
        public TextView titleText;
        public TextView comingSoonDesc;
        public TextView rewardText;
        public ImageView badgeImage;
        public TextView statusBadge;
        public ImageView dividerView;
        public ImageView highlightIcon;
        public ImageView overlayIcon;
        
        // HEADER
        public LinearLayout headerLayout;
        public ImageView bannerImage;
        public TextView bannerTitle;
        public TextView bannerSubtitle;
        public TextView bannerRewardAmount;
        public TextView bannerRewardUnit;
        public TextView bannerButton;
    }
}
