/*
 * Static facade over the AdPopcornSdk singleton: each method gets the instance for the given
 * context, delegates one request, and catches any exception, so no failure reaches the caller. The
 * offerwall openers share one sequence: skip if an offerwall is already showing, install the
 * bundled font as the offerwall text style, build or adjust the tab settings, prepare the SDK,
 * record an open action, then launch ApRewardOfferWallActivity. The two orientation switches
 * bypass the SDK and write boolean flags to PreferenceStore. Only the offerwall openers print the
 * stack trace; the other methods drop failures silently.
 */
package com.igaworks.adpopcorn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.interfaces.IAPLoadVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPOpenCampaignPageEventListener;
import com.igaworks.adpopcorn.interfaces.IAPPopupAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPShowVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.renewal.ApRewardOfferWallActivity;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.style.ApStyleManager;

import java.util.HashMap;

public class Adpopcorn {

    /**
     * Marked deprecated; it only delegates to the SDK, and any failure is dropped without a trace.
     */
    @Deprecated
    public static void checkRequiredPermission(Activity activity) {
        try {
            AdPopcornSdk.getInstance(activity).checkRequiredPermission(activity);
        } catch (Exception e) {
        }
    }

    /**
     * Loading and showing are separate calls: loadPopupAd reports through its listener, while
     * showPopupAd takes an Activity rather than a plain Context.
     */
    public static void loadPopupAd(Context context, IAPPopupAdEventListener iapPopupAdEventListener) {
        try {
            AdPopcornSdk.getInstance(context).loadPopupAd(context, iapPopupAdEventListener);
        } catch (Exception e) {
        }
    }

    public static void loadVideoAd(Context context, IAPLoadVideoAdEventListener iapLoadVideoAdEventListener) {
        try {
            AdPopcornSdk.getInstance(context).loadVideoAd(context, iapLoadVideoAdEventListener);
        } catch (Exception e) {
        }
    }

