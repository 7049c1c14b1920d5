package com.igaworks.adpopcorn.renewal.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drareza.quickcam.activity.ViewClickAction;
import com.drareza.quickcam.activity.ViewClickHandler;
import com.igaworks.adpopcorn.activity.widget.CampaignGridView;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.cores.model.VideoAdDetail;
import com.igaworks.adpopcorn.renewal.adapter.OfferWallAdapter;
import com.igaworks.adpopcorn.renewal.dialog.AdDialogs;
import com.igaworks.adpopcorn.renewal.dialog.SplashProgressDialog;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.campaign.parser.VideoAdParser;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Offer wall layout view: builds the campaign list, its header and footer, and shows the
 * loading and result dialogs of the offer wall.
 */
public class ApRewardOfferWallLayout extends FrameLayout implements ApNetworkController.NetResponseListener {

	private String videoDetailUrl;
	private String joinCpmUrl;
	private String joinNewsUrl;
	private String joinWebtoonUrl;
	private Handler handler;
	private Runnable refreshRunnable;
	private int actionType;
	private int campaignType;
	private String campaignKey;
	private String userKey;
	private String authKey2;
	private Dialog dialog;
	private ApNetworkController requestManager;
	private boolean isDialogShowing;
	private int currentTab;
	private int currentPage;
	private int bottomMarginDp;
	private int headerHeight;
	private int screenWidth;
	private int footerHeight;
	private int extraHeight;
	private DialogStrings adConfig;
	private LinearLayout bottomBar;
	private AdRequestParams adapter;
	private FrameLayout rootContainer;
	private OfferWallPanel offerWallPanel;
	private LinearLayout contentLayout;
	private TextView titleView;
	private TextView subtitleView;
	private OfferWallAdapter offerAdapter;
	private boolean isCompact;
	private CampaignGridView campaignHolder;
	private boolean isAuthorized;
	private CampaignGridView footerInfo;
	private Dialog confirmDialog;
	private List<Campaign> allCampaigns;
	private AdDialogs.LoadingDialog activeDialog;
	private ArrayList<Campaign> campaignList;
	private ArrayList<Campaign> bannerCampaigns;
	private ArrayList<Campaign> campaignList2;
	private Campaign currentBanner;
	private Activity hostActivity;
	private Campaign targetCampaign;
	private WebView webView;
	private OfferItemLayoutBuilder featuredView;
	private ArrayList<String> shownIds;
	private boolean choiceShownToday;
	private ArrayList<String> clickedIds;
	private AdPopcornSdk eventTracker;
	private String checkCampaignUrl;
	private String joinCampaignUrl;
	private String completeInstallUrl;
	private int selectedIndex = 0;
	private boolean isProcessing = false;
	private Campaign emptyOffer = new Campaign();
	private int campaignStep = 0;
	private int pageCount = 1;
	private int adTypeCode = 0;
	private boolean isCompact2 = false;
	private boolean hasNextPage = false;
	private boolean customViewMode = false;
	private int channelCode = 1;
	private int baseTabType = 0;
	private int listOffsetY = 0;
	private Context appContext;
	private Context layoutContext;
	private boolean isAttached;

