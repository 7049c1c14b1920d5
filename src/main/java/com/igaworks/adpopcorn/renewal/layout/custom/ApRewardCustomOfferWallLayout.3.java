package com.igaworks.adpopcorn.renewal.layout.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.CampaignListResult;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.cores.model.SubTab;
import com.igaworks.adpopcorn.renewal.dialog.AdDialogs;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.campaign.parser.CampaignJsonParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ApRewardCustomOfferWallLayout extends FrameLayout implements ApNetworkController.NetResponseListener {

	private String listCode;
	private int offerType;
	private int campaignType;
	private List<TextView> lowerTabViews;
	private List<TextView> badgeTextViews;
	private String adKey;
	private String authToken;
	private String deviceId;
	private String authKey;
	private List<SubTab> tabItems;
	private ApNetworkController apiClient;
	private int screenWidth;
	private int bottomMarginDp;
	private DialogStrings config;
	private int footerHeightDp;
	private AdRequestParams adapterHelper;
	private int retryCount;
	private FrameLayout container;
	private LinearLayout contentContainer;
	private TextView titleView;
	private ViewFlipper offerFlipper;
	private TextView subtitleText;
	private TextView countView;
	private boolean isLoadComplete;
	private Dialog loadingDialog;
	private List<Campaign> campaigns;
	private ArrayList<Campaign> carouselOffers;
	private ArrayList<Campaign> campaignList2;
	private Campaign selectedCampaign;
	private boolean impressionSent;
	private RoundImageView activityHelper;
	private AdPopcornSdk eventTracker;
	private String authToken2;
	private String appKey;
	private int carouselIndex = 0;
	private boolean isDirty = false;
	private boolean isCancelled = false;
	private Campaign currentCampaign = new Campaign();
	private HashMap<String, String> extraParams = new HashMap<String, String>();
	private int currentOffset = 0;
	private int deviceType = 0;
	private int channelCode = 1;
	private int layoutType = 0;
	private int maxRetry = 0;
	/**
	 * Starts at 0, which selectTab treats as already selected.
	 */
	private int currentTabIndex = 0; // index in tabItems
	private Context appContext;
	private Context viewContext;

	/**
	 * Advances the carousel by one and wraps to the first offer. For example, with 3 offers index
	 * 2 wraps to 0 and the counter reads "1/3". Nothing changes unless there are at least two
	 * offers.
	 */
	private void showNextOffer() {
		try {
			carouselIndex++;
			if (carouselOffers != null && carouselOffers.size() > 1) {
				if (carouselIndex >= carouselOffers.size()) {
					carouselIndex = 0;
				}
				selectedCampaign = carouselOffers.get(carouselIndex);
				if (selectedCampaign != null) {
					offerFlipper.showNext();

					restartAutoHide();

					// The counter is 1-based, so index 1 of 4 shows "2/4".
					TextStyler.applyStyle(countView, (carouselIndex + 1) + "/" + carouselOffers.size(), 10, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Selecting the tab that is already current does nothing. Since the index starts at 0, the
	 * first tab cannot be restyled this way.
	 */
	private void selectTab(int index) {
		try {
			if (currentTabIndex == index) return;
			// style both rows of tab views the same way
			for (int row = 0; row < 2; row++) {
				for (int i = 0; i < tabItems.size(); i++) {
					TextView tv = (row == 0) ? badgeTextViews.get(i) : lowerTabViews.get(i);
					// layout params
					LinearLayout.LayoutParams lp;
					// Layout type 4 uses 34dp high tabs with its own backgrounds; all others use
					// 28dp.
					if(layoutType == 4){
						lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(viewContext, 34));
					}else{
						lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(viewContext, 28));
					}

					lp.gravity = Gravity.CENTER_VERTICAL;
					lp.rightMargin = DisplayUtils.dpToPx(viewContext, 8);
					tv.setLayoutParams(lp);
					tv.setGravity(Gravity.CENTER);
					if (index == i) {
						TextStyler.applyStyle(tv, tabItems.get(i).getTabName(), 14, Color.parseColor("#ffffff"), null, 0, Typeface.BOLD, TextUtils.TruncateAt.END, false);
						if(layoutType == 4){

							tv.setBackgroundResource(R.drawable.ap_reward_subtab_timespread_select_round_bg);
						}else{

							tv.setBackgroundResource(R.drawable.ap_reward_subtab_select_round_bg);
						}

					} else {
						TextStyler.applyStyle(tv, tabItems.get(i).getTabName(), 14, Color.parseColor("#808C99"), null, 0, Typeface.BOLD, TextUtils.TruncateAt.END, false);
						if(layoutType == 4){

							tv.setBackgroundResource(R.drawable.ap_reward_subtab_timespread_unselect_round_bg);
						}else{
							tv.setBackgroundResource(R.drawable.ap_reward_subtab_unselect_round_bg);
						}

					}
					tv.setPadding(DisplayUtils.dpToPx(viewContext, 10), 0, DisplayUtils.dpToPx(viewContext, 10), 0);
				}
			}

			// Set before filtering so the filter reads the new tab.
			currentTabIndex = index;
			filterCampaignsByTab();
		} catch (Exception ignored) {}
	}

	/**
	 * Handles the answer to a participation check. checkType 2 is the second pass: it either runs
	 * the extra check 4 for types 6, 7 and 23 or sends the join request. Any other checkType
	 * decides which dialog opens. A null response or an empty body ends in the load-failed alert.
	 */
	private void handleCampaignCheck(int checkType, NetResponse response) {
		String title;
		String message;
		if (response != null && response.isError()) {
			dismissLoadingDialog();
			title = config.errorTitle;
			message = config.errorMessage;
		} else {
			if (response != null && response.getBody().length() > 0) {
				try {
					AdLogger.logMessage(appContext, "ApRewardCustomOfferWallLayout", "callbackCheckCampaign result = " + response.getBody(), Log.DEBUG);
					JSONObject json = new JSONObject(response.getBody());
					int code = json.getInt("ResultCode");
					boolean resultBool = json.getBoolean("Result");
					// Set before Result is read, so it reflects the campaign even when the check
					// fails.
					isLoadComplete = currentCampaign.isPending();
					if (!resultBool) {
						dismissLoadingDialog();
						// 2000 means already joined. The layout is refreshed so the list stops
						// offering this campaign; other failure codes only show the alert.
						if (code == 2000) {
							showAlertDialog(config.alreadyJoinedTitle, config.alreadyJoinedMessage, true);
							refreshLayout(false, false);
							return;
						}
						showAlertDialog(config.errorTitle, config.resultFailedMessage, true);
						return;
					}

					// Auth and Status are stored here because the later join payload and the offer
					// dialog read them from these fields.
					authToken = json.getString("Auth");
					offerType = json.getInt("Status");
					campaignType = currentCampaign.getCampaignType();
					if (checkType != 2) {
						if (campaignType == 1 || campaignType == 2) {
							dismissLoadingDialog();
							// For types 1 and 2 only status 0, 50 or 125 may open the offer
							// dialog; every other status shows error 1004.
							if (offerType != 0 && offerType != 50 && offerType != 125) {
								showErrorCode(1004);
								return;
							}
							showOfferDialog();
							return;
						}
						if (campaignType != 6 && campaignType != 7 && campaignType != 23) {
							showOfferDialog();
							return;
						}
						// Types 6, 7 and 23 need the extra check 3 before the dialog can open, so
						// the answer comes back through this listener.
						apiClient.requestCheck(3, currentCampaign.getOfferKey(), "", this);
						return;
					}
					if (campaignType == 6 || campaignType == 7 || campaignType == 23) {
						apiClient.requestCheck(4, currentCampaign.getOfferKey(), "", this);
						return;
					}
					eventTracker.collectAdPopcornAction("media_offerwall_tab_content_engagement", adKey);
				} catch (JSONException inner) {
					dismissLoadingDialog();
					// A malformed body gets the load-failed title, with the error title as its
					// text.
					showAlertDialog(config.loadFailedTitle, config.errorTitle, true);
					inner.printStackTrace();
					return;
				}
				// Reached only when checkType is 2 and the type is not 6, 7 or 23.
				try {
					JSONObject payload = new JSONObject();
					payload.put("auth", authToken);
					payload.put("network", NetworkUtil.getNetworkType(appContext));
					payload.put("channel_code", channelCode);
					apiClient.requestWithJson(1, appKey, payload, this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			dismissLoadingDialog();
			title = config.loadFailedTitle;
			message = config.loadFailedMessage;
		}
		showAlertDialog(title, message, true);
	}

	private void onRefreshClick(View view) {
		dismissDialog();
	}

	/**
	 * Offset 1 clears the stored complete flag before parsing, on the calling thread. Everything
	 * else is posted to the main looper because it touches views and dialogs.
	 */
	private void handleCampaignList(final NetResponse response) {
		if (currentOffset == 1) {
			PreferenceStore.getInstance().clearCompleteFlag(appContext);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				boolean failed = false;

				setMessageTextFor(ApRewardCustomOfferWallLayout.this, "", false);
				if (ApRewardCustomOfferWallLayout.isFullScreen(ApRewardCustomOfferWallLayout.this)) {
					DisplayUtils.applyScreenWidth((Activity) ApRewardCustomOfferWallLayout.getContext(ApRewardCustomOfferWallLayout.this), getFloatingButton(ApRewardCustomOfferWallLayout.this).getWidth());
				} else {
					DisplayUtils.refreshMetrics();
				}

				// With sign2 or sign3 set, the empty-list message replaces any parsing, and the
				// event listener is not notified.
				if (getAdRequestParams(ApRewardCustomOfferWallLayout.this) != null && (getAdRequestParams(ApRewardCustomOfferWallLayout.this).isSign2() || getAdRequestParams(ApRewardCustomOfferWallLayout.this).isSign3())) {
					showAlertDialogFor(ApRewardCustomOfferWallLayout.this, getAppConfig(ApRewardCustomOfferWallLayout.this).emptyListMessage,
							getAppConfig(ApRewardCustomOfferWallLayout.this).alertTitle, true);
					setMessageTextFor(ApRewardCustomOfferWallLayout.this, getAppConfig(ApRewardCustomOfferWallLayout.this).emptyListMessage, true);
					return;
				}
				NetResponse r = response;
				if (r != null && r.isError()) {
					// Reload state 1 is the first load, so a failure there gets a full alert.
					// Later failures get the softer error dialog.
					if (getReloadState(ApRewardCustomOfferWallLayout.this) == 1) {
						showAlertDialogFor(ApRewardCustomOfferWallLayout.this, getAppConfig(ApRewardCustomOfferWallLayout.this).networkErrorMessage,
								getAppConfig(ApRewardCustomOfferWallLayout.this).alertTitle, true);
					} else {
						showDialogFromLayout(ApRewardCustomOfferWallLayout.this, getAppConfig(ApRewardCustomOfferWallLayout.this).errorTitle,
								getAppConfig(ApRewardCustomOfferWallLayout.this).errorMessage, false);
					}
					// The error text is shown in place of the list only when nothing is listed
					// yet; an earlier page stays visible.
					if (getOfferList(ApRewardCustomOfferWallLayout.this) == null || (getOfferList(ApRewardCustomOfferWallLayout.this) != null && getOfferList(ApRewardCustomOfferWallLayout.this).size() == 0)) {
						setMessageTextFor(ApRewardCustomOfferWallLayout.this, getAppConfig(ApRewardCustomOfferWallLayout.this).networkErrorMessage, true);
					}
				} else {
					NetResponse s = response;
					if (s == null || s.getBody() == null || response.getBody().length() <= 0) {
						failed = true;
					} else {
						try {
							CampaignListResult result = CampaignJsonParser.parseCampaignList(getContext(ApRewardCustomOfferWallLayout.this),response.getBody());
							// Stays 0 when parsing fails or the result is not a success, so the
							// layout below takes the non-500 branch.
							int resultCode = 0;
							if(result != null && result.isSuccess()){
								updateOfferListFor(ApRewardCustomOfferWallLayout.this, result.getCampaigns(), getReloadState(ApRewardCustomOfferWallLayout.this));
								resultCode = result.getResultCode();

								setPageSize(ApRewardCustomOfferWallLayout.this, result.getPageSize());
								setLastUrl(ApRewardCustomOfferWallLayout.this
										, result.getLastUrl());

							}
							AdLogger.logDetail(getContext(ApRewardCustomOfferWallLayout.this), "AP_OFFER", "callbackGetCampaignList: resultCode : " + resultCode, Log.DEBUG);
							if (getReloadState(ApRewardCustomOfferWallLayout.this) >= getLoadThreshold(ApRewardCustomOfferWallLayout.this)) {
								setLoading(ApRewardCustomOfferWallLayout.this, true);
							}
							setOfferOffset(ApRewardCustomOfferWallLayout.this, 0);
							refreshData(ApRewardCustomOfferWallLayout.this);
							updateLayout(ApRewardCustomOfferWallLayout.this);

							// Sub tabs are read only on the first load. A failure here does not
							// stop the rest of the update.
							try{
								if(getReloadState(ApRewardCustomOfferWallLayout.this) == 1){
									setCachedItems(ApRewardCustomOfferWallLayout.this, CampaignJsonParser.parseSubTabs(getContext(ApRewardCustomOfferWallLayout.this), response.getBody()));
									hideLoading(ApRewardCustomOfferWallLayout.this);
								}
							}catch (Exception e){

							}

							// 500 is the only result code that passes true as the first
							// refreshLayout argument.
							if(resultCode == 500){
								setOfferWallVisible(ApRewardCustomOfferWallLayout.this, true, true);
							}else{
								setOfferWallVisible(ApRewardCustomOfferWallLayout.this, false, true);
							}
							incrementReloadState(ApRewardCustomOfferWallLayout.this);
							updateHeader(ApRewardCustomOfferWallLayout.this);
						} catch (Exception e) {
							e.printStackTrace();
							failed = true;
						}
					}
				}
				setDialogShown(ApRewardCustomOfferWallLayout.this, true);
				if (failed) {
					if (getReloadState(ApRewardCustomOfferWallLayout.this) == 1) {
						showAlertDialogFor(ApRewardCustomOfferWallLayout.this, getAppConfig(ApRewardCustomOfferWallLayout.this).networkErrorMessage,
								getAppConfig(ApRewardCustomOfferWallLayout.this).alertTitle, true);
						if (getOfferList(ApRewardCustomOfferWallLayout.this) == null || (getOfferList(ApRewardCustomOfferWallLayout.this) != null && getOfferList(ApRewardCustomOfferWallLayout.this).size() == 0)) {
							setMessageTextFor(ApRewardCustomOfferWallLayout.this, getAppConfig(ApRewardCustomOfferWallLayout.this).networkErrorMessage, true);
						}
					} else {
						// This runs on the main thread, so the new Handler binds to the main
						// looper and the refresh starts on a later pass.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								scheduleRefresh(ApRewardCustomOfferWallLayout.this, true);
							}
						});
					}
					setPendingRefresh(ApRewardCustomOfferWallLayout.this, true);
					updateHeader(ApRewardCustomOfferWallLayout.this);
				}
				// Called on every path past the sign check, whether the load worked or failed.
				if (getEventListener(ApRewardCustomOfferWallLayout.this) != null) {
					getEventListener(ApRewardCustomOfferWallLayout.this).OnLoadedOfferWallPage();
				}
			}
		});
	}

	/**
	 * These static forwarders let the posted Runnables reach private members.
	 */
	public static void showMessageView(ApRewardCustomOfferWallLayout layout, String message, View button) {
		layout.showEmptyMessage(message, button);
	}

	public static void showAlertDialogFor(ApRewardCustomOfferWallLayout layout, String message, String button, boolean flag) {
		layout.showMessageDialog(message, button, flag);
	}

	public static void setMessageTextFor(ApRewardCustomOfferWallLayout layout, String title, boolean contentVisible) {
		layout.setMessageText(title, contentVisible);
	}

	public static void updateOfferListFor(ApRewardCustomOfferWallLayout layout, List campaigns, int state) {
		layout.updateOfferList(campaigns, state);
	}

	public static void refreshOfferState(ApRewardCustomOfferWallLayout layout, boolean resetOffset) {
		layout.requestCampaignList(resetOffset);
	}

	public static void setOfferWallVisible(ApRewardCustomOfferWallLayout layout, boolean contentVisible, boolean showContent) {
		layout.refreshLayout(contentVisible, showContent);
	}

	private void showEmptyMessage(String title, View contentView) {
		dismissDialog();
		openWebBrowser(title);
	}

	private void openVideoAd(String key, String authToken, double rating, String landscapeImageUrl, String clickAction, String campaignDescription, String imageUrl, String campaignName, String numberOfDownloads, String redirectURL, String videoUrl, int adType, boolean autoRedirect, String rewardName, int skipAllowSeconds, String videoImpressionUrl, String moreClickReportUrl, String campaignCondition) {
		try {
			Intent intent = new Intent(appContext, ApVideoAdActivity.class)
					.putExtra("cKey", key)
					.putExtra("joinAuth", authToken)
					.putExtra("averageRating", rating)
					.putExtra("landscapeImageURL", landscapeImageUrl)
					.putExtra("clickAction", clickAction)
					.putExtra("campaignDescription", campaignDescription)
					.putExtra("iconImageURL", imageUrl)
					.putExtra("campaignName", campaignName)
					.putExtra("numberOfDownloads", numberOfDownloads)
					.putExtra("redirectURL", redirectURL)
					.putExtra("videoURL", videoUrl)
					.putExtra("ADType", adType)
					.putExtra("AutoRedirect", autoRedirect)
					.putExtra("fromVideoAPI", false)
					.putExtra("rewardName", rewardName)
					.putExtra("skipAllowSeconds", skipAllowSeconds)
					.putExtra("videoImpressionURL", videoImpressionUrl)
					.putExtra("moreClickReportURL", moreClickReportUrl)
					.putExtra("PartiTypeCode", campaignType).putExtra("campaignCondition", campaignCondition);
			// PartiTypeCode comes from the campaignType field, which must be set before this call.
			appContext.startActivity(intent);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Both the loading and the current dialog are closed first, so only one dialog is open. The
	 * dialog is kept in loadingDialog so the next dismissLoadingDialog closes it. It cannot be
	 * cancelled, so only its button dismisses it.
	 */
	private void showAlertDialog(String title, String message, final boolean flag) {
		dismissLoadingDialog();
		dismissDialog();
		String alertTitle = config.alertTitle;
		try {
			loadingDialog = new AdDialogs.MessageDialog(appContext, deviceType, title, message, -1,
					alertTitle, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
						}
					}, isLandscapeMode(appContext, false), false);
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		} catch (Exception ignored) {
		}
	}

	/**
	 * The text view is created and added to the container once; later calls only change its text.
	 * INVISIBLE keeps its place in the layout.
	 */
	private void setMessageText(String alertTitle, final boolean flag) {
		try {
			if (subtitleText == null) {
				subtitleText = new TextView(viewContext);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				subtitleText.setLayoutParams(lp);
				subtitleText.setGravity(Gravity.CENTER);
				subtitleText.setText(alertTitle);
				subtitleText.setTextColor(Color.parseColor("#000000"));
				subtitleText.setTextSize(15.0f);
				container.addView(subtitleText);
			} else {
				subtitleText.setText(alertTitle);
			}
			subtitleText.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Mode 1 replaces the list, and any other mode appends. A null or empty list in mode 1 clears
	 * the current one. content must not be the same object as campaigns, since it would be cleared
	 * before being kept. Appending needs a non-null campaigns list, or the exception is swallowed
	 * and nothing is added.
	 */
	private void updateOfferList(List<Campaign> content, int mode) {
		try {
			List<Campaign> list = content;
			if (list != null || this.campaigns != null) {
				if (list != null && list.size() > 0) {
					if (mode == 1) {
						List<Campaign> existing = campaigns;
						if (existing != null) {
							existing.clear();
						}
						campaigns = list;
					} else {
						campaigns.addAll(list);
					}
				} else if (mode == 1 && this.campaigns != null) {
					this.campaigns.clear();
				}
			}
		} catch (Exception ignored) {
		}
	}
}
