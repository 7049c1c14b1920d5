package com.drareza.quickcam.config;

/**
 * Wire key names for request and response fields; the values must match the server's names
 * exactly, and the constant names often differ from them.
 */
public class Param {

    /**
     * CUBIC
     */
    public static final String CUBIC = "cubic";

    /**
     * ERROR MESSAGE
     */
    public static final String ERROR_MSG = "error_msg";

    /**
     * AGORA TOKEN
     */
    public static final String AGORA_TOKEN = "agora_token";

    /**
     * TWILIO TOKEN
     */
    public static final String TWILIO_TOKEN = "twilio_token";

    /**
     * DEVICE TYPE
     */
    public static final String DEVICE_TYPE = "device_type";

    /**
     * SITE KEY
     */
    public static final String SITE_KEY = "site_key";

    /**
     * PARTNER CODE
     */
    public static final String PID = "pid";

    /**
     * DEVICE ID
     */
    public static final String DEVICE_ID = "device_id";

    /**
     * LANGUAGE
     */
    public static final String LANGUAGE = "lang";

    /**
     * PHONE NUMBER
     */
    public static final String PHONE_NUMBER = "phone_no";

    /**
     * SMS CODE
     */
    public static final String SMS_CODE = "sms_code";

    /**
     * USER
     */
    public static final String USER = "user";

    /**
     * NICK NAME
     */
    public static final String NICK_NAME = "nick";

    /**
     * ARRAY
     */
    public static final String LIST = "list";

    /**
     * MESSAGE
     */
    public static final String MESSAGE = "msg";

    /**
     * MESSAGE TYPE
     */
    public static final String MESSAGE_TYPE = "msg_type";

    /**
     * MESSAGE USER KEY
     */
    public static final String MESSAGE_USER_KEY = "msg_user_key";

    /**
     * USER KEY
     */
    public static final String USER_KEY = "user_key";

    /**
     * USER ID
     */
    public static final String USER_ID = "user_id";

    /**
     * PASSWORD
     */
    public static final String PASSWORD = "pwd";

    /**
     * USER PASSWORD
     */
    public static final String USER_PASSWORD = "user_pwd";

    /**
     * IS LOGIN
     */
    public static final String IS_LOGIN = "login_yn";

    /**
     * IS MUST
     */
    public static final String IS_MUST = "must_yn";

    /**
     * LOGIN DATE
     */
    public static final String LOGIN_DATE = "login_dt";

    /**
     * FLAG
     */
    public static final String FROM_USER = "from_user";

    /**
     * VOICE
     */
    public static final String VOICE = "voice";

    /**
     * VIDEO
     */
    public static final String VIDEO = "video";

    /**
     * URL
     */
    public static final String URL = "url";

    /**
     * IMAGE
     */
    public static final String IMAGE = "img";

    /**
     * IMAGE_1
     */
    public static final String IMAGE_1 = "img1";

    /**
     * IMAGE_2
     */
    public static final String IMAGE_2 = "img2";

    /**
     * IMAGE_3
     */
    public static final String IMAGE_3 = "img3";

    /**
     * PROFILE_IMAGE
     */
    public static final String PROFILE_IMAGE = "profile_img";

    /**
     * TITLE
     */
    public static final String TITLE = "title";

    /**
     * COMMENTS
     */
    public static final String COMMENTS = "comments";

    /**
     * CONTENT
     */
    public static final String CONTENT = "content";

    /**
     * C_TYPE
     */
    public static final String C_TYPE = "ctype";

    /**
     * MULTI MESSAGE
     */
    public static final String MULTI_MESSAGE = "multi_msg";

    /**
     * HAS NEXT
     */
    public static final String HAS_NEXT = "has_next";

    /**
     * MILEAGE
     */
    public static final String MILEAGE = "m";

    /**
     * RUBY
     */
    public static final String RUBY = "ruby";

