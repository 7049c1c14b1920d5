package com.igaworks.adpopcorn.style;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The offerwall's style keys (sizes in dp, colours as "#RRGGBB" or colour ints, sizes as APSize).
 * The app's custom values (ApStyleManager) override the plain defaults below.
 */
public class StyleManager {
    private static StyleManager instance;
    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, Object> customStyle = new HashMap<>();
    private Map<String, Object> tabCustomStyle;

    public static synchronized StyleManager getInstance() {
        if (instance == null) {
            instance = new StyleManager();
        }
        return instance;
    }

    private StyleManager() {
        defaults.put("ALWAYS_SHOW_SPLASH_DIALOG", false);
        defaults.put("BOTTOM_BAR_BG_COLOR", "#333333");
        defaults.put("BOTTOM_BAR_CLICKABLE_LINK_TEXT", false);
        defaults.put("BOTTOM_BAR_HEIGHT", 40);
        defaults.put("BOTTOM_BAR_ICON_COLOR", "#FFFFFF");
        defaults.put("BOTTOM_BAR_LINK_TEXT", "");
        defaults.put("BOTTOM_BAR_LINK_URL", "");
        defaults.put("BOTTOM_BAR_TEXT_BOLD", false);
        defaults.put("BOTTOM_BAR_TEXT_COLOR", "#FFFFFF");
        defaults.put("BOTTOM_BAR_TEXT_DIVIDER_COLOR", "#DDDDDD");
        defaults.put("BOTTOM_BAR_TEXT_SIZE_DP", 13);
        defaults.put("CAMPAIGN_DIALOG_APP_ICON_SIZE", new APSize(56, 56));
        defaults.put("CAMPAIGN_DIALOG_BADGE_SIZE", new APSize(40, 18));
        defaults.put("CAMPAIGN_DIALOG_BADGE_TEXT_SIZE_DP", 10);
        defaults.put("CAMPAIGN_DIALOG_BOTTOM_DIVIDER_COLOR", "#DDDDDD");
        defaults.put("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR", "#F5F5F5");
        defaults.put("CAMPAIGN_DIALOG_DESC_TEXT_COLOR", "#555555");
        defaults.put("CAMPAIGN_DIALOG_DESC_TEXT_SIZE_DP", 13);
        defaults.put("CAMPAIGN_DIALOG_EXCHANGE_BTN_POSITION", false);
        defaults.put("CAMPAIGN_DIALOG_MIDDLE_LAYOUT_BG_COLOR", "#F5F5F5");
        defaults.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR", "#FFFFFF");
        defaults.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR", "#DDDDDD");
        defaults.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_SIZE", new APSize(120, 40));
        defaults.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_COLOR", "#555555");
        defaults.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP", 13);
        defaults.put("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR", "#2685F4");
        defaults.put("CAMPAIGN_DIALOG_POSITIVE_BTN_SIZE", new APSize(120, 40));
        defaults.put("CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_COLOR", "#FFFFFF");
        defaults.put("CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP", 13);
        defaults.put("CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR", "#DDDDDD");
        defaults.put("CAMPAIGN_DIALOG_REWARD_VIEW_SIZE", new APSize(80, 30));
        defaults.put("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_COLOR", "#E53935");
        defaults.put("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_SIZE_DP", 13);
        defaults.put("CAMPAIGN_DIALOG_TITLE_TEXT_COLOR", "#222222");
        defaults.put("CAMPAIGN_DIALOG_TITLE_TEXT_SIZE_DP", 16);
        defaults.put("CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR", "#F5F5F5");
        defaults.put("CAMPAIGN_LIST_APP_ICON_SIZE", new APSize(56, 56));
        defaults.put("CAMPAIGN_LIST_BADGE_SIZE", new APSize(40, 18));
        defaults.put("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP", 10);
        defaults.put("CAMPAIGN_LIST_BG_COLOR", "#FFFFFF");
        defaults.put("CAMPAIGN_LIST_COMING_SOON_BADGE_SIZE", new APSize(40, 18));
        defaults.put("CAMPAIGN_LIST_COMING_SOON_REWARD_VIEW_OPACITY", 50);
        defaults.put("CAMPAIGN_LIST_CORNER_ROUND_DP", 8);
        defaults.put("CAMPAIGN_LIST_DIVIDER_COLOR", "#DDDDDD");
        defaults.put("CAMPAIGN_LIST_FOOTER_MARGIN_DP", 8);
        defaults.put("CAMPAIGN_LIST_REWARD_VIEW_CHECKED_TEXT_COLOR", "#555555");
        defaults.put("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR", "#DDDDDD");
        defaults.put("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR", "#E53935");
        defaults.put("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP", 13);
        defaults.put("CAMPAIGN_LIST_TITLE_TEXT_COLOR", "#222222");
        defaults.put("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP", 16);
        defaults.put("COMING_SOON_BADGE_COLOR", "#FF9800");
        defaults.put("COMING_SOON_BADGE_DESC_TEXT_COLOR", "#555555");
        defaults.put("COMING_SOON_BADGE_DESC_TEXT_SIZE_DP", 10);
        defaults.put("COMING_SOON_BADGE_LINE_COLOR", "#DDDDDD");
        defaults.put("COMING_SOON_BADGE_TEXT_COLOR", "#FFFFFF");
        defaults.put("COMING_SOON_LAYOUT_BG_COLOR", "#F5F5F5");
        defaults.put("COMMON_DIALOG_BTN_CORNER_ROUND_DP", 8);
        defaults.put("COMMON_DIALOG_MESSAGE_TEXT_COLOR", "#555555");
        defaults.put("COMMON_DIALOG_MESSAGE_TEXT_SIZE_DP", 13);
        defaults.put("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR", "#FFFFFF");
        defaults.put("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR", "#DDDDDD");
        defaults.put("COMMON_DIALOG_NEGATIVE_BTN_SIZE", new APSize(120, 40));
        defaults.put("COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR", "#555555");
        defaults.put("COMMON_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP", 13);
        defaults.put("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR", "#2685F4");
        defaults.put("COMMON_DIALOG_POSITIVE_BTN_SIZE", new APSize(120, 40));
        defaults.put("COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR", "#FFFFFF");
        defaults.put("COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP", 13);
        defaults.put("COMMON_DIALOG_TITLE_TEXT_COLOR", "#222222");
        defaults.put("COMMON_DIALOG_TITLE_TEXT_SIZE_DP", 16);
        defaults.put("COMMON_LIST_DIALOG_DIVIDER_COLOR", "#DDDDDD");
        defaults.put("COMMON_LIST_DIALOG_RADIO_DOT_COLOR", "#2685F4");
        defaults.put("COMMON_LIST_DIALOG_TITLE_TEXT_COLOR", "#222222");
        defaults.put("COMMON_LIST_DIALOG_TITLE_TEXT_SIZE_DP", 16);
        defaults.put("CS_DIALOG_ALL_LAYOUT_CORNER_ROUND_DP", 8);
        defaults.put("CS_DIALOG_CAMPAIGN_LAYOUT_BG_COLOR", "#F5F5F5");
        defaults.put("CS_DIALOG_CAMPAIGN_LAYOUT_STROKE_COLOR", "#DDDDDD");
        defaults.put("CS_DIALOG_CAMPAIGN_LAYOUT_STROKE_DP", 1);
        defaults.put("CS_DIALOG_DROP_DOWN_ICON_COLOR", "#888888");
        defaults.put("CS_DIALOG_EMAIL_LAYOUT_BG_COLOR", "#F5F5F5");
        defaults.put("CS_DIALOG_EMAIL_LAYOUT_STROKE_COLOR", "#DDDDDD");
        defaults.put("CS_DIALOG_EMAIL_LAYOUT_STROKE_DP", 1);
        defaults.put("CS_DIALOG_FAQ_LAYOUT_BG_COLOR", "#F5F5F5");
        defaults.put("CS_DIALOG_FAQ_LAYOUT_STROKE_COLOR", "#DDDDDD");
        defaults.put("CS_DIALOG_FAQ_LAYOUT_STROKE_DP", 1);
        defaults.put("CS_DIALOG_LR_PADDING", 16);
        defaults.put("CS_DIALOG_MESSAGE_LAYOUT_BG_COLOR", "#F5F5F5");
        defaults.put("CS_DIALOG_MESSAGE_LAYOUT_STROKE_COLOR", "#DDDDDD");
        defaults.put("CS_DIALOG_MESSAGE_LAYOUT_STROKE_DP", 1);
        defaults.put("CS_DIALOG_NAME_PHONE_LAYOUT_BG_COLOR", "#F5F5F5");
        defaults.put("CS_DIALOG_NAME_PHONE_LAYOUT_STROKE_COLOR", "#DDDDDD");
        defaults.put("CS_DIALOG_NAME_PHONE_LAYOUT_STROKE_DP", 1);
        defaults.put("CS_DIALOG_SEND_BTN_BG_COLOR", "#2685F4");
        defaults.put("CS_DIALOG_SEND_BTN_CORNER_ROUND_DP", 8);
        defaults.put("CS_DIALOG_SEND_BTN_SIZE", new APSize(120, 40));
        defaults.put("CS_DIALOG_SEND_BTN_TEXT_COLOR", "#FFFFFF");
        defaults.put("CS_DIALOG_SEND_BTN_TEXT_SIZE_DP", 13);
        defaults.put("CS_DIALOG_TOP_PADDING", 0);
        defaults.put("DIALOG_BG_OPACITY", 60);
        defaults.put("DIALOG_DIVIDER_LR_PADDING", 16);
        defaults.put("DISABLE_BOTTOM_BAR_ICON", false);
        defaults.put("DISABLE_CAMPAIGN_BADGE", false);
        defaults.put("DISABLE_SPECIAL_OFFER", false);
        defaults.put("ENABLE_REWARD_HISTORY_DIALOG_TOP_BAR_SHADOW", false);
        defaults.put("ENABLE_TOP_BAR_EXPAND_MENU", false);
        defaults.put("FEED_DETAIL_DIALOG_BTN_COLOR", "#2685F4");
        defaults.put("FEED_DETAIL_DIALOG_REWARD_INFO_TEXT_COLOR", "#E53935");
        defaults.put("FEED_DETAIL_DIALOG_REWARD_TEXT_COLOR", "#E53935");
        defaults.put("FEED_OFFERWALL_BTN_COLOR", "#2685F4");
        defaults.put("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR", "#E53935");
        defaults.put("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_ID", 0);
        defaults.put("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_SIZE", new APSize(24, 24));
        defaults.put("FEED_OFFERWALL_TOTAL_REWARD_PRE_TEXT_COLOR", "#222222");
        defaults.put("FEED_OFFERWALL_TOTAL_REWARD_TEXT_COLOR", "#E53935");
        defaults.put("LANDSCAPE_POPUP_AD_REWARD_CONDITION_ICON_COLOR", "#888888");
        defaults.put("LANDSCAPE_POPUP_AD_REWARD_CONDITION_TEXT_COLOR", "#E53935");
        defaults.put("LOADING_BAR_COLOR", "#2685F4");
        defaults.put("MATERIAL_STYLE_COMMON_DIALOG_TITLE_DIVIDER_COLOR", "#DDDDDD");
        defaults.put("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR", "#2685F4");
        defaults.put("OFFERWALL_BG_COLOR", "#FFFFFF");
        defaults.put("OFFERWALL_CUSTOM_MEDIA_MODE", 0);
        defaults.put("OFFERWALL_LIST_ITEM_DIVIDER_HEIGHT", 1);
        defaults.put("OFFERWALL_LIST_ITEM_HEIGHT", 80);
        defaults.put("OFFERWALL_LR_PADDING", 16);
        defaults.put("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT_COLOR", "#222222");
        defaults.put("OFFERWALL_NAVIGATION_TOP_BAR_MODE", false);
        defaults.put("OFFERWALL_REWARD_SUMMARY_BAR_HEIGHT", 48);
        defaults.put("OFFERWALL_TAB_BAR_HEIGHT", 44);
        defaults.put("OFFERWALL_TAB_SELECT_LINE_COLOR", "#2685F4");
        defaults.put("OFFERWALL_TAB_SELECT_TEXT_COLOR", "#222222");
        defaults.put("OFFERWALL_TAB_UNSELECT_LINE_COLOR", "#DDDDDD");
        defaults.put("OFFERWALL_TAB_UNSELECT_TEXT_COLOR", "#888888");
        defaults.put("OFFERWALL_THEME_COLOR", "#2685F4");
        defaults.put("OFFERWALL_TITLE_TEXT", "Free points");
        defaults.put("OFFERWALL_TOP_PADDING", 0);
        defaults.put("PASS_PARTICIPATE_EVENT", false);
        defaults.put("POPUP_AD_DESC_TEXT_COLOR", "#DDDDDD");
        defaults.put("POPUP_AD_DESC_TEXT_SIZE_DP", 13);
        defaults.put("POPUP_AD_REWARD_BTN_BG_COLOR", "#2685F4");
        defaults.put("POPUP_AD_REWARD_BTN_TEXT_COLOR", "#FFFFFF");
        defaults.put("POPUP_AD_TITLE_TEXT_COLOR", "#FFFFFF");
        defaults.put("POPUP_AD_TITLE_TEXT_SIZE_DP", 16);
        defaults.put("PORTRAIT_POPUP_AD_REWARD_CONDITION_ICON_COLOR", "#888888");
        defaults.put("PORTRAIT_POPUP_AD_REWARD_CONDITION_TEXT_COLOR", "#E53935");
        defaults.put("PRIVACY_POLICE_DIALOG_AGREE_BTN_COLOR", "#2685F4");
        defaults.put("PRIVACY_POLICE_DIALOG_AGREE_BTN_TEXT_COLOR", "#FFFFFF");
        defaults.put("PRIVACY_POLICE_DIALOG_CHECKBOX_SIZE", new APSize(24, 24));
        defaults.put("PRIVACY_POLICE_DIALOG_CUSTOM_TEXT", "");
        defaults.put("PRIVACY_POLICE_DIALOG_DESC_BACKGROUND_COLOR", "#F5F5F5");
        defaults.put("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_COLOR", "#555555");
        defaults.put("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_SIZE_DP", 13);
        defaults.put("PRIVACY_POLICE_DIALOG_DESC_PADDING", 16);
        defaults.put("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_SIZE_DP", 16);
        defaults.put("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_TEXT_COLOR", "#222222");
        defaults.put("PRIVACY_POLICE_DIALOG_MAIN_TITLE_SIZE_DP", 16);
        defaults.put("PRIVACY_POLICE_DIALOG_MAIN_TITLE_TEXT_COLOR", "#222222");
        defaults.put("REWARD_HISTORY_BTN_LINE_COLOR", "#DDDDDD");
        defaults.put("REWARD_HISTORY_BTN_SIZE", new APSize(120, 40));
        defaults.put("REWARD_HISTORY_BTN_TEXT_COLOR", "#E53935");
        defaults.put("REWARD_HISTORY_BTN_TEXT_SIZE_DP", 13);
        defaults.put("REWARD_HISTORY_BTN__CORNER_ROUND_DP", 8);
        defaults.put("REWARD_HISTORY_DIALOG_LR_PADDING", 16);
        defaults.put("REWARD_HISTORY_DIALOG_TABLE_DIVIDER_COLOR", "#DDDDDD");
        defaults.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_BG_COLOR", "#F5F5F5");
        defaults.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_COLOR", "#E53935");
        defaults.put("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_SIZE_DP", 13);
        defaults.put("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR", "#E53935");
        defaults.put("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_SIZE_DP", 13);
        defaults.put("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_COLOR", "#E53935");
        defaults.put("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_SIZE_DP", 13);
        defaults.put("REWARD_HISTORY_DIALOG_TOP_PADDING", 16);
        defaults.put("SCHEDULE_CAMPAIGN_LIST_DIVIDER_COLOR", "#DDDDDD");
        defaults.put("SPECIAL_OFFER_BOTTOM_MARGIN_DP", 8);
        defaults.put("SPECIAL_OFFER_TOP_ROUND_DP", 8);
        defaults.put("SPLASH_DIALOG_PROGRESS_BAR_DRAWABLE_ID", 0);
        defaults.put("SPLASH_DIALOG_TOTAL_REWARD_PRE_TEXT_COLOR", "#222222");
        defaults.put("SPLASH_DIALOG_TOTAL_REWARD_TEXT_COLOR", "#E53935");
        defaults.put("TOP_BAR_BACK_BTN_RESOURCE_ID", 0);
        defaults.put("TOP_BAR_BACK_BTN_RESOURCE_SIZE", new APSize(24, 24));
        defaults.put("TOP_BAR_BG_COLOR", "#FFFFFF");
        defaults.put("TOP_BAR_CLOSE_BTN_RESOURCE_ID", 0);
        defaults.put("TOP_BAR_CLOSE_BTN_RESOURCE_SIZE", new APSize(24, 24));
        defaults.put("TOP_BAR_EXPAND_MENU_HEIGHT", 48);
        defaults.put("TOP_BAR_HEIGHT", 56);
        defaults.put("TOP_BAR_TEXT_BOLD", false);
        defaults.put("TOP_BAR_TEXT_COLOR", "#222222");
        defaults.put("TOP_BAR_TEXT_SIZE_DP", 16);
        defaults.put("USE_MATERIAL_STYLE_CAMPAIGN_DIALOG", false);
        defaults.put("USE_MATERIAL_STYLE_COMMON_DIALOG", false);
        defaults.put("USE_ONESTORE_COMMON_POINT", false);
    }

