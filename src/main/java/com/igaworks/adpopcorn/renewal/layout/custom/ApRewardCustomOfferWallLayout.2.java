package com.igaworks.adpopcorn.renewal.layout.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.igaworks.adpopcorn.activity.dialog.WebViewDialog;
import com.igaworks.adpopcorn.activity.widget.RoundImageView;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.SubTab;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.renewal.dialog.RewardCardDialog;
import com.igaworks.adpopcorn.renewal.layout.EmptyStateView;
import com.igaworks.adpopcorn.renewal.layout.OfferItemLayoutBuilder;
import com.igaworks.adpopcorn.renewal.offerlist.OfferListAdapter;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.network.ApNetworkController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

public class ApRewardCustomOfferWallLayout extends FrameLayout implements ApNetworkController.NetResponseListener {
	private String authKey;
	private String callbackUrl;
	private String joinCpmCampaignUrl;
	private String joinWebtoonCampaignUrl;
	private Handler handler;
	private Runnable autoHideRunnable;
	private int offerType;
	private int pageIndex;
	private String testEncodedUserId;
	private String selectedOfferId;
	private String authToken;
	private String deviceId;
	private String userId;
	private Dialog progressDialog;
	private IViewTypeEventListener viewTypeListener;
	private WebViewDialog campaignDialog;
	private List<SubTab> tabItems;
	private ApNetworkController mApiClient;
	private boolean pagingEnabled;
	private boolean isCampaignLoaded;
	private int retryCount;
	private boolean isCompleted;
	private int footerHeightDp;
	private DialogStrings config;
	private LinearLayout contentContainer;
	private int bottomMarginDp;
	private AdRequestParams requestParams;
	private RewardCardDialog alertDialog;
	private int deviceType;
	private FrameLayout container;
	private EmptyStateView emptyStateView;
	private LinearLayout footerLayout;
	private LinearLayout bottomBar;
	private TextView titleView;
	private ViewFlipper offerFlipper;
	private OfferListAdapter campaignAdapter;
	private Dialog loadingDialog;
	private List<Campaign> campaigns;
	private ArrayList<Campaign> campaignList;
	private Campaign selectedCampaign;
	private OfferItemLayoutBuilder adView;
	private RoundImageView roundImageView;
	private AdPopcornSdk adPopcornSdk;
	private String appKey;
	private LinearLayout menuRow;
	private boolean isDirty = false;
	private boolean isCancelled = false;
	/**
	 * Starting with an empty Campaign means the completion methods take the non-null branch until
	 * setCampaign stores null.
	 */
	private Campaign currentCampaign = new Campaign();
	private HashMap<String, String> paramMap = new HashMap<>();
	private int currentOffset = 0;
	/**
	 * The default threshold of 1 means paging stops once the reload state reaches 2.
	 */
	private int loadThreshold = 1;
	private int retryLimit = 0;

	/**
	 * OnCompletedWebViewCampaign is fired by the web view, news and webtoon completions as soon as
	 * their request is sent, not when a response arrives.
	 */
	public interface IViewTypeEventListener {
        void OnLoadedOfferWallPage();
        void OnCompletedWebViewCampaign();
	}

	// Toggles the scroll-to-top button, the ad view and the footer, and requests the next page at the end of the list
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			View firstChild = view.getChildAt(0);