    /**
     * AGE
     */
    public static final String AGE = "age";
    /**
     * AGE1 and AGE2 carry the two ends of an age range, while AGE carries a single age.
     */
    public static final String AGE1 = "age1";
    public static final String AGE2 = "age2";

    /**
     * GENDER
     */
    public static final String GENDER = "sex";

    /**
     * GENDER TYPE
     */
    public static final String GENDER_TYPE = "sex_type";

    /**
     * AREA
     */
    public static final String AREA = "area";

    /**
     * HAS VIDEO
     */
    public static final String HAS_VIDEO = "has_video";

    /**
     * ONLY IMAGE
     */
    public static final String ONLY_IMAGE = "only_img";

    /**
     * IS NEW
     */
    public static final String IS_NEW = "new_yn";

    /**
     * HISTORY KEY
     */
    public static final String LIVE_HISTORY_KEY = "lh_key";

    /**
     * LIST COUNT
     */
    public static final String LIST_COUNT = "list_count";

    /**
     * PACKAGE
     */
    public static final String PACKAGE = "package";

    /**
     * VERSION
     */
    public static final String VERSION = "version";

    /**
     * LB_KEY
     */
    public static final String LB_KEY = "lb_key";

    /**
     * TB_KEY
     */
    public static final String TB_KEY = "tb_key";

    /**
     * TG_KEY
     */
    public static final String TG_KEY = "tg_key";

    /**
     * TM_KEY
     */
    public static final String TM_KEY = "tm_key";

    /**
     * IS USER HIDE YN
     */
    public static final String IS_USER_HIDE = "hide_yn";

    /**
     * END TM KEY
     */
    public static final String END_TM_KEY = "end_tm_key";

    /**
     * FRIEND TYPE
     */
    public static final String FRIEND_TYPE = "f_type";

    /**
     * FRIEND
     */
    public static final String FRIEND = "friend";

    /**
     * PREV RANK
     */
    public static final String PREV_RANK = "prev_rank";

    /**
     * RANK
     */
    public static final String RANK = "rank";

    /**
     * DISTANCE
     */
    public static final String DISTANCE = "distance";

    /**
     * USE TEL RUBY YN
     */
    public static final String USE_TEL_RUBY = "use_tel_ruby";

    /**
     * BUSY YN
     */
    public static final String BUSY = "on_tel";

    /**
     * USE GIFT RUBY YN
     */
    public static final String USE_GIFT_RUBY = "use_gift_ruby";

    /**
     * IS FIRST LIVE
     */
    public static final String IS_FIRST_LIVE = "first_live";

    /**
     * CHECK ATTEND YN
     */
    public static final String CHECK_ATTEND = "check_attend";

    /**
     * IS FIRST TALK
     */
    public static final String IS_FIRST_TALK = "first_talk";

    /**
     * CHAT KEY
     */
    public static final String CHAT_KEY = "chat_key";

    /**
     * LATITUDE
     */
    public static final String LATITUDE = "latitude";

    /**
     * LONGITUDE
     */
    public static final String LONGITUDE = "longitude";

    /**
     * SEARCH TYPE
     */
    public static final String SEARCH_TYPE = "search_type";

    /**
     * SORT TYPE
     */
    public static final String SORT_TYPE = "sort_type";

    /**
     * PAGE
     */
    public static final String PAGE = "page";

    /**
     * SEARCH TEXT
     */
    public static final String SEARCH_TEXT = "search";

    /**
     * FREE YN
     */
    public static final String FREE_YN = "free_yn";

    /**
     * REGISTERED DATE
     */
    public static final String REGISTERED_DATE = "reg_dt";

    /**
     * RESULT
     */
    public static final String RESULT = "result";

    /**
     * NEED RUBY
     */
    public static final String NEED_RUBY = "need_ruby";

    /**
     * START / END DATE
     */
    public static final String START_DATE = "start_dt";
    /**
     * START_DATE and END_DATE are sent together to bound a date range.
     */
    public static final String END_DATE = "end_dt";

