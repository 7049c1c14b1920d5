package com.igaworks.adpopcorn.renewal.layout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.drareza.quickcam.activity.ProfileClickAction;
import com.drareza.quickcam.ad.DispatchClickListener;
import com.igaworks.adpopcorn.activity.dialog.WebViewDialog;
import com.igaworks.adpopcorn.activity.layout.LoadingView;
import com.igaworks.adpopcorn.activity.view.CampaignGridView;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.CampaignEventListener;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.renewal.adapter.OfferWallAdapter;
import com.igaworks.adpopcorn.renewal.dialog.AdDialogs;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApRewardOfferWallLayout extends FrameLayout implements ApNetworkController.NetResponseListener {
	private String authKey;
	private String appKey;
	private String authToken;
	private String deviceId;
	private int campaignType;
	private String campaignKey;
	private String authKey2;
	private String mediaKey;
	private String cacheKey;
	private WebViewDialog contentDialog;
	private ApNetworkController requestManager;

	// 플래그 모음
	private boolean hasActiveFlag;
	private boolean isDialogShowing;

	private int screenWidth;
	private int extraHeight;

	// 문자열 리소스
	private DialogStrings adConfig;

	private LinearLayout bottomBar;
	private AdRequestParams requestParams;
	private FrameLayout rootContainer;
	private EmptyStateView dataListener;
	private LinearLayout contentLayout;
	private TextView titleView;
	private TextView subtitleView;
	private OfferWallAdapter offerAdapter;
	private boolean isCompact;
	private CampaignGridView campaignHolder;
	private Dialog confirmDialog;

	// 데이터 모델
	private List<Campaign> offerList;
	private ArrayList<Campaign> campaignList;
	private ArrayList<Campaign> bannerCampaigns;
	private ArrayList<Campaign> campaignList2;

	private Campaign currentBanner;
	private Campaign clickedCampaign;
	private OfferItemLayoutBuilder featuredView;
	private AdPopcornSdk eventTracker;
	private String joinCpmUrl;
	private String authToken3;
	private String appKey2;

	private int campaignStep = 0;
	private boolean isRefreshing = false;
	private boolean hideBrowser = false;
	private Campaign emptyOffer = new Campaign();
	private int bannerIndex = 0;
	private int pageCount = 1;
	private int adTypeCode = 0;
	private boolean isFullScreenMode = false;

	private Context appContext;
	private Context layoutContext;

	private void onBackClick(View view) {
		closeActivity();
	}

	// CPM 참여 응답 처리
	private void callbackJoinCPMCampaign(NetResponse response) {

		// The progress dialog is dismissed first, so every outcome below replaces it with at most
		// one message or the browser.
		dismissActiveDialog();

		String title;
		String message;

		if (response != null && response.isError()) {
			title = adConfig.joinErrorTitle;
			message = adConfig.joinErrorMessage;
		} else if (response != null && response.getBody().length() > 0) {
			try {

				AdLogger.log(appContext, "ApRewardOfferWallLayout",
						"callbackJoinCPMCampaign result = " + response.getBody(), 3);

				JSONObject json = new JSONObject(response.getBody());

				boolean result = json.getBoolean("Result");
				String cpmParticipatedTid = json.getString("CPMParticipatedTid");

				// A false Result stops before the browser opens and before any notify request is
				// sent.
				if (!result) {
					showMessageDialog(adConfig.joinErrorTitle, adConfig.joinErrorMessage, false);
					return;
				}

				String jumpUrl;
				if (emptyOffer.getCampaignType() == 16) {
					JSONObject json2 = new JSONObject();

					json2.put("tid", cpmParticipatedTid);
					String custom_id = json2.toString();
					try {
						custom_id = URLEncoder.encode(json2.toString(), "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Type 16 appends the participation tid as a URL-encoded JSON "custom"
					// parameter, e.g. {"tid":"77"} becomes %7B%22tid%22%3A%2277%22%7D. If encoding
					// throws, the raw JSON text is appended instead.
					jumpUrl = emptyOffer.getJoinUrl() + "&custom=" + custom_id;
				} else {
					if (emptyOffer.getCampaignType() == 40) {
						// The completed flag makes completion run once per offer; a repeated join
						// response for the same type 40 offer only logs.
						if (!emptyOffer.isCompleted()) {
							completeCpmCampaign(json.getString("Auth"));
							emptyOffer.setCompleted(true);
						} else {
							AdLogger.log(appContext, "ApRewardOfferWallLayout",
									"callbackJoinCPMCampaign already completed", 3);
						}
					}
					jumpUrl = emptyOffer.getJoinUrl();
				}

				openWebBrowser(jumpUrl);

			} catch (JSONException exception) {
				showMessageDialog(adConfig.joinErrorTitle, adConfig.joinErrorMessage, false);
				exception.printStackTrace();
				return;
			}

			// The notify requests go out only after the browser was opened. Their listeners ignore
			// the reply and any failure is swallowed, so they never affect what the user sees.
			try {
				for (String notiKey2 : emptyOffer.getNotifyKeys()) {
					requestManager.requestCheck(14, notiKey2, "", new ApNetworkController.NetResponseListener() {
						@Override
						public void onNetResponseListener(int resCode, NetResponse response) {
						}
					});
				}
			} catch (Exception e) {
			}
			// Returning here skips the generic dialog at the end, which only the error and
			// empty-body paths reach.
			return;
		} else {
			title = adConfig.genericTitle;
			message = adConfig.genericText;
		}

		showMessageDialog(title, message, false);
	}

	public static void dismissCurrentDialog(ApRewardOfferWallLayout instance) {
		instance.dismissDialog();
	}

	public static void openUrlFromView(ApRewardOfferWallLayout instance, String url, View view) {
		instance.onMessageClicked(url, view);
	}

	public static void showMessageDialog(ApRewardOfferWallLayout instance, String title, String message, boolean finishOnClose) {
		instance.showMessageDialog(title, message, finishOnClose);
	}

	private void showAlertDialog(String title, String message, final boolean isCheckedValue) {
		try {
			// Both dialogs are dismissed first, so at most one confirmDialog is on screen.
			dismissActiveDialog();
			dismissDialog();

			String dialogTitle = adConfig.dialogTitle;
			confirmDialog = new AdDialogs.MessageDialog(appContext, adTypeCode, dialogTitle, title, 1, message,
					new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dismissCurrentDialog(ApRewardOfferWallLayout.this);

					if (isCheckedValue) {
						closeWallLayout(ApRewardOfferWallLayout.this);
					}
				}
			}, isLandscapeMode(appContext, false), false);
			// The dialog is not cancelable, so it can only close through its button, which also
			// closes the layout when isCheckedValue is true.
			confirmDialog.setCancelable(false);

			confirmDialog.show();

		} catch (Exception ignored) {
		}
	}

	private void requestAuthorization(boolean forceProgress) {
		try {
			if (forceProgress) {
				showProgressDialog(adConfig.progressMessage, false); // 전체화면 로딩
			}

			// The controller is created on first use and then reused.
			if (requestManager == null) {
				requestManager = new ApNetworkController(appContext);
			}

			JSONObject json = new JSONObject();
			json.put("auth", authKey2);
			json.put("network", NetworkUtil.getNetworkType(appContext));

			requestManager.requestWithJson(11, authKey, json, ApRewardOfferWallLayout.this);

		} catch (Exception ignored) {
			dismissActiveDialog();
		}
	}

	public static boolean setPendingFlag(ApRewardOfferWallLayout instance, boolean value) {
		instance.isDialogShowing = value;
		return value;
	}

	public static boolean isLoadingState(ApRewardOfferWallLayout instance) {
		return instance.isCompact;
	}

	private LoadingView createMessageLayout(int layoutMode) {
		LoadingView layout = new LoadingView(layoutContext, layoutMode);

		// Children are looked up by ids 0 and 1. bottomBar is assigned here and must be set before
		// setProgressVisible runs.
		bottomBar = (LinearLayout) layout.findViewById(0);
		TextView messageTextView = (TextView) layout.findViewById(1);

		bottomBar.setVisibility(View.GONE);

		messageTextView.setText(adConfig.messageText);

		return layout;
	}

	public static OfferWallAdapter getOfferAdapter(ApRewardOfferWallLayout instance) {
		return instance.offerAdapter;
	}

	private void showBottomBarDialog() {
		try {
			String url = StyleManager.getInstance().getString("BOTTOM_BAR_LINK_URL");

			// Only this exact URL gets the two-button confirmation dialog; any other value is
			// passed straight to openWebBrowser.
			if (url != null && url.contentEquals("https://www.adpopcorn.com")) {
				dismissDialog();

				confirmDialog = new AdDialogs.MessageDialog(appContext, adTypeCode, adConfig.genericTitle,
						adConfig.bottomMessage, -1, adConfig.bottomLeftText,
						new DispatchClickListener(this, 2),
						adConfig.bottomRightText, new ProfileClickAction(this, url, 2), isLandscapeMode(appContext, false));

				// Unlike the other dialogs, this one can be closed with back or an outside touch.
				confirmDialog.setCancelable(true);

				confirmDialog.show();

			} else {
				openWebBrowser(url);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onRetryClick(View view) {
		closeActivity();
	}

	private void callbackJoinCampaign(NetResponse response) {

		String title;
		String message;

		if (response != null && response.isError()) {
			dismissActiveDialog();
			title = adConfig.joinErrorTitle;
			message = adConfig.joinErrorMessage;
		} else if (response != null && response.getBody().length() > 0) {
			try {

				AdLogger.log(appContext, "ApRewardOfferWallLayout",
						"callbackJoinCampaign result = " + response.getBody(), 3);

				JSONObject json = new JSONObject(response.getBody());

				boolean result = json.getBoolean("Result");
				String erroMessage = json.getString("ResultMsg");
				int resultCode = json.getInt("ResultCode");

				// mediaKey and hideBrowser are reset when the key is absent or null, so a value
				// from an earlier join is never reused. cacheKey is only overwritten when
				// ParticipatedTid is present, so otherwise it keeps its previous value.
				if (json.has("RedirectURL") && json.isNull("RedirectURL") == false) {
					mediaKey = json.getString("RedirectURL");
				} else {
					mediaKey = "";
				}

				if (json.has("HideBrowser") && json.isNull("HideBrowser") == false) {
					hideBrowser = json.getBoolean("HideBrowser");
				} else {
					hideBrowser = false;
				}

				if (json.has("ParticipatedTid") && json.isNull("ParticipatedTid") == false) {
					cacheKey = "" + json.getLong("ParticipatedTid");
				}

				if (!result) {

					dismissActiveDialog();

					// Codes 999 and 1000 show the local server message; every other failure code
					// shows the text sent by the server. Both close the layout when dismissed.
					if (resultCode != 999 && resultCode != 1000) {
						// 서버에서 보내주는 오류 메시지 전달
						showMessageDialog(adConfig.serverTitle, erroMessage, true);
						return;
					}

					showMessageDialog(adConfig.serverTitle, adConfig.serverMessage, true);
					return;
				}

				AdLogger.log(
						appContext,
						"ApRewardOfferWallLayout",
						"callbackJoinCampaign success, useHiddenBrowser = " + hideBrowser + ", redirectURL = "
								+ mediaKey, 3);

				String authKey = json.getString("Auth");
				// Stored before the branches below, because reportInstall and requestAuthorization
				// both read authKey2.
				authKey2 = authKey;

				// isRefreshing is one-shot: this response only triggers the install report and
				// clears the flag before any other branch runs.
				if (isRefreshing) {
					reportInstall(emptyOffer.getPackageName());
					isRefreshing = false;
					return;
				}

				if (campaignType == 10) {
					dismissActiveDialog();
					launchInstalledApp(mediaKey);
					return;
				}

				// The progress dialog is left open here. requestAuthorization only dismisses it if
				// building or sending its request throws.
				if (campaignType == 16 || campaignType == 26 || campaignType == 27) {
					requestAuthorization(false);
					return;
				}

				if (campaignType == 51) {
					dismissActiveDialog();

					emptyOffer.setRedirectUrl(mediaKey);

					contentDialog = new WebViewDialog(appContext, adTypeCode, emptyOffer, adConfig
							, new CampaignEventListener() {
						@Override
						public void onCompleted() {
							// On the campaign event the URL is dispatched, the offer is marked
							// completed, the tab result is reset and pending rewards are checked
							// if a tracker exists.
							super.onCompleted();
							ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
							ApRewardOfferWallLayout.dispatchUrl(layout, ApRewardOfferWallLayout.getCampaignUserKey(layout));
							PreferenceStore.getInstance().markCompleted(
									ApRewardOfferWallLayout.getContext2(ApRewardOfferWallLayout.this),
									ApRewardOfferWallLayout.getCurrentOffer(ApRewardOfferWallLayout.this).getKey());
							ApRewardOfferWallLayout.setTabResult(ApRewardOfferWallLayout.this, false, false);
							if (ApRewardOfferWallLayout.getTracker(ApRewardOfferWallLayout.this) != null) {
								ApRewardOfferWallLayout.getTracker(ApRewardOfferWallLayout.this).checkPendingRewards(false);
							}
						}
					});
					contentDialog.show();

					// The listener is attached after show(), and every dismissal of the web view
					// refreshes the list.
					contentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							refreshAdapter(ApRewardOfferWallLayout.this);
						}
					});
					return;
				}

				dismissActiveDialog();

				// ApREWARD 예외처리
				if (emptyOffer.getActionCode() == 48) {
					// For action code 48 the offer is marked completed and notified before any
					// redirect, independent of which path opens the URL.
					emptyOffer.setCompleted(true);

					try {
						for (String notiKey2 : emptyOffer.getNotifyKeys()) {

							requestManager.requestCheck(14, notiKey2, "", new ApNetworkController.NetResponseListener() {
								@Override
								public void onNetResponseListener(int resCode, NetResponse response) {
								}
							});
						}
					} catch (Exception e) {

					}
				}

				// The offer's own redirect URL, when present, overrides the RedirectURL from the
				// response.
				if (emptyOffer.hasRedirectUrl()) {
					mediaKey = emptyOffer.getRedirectUrl();
				}

				// With this style flag set, the participation is handed to the tracker and nothing
				// is opened here.
				if (StyleManager.getInstance().getBoolean("PASS_PARTICIPATE_EVENT")) {
					eventTracker.notifyOnestoreParticipated(
							mediaKey,
							campaignKey,
							cacheKey,
							null);
					return;
				}

				if (hideBrowser) {
					openWebView(mediaKey);
					return;
				}

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(mediaKey));

				try {
					// startActivity throws when no app can handle the URI, for example an empty or
					// malformed mediaKey; the browser message is shown instead.
					appContext.startActivity(intent);
				} catch (Exception exception) {
					showMessageDialog(adConfig.serverTitle, adConfig.browserMessage, true);
					exception.printStackTrace();
				}
				return;

			} catch (JSONException exception) {
				dismissActiveDialog();

				showMessageDialog(adConfig.joinErrorTitle, adConfig.joinErrorMessage, false);

				exception.printStackTrace();
				return;
			}
		} else {
			dismissActiveDialog();
			title = adConfig.genericTitle;
			message = adConfig.genericText;
		}

		showMessageDialog(title, message, false);
	}

	public static void runCodeAction(ApRewardOfferWallLayout instance, int position) {
		instance.selectTab(position);
	}

	public static void onViewClick(ApRewardOfferWallLayout instance, View view) {
		instance.onRetryClick(view);
	}

	private void reportInstall(String packageName) {

		String auth = this.authKey2;
		String campaignId = this.campaignKey;
		String installerPackageName = null;
		try {
			// The installer lookup may fail, for example when the package is not installed;
			// installerPackageName then stays null.
			installerPackageName = appContext.getPackageManager().getInstallerPackageName(packageName);
		} catch (Exception exception) {

		}

		try {

			AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeInstallCampaign installer = " + installerPackageName, 3);

			JSONObject json = new JSONObject();
			json.put("auth", authKey2);
			json.put("network", NetworkUtil.getNetworkType(appContext));
			// The sign is built from the campaign key and auth values read when the method starts.
			json.put("sign", NetworkUtil.createSign(campaignId, auth));
			// A null installer removes the key from the JSON object, so the request is sent
			// without an installer field.
			json.put("installer", installerPackageName);

			requestManager.requestWithJson(5, appKey2, json, ApRewardOfferWallLayout.this);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private void setProgressVisible(boolean isVisible) {

		// The bar and the progress state are inverse: showing progress hides the bar.
		if (isVisible) {
			bottomBar.setVisibility(View.GONE);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
		}
	}

	public static boolean checkPackageInstalled(ApRewardOfferWallLayout instance, String value) {
		return instance.launchInstalledApp(value);
	}

	public static boolean setActiveFlag(ApRewardOfferWallLayout instance, boolean value) {
		instance.hasActiveFlag = value;
		return value;
	}

	public static EmptyStateView getDataListener(ApRewardOfferWallLayout instance) {
		return instance.dataListener;
	}

	public static int setViewMode(ApRewardOfferWallLayout instance, int mode) {
		instance.pageCount = mode;
		return mode;
	}

	public static ArrayList<Campaign> getWallOffers(ApRewardOfferWallLayout instance) {
		return instance.bannerCampaigns;
	}

	private void dismissDialog() {
		// The reference is cleared only when the dialog was showing; a dialog that is not showing
		// stays referenced.
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}

	private void showCodeDialog(final int resultCode) {
		try {
			dismissDialog();
			dismissActiveDialog();

			String title = adConfig.genericTitle;
			String message; // 본문 문구

			if (resultCode == 1000) {
				message = adConfig.label1000;
			} else if (resultCode == 1001) {
				message = adConfig.label1001;
			} else if (resultCode == 1002) {
				message = adConfig.label1002;
			} else if (resultCode == 1004) {
				message = adConfig.label1004;
			} else if (resultCode == 1003) {
				message = adConfig.label1003;
			} else if (resultCode == 1005) {
				message = adConfig.label1005;
			} else if (resultCode == 1012) {
				message = adConfig.label1012;
			} else if (resultCode == 1013) {
				message = adConfig.label1013;
			} else {
				// Codes without a label get an empty message. Codes that match no case below show
				// no dialog, although both existing dialogs have already been dismissed.
				message = "";
			}

			switch (resultCode) {

				case 1004:
				case 1000:
				case 1001:
				case 1002:
				case 1005:
				{
					String leftText = adConfig.secondaryText;

					confirmDialog = new AdDialogs.MessageDialog(appContext, adTypeCode, title, message, -1, leftText, new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							try {
								// Only 1004 retries the offerwall load, and only when the network
								// is up. In every case the adapter is refreshed and the dialog
								// dismissed afterwards.
								if (resultCode == 1004) {

									if (NetworkUtil.isNetworkAvailable(getContext2(ApRewardOfferWallLayout.this))) {
										ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
										layout.showProgressDialog(getCommonConfig(layout).loadingMessage, false);

										getRequester(ApRewardOfferWallLayout.this).requestOfferwall(
												getLoadAttempts(ApRewardOfferWallLayout.this),
												ApRewardOfferWallLayout.this);
									} else {
										showErrorDialog(ApRewardOfferWallLayout.this,
												getCommonConfig(ApRewardOfferWallLayout.this).genericText,
												getCommonConfig(ApRewardOfferWallLayout.this).secondaryText,
												false);
									}
								}
								refreshAdapter(ApRewardOfferWallLayout.this);

								dismissCurrentDialog(ApRewardOfferWallLayout.this);
							} catch (Exception ignored) {
							}

						}
					}, isLandscapeMode(appContext, false), false);
					confirmDialog.setCancelable(false);

					confirmDialog.show();

					break;
				}

				// These codes switch to the offerwall dialog, so the label picked above goes
				// unused.
				case 1003:
				case 1012: {

					try {
						showOfferwallDialog();
					} catch (Exception e) {

						e.printStackTrace();
					}

					break;
				}

				case 1013: {

					String leftText = adConfig.leftText;

					String rightText = adConfig.rightText;

					confirmDialog = new AdDialogs.MessageDialog(appContext, adTypeCode, title, message, -1, leftText, new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							dismissCurrentDialog(ApRewardOfferWallLayout.this);

						}
					}, rightText, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
								// The target is launched only if checkPackageInstalled reports
								// true; the dialog is dismissed either way.
								if (checkPackageInstalled(layout, getCurrentOffer(layout).getPackageName())) {
									ApRewardOfferWallLayout layout1 = ApRewardOfferWallLayout.this;
									launchCampaignTarget(layout1, getCurrentOffer(layout1).getPackageName());
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}

							dismissCurrentDialog(ApRewardOfferWallLayout.this);
						}
					}, isLandscapeMode(appContext, false));
					confirmDialog.setCancelable(false);

					confirmDialog.show();

					break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void onCancelClick(View view) {
		showSubDialog();
	}
}