			if(firstChild != null) {
				// The first child's top is zero or negative once it scrolls up, so negating it
				// gives the pixels scrolled past the list top. For example, a top of -30 gives 30.
				int firstChildTop = -firstChild.getTop();

				if(firstVisibleItem >= 1) {
					if(getScrollTopButton(ApRewardCustomOfferWallLayout.this) != null) getScrollTopButton(ApRewardCustomOfferWallLayout.this).setVisibility(VISIBLE);
				} else if(getPendingItems(ApRewardCustomOfferWallLayout.this) != null && getPendingItems(ApRewardCustomOfferWallLayout.this).size() > 0) {
					int headerHeight = getSpecialOfferContainer(ApRewardCustomOfferWallLayout.this) != null ? getSpecialOfferContainer(ApRewardCustomOfferWallLayout.this).getHeight() : 0;
					if(firstChildTop < headerHeight) {
						if(getScrollTopButton(ApRewardCustomOfferWallLayout.this) != null) getScrollTopButton(ApRewardCustomOfferWallLayout.this).setVisibility(INVISIBLE);
					} else {
						if(getScrollTopButton(ApRewardCustomOfferWallLayout.this) != null) getScrollTopButton(ApRewardCustomOfferWallLayout.this).setVisibility(VISIBLE);
					}
				} else if (getClickCount(ApRewardCustomOfferWallLayout.this) == 4) {
					// The 64 dp threshold is converted to pixels for the current display before it
					// is compared with the scroll offset.
					int topHeaderHeight = DisplayUtils.dpToPx(getContext(ApRewardCustomOfferWallLayout.this), 64);
					if (firstChildTop < topHeaderHeight) {
						if (getScrollTopButton(ApRewardCustomOfferWallLayout.this) != null) getScrollTopButton(ApRewardCustomOfferWallLayout.this).setVisibility(INVISIBLE);
					} else {
						if (getScrollTopButton(ApRewardCustomOfferWallLayout.this) != null) getScrollTopButton(ApRewardCustomOfferWallLayout.this).setVisibility(VISIBLE);
					}
				}
				else {
					if(getScrollTopButton(ApRewardCustomOfferWallLayout.this) != null) getScrollTopButton(ApRewardCustomOfferWallLayout.this).setVisibility(VISIBLE);
				}

			} else {
				// With no child views, for example an empty list, the scroll-top row is hidden.
				if(getScrollTopButton(ApRewardCustomOfferWallLayout.this) != null) getScrollTopButton(ApRewardCustomOfferWallLayout.this).setVisibility(INVISIBLE);
			}

			getScrollTopButton(ApRewardCustomOfferWallLayout.this).invalidate();

			// The ad view is toggled only when a current offer exists and the view mode equals 8.
			// Otherwise it keeps its last visibility.
			if(getCurrentOffer(ApRewardCustomOfferWallLayout.this) != null && getViewMode(ApRewardCustomOfferWallLayout.this) == 8) {

				if(firstChild != null) {
					int firstChildTop = -firstChild.getTop();

					if(firstVisibleItem >= 1) {
						if(getAdView(ApRewardCustomOfferWallLayout.this) != null) getAdView(ApRewardCustomOfferWallLayout.this).setVisibility(VISIBLE);
					} else {

						if(!(ApRewardStyle.useSpecialOffer)) {
							if(getAdView(ApRewardCustomOfferWallLayout.this) != null) getAdView(ApRewardCustomOfferWallLayout.this).setVisibility(GONE);
						} else {
							// Near the top, the ad view stays hidden while isLoaded holds or while
							// the list has scrolled less than the tab layout's height.
							if(isLoaded(ApRewardCustomOfferWallLayout.this) || firstChildTop < getTabLayout(ApRewardCustomOfferWallLayout.this).getHeight()) {
								if(getAdView(ApRewardCustomOfferWallLayout.this) != null) getAdView(ApRewardCustomOfferWallLayout.this).setVisibility(GONE);
							} else {
								if(getAdView(ApRewardCustomOfferWallLayout.this) != null) getAdView(ApRewardCustomOfferWallLayout.this).setVisibility(VISIBLE);
							}
						}
					}
				} else {
					if(getAdView(ApRewardCustomOfferWallLayout.this) != null) getAdView(ApRewardCustomOfferWallLayout.this).setVisibility(GONE);
				}

			}

			// Any exception from refreshLayout is swallowed, so the footer and paging steps below
			// still run on every scroll.
			try {
				if(firstVisibleItem == 0) {
					// This refresh needs more than one pending item, while the scroll-top check
					// above needs only one.
					if(getPendingItems(ApRewardCustomOfferWallLayout.this) != null && getPendingItems(ApRewardCustomOfferWallLayout.this).size() > 1) {
						refreshLayout(ApRewardCustomOfferWallLayout.this);

					}
				}

			} catch(Exception e) {
			}