    public void setCustomStyle(Map<String, Object> style) {
        if (style != null) {
            customStyle.putAll(style);
        }
    }

    public void clearCustomStyle() {
        customStyle.clear();
    }

    /** The tab offerwall's style keys, read before the custom ones; null removes them. */
    public void setTabCustomStyle(Map<String, Object> style) {
        tabCustomStyle = style;
    }

    private Object get(String key) {
        if (tabCustomStyle != null && tabCustomStyle.containsKey(key)) {
            return tabCustomStyle.get(key);
        }
        return customStyle.containsKey(key) ? customStyle.get(key) : defaults.get(key);
    }

    /** An int value; a colour given as text is turned into its colour int. */
    public int getInt(String key) {
        Object value = get(key);
        if (value instanceof String) {
            return Color.parseColor((String) value);
        }
        return value instanceof Integer ? (Integer) value : 0;
    }

    /** A text value; a colour given as an int is written as "#AARRGGBB". */
    public String getString(String key) {
        Object value = get(key);
        if (value instanceof Integer && key.endsWith("COLOR")) {
            return String.format("#%08X", (Integer) value);
        }
        return value == null ? "" : value.toString();
    }

    public APSize getSize(String key) {
        Object value = get(key);
        return value instanceof APSize ? (APSize) value : new APSize(0, 0);
    }

    /** A typeface the app set (null when none). */
    public Typeface getTypeface(String key) {
        Object value = get(key);
        return value instanceof Typeface ? (Typeface) value : null;
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean && (Boolean) value;
    }
}
