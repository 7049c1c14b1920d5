/*
 * A full-screen offerwall view that loads paged campaign lists from the server, filters them by
 * the selected tab, and shows them in a one-column list (portrait) or a two-column grid
 * (landscape) under a header with a rotating special-offer banner. The caller sets the type, tab
 * info, activity and orientation, then calls initialize to build fields, URLs and views, and
 * startOfferwall to pass the orientation and privacy-agreement gates and request page 1. Every
 * server reply arrives at onNetResponseListener, which routes it by request type to a handler;
 * handlers chain further requests (check, install check, join, complete install or video detail)
 * and show dialogs. The steps share mutable state instead of passing arguments: currentCampaign,
 * campaignType, campaignKey, authToken and participationStatus are set by a click or an earlier
 * reply and read by later handlers, so each handler depends on the earlier step having run for the
 * same campaign.
 */
package com.igaworks.adpopcorn.activity.layout.topbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.activity.campaignlist2.CampaignListAdapter;
import com.igaworks.adpopcorn.activity.dialog.DialogThemes;
import com.igaworks.adpopcorn.activity.dialog.SplashDialog;
import com.igaworks.adpopcorn.activity.dialog.WebViewDialog;
import com.igaworks.adpopcorn.activity.dialog.campaign.CampaignDialog;
import com.igaworks.adpopcorn.activity.dialog.campaign.CustomerServiceDialog;
import com.igaworks.adpopcorn.activity.layout.LoadingView;
import com.igaworks.adpopcorn.activity.view.CampaignGridView;
import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.CacheManager;
import com.igaworks.adpopcorn.cores.common.CampaignEventListener;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewHelper;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.CampaignListResult;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.cores.model.VideoAdDetail;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.support.BitmapLoader;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.campaign.parser.CampaignJsonParser;
import com.igaworks.adpopcorn.campaign.parser.VideoAdParser;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TpmnOfferWallLayout extends FrameLayout implements ApNetworkController.NetResponseListener
{
	/**
	 * Posted by startRefreshTimer to advance the banner; created once in initHandlers and set to
	 * null by release.
	 */
	private Runnable refreshRunnable;

	/**
	 * Notified at the end of every campaign-list reply, whether it succeeded or failed, when it is
	 * non-null.
	 */
	private OfferWallLoadedListener pageLoadListener;

	/**
	 * The "Status" value from the last check reply; the values 0, 50 and 125 choose the branches
	 * in handleCheckCampaignResult and handleInstallCheckResult.
	 */
	private int participationStatus;

	/**
	 * Tab count, types and titles, read by buildTabBar, the tab click listener and
	 * rebuildCampaignLists; it must be set before initialize builds the tab bar.
	 */
	private APOfferwallTabInfo tabInfo;

	/**
	 * Parti type of the campaign being processed, copied from currentCampaign when it is clicked
	 * and again when its check reply arrives.
	 */
	private int campaignType;

	/**
	 * Key of the clicked campaign, used for analytics, for the participateFlag preference and as
	 * the signing key in completeInstallCampaign.
	 */
	private String campaignKey;

	/**
	 * Keys that isCampaignAllowed rejects when this list is non-null.
	 */
	private List<String> excludedKeys;

	/**
	 * Top-bar label that updateRewardPoints fills with the formatted reward total.
	 */
	private TextView titleLabelA;

	/**
	 * Top-bar label that updateRewardPoints fills with the reward currency text.
	 */
	private TextView titleLabelB;

	/**
	 * Auth string of the clicked campaign, sent as "auth" in the check request.
	 */
	private String joinAuth;

	/**
	 * Auth returned by the latest check or join reply; each reply overwrites it, so join, complete
	 * and video requests send the newest value.
	 */
	private String authToken;

	/**
	 * Landing target from the last join reply; a campaign whose isUseRedirectUrl is true replaces
	 * it with its own redirect URL.
	 */
	private String redirectUrl;

	/**
	 * The CampaignDialog on screen, or null; while it is showing, list and banner clicks are
	 * ignored, and its dismiss listener clears the field.
	 */
	private Dialog offerDialog;

	/**
	 * Customer-service dialog; while it is showing, initCampaignLoading does not show the splash
	 * dialog.
	 */
	private Dialog inquiryDialog;

	private ApNetworkController networkClient;

	/**
	 * False while a list request is in flight; the scroll listener pages only when it is true.
	 */
	private boolean loadFinished;

	/**
	 * Set once pageNumber reaches maxPage; stops scroll paging.
	 */
	private boolean lastPage;

	/**
	 * Set when a list load fails or there is no network; the scroll listener then stops paging,
	 * and only initFields clears it.
	 */
	private boolean loadError;

	/**
	 * Footer row found by id inside the LoadingView; shown while the next page loads.
	 */
	private LinearLayout loadingFooter;

	/**
	 * Banner header built by createCampaignFlipper; in landscape it also shows pinnedList.
	 */
	private CampaignListLayout campaignListLayout;

	private LinearLayout specialOfferView;

	private ViewFlipper campaignFlipper;

	/**
	 * Display width in pixels, minus 18dp of side padding for offerwall type 1; passed to
	 * CampaignListLayout.
	 */
	private int screenWidth;

	/**
	 * Returned by isLandscapeMode when it is not asked to read the real orientation; it decides
	 * grid versus list in buildLayout and the pinned-list handling.
	 */
	private boolean apOrientation;

	/**
	 * Copied from currentCampaign on each check reply; when true, the participate button asks for
	 * confirmation before joining.
	 */
	private boolean campaignCompleted;

	/**
	 * The single tracked message dialog; every show method dismisses the current one first, so at
	 * most one of them is referenced at a time.
	 */
	private Dialog currentDialog;

	private DialogStrings textResources;

	private DialogThemes.LoadingDialog loadingDialog;

	/**
	 * Settings object from the SDK; its sign flags block or reset the offerwall, and isParamsReady
	 * decides whether initCampaignLoading requests page 1 itself.
	 */
	private AdRequestParams sessionManager;

	/**
	 * Web-view dialog for news and webtoon campaigns; its timer is resumed by resumeDetailDialog
	 * and startOfferwall.
	 */
	private WebViewDialog detailDialog;

	/**
	 * Holds contentLayout, the loading footer, the floating tab bar, the test-mode label and, when
	 * created, the hidden WebView.
	 */
	private FrameLayout rootLayout;

	private LinearLayout contentLayout;

	/**
	 * Host activity; when null, finishActivity does nothing and the multi-window checks are
	 * skipped.
	 */
	private Activity activity;

	private TextView testModeLabel;

	/**
	 * Invisible WebView created on the first hidden-browser join and reused afterwards; release
	 * destroys it.
	 */
	private WebView webView;

	private CampaignListAdapter listAdapter;

	/**
	 * Keys of banner campaigns that were on screen, recorded by recordShownCampaign.
	 */
	private ArrayList<String> shownCampaignKeys;

	/**
	 * One-column CampaignGridView used when isLandscapeMode(false) is false; gridView below is
	 * used otherwise, so only one of the two is non-null.
	 */
	private CampaignGridView listView;

	/**
	 * Banner clicks already reported to analytics.
	 */
	private ArrayList<String> recordedCampaigns;

	private CampaignGridView gridView;

	/**
	 * Every campaign received so far across pages; page 1 replaces it and later pages append (see
	 * updateCampaignList), and rebuildCampaignLists derives the visible lists from it.
	 */
	private List<Campaign> allCampaigns;

	private LinearLayout headerLayout;

	/**
	 * Campaigns the adapter shows for the current tab; rebuildCampaignLists clears and refills
	 * this same instance instead of assigning a new list, and the item click listener indexes it
	 * by position.
	 */
	private ArrayList<Campaign> offerList;

	/**
	 * Floating copy of the tab bar added directly on rootLayout; the scroll listener shows it once
	 * the header has scrolled away (offerwall type 0 only).
	 */
	private LinearLayout tabBarContainer;

	/**
	 * Special-offer campaigns for the current tab; one banner page is created for each, in this
	 * order.
	 */
	private ArrayList<Campaign> specialOffers;

	private LinearLayout tabBarRow;

	/**
	 * The banner campaign on screen; it becomes the first special offer after each rebuild and
	 * then follows specialOfferIndex.
	 */
	private Campaign specialOffer;

	/**
	 * This list and the next five are parallel lists indexed by tab position: the unsuffixed ones
	 * hold the floating bar's views, the Alt ones the views in the list header.
	 */
	private List<TextView> tabTitleViewsAlt;

	/**
	 * In landscape, up to two campaigns taken from the head of offerList and shown in the banner
	 * header instead of the grid.
	 */
	private ArrayList<Campaign> pinnedList;

	private List<TextView> tabTitleViews;

	private List<ImageView> tabIconViewsAlt;

	private AdPopcornSdk sdk;

	private List<ImageView> tabIconViews;

	/**
	 * This and the following URL fields are set by loadServerUrls, choosing the staging or live
	 * host from AdPopcornSdk.isTestMode.
	 */
	private String campaignUrl;

	private List<LinearLayout> tabLayoutsAlt;

	private String joinUrl;

	private List<LinearLayout> tabLayouts;

	private String completeInstallUrl;

	private String rewardVideoUrl;

	private String joinCpmUrl;

	private String joinNewsUrl;

	private String joinWebtoonUrl;

	/**
	 * Main-looper handler that runs refreshRunnable; created by initHandlers.
	 */
	private Handler refreshHandler;

	/**
	 * Position of specialOffer within specialOffers; reset to 0 by each rebuild and wrapped by
	 * showNextSpecialOffer.
	 */
	private int specialOfferIndex = 0;

	// set when the install check reports status 125, so the install is completed after joining
	private boolean completeAfterJoin = false;

	/**
	 * HideBrowser flag from the last join reply; when true, the redirect loads in the hidden
	 * WebView instead of an external app.
	 */
	private boolean useHiddenBrowser = false;

	/**
	 * The campaign being acted on; click handlers set it and every response handler reads it.
	 */
	private Campaign currentCampaign = new Campaign();

	/**
	 * Keys already taken by isCampaignAllowed during the current rebuild; cleared at the start of
	 * each rebuildCampaignLists and set to null by release.
	 */
	private HashMap<String, String> seenKeys = new HashMap<>();

	/**
	 * Next page to request: initFields and initCampaignLoading set it to 1, and each parsed list
	 * reply increments it after refreshView, so refreshView sees 1 while handling the first page.
	 */
	private int pageNumber = 0;

	/**
	 * Total page count from the last list reply; paging stops once pageNumber passes it.
	 */
	private int maxPage = 1;

	private int themeStyle = 0;

	/**
	 * Sent as channel_code in join requests: 1 for list clicks, 3 for banner clicks.
	 */
	private int channelCode = 1;

	/**
	 * Layout mode 0 to 3, set by setOfferwallType; offerwallSubtype is derived from it and from
	 * the tab type and is passed to the adapter.
	 */
	private int offerwallType = 0;

	private int offerwallSubtype = 0;

	/**
	 * Set by startOfferwall when the activity is in multi-window mode; passed to CampaignDialog.
	 */
	private boolean inMultiWindow = false;

	private String rewardCurrencyText = "";

	/**
	 * Sum of getRewardQuantity over the campaigns rebuildCampaignLists keeps; refreshView resets
	 * it to 0 first, so it reflects only the current rebuild.
	 */
	private long rewardTotal = 0L;

	/**
	 * Type of the selected tab; rebuildCampaignLists filters campaigns with it, and type 8 is
	 * treated as a catch-all tab.
	 */
	private int tabType = 0;

	/**
	 * Index of the highlighted tab; a click on the same index is ignored.
	 */
	private int selectedTab = 0;

	/**
	 * Handles a tap on either copy of a tab: it restyles both tab bars, recomputes the subtype for
	 * the new tab type, passes it to the adapter and rebuilds the list.
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			try {
				// The tag is the tab index set in buildTabBar, on the layout, the icon and the
				// title alike.
				int tabPosition = (Integer) v.getTag();

				if (selectedTab == tabPosition) {
					return;
				}

				// One white rounded drawable shared by the selected tab in both bars.
				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFFFFFF, 0xFFFFFFFF});
				gd.setShape(GradientDrawable.RECTANGLE);
				gd.setCornerRadius(DisplayUtils.dpToPx(hostContext, 37.0f));
				gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);

				// Pass 0 restyles the floating bar and pass 1 restyles the header bar, so both
				// always show the same selection.
				for (int flag = 0; flag < 2; flag++)
				{
					for (int index = 0; index < tabInfo.getTabCount(); index++)
					{
						TextView titleVw;
						ImageView iconVw;
						LinearLayout containerVw;
						if (flag == 0) {
							titleVw = tabTitleViews.get(index);
							iconVw = tabIconViews.get(index);
							containerVw = tabLayouts.get(index);
						} else {
							titleVw = tabTitleViewsAlt.get(index);
							iconVw = tabIconViewsAlt.get(index);
							containerVw = tabLayoutsAlt.get(index);
						}

						int iconResource;
						if (tabPosition == index) {
							containerVw.setBackgroundDrawable(gd);
							titleVw.setTextColor(StyleManager.getInstance().getInt("OFFERWALL_TAB_SELECT_TEXT_COLOR"));
							// Only two icon pairs exist: index 0 gets the point icon, and every
							// other index gets the shopping-bag icon.
							iconResource = index == 0 ? R.drawable.tpmn_point : R.drawable.tpmn_shoppingbag;
						} else {
							containerVw.setBackgroundDrawable(null);
							titleVw.setTextColor(StyleManager.getInstance().getInt("OFFERWALL_TAB_UNSELECT_TEXT_COLOR"));
							iconResource = index == 0 ? R.drawable.tpmn_pointoff : R.drawable.tpmn_shoppingbagoff;
						}
						iconVw.setImageResource(iconResource);
					}
				}

				tabType = tabInfo.getTabType(tabPosition);

				// Subtype mapping: type 0 gives 0, or 2 on a tab of type 9; type 1 gives 1, or 3
				// on a tab of type 9; type 2 gives 2; type 3 gives 4. For example, type 1 on a tab
				// of type 9 yields 3.
				if (offerwallType == 0) {
					offerwallSubtype = 0;
					if (tabType == 9) {
						offerwallSubtype = 2;
					}
				} else if (offerwallType == 1) {
					offerwallSubtype = 1;
					if (tabType == 9) {
						offerwallSubtype = 3;
					}
				} else if (offerwallType != 2) {
					if (offerwallType == 3) {
						offerwallSubtype = 4;
					}
				} else {
					offerwallSubtype = 2;
				}

				if (listAdapter != null) {
					listAdapter.setViewType(offerwallSubtype);
				}

				// Rebuilds the lists for the new tabType; selectedTab is updated only afterwards.
				refreshView(false);

				selectedTab = tabPosition;

				if (sdk != null)
				{
					sdk.collectAdPopcornAction("media_offerwall_tab_visit", "" + tabType);
				}
			} catch (Exception ex) {
			}
		}
	};

	/**
	 * Participate button of CampaignDialog: when the campaign is already completed it asks for
	 * confirmation; otherwise it sends a join request (type 1, handled by
	 * handleJoinCampaignResult) with the auth from the check reply.
	 */
	View.OnClickListener engageClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			try {
				if (campaignCompleted) {
					showJoinConfirmDialog();
				} else {
					// For types 7 and 23 the participate flag is stored before the request, and
					// the adapter redraws so the row reflects it at once.
					if (campaignType == 7 || campaignType == 23) {
						PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, true);

						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
					}

					sdk.collectAdPopcornAction("media_offerwall_tab_content_engagement", campaignKey);

					try {
						JSONObject jsonParams = new JSONObject();
						jsonParams.put("auth", authToken);
						jsonParams.put("network", NetworkUtil.getNetworkType(hostContext));
						jsonParams.put("channel_code", channelCode);

						networkClient.requestWithJson(1, joinUrl, jsonParams, TpmnOfferWallLayout.this);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Closing the detail dialog clears offerDialog, so list clicks work again
					// while the join reply is pending.
					if (offerDialog != null) {
						offerDialog.dismiss();
						offerDialog = null;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Starts participation for a tapped row, choosing the request by the campaign's parti type: 43
	 * goes to the CPM join, 46 to the news join, 53 to the webtoon join, 48 to a check of type 2,
	 * and every other type to a check of type 0.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// Taps are ignored while a detail or web-view dialog is open, so two flows never
				// run at once.
				if (offerDialog != null && offerDialog.isShowing()) {
					return;
				}

				if (detailDialog != null && detailDialog.isShowing()) {
					return;
				}

				currentCampaign = offerList.get(position);

				// Completed campaigns do nothing when tapped.
				if (currentCampaign.isCompleted()) {
					return;
				}

				// The CPM join reply (type 27) is handled by handleJoinCpmResult.
				if (currentCampaign.getPartiType() == 43) {
					JSONObject jsonParams = new JSONObject();
					jsonParams.put("app_key", sdk.getSettings().getAppKey());
					jsonParams.put("adid", sdk.getSettings().getAdId());
					jsonParams.put("usn", sdk.getSettings().getUsn());
					jsonParams.put("integration_type_no", currentCampaign.getIntegrationType());
					jsonParams.put("point", currentCampaign.getReward());
					networkClient.requestWithJson(27, joinCpmUrl, jsonParams, TpmnOfferWallLayout.this);
				} else if (currentCampaign.getPartiType() == 48) {
					showLoadingDialog(textResources.loadingMessage, false);
					sdk.collectAdPopcornAction("media_offerwall_tab_content_click", currentCampaign.getCampaignKey());
					channelCode = 1;

					JSONObject jsonParams = new JSONObject();
					jsonParams.put("auth", currentCampaign.getAuth());
					jsonParams.put("network", NetworkUtil.getNetworkType(hostContext));
					// Request type 2 makes handleCheckCampaignResult join directly or run the
					// install check of type 4, instead of showing the detail dialog.
					networkClient.requestWithJson(2, campaignUrl, jsonParams, TpmnOfferWallLayout.this);
					// Returns here because the click event was already recorded above, which skips
					// the shared analytics call at the end.
					return;
				} else if (currentCampaign.getPartiType() == 46) {
					// An already-participated news campaign reopens without a new join: either in
					// an external browser after marking it completed locally, or in a web-view
					// dialog whose listener adds nothing to the base completion.
					if (currentCampaign.isParticipated()) {
						if (currentCampaign.isLandingWebBrowser()) {
							PreferenceStore.getInstance().markNewsCompleted(hostContext, currentCampaign.getId());
							String formattedUrl = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
									currentCampaign.getLandingUrl(), "", Integer.valueOf(currentCampaign.getRewardConditionSec()),
									Integer.valueOf(currentCampaign.getWebViewScrollThreshold()), "",
									NetworkUtil.getNetworkType(hostContext));
							openUrlInBrowser(formattedUrl);
						} else {
							detailDialog = new WebViewDialog(hostContext, themeStyle, currentCampaign, textResources,
									new CampaignEventListener() {
										@Override
										public void onCompleted() {
											super.onCompleted();
										}
									});
							detailDialog.show();
						}
					} else {
						// First view of a news campaign: the join reply (type 29) opens the viewer
						// and later reports completion.
						JSONObject jsonParams = new JSONObject();
						jsonParams.put("app_key", sdk.getSettings().getAppKey());
						jsonParams.put("adid", sdk.getSettings().getAdId());
						jsonParams.put("usn", sdk.getSettings().getUsn());
						jsonParams.put("integration_type_no", currentCampaign.getIntegrationType());
						jsonParams.put("point", currentCampaign.getReward());
						jsonParams.put("newsId", currentCampaign.getId());
						networkClient.requestWithJson(29, joinNewsUrl, jsonParams, TpmnOfferWallLayout.this);
					}
				} else if (currentCampaign.getPartiType() != 53) {
					// These three fields are read later by handleCheckCampaignResult, the join and
					// the install completion, so they must be set before the request goes out.
					campaignType = currentCampaign.getPartiType();
					joinAuth = offerList.get(position).getAuth();
					campaignKey = offerList.get(position).getCampaignKey();
					showLoadingDialog(textResources.loadingMessage, false);
					sdk.collectAdPopcornAction("media_offerwall_tab_content_click", campaignKey);
					channelCode = 1;

					JSONObject jsonParams = new JSONObject();
					jsonParams.put("auth", joinAuth);
					jsonParams.put("network", NetworkUtil.getNetworkType(hostContext));
					// The type 0 check reply shows the detail dialog, or runs the install check of
					// type 3 for parti types 6, 7 and 23.
					networkClient.requestWithJson(0, campaignUrl, jsonParams, TpmnOfferWallLayout.this);
					return;
				} else {
					// Parti type 53 follows the same pattern as 46, but the join goes to the
					// webtoon URL (type 32) with webtoon_id.
					if (currentCampaign.isParticipated()) {
						if (currentCampaign.isLandingWebBrowser()) {
							PreferenceStore.getInstance().markNewsCompleted(hostContext, currentCampaign.getId());
							String formattedUrl = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
									currentCampaign.getLandingUrl(), "", Integer.valueOf(currentCampaign.getRewardConditionSec()),
									Integer.valueOf(currentCampaign.getWebViewScrollThreshold()), "",
									NetworkUtil.getNetworkType(hostContext));
							openUrlInBrowser(formattedUrl);
						} else {
							detailDialog = new WebViewDialog(hostContext, themeStyle, currentCampaign, textResources,
									new CampaignEventListener() {
										@Override
										public void onCompleted() {
											super.onCompleted();
										}
									});
							detailDialog.show();
						}
					} else {
						JSONObject jsonParams = new JSONObject();
						jsonParams.put("app_key", sdk.getSettings().getAppKey());
						jsonParams.put("adid", sdk.getSettings().getAdId());
						jsonParams.put("usn", sdk.getSettings().getUsn());
						jsonParams.put("integration_type_no", currentCampaign.getIntegrationType());
						jsonParams.put("point", currentCampaign.getReward());
						jsonParams.put("webtoon_id", currentCampaign.getId());
						networkClient.requestWithJson(32, joinWebtoonUrl, jsonParams, TpmnOfferWallLayout.this);
					}
				}

				sdk.collectAdPopcornAction("media_offerwall_tab_content_click", currentCampaign.getCampaignKey());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Drives three things on every scroll event: the floating tab bar's visibility, banner
	 * impression recording, and loading of the next page when the last row is reached.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (offerwallType == 0) {
				View firstChild = view.getChildAt(0);
				if (firstChild != null) {
					// How far the first visible child has scrolled above the top of the list, in
					// pixels.
					int scrollY = -firstChild.getTop();
					int topBarHeight = StyleManager.getInstance().getInt("TOP_BAR_HEIGHT");
					if (firstVisibleItem >= 1) {
						if (tabBarContainer != null) {
							tabBarContainer.setVisibility(View.VISIBLE);
						}
					} else if (scrollY < DisplayUtils.dpToPx(appContext, topBarHeight)) {
						if (tabBarContainer != null) {
							tabBarContainer.setVisibility(View.GONE);
						}
					} else if (tabBarContainer != null) {
						tabBarContainer.setVisibility(View.VISIBLE);
					}
				} else if (tabBarContainer != null) {
					tabBarContainer.setVisibility(View.GONE);
				}
			}

			try {
				// The banner is recorded only while the first row is visible and there is more
				// than one special offer.
				if (firstVisibleItem == 0 && specialOffers != null && specialOffers.size() > 1) {
					recordShownCampaign();
				}
			} catch (Exception ex) {
			}

			if (loadFinished && !loadError) {
				if (!lastPage && pageNumber <= maxPage) {
					// reached the end of the list: load the next page
					if (totalItemCount >= 1 && firstVisibleItem + visibleItemCount == totalItemCount) {
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								setLoadingFooterHidden(false);
								if (NetworkUtil.isNetworkConnected(hostContext)) {
									loadFinished = false;
									lastPage = false;
									networkClient.requestOfferwall(pageNumber, TpmnOfferWallLayout.this);
								} else {
									// Without network, paging stops through loadError rather than
									// being retried on the next scroll.
									loadError = true;
									setLoadingFooterHidden(true);
								}
							}
						});
					}
				} else {
					// When the last page is loaded or pageNumber has passed maxPage, the footer is
					// hidden on every scroll.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							setLoadingFooterHidden(true);
						}
					});
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};

	private Context hostContext;

	private Context appContext;

	private boolean splashFlag;

	/**
	 * Reports completion of a CPM campaign (integration type 40) with a signature made from the
	 * campaign key and the given auth; the request type is 28, which onNetResponseListener has no
	 * case for, so the reply goes to the default branch and is ignored.
	 */
	private void sendCompleteCampaign(String authValue) {
		try {
			String signKey = currentCampaign.getCampaignKey();

			if (currentCampaign == null) {
				AdLogger.log(this.hostContext, "ApTPMNOfferWallLayout", "completeCampaign failed", 3);
				return;
			}

			AdLogger.log(this.hostContext, "ApTPMNOfferWallLayout", "completeCampaign success", 3);

			if (networkClient == null) {
				networkClient = new ApNetworkController(this.hostContext);
			}

			JSONObject params = new JSONObject();
			params.put("auth", authValue);
			params.put("network", NetworkUtil.getNetworkType(hostContext));
			params.put("sign", NetworkUtil.makeSignature(signKey, authValue));

			if (AdPopcornSdk.isTestMode)
			{
				networkClient.requestWithJson(28,
						"https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteCPMClick", params, this);
			}
			else
			{
				networkClient.requestWithJson(28,
						"https://api.offerwall.example/ap/v1/common/conversion/CompleteCPMClick", params, this);
			}

		} catch (Exception ex) {
			AdLogger.log(this.hostContext, "ApTPMNOfferWallLayout", "completeCampaign failed : " + ex, 3);
			showMessageDialog(textResources.noticeTitle, textResources.errorMessage, false);
		}
	}

	/**
	 * Reports completion of the news campaign after its web-view timer finishes, signed with the
	 * campaign key and authToken as request type 30; the dispatcher has no case for 30, so only
	 * failures to build the request are logged.
	 */
	private void sendCompleteNewsCampaign() {
		try {
			String authValue = authToken;

			if (currentCampaign != null) {
				String signKey = currentCampaign.getCampaignKey();

				AdLogger.log(hostContext, "ApTPMNOfferWallLayout", "completeNewsCampaign : " + signKey, 3);

				if (networkClient == null) {
					networkClient = new ApNetworkController(hostContext);
				}

				JSONObject params = new JSONObject();
				params.put("auth", authToken);
				params.put("network", NetworkUtil.getNetworkType(hostContext));
				params.put("sign", NetworkUtil.makeSignature(signKey, authValue));

				if (AdPopcornSdk.isTestMode) {
					networkClient.requestWithJson(30, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteNewsCampaign", params, this);
				} else {
					networkClient.requestWithJson(30, "https://api.offerwall.example/ap/v1/common/conversion/CompleteNewsCampaign", params, this);
				}

			} else {
				AdLogger.log(hostContext, "ApTPMNOfferWallLayout", "completeNewsCampaign failed", 3);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			AdLogger.log(hostContext, "ApTPMNOfferWallLayout", "completeNewsCampaign failed : " + ex, 3);
		}
	}

	/**
	 * Same as the news completion but for webtoons, as request type 33; the dispatcher has no case
	 * for 33.
	 */
	private void sendCompleteWebtoonCampaign() {
		try {
			String authValue = authToken;

			if (currentCampaign != null) {
				String signKey = currentCampaign.getCampaignKey();

				AdLogger.log(hostContext, "ApTPMNOfferWallLayout", "completeWebtoonCampaign : " + signKey, 3);

				if (networkClient == null) {
					networkClient = new ApNetworkController(hostContext);
				}

				JSONObject params = new JSONObject();
				params.put("auth", authToken);
				params.put("network", NetworkUtil.getNetworkType(hostContext));
				params.put("sign", NetworkUtil.makeSignature(signKey, authValue));

				if (AdPopcornSdk.isTestMode) {
					networkClient.requestWithJson(33, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteWebtoonCampaign", params, this);
				} else {
					networkClient.requestWithJson(33, "https://api.offerwall.example/ap/v1/common/conversion/CompleteWebtoonCampaign", params, this);
				}

			} else {
				AdLogger.log(hostContext, "ApTPMNOfferWallLayout", "completeWebtoonCampaign failed", 3);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			AdLogger.log(hostContext, "ApTPMNOfferWallLayout", "completeWebtoonCampaign failed : " + ex, 3);
		}
	}

	/**
	 * Stores the activity context and the application context and fills the parent; nothing is
	 * built until initialize is called.
	 */
	public TpmnOfferWallLayout(Context context) {
		super(context);
		// Later code casts this context to Activity, so it must be an Activity.
		this.hostContext = context;
		this.appContext = context.getApplicationContext();

		this.splashFlag = false;

		setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
	}

	/**
	 * Removing any pending callback before posting keeps at most one banner advance queued, 5000
	 * ms from the latest call.
	 */
	private void startRefreshTimer() {
		try {
			if (refreshHandler != null) {
				refreshHandler.removeCallbacks(refreshRunnable);
				refreshHandler.postDelayed(refreshRunnable, 5000L);
			}
		} catch (Exception e) {
		}
	}

	private void stopRefreshTimer() {
		if (refreshHandler != null) {
			refreshHandler.removeCallbacks(refreshRunnable);
		}
	}

	/**
	 * Builds the bottom loading row; the children with ids 0 and 1 are the container and its
	 * label, and textResources must already be loaded.
	 */
	private LoadingView buildLoadingFooter(int height) {
		LoadingView loadingView = new LoadingView(appContext, height);
		loadingFooter = (LinearLayout) loadingView.findViewById(0);
		TextView loadingText = (TextView) loadingView.findViewById(1);
		loadingFooter.setVisibility(View.GONE);
		loadingText.setText(textResources.loadingMoreText);
		return loadingView;
	}

	/**
	 * Recomputes offerList, specialOffers, specialOffer, pinnedList and the banner pages from
	 * allCampaigns for the current tab and layout mode, and adds each kept campaign's reward to
	 * rewardTotal.
	 */
	private void rebuildCampaignLists() {
		try {
			if (specialOffer != null) {
				specialOffer = null;
			}

			if (specialOffers != null) {
				specialOffers.clear();
			}

			if (offerList.size() != 0) {
				offerList.clear();
			}

			if (seenKeys != null) {
				seenKeys.clear();
			}

			// Subtypes 2 and 3 never show a banner, whatever the style setting says.
			boolean specialOfferDisabled = StyleManager.getInstance().getBoolean("DISABLE_SPECIAL_OFFER");
			if (offerwallSubtype == 2 || offerwallSubtype == 3) {
				specialOfferDisabled = true;
			}

			for (int index = 0; index < allCampaigns.size(); index++) {
				Campaign campaign = allCampaigns.get(index);

				// isCampaignAllowed records the key as a side effect and runs before the
				// completion check, so a campaign with a duplicate key is dropped even when its
				// first copy was filtered out here.
				if (isCampaignAllowed(campaign.getCampaignKey())
						&& !PreferenceStore.getInstance().isCompleted(hostContext, campaign.getCampaignKey())) {
					boolean matchesTab;
					// Tab type 8 is a catch-all: a campaign matches it only if no other tab whose
					// type is neither 8 nor 0 claims it. With tabs of types 8 and 9, a campaign
					// matching type 9 appears only under the type 9 tab.
					if (tabType == 8) {
						matchesTab = true;
						for (int tab = 0; tab < tabInfo.getTabCount(); tab++) {
							if (tabInfo.getTabType(tab) != 8 && tabInfo.getTabType(tab) != 0
									&& TextStyler.matchesTabType(tabInfo.getTabType(tab), campaign.getPartiType())) {
								matchesTab = false;
							}
						}
					} else {
						matchesTab = TextStyler.matchesTabType(tabType, campaign.getPartiType());
					}

					// Type 2 shows only unfinished campaigns that have a main image.
					if (offerwallType == 2) {
						if (campaign.isCompleted() || campaign.getMainImgUrl() == null || campaign.getMainImgUrl().length() <= 0) {
							continue;
						}

						if (matchesTab) {
							offerList.add(campaign);
						}
					} else if (offerwallType == 3) {
						if (matchesTab && !campaign.isCompleted()) {
							// The first special offer goes to the head of offerList and becomes
							// the banner, and later ones are appended in order; with specials A
							// then B, specialOffer is A, A is first in the list and B keeps its
							// place.
							if (!specialOfferDisabled && campaign.isSpecialOffer()) {
								specialOffers.add(campaign);
								if (specialOffers != null && specialOffers.size() <= 1) {
									specialOffer = campaign;
									offerList.add(0, campaign);
								} else {
									offerList.add(campaign);
								}
							} else {
								offerList.add(campaign);
							}
						}

						// This continue and the ones in the next block come after the list
						// insertion, so they only keep the campaign's reward out of rewardTotal.
						if (campaign.isCompleted()) {
							continue;
						}
					} else {
						if (matchesTab) {
							if (offerwallSubtype != 2 && offerwallSubtype != 3) {
								if (!campaign.isCompleted()) {
									if (!specialOfferDisabled && campaign.isSpecialOffer()) {
										specialOffers.add(campaign);
										if (specialOffers != null && specialOffers.size() <= 1) {
											specialOffer = campaign;
											offerList.add(0, campaign);
										} else {
											offerList.add(campaign);
										}
									} else {
										offerList.add(campaign);
									}
								}
							} else if (!campaign.isCompleted() && campaign.getMainImgUrl() != null && campaign.getMainImgUrl().length() > 0) {
								offerList.add(campaign);
							}
						}

						// With more than one tab, campaigns matching tab type 9 or 10 add to the
						// reward total only if they are unfinished and have a main image.
						try {
							if (tabInfo != null && tabInfo.getTabCount() > 1
									&& (TextStyler.matchesTabType(9, campaign.getPartiType()) || TextStyler.matchesTabType(10, campaign.getPartiType()))) {
								if (campaign.isCompleted() || campaign.getMainImgUrl() == null || campaign.getMainImgUrl().length() <= 0) {
									continue;
								}
							}
						} catch (Exception e) {
							continue;
						}
					}

					try {
						rewardTotal = rewardTotal + campaign.getRewardQuantity();
					} catch (Exception e) {
					}
				}
			}

			// In landscape, once a banner exists, the first two campaigns of offerList (the banner
			// campaign first) are moved into the header, so the grid starts after them.
			if (isLandscapeMode(hostContext, false)) {
				if (pinnedList != null) {
					pinnedList.clear();
				}

				if (specialOffer != null) {
					if (offerList != null && offerList.size() > 0) {
						pinnedList.add(offerList.get(0));
						offerList.remove(0);
					}

					if (offerList != null && offerList.size() > 0) {
						pinnedList.add(offerList.get(0));
						offerList.remove(0);
					}

					campaignListLayout.setCampaigns(pinnedList, false);
				}
			}

			// Rebuilds one banner page per special offer, in list order; top corners are rounded
			// only in portrait.
			if (specialOffers != null) {
				specialOfferIndex = 0;

				if (campaignFlipper != null) {
					campaignFlipper.removeAllViews();
				}

				int roundDp = !isLandscapeMode(hostContext, false) ? StyleManager.getInstance().getInt("SPECIAL_OFFER_TOP_ROUND_DP") : 0;

				for (int index = 0; index < specialOffers.size(); index++) {
					RoundImageView imageView = new RoundImageView(hostContext, DisplayUtils.dpToPx(hostContext, roundDp));
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(params);
					campaignFlipper.addView(imageView);
					ImageLoader.loadImage(hostContext, specialOffers.get(index).getMainImgUrl(), imageView, 0, 0, null);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Handles the check reply for request types 0 and 2: on success it stores Auth and Status,
	 * then shows the detail dialog, asks for an install check (types 3 and 4) or joins directly,
	 * depending on the parti type and request type.
	 */
	private void handleCheckCampaignResult(int requestType, NetResponse response) {
		if (response != null && response.isTimeout()) {
			dismissLoadingDialog();
			showMessageDialog(textResources.errorTitle, textResources.errorMessage, true);
			return;
		}

		if (response != null && response.getBody().length() > 0) {
			try {
				AdLogger.log(hostContext, "ApTPMNOfferWallLayout", "callbackCheckCampaign result = " + response.getBody(), 3);

				JSONObject jsonObject = new JSONObject(response.getBody());
				int resultCode = jsonObject.getInt("ResultCode");
				boolean result = jsonObject.getBoolean("Result");
				campaignCompleted = currentCampaign.isCompleted();

				if (!result) {
					dismissLoadingDialog();
					// ResultCode 2000 shows the code-1005 message and rebuilds the list; any other
					// failure shows the generic check-failed message.
					if (resultCode == 2000) {
						showMessageDialog(textResources.noticeTitle, textResources.code1005Message, true);
						refreshView(false);
						return;
					}
					showMessageDialog(textResources.errorTitle, textResources.checkFailedMessage, true);
					return;
				}

				authToken = jsonObject.getString("Auth");
				participationStatus = jsonObject.getInt("Status");
				int actionType = currentCampaign.getPartiType();
				campaignType = actionType;

				if (requestType != 2) {
					// Parti types 1 and 2 continue to the detail dialog only when the status is 0,
					// 50 or 125; any other status shows result 1004.
					if (actionType == 1 || actionType == 2) {
						dismissLoadingDialog();
						if (participationStatus != 0 && participationStatus != 50 && participationStatus != 125) {
							showResultDialog(1004);
							return;
						}
						showCampaignDetailDialog();
						return;
					}

					if (actionType != 6 && actionType != 7 && actionType != 23) {
						showCampaignDetailDialog();
						return;
					}

					// Install-dependent types need the package state first; the reply goes to
					// handleInstallCheckResult as type 3.
					networkClient.requestCheck(3, currentCampaign.getPackageName(), "", this);
					return;
				}

				// For request type 2, install-dependent types check the install as type 4, which
				// makes the install check join instead of showing a dialog.
				if (actionType == 6 || actionType == 7 || actionType == 23) {
					networkClient.requestCheck(4, currentCampaign.getPackageName(), "", this);
					return;
				}

				sdk.collectAdPopcornAction("media_offerwall_tab_content_engagement", campaignKey);
			} catch (JSONException e) {
				dismissLoadingDialog();
				showMessageDialog(textResources.dialogTitle, textResources.errorTitle, true);
				e.printStackTrace();
				return;
			}

			// Request type 2 with any other parti type joins right away with the fresh auth.
			try {
				JSONObject params = new JSONObject();
				params.put("auth", authToken);
				params.put("network", NetworkUtil.getNetworkType(hostContext));
				params.put("channel_code", channelCode);
				networkClient.requestWithJson(1, joinUrl, params, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		// A null response or an empty body is treated as a network error.
		dismissLoadingDialog();
		showMessageDialog(textResources.dialogTitle, textResources.networkErrorMessage, true);
	}

	/**
	 * Handles a campaign-list page (request type 6) on the main looper: it merges the page into
	 * allCampaigns, updates the paging limits, rebuilds the view and advances pageNumber; on
	 * failure it closes the offerwall (page 1) or stops paging.
	 */
	private void handleCampaignListResult(final NetResponse response) {
		if (pageNumber == 1) {
			// The locally stored completion flags are cleared when the first page arrives, so
			// state from the server replaces them.
			PreferenceStore.getInstance().clearCompleteFlag(hostContext);
		}

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				DisplayUtils.reset();

				// Sign 2 or 3 blocks the offerwall with a dialog that closes the activity on
				// confirm.
				if (sessionManager != null && (sessionManager.isSign2() || sessionManager.isSign3())) {
					showCloseDialog(textResources.blockedMessage, textResources.confirmLabel, true);
					return;
				}

				boolean failed = false;

				if (response != null && response.isTimeout()) {
					if (pageNumber == 1) {
						showCloseDialog(textResources.failMessage, textResources.confirmLabel, true);
					} else {
						showMessageDialog(textResources.errorTitle, textResources.errorMessage, false);
					}
				} else if (response != null && response.getBody() != null && response.getBody().length() > 0) {
					try {
						CampaignListResult result = CampaignJsonParser.parseCampaignList(hostContext, response.getBody());
						int resultCode;
						if (result != null && result.isResult()) {
							updateCampaignList(result.getCampaigns(), pageNumber);
							resultCode = result.getResultCode();
							maxPage = result.getTotalPageIdx();
							rewardCurrencyText = result.getRewardCurrency();
						} else {
							resultCode = 0;
						}

						AdLogger.log(hostContext, "AP_OFFER", "callbackGetCampaignList: resultCode : " + resultCode, 3);

						// Example: on page 3 of 3, lastPage becomes true and the scroll listener
						// stops requesting.
						if (pageNumber >= maxPage) {
							lastPage = true;
						}

						loadServerUrls();
						updateTestModeLabel();

						// ResultCode 500 makes an empty result show the code-500 message instead
						// of the generic empty message.
						if (resultCode == 500) {
							refreshView(true);
						} else {
							refreshView(false);
						}

						// Incremented after refreshView, so refreshView still sees 1 on the first
						// page and attaches the adapter then.
						pageNumber++;
						dismissLoadingDialog();
					} catch (Exception e) {
						e.printStackTrace();
						failed = true;
					}
				} else {
					failed = true;
				}

				// Set on success and on failure alike, so paging is re-armed unless loadError is
				// also set.
				loadFinished = true;

				if (failed) {
					if (pageNumber == 1) {
						showCloseDialog(textResources.failMessage, textResources.confirmLabel, true);
					} else {
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								setLoadingFooterHidden(true);
							}
						});
					}
					loadError = true;
					dismissLoadingDialog();
				}

				if (pageLoadListener != null) {
					pageLoadListener.OnLoadedOfferWallPage();
				}
			}
		});
	}

	/**
	 * Starts the video ad activity, passing each field of the video detail as an intent extra
	 * under its key, plus the current campaignType as PartiTypeCode; a failure to start is
	 * ignored.
	 */
	private void startVideoAdActivity(String campaignKey, String joinAuth, double averageRating, String landscapeImageUrl,
			String clickAction, String campaignDescription, String iconImageUrl, String campaignName, String numberOfDownloads,
			String redirectUrl, String videoUrl, int adType, boolean autoRedirect, String rewardName, int skipAllowSeconds,
			String videoImpressionUrl, String moreClickReportUrl, String campaignCondition) {
		try {
			Intent intent = new Intent(hostContext, ApVideoAdActivity.class).putExtra("cKey", campaignKey).putExtra("joinAuth", joinAuth)
					.putExtra("averageRating", averageRating).putExtra("landscapeImageURL", landscapeImageUrl).putExtra("clickAction", clickAction)
					.putExtra("campaignDescription", campaignDescription).putExtra("iconImageURL", iconImageUrl).putExtra("campaignName", campaignName)
					.putExtra("numberOfDownloads", numberOfDownloads).putExtra("redirectURL", redirectUrl).putExtra("videoURL", videoUrl)
					.putExtra("ADType", adType).putExtra("AutoRedirect", autoRedirect).putExtra("fromVideoAPI", false)
					.putExtra("rewardName", rewardName).putExtra("skipAllowSeconds", skipAllowSeconds).putExtra("videoImpressionURL", videoImpressionUrl)
					.putExtra("moreClickReportURL", moreClickReportUrl).putExtra("PartiTypeCode", campaignType).putExtra("campaignCondition", campaignCondition);
			hostContext.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Replaces any loading or message dialog with a non-cancelable message whose single button
	 * only dismisses it.
	 */
	private void showMessageDialog(String title, String message, boolean critical) {
		dismissLoadingDialog();
		dismissCurrentDialog();

		String confirmLabel = textResources.confirmLabel;

		try {
			currentDialog = new DialogThemes.CommonMessageDialog(hostContext, themeStyle, title, message, -1, confirmLabel,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dismissCurrentDialog();
						}
					}, isLandscapeMode(hostContext, false), false);
			currentDialog.setCancelable(false);
			currentDialog.setCanceledOnTouchOutside(false);
			currentDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Merges one page into allCampaigns: page 1 replaces it with the parsed list itself and later
	 * pages append. A null or empty list on page 1 clears the stored list; an empty list on a
	 * later page changes nothing.
	 */
	private void updateCampaignList(List<Campaign> sourceList, int pageIndex) {
		try {
			List<Campaign> localAlt = sourceList;

			if (localAlt == null) {
				if (allCampaigns == null) {
					return;
				}

				if (pageIndex == 1) {
					allCampaigns.clear();
				}
			} else if (localAlt.size() > 0) {
				if (pageIndex == 1) {
					if (allCampaigns != null) {
						allCampaigns.clear();
					}

					allCampaigns = localAlt;
				} else {
					allCampaigns.addAll(localAlt);
				}
			} else {
				if (pageIndex != 1) {
					return;
				}

				if (allCampaigns == null) {
					return;
				}

				allCampaigns.clear();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Requests the reward-video detail (type 11) with the latest auth; the reply goes to
	 * handleVideoDetailResult.
	 */
	private void requestRewardVideoDetail(boolean showLoading) {
		try {
			if (showLoading) {
				showLoadingDialog(textResources.loadingMessage, false);
			}

			if (networkClient == null) {
				networkClient = new ApNetworkController(hostContext);
			}

			JSONObject jsonParams = new JSONObject();
			jsonParams.put("auth", authToken);
			jsonParams.put("network", NetworkUtil.getNetworkType(hostContext));

			networkClient.requestWithJson(11, rewardVideoUrl, jsonParams, this);
		} catch (Exception ex) {
			dismissLoadingDialog();
		}
	}

	/**
	 * Accepts a key once per rebuild: null or empty keys always pass and are not recorded, keys
	 * already in seenKeys or in excludedKeys fail, and only accepted keys are recorded. Example:
	 * "k1" passes the first time and fails the second.
	 */
	private boolean isCampaignAllowed(String campaignKey) {
		if (!TextStyler.isNotEmpty(campaignKey)) {
			return true;
		}

		if (seenKeys != null && seenKeys.containsKey(campaignKey)) {
			return false;
		}

		if (excludedKeys != null && excludedKeys.contains(campaignKey)) {
			return false;
		}

		if (seenKeys != null) {
			seenKeys.put(campaignKey, campaignKey);
		}
		return true;
	}

	/**
	 * Builds the tab bar twice: pass 0 fills tabBarRow inside the floating tabBarContainer, which
	 * is added to rootLayout, and pass 1 fills the returned view for the list header. Both start
	 * with index 0 highlighted.
	 */
	private LinearLayout buildTabBar(int padding) {
		tabBarContainer = new LinearLayout(appContext);
		tabBarRow = new LinearLayout(appContext);
		LinearLayout v = new LinearLayout(appContext);

		try
		{
			int tabCount = tabInfo.getTabCount();
			int tabHeight = StyleManager.getInstance().getInt("OFFERWALL_TAB_BAR_HEIGHT");

			GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFECECEC, 0xFFECECEC});
			gd1.setShape(GradientDrawable.RECTANGLE);
			gd1.setCornerRadius(DisplayUtils.dpToPx(hostContext, 37.0f));
			gd1.setGradientType(GradientDrawable.LINEAR_GRADIENT);

			GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFFFFFF, 0xFFFFFFFF});
			gd2.setShape(GradientDrawable.RECTANGLE);
			gd2.setCornerRadius(DisplayUtils.dpToPx(hostContext, 37.0f));
			gd2.setGradientType(GradientDrawable.LINEAR_GRADIENT);

			// Container height is the tab height plus 21dp top padding plus 12dp, with a 12dp
			// bottom margin.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, DisplayUtils.dpToPx(appContext, tabHeight + 21 + 12));
			layoutParams.gravity = Gravity.CENTER | Gravity.TOP;
			layoutParams.bottomMargin = DisplayUtils.dpToPx(appContext, 12);

			tabBarContainer.setOrientation(LinearLayout.HORIZONTAL);
			tabBarContainer.setPadding(DisplayUtils.dpToPx(appContext, 50), DisplayUtils.dpToPx(appContext, 21), DisplayUtils.dpToPx(appContext, 50), 0);
			tabBarContainer.setLayoutParams(layoutParams);
			tabBarContainer.setBackgroundColor(0xFFFCFCFC);
			tabBarContainer.setElevation(DisplayUtils.dpToPx(hostContext, 2));

			LinearLayout.LayoutParams outerTabParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(appContext, tabHeight));

			outerTabParams.leftMargin = DisplayUtils.dpToPx(appContext, 50);
			outerTabParams.rightMargin = DisplayUtils.dpToPx(appContext, 50);
			outerTabParams.bottomMargin = DisplayUtils.dpToPx(appContext, 12);

			v.setOrientation(LinearLayout.HORIZONTAL);
			v.setGravity(Gravity.CENTER);
			v.setLayoutParams(outerTabParams);
			v.setBackgroundDrawable(gd1);
			v.setElevation(DisplayUtils.dpToPx(hostContext, 2));

			tabBarRow.setOrientation(LinearLayout.HORIZONTAL);
			tabBarRow.setGravity(Gravity.CENTER);
			tabBarRow.setLayoutParams(new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(appContext, tabHeight)));
			tabBarRow.setBackgroundDrawable(gd1);
			tabBarContainer.addView(tabBarRow);

			if (tabTitleViewsAlt == null) {
				tabTitleViewsAlt = new ArrayList<>();
			} else {
				tabTitleViewsAlt.clear();
			}

			if (tabTitleViews == null) {
				tabTitleViews = new ArrayList<>();
			} else {
				tabTitleViews.clear();
			}

			if (tabIconViewsAlt == null) {
				tabIconViewsAlt = new ArrayList<>();
			} else {
				tabIconViewsAlt.clear();
			}

			if (tabIconViews == null) {
				tabIconViews = new ArrayList<>();
			} else {
				tabIconViews.clear();
			}

			if (tabLayoutsAlt == null) {
				tabLayoutsAlt = new ArrayList<>();
			} else {
				tabLayoutsAlt.clear();
			}

			if (tabLayouts == null) {
				tabLayouts = new ArrayList<>();
			} else {
				tabLayouts.clear();
			}

			for (int flag = 0; flag < 2; flag++) {
				for (int index = 0; index < tabCount; index++) {
					int weight = 121;

					// Weights are 121 for every tab except index 1, which gets 139; with two tabs
					// that is a 121:139 split of the row.
					if (index == 1) {
						weight = 139;
					}

					LinearLayout layout = new LinearLayout(appContext);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(appContext, tabHeight), weight);
					params.gravity = Gravity.CENTER;
					layout.setOrientation(LinearLayout.HORIZONTAL);
					layout.setLayoutParams(params);
					layout.setGravity(Gravity.CENTER);
					layout.setTag(index);
					layout.setOnClickListener(tabClickListener);
					layout.setPadding(DisplayUtils.dpToPx(appContext, 2), DisplayUtils.dpToPx(appContext, 2), DisplayUtils.dpToPx(appContext, 2), DisplayUtils.dpToPx(appContext, 2));

					ImageView iconView = new ImageView(appContext);
					FrameLayout.LayoutParams iconImageParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(appContext, 14), DisplayUtils.dpToPx(appContext, 14));
					iconImageParams.gravity = Gravity.CENTER_VERTICAL;
					iconImageParams.rightMargin = DisplayUtils.dpToPx(appContext, 5);
					iconImageParams.leftMargin = DisplayUtils.dpToPx(appContext, 22);
					iconView.setLayoutParams(iconImageParams);
					iconView.setTag(index);
					layout.addView(iconView);

					TextView titlePrefix = new TextView(appContext);
					FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-1, DisplayUtils.dpToPx(appContext, 32));
					titlePrefix.setLayoutParams(titleParams);
					titlePrefix.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					titlePrefix.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
					titlePrefix.setText(tabInfo.getTabTitle(index));
					titlePrefix.setTag(index);
					layout.addView(titlePrefix);

					if (index == 0) {
						layout.setBackgroundDrawable(gd2);
						titlePrefix.setTextColor(StyleManager.getInstance().getInt("OFFERWALL_TAB_SELECT_TEXT_COLOR"));
						iconView.setImageResource(R.drawable.tpmn_point);
					} else {
						layout.setBackgroundDrawable(null);
						titlePrefix.setTextColor(StyleManager.getInstance().getInt("OFFERWALL_TAB_UNSELECT_TEXT_COLOR"));
						iconView.setImageResource(R.drawable.tpmn_shoppingbagoff);
					}

					if (flag == 0) {
						tabBarRow.addView(layout);
						tabIconViews.add(iconView);
						tabTitleViews.add(titlePrefix);
						tabLayouts.add(layout);
					} else {
						v.addView(layout);
						tabIconViewsAlt.add(iconView);
						tabTitleViewsAlt.add(titlePrefix);
						tabLayoutsAlt.add(layout);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// rootLayout must already exist here, which holds because buildLayout creates it before
		// building the header.
		rootLayout.addView(tabBarContainer);

		return v;
	}

	/**
	 * Advances the banner one page and re-arms the timer. The index wraps, so with three offers
	 * index 2 goes back to 0; with one offer or none nothing is shown and the timer is not
	 * re-armed, so rotation stops.
	 */
	private void showNextSpecialOffer() {
		try {
			specialOfferIndex++;

			if (specialOffers != null && specialOffers.size() > 1) {
				if (specialOfferIndex >= specialOffers.size()) {
					specialOfferIndex = 0;
				}

				specialOffer = specialOffers.get(specialOfferIndex);
				if (specialOffer != null) {
					campaignFlipper.showNext();
					startRefreshTimer();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Handles install-check replies (type 3 from a normal check, type 4 from the parti-48 flow)
	 * using campaignType and the participationStatus stored by the check.
	 */
	private void handleInstallCheckResult(int requestType, NetResponse response) {
		try {
			if (response != null && response.isInstalled()) {
				// When installed, types 7 and 23 branch on the status: 0 shows result 1002; 50
				// completes the install for type 7 and shows the launch offer 1013 for type 23;
				// 125 joins first and completes after the join.
				if (campaignType != 6) {
					if (campaignType != 7 && campaignType != 23) {
						return;
					}

					if (participationStatus == 0) {
						dismissLoadingDialog();
						showResultDialog(1002);
						return;
					}

					if (participationStatus == 50) {
						if (campaignType == 23) {
							dismissLoadingDialog();
							showResultDialog(1013);
							return;
						}
						completeInstallCampaign(currentCampaign.getPackageName());
						return;
					}

					if (participationStatus != 125) {
						return;
					}

					// handleJoinCampaignResult reads this flag and completes the install instead
					// of redirecting.
					completeAfterJoin = true;
					sdk.collectAdPopcornAction("media_offerwall_tab_content_engagement", campaignKey);

					try {
						JSONObject params = new JSONObject();
						params.put("auth", authToken);
						params.put("network", NetworkUtil.getNetworkType(hostContext));
						params.put("channel_code", channelCode);
						networkClient.requestWithJson(1, joinUrl, params, this);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return;
				}

				// When installed, type 6 reaches here: status 0 shows 1002, status 50 or 125 joins
				// on request type 4, and on request type 3 it falls through to the detail dialog.
				dismissLoadingDialog();

				if (participationStatus == 0) {
					showResultDialog(1002);
					return;
				}

				if (participationStatus != 50 && participationStatus != 125) {
					return;
				}

				if (requestType == 4) {
					sdk.collectAdPopcornAction("media_offerwall_tab_content_engagement", campaignKey);

					try {
						JSONObject params = new JSONObject();
						params.put("auth", authToken);
						params.put("network", NetworkUtil.getNetworkType(hostContext));
						params.put("channel_code", channelCode);
						networkClient.requestWithJson(1, joinUrl, params, this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
			} else {
				// When not installed, request type 4 always joins directly.
				if (requestType == 4) {
					sdk.collectAdPopcornAction("media_offerwall_tab_content_engagement", campaignKey);

					try {
						JSONObject params = new JSONObject();
						params.put("auth", authToken);
						params.put("network", NetworkUtil.getNetworkType(hostContext));
						params.put("channel_code", channelCode);
						networkClient.requestWithJson(1, joinUrl, params, this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}

				dismissLoadingDialog();

				// When not installed on request type 3: type 6 with status 0, 50 or 125 and types
				// 7 or 23 with status 0 show the detail dialog; types 7 or 23 with status 50 or
				// 125 show result 1003.
				if (campaignType == 6) {
					if (participationStatus != 0 && participationStatus != 50 && participationStatus != 125) {
						return;
					}
				} else {
					if (campaignType != 7 && campaignType != 23) {
						return;
					}

					if (participationStatus != 0) {
						if (participationStatus != 50 && participationStatus != 125) {
							return;
						}
						showResultDialog(1003);
						return;
					}
				}
			}

			showCampaignDetailDialog();
		} catch (Exception ex) {
			dismissLoadingDialog();
		}
	}

	/**
	 * Handles the CPM join reply (type 27): it builds the landing URL, opens it in the browser and
	 * fires each click-tracking URL.
	 */
	private void handleJoinCpmResult(NetResponse response) {
		dismissLoadingDialog();

		if (response != null && response.isTimeout()) {
			showMessageDialog(textResources.errorTitle, textResources.errorMessage, false);
			return;
		}

		if (response != null && response.getBody().length() > 0) {
			try {
				AdLogger.log(hostContext, "ApTPMNOfferWallLayout", "callbackJoinCPMCampaign result = " + response.getBody(), 3);

				JSONObject jsonObject = new JSONObject(response.getBody());
				boolean success = jsonObject.getBoolean("Result");
				// Read before the Result check, so a reply without this field fails as a JSON
				// error even when Result is true.
				String participatedTid = jsonObject.getString("CPMParticipatedTid");

				if (!success) {
					showMessageDialog(textResources.errorTitle, textResources.errorMessage, false);
					return;
				}

				String landingUrl;
				if (currentCampaign.getIntegrationType() != 16) {
					// Integration type 40 sends the completion only on the first visit of this
					// campaign object.
					if (currentCampaign.getIntegrationType() == 40) {
						if (!currentCampaign.isParticipated()) {
							sendCompleteCampaign(jsonObject.getString("Auth"));
							currentCampaign.setParticipated(true);
						} else {
							AdLogger.log(hostContext, "ApTPMNOfferWallLayout", "callbackJoinCPMCampaign already completed", 3);
						}
					}
					landingUrl = currentCampaign.getClickUrl();
				} else {
					// Integration type 16 appends the participation id as URL-encoded JSON; tid
					// "abc" becomes custom=%7B%22tid%22%3A%22abc%22%7D. If encoding fails, the raw
					// JSON is appended.
					JSONObject customParams = new JSONObject();
					customParams.put("tid", participatedTid);
					String customValue = customParams.toString();

					try {
						customValue = URLEncoder.encode(customParams.toString(), "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}

					landingUrl = currentCampaign.getClickUrl() + "&custom=" + customValue;
				}

				openUrlInBrowser(landingUrl);
			} catch (JSONException e) {
				showMessageDialog(textResources.errorTitle, textResources.errorMessage, false);
				e.printStackTrace();
				return;
			}

			try {
				for (String trackingUrl : currentCampaign.getClickTrackingUrls()) {
					// Tracking hits use request type 14 with an empty listener, so their replies
					// are ignored.
					networkClient.requestCheck(14, trackingUrl, "", new ApNetworkController.NetResponseListener() {
						@Override
						public void onNetResponseListener(int requestType, NetResponse response) {
						}
					});
				}
			} catch (Exception e) {
			}
			return;
		}

		showMessageDialog(textResources.noticeTitle, textResources.networkErrorMessage, false);
	}

	/**
	 * Shows a non-cancelable message titled with the dialog title; when closeOnConfirm is true,
	 * its button also closes the offerwall.
	 */
	private void showCloseDialog(String message, String confirmLabel, final boolean closeOnConfirm) {
		try {
			dismissLoadingDialog();
			dismissCurrentDialog();

			String title = textResources.dialogTitle;

			currentDialog = new DialogThemes.CommonMessageDialog(hostContext, themeStyle, title, message, 1, confirmLabel,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dismissCurrentDialog();
							if (closeOnConfirm) {
								finishActivity();
							}
						}
					}, isLandscapeMode(hostContext, false), false);
			currentDialog.setCancelable(false);
			currentDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * loadingFooter is created in buildLoadingFooter, so this must not run before buildLayout.
	 */
	private void setLoadingFooterHidden(boolean hidden) {
		if (hidden) {
			loadingFooter.setVisibility(View.GONE);
		} else {
			loadingFooter.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Records the banner campaign's key once, and only while the flipper is on screen.
	 */
	private void recordShownCampaign() {
		try {
			if (shownCampaignKeys != null && !shownCampaignKeys.contains(specialOffer.getCampaignKey())
					&& TextStyler.isVisibleOnScreen(campaignFlipper)) {
				shownCampaignKeys.add(specialOffer.getCampaignKey());
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Turns a result code into a message and a follow-up. Codes 1000, 1001, 1002, 1004 and 1005
	 * show a one-button notice; 1003 and 1012 open the detail dialog without a notice; 1013 offers
	 * to open the installed app; any other code only dismisses the open dialogs.
	 */
	private void showResultDialog(final int dialogStatus) {
		try {
			dismissCurrentDialog();
			dismissLoadingDialog();

			String title = textResources.noticeTitle;
			String message;

			if (dialogStatus == 1000) {
				message = textResources.code1000Message;
			} else if (dialogStatus == 1001) {
				message = textResources.code1001Message;
			} else if (dialogStatus == 1002) {
				message = textResources.code1002Message;
			} else if (dialogStatus == 1004) {
				message = textResources.code1004Message;
			} else if (dialogStatus == 1003) {
				message = textResources.code1003Message;
			} else if (dialogStatus == 1005) {
				message = textResources.code1005Message;
			} else if (dialogStatus == 1012) {
				message = textResources.code1012Message;
			} else if (dialogStatus == 1013) {
				message = textResources.code1013Message;
			} else {
				message = "";
			}

			if (dialogStatus == 1000 || dialogStatus == 1001 || dialogStatus == 1002 || dialogStatus == 1004 || dialogStatus == 1005) {
				String confirmLabel = textResources.confirmLabel;

				try {
					currentDialog = new DialogThemes.CommonMessageDialog(hostContext, themeStyle, title, message, -1, confirmLabel,
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									try {
										// Confirming result 1004 re-requests the list at the
										// current pageNumber, with a loading dialog.
										if (dialogStatus == 1004) {
											if (NetworkUtil.isNetworkConnected(hostContext)) {
												showLoadingDialog(textResources.loadingMessage, false);
												networkClient.requestOfferwall(pageNumber, TpmnOfferWallLayout.this);
											} else {
												showCloseDialog(textResources.networkErrorMessage, textResources.confirmLabel, false);
											}
										}

										if (listAdapter != null) {
											listAdapter.notifyDataSetChanged();
										}

										dismissCurrentDialog();
									} catch (Exception ex) {
									}
								}
							}, isLandscapeMode(hostContext, false), false);
					currentDialog.setCancelable(false);
					currentDialog.show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (dialogStatus == 1003 || dialogStatus == 1012) {
				try {
					showCampaignDetailDialog();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (dialogStatus == 1013) {
				try {
					String cancelLabel = textResources.cancelLabel;
					String launchLabel = textResources.openAppText;

					currentDialog = new DialogThemes.CommonMessageDialog(hostContext, themeStyle, title, message, -1, cancelLabel,
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dismissCurrentDialog();
								}
							}, launchLabel, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									try {
										// The install is reported only when the app was launched.
										if (launchInstalledApp(currentCampaign.getPackageName())) {
											completeInstallCampaign(currentCampaign.getPackageName());
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									dismissCurrentDialog();
								}
							}, isLandscapeMode(hostContext, false));
					currentDialog.setCancelable(false);
					currentDialog.show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Handles the join reply (type 1): on success it stores the new auth, then completes an
	 * install, launches an app, requests the video detail, or opens the redirect, depending on the
	 * flags and campaignType.
	 */
	private void handleJoinCampaignResult(NetResponse response) {
		if (response != null && response.isTimeout()) {
			dismissLoadingDialog();
			showMessageDialog(textResources.errorTitle, textResources.errorMessage, false);
			return;
		}

		if (response != null && response.getBody().length() > 0) {
			try {
				AdLogger.log(hostContext, "ApTPMNOfferWallLayout", "callbackJoinCampaign result = " + response.getBody(), 3);

				JSONObject jsonObject = new JSONObject(response.getBody());
				boolean success = jsonObject.getBoolean("Result");
				String resultMessage = jsonObject.getString("ResultMsg");
				int resultCode = jsonObject.getInt("ResultCode");

				if (jsonObject.has("RedirectURL") && !jsonObject.isNull("RedirectURL")) {
					redirectUrl = jsonObject.getString("RedirectURL");
				} else {
					redirectUrl = "";
				}

				if (jsonObject.has("HideBrowser") && !jsonObject.isNull("HideBrowser")) {
					useHiddenBrowser = jsonObject.getBoolean("HideBrowser");
				} else {
					useHiddenBrowser = false;
				}

				if (jsonObject.has("ParticipatedTid") && !jsonObject.isNull("ParticipatedTid")) {
					// Read only so that a malformed value fails as a JSON error; the result is not
					// kept.
					jsonObject.getLong("ParticipatedTid");
				}

				if (!success) {
					dismissLoadingDialog();
					// ResultCode 999 and 1000 show the generic join-failure text; other codes show
					// the server's ResultMsg.
					if (resultCode != 999 && resultCode != 1000) {
						showMessageDialog(textResources.joinFailTitle, resultMessage, true);
						return;
					}
					showMessageDialog(textResources.joinFailTitle, textResources.joinFailMessage, true);
					return;
				}

				AdLogger.log(hostContext, "ApTPMNOfferWallLayout",
						"callbackJoinCampaign success, useHiddenBrowser = " + useHiddenBrowser + ", redirectURL = " + redirectUrl, 3);

				authToken = jsonObject.getString("Auth");

				if (completeAfterJoin) {
					completeInstallCampaign(currentCampaign.getPackageName());
					completeAfterJoin = false;
					return;
				}

				if (campaignType == 10) {
					dismissLoadingDialog();
					// For type 10 the redirect value is passed as the package name to launch.
					launchInstalledApp(redirectUrl);
					return;
				}

				// Video types keep the existing loading dialog, since the detail request passes
				// showLoading false, and continue in handleVideoDetailResult.
				if (campaignType == 16 || campaignType == 26 || campaignType == 27) {
					requestRewardVideoDetail(false);
					return;
				}

				dismissLoadingDialog();

				if (currentCampaign.getPartiType() == 48) {
					currentCampaign.setParticipated(true);

					try {
						for (String trackingUrl : currentCampaign.getClickTrackingUrls()) {
							networkClient.requestCheck(14, trackingUrl, "", new ApNetworkController.NetResponseListener() {
								@Override
								public void onNetResponseListener(int requestType, NetResponse response) {
								}
							});
						}
					} catch (Exception e) {
					}
				}

				if (currentCampaign.isUseRedirectUrl()) {
					redirectUrl = currentCampaign.getRedirectUrl();
				}

				if (useHiddenBrowser) {
					openWebViewBrowser(redirectUrl);
					return;
				}

				// Without the hidden browser, the redirect opens through ACTION_VIEW; if no app
				// can handle it, the redirect-failure message is shown.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(redirectUrl));

				try {
					hostContext.startActivity(intent);
				} catch (Exception e) {
					showMessageDialog(textResources.joinFailTitle, textResources.redirectFailMessage, true);
					e.printStackTrace();
				}
				return;
			} catch (JSONException e) {
				dismissLoadingDialog();
				showMessageDialog(textResources.errorTitle, textResources.errorMessage, false);
				e.printStackTrace();
				return;
			}
		}

		dismissLoadingDialog();
		showMessageDialog(textResources.noticeTitle, textResources.networkErrorMessage, false);
	}

	/**
	 * Reports the install (type 5, handled by handleCompleteInstallResult), signed with the
	 * campaignKey field and authToken and including the installer package name; the installer is
	 * null when the lookup fails.
	 */
	private void completeInstallCampaign(String packageName) {
		String authValue = this.authToken;
		String signKey = this.campaignKey;
		String installerPackage = null;

		try {
			installerPackage = hostContext.getPackageManager().getInstallerPackageName(packageName);
		} catch (Exception e) {
		}

		try {
			AdLogger.log(hostContext, "ApTPMNOfferWallLayout", "completeInstallCampaign installer = " + installerPackage, 3);

			JSONObject requestBody = new JSONObject();
			requestBody.put("auth", this.authToken);
			requestBody.put("network", NetworkUtil.getNetworkType(hostContext));
			requestBody.put("sign", NetworkUtil.makeSignature(signKey, authValue));
			requestBody.put("installer", installerPackage);

			networkClient.requestWithJson(5, completeInstallUrl, requestBody, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the visible lists and refreshes the adapter, or shows the no-reward dialog when
	 * nothing can be shown; showLoading only chooses the code-500 message for that dialog.
	 */
	private void refreshView(boolean showLoading) {
		try {
			rewardTotal = 0L;

			dismissLoadingDialog();

			if (allCampaigns == null || allCampaigns.size() == 0) {
				showNoRewardDialog(showLoading);
				return;
			}

			// Sign 1 resets the cache before the rebuild.
			if (sessionManager != null && sessionManager.isSign1()) {
				AdLogger.log(hostContext, "ApTPMNOfferWallLayout", "sign1 : true", 3);
				CacheManager.reset(hostContext);
			}

			rebuildCampaignLists();

			if (!isLandscapeMode(hostContext, false)) {
				if (offerList == null || offerList.size() == 0) {
					showNoRewardDialog(showLoading);
					return;
				}
			}

			// The catch-all tab (type 8 outside type 3, or tab type 0 in type 3) shows the
			// no-reward dialog when empty; in landscape it does so only if pinnedList is also
			// empty.
			if (offerwallType == 3 && tabType == 0 || offerwallType != 3 && tabType == 8) {
				if (offerList == null || offerList.size() == 0) {
					if (!isLandscapeMode(hostContext, false)) {
						showNoRewardDialog(false);
						return;
					}

					if (pinnedList == null || pinnedList.size() == 0) {
						showNoRewardDialog(false);
						return;
					}
				}
			}

			if (offerwallType != 2) {
				// Restarts the banner rotation after each rebuild, except for type 2, which has no
				// banner.
				startRefreshTimer();

				if (specialOffer != null && specialOfferView != null) {
					specialOfferView.setVisibility(View.VISIBLE);
				} else if (specialOfferView != null) {
					specialOfferView.setVisibility(View.GONE);
				}
			}

			// The adapter is attached only while the first page is being handled; later pages and
			// tab switches rely on notifyDataSetChanged.
			if (isLandscapeMode(hostContext, false)) {
				if (pageNumber == 1) {
					gridView.setAdapter(listAdapter);
				}
			} else if (pageNumber == 1) {
				listView.setAdapter(listAdapter);
			}

			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}

			// rewardTotal now holds the sum computed by this rebuild.
			updateRewardPoints();

		} catch (Exception e) {
			e.printStackTrace();
			dismissLoadingDialog();
		}
	}

	/**
	 * Only a dialog that is showing is dismissed and released; a dialog that is not showing stays
	 * referenced.
	 */
	private void dismissCurrentDialog() {
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
			currentDialog = null;
		}
	}

	/**
	 * Handles the news join reply (type 29): on success it opens the article in the browser, or in
	 * a web-view dialog that reports completion once through sendCompleteNewsCampaign.
	 */
	private void handleJoinNewsResult(NetResponse response) {
		dismissLoadingDialog();

		if (response != null && response.isTimeout()) {
			showMessageDialog(textResources.errorTitle, textResources.errorMessage, false);
			return;
		}

		if (response != null && response.getBody().length() > 0) {
			try {
				AdLogger.log(hostContext, "ApTPMNOfferWallLayout", "callbackJoinNewsCampaign result = " + response.getBody(), 3);
				JSONObject jsonObject = new JSONObject(response.getBody());
				boolean result = jsonObject.getBoolean("Result");
				// Required field: if it is missing, the JSON error path shows an error even when
				// Result is true.
				jsonObject.getString("NewsParticipatedTid");
				authToken = jsonObject.getString("Auth");

				if (result) {
					if (currentCampaign.isLandingWebBrowser()) {
						PreferenceStore.getInstance().markNewsCompleted(hostContext, currentCampaign.getId());
						String formattedUrl = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
								currentCampaign.getLandingUrl(), "", Integer.valueOf(currentCampaign.getRewardConditionSec()),
								Integer.valueOf(currentCampaign.getWebViewScrollThreshold()), "",
								NetworkUtil.getNetworkType(hostContext));
						openUrlInBrowser(formattedUrl);
						return;
					}

					detailDialog = new WebViewDialog(hostContext, themeStyle, currentCampaign, textResources,
							new CampaignEventListener() {
								@Override
								public void onCompleted() {
									super.onCompleted();
									// The participated flag makes the completion report and the
									// local mark happen only once per campaign object.
									if (!currentCampaign.isParticipated()) {
										sendCompleteNewsCampaign();
										PreferenceStore.getInstance().markNewsCompleted(hostContext, currentCampaign.getId());
										currentCampaign.setParticipated(true);
									}
								}
							});
					detailDialog.show();
					// Redraws the list when the viewer closes, so the row shows the participated
					// state.
					detailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (listAdapter != null) {
								listAdapter.notifyDataSetChanged();
							}
						}
					});
					return;
				}

				showMessageDialog(textResources.errorTitle, textResources.errorMessage, false);
				return;
			} catch (JSONException e) {
				showMessageDialog(textResources.errorTitle, textResources.errorMessage, false);
				e.printStackTrace();
				return;
			}
		}

		showMessageDialog(textResources.noticeTitle, textResources.networkErrorMessage, false);
	}

	/**
	 * Video-detail failure dialog: networkFailed picks the fail message over the generic one, and
	 * Retry sends the detail request again with a loading dialog.
	 */
	private void showVideoErrorDialog(boolean networkFailed) {
		try
		{
			dismissLoadingDialog();
			dismissCurrentDialog();

			String title = textResources.dialogTitle;
			String confirmLabel = textResources.confirmLabel;
			String retryLabel = textResources.retryText;
			String message = networkFailed ? textResources.failMessage : textResources.errorMessage;

			currentDialog = new DialogThemes.CommonMessageDialog(
					hostContext, themeStyle, title, message, -1, confirmLabel,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dismissCurrentDialog();
						}
					}, retryLabel, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							requestRewardVideoDetail(true);
							dismissCurrentDialog();
						}
					}, isLandscapeMode(hostContext, false));

			currentDialog.setCancelable(false);
			currentDialog.setCanceledOnTouchOutside(false);

			currentDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Launches an installed app by package name; getLaunchIntentForPackage returns null when there
	 * is no launchable activity, and the exception that follows makes this return false.
	 */
	private boolean launchInstalledApp(String packageName) {
		try {
			Intent launchIntent = hostContext.getPackageManager().getLaunchIntentForPackage(packageName);
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			hostContext.startActivity(launchIntent);

			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Handles the webtoon join reply (type 32) like the news one, but the browser URL carries the
	 * auth and a signature made from the campaign key and that auth, and any exception, not only a
	 * JSON error, ends in the error dialog.
	 */
	private void handleJoinWebtoonResult(NetResponse response) {
		dismissLoadingDialog();

		if (response != null && response.isTimeout()) {
			showMessageDialog(textResources.errorTitle, textResources.errorMessage, false);
			return;
		}

		if (response != null && response.getBody().length() > 0) {
			Exception failure;
			try {
				AdLogger.log(hostContext, "ApTPMNOfferWallLayout", "callbackJoinWebtoonCampaign result = " + response.getBody(), 3);
				JSONObject jsonObject = new JSONObject(response.getBody());
				boolean result = jsonObject.getBoolean("Result");
				authToken = jsonObject.getString("Auth");

				if (result) {
					if (currentCampaign.isLandingWebBrowser()) {
						PreferenceStore.getInstance().markWebtoonCompleted(hostContext, currentCampaign.getId());
						String url = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
								currentCampaign.getLandingUrl(), authToken, Integer.valueOf(currentCampaign.getRewardConditionSec()),
								Integer.valueOf(currentCampaign.getWebViewScrollThreshold()),
								NetworkUtil.makeSignature(currentCampaign.getCampaignKey(), authToken),
								NetworkUtil.getNetworkType(hostContext));
						openUrlInBrowser(url);
						return;
					}

					detailDialog = new WebViewDialog(hostContext, themeStyle, currentCampaign, textResources,
							new CampaignEventListener() {
								@Override
								public void onCompleted() {
									super.onCompleted();

									if (!currentCampaign.isParticipated()) {
										sendCompleteWebtoonCampaign();
										PreferenceStore.getInstance().markWebtoonCompleted(hostContext, currentCampaign.getId());
										currentCampaign.setParticipated(true);
									}
								}
							});

					detailDialog.show();

					detailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (listAdapter != null) {
								listAdapter.notifyDataSetChanged();
							}
						}
					});
					return;
				}

				showMessageDialog(textResources.errorTitle, textResources.errorMessage, false);
				return;
			} catch (JSONException e) {
				failure = e;
			} catch (Exception e) {
				failure = e;
			}

			showMessageDialog(textResources.errorTitle, textResources.errorMessage, false);
			failure.printStackTrace();
			return;
		}

		showMessageDialog(textResources.noticeTitle, textResources.networkErrorMessage, false);
	}

	/**
	 * Opens a URL with ACTION_VIEW; if no app handles it, the call fails without any message.
	 */
	private void openUrlInBrowser(String url)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			hostContext.startActivity(intent);
		} catch (Exception ex) { }
	}

	/**
	 * Empty-list dialog: confirm closes the offerwall, and the FAQ button opens the stored landing
	 * URL, or the default FAQ page when the stored value is empty.
	 */
	private void showNoRewardDialog(boolean noMoreCampaign) {
		try {
			dismissLoadingDialog();
			dismissCurrentDialog();

			String title = textResources.dialogTitle;
			String defaultMessage = textResources.emptyMessage + "\n" + textResources.faqGuideMessage;
			String confirmLabel = textResources.confirmLabel;
			String faqLabel = textResources.faqTabText;
			String message = noMoreCampaign ? textResources.code500Message + "\n" + textResources.faqGuideMessage : defaultMessage;

			currentDialog = new DialogThemes.CommonMessageDialog(hostContext, themeStyle, title, message, -1, confirmLabel,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dismissCurrentDialog();
							finishActivity();
						}
					}, faqLabel, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dismissCurrentDialog();
							String landingUrl = PreferenceStore.getInstance().getString2(hostContext, "adpopcorn_sdk_flag", "no_ad_landingurl",
									"https://help.offerwall.example/faq");
							String faqUrl = landingUrl != null && landingUrl.length() > 0 ? landingUrl
									: "https://help.offerwall.example/faq";
							openUrlInBrowser(faqUrl);
						}
					}, isLandscapeMode(hostContext, false));
			currentDialog.setCancelable(false);
			currentDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Handles the reply of request type 19: on success it shows result 1004, rebuilds the list and
	 * checks pending rewards.
	 */
	private void handleRewardAppExecuteResult(NetResponse response) {
		dismissLoadingDialog();

		if (response != null && response.isTimeout()) {
			showMessageDialog(textResources.errorTitle, textResources.errorMessage, false);
			return;
		}

		if (response != null && response.getBody().length() > 0) {
			try {
				AdLogger.log(hostContext, "ApTPMNOfferWallLayout", "callbackRewardAppExecute result = "
						+ response.getBody(), 3);

				JSONObject jsonObject = new JSONObject(response.getBody());
				boolean isResult = jsonObject.getBoolean("Result");
				int resultCode = jsonObject.getInt("ResultCode");
				String result = jsonObject.getString("ResultMsg");

				if (isResult) {
					showResultDialog(1004);

					// refreshView dismisses only the loading dialog, so the result dialog shown
					// just before stays open.
					refreshView(false);

					if (sdk != null) {
						sdk.checkPendingRewards(false);
					}
					return;
				}

				if (resultCode == 2000) {
					showResultDialog(1005);
				} else {
					// ResultCode 2050 clears the participate flag and rebuilds the list; codes
					// other than 2000 and 2050 show the server message and skip the rebuild.
					if (resultCode != 2050) {
						showMessageDialog(textResources.joinFailTitle, result, true);
						return;
					}

					PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, false);
				}

				refreshView(false);
				return;
			} catch (JSONException e) {
				showMessageDialog(textResources.dialogTitle, textResources.errorTitle, true);
				e.printStackTrace();
				return;
			}
		}

		showMessageDialog(textResources.dialogTitle, textResources.networkErrorMessage, false);
	}

	/**
	 * Loads a URL in an invisible WebView with JavaScript enabled, created on first use and reused
	 * afterwards.
	 */
	private void openWebViewBrowser(String url) {
		try {
			if (webView == null) {
				webView = new WebView(appContext);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebChromeClient(new WebChromeClient());
				addView(webView);
				webView.setVisibility(View.INVISIBLE);
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String loadingUrl) {
						try {
							AdLogger.log(hostContext, "ApTPMNOfferWallLayout", "shouldOverrideUrlLoading = " + loadingUrl, 3);
							// Store links of the form http(s)://play.google.com/store/apps/... are
							// rewritten to the market scheme and handed to another app; every
							// other URL loads in the same hidden view.
							if (loadingUrl != null && loadingUrl.startsWith("http://play.google.com/store/apps/")) {
								loadingUrl = loadingUrl.replace("http://play.google.com/store/apps/", "market://");
							} else if (loadingUrl != null && loadingUrl.startsWith("https://play.google.com/store/apps/")) {
								loadingUrl = loadingUrl.replace("https://play.google.com/store/apps/", "market://");
							}

							if (loadingUrl != null && loadingUrl.contains("market://")) {
								openUrlInBrowser(loadingUrl);
								return false;
							}

							view.loadUrl(loadingUrl);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}
				});
			}

			AdLogger.log(hostContext, "ApTPMNOfferWallLayout", "openWebViewBrowser = " + url, 3);
			webView.loadUrl(url);
		} catch (Exception e) {
		}
	}

	/**
	 * Creates the banner handler and runnable once; later calls keep the existing ones.
	 */
	private void initHandlers() {
		if (refreshHandler == null) {
			refreshHandler = new Handler(Looper.getMainLooper());
		}

		if (refreshRunnable == null) {
			refreshRunnable = new Runnable() {
				@Override
				public void run() {
					showNextSpecialOffer();
				}
			};
		}
	}

	/**
	 * Handles the install-completion reply (type 5). Type 23 stays silent apart from marking the
	 * campaign completed on success or code 2000; other types show a result dialog and rebuild the
	 * list.
	 */
	private void handleCompleteInstallResult(NetResponse response) {
		dismissLoadingDialog();

		if (response != null && response.isTimeout()) {
			if (campaignType == 23) {
				return;
			}

			showMessageDialog(textResources.errorTitle, textResources.errorMessage, false);
			return;
		}

		if (response != null && response.getBody().length() > 0) {
			try {
				AdLogger.log(hostContext, "ApTPMNOfferWallLayout", "callbackRewardAppInstall result = " + response.getBody(), 3);

				JSONObject jsonObject = new JSONObject(response.getBody());
				boolean isResult = jsonObject.getBoolean("Result");
				int resultCode = jsonObject.getInt("ResultCode");
				String result = jsonObject.getString("ResultMsg");

				if (isResult) {
					if (campaignType != 23) {
						showResultDialog(1004);
						PreferenceStore.getInstance().markCompleted(hostContext, currentCampaign.getCampaignKey());
						refreshView(false);

						if (sdk != null) {
							sdk.checkPendingRewards(false);
						}
						return;
					}

					PreferenceStore.getInstance().markCompleted(hostContext, currentCampaign.getCampaignKey());
					return;
				}

				if (campaignType != 23) {
					// Code 2000 also marks the campaign completed locally, so later rebuilds drop
					// it.
					if (resultCode == 2000) {
						showResultDialog(1005);
						PreferenceStore.getInstance().markCompleted(hostContext, currentCampaign.getCampaignKey());
					} else {
						if (resultCode != 2050) {
							showMessageDialog(textResources.joinFailTitle, result, true);
							return;
						}

						PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, false);
					}

					refreshView(false);
					return;
				}

				if (resultCode != 2000) {
					if (resultCode == 2050) {
						PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, false);
					}
					return;
				}

				PreferenceStore.getInstance().markCompleted(hostContext, currentCampaign.getCampaignKey());
				return;
			} catch (JSONException e) {
				if (campaignType != 23) {
					showMessageDialog(textResources.dialogTitle, textResources.errorTitle, true);
				}
				e.printStackTrace();
				return;
			}
		}

		if (campaignType == 23) {
			return;
		}

		showMessageDialog(textResources.dialogTitle, textResources.networkErrorMessage, false);
	}

	/**
	 * Handles the video-detail reply (type 11): a parsed success starts the video activity, a
	 * timeout shows the network variant of the error dialog, and every other outcome shows the
	 * generic variant.
	 */
	private void handleVideoDetailResult(NetResponse response) {
		if (response != null && response.isTimeout()) {
			showVideoErrorDialog(true);
			return;
		}

		if (response != null && response.getBody().length() > 0) {
			try {
				AdLogger.log(hostContext, "ApTPMNOfferWallLayout", "callbackVideoAdDetailInfoRequest result = " + response.getBody(), 3);

				if (new JSONObject(response.getBody()).getBoolean("Result")) {
					VideoAdDetail detail = VideoAdParser.parse(response.getBody());
					if (detail != null) {
						startVideoAdActivity(currentCampaign.getCampaignKey(), authToken, detail.getAverageRating(),
								detail.getLandscapeImageUrl(), detail.getClickAction(), detail.getCampaignDescription(),
								detail.getIconImageUrl(), detail.getCampaignName(), detail.getNumberOfDownloads(),
								detail.getRedirectUrl(), detail.getVideoUrl(), detail.getAdType(), detail.isAutoRedirect(),
								detail.getRewardName(), detail.getSkipAllowSeconds(), detail.getVideoImpressionUrl(),
								detail.getMoreClickReportUrl(), detail.getCampaignCondition());
						return;
					}
				}
			} catch (JSONException e) {
			}
		}

		showVideoErrorDialog(false);
	}

	/**
	 * Safe to call when no loading dialog exists; the field is set to null after dismissal.
	 */
	private void dismissLoadingDialog() {
		try {
			if (loadingDialog != null) {
				this.loadingDialog.dismiss();
				loadingDialog = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the host activity without a transition and notifies the SDK; it does nothing when no
	 * activity was set.
	 */
	private void finishActivity() {
		try {
			if (activity != null) {
				activity.finish();
				activity.overridePendingTransition(0, 0);

				if (sdk != null) {
					sdk.notifyOfferWallClosed(null);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Chooses staging or live endpoints by test mode; it runs at initialization and after every
	 * list reply, so a change of test mode takes effect on the next page.
	 */
	private void loadServerUrls() {
		if (AdPopcornSdk.isTestMode) {
			this.campaignUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/checkcampaign";
			this.joinUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joincampaign";
			this.completeInstallUrl = "https://api-staging.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
			this.rewardVideoUrl = "https://api-staging.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
			this.joinCpmUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joincpmcampaign";
			this.joinNewsUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joinnewscampaign";
			this.joinWebtoonUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/JoinWebtoonCampaign";
		} else {
			this.campaignUrl = "https://api.offerwall.example/ap/v1/sdk/media/checkcampaign";
			this.joinUrl = "https://api.offerwall.example/ap/v1/sdk/media/joincampaign";
			this.completeInstallUrl = "https://api.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
			this.rewardVideoUrl = "https://api.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
			this.joinCpmUrl = "https://api.offerwall.example/ap/v1/sdk/media/joincpmcampaign";
			this.joinNewsUrl = "https://api.offerwall.example/ap/v1/sdk/media/joinnewscampaign";
			this.joinWebtoonUrl = "https://api.offerwall.example/ap/v1/sdk/media/JoinWebtoonCampaign";
		}
	}

	/**
	 * Resets paging to page 1, decides whether the once-a-day splash applies, requests page 1 when
	 * online, and may show the splash with the reward total stored by the last visit.
	 */
	private void initCampaignLoading() {
		loadFinished = false;
		lastPage = false;
		pageNumber = 1;

		long sp = PreferenceStore.getInstance().getLong2(hostContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", 0L);

		boolean showAlways = StyleManager.getInstance().getBoolean("ALWAYS_SHOW_SPLASH_DIALOG");

		// Uses day of year: if the splash was recorded on day 45 and the offerwall reopens on day
		// 45, splashFlag becomes true and the splash is skipped.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

		if (!showAlways) {
			if (day == PreferenceStore.getInstance().getInt2(hostContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", 0)) {
				splashFlag = true;
			}
		} else {
			splashFlag = false;
		}

		if (!lastPage && pageNumber <= maxPage) {
			AdLogger.log(hostContext, "ApTPMNOfferWallLayout", "initCampaignLoading", 3);

			if (NetworkUtil.isNetworkConnected(hostContext)) {
				// The loading dialog is shown immediately only when no splash will cover the load:
				// type 3, no stored reward total, or a splash already shown today.
				if (offerwallType == 3 || sp == 0L || splashFlag) {
					showLoadingDialog(textResources.loadingMessage, false);
				}

				// Page 1 is requested here only when isParamsReady is false.
				if (!sessionManager.isParamsReady()) {
					networkClient.requestOfferwall(pageNumber, this);
				}
			} else {
				showCloseDialog(textResources.networkErrorMessage, textResources.confirmLabel, true);
			}
		} else {
			setLoadingFooterHidden(true);
		}

		try {
			if (offerwallType != 3 && !splashFlag) {
				if (offerDialog == null || !offerDialog.isShowing()) {
					if (inquiryDialog == null || !inquiryDialog.isShowing()) {
						// The splash appears only when no detail, inquiry or message dialog is
						// open and a positive reward total is stored; today's day is then recorded
						// so it shows once per day.
						if ((currentDialog == null || !currentDialog.isShowing()) && sp > 0L) {
							String currencyText = PreferenceStore.getInstance().getString2(hostContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", "");

							Dialog splashDialog = new SplashDialog(hostContext, sp, currencyText, themeStyle);
							splashDialog.show();
							splashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									if (sessionManager.isParamsReady()) {
										showLoadingDialog(textResources.loadingMessage, true);
									}
								}
							});

							PreferenceStore.getInstance().putInt(hostContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", day);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the view tree: rootLayout holds contentLayout (padded by the bottom-bar height) and
	 * the loading footer, and contentLayout holds a two-column grid with a banner header in
	 * landscape or a one-column list with the full header in portrait. initFields must have run
	 * first, because offerList and textResources are used here.
	 */
	private void buildLayout()
	{
		int bottomBarHeight = StyleManager.getInstance().getInt("BOTTOM_BAR_HEIGHT");

		if (offerwallType == 1) {
			// Type 1 gets a translucent dark backdrop behind its padded content.
			setBackgroundColor(Color.parseColor("#a6000000"));
		}

		this.rootLayout = new FrameLayout(appContext);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
		this.rootLayout.setLayoutParams(lp);
		this.rootLayout.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getString("OFFERWALL_BG_COLOR")));

		this.contentLayout = new LinearLayout(this.appContext);
		FrameLayout.LayoutParams descLayout = new FrameLayout.LayoutParams(-1, -1);
		this.contentLayout.setOrientation(LinearLayout.VERTICAL);
		this.contentLayout.setBackgroundColor(StyleManager.getInstance().getInt("OFFERWALL_BG_COLOR"));
		this.contentLayout.setLayoutParams(descLayout);
		this.contentLayout.setPadding(0, 0, 0, DisplayUtils.dpToPx(this.hostContext, bottomBarHeight));

		this.rootLayout.addView(this.contentLayout);

		this.rootLayout.addView(buildLoadingFooter(bottomBarHeight));

		int sidePadding = StyleManager.getInstance().getInt("OFFERWALL_LR_PADDING");

		if (offerwallType == 2) {
			sidePadding = 0;
		}

		int footerMargin = StyleManager.getInstance().getInt("CAMPAIGN_LIST_FOOTER_MARGIN_DP");

		LinearLayout listFooter = new LinearLayout(this.appContext);
		listFooter.setLayoutParams(new FrameLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.hostContext, footerMargin)));

		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(-1, -1);

		if (isLandscapeMode(hostContext, false)) {
			gridView = new CampaignGridView(this.appContext);
			gridView.setLayoutParams(listParams);
			gridView.setSelector(new StateListDrawable());
			gridView.setPadding(DisplayUtils.dpToPx(this.hostContext, 8), DisplayUtils.dpToPx(this.hostContext, 8), DisplayUtils.dpToPx(this.hostContext, 8), 0);
			gridView.setNumColumns(2);
			gridView.setHorizontalSpacing(DisplayUtils.dpToPx(this.hostContext, 8));
			gridView.setVerticalSpacing(0);
			gridView.addHeaderView(createCampaignFlipper());
			gridView.addFooterView(listFooter);

			this.contentLayout.addView(gridView);

			// The grid adapter is created with true for landscape; in portrait the list adapter
			// below gets false.
			this.listAdapter = new CampaignListAdapter(this.appContext, this.offerList, this.textResources, true, offerwallType, offerwallSubtype, false);

			gridView.setOnItemClickListener(itemClickListener);

			gridView.setOnScrollListener(scrollListener);

		} else {
			listView = new CampaignGridView(this.appContext);
			listView.setVerticalScrollBarEnabled(false);
			listView.setLayoutParams(listParams);
			listView.setSelector(new StateListDrawable());
			listView.setNumColumns(1);
			listView.setHorizontalSpacing(0);
			listView.setVerticalSpacing(0);
			listView.addHeaderView(buildHeaderView());

			this.contentLayout.addView(listView);

			this.listAdapter = new CampaignListAdapter(this.appContext, this.offerList, this.textResources, false, offerwallType, offerwallSubtype, false);

			listView.setSelector(new StateListDrawable());
			listView.setOnItemClickListener(itemClickListener);
			listView.setOnScrollListener(scrollListener);
			listView.setPadding(DisplayUtils.dpToPx(this.hostContext, sidePadding), 0, DisplayUtils.dpToPx(this.hostContext, sidePadding), 0);
		}

		addView(this.rootLayout);
	}

	/**
	 * Resets per-session state and creates the lists, network client, handlers and theme; it must
	 * run before buildLayout.
	 */
	private void initFields()
	{
		this.sdk = AdPopcornSdk.getInstance(hostContext);
		sessionManager = sdk.getSettings();
		DisplayUtils.reset();
		DisplayUtils.setActivity((Activity) hostContext);
		textResources = DialogStrings.getInstance();
		textResources.load();

		this.pageNumber = 1;
		this.lastPage = false;
		this.campaignCompleted = false;
		this.loadError = false;
		this.channelCode = 1;

		this.offerList = new ArrayList<>();
		this.specialOffers = new ArrayList<>();
		this.specialOffer = new Campaign();
		this.pinnedList = new ArrayList<>();
		this.shownCampaignKeys = new ArrayList<>();
		this.recordedCampaigns = new ArrayList<>();

		this.screenWidth = ((WindowManager) this.hostContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

		if (this.offerwallType == 1) {
			setPadding(DisplayUtils.dpToPx(this.hostContext, 9),
				DisplayUtils.dpToPx(this.hostContext, 15),
				DisplayUtils.dpToPx(this.hostContext, 9),
				DisplayUtils.dpToPx(this.hostContext, 15));

			// Subtracts the 9dp left and 9dp right padding so screenWidth matches the padded
			// content.
			this.screenWidth -= DisplayUtils.dpToPx(this.hostContext, 18);
		}

		if (this.networkClient == null) {
			this.networkClient = new ApNetworkController(this.hostContext);
		}

		this.themeStyle = DialogThemes.getDialogTheme(this.hostContext);

		PreferenceStore.getInstance().putBoolean(this.hostContext, "adpopcorn_sdk_flag", "isAdPopcornUser", true);

		initHandlers();

		try {
			int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

			// On the first visit of a new day of the year, the choice-impression preferences are
			// cleared and the day is stored.
			if (currentDay != PreferenceStore.getInstance().getInt2(this.hostContext, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", -1)) {
				PreferenceStore.getInstance().clearPreferences(this.hostContext, "adpopcorn_choice_impression_sp");

				PreferenceStore.getInstance().putInt(this.hostContext, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", currentDay);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * Wires the top bar's buttons, found by child id: back closes, help opens the FAQ landing URL,
	 * inquiry opens the customer-service dialog, and privacy opens the policy page. The two title
	 * labels are kept for updateRewardPoints.
	 */
	private RelativeLayout buildTopBar()
	{
		PopcornTopBar topBarView = new PopcornTopBar(appContext);
		LinearLayout btnBack = (LinearLayout) topBarView.findViewById(0);
		TextView btnHelp = (TextView) topBarView.findViewById(2);
		TextView btnInquiry = (TextView) topBarView.findViewById(3);
		TextView btnPrivacy = (TextView) topBarView.findViewById(5);
		titleLabelB = (TextView) topBarView.findViewById(7);
		titleLabelA = (TextView) topBarView.findViewById(8);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String landingUrl = PreferenceStore.getInstance().getString2(hostContext, "adpopcorn_sdk_flag", "no_ad_landingurl",
						"https://help.offerwall.example/faq");
				String faqUrl = landingUrl != null && landingUrl.length() > 0 ? landingUrl
						: "https://help.offerwall.example/faq";
				openUrlInBrowser(faqUrl);
			}
		});

		btnInquiry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCustomerServiceDialog();
			}
		});

		btnPrivacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openUrlInBrowser("https://www.offerwall.example/policy/privacy");
			}
		});

		return topBarView;
	}

	/**
	 * Builds the banner header and its flipper with a one-second slide-in from the right and
	 * slide-out to the left; if building fails it returns a zero-height view, so the list still
	 * gets a header.
	 */
	private View createCampaignFlipper()
	{
		try
		{
			if (specialOfferView != null)
			{
				specialOfferView.removeAllViews();
				specialOfferView = null;
			}

			campaignListLayout = new CampaignListLayout(appContext, screenWidth, isLandscapeMode(hostContext, false), offerwallType, textResources, new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					try
					{
						if (offerDialog != null && offerDialog.isShowing())
						{
							return;
						}

						int index = (Integer) view.getTag();
						if (NetworkUtil.isNetworkConnected(hostContext))
						{
							// Tag 0 is the banner itself; tag n is pinnedList[n-1], so tag 2
							// selects the second pinned campaign.
							if (index == 0)
							{
								currentCampaign = specialOffer;
							}
							else
							{
								index--;
								currentCampaign = pinnedList.get(index);
							}

							campaignType = currentCampaign.getPartiType();
							joinAuth = currentCampaign.getAuth();
							campaignKey = currentCampaign.getCampaignKey();
							showLoadingDialog(textResources.loadingMessage, false);
							// Channel 3 marks the join as coming from the banner.
							channelCode = 3;

							JSONObject jsonParams = new JSONObject();
							jsonParams.put("auth", joinAuth);
							jsonParams.put("network", NetworkUtil.getNetworkType(hostContext));

							networkClient.requestWithJson(0, campaignUrl, jsonParams, TpmnOfferWallLayout.this);

							if (recordedCampaigns != null && !recordedCampaigns.contains(specialOffer.getCampaignKey())) {
								sdk.collectAdPopcornAction("media_offerwall_tab_content_click", campaignKey);

								recordedCampaigns.add(campaignKey);
							}
						}
						else
						{
							showCloseDialog(textResources.networkErrorMessage, textResources.confirmLabel, false);
						}
					}
					catch (Exception ex)
					{
					}
				}
			});

			specialOfferView = (LinearLayout) campaignListLayout.findViewById(0);
			campaignFlipper = (ViewFlipper) campaignListLayout.findViewById(1);
			Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			slideIn.setFillAfter(true);
			slideIn.setDuration(1000L);
			Animation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			slideOut.setFillAfter(false);
			slideOut.setDuration(1000L);
			campaignFlipper.setInAnimation(slideIn);
			campaignFlipper.setOutAnimation(slideOut);

			return campaignListLayout;

		} catch (Exception e) {
			e.printStackTrace();
			View emptyView = new View(appContext);
			emptyView.setLayoutParams(new FrameLayout.LayoutParams(-1, 0));
			return emptyView;
		}
	}

	/**
	 * Builds the portrait list header: the top bar, the header copy of the tab bar and, except for
	 * type 2, the banner.
	 */
	private LinearLayout buildHeaderView()
	{
		headerLayout = new LinearLayout(appContext);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
		lp.gravity = Gravity.CENTER;

		headerLayout.setOrientation(LinearLayout.VERTICAL);
		headerLayout.setGravity(Gravity.CENTER);
		headerLayout.setLayoutParams(lp);
		headerLayout.setBackgroundColor(Color.parseColor("#e6fcfcfc"));

		headerLayout.addView(buildTopBar()); // 상단바.

		if (offerwallType == 2) {
			headerLayout.addView(buildTabBar(0));
		} else {
			headerLayout.addView(buildTabBar(0));
			headerLayout.addView(createCampaignFlipper());
		}

		return headerLayout;
	}

	/**
	 * Asks for confirmation before joining a campaign marked completed; Join sends the same join
	 * request as the participate button and closes the detail dialog.
	 */
	private void showJoinConfirmDialog() {
		try {
			dismissCurrentDialog();

			String title = textResources.dialogTitle;
			String message = textResources.confirmMessage;
			String cancelLabel = textResources.cancelLabel;
			String joinLabel = textResources.participateText;

			currentDialog = new DialogThemes.CommonMessageDialog(hostContext, themeStyle, title, message, -1, cancelLabel,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dismissCurrentDialog();
						}
					}, joinLabel, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (campaignType == 7 || campaignType == 23) {
								PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, true);
								if (listAdapter != null) {
									listAdapter.notifyDataSetChanged();
								}
							}

							try {
								JSONObject jsonParams = new JSONObject();
								jsonParams.put("auth", authToken);
								jsonParams.put("network", NetworkUtil.getNetworkType(hostContext));
								jsonParams.put("channel_code", channelCode);
								networkClient.requestWithJson(1, joinUrl, jsonParams, TpmnOfferWallLayout.this);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							if (offerDialog != null) {
								offerDialog.dismiss();
								offerDialog = null;
							}

							dismissCurrentDialog();
						}
					}, isLandscapeMode(hostContext, false));
			currentDialog.setCancelable(false);
			currentDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Pauses the banner while the inquiry dialog is open and advances it when the dialog closes,
	 * which re-arms the timer.
	 */
	private void showCustomerServiceDialog() {
		try {
			boolean fullscreen = themeStyle == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;

			inquiryDialog = new CustomerServiceDialog(hostContext, themeStyle, isLandscapeMode(hostContext, false), textResources, fullscreen, this);
			inquiryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					showNextSpecialOffer();
				}
			});
			inquiryDialog.show();
			stopRefreshTimer();
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the campaign detail for currentCampaign, laid out by the real orientation; its dismiss
	 * listener clears offerDialog so list taps work again.
	 */
	private void showCampaignDetailDialog()
	{
		dismissLoadingDialog();

		try
		{
			Dialog dialog;
			if (isLandscapeMode(hostContext, true))
			{
				dialog = new CampaignDialog(hostContext, themeStyle, currentCampaign, textResources, engageClickListener, true, inMultiWindow);
			}
			else
			{
				dialog = new CampaignDialog(hostContext, themeStyle, currentCampaign, textResources, engageClickListener, false, inMultiWindow);
			}

			offerDialog = dialog;
			dialog.show();

			offerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (offerDialog != null) {
						offerDialog = null;
					}
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Creates the centred "Test Mode" label once and then only toggles its visibility with the
	 * test flag.
	 */
	private void updateTestModeLabel() {
		try {
			if (testModeLabel == null) {
				testModeLabel = new TextView(appContext);

				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
				lp.gravity = Gravity.CENTER;
				testModeLabel.setLayoutParams(lp);
				testModeLabel.setGravity(Gravity.CENTER);
				TextStyler.applyStyle(testModeLabel, "Test Mode", 20, StyleManager.getInstance().getInt("OFFERWALL_THEME_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, false);

				rootLayout.addView(testModeLabel);
			}

			if (AdPopcornSdk.isTestMode) {
				testModeLabel.setVisibility(View.VISIBLE);
			} else {
				testModeLabel.setVisibility(View.INVISIBLE);
			}

		} catch (Exception e) {}
	}

	/**
	 * Writes the reward total and currency into the top bar on the first page only and stores both
	 * for the next splash; for example 1234567 is shown as "1,234,567 ". A total of 0 leaves the
	 * labels and the stored values unchanged.
	 */
	private void updateRewardPoints() {
		try {
			if (pageNumber == 1 && rewardTotal > 0L) {
				try {
					String rewardText = new DecimalFormat("###,###").format(rewardTotal);

					TextStyler.applyStyle(titleLabelA, rewardText + " ", 15, Color.parseColor("#5e5e5e"), null, 0, 0, TextUtils.TruncateAt.END, true);
				} catch (Exception e) {
					TextStyler.applyStyle(titleLabelA, " ", 15, Color.parseColor("#5e5e5e"), null, 0, 0, TextUtils.TruncateAt.END, true);
				}

				TextStyler.applyStyle(titleLabelB, rewardCurrencyText, 15, Color.parseColor("#5e5e5e"), null, 0, 0, TextUtils.TruncateAt.END, true);

				PreferenceStore.getInstance().putLong(hostContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", rewardTotal);

				PreferenceStore.getInstance().putString(hostContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", rewardCurrencyText);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Rebuilds everything after a configuration change: it recomputes the width, resets paging to
	 * page 1, closes the open dialogs, stops the banner, removes all views and runs buildLayout
	 * and startOfferwall again. initFields is not rerun, so the lists and network client are kept.
	 */
	public void handleConfigurationChange(Configuration configuration) {
		try {
			DisplayUtils.reset();
			DisplayUtils.setActivity((Activity) hostContext);
			screenWidth = ((WindowManager) hostContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

			if (offerwallType == 1) {
				setPadding(
						DisplayUtils.dpToPx(hostContext, 9),
						DisplayUtils.dpToPx(hostContext, 15),
						DisplayUtils.dpToPx(hostContext, 9),
						DisplayUtils.dpToPx(hostContext, 15));

				screenWidth -= DisplayUtils.dpToPx(hostContext, 18);
			}

			pageNumber = 1;
			lastPage = false;
			channelCode = 1;

			loadServerUrls();

			if (offerDialog != null && offerDialog.isShowing()) {
				offerDialog.dismiss();
				offerDialog = null;
			}

			if (inquiryDialog != null && inquiryDialog.isShowing()) {
				inquiryDialog.dismiss();
				inquiryDialog = null;
			}

			if (detailDialog != null && detailDialog.isShowing()) {
				detailDialog.dismiss();
				detailDialog = null;
			}

			stopRefreshTimer();

			removeAllViewsInLayout();
			removeAllViews();
			invalidate();

			buildLayout();
			startOfferwall();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces any loading dialog with a new one unless the activity is finishing; hostContext
	 * must be an Activity for the cast.
	 */
	public void showLoadingDialog(String message, boolean cancelable) {
		try {
			dismissLoadingDialog();

			if (!((Activity) hostContext).isFinishing()) {
				loadingDialog = new DialogThemes.LoadingDialog(hostContext, themeStyle);
				loadingDialog.setCancelable(cancelable);
				loadingDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Multi-window mode always counts as portrait; otherwise checkOrientation reads the real
	 * configuration, and false returns the orientation set by the caller.
	 */
	public boolean isLandscapeMode(Context context, boolean checkOrientation) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if (activity != null && activity.isInMultiWindowMode()) {
				return false;
			}
		}

		if (checkOrientation) {
			Configuration configuration = ((Activity) context).getResources().getConfiguration();

			return configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
		}

		return apOrientation;
	}

	public int getOfferwallType() {
		return offerwallType;
	}

	/**
	 * Releases resources when the offerwall goes away: it dismisses the dialogs, stops the banner,
	 * clears the key map, releases the adapter's views, destroys the WebView and clears the image
	 * caches.
	 */
	public void release()
	{
		try
		{
			dismissLoadingDialog();

			stopRefreshTimer();

			if (refreshRunnable != null) {
				refreshRunnable = null;
			}

			if (offerDialog != null && offerDialog.isShowing()) {
				offerDialog.dismiss();
				offerDialog = null;
			}

			if (inquiryDialog != null && inquiryDialog.isShowing()) {
				inquiryDialog.dismiss();
				inquiryDialog = null;
			}

			if (seenKeys != null && seenKeys.size() > 0) {
				seenKeys.clear();
				seenKeys = null;
			}

			if (listAdapter != null) {
				listAdapter.releaseViews();
			}

			if (webView != null)
			{
				webView.destroy();
				webView = null;
			}

			BitmapLoader.clearCache();
			ImageLoader.clear(hostContext);
			ViewHelper.releaseViews(this);
		} catch (Exception ex) { }
	}

	/**
	 * Notifies the SDK, then finishes the activity; without an activity it rebuilds the view in
	 * place through handleConfigurationChange.
	 */
	public void closeOfferwall() {
		try {
			if (sdk != null) {
				sdk.notifyOfferWallClosed(null);
			}

			if (activity != null) {
				activity.finish();
				activity.overridePendingTransition(0, 0);
			} else {
				handleConfigurationChange(new Configuration());
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Routes each reply by the request type its sender passed: 0 and 2 to the check, 1 to the
	 * join, 3 and 4 to the install check, 5 to the install completion, 6 to the list, 11 to the
	 * video detail, 19 to the app execute, 27, 29 and 32 to the CPM, news and webtoon joins. Every
	 * other type is ignored.
	 */
	@Override
	public void onNetResponseListener(int requestType, NetResponse response) {
		switch (requestType) {
			case 0:
			case 2:
				handleCheckCampaignResult(requestType, response);
				break;
			case 1:
				handleJoinCampaignResult(response);
				break;
			case 3:
			case 4:
				handleInstallCheckResult(requestType, response);
				break;
			case 5:
				handleCompleteInstallResult(response);
				break;
			case 6:
				handleCampaignListResult(response);
				break;
			case 11:
				handleVideoDetailResult(response);
				break;
			case 19:
				handleRewardAppExecuteResult(response);
				break;
			case 27:
				handleJoinCpmResult(response);
				break;
			case 29:
				handleJoinNewsResult(response);
				break;
			case 32:
				handleJoinWebtoonResult(response);
				break;
			default:
				break;
		}
	}

	/**
	 * Must run once before startOfferwall, after the setters, in this order: state, URLs, then
	 * views.
	 */
	public void initialize() {
		try {
			initFields();
			loadServerUrls();
			buildLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setApOfferWallOrientation(boolean apOrientation) {
		this.apOrientation = apOrientation;
	}

	public void setOfferwallActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Sets the layout mode and its default subtype (0, 1, 2 or 4 for types 0 to 3); tabType comes
	 * from the first tab only if setTabOfferwallInfo was called earlier.
	 */
	public void setOfferwallType(int offerwallType)
	{
		this.offerwallType = offerwallType;
		if (offerwallType == 0)
		{
			offerwallSubtype = 0;
		}
		else if (offerwallType == 1)
		{
			offerwallSubtype = 1;
		}
		else if (offerwallType == 2)
		{
			offerwallSubtype = 2;
		}
		else if (offerwallType == 3)
		{
			offerwallSubtype = 4;
		}

		if (tabInfo != null)
		{
			tabType = tabInfo.getTabType(0);
		}
	}

	public void setTabOfferwallInfo(APOfferwallTabInfo info) {
		APOfferwallTabInfo localAlt = info;
		tabInfo = localAlt;
	}

	/**
	 * Resumes the web-view dialog's timer if that dialog is still on screen.
	 */
	public void resumeDetailDialog() {
		try {
			if (detailDialog != null && detailDialog.isShowing()) {
				detailDialog.resumeTimer();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Entry point after initialize and after each rebuild. It closes the offerwall in real
	 * landscape, only resumes an open web-view dialog, and otherwise shows the privacy-agreement
	 * dialog until accepted, or starts loading campaigns.
	 */
	public void startOfferwall() {
		try {
			inMultiWindow = false;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				if (activity != null && this.activity.isInMultiWindowMode()) {
					inMultiWindow = true;
				}
			}

			if (isLandscapeMode(hostContext, true)) {
				Toast.makeText(hostContext, textResources.landscapeNotSupportedMessage, Toast.LENGTH_LONG).show();
				finishActivity();
				return;
			}

			if (detailDialog != null && detailDialog.isShowing()) {
				detailDialog.resumeTimer();
				return;
			}

			if (sdk != null) {
				sdk.checkPendingRewards(false);
			}

			// On first use the agreement is required; declining notifies the SDK and closes the
			// offerwall.
			if (!PreferenceStore.getInstance().getBoolean2(hostContext, "adpopcorn_parameter", "check_user_agreement", false)) {
				dismissCurrentDialog();

				String title = textResources.privacyTitle;
				String disagreeLabel = textResources.agreementDeclineLabel;
				String agreeLabel = textResources.agreementAcceptLabel;

				currentDialog = new DialogThemes.PrivacyPolicyDialog(hostContext,
						themeStyle, title, "", -1,
						disagreeLabel,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (AdPopcornSdk.getInstance(hostContext) != null) {
									AdPopcornSdk.getInstance(hostContext).showDisagreePrivacy();
								}

								dismissCurrentDialog();
								finishActivity();
							}
						},
						agreeLabel,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// Agree counts only when the button is selected; the flag is
									// stored before the recursive call, so that call goes straight
									// to initCampaignLoading.
									if (v != null && v.isSelected()) {
										dismissCurrentDialog();

										PreferenceStore.getInstance().putBoolean(hostContext,
												"adpopcorn_parameter", "check_user_agreement", true);

										startOfferwall();

										if (AdPopcornSdk.getInstance(hostContext) != null) {
											AdPopcornSdk.getInstance(hostContext).showAgreePrivacy();
										}
									} else {
										// Agree without the selection shows a notice whose button
										// reopens the agreement through startOfferwall.
										dismissCurrentDialog();

										String noticeTitle = textResources.noticeTitle;
										String requiredMessage = textResources.agreementMessage;
										String confirmLabel = textResources.dialogTitle;

										currentDialog = new DialogThemes.CommonMessageDialog(
												hostContext, themeStyle, noticeTitle, requiredMessage, -1, confirmLabel,
												new View.OnClickListener() {
													@Override
													public void onClick(View view) {
														dismissCurrentDialog();
														startOfferwall();
													}
												}, isLandscapeMode(hostContext, false), false);

										currentDialog.setCancelable(true);
										currentDialog.show();
									}
								} catch (Exception ex) {
								}
							}
						}, isLandscapeMode(hostContext, false));

				currentDialog.setCancelable(false);
				currentDialog.show();
			} else {
				initCampaignLoading();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callback for the host, called after every campaign-list reply has been processed, whether it
	 * succeeded or failed.
	 */
	public interface OfferWallLoadedListener
	{
		void OnLoadedOfferWallPage();
	}
}
