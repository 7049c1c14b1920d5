/*
 * Shows a scrollable offerwall of server-supplied campaigns inside a FrameLayout. It builds a
 * one-column list (portrait) or a two-column grid (landscape) with a header that holds an optional
 * tab bar and a rotating banner of featured offers, then loads campaign pages as the user scrolls.
 * Every request whose listener is this object returns through onNetResponseListener, which routes
 * the reply by request type to a handler. The handlers chain further requests (check, then join,
 * then complete) through shared fields such as currentCampaign, auth, campaignKey, participateType
 * and campaignStatus, so each tap must set them before its first request. Callers run the setters,
 * then setupOfferwall, then showOfferwall, because setup creates the strings, network controller
 * and lists that the later steps read.
 */
package com.igaworks.adpopcorn.activity.layout.offerwall2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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

import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.activity.campaigndialog.CustomerServiceDialog;
import com.igaworks.adpopcorn.activity.dialog.DialogThemes;
import com.igaworks.adpopcorn.activity.dialog.DialogThemes.CommonMessageDialog;
import com.igaworks.adpopcorn.activity.dialog.DialogThemes.LoadingDialog;
import com.igaworks.adpopcorn.activity.dialog.DialogThemes.PrivacyPolicyCheckDialog;
import com.igaworks.adpopcorn.activity.dialog.WebViewDialog;
import com.igaworks.adpopcorn.activity.feeddetail.FeedDetailDialog;
import com.igaworks.adpopcorn.activity.layout.topbar.CampaignListLayout;
import com.igaworks.adpopcorn.activity.layout.LoadingView;
import com.igaworks.adpopcorn.activity.list.CampaignListAdapter;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener for the check, join, install, page and video-detail requests;
 * replies to completion requests also come here but fall through the switch in
 * onNetResponseListener.
 */
public class OtherOfferWallLayout extends FrameLayout implements ApNetworkController.NetResponseListener {
	private AdPopcornSdk adPopcorn;
	private AdRequestParams userSession;

	private Activity hostActivity;
	private Context context;
	private Context appContext;

	/**
	 * Returned by isLandscapeMode whenever the real orientation is not asked for, so it chooses
	 * between the grid and the single-column layout in buildLayout and the landscape header
	 * handling in resetCampaignLists.
	 */
	private boolean apOrientation;
	private boolean customViewMode = false;
	/**
	 * Cleared when a page request is sent from the scroll listener and set again whenever
	 * onLoadCampaignList finishes a non-blocked reply, so repeated onScroll calls cannot send a
	 * second page request while one is in flight.
	 */
	private boolean canLoadMore;
	/**
	 * Set true in onLoadCampaignList once pageIndex has reached pageLimit, which stops the scroll
	 * listener from asking for more pages; initState, initCampaignLoading and reloadLayout reset
	 * it to false.
	 */
	private boolean requestPending;
	/**
	 * Set true when a page reply fails or the network is gone during paging, and from then on the
	 * scroll listener no longer tries to load more.
	 */
	private boolean listEndFlag;
	/**
	 * Set from the first argument of setupOfferwall. When true, buildLayout omits the navigation
	 * bar, createTabLayout drops the top-bar heights from its margin, and finishOfferwall does
	 * nothing.
	 */
	private boolean hideTopBar = false;
	private boolean hideBackButton = false;
	private boolean inMultiWindow = false;

	private int screenWidth;
	private int tabSubType = 0;
	private Handler handler;
	/**
	 * Number of the next page to request, starting at 1; onLoadCampaignList increments it after
	 * each parsed reply and page 1 triggers the full-list replacement paths.
	 */
	private int pageIndex = 0;
	/**
	 * Total page count taken from the last successful reply; it starts at 1 so that the first page
	 * passes the pageIndex <= pageLimit checks.
	 */
	private int pageLimit = 1;
	private int themeId = 0;

	/**
	 * Sent as channel_code with every join request; item taps in the list set 1 and taps in the
	 * header campaign layout set 3.
	 */
	private int channelCode = 1;
	private int offerwallType = 0;
	/**
	 * Copied from currentCampaign.isUseRedirectUrl() on each check reply; when true, the
	 * participate button opens a confirmation dialog instead of joining at once.
	 */
	private boolean rewardPending;
	/**
	 * Status value from the last check reply; handleCheckCampaignResult and handleRewardCheck
	 * branch on the values 0, 50 and 125.
	 */
	private int campaignStatus;
	/**
	 * Set on the status-125 path of handleRewardCheck before a join is sent, so that
	 * onJoinCampaignResponse goes straight to install completion and then clears it.
	 */
	private boolean rewardCheckPending = false;
	/**
	 * Taken from the join reply; when true the redirect URL is loaded in the hidden WebView
	 * instead of an external viewer.
	 */
	private boolean hideBrowser = false;

	/**
	 * Posted by scheduleAutoFlip to advance the banner; release sets it to null, after which the
	 * handler calls in cancelAutoFlip and scheduleAutoFlip receive a null runnable.
	 */
	private Runnable refreshRunnable;
	/**
	 * Sum of getReward over the campaigns that reach the end of the loop in resetCampaignLists,
	 * including ones not shown on the current tab; loadCampaigns zeroes it before each rebuild.
	 */
	private long totalReward = 0L;
	/**
	 * Keys of featured campaigns that were visible at the top of the list, each stored once by
	 * recordRecentCampaign.
	 */
	private ArrayList<String> recentlyViewedKeys;
	private ArrayList<String> joinedKeys;
	/**
	 * Campaign the banner currently shows; resetCampaignLists picks it, flipToNextCampaign
	 * advances it, and tag 0 in the header click handler resolves to it.
	 */
	private Campaign featuredCampaign;
	/**
	 * Most recent special offer found in the current rebuild; while set, later choice offers no
	 * longer take the front slot or become featured.
	 */
	private Campaign pinnedCampaign;
	/**
	 * Banner campaigns in the same order as the flipper's children, so flipIndex selects both the
	 * campaign and the image shown.
	 */
	private ArrayList<Campaign> specialOffers;
	/**
	 * Backing list for the adapter and for item positions in itemClickListener; it is only
	 * assigned in initState and otherwise cleared and refilled by resetCampaignLists, after which
	 * loadCampaigns calls notifyDataSetChanged.
	 */
	private ArrayList<Campaign> displayedCampaigns;
	private ArrayList<Campaign> secondaryCampaigns;
	/**
	 * Collects campaigns of participation type 43 or 48 that pass the tab filter during a rebuild.
	 */
	private ArrayList<Campaign> featuredCampaignList;
	/**
	 * In landscape, holds up to two campaigns moved out of displayedCampaigns for the header
	 * layout; header tag n maps to index n - 1.
	 */
	private ArrayList<Campaign> tabCampaigns;
	/**
	 * Keys already accepted in the current rebuild, used by shouldShowCampaign to drop duplicates;
	 * release may set it to null.
	 */
	private HashMap<String, String> seenKeys = new HashMap<>();
	/**
	 * Every campaign loaded so far across pages; updateCampaigns replaces it on page 1 and appends
	 * on later pages.
	 */
	private List<Campaign> allCampaigns;
	private List<String> filterCampaignKeys;

	private FrameLayout contentLayout;
	private LinearLayout topBarLayout;
	private LinearLayout listContainer;
	private CampaignGridView gridList;
	private ViewFlipper flipper;
	private LinearLayout tabBarLayout;
	/**
	 * Starts at 0 to match createTabLayout, which styles tab 0 as selected when it builds the bar.
	 */
	private int selectedTabIndex = 0;

	private LinearLayout flipperContainer;
	private CampaignGridView singleColumnList;
	private LinearLayout singleColumnContainer;
	private CampaignListLayout listViewLayout;

	private CampaignListAdapter adapter;
	private WebView webView;
	/**
	 * The single message dialog on screen; each show method dismisses it before creating a new one
	 * so dialogs never stack.
	 */
	private Dialog currentDialog;
	/**
	 * Holds the campaign detail dialog; while it is showing, list and header taps are ignored, and
	 * its dismiss listener sets the field back to null.
	 */
	private Dialog progressDialog;
	private Dialog fullscreenDialog;
	private WebViewDialog webViewDialog;
	/**
	 * Loading spinner; showLoadingDialog replaces any earlier one and dismissWaitDialog closes and
	 * clears it.
	 */
	private LoadingDialog waitDialog;

	private DialogStrings strings;
	/**
	 * Campaign the current request chain acts on; taps assign it and every reply handler reads it,
	 * so a second tap before a reply arrives changes what that reply applies to.
	 */
	private Campaign currentCampaign = new Campaign();

	/**
	 * Participation type of the tapped campaign; handlers branch on it (for example 6, 7, 23, 10,
	 * 16, 26, 27, 51) and it is sent to the video activity as PartiTypeCode.
	 */
	private int participateType;
	/**
	 * Token from the latest check or join reply; the next join, complete or video-detail request
	 * sends it, and completion requests also sign it with the campaign key.
	 */
	private String auth;
	/**
	 * Endpoint fields stay null until initServerUrls picks staging or production hosts from the
	 * test-mode flag.
	 */
	private String checkCampaignUrl;
	private String joinCampaignUrl;
	private String completeInstallUrl;
	private String rewardVideoDetailUrl;
	private String joinCpmUrl;
	private String joinNewsUrl;
	private String redirectUrl;
	private String participatedTid;
	private String joinWebtoonUrl;
	/**
	 * Auth value taken from the tapped list item and sent with the check request; the check reply
	 * then supplies the auth used for joining.
	 */
	private String campaignAuth;
	private String campaignKey;

	private TextView messageView;
	private TextView testModeView;

	private List<TextView> tabTitles;
	private List<TextView> tabLabels;
	private List<ImageView> tabIcons;
	private List<ImageView> tabDividers;
	private APOfferwallTabInfo tabInfo;

	/**
	 * Tab type used as the filter in resetCampaignLists; setOfferwallType seeds it from tab 0 and
	 * setParticipateTypeTabs updates it.
	 */
	private int currentTabType = 0;
	/**
	 * Index into specialOffers and into the flipper's children; reset to 0 whenever the banner is
	 * rebuilt.
	 */
	private int flipIndex = 0;

	private ApNetworkController networkController;

	/**
	 * Notified after onLoadCampaignList handles each page reply, whether it succeeded or failed.
	 */
	private OfferwallPageListener viewTypeLoadListener;

