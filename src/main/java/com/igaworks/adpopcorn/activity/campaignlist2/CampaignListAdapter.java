/*
 * Fills a list with one row view per Campaign, binding either a grid card or a banner card
 * depending on viewType. getView builds a row through CampaignItemView.create on first use and
 * caches its children in a ViewHolder stored as the view's tag. It then writes the title, reward
 * text, a participate button and an image into whichever half is visible. Campaigns of type 43 or
 * 48 also fire their impression URLs once each, through a lazily created ApNetworkController and
 * guarded by the campaign's impression-sent flag. Every returned row is remembered weakly so
 * releaseViews can pass them to ViewHelper.releaseViews.
 */
package com.igaworks.adpopcorn.activity.campaignlist2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.activity.layout.topbar.CampaignItemView;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewHelper;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.PreferenceStore;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CampaignListAdapter extends BaseAdapter {

	private Context context;
	private int sizeMode;
	/**
	 * 0 selects the grid bind in getView; any other value selects the banner bind. setViewType
	 * changes it, but a row is only rebound on its next getView call.
	 */
	private int viewType;
	private List<Campaign> campaigns;
	/**
	 * Created on the first impression to send and reused for later ones; it stays null if no
	 * campaign of type 43 or 48 is ever bound.
	 */
	private ApNetworkController adWallManager;
	private DialogStrings config;
	/**
	 * getView appends one entry on every call, recycled view or not, so the same view can be
	 * referenced several times; releaseViews sets this to null.
	 */
	private List<WeakReference<View>> viewRefs = new ArrayList();
	private GradientDrawable iconBackground;
	private GradientDrawable bannerBackground;
	/**
	 * These four drawables are built once and shared by every row; a button gets the participated
	 * one after participation and the normal one otherwise.
	 */
	private GradientDrawable participatedBackground;
	private GradientDrawable normalBackground;
	private boolean compact;
	private boolean highlighted;

	public CampaignListAdapter(Context context, List<Campaign> campaigns, DialogStrings config, boolean compact, int sizeMode, int viewType, boolean highlighted) {
		this.context = context;
		this.sizeMode = sizeMode;
		this.viewType = viewType;
		this.campaigns = campaigns;
		this.config = config;
		this.compact = compact;
		this.highlighted = highlighted;
		// prepareBackgrounds converts dp through this.context, so it must run after context is
		// stored above.
		this.prepareBackgrounds();
	}
	
	/**
	 * Each drawable is given two identical gradient stops, which yields a flat fill. Shape 0 and
	 * gradient type 0 are GradientDrawable's rectangle and linear constants. Radii and 1 dp
	 * strokes are converted to pixels with DisplayUtils.dpToPx.
	 */
	private void prepareBackgrounds() {
		this.normalBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#f3f3f3"), Color.parseColor("#f3f3f3")});
		this.normalBackground.setShape(0);
		this.normalBackground.setCornerRadius((float)DisplayUtils.dpToPx(this.context, 16));
		this.normalBackground.setGradientType(0);

		this.participatedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#7590e9"), Color.parseColor("#7590e9")});
		this.participatedBackground.setShape(0);
		this.participatedBackground.setCornerRadius((float)DisplayUtils.dpToPx(this.context, 16));
		this.participatedBackground.setGradientType(0);

		// -1 is the ARGB int for opaque white, so the banner card is white with a light grey 1 dp
		// border and no corner radius.
		this.bannerBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1, -1});
		this.bannerBackground.setShape(0);
		this.bannerBackground.setGradientType(0);
		this.bannerBackground.setStroke(DisplayUtils.dpToPx(this.context, 1), Color.parseColor("#ececec"));
		
		// Color 0 is fully transparent, so only the rounded grey border shows behind the loaded
		// icon.
		this.iconBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
		this.iconBackground.setShape(0);
		this.iconBackground.setCornerRadius((float)DisplayUtils.dpToPx(this.context, 18));
		this.iconBackground.setGradientType(0);
		this.iconBackground.setStroke(DisplayUtils.dpToPx(this.context, 1), Color.parseColor("#ececec"));
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list simply shows no rows.
		if(this.campaigns == null) {
			return 0;
		}
		return this.campaigns.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		ViewHolder holder = null;

		// position is bounded by getCount; with a null list getCount is 0 and this line is not
		// reached.
		Campaign campaign = campaigns.get(position);

		String iconUrl = campaign.getIconUrl();
		String bannerIconUrl = campaign.getImageUrl();
		String campaignTitle = campaign.getTitle();
		String extraInfo = campaign.getRewardText();

		int campaignType = campaign.getPartiType();

		String campaignKey = campaign.getCampaignKey();
		
		// No recycled row is available here, so build one and look up its children once by their
		// numeric ids; later binds reuse them through the tag.
		if(v == null) {
			holder = new ViewHolder();

			v = CampaignItemView.create(this.context, this.compact, true, this.sizeMode, this.viewType, this.highlighted);

			// find views
			holder.gridRoot = (LinearLayout)v.findViewById(0);
			holder.iconFrame = (LinearLayout)v.findViewById(1);
			holder.appIcon = (RoundImageView)v.findViewById(2);
			holder.ribbon = (LinearLayout)v.findViewById(3);
			holder.titleView = (TextView)v.findViewById(4);
			holder.subtitleView = (TextView)v.findViewById(5);
			holder.actionButton = (TextView)v.findViewById(6);
			ImageView poster = (ImageView)v.findViewById(7);

			// Every row holds both the grid and the banner children, which is why each bind below
			// hides one half.
			holder.bannerLayout = (LinearLayout)v.findViewById(100);
			holder.bannerIcon = (ImageView)v.findViewById(101);
			holder.bannerTitle = (TextView)v.findViewById(102);
			holder.bannerReward = (TextView)v.findViewById(103);
			holder.bannerDetail = (TextView)v.findViewById(104);
			holder.bannerCaption = (TextView)v.findViewById(105);
			holder.bannerButton = (TextView)v.findViewById(106);

			// Storing the holder as the tag is what lets the else branch skip the lookups for
			// recycled rows.
			v.setTag(holder);
		}
		else {
			holder = (ViewHolder)v.getTag();
		}

		if(this.viewType == 0) {
			holder.gridRoot.setVisibility(View.VISIBLE);
			holder.bannerLayout.setVisibility(View.GONE);

			holder.ribbon.setBackgroundColor(Color.TRANSPARENT);
			holder.iconFrame.setBackgroundColor(StyleManager.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"));

			// Types 43/48 and 46/53 format the reward with grouping, while all other types append
			// the raw number. For example, a reward of 1234567 with pattern ###,### becomes
			// 1,234,567 under a locale using comma grouping.
			if(campaignType == 43 || campaignType == 48) {
				TextStyler.applyStyle(holder.titleView, campaign.getTitle(), StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_COLOR"), null, 0, 2, TextUtils.TruncateAt.END, false);
				
				DecimalFormat df = new DecimalFormat("###,###");
				String rewardText;
				// If formatting throws, the plain string form of the reward is used so the row
				// still binds.
				try {
					rewardText = df.format(campaign.getReward());
				}
				catch(Exception e) {
					rewardText = "" + campaign.getReward();
				}				
				// The subtitle joins the reward text, the formatted reward, the description and
				// the configured unit text, in that order.
				TextStyler.applyStyle(holder.subtitleView, campaign.getRewardText() + rewardText + campaign.getDescription() + config.rewardUnitText, 10, Color.parseColor("#969696"), null, 0, 1, TextUtils.TruncateAt.END, false);
			}
			else if(campaignType == 46 || campaignType == 53) {
				TextStyler.applyStyle(holder.titleView, campaign.getTitle(), StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_COLOR"), null, 0, 2, TextUtils.TruncateAt.END, false);

				DecimalFormat df = new DecimalFormat("###,###");				
				String rewardText;
				try {
					rewardText = df.format(campaign.getReward());
				}
				catch(Exception e) {
					rewardText = "" + campaign.getReward();
				}

				TextStyler.applyStyle(holder.subtitleView, campaign.getRewardText() + rewardText + campaign.getDescription() + config.rewardUnitText, 10, Color.parseColor("#969696"), null, 0, 1, TextUtils.TruncateAt.END, false);				
			}
			else {
				TextStyler.applyStyle(holder.titleView, campaignTitle, StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_COLOR"), null, 0, 2, TextUtils.TruncateAt.END, false);

				// Here the reward is appended unformatted, so 1500 stays 1500.
				TextStyler.applyStyle(holder.subtitleView, campaign.getRewardText() + campaign.getReward() + campaign.getDescription() + config.rewardUnitText, 10, Color.parseColor("#969696"), null, 0, 1, TextUtils.TruncateAt.END, false);				
			}

			// The button defaults to the participate text in blue on the grey background. Only
			// types 7 and 23 with a stored participateFlag entry for this campaign key switch to
			// the participated text, in white on the filled background.
			String buttonText = config.participateText;
			int textColor = Color.parseColor("#6280e3");
			// The lookup defaults to false, so a campaign with no stored flag shows as not yet
			// participated.
			if((campaignType == 7 || campaignType == 23) && PreferenceStore.getInstance().getBoolean2(this.context, "participateFlag", campaignKey, false)) {
				buttonText = config.participatedText;
				textColor = Color.parseColor("#ffffff");
				holder.actionButton.setBackgroundDrawable(this.participatedBackground);
			}
			else {
				holder.actionButton.setBackgroundDrawable(this.normalBackground);
			}
			TextStyler.applyStyle(holder.actionButton, buttonText, 10, textColor, null, 0, 2, TextUtils.TruncateAt.END, false);


			// icon				
			holder.appIcon.setTag(iconUrl);
			// Clearing the old drawable first keeps a recycled row from showing the previous
			// campaign's icon while the new one loads.
			holder.appIcon.setImageDrawable(null);
			holder.appIcon.setBackgroundDrawable(this.iconBackground);
			
			// The icon size is configured in dp and is converted to pixels before it is handed to
			// the loader.
			APSize iconSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
			ImageLoader.loadImage(this.context, iconUrl, holder.appIcon, DisplayUtils.dpToPx(this.context, iconSize.getWidth()), DisplayUtils.dpToPx(this.context, iconSize.getHeight()), null);
		}
		else {
			// banner

			holder.gridRoot.setVisibility(View.GONE);
			// Banner bind: this mirrors the grid bind but uses the banner children, fixed text
			// sizes and the feed reward color.
			holder.bannerLayout.setVisibility(View.VISIBLE);
			
			holder.bannerLayout.setBackgroundDrawable(this.bannerBackground);
			
			TextStyler.applyStyle(holder.bannerTitle, campaign.getTitle(), 12, Color.parseColor("#232532"), null, 0, 0, TextUtils.TruncateAt.END, false);
			// The trailing space separates the reward text from the formatted reward shown in
			// bannerDetail.
			TextStyler.applyStyle(holder.bannerReward, campaign.getRewardText() + " ", 10, StyleManager.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, false);				
			
			DecimalFormat df = new DecimalFormat("###,###");
			String rewardText;
			try {
				rewardText = df.format(campaign.getReward());
			}
			catch(Exception e) {
				 rewardText = "" + campaign.getReward();
			}
			TextStyler.applyStyle(holder.bannerDetail, rewardText, 10, StyleManager.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
			TextStyler.applyStyle(holder.bannerCaption, campaign.getDescription(), 10, StyleManager.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);

			String buttonText = this.config.participateText;			
			int textColor = Color.parseColor("#6280e3");
			// This uses the same participated test as the grid bind: types 7 or 23 and a stored
			// flag for this campaign key.
			if((campaignType == 7 || campaignType == 23) && PreferenceStore.getInstance().getBoolean2(this.context, "participateFlag", campaignKey, false)) {
				buttonText = this.config.participatedText;
				textColor = Color.parseColor("#ffffff");
				holder.bannerButton.setBackgroundDrawable(this.participatedBackground);
			}
			else {
				holder.bannerButton.setBackgroundDrawable(this.normalBackground);
			}
			TextStyler.applyStyle(holder.bannerButton, buttonText, 10, textColor, null, 0, 0, TextUtils.TruncateAt.END, false);
			
			holder.bannerIcon.setTag(bannerIconUrl);
			holder.bannerIcon.setImageDrawable(null);
			// Banner images are requested with 0 width and height, unlike the grid icon, which
			// gets its configured pixel size.
			ImageLoader.loadImage(this.context, bannerIconUrl, holder.bannerIcon, 0, 0, null);
		}

		// Impressions are sent whatever the viewType, but once per Campaign object, because the
		// flag is set before any request goes out.
		if(campaignType == 43 || campaignType == 48) {
			if(!campaign.isImpressionSent()) {
				campaign.setImpressionSent(true);

				if(this.adWallManager == null) {
					this.adWallManager = new ApNetworkController(this.context);
				}

				List<String> imageUrls = campaign.getImpressionUrls();
				for(String imageUrl : imageUrls) {

					// One request per impression URL with action 14. The listener ignores the
					// response, so a failed request is not retried and the flag stays set.
					adWallManager.requestCheck(14, imageUrl, "", new ApNetworkController.NetResponseListener() {
						
						@Override
						public void onNetResponseListener(int actionType, NetResponse response) {

						}
					});
				}
			}
		}

		// This runs on every call, so the list grows with each bind, including rebinds of recycled
		// views.
		this.viewRefs.add(new WeakReference<View>(v));

		return v;
	}
	
	
	/**
	 * After this runs viewRefs is null, so it has to follow the last getView call. Any exception
	 * thrown during release is swallowed.
	 */
	public void releaseViews() {
		try{
			if(this.viewRefs != null) {
				for(WeakReference<View> viewRef : this.viewRefs) {
					// get() returns null for a view that has already been collected, and that null
					// is passed to ViewHelper.releaseViews as is.
					View v = viewRef.get();
					ViewHelper.releaseViews(v);
				}
				this.viewRefs.clear();
				this.viewRefs = null;
			}
		} catch (Exception e) {}
	}

	/**
	 * Caches one row's children so recycled rows skip findViewById; both the grid fields and the
	 * banner fields are filled for every row.
	 */
	public class ViewHolder {


		public LinearLayout gridRoot;

		public LinearLayout iconFrame;
		public RoundImageView appIcon;

		public LinearLayout ribbon;
		public TextView titleView;
		public TextView subtitleView;
		public TextView actionButton;


		public LinearLayout bannerLayout;
		public ImageView bannerIcon;
		public TextView bannerTitle;
		public TextView bannerReward;
		public TextView bannerDetail;
		public TextView bannerCaption;
		public TextView bannerButton;
	}


	/**
	 * The new value applies only from the next getView call; rows already on screen keep their
	 * layout until rebound.
	 */
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
}