			// This is true only when the last row is on screen. For example, with 10 rows, first
			// visible row 7 and 3 visible rows, 7 + 3 = 10. The footer toggle is posted, so it
			// runs after this scroll callback returns.
			if(totalItemCount >= 1 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if(getHeaderLayout(ApRewardCustomOfferWallLayout.this) != null) getHeaderLayout(ApRewardCustomOfferWallLayout.this).setVisibility(VISIBLE);
					}
				});
			} else {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if(getHeaderLayout(ApRewardCustomOfferWallLayout.this) != null) getHeaderLayout(ApRewardCustomOfferWallLayout.this).setVisibility(GONE);
					}
				});
			}


			//무한스크롤시
			if(hasMoreData(ApRewardCustomOfferWallLayout.this) && !isRefreshing(ApRewardCustomOfferWallLayout.this)) {
				// No request is made when isEndOfList (isCampaignLoaded) is set or the reload
				// state exceeds loadThreshold. With the default threshold of 1, a reload state of
				// 2 stops paging and marks the layout busy.
				if(isEndOfList(ApRewardCustomOfferWallLayout.this) || getReloadState(ApRewardCustomOfferWallLayout.this) > getLoadThreshold(ApRewardCustomOfferWallLayout.this)) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							setBusy(ApRewardCustomOfferWallLayout.this, true);
						}
					});
				} else {
					if(totalItemCount >= 1 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								setBusy(ApRewardCustomOfferWallLayout.this, false);

								// When offline, no request is sent. The refresh is marked pending
								// and the layout stays busy, so later scrolls do not retry until
								// that state is cleared.
								if(NetworkUtil.isNetworkAvailable(getContext(ApRewardCustomOfferWallLayout.this))) {
									setDialogShown(ApRewardCustomOfferWallLayout.this, false);
									setLoading(ApRewardCustomOfferWallLayout.this, false);
									// The response comes back through this class as the
									// NetResponseListener.
									getApiClient(ApRewardCustomOfferWallLayout.this).requestOfferwall(getReloadState(ApRewardCustomOfferWallLayout.this), ApRewardCustomOfferWallLayout.this);
								} else {
									setPendingRefresh(ApRewardCustomOfferWallLayout.this, true);
									setBusy(ApRewardCustomOfferWallLayout.this, true);
								}
							}
						});
					}
				}
			}
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
	};
	private Context appContext;
	private Context viewContext;
	private boolean isRewardShownToday;

	public ApRewardCustomOfferWallLayout(Context context) {
		super(context);
		appContext = context;
		// appContext keeps the given context and is used for logging, dialogs and getContext.
		// viewContext keeps the application context and is returned by getAppContext.
		viewContext = context.getApplicationContext();
		isRewardShownToday = false;
		setLayoutParams(new android.widget.FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * This constructor leaves both contexts and the layout params unset.
	 */
	public ApRewardCustomOfferWallLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Removing before posting keeps one pending hide, so each call pushes the hide 5000 ms later
	 * instead of stacking hides. It does nothing while handler is null.
	 */
	private void restartAutoHide() {
		try {
			if (handler != null) {
				handler.removeCallbacks(autoHideRunnable);
				handler.postDelayed(autoHideRunnable, 5000);
			}
		} catch (Exception e) {
		}
	}
	
	private void cancelAutoHide() {
		if (handler != null) handler.removeCallbacks(autoHideRunnable);
	}

	/**
	 * The auth key is signed with the campaign's sign key, and test mode picks the staging host.
	 * Any exception is logged and shown in an alert built from config.
	 */
	private void completeCpmCampaign(String key) {
		try {
			Context context = appContext;
			if(currentCampaign != null) {
				String signKey = currentCampaign.getSignKey();
				AdLogger.log(context, "ApRewardCustomOfferWallLayout", "completeCampaign success", 3);
				if(mApiClient == null) {
					mApiClient = new ApNetworkController(context);
				}

				JSONObject json = new JSONObject();
				json.put("auth", key);
				json.put("network", NetworkUtil.getNetworkType(context));
				json.put("sign", NetworkUtil.createSign(signKey, key));

				if(AdPopcornSdk.isTestMode) {
					mApiClient.requestWithJson(28, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteCPMClick", json, this);
				}
				else {
					mApiClient.requestWithJson(28, "https://api.offerwall.example/ap/v1/common/conversion/CompleteCPMClick", json, this);
				}

			} else {
				AdLogger.log(context, "ApRewardCustomOfferWallLayout", "completeCampaign failed", 3);
			}

		} catch (Exception e) {
            AdLogger.log(appContext, "ApRewardCustomOfferWallLayout", "completeCampaign failed : " + e.getMessage(), 3);
			showAlertDialog(config.title, config.message, false);
		}
	}
	
	/**
	 * This signs with the web view sign key, not the plain sign key used by the CPM, news and
	 * webtoon completions.
	 */
	private void completeWebViewCampaign(String key) {
		try {
			Context context = appContext;
			if (currentCampaign != null) {
				String signKey = currentCampaign.getWebViewSignKey();
				AdLogger.log(context, "ApRewardCustomOfferWallLayout", "completeWebViewCampaign success", 3);
				if (mApiClient == null) {
					mApiClient = new ApNetworkController(context);
				}

				JSONObject json = new JSONObject();
				json.put("auth", key);
				json.put("network", NetworkUtil.getNetworkType(context));
				json.put("sign", NetworkUtil.createSign(signKey, key));


				if (AdPopcornSdk.isTestMode) {
					mApiClient.requestWithJson(31, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteCpc20Campaign", json, this);
				}else{
					mApiClient.requestWithJson(31, "https://api.offerwall.example/ap/v1/common/conversion/CompleteCpc20Campaign", json, this);
				}

				if (viewTypeListener != null) viewTypeListener.OnCompletedWebViewCampaign();
			} else {
				AdLogger.log(context, "ApRewardCustomOfferWallLayout", "completeWebViewCampaign failed", 3);
			}
		} catch (Exception e) {
            AdLogger.log(appContext, "ApRewardCustomOfferWallLayout", "completeWebViewCampaign failed : " + e.getMessage(), 3);
			showAlertDialog(config.title, config.message, false);
		}
	}

	/**
	 * This uses the stored authToken as both the auth value and the signing input. Failures are
	 * only logged, with no alert.
	 */
	private void completeNewsCampaign() {
		try {
			Context context = appContext;
			String key = authToken;
			if (currentCampaign != null) {
				String signKey = currentCampaign.getSignKey();
				AdLogger.log(context, "ApRewardCustomOfferWallLayout", "completeNewsCampaign : " + signKey, 3);

				if (mApiClient == null) {
					mApiClient = new ApNetworkController(context);
				}

				JSONObject json = new JSONObject();
				json.put("auth", authToken);
				json.put("network", NetworkUtil.getNetworkType(context));
				json.put("sign", NetworkUtil.createSign(signKey, key));

				if(AdPopcornSdk.isTestMode) {
					mApiClient.requestWithJson(30, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteNewsCampaign", json, this);
				}else{
					mApiClient.requestWithJson(30, "https://api.offerwall.example/ap/v1/common/conversion/CompleteNewsCampaign", json, this);
				}

				if (viewTypeListener != null) viewTypeListener.OnCompletedWebViewCampaign();
			} else {
				AdLogger.log(context, "ApRewardCustomOfferWallLayout", "completeNewsCampaign failed", 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
            AdLogger.log(appContext, "ApRewardCustomOfferWallLayout", "completeNewsCampaign failed : " + e.getMessage(), 3);
		}
	}

	/**
	 * This works like the news completion but sends request id 33 to the webtoon endpoint.
	 */
	private void completeWebtoonCampaign() {
		try {
			Context context = appContext;
			String key = authToken;
			if (currentCampaign != null) {
				String signKey = currentCampaign.getSignKey();
				AdLogger.log(context, "ApRewardCustomOfferWallLayout", "completeWebtoonCampaign : " + signKey, 3);

				if (mApiClient == null) {
					mApiClient = new ApNetworkController(context);
				}

				JSONObject json = new JSONObject();
				json.put("auth", authToken);
				json.put("network", NetworkUtil.getNetworkType(context));
				json.put("sign", NetworkUtil.createSign(signKey, key));

				if(AdPopcornSdk.isTestMode) {
					mApiClient.requestWithJson(33, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteWebtoonCampaign", json, this);
				}else{
					mApiClient.requestWithJson(33, "https://api.offerwall.example/ap/v1/common/conversion/CompleteWebtoonCampaign", json, this);
				}

				if (viewTypeListener != null) viewTypeListener.OnCompletedWebViewCampaign();
			} else {
				AdLogger.log(context, "ApRewardCustomOfferWallLayout", "completeWebtoonCampaign failed", 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
            AdLogger.log(appContext, "ApRewardCustomOfferWallLayout", "completeWebtoonCampaign failed : " + e.getMessage(), 3);
		}
	}

	public static void refreshOfferWall(ApRewardCustomOfferWallLayout layout) {
		layout.loadOfferWall();
	}

	public static Context getAppContext(ApRewardCustomOfferWallLayout layout) {
		return layout.viewContext;
	}

	public static String getAuthToken(ApRewardCustomOfferWallLayout layout) {
		return layout.authToken;
	}

	public static String getAppKey(ApRewardCustomOfferWallLayout layout) {
		return layout.appKey;
	}

	public static Dialog getLoadingDialog(ApRewardCustomOfferWallLayout layout) {
		return layout.loadingDialog;
	}

	public static void runCompleteNews(ApRewardCustomOfferWallLayout layout) { layout.completeNewsCampaign(); }

	public static void runCompleteWebtoon(ApRewardCustomOfferWallLayout layout) { layout.completeWebtoonCampaign(); }

	/**
	 * Returns container, the frame layout field.
	 */
	public static FrameLayout getFloatingButton(ApRewardCustomOfferWallLayout layout) {
		return layout.container;
	}

	public static List getOfferList(ApRewardCustomOfferWallLayout layout) {
		return layout.campaigns;
	}

	public static int getLoadThreshold(ApRewardCustomOfferWallLayout layout) { return layout.loadThreshold; }

	public static int getRetryLimit(ApRewardCustomOfferWallLayout layout) {
		return layout.retryLimit;
	}

	/**
	 * The paging gate reads isCampaignLoaded through this accessor.
	 */
	public static boolean isEndOfList(ApRewardCustomOfferWallLayout layout) { return layout.isCampaignLoaded; }

	/**
	 * Runs initUrls.
	 */
	public static void refreshData(ApRewardCustomOfferWallLayout layout) { layout.initUrls(); }

	public static void updateLayout(ApRewardCustomOfferWallLayout layout) { layout.updateTestModeLabel(); }

	/**
	 * Builds the tab views.
	 */
	public static void hideLoading(ApRewardCustomOfferWallLayout layout) { layout.buildTabViews(); }

	/**
	 * Dismisses the loading dialog.
	 */
	public static void updateHeader(ApRewardCustomOfferWallLayout layout) { layout.dismissLoadingDialog(); }

	/**
	 * Paging runs only while pagingEnabled is set.
	 */
	public static boolean hasMoreData(ApRewardCustomOfferWallLayout layout) { return layout.pagingEnabled; }

	public static AdRequestParams getAdapterHelper(ApRewardCustomOfferWallLayout layout) { return layout.requestParams; }

	/**
	 * Paging is skipped while isCompleted is set.
	 */
	public static boolean isRefreshing(ApRewardCustomOfferWallLayout layout) { return layout.isCompleted; }

	public static IViewTypeEventListener getEventListener(ApRewardCustomOfferWallLayout layout) { return layout.viewTypeListener; }

	public static WebViewDialog getRewardListener(ApRewardCustomOfferWallLayout layout) {
		return layout.campaignDialog;
	}

	public static ArrayList getCampaignList(ApRewardCustomOfferWallLayout layout) { return layout.campaignList; }

	public static String getOfferUrl(ApRewardCustomOfferWallLayout layout) {
		return layout.callbackUrl;
	}

	/**
	 * Returns the CPM join URL field.
	 */
	public static String getOfferImageUrl(ApRewardCustomOfferWallLayout layout) {
		return layout.joinCpmCampaignUrl;
	}

	/**
	 * Returns the webtoon join URL field.
	 */
	public static String getOfferDescription(ApRewardCustomOfferWallLayout layout) {
		return layout.joinWebtoonCampaignUrl;
	}

	/**
	 * The scroll-top row that the scroll listener shows and hides is menuRow.
	 */
	public static LinearLayout getScrollTopButton(ApRewardCustomOfferWallLayout layout) {
		return layout.menuRow;
	}

	/**
	 * Setters return their argument so a caller can assign and use the value in one expression.
	 */
	public static int setPageIndex(ApRewardCustomOfferWallLayout layout, int index) {
		layout.pageIndex = index;
		return index;
	}

	public static Dialog setDialog(ApRewardCustomOfferWallLayout layout, Dialog dialog) {
		layout.progressDialog = dialog;
		return dialog;
	}

	public static Context getContext(ApRewardCustomOfferWallLayout layout) {
		return layout.appContext;
	}

	public static WebViewDialog setRewardListener(ApRewardCustomOfferWallLayout layout, WebViewDialog dialog) {
		layout.campaignDialog = dialog;
		return dialog;
	}

	public static Campaign setCampaign(ApRewardCustomOfferWallLayout layout, Campaign campaign) {
		layout.currentCampaign = campaign;
		return campaign;
	}

	public static String setSelectedOfferId(ApRewardCustomOfferWallLayout layout, String offerId) {
		layout.selectedOfferId = offerId;
		return offerId;
	}

	/**
	 * The raw List is stored as tabItems without checking its element type.
	 */
	public static List setCachedItems(ApRewardCustomOfferWallLayout layout, List items) {
		layout.tabItems = items;
		return items;
	}
}
