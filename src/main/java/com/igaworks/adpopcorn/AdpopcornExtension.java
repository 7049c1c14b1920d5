/*
 * Static entry points that pass host-app calls to the AdPopcornSdk singleton and open offerwall
 * screens. Most methods get the singleton through AdPopcornSdk.getInstance(context), call one SDK
 * method and catch every Exception. The early ones print the stack trace; the last few drop it
 * silently. So no failure reaches the caller, and a void method gives no sign that it did nothing.
 * The launchers share one sequence: return if an offerwall is already showing, and push a style
 * map into ApStyleManager. Then they build an APOfferwallTabInfo from DialogStrings titles, call
 * prepareOfferwall, and start an activity with the tab info as an Intent extra.
 */
package com.igaworks.adpopcorn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;

import com.igaworks.adpopcorn.activity.ApOfferWallActivity_NT;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAPRewardInfoCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAdPopcornParticipateEventListener;
import com.igaworks.adpopcorn.interfaces.IOnestoreEventListener;
import com.igaworks.adpopcorn.renewal.ApRewardOfferWallActivity;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.renewal.layout.ApRewardOfferWallLayout;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.ApStyleManager;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Declares no fields and only static methods, so all state it touches is held by the AdPopcornSdk,
 * ApStyleManager, DialogStrings and PreferenceStore singletons.
 */
public class AdpopcornExtension {

