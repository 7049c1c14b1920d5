package com.igaworks.adpopcorn.renewal.layout.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.igaworks.adpopcorn.activity.view.CampaignGridView;
import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.CacheManager;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.renewal.offerlist.OfferListAdapter;
import com.igaworks.adpopcorn.renewal.layout.EmptyStateView;
import com.igaworks.adpopcorn.renewal.layout.OfferItemLayoutBuilder;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

public class ApRewardCustomOfferWallLayout extends FrameLayout
        implements ApNetworkController.NetResponseListener {
    private String pendingText;
    private HorizontalScrollView lowerTabScrollView;
    private HorizontalScrollView filterScrollView;
    private List<TextView> categoryTextViews;
    private String adKey;
    private List<ImageView> iconImageViews;
    private APOfferwallTabInfo tabInfo;
    private List<String> excludedOfferKeys;
    private int layoutState;
    private boolean initialized;
    private int headerHeight;
    private int displayPage;

    private DialogStrings config;
    private AdRequestParams adapterHelper;

    private int retryCount;
    private FrameLayout rootLayout;
    private EmptyStateView emptyStateView;
    private LinearLayout contentLayout;
    private LinearLayout footerLayout;
    private TextView titleView;
    private ViewFlipper offerFlipper;
    private TextView messageView;
    private TextView countView;
    private OfferListAdapter campaignAdapter;
    private boolean landscapeLayout;
    private CampaignGridView listView;
    private CampaignGridView gridView;
    private Dialog loadingDialog;
    private List<Campaign> campaigns;
    private ArrayList<Campaign> campaignList;

    private ArrayList<Campaign> carouselOffers;
    private Campaign selectedCampaign;
    private OfferItemLayoutBuilder adView;
    private ArrayList<String> impressionCampaignIds;
    private boolean impressionSent;
    private RoundImageView activityHelper;
    private AdPopcornSdk eventTracker;
    private LinearLayout rewardBar;
    private LinearLayout footer;
    private String statusText;
    private LinearLayout menuRow;
    private int pageIndex = 0;
    private HashMap<String, String> extraParams = new HashMap<>();
    private int currentOffset = 0;
    private int itemOffsetX = 0;
    private int layoutType = 0;
    private int maxRetry = 0;

    private Context appContext;
    private Context viewContext;

    /**
     * Rebuilds the offer list from campaigns and refreshes every view that depends on it. The
     * scroll flag is passed on to updateOfferList, where true also rebuilds the featured offer and
     * the carousel.
     */
    private void refreshLayout(final boolean p, final boolean scroll){
            try {
                // Reset before updateOfferList, which adds up rewards again on each pass. Without
                // this the total would grow on every refresh.
                rewardAmount = 0L;

                dismissLoadingDialog();

                // 리턴된 데이터가 없을 때,
                if (campaigns == null) {
                    // A null and an empty response are handled the same way: info dialog, empty
                    // message, and nothing else is touched.
                    showInfoDialog(p);
                    setMessageText(config.emptyMessage, true);
                    return;
                } else if (campaigns.size() == 0) {  // 리스트에 데이터가 없을때

                    showInfoDialog(p);
                    setMessageText(config.emptyMessage, true);
                    return;
                }
                	
                setMessageText("", false);

                if (adapterHelper != null && adapterHelper.isSign1()) {
                    AdLogger.log(
                        appContext,
                        "ApRewardCustomOfferWallLayout",
                        "sign1 : true",
                        3);
                    
                    // Runs before the list is rebuilt, so the images loaded below come from a
                    // cleared cache.
                    CacheManager.clear(appContext);
                }

                updateOfferList(scroll);

                // Tab type 8 is treated like an empty response and shows the dialog. Other tabs
                // only show the empty message and go on refreshing.
                if(currentTabType == 8){
                    if(campaignList == null || campaignList.size() == 0){
                        showInfoDialog(false);
                        setMessageText(config.emptyMessage, true);
                        return;
                    }
                } else {
                    if (campaignList == null || campaignList.size() == 0) {
                        setMessageText(config.emptyMessage, true);
                    }
                }
                
                // When a featured offer exists and its impression has not been sent yet (portrait
                // only), the choice ad is shown. Otherwise the first carousel banner is loaded
                // into the reserved view.
                if (currentCampaign2 != null) {

                    if (!this.impressionSent && !this.isLandscapeMode(appContext, false)) {
                        this.showChoiceAd(true);
                    } else {
                        if (scroll) restartAutoHide();
                        if (activityHelper != null){
                        	ImageLoader.loadImage(appContext, carouselOffers.get(0).getBannerImageUrl(), activityHelper, 0, 0, null);
                        }
                    }
                } else {
                    // With no featured offer there is no impression to wait for, so later
                    // refreshes go straight to the banner path.
                    this.impressionSent = true;
                    if (scroll) restartAutoHide();
                    if (activityHelper != null){
                    	ImageLoader.loadImage(appContext, carouselOffers.get(0).getBannerImageUrl(), activityHelper, 0, 0, null);
                    }
                }
                
                if (selectedCampaign != null && footerLayout != null) {
                    footerLayout.setVisibility(VISIBLE);
                } else {
                    if (footerLayout != null) footerLayout.setVisibility(GONE);
                }

                if (this.isLandscapeMode(appContext, false)) {
                    // The adapter is attached only when currentOffset is 1. Other values keep
                    // whatever adapter the view already has.
                    if (currentOffset == 1) {

                    	gridView.setAdapter(campaignAdapter);
                    }
                } else {
                    if (currentOffset == 1) {

                    	listView.setAdapter(campaignAdapter);
                    }
                }
		
                if (campaignAdapter != null) campaignAdapter.notifyDataSetChanged();
                    
                updateRewardText();
               
            } catch (Exception e) {
                e.printStackTrace();
                dismissLoadingDialog();
            }
    }
    
    /**
     * Records each campaign key at most once, and only while the flipper is visible on screen. Any
     * exception is swallowed.
     */
    private void trackImpression(){

        try{
            if(impressionCampaignIds != null && !impressionCampaignIds.contains(selectedCampaign.getCampaignKey()) && TextStyler.isVisibleOnScreen(offerFlipper)) {
            	impressionCampaignIds.add(selectedCampaign.getCampaignKey());
            }
        } catch (Exception e){}
    }
    
    private long rewardAmount = 0L;
    private int currentTabType = 0;
    /**
     * Returns true when the offer should be kept. An empty key is always accepted and not
     * recorded, so empty keys are never treated as duplicates. A key already seen in this pass, or
     * listed in excludedOfferKeys, is rejected. extraParams serves as the seen-set and is cleared
     * at the start of updateOfferList. If it is null, no duplicate check happens.
     */
    private boolean tryAddOfferKey(String key){
        if (!TextStyler.isNotEmpty(key)) return true;

        if(this.extraParams != null && this.extraParams.containsKey(key)) {
            return false;
        }

        if(this.excludedOfferKeys != null && this.excludedOfferKeys.contains(key)) {
            return false;
        }

        if(this.extraParams != null) this.extraParams.put(key, key);
        return true;
    }

    private Campaign currentCampaign2;
    private ArrayList<Campaign> campaignList2;
    /**
     * When p is true, the featured offer, selectedCampaign and carousel are reset and rebuilt.
     * When p is false, they are kept, so switching tabs does not change the carousel.
     */
    private void updateOfferList(boolean p) {
    	
    	try {
    		if(campaignList.size() != 0) campaignList.clear();    		
    		if(campaignList2.size() != 0) campaignList2.clear();
    		if(extraParams != null) extraParams.clear();
    		
            	if(p) {
                	
                	if(selectedCampaign != null) selectedCampaign = null;
                	if(currentCampaign2 != null) currentCampaign2 = null;
                	if(carouselOffers != null) carouselOffers.clear();             	
            	}

                // Counts participated offers of type 7 or 23 seen so far in this pass. Featured
                // non-top-priority offers are inserted at this index, after the first retryCount
                // entries. Example: retryCount 2 and list [A,B,C] gives [A,B,F,C] for featured F.
                // Top-priority offers always go to index 0.
                retryCount = 0;
                
                for (int i = 0; i < campaigns.size(); i++) {
                    Campaign adItem = campaigns.get(i);            
                    
                    if(!adItem.isExcluded() && tryAddOfferKey(adItem.getCampaignKey()) &&
								!PreferenceStore.getInstance().isCompleted(appContext, adItem.getCampaignKey())){ //중복 체크

                            boolean adapter;
                            // Tab type 8 shows only offers that no specific tab (type other than 8
                            // or 0) claims, so an offer never appears in both.
                            if(currentTabType == 8){
                                adapter = true;
                               
                                for(int j=0; j<tabInfo.getTabCount(); j++){
                                    if(tabInfo.getTabType(j) != 8
                                    && tabInfo.getTabType(j) != 0
                                    && TextStyler.matchesTabType(tabInfo.getTabType(j), adItem.getCampaignType())){
                                        adapter = false;
                                    }
                                }
                            } else {
                                adapter = TextStyler.matchesTabType(currentTabType, adItem.getCampaignType());
                            }

                            // Types 43 and 48 are also collected in campaignList2. adapter stays
                            // true, so they are added to campaignList as well below.
                            if( adapter && (adItem.getCampaignType() == 43 || adItem.getCampaignType() == 48)){
                                campaignList2.add(adItem);
                            } else if (adapter && (adItem.getCampaignType() == 46)){
                            	// News (46) and webtoon (53) offers whose content is already
                            	// completed are dropped from the list.
                            	if(PreferenceStore.getInstance().isNewsCompleted(appContext, adItem.getContentId())){
                                    adapter = false;
                                }
                            } else if (adapter && (adItem.getCampaignType() == 53)){
                                if(PreferenceStore.getInstance().isWebtoonCompleted(appContext, adItem.getContentId())){
                                    adapter = false;
                                }
                            } else if(adItem.getCampaignType() == 7 || adItem.getCampaignType() == 23){
                            	           
                            	// Participated offers of type 7 or 23 stay in the list and are
                            	// marked. They also move the featured insertion index one place
                            	// further.
                            	if(PreferenceStore.getInstance().getBoolean2(appContext, "participateFlag", adItem.getCampaignKey(), false)){
                            																	// 참여한 오퍼
                                	adItem.setParticipated(true);
                                	retryCount ++;   

                                }
                            }

                            if (adapter) {
                            	
                            	
                                if (p) {
                                	                             	                                	
                                    if (adItem.isFeatured()) {
                                    	                               	
                                    	// The last featured offer in the response wins as
                                    	// currentCampaign2.
                                    	currentCampaign2 = adItem;

                                        if (!adItem.isTopPriority()) {
                                            campaignList.add(retryCount, adItem);
                                        } else {
                                            campaignList.add(0, adItem);
                                        }

                                        if (ApRewardStyle.useSpecialOffer) {
                                            if (!adItem.isTopPriority())
                                                carouselOffers.add(retryCount, adItem);
                                            else
                                                carouselOffers.add(0, adItem);

                                            selectedCampaign = adItem;
                                        }

                                    } else {
                                    	
                                        if (ApRewardStyle.useSpecialOffer && adItem.isSpecialOffer()) {
                                        	
                                            // The first special offer becomes selectedCampaign
                                            // only if no featured offer came before it. Later
                                            // special offers are appended, or put at the head if
                                            // top priority.
                                            carouselOffers.add(adItem);

                                            if (carouselOffers.size() <= 1) {
                                            	

                                                if (currentCampaign2 != null) {
                                                    if (!adItem.isTopPriority())
                                                        campaignList.add(adItem);
                                                    else
                                                        campaignList.add(0, adItem);
                                                } else {
                                                	
                                                    selectedCampaign = adItem;
                                                    
                                                    if(!adItem.isTopPriority()) 
                                                    	campaignList.add(retryCount, adItem);
                                                        else 
                                                        campaignList.add(0, adItem);
                                                }
                                            } else {
                                            	                                    	                                           
                                                if (!adItem.isTopPriority())
                                                    campaignList.add(adItem);
                                                else
                                                    campaignList.add(0, adItem);
                                            
                                           
                                            }
                                        } else {
                                            
                                            // In tab mode 2, offers without a thumbnail URL are
                                            // left out of the list.
                                            if(tabMode == 2) {
                                                if (adItem.getThumbnailUrl() != null && adItem.getThumbnailUrl().length() > 0) {
                                                    
                                                    if (!adItem.isTopPriority())
                                                        campaignList.add(adItem);
                                                    else
                                                        campaignList.add(0, adItem);
                                                }
                                            } else {
                                            	          		                                                

                                                if(!adItem.isTopPriority()) 
                                                    campaignList.add(adItem);
                                                    else 
                                                    campaignList.add(0, adItem);
                                            }                                            
                                        }
                                    }
                                } else {                               	                             	
                                    if (tabMode == 2) {

                                        if (adItem.getThumbnailUrl() != null && adItem.getThumbnailUrl().length() > 0) {
                                            
                                            if (!adItem.isFeatured()) {

                                                if (!adItem.isTopPriority())
                                                    campaignList.add(adItem);
                                                else
                                                    campaignList.add(0, adItem);

                                            } else {

                                                if (!adItem.isTopPriority())
                                                    campaignList.add(retryCount, adItem);
                                                else
                                                    campaignList.add(0, adItem);
                                            }
                                        }
                                    } else {     

                                        if (!adItem.isFeatured()) {

                                            if (!adItem.isTopPriority())
                                                campaignList.add(adItem);
                                            else
                                                campaignList.add(0, adItem);

                                        } else {

                                            if (!adItem.isTopPriority())
                                                campaignList.add(retryCount, adItem);
                                            else
                                                campaignList.add(0, adItem);
                                        }
                                    }
                                }
                            }
                        
                        // The reward total counts every offer that passed the duplicate, exclusion
                        // and completion checks, whether or not it matches the current tab. With
                        // more than one tab, offers of tab types 9, 10 or 11 count only if they
                        // have a thumbnail. Errors here are ignored so they cannot stop the loop.
                        try{
                            if(tabInfo != null && tabInfo.getTabCount() > 1){
                                if(TextStyler.matchesTabType(9, adItem.getCampaignType())
                                || TextStyler.matchesTabType(10, adItem.getCampaignType())
                                || TextStyler.matchesTabType(11, adItem.getCampaignType())){
                                    if(adItem.getThumbnailUrl() != null && adItem.getThumbnailUrl().length() > 0){
                                        rewardAmount += adItem.getReward();
                                    }
                                } else {
                                    rewardAmount += adItem.getReward();
                                }
                            } else {
                                rewardAmount += adItem.getReward();
                            }
                        } catch(Exception e){}
                    }
                }



            // The carousel is rebuilt only in the non-landscape layout and only when p is true. It
            // gets one page per carousel offer, in list order.
            if (!landscapeLayout && carouselOffers != null && p) {

                if (offerFlipper != null) offerFlipper.removeAllViews();

                for (int i = 0; i < carouselOffers.size(); i++) {

                    RoundImageView image;
                    // The first page for an unsent featured offer is kept in activityHelper
                    // without an image. refreshLayout loads its banner later.
                    if(i == 0 && currentCampaign2 != null && !this.isLandscapeMode(appContext, false) && !this.impressionSent) {
                    	activityHelper = new RoundImageView(appContext, DisplayUtils.dpToPx(appContext, 10));
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                -1, -1);
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        activityHelper.setScaleType(ImageView.ScaleType.FIT_XY);
                        activityHelper.setLayoutParams(params);
                        offerFlipper.addView(activityHelper);
                    } else {
                        image = new RoundImageView(appContext, DisplayUtils.dpToPx(appContext, 10));
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                -1, -1);
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        image.setLayoutParams(params);
                        offerFlipper.addView(image);

                        ImageLoader.loadImage(appContext, carouselOffers.get(i).getBannerImageUrl(), image, 0, 0, null);
                    }
                }

                if (carouselOffers.size() > 0) {
                    // The counter starts on the first page, e.g. 3 carousel offers give "1/3".
                    TextStyler.setTextStyle(countView, "1/" + carouselOffers.size(), 10, Color.parseColor("#ffffff"),
                            null, 0, 0, TextUtils.TruncateAt.END, false);

                    countView.setVisibility(View.VISIBLE);
                    // Returns here so that countView stays visible when the carousel has pages.
                    return;
                }
                countView.setVisibility(GONE);
            } else {
                if (p == true) {
                	
                    if (emptyStateView != null) emptyStateView.setVisibility(View.GONE);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private int tabMode = 0;
    private boolean customViewMode = false;
    private int channelCode = 1;

    /**
     * Static accessors like this one set a field on the given layout and return the value they
     * set.
     */
    public static int setViewMode(ApRewardCustomOfferWallLayout value, int i){
    	value.channelCode = i;
        return i;
    }
    
    public static LinearLayout getSpecialOfferContainer(ApRewardCustomOfferWallLayout value) {
		return value.footerLayout;
	}
    
    public static Dialog setProgressDialog(ApRewardCustomOfferWallLayout vale, Dialog i){
    	vale.loadingDialog = i;
    	return i;
    }

    public static String setSessionKey(ApRewardCustomOfferWallLayout activity, String sessionKey){
        activity.adKey = sessionKey;
        return sessionKey;
    }

	private List<TextView> secondaryTabTexts; 
	private List<ImageView> secondaryTabIndicators; 

	/**
	 * Switches to the tab at index. maxRetry holds the index of the current tab, so selecting the
	 * same tab again does nothing.
	 */
	private void selectTab2(int index){
	     
	    try{
	        if(maxRetry == index) return;

	        // The selected tab's indicator is 2dp high and the others are 1dp, both anchored to
	        // the bottom.
	        FrameLayout.LayoutParams focusedParams = new FrameLayout.LayoutParams(
	                -1, DisplayUtils.dpToPx(viewContext, 2));
	        focusedParams.gravity = Gravity.BOTTOM;

	        FrameLayout.LayoutParams normalParams = new FrameLayout.LayoutParams(
	                -1, DisplayUtils.dpToPx(viewContext, 1.0F));
	        normalParams.gravity = Gravity.BOTTOM;

	        // Styles the two tab rows the same way. Both row lists must have at least
	        // getTabCount() entries.
	        for(int n=0; n<2; n++){
	            for(int x=0; x<tabInfo.getTabCount(); x++){

	                TextView text;
	                ImageView drawer;
	                FrameLayout.LayoutParams params;

	                if(n == 0){
	                	text = categoryTextViews.get(x);
	                	drawer = iconImageViews.get(x);
	                } else {
	                	text = secondaryTabTexts.get(x);
	                	drawer = secondaryTabIndicators.get(x);
	                }

	                if(index == x){
	                	params = focusedParams;
	                    text.setTextColor((layoutType == 4) ? Color.parseColor("#000000") : Color.parseColor("#212529"));
	                    drawer.setBackgroundColor(Color.parseColor("#212529"));
	                    text.setTypeface(text.getTypeface(), Typeface.BOLD);
	                    // The fake-bold flag is set here and cleared for the other tabs, so bold
	                    // does not stay behind after a switch.
	                    text.setPaintFlags(text.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
	                } else {
	                	params = normalParams;
	                    text.setTextColor(Color.parseColor((layoutType == 4) ? "#999999" : "#808C99"));
	                    drawer.setBackgroundColor(Color.parseColor("#F1F2F4"));
	                    text.setTypeface(null, Typeface.NORMAL);
	                    text.setPaintFlags(text.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
	                }

	                drawer.setLayoutParams(params);
	            }
	        }

	        // Read before tabMode is chosen, because both the mode and the filter rows depend on
	        // the new tab type.
	        currentTabType = tabInfo.getTabType(index);
	        
	        if (landscapeLayout) { //가로형일때
            // Landscape always uses mode 0. The filter and lower tab rows appear only on tab type
            // 8.
            tabMode = 0;
            
            if(currentTabType == 8){
            	filterScrollView.setVisibility(View.VISIBLE);
            	lowerTabScrollView.setVisibility(View.VISIBLE);
            }
            else { 
            filterScrollView.setVisibility(View.GONE);
            lowerTabScrollView.setVisibility(View.GONE);
            	
            }

	        } else { //세로형일때
            // When itemOffsetX is 2, portrait uses mode 2 for every tab, and the filter rows
            // appear only on tab type 8.
            if(itemOffsetX == 2){
                tabMode = 2;
                
                if(currentTabType == 8){
                	filterScrollView.setVisibility(View.VISIBLE);
                	lowerTabScrollView.setVisibility(View.VISIBLE);
                }
                else {
                filterScrollView.setVisibility(View.GONE);
                lowerTabScrollView.setVisibility(View.GONE);
                	
                }               
            } else {
                tabMode = 0;
                
                // Otherwise tab types 9, 10, 11 and 0 use mode 2 and hide the filter rows. All
                // other tabs use mode 0 and show them.
                if(currentTabType == 9 || currentTabType == 10 || currentTabType == 11 || currentTabType == 0){
                    tabMode = 2;
                }

                if(tabMode != 0){                	
                	filterScrollView.setVisibility(View.GONE);
                	lowerTabScrollView.setVisibility(View.GONE);

                }else { 

                		filterScrollView.setVisibility(View.VISIBLE);
                		lowerTabScrollView.setVisibility(View.VISIBLE);                	
               	
                }

            }
	        }

            if(!landscapeLayout) {
                // The reward bar is displayPage dp high. Layout type 4 adds 16dp top, left and
                // right margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(viewContext, displayPage));
                params.gravity = Gravity.CENTER;
                if(layoutType == 4){
                    params.topMargin = DisplayUtils.dpToPx(viewContext, 16);
                    params.leftMargin = DisplayUtils.dpToPx(viewContext, 16);
                    params.rightMargin = DisplayUtils.dpToPx(viewContext, 16);
                }

                rewardBar.setOrientation(LinearLayout.HORIZONTAL);
                rewardBar.setGravity(Gravity.CENTER);
                rewardBar.setLayoutParams(params);
            }

	        footer.invalidate();
	        menuRow.invalidate();
	        
	        // The adapter's layout mode is set before refreshLayout so the rebuilt list is drawn
	        // in the new mode.
	        if(campaignAdapter != null) campaignAdapter.setLayoutType(tabMode);
	        if(adView != null) adView.setVisibility(GONE);
	        
	        // p=false keeps the carousel and selected offer and only refilters the list for the
	        // new tab.
	        refreshLayout(false, false);

	        // Stored after the refresh. A failure earlier in this method leaves the previous
	        // index, so the same tab can be selected again.
	        maxRetry = index;

	        if(currentCampaign2 != null && adView != null){
	            adView.bindCampaign(adView, appContext, currentCampaign2, false, this.customViewMode, 0);
	            adView.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	
	                   try {

	                	    // Clicks are ignored while the progress dialog is showing, which keeps
	                	    // a second request from being sent for the same tap.
	                	    if(ApRewardCustomOfferWallLayout.getProgressDialog(ApRewardCustomOfferWallLayout.this) != null
	                	            && ApRewardCustomOfferWallLayout.getProgressDialog(ApRewardCustomOfferWallLayout.this).isShowing()) return;
	                	   
	                	    ApRewardCustomOfferWallLayout layout = ApRewardCustomOfferWallLayout.this;
	                	    // The featured offer's campaign, type, offer id and key are stored
	                	    // before the request, so the response can be matched to this offer.
	                	    ApRewardCustomOfferWallLayout.setCampaign(layout, ApRewardCustomOfferWallLayout.getCurrentOffer(layout));
	                	    ApRewardCustomOfferWallLayout layout1 = ApRewardCustomOfferWallLayout.this;
	                	    ApRewardCustomOfferWallLayout.setCampaignType(layout1, ApRewardCustomOfferWallLayout.getCampaignData(layout1).getCampaignType());
	                	    ApRewardCustomOfferWallLayout layout2 = ApRewardCustomOfferWallLayout.this;
	                	    ApRewardCustomOfferWallLayout.setSelectedOfferId(layout2, ApRewardCustomOfferWallLayout.getCampaignData(layout2).getOfferId());
	                	    ApRewardCustomOfferWallLayout layout3 = ApRewardCustomOfferWallLayout.this;
	                	    ApRewardCustomOfferWallLayout.setSessionKey(layout3, ApRewardCustomOfferWallLayout.getCampaignData(layout3).getCampaignKey());
	                	    
	                	    ApRewardCustomOfferWallLayout layout4 = ApRewardCustomOfferWallLayout.this;
	                     	layout4.showProgressDialog(ApRewardCustomOfferWallLayout.getAppConfig(layout4).progressMessage, false);

	                    	ApRewardCustomOfferWallLayout.getAdPopcornSdk(ApRewardCustomOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", ApRewardCustomOfferWallLayout.getAppKey2(ApRewardCustomOfferWallLayout.this));

	                	    // View mode 2 is set before the request is sent.
	                	    ApRewardCustomOfferWallLayout.setViewMode(ApRewardCustomOfferWallLayout.this, 2);
	                	    JSONObject offerData  = new JSONObject();										
	                	    offerData.put("auth", ApRewardCustomOfferWallLayout.getMediaKey(ApRewardCustomOfferWallLayout.this));
	                	    offerData.put("network", NetworkUtil.getNetworkType(ApRewardCustomOfferWallLayout.getContext(ApRewardCustomOfferWallLayout.this)));
	                	    
	                	    ApRewardCustomOfferWallLayout.getNetworkController(ApRewardCustomOfferWallLayout.this).requestWithJson(
                                  0,
                                  ApRewardCustomOfferWallLayout.getRequestKey(ApRewardCustomOfferWallLayout.this),
                                  offerData,
                                  ApRewardCustomOfferWallLayout.this);

	                } catch (Exception e) {
	                	
	                    e.printStackTrace();

	                }
	              }
	            });
	        }
	        // The tab type is sent as a string, e.g. "8".
	        if(eventTracker != null) eventTracker.collectAdPopcornAction("media_offerwall_tab_visit", "" + currentTabType);
	    }catch (Exception e){
	    }
	}
}
