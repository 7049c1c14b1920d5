package com.drareza.quickcam.config;

/**
 * Keys for locally stored preferences. Renaming a value orphans data already saved under the old
 * key, so keep the existing values, including the misspelled "thirdPartyArgee".
 */
public class SharedKey {

    /**
     * USER PHONE NUMBER
     */
    public static final String USER_PHONE_NUMBER = "userPhoneNumber";

    /**
     * LOGIN USER STRING
     */
    public static final String LOGIN_USER_STRING = "userLoginAccount";

    /**
     * NOTE MESSAGE
     */
    public static final String NOTE_MESSAGE = "noteMessage";

    /**
     * ATTENDANCE CHECK YN
     */
    public static final String ATTENDANCE = "attendance";

    /**
     * SETTINGS KEY 3
     */
    public static final String SETTINGS_KEY_3 = "type3_yn";

    /**
     * SETTINGS KEY 2
     */
    public static final String SETTINGS_KEY_2 = "type2_yn";

    /**
     * SETTINGS KEY 1
     */
    public static final String SETTINGS_KEY_1 = "type1_yn";

    /**
     * THIRD PARTY AGREE YN
     */
    public static final String THIRD_PARTY_AGREE = "thirdPartyArgee";

    /**
     * EVENT POPUP
     */
    public static final String EVENT_HIDE_POPUP_KEYS = "eventPopup";

    /**
     * APP UPDATE EVENT
     */
    public static final String APP_UPDATE_AVAILABLE = "appUpdateAvailable";
    /**
     * The four APP_UPDATE_* keys describe a single pending update and should be written and
     * cleared together so they stay consistent.
     */
    public static final String APP_UPDATE_URL = "appUpdateUrl";
    /**
     * Message shown for the update stored under APP_UPDATE_AVAILABLE.
     */
    public static final String APP_UPDATE_MESSAGE = "appUpdateMessage";
    /**
     * Version string for the same pending update.
     */
    public static final String APP_UPDATE_VERSION = "appUpdateVersion";

    /**
     * USER KEY
     */
    public static final String USER_KEY = "userKey";

    /**
     * IS DEBUG
     */
    public static final String IS_DEBUG = "is_debug";

    /**
     * SHOW PERMISSION NOTICE
     */
    public static final String SHOW_PERMISSION_NOTICE = "show_permission_notice";

    /**
     * SHOW SPLASH
     */
    public static final String SHOW_SPLASH = "SHOW_SPLASH";
}