	/**
	 * The loading dialog and the other dialog are dismissed first so that only this dialog is on
	 * screen. Any exception is swallowed, and then no dialog appears.
	 */
	private void showNoAdDialog(boolean useAlternateMessage) {
		try {
			dismissActiveDialog();
			dismissDialog();
			String title = adConfig.title;
			String message = adConfig.messageHead + adConfig.messageBody;
			String leftLabel = adConfig.leftLabel;
			String rightLabel = adConfig.rightLabel;
			// The alternate form swaps the message head for the alternate head, adds a line break
			// and keeps the same body.
			String dialogMessage = useAlternateMessage
					? adConfig.alternateMessageHead + "\n" + adConfig.messageBody : message;
			Context context;
			(confirmDialog = new AdDialogs.TwoButtonDialog(context = appContext, adTypeCode, title, dialogMessage, -1,
					leftLabel, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ApRewardOfferWallLayout.dismissCurrentDialog(ApRewardOfferWallLayout.this);
							ApRewardOfferWallLayout.closeWallLayout(ApRewardOfferWallLayout.this);
						}
					}, rightLabel, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ApRewardOfferWallLayout.dismissCurrentDialog(ApRewardOfferWallLayout.this);
							String landingUrl = PreferenceStore.getInstance().getString2(
									ApRewardOfferWallLayout.getContext2(ApRewardOfferWallLayout.this),
									"adpopcorn_sdk_flag", "no_ad_landingurl", "https://help.offerwall.example/faq");
							// A stored landing URL that is null or empty falls back to the default
							// help page.
							String targetUrl = landingUrl != null && landingUrl.length() > 0 ? landingUrl
									: "https://help.offerwall.example/faq";
							ApRewardOfferWallLayout.openExternalLink(ApRewardOfferWallLayout.this, targetUrl);
						}
					}, isLandscapeMode(context, false))).setCancelable(false);
			confirmDialog.show();
		} catch (Exception e) {
		}
	}

	public static void runMainRefresh(ApRewardOfferWallLayout layout) {
		layout.refreshOfferWall();
	}

	public static OfferItemLayoutBuilder getFeaturedView(ApRewardOfferWallLayout layout) {
		return layout.featuredView;
	}

	/**
	 * The handler is bound to the main looper, so the refresh always runs on the UI thread
	 * whichever thread posts it. Both objects are created only once.
	 */
	private void ensureHandlerReady() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		if (refreshRunnable == null) {
			refreshRunnable = new Runnable() {
				@Override
				public void run() {
					runMainRefresh(ApRewardOfferWallLayout.this);
				}
			};
		}
	}

	/**
	 * With campaignType 23 no dialog is ever shown here; only the stored completion and
	 * participation flags change. The completion key comes from emptyOffer, while the
	 * participation flag uses the campaignKey field.
	 */
	private void handleInstallResult(NetResponse response) {
		dismissActiveDialog();
		String title;
		String message;
		if (response != null && response.isSuccess()) {
			if (campaignType == 23) {
				return;
			}
			title = adConfig.okTitle;
			message = adConfig.okMessage;
		} else {
			// A response that is not a success can still carry a JSON body whose Result and
			// ResultCode decide the outcome; an empty body falls through to the generic fail
			// message.
			if (response != null && response.getBody().length() > 0) {
				try {
					AdLogger.log(appContext, "ApRewardOfferWallLayout",
							"callbackRewardAppInstall result = " + response.getBody(), 3);
					JSONObject resultJson = new JSONObject(response.getBody());
					boolean success = resultJson.getBoolean("Result");
					int resultCode = resultJson.getInt("ResultCode");
					String resultMessage = resultJson.getString("ResultMsg");

					if (success) {
						if (campaignType != 23) {
							showCodeDialog(1004);
							PreferenceStore.getInstance().markCompleted(appContext, emptyOffer.getCampaignKey());
							loadOffers(false, false);
							if (eventTracker != null) {
								eventTracker.checkPendingRewards(false);
							}
							return;
						}
						PreferenceStore.getInstance().markCompleted(appContext, emptyOffer.getCampaignKey());
					} else {
						if (campaignType != 23) {
							// 2000 marks the offer completed and reloads; 2050 clears the
							// participate flag and reloads; any other code shows the server's
							// ResultMsg and does not reload.
							if (resultCode == 2000) {
								showCodeDialog(1005);
								PreferenceStore.getInstance().markCompleted(appContext, emptyOffer.getCampaignKey());
							} else if (resultCode == 2050) {
								PreferenceStore.getInstance().putBoolean(layoutContext, "participateFlag", campaignKey,
										false);
							} else {
								showAlertDialog(adConfig.errorTitle, resultMessage, true);
								return;
							}
							loadOffers(false, false);
							return;
						}
						if (resultCode == 2000) {
							PreferenceStore.getInstance().markCompleted(appContext, emptyOffer.getCampaignKey());
						} else if (resultCode == 2050) {
							PreferenceStore.getInstance().putBoolean(layoutContext, "participateFlag", campaignKey,
									false);
						}
					}
					return;
				} catch (JSONException e) {
					// A body that is not valid JSON or lacks Result, ResultCode or ResultMsg ends
					// here with a generic alert.
					if (campaignType != 23) {
						showAlertDialog(adConfig.title, adConfig.okTitle, true);
					}
					e.printStackTrace();
					return;
				}
			}
			if (campaignType == 23) {
				return;
			}
			title = adConfig.title;
			message = adConfig.failMessage;
		}
		showAlertDialog(title, message, false);
	}

	public static void handleViewClick(ApRewardOfferWallLayout layout, View view) {
		layout.onCancelClick(view);
	}

	public static void openExternalLink(ApRewardOfferWallLayout layout, String url) {
		layout.openExternalUrl(url);
	}

	private void openWebView(String url) {
		try {
			// The WebView is created once, attached invisibly and reused by later calls, so the
			// client is only set up once.
			if (webView == null) {
				(webView = new WebView(layoutContext)).getSettings().setJavaScriptEnabled(true);
				webView.setWebChromeClient(new WebChromeClient());
				addView(webView);
				webView.setVisibility(View.INVISIBLE);
				webView.setWebViewClient(new WebViewClient() {

					@Override
					@SuppressLint("SuspiciousIndentation")
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						try {
							AdLogger.log(getContext2(ApRewardOfferWallLayout.this), "ApRewardOfferWallLayout",
									"shouldOverrideUrlLoading = " + url, 3);
							// Play Store web links are opened as market links
							if (url != null && url.startsWith("http://play.google.com/store/apps/")) {
								url = url.replace("http://play.google.com/store/apps/", "market://");
							} else if (url != null && url.startsWith("https://play.google.com/store/apps/")) {
								url = url.replace("https://play.google.com/store/apps/", "market://");
							}

							// Market links, rewritten or not, go to openExternalLink instead of
							// loading inside the WebView.
							if (url != null && url.contains("market://")) {
								openExternalLink(ApRewardOfferWallLayout.this, url);
								return false;
							}

							// Other links load in this same WebView, and returning true stops the
							// WebView from loading them a second time.
							view.loadUrl(url);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}
				});
			}

			AdLogger.log(appContext, "ApRewardOfferWallLayout", "openWebViewBrowser = " + url, 3);
			webView.loadUrl(url);
		} catch (Exception e) {
		}
	}

	public static Campaign getTargetCampaign(ApRewardOfferWallLayout layout) {
		return layout.targetCampaign;
	}

	/**
	 * The field is cleared only after dismiss returns, and the method does nothing when no loading
	 * dialog is open.
	 */
	private void dismissActiveDialog() {
		try {
			Dialog loadingDialog = this.activeDialog;
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				this.activeDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A success shows the confirm dialog. A failed response whose body still has Result true opens
	 * the video screen. A parse error or null detail also shows the confirm dialog, but with
	 * false.
	 */
	private void handleVideoDetailResult(NetResponse response) {
		if (response != null && response.isSuccess()) {
			showConfirmDialog(true);
		} else if (response != null && response.getBody().length() > 0) {
			try {
				AdLogger.log(appContext, "ApRewardOfferWallLayout",
						"callbackVideoAdDetailInfoRequest result = " + response.getBody(), 3);
				if (new JSONObject(response.getBody()).getBoolean("Result")) {
					VideoAdDetail videoDetail = VideoAdParser.parse(response.getBody());
					if (videoDetail != null) {
						openVideoAdActivity(emptyOffer.getCampaignKey(), authKey2,
								videoDetail.getRewardAmount(), videoDetail.getVideoUrl(),
								videoDetail.getVideoTitle(), videoDetail.getThumbnailUrl(),
								videoDetail.getRewardKey(), videoDetail.getClickUrl(),
								videoDetail.getImpressionUrl(), videoDetail.getTrackingId(),
								videoDetail.getVideoId(), videoDetail.getDurationSeconds(),
								videoDetail.isRewardable(), emptyOffer.getSubTitle(),
								videoDetail.getWatchCount(), videoDetail.getCallbackUrl(),
								videoDetail.getAdTitle(), emptyOffer.getCampaignName());
						return;
					}
				}
			} catch (JSONException e) {
			}
		}
		showConfirmDialog(false);
	}

	private void closeActivity() {
		try {
			// In compact mode the host activity is never finished from here, and the close
			// callback is not sent.
			if (!isCompact2) {
				Activity activity = this.hostActivity;
				if (activity != null) {
					activity.finish();
					// Called right after finish, so the exit transition has no animation.
					this.hostActivity.overridePendingTransition(0, 0);
					AdPopcornSdk tracker = eventTracker;
					if (tracker != null) {
						tracker.onOfferWallClosed((String) null);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public static boolean isCustomViewMode(ApRewardOfferWallLayout layout) {
		return layout.customViewMode;
	}

	public static Dialog getDialog(ApRewardOfferWallLayout layout) {
		return layout.dialog;
	}

	private void initApiUrls() {
		String webtoonUrl;
		// Both hosts expose the same seven paths. The webtoon path keeps its mixed case on both.
		if (AdPopcornSdk.isStagingServer) {
			checkCampaignUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/checkcampaign";
			joinCampaignUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joincampaign";
			completeInstallUrl = "https://api-staging.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
			videoDetailUrl = "https://api-staging.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
			joinCpmUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joincpmcampaign";
			joinNewsUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joinnewscampaign";
			webtoonUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/JoinWebtoonCampaign";
		} else {
			checkCampaignUrl = "https://api.offerwall.example/ap/v1/sdk/media/checkcampaign";
			joinCampaignUrl = "https://api.offerwall.example/ap/v1/sdk/media/joincampaign";
			completeInstallUrl = "https://api.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
			videoDetailUrl = "https://api.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
			joinCpmUrl = "https://api.offerwall.example/ap/v1/sdk/media/joincpmcampaign";
			joinNewsUrl = "https://api.offerwall.example/ap/v1/sdk/media/joinnewscampaign";
			webtoonUrl = "https://api.offerwall.example/ap/v1/sdk/media/JoinWebtoonCampaign";
		}
		joinWebtoonUrl = webtoonUrl;
	}

	public static Campaign getEmptyOffer(ApRewardOfferWallLayout layout) {
		return layout.emptyOffer;
	}

	private void startCampaignLoading() {
		isDialogShowing = false;
		campaignStep = 1;

		// Only the day of the year is compared, so a stored 45 against today's 46 clears the daily
		// lists. The same day number in another year counts as the same day.
		int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

		long splashReward = PreferenceStore.getInstance().getLong2(appContext, "adpopcorn_splash_reward_sp",
				"adpopcorn_splash_reward_quantity", 0L);

		// Daily impression state is reset when the day changes
		if (PreferenceStore.getInstance().getInt2(appContext, "adpopcorn_news_sp", "adpopcorn_news_imp_day", 0) != currentDay) {
			PreferenceStore.getInstance().clearNewsCompleted(appContext);
		}
		PreferenceStore.getInstance().putInt(appContext, "adpopcorn_news_sp", "adpopcorn_news_imp_day", currentDay);

		if (PreferenceStore.getInstance().getInt2(appContext, "adpopcorn_webtoon_sp", "adpopcorn_webtoon_imp_day", 0) != currentDay) {
			PreferenceStore.getInstance().clearWebtoonCompleted(appContext);
		}
		PreferenceStore.getInstance().putInt(appContext, "adpopcorn_webtoon_sp", "adpopcorn_webtoon_imp_day", currentDay);

		// isAttached means the splash reward was already shown today, so the splash dialog is
		// skipped and the loading dialog is shown directly.
		if (currentDay == PreferenceStore.getInstance().getInt2(appContext, "adpopcorn_splash_reward_sp",
				"adpopcorn_splash_reward_imp_day", 0)) {
			isAttached = true;
		}
		// campaignStep was just reset to 1, so the else branch runs only when pageCount is below
		// 1.
		if (!isDialogShowing && campaignStep <= pageCount) {
			AdLogger.log(appContext, "ApRewardOfferWallLayout", "initCampaignLoading", 3);
			if (NetworkUtil.isNetworkAvailable(appContext)) {
				// When a splash reward is pending and not yet shown today, the splash dialog
				// stands in for the loading dialog. Its dismiss listener then shows the loading
				// dialog.
				if (splashReward == 0L || isAttached) {
					showProgressDialog(adConfig.loadingMessage, false);
				}
				if (!adapter.isParamsReady()) {
					requestManager.requestOfferwall(campaignStep, this);
				}
			} else {
				showCampaignDialog(adConfig.failMessage, adConfig.leftLabel, true);
			}
		} else {
			setProgressVisible(true);
		}

		try {
			if (!isAttached && splashReward > 0L) {
				String currencyName = PreferenceStore.getInstance().getString2(appContext, "adpopcorn_splash_reward_sp",
						"adpopcorn_splash_reward_currency", "");
				Dialog splashDialog = new SplashProgressDialog(appContext, splashReward, currencyName, adTypeCode);
				splashDialog.show();
				splashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (getSession(ApRewardOfferWallLayout.this).isParamsReady()) {
							ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
							layout.showProgressDialog(getCommonConfig(layout).loadingMessage, true);
						}
					}
				});
				// The day is stored after the splash is shown, so the splash appears at most once
				// per day number.
				PreferenceStore.getInstance().putInt(appContext, "adpopcorn_splash_reward_sp",
						"adpopcorn_splash_reward_imp_day", currentDay);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getCampaignType(ApRewardOfferWallLayout layout) {
		return layout.campaignType;
	}

	/**
	 * This relies on initState having set currentTab, currentPage, bottomMarginDp and
	 * footerHeight; otherwise every offset below is zero.
	 */
	private void buildLayout() {
		rootContainer = new FrameLayout(layoutContext);
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootContainer.setLayoutParams(rootParams);
		rootContainer.setBackgroundColor(Color.parseColor("#ffffff"));

		contentLayout = new LinearLayout(layoutContext);
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		contentLayout.setLayoutParams(contentParams);
		rootContainer.addView(contentLayout);

		// FrameLayout draws later children on top, so the message layout, featured view and footer
		// overlay the content list.
		rootContainer.addView(createMessageLayout(footerHeight));

		int currentTabHeight = currentTab;
		// With the values from initState this is 42 + 48 - 12 = 78 dp. Without compact mode the 46
		// dp tab bar (44 dp when compact) is added on top, since the header sits above the list.
		int offsetTop = DisplayUtils.dpToPx(layoutContext, currentPage + bottomMarginDp - 12);
		if (isCompact2) {
			featuredView = OfferItemLayoutBuilder.createWithTopMargin(appContext, offsetTop);
		} else {
			featuredView = OfferItemLayoutBuilder.createWithTopMargin(appContext,
					DisplayUtils.dpToPx(appContext, currentTabHeight) + offsetTop);
		}
		featuredView.setVisibility(View.GONE);
		rootContainer.addView(featuredView);

		if (!isCompact2) contentLayout.addView(buildHeaderView());

		// The spacer at the list end is footerHeight (38 dp) tall, so the last row can scroll
		// clear of the footer that overlays rootContainer.
		LinearLayout footerSpacer = new LinearLayout(layoutContext);
		footerSpacer.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				DisplayUtils.dpToPx(appContext, footerHeight)));
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Landscape uses a two-column grid with 14 dp side padding and 8 dp column spacing;
		// portrait uses one column with no spacing.
		if (isLandscapeMode(appContext, false)) {
			footerInfo = new CampaignGridView(layoutContext);
			footerInfo.setLayoutParams(listParams);
			footerInfo.setSelector(new StateListDrawable());
			footerInfo.setPadding(DisplayUtils.dpToPx(appContext, 14), 0,
					DisplayUtils.dpToPx(appContext, 14), 0);
			footerInfo.setNumColumns(2);
			footerInfo.setHorizontalSpacing(DisplayUtils.dpToPx(appContext, 8));
			footerInfo.setHeaderView(createContentLayout());
			footerInfo.setFooterView(footerSpacer);
			contentLayout.addView(footerInfo);

			offerAdapter = new OfferWallAdapter(layoutContext,
					campaignList, adConfig, true, baseTabType, listOffsetY);

			footerInfo.setOnItemClickListener(itemClickListener);
			footerInfo.setOnScrollListener(onScrollListener);
			footerInfo.setOverScrollMode(View.OVER_SCROLL_NEVER);

			rootContainer.addView(createFooter());
		} else {
			campaignHolder = new CampaignGridView(layoutContext);
			campaignHolder.setVerticalScrollBarEnabled(false);
			campaignHolder.setLayoutParams(listParams);
			campaignHolder.setSelector(new StateListDrawable());
			campaignHolder.setNumColumns(1);
			campaignHolder.setHorizontalSpacing(0);
			campaignHolder.setVerticalSpacing(0);
			campaignHolder.setHeaderView(createContentLayout());

			contentLayout.addView(campaignHolder);
			campaignHolder.setFooterView(footerSpacer);

			rootContainer.addView(createFooter());

			offerAdapter = new OfferWallAdapter(layoutContext,
					campaignList, adConfig, false, baseTabType, listOffsetY);

			campaignHolder.setSelector(new StateListDrawable());
			campaignHolder.setOnItemClickListener(itemClickListener);
			campaignHolder.setOnScrollListener(onScrollListener);
			campaignHolder.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		addView(rootContainer);
	}

	private void initState() {
		adapter = (eventTracker = AdPopcornSdk.getInstance(appContext)).getSettings();
		ImageLoader.initialize(appContext);
		if (!customViewMode) {
			DisplayUtils.resetDisplay();
		}
		// appContext must be an Activity here; any other Context throws ClassCastException.
		DisplayUtils.setScreenOrientation((Activity) appContext);
		(adConfig = DialogStrings.getInstance()).load();

		campaignStep = 1;
		isDialogShowing = false;
		isAuthorized = false;
		choiceShownToday = false;
		channelCode = 1;
		extraHeight = 0;
		campaignList = new ArrayList<>();
		bannerCampaigns = new ArrayList<>();
		campaignList2 = new ArrayList<>();
		currentBanner = new Campaign();
		shownIds = new ArrayList<>();
		clickedIds = new ArrayList<>();

		screenWidth = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();

		if (requestManager == null) {
			requestManager = new ApNetworkController(appContext);
		}

		adTypeCode = AdDialogs.getDialogTheme(appContext);
		PreferenceStore.getInstance().putBoolean(appContext, "adpopcorn_sdk_flag", "isAdPopcornUser", true);

		ensureHandlerReady();

		try {
			int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			// The default of -1 never matches a day of the year, so the first visit always clears
			// the choice impressions.
			if (currentDay != PreferenceStore.getInstance().getInt2(appContext, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", -1)) {
				PreferenceStore.getInstance().clearPreferences(appContext, "adpopcorn_choice_impression_sp");
				PreferenceStore.getInstance().putInt(appContext, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", currentDay);
			}
		} catch (Exception e) {
		}

		// All heights here are in dp and are converted to pixels where the views are built.
		currentTab = isCompact ? 44 : 46;
		currentPage = 42;
		bottomMarginDp = 48;
		headerHeight = 42;
		footerHeight = 38;
	}

	public static void closeWallLayout(ApRewardOfferWallLayout layout) {
		layout.closeActivity();
	}

	private RelativeLayout buildHeaderView() {
		HeaderBarView headerView = new HeaderBarView(layoutContext, currentTab);
		headerView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(appContext, currentTab)));

		// This assumes HeaderBarView gives its back button, title host and close button the ids 0,
		// 1 and 2.
		ImageView backButton = (ImageView) headerView.findViewById(0);
		View titleHost = (LinearLayout) headerView.findViewById(1);
		View closeButton = (ImageView) headerView.findViewById(2);

		backButton.setOnClickListener(new HeaderBackHandler(this, 0));
		titleHost.setOnClickListener(new ViewClickAction(this, 4));
		closeButton.setOnClickListener(new ViewClickHandler(this, 2));

		// INVISIBLE rather than GONE keeps the header's layout unchanged while hiding back and
		// title.
		if (hasNextPage) {
			backButton.setVisibility(View.INVISIBLE);
			titleHost.setVisibility(View.INVISIBLE);
		}
		return headerView;
	}

	public static String getUserKey(ApRewardOfferWallLayout layout) {
		return layout.userKey;
	}
}