    /**
     * INQUIRY TYPE
     */
    public static final String INQUIRY_TYPE = "so_type";

    /**
     * INQUIRY CONTENT
     */
    public static final String INQUIRY_CONTENT = "so_content";

    /**
     * INQUIRY KEY
     */
    public static final String INQUIRY_KEY = "so_key";

    /**
     * LIVE TIME
     */
    public static final String LIVE_TIME = "l_time";

    /**
     * LIVE TYPE
     */
    public static final String LIVE_TYPE = "l_type";

    /**
     * INCOMING TIME
     */
    public static final String INCOMING_TIME = "recv_time";

    /**
     * OUTGOING TIME
     */
    public static final String OUTGOING_TIME = "send_time";

    /**
     * INCOMING RANKING
     */
    public static final String INCOMING_RANKING = "live_recv_rank";

    /**
     * OUTGOING RANKING
     */
    public static final String OUTGOING_RANKING = "live_send_rank";

    /**
     * TALK RECEIVE RANKING
     */
    public static final String TALK_RECEIVE_RANKING = "talk_recv_rank";

    /**
     * TALK SEND RANKING
     */
    public static final String TALK_SEND_RANKING = "talk_send_rank";

    /**
     * LISTUP
     */
    public static final String LIST_UP = "list_up";

    /**
     * NREAD LIVE
     */
    public static final String NREAD_LIVE = "nread_live";

    /**
     * NREAD TALK
     */
    public static final String NREAD_TALK = "nread_talk";

    /**
     * PAYMENT TYPE
     */
    public static final String PAYMENT_TYPE = "d_type";

    /**
     * PAYMENT AMOUNT
     */
    public static final String PAYMENT_AMOUNT = "d_amount";

    /**
     * PAYMENT RECEIPT
     */
    public static final String PAYMENT_RECEIPT = "d_receipt";

    /**
     * PAYMENT PRODUCT ID
     */
    public static final String PAYMENT_PRODUCT_ID = "d_productId";

    /**
     * PAYMENT POINT
     */
    public static final String PAYMENT_POINT = "d_point";

    /**
     * PRODUCT TYPE
     */
    public static final String PRODUCT_TYPE = "d_dv";

    /**
     * REQUEST CODE
     */
    public static final String REQUEST_CODE = "r_code";

    /**
     * AMOUNT
     */
    public static final String AMOUNT = "amount";

    /**
     * PRICE
     */
    public static final String PRICE = "price";

    /**
     * COUNT
     */
    public static final String COUNT = "count";

    /**
     * CHARGE RUBY
     */
    public static final String CHARGE_RUBY = "charge_ruby";

    /**
     * CHARGE RUBY TOTAL
     */
    public static final String CHARGE_RUBY_TOTAL = "charge_ruby_total";

    /**
     * COLOR
     */
    public static final String COLOR = "color";

    /**
     * JOIN TYPE
     */
    public static final String JOIN_TYPE = "join_type";

    /**
     * ITEM COUNT
     */
    public static final String ITEM_COUNT = "item_count";

    /**
     * PAYMENT DEPOSIT NAME
     */
    public static final String DEPOSITOR_NAME = "d_name";

    /**
     * PAYMENT DEPOSIT PHONE
     */
    public static final String DEPOSITOR_PHONE = "d_phone";

    /**
     * COUNTRY
     */
    public static final String COUNTRY = "country";

    /**
     * NOT READ COUNT
     */
    public static final String NOT_READ_COUNT = "not_read_count";

    /**
     * LOGIN USER STRING
     */
    public static final String LOGIN_USER_STRING = "login_user_string";

    /**
     * TOPIC
     */
    public static final String TOPIC = "profile_msg";

    /**
     * TIME STAMP
     */
    public static final String TIME_STAMP = "timestamp";

}