    /**
     * App Key와 Hash Key 중 비어 있지 않은 값을 SDK에 저장합니다.
     */
    public static void setAppKeyAndHashKey(Context context, String appKey, String hashKey) {
        // getInstance sits inside the try, so a failure to obtain the SDK is printed and swallowed
        // like any failure of changeKey.
        try {
            AdPopcornSdk sdkInstance = AdPopcornSdk.getInstance(context);
            // A key that fails TextStyler.isNotEmpty gets no changeKey call. For example, a new
            // appKey with an empty hashKey updates only "adpopcorn_app_key" and leaves the hash
            // key as it was.
            if (TextStyler.isNotEmpty(appKey)) {
                sdkInstance.changeKey("adpopcorn_app_key", appKey);
            }

            if (TextStyler.isNotEmpty(hashKey)) {
                sdkInstance.changeKey("adpopcorn_hash_key", hashKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 플러그인(Unity 등)에서 호출되는지 여부를 설정합니다.
     */
    public static void setFromPluginAPI(Context context, boolean isFromPluing) {
        try {
            // Sets the flag that didGiveRewardItemWithRewardKey later reads through
            // isFromPluginApi, so it must be called with true before that method can forward
            // anything.
            AdPopcornSdk.getInstance(context).setFromPluginApi(isFromPluing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Client 콜백 방식으로 대기 중인 리워드 아이템을 요청합니다.
     */
    public static void getClientPendingRewardItems(Context context) {
        try {
            // Returns nothing to the caller, so any pending-reward result can only come back
            // through an SDK callback, not through this method.
            AdPopcornSdk.getInstance(context).checkPendingRewards(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 리워드를 지급한 후 rewardKey 값을 전달합니다. 플러그인 모드에서만 동작합니다.
     */
    public static void didGiveRewardItemWithRewardKey(Context context, String rewardKey, String rewardItem) {
        try {
            AdPopcornSdk sdkInstance = AdPopcornSdk.getInstance(context);
            // The guard depends on an earlier setFromPluginAPI(context, true). Without it, the
            // reward key and item are not forwarded, and only a message is shown through AdLogger.
            if(sdkInstance.isFromPluginApi()) {
                sdkInstance.didGiveRewardItemWithRewardKey(rewardKey, rewardItem);
            } else {
                AdLogger.showMessage("This method is for only Unity.\nPlease check the IgawAdpopcorn.isUnityPlatform(boolean isUnity)", context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 입력한 url을 엽니다.
     */
    public static boolean openURL(String targetUrl) {
        // Unlike its neighbours, this method has no try/catch, so an exception thrown by openUrl
        // reaches the caller; otherwise the SDK's boolean is returned unchanged.
        return AdPopcornSdk.openUrl(targetUrl);
    }

    /**
     * 리워드 적립 예외 조건 플래그를 설정합니다.
     */
    public static void setExceptionPermissionList(Context context, int exceptionFlag) {
        try {
            // The int flag is passed through as given; this wrapper does no range or bit check on
            // it.
            AdPopcornSdk.getInstance(context).setExceptionPermissionList(exceptionFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens an offerwall with a fixed style set, three tabs, the caller's app and hash keys, and
     * an optional campaign filter list. The listener is registered under appKey before the
     * activity starts, and isUseCommonPoint is the only style value taken from the arguments.
     */
    public static void openOnestoreOfferWall(Context context, ArrayList<String> filterCampaignList,String appKey, String hashKey, boolean isUseCommonPoint, IOnestoreEventListener listener){
        try {
            AdPopcornSdk adpopcornSDKInstance = AdPopcornSdk.getInstance(context);

            // Early return when an offerwall is already visible: no styles are overwritten, no
            // listener is added and no second activity is started.
            if(adpopcornSDKInstance.isOfferwallShowing()) {
                return;
            }
            // Keys are style names understood by ApStyleManager. Colors are stored as the int ARGB
            // values returned by Color.parseColor, and sizes as plain ints or APSize pairs.
            HashMap<String, Object> customStyleMap = new HashMap<String, Object>();
            customStyleMap.put("OFFERWALL_CUSTOM_MEDIA_MODE", 1);
            customStyleMap.put("OFFERWALL_TITLE_TEXT", "포인트 무료 충전소");
            customStyleMap.put("OFFERWALL_BG_COLOR", Color.parseColor("#FFFFFF"));
            customStyleMap.put("OFFERWALL_NAVIGATION_TOP_BAR_MODE", true);
            customStyleMap.put("TOP_BAR_HEIGHT", 70);
            customStyleMap.put("TOP_BAR_BG_COLOR", Color.parseColor("#FFFFFF"));
            customStyleMap.put("TOP_BAR_TEXT_COLOR", Color.parseColor("#000000"));
            customStyleMap.put("TOP_BAR_TEXT_SIZE_DP", 17);
            customStyleMap.put("TOP_BAR_BACK_BTN_L_PADDING", 20);
            customStyleMap.put("TOP_BAR_BACK_BTN_R_PADDING", 8);
            customStyleMap.put("OFFERWALL_TAB_BAR_HEIGHT", 40);
            customStyleMap.put("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_ENABLE", true);
            customStyleMap.put("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT_SIZE_DP", 15);
            customStyleMap.put("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT_COLOR", Color.parseColor("#4B469C"));

            customStyleMap.put("OFFERWALL_REWARD_SUMMARY_BAR_HEIGHT", 48);
            customStyleMap.put("FEED_OFFERWALL_TOTAL_REWARD_PRE_TEXT_COLOR", Color.parseColor("#FFFFFF"));
            customStyleMap.put("FEED_OFFERWALL_TOTAL_REWARD_TEXT_COLOR", Color.parseColor("#FF3543"));
            // Drawable resource ids are stored as ints from the generated R class; the APSize on
            // the next line gives the size to draw that icon at.
            customStyleMap.put("TOP_BAR_BACK_BTN_RESOURCE_ID", R.drawable.onestore_gnb_gnb_back);
            customStyleMap.put("TOP_BAR_BACK_BTN_RESOURCE_SIZE", new APSize(30, 30));
            customStyleMap.put("OFFERWALL_TAB_SELECT_TEXT_COLOR", Color.parseColor("#0F0C3F"));

            customStyleMap.put("DISABLE_BOTTOM_BAR_ICON", true);

            customStyleMap.put("BOTTOM_BAR_TEXT_SIZE_DP", 13);
            customStyleMap.put("BOTTOM_BAR_TEXT_BOLD", false);
            customStyleMap.put("BOTTOM_BAR_HEIGHT", 40);
            // Eight-digit color strings are read as ARGB. Here the alpha is 0x4D = 77 of 255,
            // about 30% opaque white.
            customStyleMap.put("BOTTOM_BAR_TEXT_DIVIDER_COLOR", Color.parseColor("#4DFFFFFF"));

            customStyleMap.put("BOTTOM_BAR_LINK_TEXT", "by ONE store");


            customStyleMap.put("FEED_DETAIL_DIALOG_REWARD_INFO_TEXT_COLOR", Color.parseColor("#4B469C"));
            customStyleMap.put("FEED_DETAIL_DIALOG_BTN_COLOR", Color.parseColor("#272558"));
            customStyleMap.put("SPLASH_DIALOG_TOTAL_REWARD_PRE_TEXT_COLOR", Color.parseColor("#FFFFFF"));
            customStyleMap.put("SPLASH_DIALOG_TOTAL_REWARD_TEXT_COLOR", Color.parseColor("#FF3543"));
            customStyleMap.put("REWARD_HISTORY_BTN_TEXT_SIZE_DP", 15);
            customStyleMap.put("REWARD_HISTORY_BTN_TEXT_COLOR", Color.parseColor("#4B469C"));

            customStyleMap.put("CS_DIALOG_LR_PADDING", 20);
            customStyleMap.put("CS_DIALOG_TOP_PADDING", 0);
            customStyleMap.put("CS_DIALOG_FAQ_LAYOUT_BG_COLOR", Color.parseColor("#F7F7F8"));
            customStyleMap.put("CS_DIALOG_FAQ_LAYOUT_STROKE_COLOR", Color.parseColor("#F7F7F8"));
            customStyleMap.put("CS_DIALOG_FAQ_LAYOUT_STROKE_DP", 0);

            customStyleMap.put("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR", Color.parseColor("#272558"));
            customStyleMap.put("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR", Color.parseColor("#FFFFFF"));
            customStyleMap.put("COMMON_DIALOG_BTN_CORNER_ROUND_DP", 22);
            customStyleMap.put("COMMON_DIALOG_BTN_STROKE_DP", 1);
            customStyleMap.put("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR", Color.parseColor("#ACAAC4"));
            // Alpha 0x7F = 127 of 255, so this text color is about half transparent.
            customStyleMap.put("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR", Color.parseColor("#7F4B469C"));

            customStyleMap.put("PRIVACY_POLICE_DIALOG_CHECKBOX_SIZE", new APSize(30,30));

            customStyleMap.put("CS_DIALOG_MESSAGE_LAYOUT_STROKE_DP", 1);
            customStyleMap.put("CS_DIALOG_MESSAGE_LAYOUT_STROKE_COLOR", Color.parseColor("#E1E1E1"));
            customStyleMap.put("CS_DIALOG_MESSAGE_LAYOUT_BG_COLOR", Color.parseColor("#FFFFFF"));
            customStyleMap.put("CS_DIALOG_ALL_LAYOUT_CORNER_ROUND_DP", 15);
            customStyleMap.put("REWARD_HISTORY_DIALOG_LR_PADDING", 20);
            customStyleMap.put("REWARD_HISTORY_DIALOG_TOP_PADDING", 10);

            customStyleMap.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_BG_COLOR", Color.parseColor("#FFFFFF"));
            customStyleMap.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_SIZE_DP", 12);
            customStyleMap.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_COLOR", Color.parseColor("#000000"));
            customStyleMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_COLOR", Color.parseColor("#000000"));
            customStyleMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR", Color.parseColor("#FF3543"));
            customStyleMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_SIZE_DP", 12);
            customStyleMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_SIZE_DP", 12);
            customStyleMap.put("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_SIZE", new APSize(19, 19));
            customStyleMap.put("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_ID", R.drawable.onestore_ic_detail_point);
            customStyleMap.put("CAMPAIGN_LIST_APP_ICON_SIZE", new APSize(56, 56));
            customStyleMap.put("OFFERWALL_LIST_ITEM_HEIGHT", 91);
            customStyleMap.put("OFFERWALL_LIST_ITEM_DIVIDER_HEIGHT", 1);

            customStyleMap.put("CAMPAIGN_LIST_FOOTER_MARGIN_DP", 34);
            // Alpha 0xB3 = 179 of 255, giving a black bottom bar background at about 70% opacity.
            customStyleMap.put("BOTTOM_BAR_BG_COLOR", Color.parseColor("#B3000000"));

            customStyleMap.put("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR", Color.parseColor("#4B469C"));
            customStyleMap.put("DIALOG_BG_OPACITY", 60);

            // The caller's boolean is stored as a Boolean object in the same map as the constant
            // styles.
            customStyleMap.put("USE_ONESTORE_COMMON_POINT", isUseCommonPoint);

            // Styles are applied before the tab info and Intent are built and before
            // startActivity, so they are in place when the activity is launched.
            ApStyleManager.setCustomOfferwallStyle(customStyleMap);

            DialogStrings dialogStrings = DialogStrings.getInstance();

            APOfferwallTabInfo rewardTabInfo = new APOfferwallTabInfo();
            // Three tabs are titled. setTabTitle and setTabType always take five values, so the
            // unused slots get empty titles.
            rewardTabInfo.setTabCount(3);
            rewardTabInfo.setStartTabIndex(ApRewardStyle.startTabIndex);
            rewardTabInfo.setTabTitle(dialogStrings.alternateTabTitleType10, dialogStrings.alternateTabTitleType8,dialogStrings.tabTitleType9,"","");
            // The five codes pair with the five titles by position: code 10 goes with the first
            // title, 8 with the second, 9 with the third, and 0 and -1 fill the untitled slots.
            int[] tabTypes = new int[]{10, 8, 9, 0, -1};
            rewardTabInfo.setTabType(tabTypes[0], tabTypes[1], tabTypes[2], tabTypes[3],tabTypes[4]);

            // prepareOfferwall runs before the open action is recorded and before the activity
            // starts. The action label differs per launcher, so the opens can be told apart.
            adpopcornSDKInstance.prepareOfferwall(context);
            adpopcornSDKInstance.collectAdPopcornAction("open_offerwall", "onestore_offerwall");

            // The listener is stored in the SDK keyed by appKey before launch, so it is in place
            // before the activity runs.
            adpopcornSDKInstance.addOnestoreListener(appKey, listener);

            Intent rewardIntent = new Intent(context, ApOfferWallActivity_NT.class);
            rewardIntent.putExtra("offerwallType", 2);
            rewardIntent.putExtra("offerwallTabInfo", rewardTabInfo);
            rewardIntent.putExtra("offerwallAppKey", appKey);
            // App and hash keys travel as Intent extras here. The custom-media launchers below put
            // no keys on their Intents.
            rewardIntent.putExtra("offerwallHashKey", hashKey);

            // The filter list is passed through as given, including null, with no copy or check in
            // this method.
            rewardIntent.putStringArrayListExtra("offerwallFilterCampaignList", filterCampaignList);

            // Writes 0 to the splash-reward preference on every launch from this method. The
            // Lotte-style branch of openCustomMediaOfferwall (number 3) does the same.
            PreferenceStore.getInstance().putInt(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day",  0);

            // The current orientation is attached only when the caller is an Activity; for any
            // other Context the "offerwallOrientation" extra is absent.
            if (context instanceof Activity) {
                int orientation = context.getResources().getConfiguration().orientation;
                rewardIntent.putExtra("offerwallOrientation", orientation);
            }
            context.startActivity(rewardIntent);

            // overridePendingTransition(0, 0) turns off the open animation. It exists only on
            // Activity, hence the instanceof check.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 유저 동의 여부를 설정합니다.
     */
    public static void setUserAgreement(Context context, boolean agree) {
        try {
            // The same context is passed both to obtain the singleton and to setUserAgreement
            // itself.
            AdPopcornSdk.getInstance(context).setUserAgreement(context, agree);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 마켓 값을 저장하고 SDK에 설정합니다.
     */
    public static void setMarketPlace(Context context, String market) {
        try {
            // The market is written to preferences first and then set on the SDK. If setMarket
            // throws, the stored preference has already changed.
            PreferenceStore.getInstance().putString(context, "adpopcorn_parameter", "adpopcorn_sdk_market", market);
            AdPopcornSdk.getInstance(context).setMarket(market);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 유저 구분값(필터)을 설정합니다.
     */
    public static void setUserFilter(Context context, String paramName, String paramValue) {
        try {
            // Uses the same changeKey call as setAppKeyAndHashKey, with the caller's name as the
            // key. Unlike there, the value is forwarded even when empty.
            AdPopcornSdk.getInstance(context).changeKey(paramName, paramValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Client 리워드 콜백 리스너를 등록합니다.
     */
    public static void setClientRewardCallbackListener(Context context, IAPClientRewardCallbackListener igawAPClientRewardCallbackListener) {
        try {
            // The listener is forwarded as given, with no null check in this wrapper.
            AdPopcornSdk.getInstance(context).setClientRewardListener(igawAPClientRewardCallbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CP 사 레이아웃을 커스텀 오퍼월 레이아웃으로 초기화합니다.
     */
    public static void setCustomOfferwallLayout(Context context, ApRewardOfferWallLayout layout) {
        try {
            // Logged at level 0 under the "AP_OFFER" tag before anything else, so the message
            // appears even when layout is null.
            AdLogger.log(context, "AP_OFFER", "setCustomOfferwallLayout true", 0);
            // The returned instance is not used; the call only runs getInstance before the layout
            // is initialised.
            AdPopcornSdk.getInstance(context);
            // A null layout skips initialisation entirely, and the method then ends after the log
            // and getInstance calls.
            if (layout != null) {
                layout.setCustomViewMode(true);
                // The first initOfferwallLayout argument is fixed to true here; the three-argument
                // overload lets the caller choose it.
                layout.initOfferwallLayout(true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CP 사 레이아웃을 커스텀 오퍼월 레이아웃으로 초기화합니다.
     */
    public static void setCustomOfferwallLayout(Context context, ApRewardOfferWallLayout layout, boolean useTabForMultiCampaign) {
        try {
            AdLogger.log(context, "AP_OFFER", "setCustomOfferwallLayout true", 0);
            AdPopcornSdk.getInstance(context);
            if (layout != null) {
                layout.setCustomViewMode(true);
                // Same as the two-argument version, except that useTabForMultiCampaign is passed
                // as the first initOfferwallLayout argument instead of true.
                layout.initOfferwallLayout(useTabForMultiCampaign, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 레이아웃에 기본 탭(3개) 구성을 적용합니다.
     *
     * @param context
     * @param layout
     **/
    public static void setDefaultViewTypeTabLayout(Context context, ApRewardOfferWallLayout layout) {
        try {
            // The style map carries only the font. Typeface.createFromAsset throws when the asset
            // cannot be loaded, which is caught below, and in that case setTabOfferwallInfo is
            // never reached.
            HashMap<String, Object> customStyleMap = new HashMap<String, Object>();

            customStyleMap.put("OFFERWALL_TEXTVIEW_FONT", Typeface.createFromAsset(context.getAssets(), "font/pretendardstd_regular.ttf"));
            ApStyleManager.setCustomOfferwallStyle(customStyleMap);

            DialogStrings dialogStrings = DialogStrings.getInstance();

            APOfferwallTabInfo rewardTabInfo = new APOfferwallTabInfo();
            // Three titled tabs; the last two slots take empty titles and type -1.
            rewardTabInfo.setTabCount(3);
            rewardTabInfo.setStartTabIndex(ApRewardStyle.startTabIndex);
            rewardTabInfo.setTabTitle(dialogStrings.tabTitleType0, dialogStrings.tabTitleType8, dialogStrings.tabTitleType9, "", "");
            int[] tabTypes = new int[]{0, 8, 9, -1, -1};
            rewardTabInfo.setTabType(tabTypes[0], tabTypes[1], tabTypes[2], tabTypes[3], tabTypes[4]);

            // A null layout throws here, and the exception is caught; the style change above has
            // already been applied by then.
            layout.setTabOfferwallInfo(rewardTabInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 레이아웃에 cpm 탭을 포함한 5개 탭 구성을 적용합니다.
     *
     * @param context
     * @param layout
     **/
    public static void setDefaultViewTypeCPMTabLayout(Context context, ApRewardOfferWallLayout layout) {
        try {
            HashMap<String, Object> customStyleMap = new HashMap<String, Object>();
            // Same font-only style step as setDefaultViewTypeTabLayout, applied before the tab
            // info is built.
            customStyleMap.put("OFFERWALL_TEXTVIEW_FONT", Typeface.createFromAsset(context.getAssets(), "font/pretendardstd_regular.ttf"));
            ApStyleManager.setCustomOfferwallStyle(customStyleMap);

            DialogStrings dialogStrings = DialogStrings.getInstance();

            APOfferwallTabInfo rewardTabInfo = new APOfferwallTabInfo();
            // All five slots are used, so every title and type position is filled. The titles are
            // tabTitleType0, 10, 8, 11 and 9, in that order.
            rewardTabInfo.setTabCount(5);
            rewardTabInfo.setStartTabIndex(ApRewardStyle.startTabIndex);
            rewardTabInfo.setTabTitle(dialogStrings.tabTitleType0, dialogStrings.tabTitleType10, dialogStrings.tabTitleType8, dialogStrings.tabTitleType11, dialogStrings.tabTitleType9);
            int[] tabTypes = new int[]{0, 10, 8, 11, 9};
            rewardTabInfo.setTabType(tabTypes[0], tabTypes[1], tabTypes[2], tabTypes[3], tabTypes[4]);

            // As in the three-tab version, a null layout fails here after the font style has
            // already been applied.
            layout.setTabOfferwallInfo(rewardTabInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openBerryPopcornOfferWall(Context context) {
        // Delegates to the customMediaNo == 2 branch of openCustomMediaOfferwall.
        openCustomMediaOfferwall(context, 2);
    }

    public static void openLotteMembersOfferWall(Context context) {
        // Delegates to the customMediaNo == 3 branch of openCustomMediaOfferwall.
        openCustomMediaOfferwall(context, 3);
    }

    public static void openCSPage(Activity activity, String customerId) {
        try {
            // Forwards the activity and customerId to showOfferWall. Unlike the launchers, it
            // makes no isOfferwallShowing check here.
            AdPopcornSdk.getInstance(activity).showOfferWall(activity, customerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 커스텀 미디어 월 호출 함수
     * @param context
     * @param customMediaNo ( 2, 3, 4 번 커스텀 미디어 월을 지원합니다. )
     **/

    public static void openCustomMediaOfferwall(Context context, int customMediaNo) {
        // Dispatches on customMediaNo. Values 2 and 3 apply a full style map and start
        // ApOfferWallActivity_NT; 4 starts ApRewardOfferWallActivity with only the font style. Any
        // other value applies the font and then returns without launching anything.
        try {
            AdPopcornSdk adpopcornSDKInstance = AdPopcornSdk.getInstance(context);

            // This one check guards every branch, including 4, which has no check of its own.
            if (adpopcornSDKInstance.isOfferwallShowing()) {
                return;
            }

            HashMap<String, Object> fontStyleMap = new HashMap<String, Object>();
            // The font style is applied for every customMediaNo, even a value that matches no
            // branch, because it runs before the dispatch.
            fontStyleMap.put("OFFERWALL_TEXTVIEW_FONT", Typeface.createFromAsset(context.getAssets(), "font/pretendardstd_regular.ttf"));
            ApStyleManager.setCustomOfferwallStyle(fontStyleMap);

            if (customMediaNo == 2 && !adpopcornSDKInstance.isOfferwallShowing()) {
                HashMap<String, Object> customStyleMap = new HashMap<String, Object>();
                // Each branch marks its style map with its own OFFERWALL_CUSTOM_MEDIA_MODE value,
                // equal to customMediaNo.
                customStyleMap.put("OFFERWALL_CUSTOM_MEDIA_MODE", 2);
                customStyleMap.put("SPLASH_DIALOG_TOTAL_REWARD_TEXT_COLOR", Color.parseColor("#FFFFFF"));
                customStyleMap.put("OFFERWALL_BG_COLOR", Color.parseColor("#FCFCFC"));
                customStyleMap.put("ALWAYS_SHOW_SPLASH_DIALOG", true);
                customStyleMap.put("OFFERWALL_TOP_PADDING", 8);
                customStyleMap.put("OFFERWALL_LR_PADDING", 0);
                customStyleMap.put("DIALOG_BG_OPACITY", 33);
                customStyleMap.put("COMMON_DIALOG_CORNER_ROUND_DP", 8);

                customStyleMap.put("COMMON_DIALOG_TITLE_TEXT_SIZE_DP", 12);
                customStyleMap.put("COMMON_DIALOG_TITLE_TEXT_COLOR", Color.parseColor("#969696"));

                customStyleMap.put("SPECIAL_OFFER_TOP_ROUND_DP", 8);

                customStyleMap.put("TOP_BAR_TEXT_COLOR", Color.parseColor("#000000"));
                customStyleMap.put("TOP_BAR_TEXT_SIZE_DP", 16);

                customStyleMap.put("OFFERWALL_LIST_ITEM_HEIGHT", 59);
                customStyleMap.put("OFFERWALL_LIST_ITEM_DIVIDER_HEIGHT", 1);
                customStyleMap.put("CAMPAIGN_LIST_APP_ICON_SIZE", new APSize(42, 42));
                customStyleMap.put("CAMPAIGN_LIST_BG_COLOR", Color.parseColor("#FCFCFC"));

                customStyleMap.put("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP", 12);
                customStyleMap.put("CAMPAIGN_LIST_TITLE_TEXT_COLOR", Color.parseColor("#232532"));

                customStyleMap.put("CAMPAIGN_LIST_FOOTER_MARGIN_DP", 0);
                customStyleMap.put("BOTTOM_BAR_HEIGHT", 0);

                customStyleMap.put("OFFERWALL_NAVIGATION_TOP_BAR_MODE", true);

                ////////////약관동의 팝업
                customStyleMap.put("PRIVACY_POLICE_DIALOG_MAIN_TITLE_TEXT_COLOR", Color.parseColor("#323232"));
                customStyleMap.put("PRIVACY_POLICE_DIALOG_MAIN_TITLE_SIZE_DP", 12);
                customStyleMap.put("PRIVACY_POLICE_DIALOG_DESC_BACKGROUND_COLOR", Color.parseColor("#FFFFFF"));

                customStyleMap.put("PRIVACY_POLICE_DIALOG_CHECKBOX_SIZE", new APSize(21,21));
                customStyleMap.put("PRIVACY_POLICE_DIALOG_NORMAL_CHECKBOX_RESOURCE_ID", R.drawable.tpmn_checknull);
                customStyleMap.put("PRIVACY_POLICE_DIALOG_SELECT_CHECKBOX_RESOURCE_ID", R.drawable.tpmn_check);

                customStyleMap.put("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_SIZE_DP", 10);
                customStyleMap.put("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_TEXT_COLOR", Color.parseColor("#969696"));

                customStyleMap.put("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_SIZE_DP", 11);
                customStyleMap.put("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_COLOR", Color.parseColor("#323232"));

                ////////////일반 다이얼로그
                customStyleMap.put("COMMON_DIALOG_POSITIVE_BTN_SIZE", new APSize(128, 32));
                customStyleMap.put("COMMON_DIALOG_NEGATIVE_BTN_SIZE", new APSize(128, 32));
                customStyleMap.put("COMMON_DIALOG_BTN_CORNER_ROUND_DP", 15);
                customStyleMap.put("COMMON_DIALOG_BTN_STROKE_DP", 1);
                customStyleMap.put("COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP", 12);
                customStyleMap.put("COMMON_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP", 12);
                customStyleMap.put("COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR", Color.parseColor("#FFFFFF"));
                customStyleMap.put("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR", Color.parseColor("#FFFFFF"));
                customStyleMap.put("COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR", Color.parseColor("#929292"));
                customStyleMap.put("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR", Color.parseColor("#ECECEC"));

                customStyleMap.put("TOP_BAR_HEIGHT", 130);
                customStyleMap.put("OFFERWALL_TAB_BAR_HEIGHT", 32);
                customStyleMap.put("TOP_BAR_BG_COLOR", Color.parseColor("#FCFCFC"));
                customStyleMap.put("OFFERWALL_TAB_SELECT_TEXT_COLOR", Color.parseColor("#232532"));
                customStyleMap.put("OFFERWALL_TAB_UNSELECT_TEXT_COLOR", Color.parseColor("#929292"));
                customStyleMap.put("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR", Color.parseColor("#969696"));

                customStyleMap.put("CS_DIALOG_TOP_PADDING", 20);
                customStyleMap.put("CS_DIALOG_LR_PADDING", 20);
                customStyleMap.put("CS_DIALOG_FAQ_LAYOUT_BG_COLOR", Color.parseColor("#EFEFEF"));
                customStyleMap.put("CS_DIALOG_FAQ_LAYOUT_STROKE_COLOR",Color.parseColor("#EFEFEF"));
                customStyleMap.put("CS_DIALOG_ALL_LAYOUT_CORNER_ROUND_DP", 8);

                customStyleMap.put("CS_DIALOG_CAMPAIGN_LAYOUT_BG_COLOR", Color.parseColor("#FFFFFF"));
                customStyleMap.put("CS_DIALOG_CAMPAIGN_LAYOUT_STROKE_DP", 1);
                customStyleMap.put("CS_DIALOG_CAMPAIGN_LAYOUT_STROKE_COLOR", Color.parseColor("#ECECEC"));
                customStyleMap.put("CS_DIALOG_DROP_DOWN_ICON_COLOR", Color.parseColor("#000000"));

                customStyleMap.put("REWARD_HISTORY_BTN_SIZE", new APSize(63, 26));
                customStyleMap.put("REWARD_HISTORY_BTN_TEXT_COLOR", Color.parseColor("#2A2A2A"));
                customStyleMap.put("REWARD_HISTORY_BTN_TEXT_SIZE_DP", 11);
                customStyleMap.put("REWARD_HISTORY_BTN_LINE_COLOR", Color.parseColor("#CFCFCF"));
                customStyleMap.put("REWARD_HISTORY_BTN__CORNER_ROUND_DP", 7);

                customStyleMap.put("CS_DIALOG_SEND_BTN_TEXT_COLOR", Color.parseColor("#FFFFFF"));


                customStyleMap.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_COLOR", Color.parseColor("#2A2A2A"));
                customStyleMap.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_SIZE_DP", 11);
                customStyleMap.put("REWARD_HISTORY_DIALOG_LR_PADDING", 20);
                customStyleMap.put("REWARD_HISTORY_DIALOG_TABLE_DIVIDER_COLOR", Color.parseColor("#ECECEC"));
                customStyleMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_COLOR", Color.parseColor("#2A2A2A"));
                customStyleMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_SIZE_DP", 11);
                customStyleMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR", Color.parseColor("#632185"));
                customStyleMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_SIZE_DP", 11);

                // Both keys were already put above with #969696 and 12. HashMap keeps the later
                // put, so the applied title color is #2A2A2A and the size is 15.
                customStyleMap.put("COMMON_DIALOG_TITLE_TEXT_COLOR", Color.parseColor("#2A2A2A"));
                customStyleMap.put("COMMON_DIALOG_TITLE_TEXT_SIZE_DP", 15);
                customStyleMap.put("CAMPAIGN_DIALOG_APP_ICON_SIZE", new APSize(42, 42));


                customStyleMap.put("CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR",Color.parseColor("#ffffff"));
                customStyleMap.put("CAMPAIGN_DIALOG_MIDDLE_LAYOUT_BG_COLOR",Color.parseColor("#ffffff"));
                customStyleMap.put("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR",Color.parseColor("#ffffff"));


                ApStyleManager.setCustomOfferwallStyle(customStyleMap);

                DialogStrings dialogStrings = DialogStrings.getInstance();

                APOfferwallTabInfo rewardTabInfo = new APOfferwallTabInfo();
                // Two titled tabs. The third type code, 0, goes with an empty title, and the last
                // two slots are -1.
                rewardTabInfo.setTabCount(2);
                rewardTabInfo.setStartTabIndex(ApRewardStyle.startTabIndex);
                rewardTabInfo.setTabTitle(dialogStrings.customMediaTabTitleType8, dialogStrings.customMediaTabTitleType9, "", "", "");
                int[] tabTypes = new int[]{8, 9, 0, -1, -1};
                rewardTabInfo.setTabType(tabTypes[0], tabTypes[1], tabTypes[2], tabTypes[3], tabTypes[4]);

                adpopcornSDKInstance.prepareOfferwall(context);
                // The open action is recorded with a label unique to this branch, after
                // prepareOfferwall and before startActivity.
                adpopcornSDKInstance.collectAdPopcornAction("open_offerwall", "tpmn_offerwall");

                Intent rewardIntent = new Intent(context, ApOfferWallActivity_NT.class);
                // offerwallType is 0 here, as in branch 3, while the launcher above and branch 4
                // pass 2. Unlike the launcher above, this Intent carries no app or hash key.
                rewardIntent.putExtra("offerwallType", 0);
                rewardIntent.putExtra("offerwallTabInfo", rewardTabInfo);

                // Same conditional orientation extra as in the launcher above; this branch does
                // not reset the splash-reward preference.
                if (context instanceof Activity) {
                    int orientation = context.getResources().getConfiguration().orientation;
                    rewardIntent.putExtra("offerwallOrientation", orientation);
                }
                context.startActivity(rewardIntent);

                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(0, 0);
                }

            } else if (customMediaNo == 3 && !adpopcornSDKInstance.isOfferwallShowing()) {

                HashMap<String, Object> customStyleMap = new HashMap<String, Object>();
                customStyleMap.put("OFFERWALL_CUSTOM_MEDIA_MODE", 3);
                customStyleMap.put("OFFERWALL_TITLE_TEXT", "엔터테인 바로적립");
                customStyleMap.put("OFFERWALL_BG_COLOR", Color.parseColor("#F5F5F5"));
                customStyleMap.put("OFFERWALL_NAVIGATION_TOP_BAR_MODE", true);
                customStyleMap.put("OFFERWALL_LR_PADDING", 16);
                customStyleMap.put("OFFERWALL_TOP_PADDING", 0);

                customStyleMap.put("TOP_BAR_HEIGHT", 50);
                customStyleMap.put("BOTTOM_BAR_HEIGHT",0);
                customStyleMap.put("TOP_BAR_BG_COLOR", Color.parseColor("#FFFFFF"));
                customStyleMap.put("TOP_BAR_TEXT_COLOR", Color.parseColor("#000000"));
                customStyleMap.put("TOP_BAR_TEXT_SIZE_DP", 16);
                customStyleMap.put("TOP_BAR_BACK_BTN_L_PADDING", 18);
                customStyleMap.put("TOP_BAR_BACK_BTN_R_PADDING", 18);

                customStyleMap.put("OFFERWALL_TAB_BAR_HEIGHT", 51);
                customStyleMap.put("OFFERWALL_TAB_SELECT_TEXT_COLOR", Color.parseColor("#222222"));
                customStyleMap.put("OFFERWALL_TAB_SELECT_LINE_COLOR", Color.parseColor("#222222"));
                customStyleMap.put("OFFERWALL_TAB_UNSELECT_TEXT_COLOR", Color.parseColor("#999999"));
                // Alpha 00 makes the unselected tab line fully transparent, whatever the RGB part.
                customStyleMap.put("OFFERWALL_TAB_UNSELECT_LINE_COLOR", Color.parseColor("#00222222"));

                customStyleMap.put("FEED_OFFERWALL_BTN_COLOR", Color.parseColor("#009BFA"));

                customStyleMap.put("CAMPAIGN_LIST_BG_COLOR", Color.parseColor("#F5F5F5"));
                customStyleMap.put("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP",8);
                customStyleMap.put("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR", Color.parseColor("#009BFA"));
                customStyleMap.put("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR", Color.parseColor("#009BFA"));
                customStyleMap.put("CAMPAIGN_LIST_TITLE_TEXT_COLOR", Color.parseColor("#222222"));
                customStyleMap.put("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP", 16);


                customStyleMap.put("TOP_BAR_CLOSE_BTN_RESOURCE_ID", R.drawable.onestore_x_ic_detail_cancel_2);
                customStyleMap.put("TOP_BAR_CLOSE_BTN_RESOURCE_SIZE", new APSize(24, 24));

                customStyleMap.put("OFFERWALL_REWARD_SUMMARY_BAR_HEIGHT", 0);

                customStyleMap.put("TOP_BAR_BACK_BTN_RESOURCE_ID", R.drawable.lottemem_back);
                customStyleMap.put("TOP_BAR_BACK_BTN_RESOURCE_SIZE", new APSize(24, 24));

                customStyleMap.put("CAMPAIGN_LIST_APP_ICON_SIZE", new APSize(96, 96));
                customStyleMap.put("OFFERWALL_LIST_ITEM_HEIGHT", 128);

                // Replaces the #F5F5F5 put earlier in this branch, since HashMap keeps the later
                // value, so the applied campaign list background is #FFFFFF.
                customStyleMap.put("CAMPAIGN_LIST_BG_COLOR", Color.parseColor("#FFFFFF"));


                customStyleMap.put("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR", Color.parseColor("#009BFA"));
                customStyleMap.put("CS_DIALOG_DROP_DOWN_ICON_COLOR", Color.parseColor("#009BFA"));

                customStyleMap.put("COMMON_LIST_DIALOG_RADIO_DOT_COLOR", Color.parseColor("#009BFA"));

                customStyleMap.put("CS_DIALOG_SEND_BTN_BG_COLOR", Color.parseColor("#009BFA"));

                customStyleMap.put("DISABLE_SPECIAL_OFFER", true);

                ApStyleManager.setCustomOfferwallStyle(customStyleMap);

                DialogStrings dialogStrings = DialogStrings.getInstance();
                APOfferwallTabInfo rewardTabInfo = new APOfferwallTabInfo();
                // Three titled tabs, in the title order tabTitleType11, 8, 9, with types 11, 8, 9
                // and -1 for the two empty slots.
                rewardTabInfo.setTabCount(3);
                rewardTabInfo.setStartTabIndex(ApRewardStyle.startTabIndex);
                rewardTabInfo.setTabTitle(dialogStrings.tabTitleType11, dialogStrings.tabTitleType8, dialogStrings.tabTitleType9, "", "");
                int[] tabTypes = new int[]{11, 8, 9, -1, -1};
                rewardTabInfo.setTabType(tabTypes[0], tabTypes[1], tabTypes[2], tabTypes[3], tabTypes[4]);

                adpopcornSDKInstance.prepareOfferwall(context);
                adpopcornSDKInstance.collectAdPopcornAction("open_offerwall", "lottemem_offerwall");

                Intent rewardIntent = new Intent(context, ApOfferWallActivity_NT.class);
                rewardIntent.putExtra("offerwallType", 0);
                rewardIntent.putExtra("offerwallTabInfo", rewardTabInfo);

                // Same preference reset as the launcher above, done here before the orientation is
                // read and the activity is started.
                PreferenceStore.getInstance().putInt(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", 0);

                if (context instanceof Activity) {
                    int orientation = context.getResources().getConfiguration().orientation;
                    rewardIntent.putExtra("offerwallOrientation", orientation);
                }

                context.startActivity(rewardIntent);

                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            } else if (customMediaNo == 4) {

                // This branch sets no style map of its own and records no open action. It still
                // calls prepareOfferwall before launching.
                DialogStrings dialogStrings = DialogStrings.getInstance();

                APOfferwallTabInfo rewardTabInfo = new APOfferwallTabInfo();
                rewardTabInfo.setTabCount(5);
                rewardTabInfo.setStartTabIndex(ApRewardStyle.startTabIndex);
                rewardTabInfo.setTabTitle(dialogStrings.tabTitleType0, dialogStrings.tabTitleType10, dialogStrings.tabTitleType8, dialogStrings.tabTitleType11, dialogStrings.tabTitleType9);
                int[] tabTypes = new int[]{0, 10, 8, 11, 9};
                rewardTabInfo.setTabType(tabTypes[0], tabTypes[1], tabTypes[2], tabTypes[3], tabTypes[4]);

                adpopcornSDKInstance.prepareOfferwall(context);

                // The only branch that targets ApRewardOfferWallActivity instead of
                // ApOfferWallActivity_NT.
                Intent rewardIntent = new Intent(context, ApRewardOfferWallActivity.class);
                rewardIntent.putExtra("offerwallType", 2);
                rewardIntent.putExtra("offerwallTabInfo", rewardTabInfo);

                // Passes the media number as an extra; inside this branch it is always 4.
                rewardIntent.putExtra("offerwallCustomMediaNo", customMediaNo);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity Context. Only
                // this branch sets it, and it also places no orientation extra.
                rewardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(rewardIntent);

                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(0, 0);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 뷰타입 오퍼월 노출 이벤트를 전송합니다.
     **/

    public static void setOfferwallImpressions(Context context) {
        try {
            AdLogger.log(context, "AP_OFFER", "Called ViewType Offerwall Impression", 0);
            // Uses the same "open_offerwall" action as the launchers, with a view-type label. It
            // records the impression without opening any screen.
            AdPopcornSdk.getInstance(context).collectAdPopcornAction("open_offerwall", "view_type_offerwall");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void getEarnableTotalRewardInfo(final Context context, IAPRewardInfoCallbackListener listener) {
        try {
            // Logged at level 3, while the setup and impression logs above use 0.
            AdLogger.log(context, "AP_OFFER", "getEarnableTotalRewardInfo", 3);
            // The result arrives through the listener, not a return value. Any exception is
            // dropped without a stack trace, so the listener may simply never be called.
            AdPopcornSdk.getInstance(context).getEarnableTotalRewardInfo(listener);
        } catch (Exception e) {

        }
    }

    public static void tryParticipateCampaign(Context context, String cpid, IAdPopcornParticipateEventListener listener) {
        try {
            AdLogger.log(context, "AP_OFFER", "tryParticipateCampaign", 3);
            // The campaign id and listener are forwarded unchanged; as above, failures are
            // silently dropped.
            AdPopcornSdk.getInstance(context).tryParticipateCampaign(cpid, listener);
        } catch (Exception e) {

        }
    }

    public static void useFlagShowWhenLocked(Context context, boolean enable) {
        try {
            AdLogger.log(context, "AP_OFFER", "useFlagShowWhenLocked : " + enable, 0);
            // Stored only as a boolean under the "adpopcorn_sdk_flag" preference group; no SDK
            // method is called here.
            PreferenceStore.getInstance().putBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", enable);

        } catch (Exception e) {

        }
    }

    public static void setNoAdLandingPage(Context context,String landingURL){
        try{
            // Saved in the same "adpopcorn_sdk_flag" group as the lock-screen flag. The URL is
            // stored as given, with no format check.
            PreferenceStore.getInstance().putString(context, "adpopcorn_sdk_flag", "no_ad_landingurl", landingURL);
        }catch (Exception e){

        }
    }

}
