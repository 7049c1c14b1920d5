/*
 * Bridges calls from an Adobe AIR native extension into the ad SDK. call() reads a command name
 * from the first argument and matches it against a chain of string comparisons. Any further
 * parameters come from later argument slots. Commands that take listeners register anonymous
 * callbacks, and these send SDK events back to ActionScript as status events on the same
 * FREContext: the event name is the code, and the level is an empty string, an error message or a
 * JSON string. Every path returns null, and exceptions are printed rather than passed to the
 * caller.
 */
package com.igaworks.adpopcorn.plugin.ane;

import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.igaworks.adpopcorn.Adpopcorn;
import com.igaworks.adpopcorn.AdpopcornExtension;
import com.igaworks.adpopcorn.cores.common.APPopupAdError;
import com.igaworks.adpopcorn.cores.common.APVideoError;
import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAPLoadVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPPopupAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPRewardInfoCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAPShowVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AdpopcornFunction implements FREFunction {

	/**
	 * Refreshed from the FREContext at the start of each call, so the SDK calls below use the
	 * activity of the current invocation.
	 */
	private Context activity;
	
	/**
	 * Holds the most recent command name; it is only read inside call, where it picks the branch.
	 */
	private String methodName = "";

	@Override
	public FREObject call(
		final FREContext freContext, FREObject[] objects
	) {
		activity = freContext.getActivity();

		try {
			// objects[0] must exist. With an empty array, the index access throws, the generic
			// catch below prints it, and null is returned. Matching is exact and case sensitive,
			// and an unknown name only logs a message.
			methodName = objects[0].getAsString();
			Log.d("IgawAdpopcornANEPlugin", "Method Name : "+methodName);
			if (methodName.equals("openOfferwall")) {
				Adpopcorn.openOfferWall(activity);
			} else if (methodName.equals("openFeedOfferWall")) {
				Adpopcorn.openFeedOfferWall(activity);
			} else if (methodName.equals("setUserId")) {
				String userid = objects[1].getAsString();
				Adpopcorn.setUserId(activity, userid);
			} else if (methodName.equals("setSensorLandscapeEnable")) {
				boolean sensorEnable = objects[1].getAsBool();
				Adpopcorn.setSensorLandscapeEnable(activity, sensorEnable);
			} else if (methodName.equals("setEventListener")) {
				// Only registers the listener, with no immediate result. The three privacy and
				// offerwall events arrive later and are forwarded through
				// dispatchStatusEventAsync, each with an empty level string.
				Adpopcorn.setEventListener(activity, new IAdPOPcornEventListener() {
					public void OnAgreePrivacy() {
						Log.d( "IgawAdpopcornANEPlugin", "OnAgreePrivacy" );
						if(freContext != null) {
							freContext.dispatchStatusEventAsync( "OnAgreePrivacy", "" );
						}
					}
					public void OnClosedOfferWallPage() {
						Log.d( "IgawAdpopcornANEPlugin", "OnClosedOfferWallPage" );
						if(freContext != null) {
							freContext.dispatchStatusEventAsync( "OnClosedOfferWallPage", "" );
						}
					}
					public void OnDisagreePrivacy() {
						Log.d("IgawAdpopcornANEPlugin", "OnDisagreePrivacy" );
						if(freContext != null) {
							freContext.dispatchStatusEventAsync( "OnDisagreePrivacy", "" );
						}
					}
				});
			} else if (methodName.equals("loadVideoAd"))
			{
				// Load outcome is reported only through the events below. A failure forwards the
				// SDK error message as the event level, so ActionScript must listen for both
				// OnLoadVideoAdSuccess and OnLoadVideoAdFailure.
				Adpopcorn.loadVideoAd(activity, new IAPLoadVideoAdEventListener() {
					@Override
					public void OnLoadVideoAdFailure(APVideoError error) {
						Log.d("IgawAdpopcornANEPlugin", "OnLoadVideoAdFailure" );
						if(freContext != null) {
							freContext.dispatchStatusEventAsync( "OnLoadVideoAdFailure", error.getErrorMessage());
						}
					}
					@Override public void OnLoadVideoAdSuccess() {
						Log.d("IgawAdpopcornANEPlugin", "OnLoadVideoAdSuccess" );
						if(freContext != null) {
							freContext.dispatchStatusEventAsync( "OnLoadVideoAdSuccess", "" );
						}
					}
				});
			}
			else if (methodName.equals("showVideoAd"))
			{
				// Besides success and failure, the close of the video is reported as its own
				// event, OnVideoAdClose, with an empty level.
				Adpopcorn.showVideoAd(activity, new IAPShowVideoAdEventListener() {

					@Override
					public void OnShowVideoAdFailure(APVideoError error) {
						Log.d("IgawAdpopcornANEPlugin", "OnShowVideoAdFailure" );
						if(freContext != null) {
							freContext.dispatchStatusEventAsync( "OnShowVideoAdFailure", error.getErrorMessage());
						}

					}

					@Override
					public void OnShowVideoAdSuccess() {
						Log.d("IgawAdpopcornANEPlugin", "OnShowVideoAdSuccess" );
						if(freContext != null) {
							freContext.dispatchStatusEventAsync( "OnShowVideoAdSuccess", "" );
						}

					}

					@Override public void OnVideoAdClose() {
						Log.d("IgawAdpopcornANEPlugin", "OnVideoAdClose" );
						if(freContext != null) {
							freContext.dispatchStatusEventAsync( "OnVideoAdClose", "" );
						}

					}

				});
			}else if (methodName.equals("useFlagShowWhenLocked")) {
				boolean userLockScreen = objects[1].getAsBool();
				AdpopcornExtension.useFlagShowWhenLocked(activity, userLockScreen);
			} else if (methodName.equals("setClientRewardCallbackListener")) {
				// The plugin flag is set on the SDK before the reward listener is registered, so
				// it is already in effect when the listener is installed.
				AdpopcornExtension.setFromPluginAPI(activity, true);
				AdpopcornExtension.setClientRewardCallbackListener(activity, new IAPClientRewardCallbackListener() {
					@Override
					public void onDidGiveRewardItemResult(boolean isSuccess, String poid, int itid, String rewardKey) {
						// The result is flattened to "rewardKey/isSuccess". For example, key "abc"
						// with success gives "abc/true". poid and itid are not forwarded.
						String rewardResult = rewardKey + "/" + isSuccess;
						Log.d("IgawAdpopcornANEPlugin", "onDidGiveRewardItemResult : " + rewardResult);
						if(freContext != null) {
							freContext.dispatchStatusEventAsync( "onDidGiveRewardItemResult", rewardResult );
						}
					}

					@Override
					public void onGetRewardInfo(boolean isSuccess, String message, APClientRewardItem[] rewardItem) {
						Log.d("IgawAdpopcornANEPlugin", "onGetRewardInfo");
						// Dispatches one onGetRewardInfo event per reward item, each carrying its
						// own JSON object. A null or empty array sends nothing, and isSuccess and
						// message are not forwarded. A JSONException on one item skips only that
						// item's event.
						if (rewardItem != null && rewardItem.length != 0) {
							for (APClientRewardItem rewardItemObject : rewardItem) {
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("campaignkey", rewardItemObject.getCampaignKey());
									jsonObject.put("campaignname", rewardItemObject.getCampaignTitle());
									jsonObject.put("quantity", rewardItemObject.getRewardQuantity());
									jsonObject.put("cv", rewardItemObject.getCV());
									jsonObject.put("rewardkey", rewardItemObject.getRTID());
									Log.d("IgawAdpopcornANEPlugin", "onGetRewardInfo : " + jsonObject.toString());
									if(freContext != null) {
										freContext.dispatchStatusEventAsync( "onGetRewardInfo", jsonObject.toString() );
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
			} else if (methodName.equals("getClientPendingRewardItems")) {
				// Pending items are not returned here; they arrive later through onGetRewardInfo
				// on the listener registered by setClientRewardCallbackListener.
				AdpopcornExtension.getClientPendingRewardItems(activity);
			} else if (methodName.equals("didGiveRewardItem")) {
				// Expects the campaign key in objects[1] and the reward key in objects[2]. Fewer
				// arguments throw an index exception, which the generic catch below absorbs.
				String campaignKey = objects[1].getAsString();
				String rewardkey = objects[2].getAsString();
				AdpopcornExtension.didGiveRewardItemWithRewardKey(activity, campaignKey, rewardkey);
			} else if (methodName.equals("setExceptionPermissionList")) {
				int foo = objects[1].getAsInt();
				AdpopcornExtension.setExceptionPermissionList(activity, foo);
			} else if (methodName.equals("getEarnableTotalRewardInfo")) {
				AdpopcornExtension.getEarnableTotalRewardInfo(activity, new IAPRewardInfoCallbackListener() {
					@Override
					public void OnEarnableTotalRewardInfo(boolean isSuccess, int rewardCount, String rewardList) {
						Log.d("IgawAdpopcornANEPlugin", "OnEarnableTotalRewardInfo : " + isSuccess);
						try {
							// Builds {"queryResult":bool,"totalCount":int,"totalReward":string},
							// for example {"queryResult":true,"totalCount":3,"totalReward":"..."}.
							// Any exception while building or dispatching is swallowed without
							// logging.
							JSONObject resultData = new JSONObject();
							resultData.put("queryResult", isSuccess);
							resultData.put("totalCount", rewardCount);
							resultData.put("totalReward", rewardList);
							freContext.dispatchStatusEventAsync( "OnEarnableTotalRewardInfo", resultData.toString() );
						} catch (Exception ex) {}
					}
				});
			} else if (methodName.equals("checkRequiredPermission")) {
				// Uses the context's activity directly; this is the same object as the activity
				// field set at the top.
				Adpopcorn.checkRequiredPermission(freContext.getActivity());
			} else if (methodName.equals("onRequestPermissionsResult")) {
				// Accepted as a command but performs no SDK call, returning at once.
				return null;
			} else if (methodName.equals("loadPopupAd")) {
				// One listener covers both loading and showing. The later showPopupAd command
				// reports its outcome through the show and close events registered here, not
				// through its own callback.
				Adpopcorn.loadPopupAd(activity, new IAPPopupAdEventListener() {
					@Override
					public void OnLoadPopupAdSuccess() {
						if(freContext != null) {
							freContext.dispatchStatusEventAsync( "OnLoadPopupAdSuccess", "" );
						}
					}

					@Override
					public void OnLoadPopupAdFailure(APPopupAdError apPopupAdError) {
						if(freContext != null) {
							freContext.dispatchStatusEventAsync( "OnLoadPopupAdFailure", apPopupAdError.getErrorMessage());
						}
					}

					@Override
					public void OnShowPopupAdSuccess() {
						if(freContext != null) {
							freContext.dispatchStatusEventAsync( "OnShowPopupAdSuccess", "" );
						}
					}

					@Override
					public void OnShowPopupAdFailure(APPopupAdError apPopupAdError) {
						if(freContext != null) {
							freContext.dispatchStatusEventAsync( "OnShowPopupAdFailure", apPopupAdError.getErrorMessage());
						}
					}

					@Override
					public void OnPopupAdClose() {
						if(freContext != null) {
							freContext.dispatchStatusEventAsync( "OnPopupAdClose", "" );
						}
					}
				});
			} else if (methodName.equals("showPopupAd")) {
				Adpopcorn.showPopupAd(freContext.getActivity());
			}else {
				Log.d("IgawAdpopcornANEPlugin", "Method Name is wrong...");
			}
		} catch (IllegalStateException | FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Results reach ActionScript only through status events, so the synchronous return value
		// carries nothing.
		return null;
	}
}
