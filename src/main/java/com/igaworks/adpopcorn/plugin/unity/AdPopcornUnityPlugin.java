/*
 * Bridges a Unity game to the Adpopcorn ad SDK on Android through static methods. Most calls post
 * a task to the UI thread of UnityPlayer.currentActivity, which forwards the call to Adpopcorn or
 * AdpopcornExtension with that activity. Popup, video and total-reward-info callbacks are relayed
 * to listeners kept in three static fields; these are read when each event fires, not when the
 * request is made. Offerwall and client-reward listeners are instead captured inside the SDK
 * listener built when they are registered. Style setters and the three static listener setters run
 * directly on the calling thread.
 */
package com.igaworks.adpopcorn.plugin.unity;

import com.igaworks.adpopcorn.Adpopcorn;
import com.igaworks.adpopcorn.AdpopcornExtension;
import com.igaworks.adpopcorn.cores.common.APPopupAdError;
import com.igaworks.adpopcorn.cores.common.APVideoError;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAPLoadVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPPopupAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPRewardInfoCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAPShowVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.ApStyleManager;
import com.igaworks.adpopcorn.style.StyleManager;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class AdPopcornUnityPlugin {
    public static final String TAG = "IgawAdPopcornUnityPlugin";
    /**
     * Read by both the load and show video callbacks each time an event fires; when null, the
     * event is still logged but nothing is forwarded.
     */
    private static IAPUnityVideoEventListener videoEventListener;
    /**
     * Read only inside the getEarnableTotalRewardInfo callback; when null, the result is dropped
     * without a log entry.
     */
    private static IAPUnityRewardInfoCallbackListener rewardInfoCallbackListener;
    /**
     * Read by every popup ad callback built in loadPopupAd, including the show and close events.
     */
    private static IAPUnityPopupAdEventListener popupAdEventListener;

    public static IAPUnityVideoEventListener getVideoEventListener() {
        return videoEventListener;
    }

    public static IAPUnityRewardInfoCallbackListener getRewardInfoCallbackListener() {
        return rewardInfoCallbackListener;
    }

    public static IAPUnityPopupAdEventListener getPopupAdEventListener() {
        return popupAdEventListener;
    }

    /**
     * UnityPlayer.currentActivity must be non-null when this is called, because runOnUiThread is
     * invoked on it on the caller's thread; the same holds for every method here that posts to the
     * UI thread.
     */
    public static void checkRequiredPermission() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Adpopcorn.checkRequiredPermission(UnityPlayer.currentActivity);
            }
        });
    }

    /**
     * Unlike most methods here, this runs on the calling thread; the setCustom*OfferwallStyle
     * methods below write to the same StyleManager instance.
     */
    public static void clearCustomOfferwallStyle() {
        StyleManager.getInstance().clearCustomStyle();
    }

    /**
     * Both keys are passed through unchanged. In the shown code, onDidGiveRewardItemResult in the
     * listener from setClientRewardCallbackListener is the only path that relays a give-reward
     * result to Unity.
     */
    public static void didGiveRewardItem(final String rewardKey, final String rewardItemKey) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdpopcornExtension.didGiveRewardItemWithRewardKey(UnityPlayer.currentActivity, rewardKey, rewardItemKey);
            }
        });
    }

    /**
     * The log call runs before the request, inside the same UI-thread task, so it records each
     * request even if the SDK call fails.
     */
    public static void getClientPendingRewardItems() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdLogger.log(UnityPlayer.currentActivity, TAG, "getClientPendingRewardItems", 3);
                AdpopcornExtension.getClientPendingRewardItems(UnityPlayer.currentActivity);
            }
        });
    }

    public static void getEarnableTotalRewardInfo() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener reference is looked up when the SDK replies, so a listener set
                // after this request but before the reply still receives the result.
                AdpopcornExtension.getEarnableTotalRewardInfo(UnityPlayer.currentActivity, new IAPRewardInfoCallbackListener() {
                    @Override
                    public void OnEarnableTotalRewardInfo(boolean didSuccess, int earnableTotalRewardPoint, String rewardCurrencyName) {
                        if (AdPopcornUnityPlugin.getRewardInfoCallbackListener() != null) {
                            AdLogger.log(UnityPlayer.currentActivity, AdPopcornUnityPlugin.TAG, "OnEarnableTotalRewardInfo", 3);
                            AdPopcornUnityPlugin.getRewardInfoCallbackListener().OnEarnableTotalRewardInfo(didSuccess, earnableTotalRewardPoint, rewardCurrencyName);
                        }
                    }
                });
            }
        });
    }

    /**
     * showPopupAd passes no listener of its own, so the show-success, show-failure and close
     * events relayed to Unity are the ones delivered to the listener registered here.
     */
    public static void loadPopupAd() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Adpopcorn.loadPopupAd(UnityPlayer.currentActivity, new IAPPopupAdEventListener() {

                    @Override
                    public void OnLoadPopupAdFailure(APPopupAdError error) {
                        if (AdPopcornUnityPlugin.getPopupAdEventListener() != null) {
                            // The APPopupAdError is flattened into its code and message so the
                            // Unity side receives only plain values.
                            AdPopcornUnityPlugin.getPopupAdEventListener().OnLoadPopupAdFailure(error.getErrorCode(), error.getErrorMessage());
                        }
                    }

                    @Override
                    public void OnLoadPopupAdSuccess() {
                        if (AdPopcornUnityPlugin.getPopupAdEventListener() != null) {
                            AdPopcornUnityPlugin.getPopupAdEventListener().OnLoadPopupAdSuccess();
                        }
                    }

                    @Override
                    public void OnPopupAdClose() {
                        if (AdPopcornUnityPlugin.getPopupAdEventListener() != null) {
                            AdPopcornUnityPlugin.getPopupAdEventListener().OnPopupAdClose();
                        }
                    }

                    @Override
                    public void OnShowPopupAdFailure(APPopupAdError error) {
                        if (AdPopcornUnityPlugin.getPopupAdEventListener() != null) {
                            AdPopcornUnityPlugin.getPopupAdEventListener().OnShowPopupAdFailure(error.getErrorCode(), error.getErrorMessage());
                        }
                    }

                    @Override
                    public void OnShowPopupAdSuccess() {
                        if (AdPopcornUnityPlugin.getPopupAdEventListener() != null) {
                            AdPopcornUnityPlugin.getPopupAdEventListener().OnShowPopupAdSuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * Only load outcomes come through here; show and close outcomes come through the listener in
     * showVideoAd, and both forward to the same static video listener.
     */
    public static void loadVideoAd() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Adpopcorn.loadVideoAd(UnityPlayer.currentActivity, new IAPLoadVideoAdEventListener() {

                    @Override
                    public void OnLoadVideoAdFailure(APVideoError error) {
                        // Logged before the null check, so a failure is recorded even when no
                        // Unity listener is set.
                        AdLogger.log(UnityPlayer.currentActivity, AdPopcornUnityPlugin.TAG, "OnLoadVideoAdFailure", 3);
                        if (AdPopcornUnityPlugin.getVideoEventListener() != null) {
                            AdPopcornUnityPlugin.getVideoEventListener().OnLoadVideoAdFailure(error.getErrorCode(), error.getErrorMessage());
                        }
                    }

                    @Override
                    public void OnLoadVideoAdSuccess() {
                        AdLogger.log(UnityPlayer.currentActivity, AdPopcornUnityPlugin.TAG, "OnLoadVideoAdSuccess", 3);
                        if (AdPopcornUnityPlugin.getVideoEventListener() != null) {
                            AdPopcornUnityPlugin.getVideoEventListener().OnLoadVideoAdSuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * The three arguments reach the SDK exactly as received, only moved onto the UI thread.
     */
    public static void onRequestPermissionsResult(final int resultCode, final String[] permission, final int[] grantResults) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Adpopcorn.onRequestPermissionsResult(UnityPlayer.currentActivity, resultCode, permission, grantResults);
            }
        });
    }

    public static void openFeedOfferWall() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Adpopcorn.openFeedOfferWall(UnityPlayer.currentActivity);
            }
        });
    }

    /**
     * Opens the offerwall with whatever styles are currently set, without touching the tab style.
     */
    public static void openOfferwall() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Adpopcorn.openOfferWall(UnityPlayer.currentActivity);
            }
        });
    }

    /**
     * Calls the same Adpopcorn.openOfferWall as openOfferwall; the only difference is the
     * tab-style call made first.
     */
    public static void openTabOfferWall() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs in the same UI-thread task and before openOfferWall, so the null tab style
                // is already in place when the offerwall opens.
                ApStyleManager.setTabCustomOfferwallStyle(null);
                Adpopcorn.openOfferWall(UnityPlayer.currentActivity);
            }
        });
    }

    /**
     * The given listener is captured by the wrapper built here rather than stored in a field, so
     * each call registers a fresh wrapper through setEventListener. Passing null still installs a
     * wrapper that logs every event but forwards none.
     */
    public static void setAdpopcornOfferwallEventListener(final IAPUnityOfferwallEventListener iapUnityOfferwallEventListener) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Adpopcorn.setEventListener(UnityPlayer.currentActivity, new IAdPOPcornEventListener() {

                    @Override
                    public void OnAgreePrivacy() {
                        AdLogger.log(UnityPlayer.currentActivity, AdPopcornUnityPlugin.TAG, "OnAgreePrivacy", 3);
                        if (iapUnityOfferwallEventListener != null) {
                            iapUnityOfferwallEventListener.OnAgreePrivacy();
                        }
                    }

                    @Override
                    public void OnClosedOfferWallPage() {
                        AdLogger.log(UnityPlayer.currentActivity, AdPopcornUnityPlugin.TAG, "OnClosedOfferWallPage", 3);
                        if (iapUnityOfferwallEventListener != null) {
                            iapUnityOfferwallEventListener.OnClosedOfferWallPage();
                        }
                    }

                    @Override
                    public void OnDisagreePrivacy() {
                        AdLogger.log(UnityPlayer.currentActivity, AdPopcornUnityPlugin.TAG, "OnDisagreePrivacy", 3);
                        if (iapUnityOfferwallEventListener != null) {
                            iapUnityOfferwallEventListener.OnDisagreePrivacy();
                        }
                    }
                });
            }
        });
    }

    /**
     * Stored directly on the calling thread; only later getEarnableTotalRewardInfo replies read
     * it.
     */
    public static void setAdpopcornTotalRewardInfoEventListener(IAPUnityRewardInfoCallbackListener iapUnityRewardInfoCallbackListener) {
        rewardInfoCallbackListener = iapUnityRewardInfoCallbackListener;
    }

    /**
     * A null value turns later popup events into no-ops, as every popup callback checks for null
     * first.
     */
    public static void setAdpopcornUnityPopupAdEventListener(IAPUnityPopupAdEventListener iapUnityPopupAdEventListener) {
        popupAdEventListener = iapUnityPopupAdEventListener;
    }

    /**
     * The parameter shadows the static field, hence the class-qualified assignment.
     */
    public static void setAdpopcornVideoEventListener(IAPUnityVideoEventListener videoEventListener) {
        AdPopcornUnityPlugin.videoEventListener = videoEventListener;
    }

    /**
     * As with the offerwall listener, the Unity listener is captured by the wrapper rather than
     * kept in a static field.
     */
    public static void setClientRewardCallbackListener(final IAPUnityClientRewardCallbackListener iAPUnityClientRewardCallbackListener) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdLogger.log(UnityPlayer.currentActivity, AdPopcornUnityPlugin.TAG, "setIgaworksRewardListener", 3);
                // Set in the same task and before the listener is registered, so the flag is
                // already in place when the SDK receives the listener.
                AdpopcornExtension.setFromPluginAPI(UnityPlayer.currentActivity, true);
                AdpopcornExtension.setClientRewardCallbackListener(UnityPlayer.currentActivity, new IAPClientRewardCallbackListener() {

                    @Override
                    public void onDidGiveRewardItemResult(boolean didSuccess, String rewardKey, int rewardQuantity, String rewardName) {
                        AdLogger.log(UnityPlayer.currentActivity, AdPopcornUnityPlugin.TAG, "onDidGiveRewardItemResult", 3);
                        if (iAPUnityClientRewardCallbackListener != null) {
                            iAPUnityClientRewardCallbackListener.onDidGiveRewardItemResult(didSuccess, rewardKey, rewardQuantity, rewardName);
                        }
                    }

                    @Override
                    public void onGetRewardInfo(boolean didSuccess, String message, APClientRewardItem[] rewardInfoList) {
                        // Unity hears only about success with at least one item: a failed lookup
                        // and an empty list are both just logged. On success, each
                        // APClientRewardItem produces a separate Unity call carrying the shared
                        // didSuccess and message plus that item's own fields; for example, a list
                        // of three items yields three onGetRewardInfo calls in list order.
                        if (didSuccess) {
                            if (rewardInfoList.length == 0) {
                                AdLogger.log(UnityPlayer.currentActivity, AdPopcornUnityPlugin.TAG, "There is no Reward Info for user.", 3);
                            } else {
                                AdLogger.log(UnityPlayer.currentActivity, AdPopcornUnityPlugin.TAG, "Detected Igaworks Reward Info.", 3);
                                for (APClientRewardItem rewardItem : rewardInfoList) {
                                    // Checked inside the loop, so with a null listener the loop
                                    // still runs but forwards nothing.
                                    if (iAPUnityClientRewardCallbackListener != null) {
                                        iAPUnityClientRewardCallbackListener.onGetRewardInfo(didSuccess, message, rewardItem.getCampaignKey(), rewardItem.getCampaignTitle(), rewardItem.getRewardQuantity(), rewardItem.getCV(), rewardItem.getRTID());
                                    }
                                }
                            }
                        } else {
                            AdLogger.log(UnityPlayer.currentActivity, AdPopcornUnityPlugin.TAG, "Fail to get the Igaworks Reward Info.", 3);
                        }
                    }
                });
            }
        });
    }

    /**
     * Each call builds a new single-entry map holding the key and a boxed Boolean and passes it to
     * setCustomStyle; nothing is kept here between calls.
     */
    public static void setCustomBooleanOfferwallStyle(String key, boolean value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        StyleManager.getInstance().setCustomStyle(map);
    }

    /**
     * The int is boxed to an Integer in the map; it is stored under the given key just as the
     * other style setters do.
     */
    public static void setCustomIntOfferwallStyle(String key, int color) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, color);
        StyleManager.getInstance().setCustomStyle(map);
    }

    /**
     * The two ints are wrapped, in the order received, as a new APSize(x, y), so for example 300
     * and 50 become APSize(300, 50) under the given key.
     */
    public static void setCustomSizeOfferwallStyle(String key, int x, int y) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, new APSize(x, y));
        StyleManager.getInstance().setCustomStyle(map);
    }

    /**
     * Same one-entry pattern, with the string stored as is.
     */
    public static void setCustomStringOfferwallStyle(String key, String value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        StyleManager.getInstance().setCustomStyle(map);
    }

    /**
     * The int is forwarded unchanged on the UI thread; this bridge attaches no meaning to its
     * value.
     */
    public static void setExceptionPermissionList(final int permissionList) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdpopcornExtension.setExceptionPermissionList(UnityPlayer.currentActivity, permissionList);
            }
        });
    }

    /**
     * Forwards the flag as given; no state is kept in this class.
     */
    public static void setSensorLandscapeEnable(final boolean enable) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Adpopcorn.setSensorLandscapeEnable(UnityPlayer.currentActivity, enable);
            }
        });
    }

    /**
     * The id is forwarded as received; a null or empty value is not checked here.
     */
    public static void setUserId(final String userId) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Adpopcorn.setUserId(UnityPlayer.currentActivity, userId);
            }
        });
    }

    /**
     * No listener is supplied here; show and close outcomes reach Unity only through the listener
     * registered by loadPopupAd.
     */
    public static void showPopupAd() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Adpopcorn.showPopupAd(UnityPlayer.currentActivity);
            }
        });
    }

    public static void showVideoAd() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new listener is built on each call, but it forwards to the static video
                // listener, so Unity's listener does not need to be set again for each show.
                Adpopcorn.showVideoAd(UnityPlayer.currentActivity, new IAPShowVideoAdEventListener() {

                    @Override
                    public void OnShowVideoAdFailure(APVideoError error) {
                        AdLogger.log(UnityPlayer.currentActivity, AdPopcornUnityPlugin.TAG, "OnShowVideoAdFailure", 3);
                        if (AdPopcornUnityPlugin.getVideoEventListener() != null) {
                            AdPopcornUnityPlugin.getVideoEventListener().OnShowVideoAdFailure(error.getErrorCode(), error.getErrorMessage());
                        }
                    }

                    @Override
                    public void OnShowVideoAdSuccess() {
                        AdLogger.log(UnityPlayer.currentActivity, AdPopcornUnityPlugin.TAG, "OnShowVideoAdSuccess", 3);
                        if (AdPopcornUnityPlugin.getVideoEventListener() != null) {
                            AdPopcornUnityPlugin.getVideoEventListener().OnShowVideoAdSuccess();
                        }
                    }

                    @Override
                    public void OnVideoAdClose() {
                        // The close event is logged and relayed like the other video events,
                        // through the same null-checked static listener.
                        AdLogger.log(UnityPlayer.currentActivity, AdPopcornUnityPlugin.TAG, "OnVideoAdClose", 3);
                        if (AdPopcornUnityPlugin.getVideoEventListener() != null) {
                            AdPopcornUnityPlugin.getVideoEventListener().OnVideoAdClose();
                        }
                    }
                });
            }
        });
    }
}