	/**
	 * Participate button of the detail dialog: with rewardPending it asks for confirmation first,
	 * otherwise it sends the join request (type 1) using the auth from the check reply and closes
	 * the detail dialog.
	 */
	View.OnClickListener participateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				if (rewardPending) {
					showCampaignSettingsDialog();
				} else {
					// For types 7 and 23 the participateFlag preference is set before joining and
					// the adapter is refreshed so the row can reflect it; the install and execute
					// replies set it back to false on result code 2050.
					if (participateType == 7 || participateType == 23) {
						PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, true);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
					adPopcorn.collectAdPopcornAction("media_offerwall_tab_content_engagement", campaignKey);
					try {
						JSONObject param = new JSONObject();
						param.put("auth", auth);
						param.put("network", NetworkUtil.getNetworkType(context));
						param.put("channel_code", channelCode);
						networkController.requestWithJson(1, joinCampaignUrl, param, OtherOfferWallLayout.this);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The detail dialog is closed right after the join is queued; its dismiss
					// listener would also clear the field.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Routes a list tap by participation type: 43 joins a CPM campaign (type 27), 48 checks with
	 * request type 2, 46 joins news (type 29), 53 joins webtoon (type 32), and every other type
	 * checks with request type 0. Taps are ignored while the detail or WebView dialog is open or
	 * when the campaign is already completed.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					return;
				}
				if (webViewDialog != null && webViewDialog.isShowing()) {
					return;
				}
				currentCampaign = displayedCampaigns.get(position);
				if (currentCampaign.isCompleted()) {
					return;
				}
				// Type 43 skips the check step and joins directly with the app key, ad id, usn,
				// integration type and reward point.
				if (currentCampaign.getPartiType() == 43) {
					JSONObject param = new JSONObject();
					param.put("app_key", adPopcorn.getSettings().getAppKey());
					param.put("adid", adPopcorn.getSettings().getAdId());
					param.put("usn", adPopcorn.getSettings().getUsn());
					param.put("integration_type_no", currentCampaign.getIntegrationType());
					param.put("point", currentCampaign.getReward());
					networkController.requestWithJson(27, joinCpmUrl, param, OtherOfferWallLayout.this);
				} else if (currentCampaign.getPartiType() == 48) {
					showLoadingDialog(strings.loadingMessage, false);
					adPopcorn.collectAdPopcornAction("media_offerwall_tab_content_click", currentCampaign.getCampaignKey());
					channelCode = 1;
					JSONObject param = new JSONObject();
					param.put("auth", currentCampaign.getAuth());
					param.put("network", NetworkUtil.getNetworkType(context));
					networkController.requestWithJson(2, checkCampaignUrl, param, OtherOfferWallLayout.this);
					return;
				} else if (currentCampaign.getPartiType() == 46) {
					if (currentCampaign.isCompleted()) {
						if (currentCampaign.isLandingWebBrowser()) {
							PreferenceStore.getInstance().markNewsCompleted(context, currentCampaign.getId());
							String url = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
									currentCampaign.getLandingUrl(), "", currentCampaign.getRewardConditionSec(),
									currentCampaign.getWebViewScrollThreshold(), "", NetworkUtil.getNetworkType(context));
							openWebBrowser(url);
						} else {
							webViewDialog = new WebViewDialog(context, themeId, currentCampaign, strings, new CampaignEventListener() {
								@Override
								public void onCompleted() {
									super.onCompleted();
								}
							});
							webViewDialog.show();
						}
					} else {
						JSONObject param = new JSONObject();
						param.put("app_key", adPopcorn.getSettings().getAppKey());
						param.put("adid", adPopcorn.getSettings().getAdId());
						param.put("usn", adPopcorn.getSettings().getUsn());
						param.put("integration_type_no", currentCampaign.getIntegrationType());
						param.put("point", currentCampaign.getReward());
						param.put("newsId", currentCampaign.getId());
						networkController.requestWithJson(29, joinNewsUrl, param, OtherOfferWallLayout.this);
					}
				} else if (currentCampaign.getPartiType() != 53) {
					participateType = currentCampaign.getPartiType();
					campaignAuth = displayedCampaigns.get(position).getAuth();
					campaignKey = displayedCampaigns.get(position).getCampaignKey();
					showLoadingDialog(strings.loadingMessage, false);
					adPopcorn.collectAdPopcornAction("media_offerwall_tab_content_click", campaignKey);
					channelCode = 1;
					JSONObject param = new JSONObject();
					param.put("auth", campaignAuth);
					param.put("network", NetworkUtil.getNetworkType(context));
					networkController.requestWithJson(0, checkCampaignUrl, param, OtherOfferWallLayout.this);
					return;
				} else {
					// The webtoon branch mirrors the news branch above, with webtoon completion
					// marks and request type 32.
					if (currentCampaign.isCompleted()) {
						if (currentCampaign.isLandingWebBrowser()) {
							PreferenceStore.getInstance().markWebtoonCompleted(context, currentCampaign.getId());
							String url = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
									currentCampaign.getLandingUrl(), "", currentCampaign.getRewardConditionSec(),
									currentCampaign.getWebViewScrollThreshold(), "", NetworkUtil.getNetworkType(context));
							openWebBrowser(url);
						} else {
							webViewDialog = new WebViewDialog(context, themeId, currentCampaign, strings, new CampaignEventListener() {
								@Override
								public void onCompleted() {
									super.onCompleted();
								}
							});
							webViewDialog.show();
						}
					} else {
						JSONObject param = new JSONObject();
						param.put("app_key", adPopcorn.getSettings().getAppKey());
						param.put("adid", adPopcorn.getSettings().getAdId());
						param.put("usn", adPopcorn.getSettings().getUsn());
						param.put("integration_type_no", currentCampaign.getIntegrationType());
						param.put("point", currentCampaign.getReward());
						param.put("webtoon_id", currentCampaign.getId());
						networkController.requestWithJson(32, joinWebtoonUrl, param, OtherOfferWallLayout.this);
					}
				}
				// Reached only by the CPM, news and webtoon paths; the type-48 and general paths
				// return after logging their own click.
				adPopcorn.collectAdPopcornAction("media_offerwall_tab_content_click", currentCampaign.getCampaignKey());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Drives lazy paging for both list styles, and for offerwall type 3 also shows the tab bar
	 * only after the list has scrolled past the summary bar.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (offerwallType == 3) {
				View firstChild = view.getChildAt(0);
				if (firstChild != null) {
					// How far the first row has moved above the top; for example a first child at
					// top -40 px with a 60 px threshold gives 40, which is less, so the tab bar
					// stays hidden.
					int scrollY = -firstChild.getTop();
					int summaryBarHeight = StyleManager.getInstance().getInt("OFFERWALL_REWARD_SUMMARY_BAR_HEIGHT");
					if (firstVisibleItem >= 1) {
						if (tabBarLayout != null) {
							tabBarLayout.setVisibility(View.VISIBLE);
						}
					} else if (scrollY < DisplayUtils.dpToPx(appContext, summaryBarHeight)) {
						if (tabBarLayout != null) {
							tabBarLayout.setVisibility(View.GONE);
						}
					} else if (tabBarLayout != null) {
						tabBarLayout.setVisibility(View.VISIBLE);
					}
				} else if (tabBarLayout != null) {
					tabBarLayout.setVisibility(View.GONE);
				}
			}
			try {
				// While the banner row is at the top and holds more than one offer, the featured
				// campaign is recorded as viewed.
				if (firstVisibleItem == 0 && specialOffers != null && specialOffers.size() > 1) {
					recordRecentCampaign();
				}
			} catch (Exception ignored) {
			}
			if (canLoadMore && !listEndFlag) {
				if (!requestPending && pageIndex <= pageLimit) {
					// True when the last row is visible; for example firstVisibleItem 10 plus 5
					// visible rows equals a total of 15.
					if (totalItemCount >= 1 && firstVisibleItem + visibleItemCount == totalItemCount) {
						// Posted instead of run inline, so the footer and request are handled
						// after the current scroll callback returns.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								setTopBarVisible(false);
								if (NetworkUtil.isNetworkConnected(context)) {
									// canLoadMore is cleared before sending so further scroll
									// events wait until onLoadCampaignList sets it again.
									canLoadMore = false;
									requestPending = false;
									networkController.requestOfferwall(pageIndex, OtherOfferWallLayout.this);
								} else {
									// Without a network paging stops for the rest of this load and
									// the loading footer is hidden.
									listEndFlag = true;
									setTopBarVisible(true);
								}
							}
						});
					}
				} else {
					// At the last page or with paging blocked, the loading footer is hidden.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							setTopBarVisible(true);
						}
					});
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};

	/**
	 * Only stores the contexts and fills the parent; nothing else works until setupOfferwall has
	 * run.
	 */
	public OtherOfferWallLayout(Context context) {
		super(context);
		this.context = context;
		this.appContext = context.getApplicationContext();
		this.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
	}

	/**
	 * Sends CPM completion (request type 28) with the given auth, the network type and a signature
	 * made from the campaign key and auth, choosing the staging or production host by the
	 * test-mode flag; the reply reaches the default branch of onNetResponseListener and is not
	 * acted on.
	 */
	private void completeCampaign(String auth) {
		try {
			String key = this.currentCampaign.getCampaignKey();
			if (this.currentCampaign == null) {
				AdLogger.log(context, "ApLottemMemOfferWallLayout", "completeCampaign failed", 3);
				return;
			}
			AdLogger.log(context, "ApLottemMemOfferWallLayout", "completeCampaign success", 3);

			if (networkController == null) {
				networkController = new ApNetworkController(context);
			}

			JSONObject completeParams = new JSONObject();
			completeParams.put("auth", auth);
			completeParams.put("network", NetworkUtil.getNetworkType(context));
			completeParams.put("sign", NetworkUtil.makeSignature(key, auth));

			if (AdPopcornSdk.isTestMode) {
				networkController.requestWithJson(28, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteCPMClick", completeParams, this);
			} else {
				networkController.requestWithJson(28, "https://api.offerwall.example/ap/v1/common/conversion/CompleteCPMClick", completeParams, this);
			}
		} catch (Exception e) {
			AdLogger.log(context, "ApLottemMemOfferWallLayout", "completeCampaign failed : " + e, 3);
			// Any failure building or sending the request shows the generic error dialog.
			this.showCampaignDialog(this.strings.errorTitle, this.strings.errorMessage, false);
		}
	}

	/**
	 * Sends WebView campaign completion (request type 31) with the auth passed in, signed with the
	 * current campaign key; used by the WebView dialog callback for participation type 51.
	 */
	private void completeWebViewCampaign(String params) {
		try {
			String auth = params;
			String key = this.currentCampaign.getCampaignKey();
			if (this.currentCampaign != null) {
				AdLogger.log(context, "ApLottemMemOfferWallLayout", "completeWebViewCampaign success", 3);

				if (networkController == null) {
					networkController = new ApNetworkController(context);
				}

				JSONObject completeParams = new JSONObject();
				completeParams.put("auth", auth);
				completeParams.put("network", NetworkUtil.getNetworkType(context));
				completeParams.put("sign", NetworkUtil.makeSignature(key, auth));

				if (AdPopcornSdk.isTestMode) {
					this.networkController.requestWithJson(31, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteCpc20Campaign", completeParams, this);
				} else {
					this.networkController.requestWithJson(31, "https://api.offerwall.example/ap/v1/common/conversion/CompleteCpc20Campaign", completeParams, this);
				}
			} else {
				AdLogger.log(context, "ApLottemMemOfferWallLayout", "completeWebViewCampaign failed", 3);
			}
		} catch (Exception e) {
			AdLogger.log(context, "ApLottemMemOfferWallLayout", "completeWebViewCampaign failed : " + e, 3);
			this.showCampaignDialog(this.strings.errorTitle, this.strings.errorMessage, false);
		}
	}

	/**
	 * Sends news completion (request type 30) using the auth stored by onJoinNewsResponse, signed
	 * with the current campaign's key; failures are only logged.
	 */
	private void completeNewsCampaign() {
		try {
			String auth = this.auth;
			Campaign campaign = this.currentCampaign;
			if (campaign != null) {
				String key = campaign.getCampaignKey();
				AdLogger.log(context, "ApLottemMemOfferWallLayout", "completeNewsCampaign : " + key, 3);

				if (networkController == null) {
					networkController = new ApNetworkController(context);
				}

				JSONObject completeParams = new JSONObject();
				completeParams.put("auth", this.auth);
				completeParams.put("network", NetworkUtil.getNetworkType(context));
				completeParams.put("sign", NetworkUtil.makeSignature(key, auth));

				if (AdPopcornSdk.isTestMode) {
					networkController.requestWithJson(30, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteNewsCampaign", completeParams, this);
				} else {
					networkController.requestWithJson(30, "https://api.offerwall.example/ap/v1/common/conversion/CompleteNewsCampaign", completeParams, this);
				}
			} else {
				AdLogger.log(context, "ApLottemMemOfferWallLayout", "completeNewsCampaign failed", 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AdLogger.log(context, "ApLottemMemOfferWallLayout", "completeNewsCampaign failed : " + e, 3);
		}
	}

	/**
	 * Same as completeNewsCampaign but for webtoons, sending request type 33.
	 */
	private void completeWebtoonCampaign() {
		try {
			String auth = this.auth;
			Campaign campaign = this.currentCampaign;
			if (campaign != null) {
				String key = campaign.getCampaignKey();
				AdLogger.log(context, "ApLottemMemOfferWallLayout", "completeWebtoonCampaign : " + key, 3);

				if (networkController == null) {
					networkController = new ApNetworkController(context);
				}

				JSONObject completeParams = new JSONObject();
				completeParams.put("auth", this.auth);
				completeParams.put("network", NetworkUtil.getNetworkType(context));
				completeParams.put("sign", NetworkUtil.makeSignature(key, auth));

				if (AdPopcornSdk.isTestMode) {
					networkController.requestWithJson(33, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteWebtoonCampaign", completeParams, this);
				} else {
					networkController.requestWithJson(33, "https://api.offerwall.example/ap/v1/common/conversion/CompleteWebtoonCampaign", completeParams, this);
				}
			} else {
				AdLogger.log(context, "ApLottemMemOfferWallLayout", "completeWebtoonCampaign failed", 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AdLogger.log(context, "ApLottemMemOfferWallLayout", "completeWebtoonCampaign failed : " + e, 3);
		}
	}

	/**
	 * Rebuilds displayedCampaigns, specialOffers, featuredCampaign and the banner views from
	 * allCampaigns for the current tab and offerwall type, without any network call; loadCampaigns
	 * calls it before refreshing the adapter.
	 */
	private void resetCampaignLists() {
		try {
			// 1. 기존 데이터 리스트 초기화
			if (this.featuredCampaign != null) {
				this.featuredCampaign = null;
			}

			if (this.pinnedCampaign != null) {
				this.pinnedCampaign = null;
			}

			if (this.specialOffers != null) {
				this.specialOffers.clear();
			}

			if (this.displayedCampaigns.size() != 0) {
				this.displayedCampaigns.clear();
			}

			if (this.secondaryCampaigns.size() != 0) {
				this.secondaryCampaigns.clear();
			}

			if (this.featuredCampaignList.size() != 0) {
				this.featuredCampaignList.clear();
			}

			if (this.seenKeys != null) {
				this.seenKeys.clear();
			}

			// The style value is inverted in meaning by the code below: when true, special and
			// choice offers are not collected into the banner; tab subtypes 2 and 3 force it true,
			// so those tabs never build a banner.
			boolean isEnableSpecialOffer = StyleManager.getInstance().getBoolean("DISABLE_SPECIAL_OFFER");
			if (this.tabSubType == 2 || this.tabSubType == 3) {
				isEnableSpecialOffer = true;
			}

			// Example with the flag false and an ordinary tab: A, then S (special offer), then B
			// (choice offer). The result is displayed [S, A, B], specialOffers [S, B] and
			// featuredCampaign S.
			for (int i = 0; i < this.allCampaigns.size(); ++i) {
				Campaign campaign = this.allCampaigns.get(i);

				// Also records the key, so a duplicate later in allCampaigns is skipped, as is any
				// key in filterCampaignKeys.
				if (!this.shouldShowCampaign(campaign.getCampaignKey())) {
					continue;
				}

				// Campaigns marked completed in preferences are never shown.
				if (PreferenceStore.getInstance().isCompleted(this.context, campaign.getCampaignKey())) {
					continue;
				}

				boolean show;

				// Tab type 8 is a catch-all: it shows a campaign only when no other tab (ignoring
				// types 8 and 0) matches it; with tabs [0, 9, 8], a campaign matched by type 9 is
				// hidden on the type-8 tab.
				if (this.currentTabType == 8) {
					show = true;

					for (int o = 0; o < this.tabInfo.getTabCount(); ++o) {
						if (this.tabInfo.getTabType(o) != 8 && this.tabInfo.getTabType(o) != 0
								&& TextStyler.isTypeMatched(this.tabInfo.getTabType(o), campaign.getPartiType())) {
							show = false;
						}
					}
				} else {
					show = TextStyler.isTypeMatched(this.currentTabType, campaign.getPartiType());
				}

				// Types 43 and 48 are also collected here but still go through the display rules
				// below.
				if (show && (campaign.getPartiType() == 43 || campaign.getPartiType() == 48)) {
					this.featuredCampaignList.add(campaign);
				} else if (show && campaign.getPartiType() == 46) {
					if (PreferenceStore.getInstance().isNewsCompleted(this.context, campaign.getId())) {
						show = false;
					}
				} else if (show && campaign.getPartiType() == 53) {
					if (PreferenceStore.getInstance().isWebtoonCompleted(this.context, campaign.getId())) {
						show = false;
					}
				}

				// Offerwall type 2 shows only unfinished campaigns with a landing URL and never
				// builds a banner or featured campaign.
				if (offerwallType == 2) {
					if (campaign.isCompleted() || campaign.getLandingUrl() == null || campaign.getLandingUrl().length() <= 0) {
						continue;
					}

					if (show) {
						displayedCampaigns.add(campaign);
					}
				} else if (offerwallType == 3) {
					if (show && !campaign.isCompleted()) {
						// A special offer goes to the front of the list and, unless the flag is
						// set, to the front of the banner; with several special offers the last
						// one found ends up first.
						if (campaign.isSpecialOffer()) {
							pinnedCampaign = campaign;
							displayedCampaigns.add(0, campaign);

							if (!isEnableSpecialOffer) {
								specialOffers.add(0, campaign);
								featuredCampaign = campaign;
							}
						} else if (!isEnableSpecialOffer && campaign.isChoiceOffer()) {
							specialOffers.add(campaign);
							// Only the first choice offer, and only when no special offer came
							// before it, becomes featured and takes the front slot; later ones
							// join the banner but are appended to the list.
							if (specialOffers != null && specialOffers.size() <= 1 && pinnedCampaign == null) {
								featuredCampaign = campaign;
								displayedCampaigns.add(0, campaign);
							} else {
								displayedCampaigns.add(campaign);
							}
						} else {
							displayedCampaigns.add(campaign);
						}
					}

					// Completed campaigns skip the reward sum below.
					if (campaign.isCompleted()) {
						continue;
					}
				} else {
					if (show) {
						// Subtypes 2 and 3 list only unfinished campaigns that have a landing URL,
						// with no banner handling.
						if (tabSubType != 2 && tabSubType != 3) {
							if (!campaign.isCompleted()) {
								if (campaign.isSpecialOffer()) {
									pinnedCampaign = campaign;
									displayedCampaigns.add(0, campaign);

									if (!isEnableSpecialOffer) {
										specialOffers.add(0, campaign);
										featuredCampaign = campaign;
									}
								} else if (!isEnableSpecialOffer && campaign.isChoiceOffer()) {
									specialOffers.add(campaign);
									if (specialOffers != null && specialOffers.size() <= 1 && pinnedCampaign == null) {
										featuredCampaign = campaign;
										displayedCampaigns.add(0, campaign);
									} else {
										displayedCampaigns.add(campaign);
									}
								} else {
									displayedCampaigns.add(campaign);
								}
							}
						} else if (!campaign.isCompleted() && campaign.getLandingUrl() != null && campaign.getLandingUrl().length() > 0) {
							displayedCampaigns.add(campaign);
						}
					}

					// With more than one tab, completed campaigns or ones without a landing URL
					// that match tab types 9, 10 or 11 are left out of the reward total; an error
					// in the check also skips the total.
					try {
						if (this.tabInfo != null && this.tabInfo.getTabCount() > 1) {
							if (TextStyler.isTypeMatched(9, campaign.getPartiType())
									|| TextStyler.isTypeMatched(10, campaign.getPartiType())
									|| TextStyler.isTypeMatched(11, campaign.getPartiType())) {
								if (campaign.isCompleted() || campaign.getLandingUrl() == null || campaign.getLandingUrl().length() <= 0) {
									continue;
								}
							}
						}
					} catch (Exception ignored) {
						continue;
					}
				}

				try {
					totalReward += campaign.getReward();
				} catch (Exception ignored) {
				}
			}

			// In landscape with a featured campaign, the first two displayed campaigns move to
			// tabCampaigns for the header; for example [S, A, B, C] becomes header [S, A] and list
			// [B, C].
			if (isLandscapeMode(context, false)) {
				if (this.tabCampaigns != null) {
					this.tabCampaigns.clear();
				}

				if (this.featuredCampaign != null) {
					if (this.displayedCampaigns != null && this.displayedCampaigns.size() > 0) {
						this.tabCampaigns.add(displayedCampaigns.get(0));
						this.displayedCampaigns.remove(0);
					}

					if (this.displayedCampaigns != null && this.displayedCampaigns.size() > 0) {
						this.tabCampaigns.add(displayedCampaigns.get(0));
						this.displayedCampaigns.remove(0);
					}

					listViewLayout.setCampaigns(tabCampaigns, customViewMode);
				}
			}

			// specialOffers is created in initState, so the banner is rebuilt each time: flipIndex
			// restarts at 0 and one image per offer is added in list order.
			if (this.specialOffers != null) {
				flipIndex = 0;

				if (this.flipper != null) {
					this.flipper.removeAllViews();
				}

				int topLeftRadiusDP = 0;

				// Only portrait images get the rounded top corner from the style value; landscape
				// uses radius 0.
				if (!isLandscapeMode(context, false)) {
					topLeftRadiusDP = StyleManager.getInstance().getInt("SPECIAL_OFFER_TOP_ROUND_DP");
				}

				for (int i = 0; i < specialOffers.size(); ++i) {
					RoundImageView campaignImageView = new RoundImageView(context, DisplayUtils.dpToPx(context, topLeftRadiusDP));
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);

					campaignImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					campaignImageView.setLayoutParams(layoutParams);

					flipper.addView(campaignImageView);

					ImageLoader.loadImage(context, specialOffers.get(i).getMainImgUrl(), campaignImageView, 0, 0, null);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Selects tab i: restyles every tab, sets currentTabType and the adapter layout subtype,
	 * rebuilds the list from loaded data and logs the visit; selecting the tab already shown does
	 * nothing.
	 */
	private void setParticipateTypeTabs(int i) {
		try {
			// 1. 인덱스 중복 방지
			if (this.selectedTabIndex == i) return;

			// 2. 레이아웃 파라미터 생성
			FrameLayout.LayoutParams selectedParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					DisplayUtils.dpToPx(this.appContext, 1)
			);
			// The selected tab's indicator is 1 dp tall and the others 0, so only the selected
			// line is visible.
			selectedParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

			FrameLayout.LayoutParams unselectedParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					DisplayUtils.dpToPx(this.appContext, 0.0F)
			);
			unselectedParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

			// 3. 탭 스타일 처리
			for (int k = 0; k < this.tabInfo.getTabCount(); ++k) {
				TextView tabLabel = this.tabLabels.get(k);
				ImageView tabIndicator = this.tabDividers.get(k);

				if (i == k) {
					// 선택된 탭
					tabLabel.setTextColor(StyleManager.getInstance().getInt("OFFERWALL_TAB_SELECT_TEXT_COLOR"));
					tabIndicator.setBackgroundColor(StyleManager.getInstance().getInt("OFFERWALL_TAB_SELECT_LINE_COLOR"));
					tabIndicator.setLayoutParams(selectedParams);
				} else {
					// 미선택 탭
					tabLabel.setTextColor(StyleManager.getInstance().getInt("OFFERWALL_TAB_UNSELECT_TEXT_COLOR"));
					tabIndicator.setBackgroundColor(StyleManager.getInstance().getInt("OFFERWALL_TAB_UNSELECT_LINE_COLOR"));
					tabIndicator.setLayoutParams(unselectedParams);
				}
			}

			// 4. 선택된 탭의 타입 및 서브타입 설정
			this.currentTabType = this.tabInfo.getTabType(i);
			this.tabSubType = 0;

			// Tab types 10 and 11 use layout subtype 2, the same mapping setOfferwallType applies
			// for the first tab.
			if (this.currentTabType == 11 || this.currentTabType == 10) {
				this.tabSubType = 2;
			}

			// 5. 레이아웃 타입 설정 (어댑터에 적용)
			if (this.adapter != null) {
				this.adapter.setLayoutType(this.tabSubType);
			}

			// 6. 캠페인 리스트 갱신
			this.loadCampaigns(false);

			// 7. 선택 인덱스 갱신
			this.selectedTabIndex = i;

			// 8. 탭 방문 로그 수집
			if (adPopcorn != null) {
				adPopcorn.collectAdPopcornAction("media_offerwall_tab_visit", "" + this.currentTabType);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Handles the check reply: i is 0 for the general tap or header tap and 2 for type 48. A
	 * timeout or empty body shows an error; a false Result with code 2000 shows the already-done
	 * message and rebuilds the list; success stores Auth and Status and moves on by participation
	 * type.
	 */
	private void handleCheckCampaignResult(int i, NetResponse response) {
		// 1. 응답 유효성 검사
		if (response != null && response.isTimeout()) {
			this.dismissWaitDialog();
			this.showCampaignDialog(strings.errorTitle, strings.errorMessage, true);
			return;
		}

		if (response == null || response.getBody().length() <= 0) {
			this.dismissWaitDialog();
			this.showCampaignDialog(strings.noticeTitle, strings.networkErrorMessage, true);
			return;
		}

		try {
			AdLogger.log(context, "ApLottemMemOfferWallLayout", "callbackCheckCampaign result = " + response.getBody(), 3);

			JSONObject json = new JSONObject(response.getBody());
			int resultCode = json.getInt("ResultCode");
			boolean isSuccess = json.getBoolean("Result");
			// rewardPending is taken from the campaign before the result is checked, so it follows
			// the campaign even when the check fails.
			this.rewardPending = this.currentCampaign.isUseRedirectUrl();

			if (!isSuccess) {
				this.dismissWaitDialog();
				if (resultCode == 2000) {
					this.showCampaignDialog(strings.errorTitle, strings.code1005Message, true);
					this.loadCampaigns(false);
				} else {
					this.showCampaignDialog(strings.errorTitle, strings.checkFailedMessage, true);
				}
				return;
			}

			// The new auth replaces the list item's auth for the join and completion steps that
			// follow.
			this.auth = json.getString("Auth");
			this.campaignStatus = json.getInt("Status");
			this.participateType = this.currentCampaign.getPartiType();

			// 2. 참여 후 처리
			if (i != 2) {
				if (this.participateType == 1 || this.participateType == 2) {
					this.dismissWaitDialog();
					if (this.campaignStatus != 0 && this.campaignStatus != 50 && this.campaignStatus != 125) {
						this.showResultDialog(1004);
					} else {
						this.showCampaignDetailDialog();
					}
				} else {
					if (this.participateType == 6 || this.participateType == 7 || this.participateType == 23) {
						this.networkController.requestCheck(3, this.currentCampaign.getPackageName(), "", this);
					} else {
						this.showCampaignDetailDialog();
					}
				}
				return;
			}

			// Request type 2: types 6, 7 and 23 go through the installed check with request type
			// 4; others log engagement and join at once below.
			if (this.participateType == 6 || this.participateType == 7 || this.participateType == 23) {
				this.networkController.requestCheck(4, this.currentCampaign.getPackageName(), "", this);
				return;
			}

			// 4. 일반 캠페인 참여 처리
			adPopcorn.collectAdPopcornAction("media_offerwall_tab_content_engagement", this.campaignKey);
		} catch (JSONException e) {
			this.dismissWaitDialog();
			this.showCampaignDialog(strings.noticeTitle, strings.errorTitle, true);
			e.printStackTrace();
			return;
		}

		try {
			JSONObject param = new JSONObject();
			param.put("auth", this.auth);
			param.put("network", NetworkUtil.getNetworkType(this.context));
			param.put("channel_code", this.channelCode);

			this.networkController.requestWithJson(1, this.joinCampaignUrl, param, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles a page reply. Page 1 first clears the stored completion flags, then the UI work is
	 * posted to the main looper so views are touched on the UI thread whatever thread delivers the
	 * reply.
	 */
	private void onLoadCampaignList(final NetResponse response) {
		if (pageIndex == 1) {
			PreferenceStore.getInstance().clearCompleteFlag(context);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				boolean failed = false;

				showMessageText("", false);

				if (customViewMode) {
					DisplayUtils.applyLandscapeWidth((Activity) context, contentLayout.getWidth());
				} else {
					DisplayUtils.reset();
				}

				// A sign2 or sign3 session shows the blocked message and returns before
				// canLoadMore is restored and before the page listener is called.
				if (userSession != null && (userSession.isSign2() || userSession.isSign3())) {
					showConfirmDialog(strings.blockedMessage, strings.confirmText, true);
					showMessageText(strings.blockedMessage, true);
					return;
				}

				// A timeout on page 1 shows a dialog that closes the offerwall; on later pages
				// only an error dialog; failed stays false, so paging is not marked ended.
				if (response != null && response.isTimeout()) {
					if (pageIndex == 1) {
						showConfirmDialog(strings.failMessage, strings.confirmText, true);
					} else {
						showCampaignDialog(strings.errorTitle, strings.errorMessage, false);
					}

					if (allCampaigns == null || allCampaigns.size() == 0) {
						showMessageText(strings.failMessage, true);
					}
				} else if (response != null && response.getBody() != null && response.getBody().length() > 0) {
					try {
						CampaignListResult result = CampaignJsonParser.parseCampaignList(context, response.getBody());
						int resultCode;
						// Only a successful parse merges the campaigns and updates pageLimit;
						// otherwise resultCode stays 0 and the list is rebuilt from what was
						// already loaded.
						if (result != null && result.isResult()) {
							updateCampaigns(result.getCampaigns(), pageIndex);
							resultCode = result.getResultCode();
							pageLimit = result.getTotalPageIdx();
						} else {
							resultCode = 0;
						}

						AdLogger.log(context, "AP_OFFER", "callbackGetCampaignList: resultCode : " + resultCode, 3);

						// For example with pageLimit 3, after page 3 is parsed pageIndex is 3, so
						// requestPending blocks further requests, and pageIndex then becomes 4.
						if (pageIndex >= pageLimit) {
							requestPending = true;
						}

						// Endpoint URLs are set on every page reply as well, so taps after the
						// first load have hosts to call.
						initServerUrls();
						showTestModeLabelView();
						// Result code 500 makes an empty list show the alternate no-ad message.
						if (resultCode == 500) {
							loadCampaigns(true);
						} else {
							loadCampaigns(false);
						}
						pageIndex++;
						dismissWaitDialog();
					} catch (Exception e) {
						e.printStackTrace();
						failed = true;
					}
				} else {
					failed = true;
				}

				canLoadMore = true;

				// A failed first page closes the offerwall on confirm; a failed later page only
				// hides the footer; in both cases paging ends.
				if (failed) {
					if (pageIndex == 1) {
						showConfirmDialog(strings.failMessage, strings.confirmText, true);
						if (allCampaigns == null || allCampaigns.size() == 0) {
							showMessageText(strings.failMessage, true);
						}
					} else {
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								setTopBarVisible(true);
							}
						});
					}
					listEndFlag = true;
					dismissWaitDialog();
				}

				if (viewTypeLoadListener != null) {
					viewTypeLoadListener.OnLoadedOfferWallPage();
				}
			}
		});
	}

	/**
	 * Starts the video ad activity with the parsed detail values as extras, adding the current
	 * participateType as PartiTypeCode; any failure to start it is swallowed.
	 */
	private void openVideoAdActivity(String cKey, String joinAuth, double averageRating, String landscapeImageURL,
									 String clickAction, String campaignDescription, String iconImageURL, String campaignName,
									 String numberOfDownloads, String redirectURL, String videoURL, int adType,
									 boolean autoRedirect, String rewardName, int skipAllowSeconds, String videoImpressionURL,
									 String moreClickReportURL, String campaignCondition) {
		try {
			Intent intent = new Intent(context, ApVideoAdActivity.class)
					.putExtra("cKey", cKey)
					.putExtra("joinAuth", joinAuth)
					.putExtra("averageRating", averageRating)
					.putExtra("landscapeImageURL", landscapeImageURL)
					.putExtra("clickAction", clickAction)
					.putExtra("campaignDescription", campaignDescription)
					.putExtra("iconImageURL", iconImageURL)
					.putExtra("campaignName", campaignName)
					.putExtra("numberOfDownloads", numberOfDownloads)
					.putExtra("redirectURL", redirectURL)
					.putExtra("videoURL", videoURL)
					.putExtra("ADType", adType)
					.putExtra("AutoRedirect", autoRedirect)
					.putExtra("fromVideoAPI", false)
					.putExtra("rewardName", rewardName)
					.putExtra("skipAllowSeconds", skipAllowSeconds)
					.putExtra("videoImpressionURL", videoImpressionURL)
					.putExtra("moreClickReportURL", moreClickReportURL)
					.putExtra("PartiTypeCode", this.participateType)
					.putExtra("campaignCondition", campaignCondition);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a one-button message dialog after closing the spinner and any current dialog; the
	 * dialog cannot be cancelled by back press or outside touch, only by its button.
	 */
	private void showCampaignDialog(String title, String message, boolean isError) {
		this.dismissWaitDialog();
		this.dismissCurrentDialog();
		String s = strings.confirmText;

		try {
			this.currentDialog = new CommonMessageDialog(context, this.themeId, title, message, -1, s, new View.OnClickListener() {
				public void onClick(View v) {
					dismissCurrentDialog();
				}
			}, isLandscapeMode(context, false), false);
			this.currentDialog.setCancelable(false);
			this.currentDialog.setCanceledOnTouchOutside(false);
			this.currentDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Merges one page into allCampaigns: page 1 replaces the list, later pages append; for example
	 * page 1 [A, B] then page 2 [C] gives [A, B, C]. A null or empty page 1 clears the list, while
	 * a null or empty later page leaves it unchanged.
	 */
	private void updateCampaigns(List<Campaign> campaigns, int pageIndex) {
		try {
			if (campaigns == null) {
				if (allCampaigns == null) {
					return;
				}
				if (pageIndex != 1) {
					return;
				}
				allCampaigns.clear();
				return;
			}

			if (campaigns.size() > 0) {
				if (pageIndex == 1) {
					if (allCampaigns != null) {
						allCampaigns.clear();
					}

					// The parsed page list itself becomes allCampaigns, so later pages are
					// appended to that list.
					allCampaigns = campaigns;
				} else {
					allCampaigns.addAll(campaigns);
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
	 * Sends the reward video detail request (type 11) with the current auth, optionally showing
	 * the spinner first; its reply goes to onVideoAdDetailResponse.
	 */
	private void requestCampaigns(boolean showLoading) {
		try {
			if (showLoading) {
				this.showLoadingDialog(strings.loadingMessage, false);
			}

			if (networkController == null) {
				networkController = new ApNetworkController(context);
			}

			JSONObject json = new JSONObject();
			json.put("auth", auth);
			json.put("network", NetworkUtil.getNetworkType(context));

			networkController.requestWithJson(11, rewardVideoDetailUrl, json, this);
		} catch (Exception e) {
			dismissWaitDialog();
		}
	}

	/**
	 * Decides whether a key passes the filter: an empty key always passes without being recorded,
	 * a key already seen or in filterCampaignKeys is rejected, and any other key is recorded and
	 * passes. For keys [A, A, B] with filter [B], only the first A passes.
	 */
	private boolean shouldShowCampaign(String key) {
		if (!TextStyler.isNotEmpty(key)) return true;
		if (seenKeys != null && seenKeys.containsKey(key)) return false;
		if (filterCampaignKeys != null && filterCampaignKeys.contains(key)) return false;
		if (seenKeys != null) seenKeys.put(key, key);
		return true;
	}

	/**
	 * Builds the loading footer, reading its bar and label by view ids 0 and 1, and starts it
	 * hidden.
	 */
	private LoadingView createTopBarLayout(int height) {
		LoadingView view = new LoadingView(appContext, height);
		this.topBarLayout = (LinearLayout) view.findViewById(0);
		TextView label = (TextView) view.findViewById(1);
		this.topBarLayout.setVisibility(View.GONE);
		label.setText(strings.loadingMoreText);
		return view;
	}

	/**
	 * Advances the banner one step with wrap-around; with three offers, index 2 becomes 3 and then
	 * 0. With zero or one offer it returns before rescheduling, so the auto-flip timer stops.
	 */
	private void flipToNextCampaign() {
		try {
			flipIndex++;

			if (specialOffers == null || specialOffers.size() <= 1) {
				return;
			}

			if (flipIndex >= specialOffers.size()) {
				flipIndex = 0;
			}

			featuredCampaign = specialOffers.get(flipIndex);

			if (featuredCampaign == null) {
				return;
			}

			// The next auto-flip is scheduled only after a real flip, which keeps one 5 second
			// cycle running.
			flipper.showNext();
			scheduleAutoFlip();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the installed-package check: i is 3 when it came from a general check and 4 when it
	 * came from a type-48 check. The outcome depends on whether the package is installed,
	 * participateType and campaignStatus, and ends in a result dialog, an install completion, a
	 * join request or the detail dialog.
	 */
	private void handleRewardCheck(int i, NetResponse response) {
		try {
			if (response != null && response.isInstalled()) {
				// Installed and type 7 or 23: status 0 shows result 1002, status 50 shows 1013 for
				// type 23 or completes the install for type 7, and status 125 joins first.
				if (this.participateType != 6) {
					if (this.participateType != 7 && this.participateType != 23) {
						return;
					}

					if (this.campaignStatus == 0) {
						this.dismissWaitDialog();
						this.showResultDialog(1002);
						return;
					}

					if (this.campaignStatus == 50) {
						if (this.participateType == 23) {
							this.dismissWaitDialog();
							this.showResultDialog(1013);
							return;
						}
						this.completeInstallCampaign(this.currentCampaign.getPackageName());
						return;
					}

					if (this.campaignStatus != 125) {
						return;
					}

					// Set before joining so onJoinCampaignResponse completes the install instead
					// of opening a redirect.
					this.rewardCheckPending = true;

					adPopcorn.collectAdPopcornAction("media_offerwall_tab_content_engagement", this.campaignKey);

					try {
						JSONObject v = new JSONObject();
						v.put("auth", this.auth);
						v.put("network", NetworkUtil.getNetworkType(this.context));
						v.put("channel_code", this.channelCode);

						this.networkController.requestWithJson(1, this.joinCampaignUrl, v, this);
					} catch (JSONException v0) {
						v0.printStackTrace();
					}
					return;
				}

				// Installed and type 6: status 0 shows result 1002; status 50 or 125 joins at once
				// for request 4 and opens the detail dialog for request 3.
				this.dismissWaitDialog();

				if (this.campaignStatus == 0) {
					this.showResultDialog(1002);
					return;
				}

				if (this.campaignStatus != 50 && this.campaignStatus != 125) {
					return;
				}

				if (i == 4) {
					adPopcorn.collectAdPopcornAction("media_offerwall_tab_content_engagement", this.campaignKey);
					try {
						JSONObject v1 = new JSONObject();
						v1.put("auth", this.auth);
						v1.put("network", NetworkUtil.getNetworkType(this.context));
						v1.put("channel_code", this.channelCode);

						this.networkController.requestWithJson(1, this.joinCampaignUrl, v1, this);
					} catch (Exception v0) {
						v0.printStackTrace();
					}
					return;
				}
			} else {
				// Not installed after a type-48 check: the join is sent without any dialog.
				if (i == 4) {
					adPopcorn.collectAdPopcornAction("media_offerwall_tab_content_engagement", this.campaignKey);
					try {
						JSONObject v1 = new JSONObject();
						v1.put("auth", this.auth);
						v1.put("network", NetworkUtil.getNetworkType(this.context));
						v1.put("channel_code", this.channelCode);

						this.networkController.requestWithJson(1, this.joinCampaignUrl, v1, this);
					} catch (Exception v0) {
						v0.printStackTrace();
					}
					return;
				}

				this.dismissWaitDialog();

				// Not installed after a general check: type 6 with status 0, 50 or 125 opens the
				// detail dialog; type 7 or 23 opens it for status 0 and shows result 1003 for 50
				// or 125.
				if (this.participateType == 6) {
					if (this.campaignStatus != 0 && this.campaignStatus != 50 && this.campaignStatus != 125) {
						return;
					}
				} else {
					if (this.participateType != 7 && this.participateType != 23) {
						return;
					}

					if (this.campaignStatus != 0) {
						if (this.campaignStatus != 50 && this.campaignStatus != 125) {
							return;
						}
						this.showResultDialog(1003);
						return;
					}
				}
			}

			this.showCampaignDetailDialog();
		} catch (Exception v0_1) {
			this.dismissWaitDialog();
		}
	}

	/**
	 * Handles the type-43 join reply: on success it opens the campaign's click URL in an external
	 * viewer and then pings each impression URL, ignoring their replies.
	 */
	private void onJoinCpmResponse(NetResponse response) {
		this.dismissWaitDialog();

		if (response != null && response.isTimeout()) {
			this.showCampaignDialog(this.strings.errorTitle, this.strings.errorMessage, false);
			return;
		}

		if (response == null || response.getBody().length() <= 0) {
			this.showCampaignDialog(this.strings.errorTitle, this.strings.networkErrorMessage, false);
			return;
		}

		try {
			AdLogger.log(context, "ApLottemMemOfferWallLayout", "callbackJoinCPMCampaign result = " + response.getBody(), 3);

			JSONObject json = new JSONObject(response.getBody());
			boolean result = json.getBoolean("Result");
			// CPMParticipatedTid is required; a reply without it raises JSONException and shows
			// the error dialog even when Result is true.
			String tid = json.getString("CPMParticipatedTid");

			if (!result) {
				this.showCampaignDialog(this.strings.errorTitle, this.strings.errorMessage, false);
				return;
			}

			String url;
			if (this.currentCampaign.getIntegrationType() != 16) {
				// Integration type 40 sends completion once per campaign and marks it completed in
				// memory so a second tap does not complete again.
				if (this.currentCampaign.getIntegrationType() == 40) {
					if (!this.currentCampaign.isCompleted()) {
						this.completeCampaign(json.getString("Auth"));
						this.currentCampaign.setCompleted(true);
					} else {
						AdLogger.log(context, "ApLottemMemOfferWallLayout", "callbackJoinCPMCampaign already completed", 3);
					}
				}
				url = this.currentCampaign.getClickUrl();
			} else {
				// Integration type 16 appends the tid as URL-encoded JSON; tid "123" becomes
				// custom=%7B%22tid%22%3A%22123%22%7D.
				JSONObject custom = new JSONObject();
				custom.put("tid", tid);
				String customParam = custom.toString();
				try {
					// If encoding fails, the raw JSON text is appended instead.
					customParam = URLEncoder.encode(custom.toString(), "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				url = this.currentCampaign.getClickUrl() + "&custom=" + customParam;
			}

			this.openWebBrowser(url);
		} catch (JSONException e) {
			this.showCampaignDialog(this.strings.errorTitle, this.strings.errorMessage, false);
			e.printStackTrace();
			return;
		}

		// Impression pings run only after the browser step succeeded, since the JSON error path
		// returns above.
		try {
			for (String impressionUrl : this.currentCampaign.getImpressionUrls()) {
				this.networkController.requestCheck(14, impressionUrl, "", new ApNetworkController.NetResponseListener() {
					@Override
					public void onNetResponseListener(int requestType, NetResponse response) {
					}
				});
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Shows a one-button notice; with finishOnConfirm the button also closes the offerwall. Back
	 * press is disabled but outside touch is left to the dialog's default.
	 */
	private void showConfirmDialog(String message, String buttonText, final boolean finishOnConfirm) {
		try {
			this.dismissWaitDialog();
			this.dismissCurrentDialog();
			String title = strings.noticeTitle;

			this.currentDialog = new CommonMessageDialog(context, this.themeId, title, message, 1, buttonText, new View.OnClickListener() {
				public void onClick(View v) {
					dismissCurrentDialog();
					if (finishOnConfirm) {
						finishOfferwall();
					}
				}
			}, isLandscapeMode(context, false), false);
			this.currentDialog.setCancelable(false);
			this.currentDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Creates the centered status text on first use and adds it over the content layout; later
	 * calls only change its text and visibility, and hiding uses INVISIBLE.
	 */
	private void showMessageText(String arg4, boolean arg5) {
		try {
			if (this.messageView == null) {
				this.messageView = new TextView(this.appContext);
				FrameLayout.LayoutParams v0 = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);

				v0.gravity = Gravity.CENTER;
				this.messageView.setLayoutParams(v0);
				this.messageView.setGravity(Gravity.CENTER);
				this.messageView.setText(arg4);
				this.messageView.setTextColor(Color.parseColor("#000000"));
				this.messageView.setTextSize(15.0F);
				this.contentLayout.addView(this.messageView);
			} else {
				this.messageView.setText(arg4);
			}

			if (arg5) {
				this.messageView.setVisibility(View.VISIBLE);
			} else {
				this.messageView.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}
	}

	// true hides the loading bar, false shows it
	private void setTopBarVisible(boolean visible) {
		if (visible) {
			this.topBarLayout.setVisibility(View.GONE);
		} else {
			this.topBarLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the tab bar and adds it directly to contentLayout as an overlay, placed by a top
	 * margin; the horizontal container it returns stays empty and only takes up the bar's height
	 * in the header. With a top bar of 50 dp, no expand menu and inset 0, the margin is 50 dp.
	 */
	private LinearLayout createTabLayout(int topInsetDp) {
		tabBarLayout = new LinearLayout(appContext);
		LinearLayout horizontalContainer = new LinearLayout(appContext);

		try {
			int tabCount = tabInfo.getTabCount();

			int topBarHeight = StyleManager.getInstance().getInt("TOP_BAR_HEIGHT");
			int tabBarHeight = StyleManager.getInstance().getInt("OFFERWALL_TAB_BAR_HEIGHT");
			boolean expandMenuEnabled = StyleManager.getInstance().getBoolean("ENABLE_TOP_BAR_EXPAND_MENU");
			int expandMenuHeight = expandMenuEnabled ? StyleManager.getInstance().getInt("TOP_BAR_EXPAND_MENU_HEIGHT") : 0;

			// Adjust for hideTopBar flag
			if (hideTopBar) {
				topBarHeight = 0;
				expandMenuHeight = 0;
			}

			FrameLayout.LayoutParams tabBarParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					DisplayUtils.dpToPx(appContext, tabBarHeight));
			tabBarParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			tabBarParams.topMargin = DisplayUtils.dpToPx(appContext, topBarHeight + expandMenuHeight + topInsetDp);

			tabBarLayout.setOrientation(LinearLayout.HORIZONTAL);
			tabBarLayout.setGravity(Gravity.LEFT);
			tabBarLayout.setLayoutParams(tabBarParams);
			tabBarLayout.setBackgroundColor(Color.parseColor("#ffffff"));

			LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DisplayUtils.dpToPx(appContext, tabBarHeight));
			horizontalContainer.setOrientation(LinearLayout.HORIZONTAL);
			horizontalContainer.setGravity(Gravity.LEFT);
			horizontalContainer.setLayoutParams(contentParams);
			horizontalContainer.setBackgroundColor(Color.parseColor("#ffffff"));

			// Initialize lists if null
			if (tabTitles == null) tabTitles = new ArrayList<>();
			else tabTitles.clear();

			if (tabLabels == null) tabLabels = new ArrayList<>();
			else tabLabels.clear();

			if (tabIcons == null) tabIcons = new ArrayList<>();
			else tabIcons.clear();

			if (tabDividers == null) tabDividers = new ArrayList<>();
			else tabDividers.clear();

			for (int idx = 0; idx < tabCount; idx++) {
				FrameLayout tabItem = new FrameLayout(appContext);
				LinearLayout.LayoutParams tabItemParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						DisplayUtils.dpToPx(appContext, tabBarHeight));
				tabItemParams.gravity = Gravity.LEFT;
				if (idx == 0) {
					tabItemParams.leftMargin = DisplayUtils.dpToPx(appContext, 16);
				}
				tabItemParams.rightMargin = DisplayUtils.dpToPx(appContext, 20);
				tabItem.setLayoutParams(tabItemParams);

				// The tag holds the tab index, which the click handler reads back to select the
				// tab.
				tabItem.setTag(idx);
				tabItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int selectedIdx = (Integer) v.getTag();
						setParticipateTypeTabs(selectedIdx);
					}
				});

				TextView titleText = new TextView(appContext);
				FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						DisplayUtils.dpToPx(appContext, 50));
				titleText.setLayoutParams(titleParams);
				titleText.setGravity(Gravity.CENTER);
				titleText.setTextColor(Color.parseColor("#222222"));
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
				titleText.setText(tabInfo.getTabTitle(idx));
				titleText.setTag(idx);
				tabItem.addView(titleText);

				ImageView indicatorLine = new ImageView(appContext);
				indicatorLine.setTag(idx);
				FrameLayout.LayoutParams lineParams;

				// Tab 0 is styled as selected to match selectedTabIndex's starting value.
				if (idx == 0) {
					lineParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(appContext, 1));
					titleText.setTextColor(StyleManager.getInstance().getInt("OFFERWALL_TAB_SELECT_TEXT_COLOR"));
					indicatorLine.setBackgroundColor(StyleManager.getInstance().getInt("OFFERWALL_TAB_SELECT_LINE_COLOR"));
				} else {
					lineParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(appContext, 0.0F));
					titleText.setTextColor(StyleManager.getInstance().getInt("OFFERWALL_TAB_UNSELECT_TEXT_COLOR"));
					indicatorLine.setBackgroundColor(StyleManager.getInstance().getInt("OFFERWALL_TAB_UNSELECT_LINE_COLOR"));
				}
				lineParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
				indicatorLine.setLayoutParams(lineParams);
				tabItem.addView(indicatorLine);

				tabBarLayout.addView(tabItem);

				tabLabels.add(titleText);
				tabDividers.add(indicatorLine);
			}
		} catch (Exception ignored) {
		}

		contentLayout.addView(tabBarLayout);
		return horizontalContainer;
	}

	/**
	 * Records the featured campaign's key once, only while the banner is visible on screen; a null
	 * featured campaign throws and the exception is swallowed.
	 */
	private void recordRecentCampaign() {
		try {
			if (recentlyViewedKeys != null && !recentlyViewedKeys.contains(featuredCampaign.getCampaignKey())
					&& TextStyler.isVisibleOnScreen(flipper)) {
				recentlyViewedKeys.add(featuredCampaign.getCampaignKey());
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Handles the join reply (request type 1). It reads the redirect URL, browser mode and
	 * participation tid, then on success stores the new auth and chooses the next step: install
	 * completion, app launch, video detail, WebView dialog, participation callback, hidden WebView
	 * or external viewer, checked in that order.
	 */
	private void onJoinCampaignResponse(NetResponse response) {
		if (response != null && response.isTimeout()) {
			this.dismissWaitDialog();
			this.showCampaignDialog(this.strings.errorTitle, this.strings.errorMessage, false);
			return;
		}

		if (response == null || response.getBody().length() <= 0) {
			this.dismissWaitDialog();
			this.showCampaignDialog(this.strings.errorTitle, this.strings.networkErrorMessage, false);
			return;
		}

		try {
			AdLogger.log(context, "ApLottemMemOfferWallLayout", "callbackJoinCampaign result = " + response.getBody(), 3);

			JSONObject json = new JSONObject(response.getBody());
			boolean result = json.getBoolean("Result");
			String resultMsg = json.getString("ResultMsg");
			int resultCode = json.getInt("ResultCode");

			if (json.has("RedirectURL") && !json.isNull("RedirectURL")) {
				this.redirectUrl = json.getString("RedirectURL");
			} else {
				this.redirectUrl = "";
			}

			if (json.has("HideBrowser") && !json.isNull("HideBrowser")) {
				this.hideBrowser = json.getBoolean("HideBrowser");
			} else {
				this.hideBrowser = false;
			}

			// When the reply has no ParticipatedTid, the value from an earlier join is kept.
			if (json.has("ParticipatedTid") && !json.isNull("ParticipatedTid")) {
				this.participatedTid = "" + json.getLong("ParticipatedTid");
			}

			if (!result) {
				this.dismissWaitDialog();
				// Codes 999 and 1000 show the fixed join-failure text; any other code shows the
				// server's message.
				if (resultCode != 999 && resultCode != 1000) {
					this.showCampaignDialog(this.strings.participateFailTitle, resultMsg, true);
					return;
				}
				this.showCampaignDialog(this.strings.participateFailTitle, this.strings.joinFailMessage, true);
				return;
			}

			AdLogger.log(context, "ApLottemMemOfferWallLayout",
					"callbackJoinCampaign success, useHiddenBrowser = " + this.hideBrowser + ", redirectURL = " + this.redirectUrl, 3);
			this.auth = json.getString("Auth");

			if (this.rewardCheckPending) {
				this.completeInstallCampaign(this.currentCampaign.getPackageName());
				this.rewardCheckPending = false;
				return;
			}

			if (this.participateType == 10) {
				this.dismissWaitDialog();
				// Type 10 passes the redirect URL to launchApp as the package name to launch.
				this.launchApp(this.redirectUrl);
				return;
			}

			// Types 16, 26 and 27 continue with the video detail request instead of opening a URL.
			if (this.participateType == 16 || this.participateType == 26 || this.participateType == 27) {
				this.requestCampaigns(false);
				return;
			}

			// Type 51 opens the WebView dialog on the redirect URL; when it reports completion,
			// the campaign is completed on the server and in preferences, the list is rebuilt and
			// pending rewards are checked.
			if (this.participateType == 51) {
				this.dismissWaitDialog();
				this.currentCampaign.setRedirectUrl(this.redirectUrl);
				this.webViewDialog = new WebViewDialog(context, this.themeId, this.currentCampaign, this.strings, new CampaignEventListener() {
					@Override
					public void onCompleted() {
						super.onCompleted();
						completeWebViewCampaign(auth);
						PreferenceStore.getInstance().markCompleted(context, currentCampaign.getCampaignKey());
						loadCampaigns(false);
						if (adPopcorn != null) {
							adPopcorn.checkPendingRewards(false);
						}
					}
				});
				this.webViewDialog.show();
				this.webViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				});
				return;
			}

			this.dismissWaitDialog();

			// Type 48 is marked completed in memory and its impression URLs are pinged with
			// replies ignored.
			if (this.currentCampaign.getPartiType() == 48) {
				this.currentCampaign.setCompleted(true);
				try {
					for (String impressionUrl : this.currentCampaign.getImpressionUrls()) {
						this.networkController.requestCheck(14, impressionUrl, "", new ApNetworkController.NetResponseListener() {
							@Override
							public void onNetResponseListener(int requestType, NetResponse response) {
							}
						});
					}
				} catch (Exception ignored) {
				}
			}

			// A campaign that uses its own redirect URL overrides the one from the server.
			if (this.currentCampaign.isUseRedirectUrl()) {
				this.redirectUrl = this.currentCampaign.getRedirectUrl();
			}

			// With this style flag set, participation is handed to the SDK callback and nothing is
			// opened here.
			if (StyleManager.getInstance().getBoolean("PASS_PARTICIPATE_EVENT")) {
				adPopcorn.notifyOnestoreParticipated(this.redirectUrl, this.campaignKey, this.participatedTid, null);
				return;
			}

			if (this.hideBrowser) {
				this.openWebViewBrowser(this.redirectUrl);
				return;
			}

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(this.redirectUrl));
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				// When no viewer can open the URL, the redirect-failure dialog is shown.
				this.showCampaignDialog(this.strings.participateFailTitle, this.strings.redirectFailMessage, true);
				e.printStackTrace();
			}
		} catch (JSONException e) {
			this.dismissWaitDialog();
			this.showCampaignDialog(this.strings.errorTitle, this.strings.errorMessage, false);
			e.printStackTrace();
		}
	}

	/**
	 * Sends install completion (request type 5) with the current auth, a signature from
	 * campaignKey and auth, and the installer package reported by PackageManager, which stays null
	 * if the lookup fails; packageName is used only for that lookup.
	 */
	private void completeInstallCampaign(String packageName) {
		String sign = auth;
		String key = campaignKey;
		String installerPackage = null;

		try {
			installerPackage = context.getPackageManager().getInstallerPackageName(packageName);
		} catch (Exception ignored) {
		}

		try {
			AdLogger.log(context, "ApLottemMemOfferWallLayout", "completeInstallCampaign installer = " + installerPackage, 3);

			JSONObject json = new JSONObject();
			json.put("auth", auth);
			json.put("network", NetworkUtil.getNetworkType(context));
			json.put("sign", NetworkUtil.makeSignature(key, sign));
			json.put("installer", installerPackage);

			networkController.requestWithJson(5, completeInstallUrl, json, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the visible list from allCampaigns without a network call. An empty allCampaigns
	 * shows the no-ad dialog, using the result-500 text when the flag is true, plus the empty
	 * text.
	 */
	private void loadCampaigns(boolean arg9) {
		try {
			totalReward = 0L;
			dismissWaitDialog();

			if (allCampaigns == null || allCampaigns.size() == 0) {
				showNoAdDialog(arg9);
				showMessageText(strings.emptyMessage, true);
				return;
			}

			showMessageText("", false);

			// A sign1 session clears the cache before rebuilding.
			if (this.userSession != null && this.userSession.isSign1()) {
				AdLogger.log(context, "ApLottemMemOfferWallLayout", "sign1 : true", 3);
				CacheManager.reset(context);
			}

			this.resetCampaignLists();

			// skip is true for offerwall type 3 on tab type 0, or any other offerwall type on tab
			// type 8. An empty list with skip false only shows the empty text and continues; with
			// skip true it shows the no-ad dialog and stops, except in landscape when the header
			// still holds campaigns.
			boolean skip = this.offerwallType == 3 && this.currentTabType == 0 || this.offerwallType != 3 && this.currentTabType == 8;
			if ((!skip) && (this.displayedCampaigns == null || this.displayedCampaigns.size() == 0)) {
				showMessageText(strings.emptyMessage, true);
			} else if (this.displayedCampaigns == null || this.displayedCampaigns.size() == 0) {
				if (!isLandscapeMode(context, false)) {
					showNoAdDialog(false);
					showMessageText(strings.emptyMessage, true);
					return;
				} else {
					if (this.tabCampaigns == null || this.tabCampaigns.size() == 0) {
						showNoAdDialog(false);
						showMessageText(strings.emptyMessage, true);
						return;
					}
				}
			}

			// Except for offerwall type 2, the auto-flip timer restarts on every rebuild and the
			// banner is shown only when a featured campaign was chosen.
			if (this.offerwallType != 2) {
				scheduleAutoFlip();

				if (this.featuredCampaign == null || this.flipperContainer == null) {
					if (this.flipperContainer != null) {
						this.flipperContainer.setVisibility(View.GONE);
					}
				} else {
					this.flipperContainer.setVisibility(View.VISIBLE);
				}
			}

			// The adapter is attached only while pageIndex is still 1, i.e. on the first page;
			// later pages and tab changes only notify it.
			if (isLandscapeMode(context, false)) {
				if (this.pageIndex == 1) {
					this.gridList.setAdapter(this.adapter);
				}
			} else {
				if (this.pageIndex == 1) {
					this.singleColumnList.setAdapter(this.adapter);
				}
			}

			if (this.adapter != null) {
				this.adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.dismissWaitDialog();
		}
	}

	/**
	 * Maps a result code to a message and dialog: codes 1000, 1001, 1002, 1004 and 1005 show a
	 * one-button dialog, 1003 and 1012 open the detail dialog instead, 1013 offers cancel or
	 * launch, and any other code only closes the open dialogs.
	 */
	private void showResultDialog(final int resultCode) {
		try {
			this.dismissCurrentDialog();
			this.dismissWaitDialog();
			String title = strings.errorTitle;
			String message;
			if (resultCode == 1000) {
				message = strings.code1000Message;
			} else if (resultCode == 1001) {
				message = strings.code1001Message;
			} else if (resultCode == 1002) {
				message = strings.code1002Message;
			} else if (resultCode == 1004) {
				message = strings.code1004Message;
			} else if (resultCode == 1003) {
				message = strings.code1003Message;
			} else if (resultCode == 1005) {
				message = strings.code1005Message;
			} else if (resultCode == 1012) {
				message = strings.code1012Message;
			} else if (resultCode == 1013) {
				message = strings.code1013Message;
			} else {
				message = "";
			}

			if (resultCode == 1000 || resultCode == 1001 || resultCode == 1002 || resultCode == 1004 || resultCode == 1005) {
				String confirm = strings.confirmText;
				try {
					this.currentDialog = new CommonMessageDialog(context, this.themeId, title, message, -1, confirm, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// Confirming result 1004 requests the page numbered by pageIndex,
								// which after loading is one past the last page loaded.
								if (resultCode == 1004) {
									if (NetworkUtil.isNetworkConnected(context)) {
										showLoadingDialog(strings.loadingMessage, false);
										networkController.requestOfferwall(pageIndex, OtherOfferWallLayout.this);
									} else {
										showConfirmDialog(strings.networkErrorMessage, strings.confirmText, false);
									}
								}
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								dismissCurrentDialog();
							} catch (Exception ignored) {
							}
						}
					}, isLandscapeMode(context, false), false);
					this.currentDialog.setCancelable(false);
					this.currentDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resultCode == 1003 || resultCode == 1012) {
				try {
					this.showCampaignDetailDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resultCode == 1013) {
				try {
					String cancel = strings.cancelText;
					String launch = strings.openAppText;
					this.currentDialog = new CommonMessageDialog(context, this.themeId, title, message, -1, cancel, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissCurrentDialog();
						}
					}, launch, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// Install completion is sent only when the app actually launched.
								if (launchApp(currentCampaign.getPackageName())) {
									completeInstallCampaign(currentCampaign.getPackageName());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							dismissCurrentDialog();
						}
					}, isLandscapeMode(context, false));
					this.currentDialog.setCancelable(false);
					this.currentDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the empty-list notice with a FAQ hint; confirm closes the offerwall, and the second
	 * button opens the stored no-ad landing URL or, when that is empty, the default help page.
	 */
	private void showNoAdDialog(boolean arg10) {
		try {
			this.dismissWaitDialog();
			this.dismissCurrentDialog();
			String v0 = strings.noticeTitle;
			String v3 = strings.emptyMessage + "\n" + strings.faqGuideMessage;
			String v1 = strings.confirmText;
			String v4 = strings.faqTabText;
			if (arg10) {
				v3 = strings.code500Message + "\n" + strings.faqGuideMessage;
			}

			this.currentDialog = new CommonMessageDialog(
					this.context,
					this.themeId,
					v0,
					v3, -1, v1,
					new View.OnClickListener() {
						public void onClick(View arg3) {
							OtherOfferWallLayout.this.dismissCurrentDialog();
							OtherOfferWallLayout.this.finishOfferwall();
						}
					},
					v4, new View.OnClickListener() {
				public void onClick(View arg4) {
					OtherOfferWallLayout.this.dismissCurrentDialog();
					String v4 = PreferenceStore.getInstance().getString2(OtherOfferWallLayout.this.context, "adpopcorn_sdk_flag", "no_ad_landingurl", "https://help.offerwall.example/faq");
					if (v4 != null && v4.length() > 0) {
						OtherOfferWallLayout.this.openWebBrowser(v4);
						return;
					}

					OtherOfferWallLayout.this.openWebBrowser("https://help.offerwall.example/faq");
				}
			}, this.isLandscapeMode(this.context, false));
			this.currentDialog.setCancelable(false);
			this.currentDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Handles request type 19: success shows result 1004, rebuilds the list and checks pending
	 * rewards; code 2000 shows result 1005, code 2050 clears the participate flag, and both then
	 * rebuild; any other code shows the server's message.
	 */
	private void onRewardAppExecuteResponse(NetResponse response) {
		this.dismissWaitDialog();

		if (response != null && response.isTimeout()) {
			this.showCampaignDialog(this.strings.errorTitle, this.strings.errorMessage, false);
			return;
		}

		if (response == null || response.getBody().length() <= 0) {
			this.showCampaignDialog(this.strings.noticeTitle, this.strings.networkErrorMessage, false);
			return;
		}

		try {
			AdLogger.log(context, "ApLottemMemOfferWallLayout", "callbackRewardAppExecute result = " + response.getBody(), 3);

			JSONObject v4 = new JSONObject(response.getBody());
			boolean v3 = v4.getBoolean("Result");
			int v0 = v4.getInt("ResultCode");
			String v5 = v4.getString("ResultMsg");

			if (v3) {
				this.showResultDialog(1004);
				this.loadCampaigns(false);

				if (adPopcorn != null) {
					adPopcorn.checkPendingRewards(false);
				}
			} else {
				if (v0 == 2000) {
					this.showResultDialog(1005);
				} else {
					if (v0 != 2050) {
						this.showCampaignDialog(this.strings.participateFailTitle, v5, true);
						return;
					}

					PreferenceStore.getInstance().putBoolean(this.appContext, "participateFlag", this.campaignKey, false);
				}

				this.loadCampaigns(false);
			}
		} catch (JSONException v3_1) {
			this.showCampaignDialog(this.strings.noticeTitle, this.strings.errorTitle, true);
			v3_1.printStackTrace();
		}
	}

	/**
	 * Returns whether the package's launch activity was started; a package with no launch intent
	 * gives null, the call throws and false is returned.
	 */
	private boolean launchApp(String packageName) {
		try {
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Handles the news join reply: on success it either opens the click URL in a browser with
	 * auth, view seconds, scroll threshold, signature and network appended, or opens the WebView
	 * dialog that completes the news item once.
	 */
	private void onJoinNewsResponse(NetResponse response) {
		this.dismissWaitDialog();

		if (response != null && response.isTimeout()) {
			this.showCampaignDialog(
					this.strings.errorTitle,
					this.strings.errorMessage, false);
			return;
		}

		if (response == null || response.getBody().length() <= 0) {
			this.showCampaignDialog(this.strings.errorTitle, this.strings.networkErrorMessage, false);
			return;
		}

		try {
			AdLogger.log(context, "ApLottemMemOfferWallLayout", "callbackJoinNewsCampaign result = " + response.getBody(), 3);

			JSONObject v4 = new JSONObject(response.getBody());
			boolean v3 = v4.getBoolean("Result");
			// The tid is read only so that a reply without it fails with JSONException and shows
			// the error dialog.
			v4.getString("NewsParticipatedTid");
			this.auth = v4.getString("Auth");

			if (v3) {
				if (this.currentCampaign.isLandingWebBrowser()) {
					// In browser mode the item is marked completed locally before the page opens,
					// since this layout gets no completion callback from an external browser.
					PreferenceStore.getInstance().markNewsCompleted(this.context, this.currentCampaign.getId());
					String v6 = NetworkUtil.makeSignature(this.currentCampaign.getCampaignKey(), this.auth);
					String v8 = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s", this.currentCampaign.getClickUrl(), this.auth, this.currentCampaign.getRewardConditionSec(), this.currentCampaign.getWebViewScrollThreshold(), v6, NetworkUtil.getNetworkType(this.context));

					this.openWebBrowser(v8);
					return;
				}

				this.webViewDialog = new WebViewDialog(this.context, this.themeId, this.currentCampaign, this.strings, new CampaignEventListener() {
					@Override
					public void onCompleted() {
						super.onCompleted();

						// The in-memory completed flag stops a second completion request if the
						// dialog reports completion again.
						if (!OtherOfferWallLayout.this.currentCampaign.isCompleted()) {
							OtherOfferWallLayout.this.completeNewsCampaign();
							PreferenceStore.getInstance().markNewsCompleted(OtherOfferWallLayout.this.context, OtherOfferWallLayout.this.currentCampaign.getId());
							OtherOfferWallLayout.this.currentCampaign.setCompleted(true);
						}
					}
				});
				this.webViewDialog.show();

				this.webViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (OtherOfferWallLayout.this.adapter != null) {
							OtherOfferWallLayout.this.adapter.notifyDataSetChanged();
						}
					}
				});
			} else {
				this.showCampaignDialog(
						this.strings.errorTitle,
						this.strings.errorMessage, false);
			}
		} catch (JSONException v3_1) {
			this.showCampaignDialog(
					this.strings.errorTitle,
					this.strings.errorMessage, false);

			v3_1.printStackTrace();
		} catch (Exception v3_2) {
			this.showCampaignDialog(
					this.strings.errorTitle,
					this.strings.errorMessage, false);

			v3_2.printStackTrace();
		}
	}

	/**
	 * Webtoon counterpart of onJoinNewsResponse, with webtoon completion marks and
	 * completeWebtoonCampaign; it does not require a tid field.
	 */
	private void onJoinWebtoonResponse(NetResponse response) {
		this.dismissWaitDialog();

		if (response != null && response.isTimeout()) {
			this.showCampaignDialog(
					this.strings.errorTitle,
					this.strings.errorMessage, false);
			return;
		}

		if (response == null || response.getBody().length() <= 0) {
			this.showCampaignDialog(this.strings.errorTitle, this.strings.networkErrorMessage, false);
			return;
		}

		try {
			AdLogger.log(context, "ApLottemMemOfferWallLayout", "callbackJoinWebtoonCampaign result = " + response.getBody(), 3);

			JSONObject v4 = new JSONObject(response.getBody());
			boolean v3 = v4.getBoolean("Result");
			this.auth = v4.getString("Auth");

			if (v3) {
				if (this.currentCampaign.isLandingWebBrowser()) {
					PreferenceStore.getInstance().markWebtoonCompleted(this.context, this.currentCampaign.getId());
					String v6 = NetworkUtil.makeSignature(this.currentCampaign.getCampaignKey(), this.auth);
					String v8 = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s", this.currentCampaign.getClickUrl(), this.auth, this.currentCampaign.getRewardConditionSec(), this.currentCampaign.getWebViewScrollThreshold(), v6, NetworkUtil.getNetworkType(this.context));

					this.openWebBrowser(v8);
					return;
				}

				this.webViewDialog = new WebViewDialog(this.context, this.themeId, this.currentCampaign, this.strings, new CampaignEventListener() {
					@Override
					public void onCompleted() {
						super.onCompleted();

						if (!OtherOfferWallLayout.this.currentCampaign.isCompleted()) {
							OtherOfferWallLayout.this.completeWebtoonCampaign();
							PreferenceStore.getInstance().markWebtoonCompleted(OtherOfferWallLayout.this.context, OtherOfferWallLayout.this.currentCampaign.getId());
							OtherOfferWallLayout.this.currentCampaign.setCompleted(true);
						}
					}
				});
				this.webViewDialog.show();

				this.webViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (OtherOfferWallLayout.this.adapter != null) {
							OtherOfferWallLayout.this.adapter.notifyDataSetChanged();
						}
					}
				});
			} else {
				this.showCampaignDialog(
						this.strings.errorTitle,
						this.strings.errorMessage, false);
			}
		} catch (JSONException v3_1) {
			this.showCampaignDialog(
					this.strings.errorTitle,
					this.strings.errorMessage, false);

			v3_1.printStackTrace();
		} catch (Exception v3_2) {
			this.showCampaignDialog(
					this.strings.errorTitle,
					this.strings.errorMessage, false);

			v3_2.printStackTrace();
		}
	}

	/**
	 * Shows a notice with confirm and retry; loadFailed picks the load-failure text, otherwise the
	 * generic error, and retry re-sends the video detail request with the spinner.
	 */
	private void showOfferwallError(boolean loadFailed) {
		try {
			this.dismissWaitDialog();
			this.dismissCurrentDialog();
			String title = this.strings.noticeTitle;
			String confirm = this.strings.confirmText;
			String retry = this.strings.retryText;
			String message = loadFailed ? this.strings.failMessage : this.strings.errorMessage;

			this.currentDialog = new CommonMessageDialog(this.context, this.themeId, title, message, -1, confirm, new View.OnClickListener() {
				public void onClick(View arg2) {
					OtherOfferWallLayout.this.dismissCurrentDialog();
				}
			}, retry, new View.OnClickListener() {
				@Override
				public void onClick(View arg3) {
					requestCampaigns(true);
					dismissCurrentDialog();
				}
			}, this.isLandscapeMode(this.context, false));

			this.currentDialog.setCancelable(false);
			this.currentDialog.setCanceledOnTouchOutside(false);
			this.currentDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the install completion reply (request type 5). For type 23 it shows no dialogs and
	 * only updates local marks; other types show result dialogs, mark completion and rebuild the
	 * list as in onRewardAppExecuteResponse.
	 */
	private void onRewardAppInstallResponse(NetResponse response) {
		this.dismissWaitDialog();

		if (response != null && response.isTimeout()) {
			if (this.participateType != 23) {
				this.showCampaignDialog(
						this.strings.errorTitle,
						this.strings.errorMessage, false);
			}
			return;
		}

		if (response == null || response.getBody().length() <= 0) {
			if (this.participateType != 23) {
				this.showCampaignDialog(
						this.strings.noticeTitle,
						this.strings.networkErrorMessage, false);
			}
			return;
		}

		try {
			AdLogger.log(context, "ApLottemMemOfferWallLayout", "callbackRewardAppInstall result = " + response.getBody(), 3);
			JSONObject v4 = new JSONObject(response.getBody());
			boolean v3 = v4.getBoolean("Result");
			int v0 = v4.getInt("ResultCode");
			String v5 = v4.getString("ResultMsg");

			if (v3) {
				if (this.participateType != 23) {
					this.showResultDialog(1004);
					// Success marks the campaign completed so resetCampaignLists drops it on the
					// rebuild that follows.
					PreferenceStore.getInstance().markCompleted(this.context, this.currentCampaign.getCampaignKey());
					this.loadCampaigns(false);

					if (adPopcorn != null) {
						adPopcorn.checkPendingRewards(false);
					}
				} else {
					PreferenceStore.getInstance().markCompleted(this.context, this.currentCampaign.getCampaignKey());
				}
			} else if (this.participateType != 23) {
				if (v0 == 2000) {
					this.showResultDialog(1005);
					PreferenceStore.getInstance().markCompleted(this.context, this.currentCampaign.getCampaignKey());
				} else {
					if (v0 != 2050) {
						this.showCampaignDialog(this.strings.participateFailTitle, v5, true);
						return;
					}

					PreferenceStore.getInstance().putBoolean(this.appContext, "participateFlag", this.campaignKey, false);
				}

				this.loadCampaigns(false);
			} else {
				// Type 23 silently marks completion on code 2000 and clears the participate flag
				// on code 2050.
				if (v0 != 2000) {
					if (v0 == 2050) {
						PreferenceStore.getInstance().putBoolean(this.appContext, "participateFlag", this.campaignKey, false);
					}
				} else {
					PreferenceStore.getInstance().markCompleted(this.context, this.currentCampaign.getCampaignKey());
				}
			}
		} catch (JSONException v3_1) {
			if (this.participateType != 23) {
				this.showCampaignDialog(
						this.strings.noticeTitle,
						this.strings.errorTitle, true);
			}
			v3_1.printStackTrace();
		}
	}

	/**
	 * Opens the URL with ACTION_VIEW; any failure, including no app to handle it, is logged and
	 * ignored.
	 */
	private void openWebBrowser(String url) {
		try {
			AdLogger.log(context, "ApLottemMemOfferWallLayout", "openWebBrowser = " + url, 3);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse(url));
			context.startActivity(browserIntent);
		} catch (Exception e) {
		}
	}

	private void openWebViewBrowser(String url) {
		try {
			if (this.webView == null) {
				this.webView = new WebView(this.appContext);
				this.webView.getSettings().setJavaScriptEnabled(true);
				this.webView.setWebChromeClient(new WebChromeClient());
				this.addView(this.webView);
				this.webView.setVisibility(View.INVISIBLE);
				this.webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						try {
							AdLogger.log(context, "ApLottemMemOfferWallLayout", "shouldOverrideUrlLoading = " + url, 3);
							if (url != null && url.startsWith("http://play.google.com/store/apps/")) {
								url = url.replace("http://play.google.com/store/apps/", "market://");
							} else if (url != null && url.startsWith("https://play.google.com/store/apps/")) {
								url = url.replace("https://play.google.com/store/apps/", "market://");
							}

							if (url != null && url.contains("market://")) {
								openWebBrowser(url);
								return false;
							}

							// Other URLs are loaded in the same view and the method returns true,
							// so the WebView does not load them a second time.
							view.loadUrl(url);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}
				});
			}
			AdLogger.log(context, "ApLottemMemOfferWallLayout", "openWebViewBrowser = " + url, 3);
			this.webView.loadUrl(url);
		} catch (Exception e) {
		}
	}

	/**
	 * Handles the video detail reply: a null or empty reply shows the generic error, a timeout the
	 * load-failure text, and a successful parse opens the video activity with the current campaign
	 * key and auth; any other outcome ends in the generic error.
	 */
	private void onVideoAdDetailResponse(NetResponse response) {
		if (response == null) {
			showOfferwallError(false);
		} else if (response.isTimeout()) {
			showOfferwallError(true);
		} else if (response.getBody().length() <= 0) {
			showOfferwallError(false);
		} else {
			try {
				AdLogger.log(context, "ApLottemMemOfferWallLayout", "callbackVideoAdDetailInfoRequest result = " + response.getBody(), 3);
				JSONObject v4 = new JSONObject(response.getBody());
				boolean v5 = v4.getBoolean("Result");
				if (v5) {
					VideoAdDetail videoAdDetail = VideoAdParser.parse(response.getBody());
					if (videoAdDetail != null) {
						openVideoAdActivity(
								currentCampaign.getCampaignKey(),
								auth,
								videoAdDetail.getAverageRating(),
								videoAdDetail.getLandscapeImageUrl(),
								videoAdDetail.getClickAction(),
								videoAdDetail.getCampaignDescription(),
								videoAdDetail.getIconImageUrl(),
								videoAdDetail.getCampaignName(),
								videoAdDetail.getNumberOfDownloads(),
								videoAdDetail.getRedirectUrl(),
								videoAdDetail.getVideoUrl(),
								videoAdDetail.getAdType(),
								videoAdDetail.isAutoRedirect(),
								videoAdDetail.getRewardName(),
								videoAdDetail.getSkipAllowSeconds(),
								videoAdDetail.getVideoImpressionUrl(),
								videoAdDetail.getMoreClickReportUrl(),
								videoAdDetail.getCampaignCondition());
						return;
					}
				}
			} catch (JSONException ignored) {
			}
			showOfferwallError(false);
		}
	}

	/**
	 * Exceptions from dismiss are caught so callers can run this before every dialog change.
	 */
	private void dismissWaitDialog() {
		try {
			if (this.waitDialog != null) {
				this.waitDialog.dismiss();
				this.waitDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reference is cleared only when the dialog was showing; a hidden dialog stays referenced
	 * until replaced.
	 */
	private void dismissCurrentDialog() {
		if (this.currentDialog != null && this.currentDialog.isShowing()) {
			this.currentDialog.dismiss();
			this.currentDialog = null;
		}
	}

	/**
	 * Closes the host activity without a transition animation and reports the close; nothing
	 * happens when the top bar is hidden or no activity was set.
	 */
	private void finishOfferwall() {
		try {
			if (!this.hideTopBar && this.hostActivity != null) {
				this.hostActivity.finish();
				this.hostActivity.overridePendingTransition(0, 0);
				if (adPopcorn != null) {
					adPopcorn.notifyOfferWallClosed(null);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the header campaign layout and wires the banner flipper, whose views are read by ids
	 * 0 and 1. Header taps check the tapped campaign with channel code 3 and request type 0; tag 0
	 * is the featured campaign and tag n is tabCampaigns[n - 1].
	 */
	private View createCampaignListView() {
		try {
			// The previous banner container is emptied so a rebuild does not keep old banner
			// views.
			if (this.flipperContainer != null) {
				this.flipperContainer.removeAllViews();
				this.flipperContainer = null;
			}

			this.listViewLayout = new CampaignListLayout(appContext, this.screenWidth, this.isLandscapeMode(this.context, false), this.offerwallType, this.strings, new OnClickListener() {
				public void onClick(View arg10) {
					try {
						if (OtherOfferWallLayout.this.progressDialog != null && OtherOfferWallLayout.this.progressDialog.isShowing()) {
							return;
						}

						int v10 = (Integer) arg10.getTag();

						// Without a network the tap only shows a notice and sends nothing.
						if (NetworkUtil.isNetworkConnected(OtherOfferWallLayout.this.context)) {
							Campaign v0;

							if (v10 == 0) {
								v0 = OtherOfferWallLayout.this.featuredCampaign;
							} else {
								v0 = OtherOfferWallLayout.this.tabCampaigns.get(v10 - 1);
							}

							OtherOfferWallLayout.this.currentCampaign = v0;
							OtherOfferWallLayout.this.participateType = OtherOfferWallLayout.this.currentCampaign.getPartiType();
							OtherOfferWallLayout.this.campaignAuth = OtherOfferWallLayout.this.currentCampaign.getAuth();
							OtherOfferWallLayout.this.campaignKey = OtherOfferWallLayout.this.currentCampaign.getCampaignKey();
							OtherOfferWallLayout.this.showLoadingDialog(OtherOfferWallLayout.this.strings.loadingMessage, false);
							OtherOfferWallLayout.this.channelCode = 3;

							JSONObject v10_1 = new JSONObject();
							v10_1.put("auth", OtherOfferWallLayout.this.campaignAuth);
							v10_1.put("network", NetworkUtil.getNetworkType(OtherOfferWallLayout.this.context));
							OtherOfferWallLayout.this.networkController.requestWithJson(0, OtherOfferWallLayout.this.checkCampaignUrl, v10_1, OtherOfferWallLayout.this);

							if (OtherOfferWallLayout.this.joinedKeys != null && !OtherOfferWallLayout.this.joinedKeys.contains(OtherOfferWallLayout.this.featuredCampaign.getCampaignKey())) {
								OtherOfferWallLayout.this.adPopcorn.collectAdPopcornAction("media_offerwall_tab_content_click", OtherOfferWallLayout.this.campaignKey);
								OtherOfferWallLayout.this.joinedKeys.add(OtherOfferWallLayout.this.campaignKey);
							}
						} else {
							OtherOfferWallLayout.this.showConfirmDialog(OtherOfferWallLayout.this.strings.networkErrorMessage, OtherOfferWallLayout.this.strings.confirmText, false);
						}
					} catch (Exception v10_2) {
					}
				}
			});

			ViewFlipper v0;
			if (this.isLandscapeMode(this.context, false)) {
				this.flipperContainer = (LinearLayout) this.listViewLayout.findViewById(0);
				v0 = (ViewFlipper) this.listViewLayout.findViewById(1);
			} else {
				this.flipperContainer = (LinearLayout) this.listViewLayout.findViewById(0);
				v0 = (ViewFlipper) this.listViewLayout.findViewById(1);
			}

			this.flipper = v0;
			// Relative-to-self offsets: the new image slides in from one full width to the right
			// and keeps its end position, while the old one slides out one width to the left, each
			// over one second.
			Animation v2 = new TranslateAnimation(1, 1f, 1, 0f, 1, 0f, 1, 0f);
			v2.setFillAfter(true);
			v2.setDuration(1000);
			Animation v3 = new TranslateAnimation(1, 0f, 1, -1f, 1, 0f, 1, 0f);
			v3.setFillAfter(false);
			v3.setDuration(1000);

			this.flipper.setInAnimation(v2);
			this.flipper.setOutAnimation(v3);
			return this.listViewLayout;
		} catch (Exception v0_1) {
			v0_1.printStackTrace();
			View v0_2 = new View(this.appContext);
			v0_2.setLayoutParams(new FrameLayout.LayoutParams(-1, 0));
			return v0_2;
		}
	}

	/**
	 * Portrait header: the tab bar placeholder on top and the header campaign layout below,
	 * stacked vertically.
	 */
	private LinearLayout createSingleColumnList() {
		this.singleColumnContainer = new LinearLayout(appContext);
		LinearLayout.LayoutParams v2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		v2.gravity = Gravity.CENTER;
		this.singleColumnContainer.setOrientation(LinearLayout.VERTICAL);
		this.singleColumnContainer.setGravity(Gravity.CENTER);
		this.singleColumnContainer.setLayoutParams(v2);
		this.singleColumnContainer.setBackgroundColor(Color.parseColor("#ffffff"));
		this.singleColumnContainer.addView(this.createTabLayout(0));
		this.singleColumnContainer.addView(this.createCampaignListView());
		return this.singleColumnContainer;
	}

	/**
	 * Confirmation shown before joining when rewardPending is set; the participate button sends
	 * the same join request as participateClickListener without the engagement log, then closes
	 * the detail and confirmation dialogs.
	 */
	private void showCampaignSettingsDialog() {
		try {
			this.dismissCurrentDialog();
			String v0 = strings.noticeTitle;
			String v1 = strings.confirmMessage;
			String v4 = strings.cancelText;
			String v5 = strings.participateText;

			this.currentDialog = new CommonMessageDialog(this.context, this.themeId, v0, v1, -1, v4, new View.OnClickListener() {
				public void onClick(View arg2) {
					OtherOfferWallLayout.this.dismissCurrentDialog();
				}
			}, v5, new View.OnClickListener() {
				public void onClick(View arg2) {
					if (OtherOfferWallLayout.this.participateType == 7 || OtherOfferWallLayout.this.participateType == 23) {
						PreferenceStore.getInstance().putBoolean(OtherOfferWallLayout.this.appContext, "participateFlag", OtherOfferWallLayout.this.campaignKey, true);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}

					try {
						JSONObject v2 = new JSONObject();
						v2.put("auth", OtherOfferWallLayout.this.auth);
						v2.put("network", NetworkUtil.getNetworkType(OtherOfferWallLayout.this.context));
						v2.put("channel_code", OtherOfferWallLayout.this.channelCode);
						OtherOfferWallLayout.this.networkController.requestWithJson(1, OtherOfferWallLayout.this.joinCampaignUrl, v2, OtherOfferWallLayout.this);
					} catch (JSONException v0) {
						v0.printStackTrace();
					}

					if (OtherOfferWallLayout.this.progressDialog != null) {
						OtherOfferWallLayout.this.progressDialog.dismiss();
						OtherOfferWallLayout.this.progressDialog = null;
					}

					OtherOfferWallLayout.this.dismissCurrentDialog();
				}
			}, this.isLandscapeMode(this.context, false));

			this.currentDialog.setCancelable(false);
			this.currentDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Chooses staging or production hosts for every endpoint by the test-mode flag; it runs in
	 * setupOfferwall, after each page reply and in reloadLayout.
	 */
	private void initServerUrls() {
		if (AdPopcornSdk.isTestMode) {
			this.checkCampaignUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/checkcampaign";
			this.joinCampaignUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joincampaign";
			this.completeInstallUrl = "https://api-staging.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
			this.rewardVideoDetailUrl = "https://api-staging.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
			this.joinCpmUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joincpmcampaign";
			this.joinNewsUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joinnewscampaign";
			this.joinWebtoonUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/JoinWebtoonCampaign";
		} else {
			this.checkCampaignUrl = "https://api.offerwall.example/ap/v1/sdk/media/checkcampaign";
			this.joinCampaignUrl = "https://api.offerwall.example/ap/v1/sdk/media/joincampaign";
			this.completeInstallUrl = "https://api.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
			this.rewardVideoDetailUrl = "https://api.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
			this.joinCpmUrl = "https://api.offerwall.example/ap/v1/sdk/media/joincpmcampaign";
			this.joinNewsUrl = "https://api.offerwall.example/ap/v1/sdk/media/joinnewscampaign";
			this.joinWebtoonUrl = "https://api.offerwall.example/ap/v1/sdk/media/JoinWebtoonCampaign";
		}
	}

	/**
	 * Opens the customer service dialog and pauses banner rotation while it is open; dismissing it
	 * flips to the next offer, which restarts the timer when there is more than one offer.
	 */
	private void showExitDialog() {
		try {
			boolean isTrans = this.themeId == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
			this.fullscreenDialog = new CustomerServiceDialog(this.context, this.themeId, this.isLandscapeMode(this.context, false), this.strings, isTrans, this);
			this.fullscreenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					flipToNextCampaign();
				}
			});
			this.fullscreenDialog.show();
			this.cancelAutoFlip();
		} catch (Exception v1) {
		}
	}

	/**
	 * Opens the detail dialog for currentCampaign in progressDialog; its participate button is
	 * participateClickListener and its second button opens the customer service dialog.
	 */
	private void showCampaignDetailDialog() {
		this.dismissWaitDialog();
		try {
			this.progressDialog = new FeedDetailDialog(this.context, this.themeId, this.currentCampaign, this.strings, this.participateClickListener, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						showExitDialog();
					} catch (Exception ignored) {
					}
				}
			});
			this.progressDialog.show();
			this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (progressDialog != null) {
						progressDialog = null;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restarts paging at page 1, clears news and webtoon completion marks when the stored day of
	 * the year differs from today (for example stored 45 and today 46), stores today, then asks
	 * for the first page or shows a network notice that closes the offerwall.
	 */
	private void initCampaignLoading() {
		this.canLoadMore = false;
		this.requestPending = false;
		this.pageIndex = 1;

		PreferenceStore.getInstance().getLong2(this.context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", 0L);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

		if (PreferenceStore.getInstance().getInt2(this.context, "adpopcorn_news_sp", "adpopcorn_news_imp_day", 0) != today) {
			PreferenceStore.getInstance().clearNewsCompleted(this.context);
		}

		PreferenceStore.getInstance().putInt(this.context, "adpopcorn_news_sp", "adpopcorn_news_imp_day", today);

		if (PreferenceStore.getInstance().getInt2(this.context, "adpopcorn_webtoon_sp", "adpopcorn_webtoon_imp_day", 0) != today) {
			PreferenceStore.getInstance().clearWebtoonCompleted(this.context);
		}

		PreferenceStore.getInstance().putInt(this.context, "adpopcorn_webtoon_sp", "adpopcorn_webtoon_imp_day", today);

		if (!this.requestPending && this.pageIndex <= this.pageLimit) {
			AdLogger.log(context, "ApLottemMemOfferWallLayout", "initCampaignLoading", 3);

			if (NetworkUtil.isNetworkConnected(this.context)) {
				this.showLoadingDialog(this.strings.loadingMessage, false);
				// The first page is requested here only when userSession.isParamsReady() returns
				// false.
				if (!this.userSession.isParamsReady()) {
					this.networkController.requestOfferwall(this.pageIndex, this);
				}
			} else {
				this.showConfirmDialog(
						this.strings.networkErrorMessage,
						this.strings.confirmText, true);
			}
		} else {
			// When paging is blocked the loading footer is hidden instead.
			this.setTopBarVisible(true);
		}
	}

	/**
	 * Builds the view tree: a content frame holding a vertical list container (navigation bar plus
	 * list) and the loading footer. Landscape uses a two-column grid whose header is the campaign
	 * layout, portrait a one-column grid whose header also has the tab bar. Both attach the shared
	 * click and scroll listeners and create the adapter over displayedCampaigns.
	 */
	private void buildLayout() {
		int bottomBarHeight = StyleManager.getInstance().getInt("BOTTOM_BAR_HEIGHT");

		if (this.offerwallType == 1) {
			// Offerwall type 1 gets a translucent dark backdrop, with matching outer padding set
			// in initState.
			this.setBackgroundColor(Color.parseColor("#a6000000"));
		}

		this.contentLayout = new FrameLayout(this.appContext);
		FrameLayout.LayoutParams v2 = new FrameLayout.LayoutParams(-1, -1);
		this.contentLayout.setLayoutParams(v2);

		this.contentLayout.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getString("OFFERWALL_BG_COLOR")));
		this.listContainer = new LinearLayout(this.appContext);
		FrameLayout.LayoutParams v2_1 = new FrameLayout.LayoutParams(-1, -1);
		this.listContainer.setOrientation(LinearLayout.VERTICAL);
		this.listContainer.setBackgroundColor(StyleManager.getInstance().getInt("OFFERWALL_BG_COLOR"));
		this.listContainer.setLayoutParams(v2_1);
		// The bottom padding equals the loading footer's height so the last rows are not covered
		// by it.
		this.listContainer.setPadding(0, 0, 0, DisplayUtils.dpToPx(this.context, bottomBarHeight));

		this.contentLayout.addView(this.listContainer);
		this.contentLayout.addView(this.createTopBarLayout(bottomBarHeight));

		int offerwallHorizontalPadding = StyleManager.getInstance().getInt("OFFERWALL_LR_PADDING");

		if (!this.hideTopBar) {
			this.listContainer.addView(this.createNavigationBar());
		}

		int listFooterMarginDP = StyleManager.getInstance().getInt("CAMPAIGN_LIST_FOOTER_MARGIN_DP");
		LinearLayout v1 = new LinearLayout(this.appContext);
		v1.setLayoutParams(new FrameLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, listFooterMarginDP)));
		LinearLayout.LayoutParams v3 = new LinearLayout.LayoutParams(-1, -1);

		if (this.isLandscapeMode(this.context, false)) {
			this.gridList = new CampaignGridView(this.appContext);
			this.gridList.setLayoutParams(v3);
			this.gridList.setSelector(new StateListDrawable());
			this.gridList.setPadding(DisplayUtils.dpToPx(this.context, 8), DisplayUtils.dpToPx(this.context, 8), DisplayUtils.dpToPx(this.context, 8), 0);
			this.gridList.setNumColumns(2);
			this.gridList.setHorizontalSpacing(DisplayUtils.dpToPx(this.context, 8));
			this.gridList.setVerticalSpacing(0);
			this.gridList.addHeaderView(this.createCampaignListView());
			this.gridList.addFooterView(v1);
			this.listContainer.addView(this.gridList);
			this.adapter = new CampaignListAdapter(this.appContext, this.displayedCampaigns, this.strings, true, this.offerwallType, this.tabSubType, this.customViewMode);
			this.gridList.setOnItemClickListener(this.itemClickListener);
			this.gridList.setOnScrollListener(this.scrollListener);
		} else {
			this.singleColumnList = new CampaignGridView(this.appContext);
			this.singleColumnList.setVerticalScrollBarEnabled(false);
			this.singleColumnList.setLayoutParams(v3);
			this.singleColumnList.setSelector(new StateListDrawable());
			this.singleColumnList.setNumColumns(1);
			this.singleColumnList.setHorizontalSpacing(0);
			this.singleColumnList.setVerticalSpacing(0);
			this.singleColumnList.addHeaderView(this.createSingleColumnList());
			this.listContainer.addView(this.singleColumnList);
			this.adapter = new CampaignListAdapter(this.appContext, this.displayedCampaigns, this.strings, false, this.offerwallType, this.tabSubType, this.customViewMode);
			this.singleColumnList.setSelector(new StateListDrawable());
			this.singleColumnList.setOnItemClickListener(this.itemClickListener);
			this.singleColumnList.setOnScrollListener(this.scrollListener);
			this.singleColumnList.setPadding(DisplayUtils.dpToPx(this.context, offerwallHorizontalPadding), 0, DisplayUtils.dpToPx(this.context, offerwallHorizontalPadding), 0);
		}

		this.addView(this.contentLayout);
	}

	/**
	 * Prepares per-session state before buildLayout: the SDK instance and settings, strings,
	 * paging flags, empty campaign lists, screen width, network controller, dialog theme and the
	 * flip handler. It also clears the choice impression preferences once per day of the year.
	 */
	private void initState() {
		this.adPopcorn = AdPopcornSdk.getInstance(this.context);
		this.userSession = this.adPopcorn.getSettings();

		if (!this.customViewMode) {
			DisplayUtils.reset();
		}

		DisplayUtils.setActivity((Activity) this.context);
		this.strings = DialogStrings.getInstance();
		this.strings.load();
		this.pageIndex = 1;
		this.requestPending = false;
		this.rewardPending = false;
		this.listEndFlag = false;
		this.channelCode = 1;

		this.displayedCampaigns = new ArrayList<>();
		this.secondaryCampaigns = new ArrayList<>();
		this.specialOffers = new ArrayList<>();
		this.featuredCampaignList = new ArrayList<>();
		// The featured campaign starts as an empty campaign; resetCampaignLists sets it to null
		// before choosing one.
		this.featuredCampaign = new Campaign();
		this.tabCampaigns = new ArrayList<>();
		this.recentlyViewedKeys = new ArrayList<>();
		this.joinedKeys = new ArrayList<>();

		this.screenWidth = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

		if (this.offerwallType == 1) {
			this.setPadding(DisplayUtils.dpToPx(this.context, 9), DisplayUtils.dpToPx(this.context, 15), DisplayUtils.dpToPx(this.context, 9), DisplayUtils.dpToPx(this.context, 15));
			// Type 1 loses 9 dp of padding on each side, so 18 dp come off the width; at density 3
			// a 1080 px screen gives 1026 px.
			this.screenWidth -= DisplayUtils.dpToPx(this.context, 18);
		}

		if (this.networkController == null) {
			this.networkController = new ApNetworkController(this.context);
		}

		themeId = DialogThemes.getDialogTheme(this.context);
		PreferenceStore.getInstance().putBoolean(this.context, "adpopcorn_sdk_flag", "isAdPopcornUser", true);
		this.initHandlers();

		try {
			int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			int prevDay = PreferenceStore.getInstance().getInt2(this.context, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", -1);
			if (day != prevDay) {
				PreferenceStore.getInstance().clearPreferences(this.context, "adpopcorn_choice_impression_sp");
				PreferenceStore.getInstance().putInt(this.context, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", day);
			}
		} catch (Exception v1_1) {
		}
	}

	/**
	 * Creates the main-looper handler and the flip runnable once, so repeated setup keeps the same
	 * pair for cancelAutoFlip to remove.
	 */
	private void initHandlers() {
		if (this.handler == null) {
			this.handler = new Handler(Looper.getMainLooper());
		}
		if (this.refreshRunnable == null) {
			this.refreshRunnable = new Runnable() {
				@Override
				public void run() {
					flipToNextCampaign();
				}
			};
		}
	}

	/**
	 * Builds the navigation bar from TopBarView children 0, 1 and 2: back and title close the
	 * offerwall, the last button opens the customer service dialog; hideBackButton makes the first
	 * two invisible but keeps their space.
	 */
	private RelativeLayout createNavigationBar() {
		TopBarView topBar = new TopBarView(appContext);
		ImageView btnBack = (ImageView) topBar.findViewById(0);
		View titleArea = (LinearLayout) topBar.findViewById(1);
		View btnClose = (ImageView) topBar.findViewById(2);

		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishOfferwall();
			}
		});

		titleArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishOfferwall();
			}
		});

		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});

		if (hideBackButton) {
			btnBack.setVisibility(View.INVISIBLE);
			titleArea.setVisibility(View.INVISIBLE);
		}

		return topBar;
	}

	/**
	 * Stops the pending banner flip, if any.
	 */
	private void cancelAutoFlip() {
		Handler handler = this.handler;
		if (handler != null) {
			handler.removeCallbacks(this.refreshRunnable);
		}
	}

	/**
	 * Removes any queued flip before posting a new one five seconds out, so only one flip is ever
	 * pending.
	 */
	private void scheduleAutoFlip() {
		try {
			Handler handler = this.handler;
			if (handler != null) {
				handler.removeCallbacks(this.refreshRunnable);
				this.handler.postDelayed(this.refreshRunnable, 5000L);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Creates the centered test-mode label once, then shows or hides it by the current test-mode
	 * flag.
	 */
	private void showTestModeLabelView() {
		try {
			if (this.testModeView == null) {
				this.testModeView = new TextView(this.appContext);
				FrameLayout.LayoutParams v0 = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);

				v0.gravity = Gravity.CENTER;
				this.testModeView.setLayoutParams(v0);
				this.testModeView.setGravity(Gravity.CENTER);
				TextStyler.applyStyle(this.testModeView, "Test Mode", 20, StyleManager.getInstance().getInt("OFFERWALL_THEME_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, false);
				this.contentLayout.addView(this.testModeView);
			}

			if (AdPopcornSdk.isTestMode) {
				this.testModeView.setVisibility(View.VISIBLE);
			} else {
				this.testModeView.setVisibility(View.INVISIBLE);
			}
		} catch (Exception v0_1) {
		}
	}

	/**
	 * Rebuilds the whole layout for a new configuration: recomputes the screen width, resets
	 * paging to page 1, closes the detail, customer service and WebView dialogs, stops the timer,
	 * removes all views, builds them again and reloads from page 1 through showOfferwall.
	 */
	public void reloadLayout(Configuration configuration) {
		try {
			if (!this.customViewMode) {
				DisplayUtils.reset();
			}

			DisplayUtils.setActivity((Activity) this.context);

			this.screenWidth = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

			if (this.offerwallType == 1) {
				this.setPadding(DisplayUtils.dpToPx(this.context, 9), DisplayUtils.dpToPx(this.context, 15), DisplayUtils.dpToPx(this.context, 9), DisplayUtils.dpToPx(this.context, 15));
				this.screenWidth -= DisplayUtils.dpToPx(this.context, 9);
			}

			this.pageIndex = 1;
			this.requestPending = false;
			this.channelCode = 1;

			this.initServerUrls();

			if (this.progressDialog != null && this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}

			if (this.fullscreenDialog != null && this.fullscreenDialog.isShowing()) {
				this.fullscreenDialog.dismiss();
				this.fullscreenDialog = null;
			}

			if (this.webViewDialog != null && this.webViewDialog.isShowing()) {
				this.webViewDialog.dismiss();
				this.webViewDialog = null;
			}

			this.cancelAutoFlip();
			this.removeAllViewsInLayout();
			this.removeAllViews();
			this.invalidate();
			this.buildLayout();
			this.showOfferwall(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces any spinner with a new one, skipped while the host activity is finishing; context
	 * must be an Activity or the cast throws and is caught.
	 */
	public void showLoadingDialog(String message, boolean cancelable) {
		try {
			dismissWaitDialog();

			if (!((Activity) context).isFinishing()) {
				waitDialog = new LoadingDialog(context, themeId);
				waitDialog.setCancelable(cancelable);
				waitDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run before showOfferwall; the first argument sets hideTopBar and the second
	 * hideBackButton, and the order matters because buildLayout reads the state and lists that
	 * initState creates.
	 */
	public void setupOfferwall(boolean isLandscape, boolean isArrow) {
		this.hideTopBar = isLandscape;
		this.hideBackButton = isArrow;

		try {
			this.initState();
			this.initServerUrls();
			this.buildLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false in multi-window mode on API 24 and above; with isTabletPortrait true it
	 * reports the real orientation (2 is Configuration.ORIENTATION_LANDSCAPE), otherwise the value
	 * set by setApOfferWallOrientation.
	 */
	public boolean isLandscapeMode(Context context, boolean isTabletPortrait) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if (this.hostActivity != null && this.hostActivity.isInMultiWindowMode()) {
				return false;
			}
		}

		if (isTabletPortrait) {
			Configuration c = ((Activity) context).getResources().getConfiguration();
			if (c != null) {
				return c.orientation == 2;
			}
			return false;
		}

		return this.apOrientation;
	}

	/**
	 * Entry point for showing or refreshing. It refuses a real landscape screen outside
	 * multi-window and a multi-window area at or below 300 dp wide or 260 dp high (a 280 dp wide
	 * window closes with a toast), resumes an open WebView dialog instead of reloading, and
	 * otherwise checks pending rewards and asks for privacy consent before the first load.
	 */
	public void showOfferwall(boolean s) {
		try {
			inMultiWindow = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				if (hostActivity != null && hostActivity.isInMultiWindowMode()) {
					inMultiWindow = true;
				}
			}

			if (!inMultiWindow) {
				if (this.isLandscapeMode(context, true)) {
					Toast.makeText(context, strings.landscapeNotSupportedMessage, Toast.LENGTH_LONG).show();
					finishOfferwall();
					return;
				}
			} else {
				if (inMultiWindow) {
					if (DisplayUtils.getScreenWidth() <= DisplayUtils.dpToPx(context, 300) ||
							(DisplayUtils.getScreenHeight() <= DisplayUtils.dpToPx(context, 260))) {
						Toast.makeText(context, strings.multiWindowSizeMessage, Toast.LENGTH_LONG).show();
						finishOfferwall();
						return;
					}
				}
			}

			if (webViewDialog != null && webViewDialog.isShowing()) {
				webViewDialog.resumeTimer();
				return;
			}

			if (adPopcorn != null) {
				adPopcorn.checkPendingRewards(false);
			}

			// Without stored consent the privacy dialog is shown; declining notifies the SDK and
			// closes, accepting stores consent and starts loading.
			boolean checkAgreement = PreferenceStore.getInstance().getBoolean2(context, "adpopcorn_parameter", "check_user_agreement", false);
			if (!checkAgreement) {
				dismissCurrentDialog();
				String x = strings.privacyTitle;
				String j1 = strings.agreementDeclineLabel;
				String I = strings.agreementAcceptLabel;

				currentDialog = new PrivacyPolicyCheckDialog(context, themeId, x, "", -1, j1, new OnClickListener() {
					@Override
					public void onClick(View arg3) {
						if (AdPopcornSdk.getInstance(context) != null) {
							AdPopcornSdk.getInstance(context).showDisagreePrivacy();
						}

						dismissCurrentDialog();
						finishOfferwall();
					}
				}, I, new AgreementClickListener(s), this.isLandscapeMode(this.context, false));

				currentDialog.setCancelable(false);
				currentDialog.show();
			} else {
				initCampaignLoading();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getOfferwallType() {
		return this.offerwallType;
	}

	/**
	 * Frees resources when the view goes away: stops the timer, closes dialogs, destroys the
	 * WebView and clears the image caches and view references.
	 */
	public void release() {
		try {
			this.dismissWaitDialog();
			this.cancelAutoFlip();

			if (this.refreshRunnable != null) {
				this.refreshRunnable = null;
			}

			if (this.progressDialog != null && this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}

			if (this.fullscreenDialog != null && this.fullscreenDialog.isShowing()) {
				this.fullscreenDialog.dismiss();
				this.fullscreenDialog = null;
			}

			// seenKeys is set to null only when it held entries; shouldShowCampaign works with a
			// null map.
			if (this.seenKeys != null) {
				if (this.seenKeys.size() > 0) {
					this.seenKeys.clear();
					this.seenKeys = null;
				}
			}

			if (this.adapter != null) {
				adapter.recycleViews();
			}

			if (this.webView != null) {
				this.webView.destroy();
				this.webView = null;
			}

			BitmapLoader.clearCache();
			ImageLoader.clear(context);
			ViewHelper.releaseViews(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Reports the close, then finishes the host activity, or rebuilds the layout with a blank
	 * configuration when no activity was set.
	 */
	public void closeOfferwall() {
		try {
			if (adPopcorn != null) {
				adPopcorn.notifyOfferWallClosed(null);
			}

			if (hostActivity != null) {
				hostActivity.finish();
				hostActivity.overridePendingTransition(0, 0);
			} else {
				this.reloadLayout(new Configuration());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Dispatches replies by request type; 0 and 2 share the check handler and 3 and 4 share the
	 * installed-check handler, each receiving the type to tell the paths apart.
	 */
	@Override
	public void onNetResponseListener(int requestType, NetResponse response) {
		switch (requestType) {
			case 0:
			case 2:
				handleCheckCampaignResult(requestType, response);
				break;
			case 1:
				onJoinCampaignResponse(response);
				break;
			case 3:
			case 4:
				handleRewardCheck(requestType, response);
				break;
			case 5:
				onRewardAppInstallResponse(response);
				break;
			case 6:
				onLoadCampaignList(response);
				break;
			case 11:
				onVideoAdDetailResponse(response);
				break;
			case 19:
				onRewardAppExecuteResponse(response);
				break;
			case 27:
				onJoinCpmResponse(response);
				break;
			case 29:
				onJoinNewsResponse(response);
				break;
			case 32:
				onJoinWebtoonResponse(response);
				break;
			// Completion replies (types 28, 30, 31 and 33) land here and are not acted on.
			default:
				break;
		}
	}

	public void setApOfferWallOrientation(boolean ao) {
		this.apOrientation = ao;
	}

	public void setCustomViewMode(boolean customViewMode) {
		this.customViewMode = customViewMode;
	}

	public void setFilterCampaignKeyList(List<String> filterCampaignKeys) {
		this.filterCampaignKeys = filterCampaignKeys;
	}

	public void setOfferwallActivity(Activity activity) {
		this.hostActivity = activity;
	}

	/**
	 * Reads the first tab's type, so setTabOfferwallInfo must run before this; tab types 10 and 11
	 * map to subtype 2 as in setParticipateTypeTabs.
	 */
	public void setOfferwallType(int type) {
		if (tabInfo != null)
			currentTabType = tabInfo.getTabType(0);

		offerwallType = type;

		tabSubType = 0;
		if (currentTabType == 11 || currentTabType == 10)
			tabSubType = 2;
	}

	public void setTabOfferwallInfo(APOfferwallTabInfo tabOfferwallInfo) {
		tabInfo = tabOfferwallInfo;
	}

	public void setViewTypeLoadListener(OfferwallPageListener listener) {
		this.viewTypeLoadListener = listener;
	}

	/**
	 * Pauses the WebView dialog's timer while the host is in the background; showOfferwall resumes
	 * it.
	 */
	public void notifyCampaignDialog() {
		try {
			if (this.webViewDialog != null && this.webViewDialog.isShowing()) {
				this.webViewDialog.stopTimer();
			}
		} catch (Exception ignored) {
		}
	}

	public void refreshOfferwall() {
		showOfferwall(false);
	}

	/**
	 * Accept button of the privacy dialog: stores consent so later calls to showOfferwall skip the
	 * dialog, then starts loading campaigns.
	 */
	private final class AgreementClickListener implements View.OnClickListener {

		private final boolean refreshFlag;

		private AgreementClickListener(boolean refreshFlag) {
			this.refreshFlag = refreshFlag;
		}

		@Override
		public void onClick(View v) {
			PreferenceStore.getInstance().putBoolean(context, "adpopcorn_parameter", "check_user_agreement", true);
			dismissCurrentDialog();
			initCampaignLoading();
		}
	}

	/**
	 * Callback fired by onLoadCampaignList after each handled page reply, except when the session
	 * is blocked.
	 */
	public interface OfferwallPageListener {
		void OnLoadedOfferWallPage();
	}
}