    @Deprecated
    public static void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        try {
            AdPopcornSdk.getInstance(context).onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        } catch (Exception e) {
        }
    }

    /**
     * CPM variant with five tabs; titles and types are given in the same order, tabTitleType0 with
     * 0, tabTitleType10 with 10, and so on, and the open is recorded as cpm_offerwall.
     */
    public static void openCPMOfferwall(Context context) {
        try {
            AdPopcornSdk core = AdPopcornSdk.getInstance(context);
            // While an offerwall is already showing the call does nothing, so a second offerwall
            // activity is not launched on top of an open one.
            if (!core.isOfferwallShowing()) {
                HashMap hashMap = new HashMap();
                // createFromAsset throws if the font asset cannot be loaded; the exception lands
                // in the catch below and no offerwall opens.
                hashMap.put("OFFERWALL_TEXTVIEW_FONT", Typeface.createFromAsset(context.getAssets(), "font/pretendardstd_regular.ttf"));
                ApStyleManager.setCustomOfferwallStyle(hashMap);
                DialogStrings texts = DialogStrings.getInstance();
                APOfferwallTabInfo tabInfo = new APOfferwallTabInfo();
                tabInfo.setTabCount(5);
                // The start tab comes from the static ApRewardStyle.startTabIndex, so whatever
                // value it holds at call time decides which tab appears first.
                tabInfo.setStartTabIndex(ApRewardStyle.startTabIndex);
                tabInfo.setTabTitle(texts.tabTitleType0, texts.tabTitleType10, texts.tabTitleType8, texts.tabTitleType11, texts.tabTitleType9);
                tabInfo.setTabType(0, 10, 8, 11, 9);
                // The SDK is prepared and the open is recorded before the launch; an exception in
                // either skips the launch.
                core.prepareOfferwall(context);
                core.collectAdPopcornAction("open_offerwall", "cpm_offerwall");
                Intent intent = new Intent(context, ApRewardOfferWallActivity.class);
                // Every opener sends offerwallType 2 and passes the tab settings under the
                // offerwallTabInfo extra.
                intent.putExtra("offerwallType", 2);
                intent.putExtra("offerwallTabInfo", tabInfo);
                // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The transition animation is suppressed only when the context is an Activity;
                // other contexts start with the default animation.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openCampaignPage(Context context, String str, IAPOpenCampaignPageEventListener iapOpenCampaignPageEventListener) {
        try {
            AdPopcornSdk.getInstance(context).openCampaignPage(context, str, iapOpenCampaignPageEventListener);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the caller's tab settings but overwrites their start tab index with
     * ApRewardStyle.startTabIndex, changing the passed object. A null tabInfo throws there, is
     * caught, and nothing opens. The open is recorded as general_offerwall.
     */
    public static void openCustomTabOfferwall(Context context, APOfferwallTabInfo tabInfo) {
        try {
            AdPopcornSdk core = AdPopcornSdk.getInstance(context);
            if (!core.isOfferwallShowing()) {
                HashMap hashMap = new HashMap();
                hashMap.put("OFFERWALL_TEXTVIEW_FONT", Typeface.createFromAsset(context.getAssets(), "font/pretendardstd_regular.ttf"));
                ApStyleManager.setCustomOfferwallStyle(hashMap);
                tabInfo.setStartTabIndex(ApRewardStyle.startTabIndex);
                core.prepareOfferwall(context);
                core.collectAdPopcornAction("open_offerwall", "general_offerwall");
                Intent intent = new Intent(context, ApRewardOfferWallActivity.class);
                intent.putExtra("offerwallType", 2);
                intent.putExtra("offerwallTabInfo", tabInfo);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Feed variant with three real tabs, types 0, 8 and 9; the last two title and type slots hold
     * empty strings and -1 to fill the five-slot setters. The open is recorded as feed_offerwall.
     */
    public static void openFeedOfferWall(Context context) {
        try {
            AdPopcornSdk core = AdPopcornSdk.getInstance(context);
            if (!core.isOfferwallShowing()) {
                HashMap hashMap = new HashMap();
                hashMap.put("OFFERWALL_TEXTVIEW_FONT", Typeface.createFromAsset(context.getAssets(), "font/pretendardstd_regular.ttf"));
                ApStyleManager.setCustomOfferwallStyle(hashMap);
                DialogStrings texts = DialogStrings.getInstance();
                APOfferwallTabInfo tabInfo = new APOfferwallTabInfo();
                tabInfo.setTabCount(3);
                tabInfo.setStartTabIndex(ApRewardStyle.startTabIndex);
                tabInfo.setTabTitle(texts.tabTitleType0, texts.tabTitleType8, texts.tabTitleType9, "", "");
                tabInfo.setTabType(0, 8, 9, -1, -1);
                core.prepareOfferwall(context);
                core.collectAdPopcornAction("open_offerwall", "feed_offerwall");
                Intent intent = new Intent(context, ApRewardOfferWallActivity.class);
                intent.putExtra("offerwallType", 2);
                intent.putExtra("offerwallTabInfo", tabInfo);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same three-tab layout as the feed offerwall; it differs only in recording the open as
     * general_offerwall.
     */
    public static void openOfferWall(Context context) {
        try {
            AdPopcornSdk core = AdPopcornSdk.getInstance(context);
            if (!core.isOfferwallShowing()) {
                HashMap hashMap = new HashMap();
                hashMap.put("OFFERWALL_TEXTVIEW_FONT", Typeface.createFromAsset(context.getAssets(), "font/pretendardstd_regular.ttf"));
                ApStyleManager.setCustomOfferwallStyle(hashMap);
                DialogStrings texts = DialogStrings.getInstance();
                APOfferwallTabInfo tabInfo = new APOfferwallTabInfo();
                tabInfo.setTabCount(3);
                tabInfo.setStartTabIndex(ApRewardStyle.startTabIndex);
                tabInfo.setTabTitle(texts.tabTitleType0, texts.tabTitleType8, texts.tabTitleType9, "", "");
                tabInfo.setTabType(0, 8, 9, -1, -1);
                core.prepareOfferwall(context);
                core.collectAdPopcornAction("open_offerwall", "general_offerwall");
                Intent intent = new Intent(context, ApRewardOfferWallActivity.class);
                intent.putExtra("offerwallType", 2);
                intent.putExtra("offerwallTabInfo", tabInfo);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the listener to the SDK instance for this context; any failure is ignored.
     */
    public static void setEventListener(Context context, IAdPOPcornEventListener iAdPOPcornEventListener) {
        try {
            AdPopcornSdk.getInstance(context).setAdPopcornListener(iAdPOPcornEventListener);
        } catch (Exception e) {
        }
    }

    /**
     * Both orientation setters store a boolean in the adpopcorn_sdk_flag group, under the keys
     * landscape_sensor and allScreenOrientation respectively, instead of calling the SDK instance.
     */
    public static void setSensorLandscapeEnable(Context context, boolean enabled) {
        try {
            PreferenceStore.getInstance().putBoolean(context, "adpopcorn_sdk_flag", "landscape_sensor", enabled);
        } catch (Exception e) {
        }
    }

    public static void setSupportAllOrientation(Context context, boolean enabled) {
        try {
            PreferenceStore.getInstance().putBoolean(context, "adpopcorn_sdk_flag", "allScreenOrientation", enabled);
        } catch (Exception e) {
        }
    }

    /**
     * Passes false as the SDK's third argument; any exception is swallowed, so a failed call
     * leaves no trace.
     */
    public static void setUserId(Context context, String str) {
        try {
            AdPopcornSdk.getInstance(context).setUserId(context, str, false);
        } catch (Exception e) {
        }
    }

    public static void showPopupAd(Activity activity) {
        try {
            AdPopcornSdk.getInstance(activity).showPopupAd(activity);
        } catch (Exception e) {
        }
    }

    /**
     * Shows a video ad and reports through the given listener; as with loadVideoAd, an exception
     * thrown before delegation means the listener is never called.
     */
    public static void showVideoAd(Context context, IAPShowVideoAdEventListener iapShowVideoAdEventListener) {
        try {
            AdPopcornSdk.getInstance(context).showVideoAd(context, iapShowVideoAdEventListener);
        } catch (Exception e) {
        }
    }
}
