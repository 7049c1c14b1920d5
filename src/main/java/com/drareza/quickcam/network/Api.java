/*
 * Holds the constants the network layer keys on: one settable host string, int request codes and
 * string service names. The int codes are 0, 1 or single bits from 1 << 1 up to 1 << 11, so they
 * fit a switch or a bit mask, though two of them share 0. The string constants are dotted service
 * names whose prefix gives the group: webs.user, webs.talk, webs.site, webs.live, webs.deposit and
 * webs.uselist for the services, and msg for those held in ASYNC_ constants. Nothing here is
 * computed at run time except whatever is later stored in API_HOST.
 */
package com.drareza.quickcam.network;

public class Api
{
	/**
	 * The only mutable member. It is not final and this class never assigns it, so it reads null
	 * until some caller stores a host, and every reader in the process sees whatever was stored
	 * last.
	 */
	public static String API_HOST;

	/** API 코드 */
	public static final int API_TRANSLATE = 1 << 11;

	/**
	 * Equals 512. The int codes are not in shift order in the source, so check the shift, not the
	 * position, before adding one: 1 << 0 through 1 << 11 are all taken, with 1 << 0 written as
	 * the literal 1.
	 */
	public static final int API_SITE_NOTICE_DAY_LIST = 1 << 9;
	@Deprecated
	public static final int API_USER_CHECK_PHONE = 0;
	/**
	 * Same value 0 as API_USER_CHECK_PHONE above, so code comparing a request code against these
	 * two constants cannot tell them apart.
	 */
	public static final int API_USER_CHECK_EXIST = 0;
	/**
	 * The literal 1 is 1 << 0, so it stays distinct from every shifted code.
	 */
	public static final int API_USER_CHECK_ENJOY = 1;
	public static final int API_USER_PUSH_DEVICE = 1 << 5;
	public static final int API_SITEINFO = 1 << 6;
	public static final int API_REQUEST_USER_PROFILE_LIST = 1 << 7;
	public static final int API_CHECK_AUTH_NUMBER = 1 << 8;
	public static final int API_REQUEST_SITE_PROFILE_MSG_LIST = 1 << 10;

	/**
	 * These four run 1 << 1 to 1 << 4 out of order: SMS is 2, password 4, upload 8 and notice 16.
	 */
	public static final int API_CHANGE_PASSWORD = 1 << 2;
	public static final int API_REQUEST_SMS = 1 << 1;
	public static final int API_FILE_UPLOAD = 1 << 3;
	public static final int API_NOTICE = 1 << 4;

	/**
	 * The string names are dotted; the text before the last dot is the service group and the text
	 * after it is the service itself.
	 */
	public static final String TALK_WRITE_FILTERTEXT = "webs.talk.TALK_WRITE_FILTERTEXT";

	public static final String USER_INFO = "webs.user.USER_INFO";

	/** service name : webs.user.REPORT_ADMIN */
	public static final String SEND_REPORT = "webs.user.REPORT_ADMIN";

	/** service name : webs.user.USER_REMOVE */
	public static final String SECEDE = "webs.user.USER_REMOVE";

	/** service name : webs.user.USER_HIDE_YN_UPDATE */
	public static final String UPDATE_USER_HIDE = "webs.user.USER_HIDE_YN_UPDATE";

	/**
	 * Pairs with USER_FRIEND_DELETE below; msg.user_friend_add further down uses the same action
	 * name in the lower-case msg form.
	 */
	public static final String USER_FRIEND_ADD = "webs.user.USER_FRIEND_ADD";

	/** service name : webs.user.USER_FRIEND_DELETE */
	public static final String USER_FRIEND_DELETE = "webs.user.USER_FRIEND_DELETE";

	public static final String USER_NREAD_COUNT = "webs.user.USER_NREAD_COUNT";

	public static final String SITE_POPUP_LIST = "webs.site.SITE_POPUP_LIST";

	/** service name : webs.site.SITE_POPUP_EVENT_REQ */
	public static final String SITE_POPUP_EVENT_REQ = "webs.site.SITE_POPUP_EVENT_REQ";

	/** service name : webs.site.SITE_ONENONE_WRITE */
	public static final String WRITE_INQUIRY = "webs.site.SITE_ONENONE_WRITE";

	/**
	 * The inquiry constants map to the SITE_ONENONE services (write, list, delete), so search by
	 * the service string rather than by the word inquiry.
	 */
	public static final String REQUEST_MY_INQUIRY_LIST = "webs.site.SITE_ONENONE_LIST";

	public static final String DELETE_INQUIRY = "webs.site.SITE_ONENONE_DELETE";

	/**
	 * service name : webs.user.USER_RANK_LIST
	 */
	public static final String REQUEST_USER_RANK_LIST = "webs.user.USER_RANK_LIST";

	/**
	 * service name : webs.talk.TALK_READ_UPDATE
	 */
	public static final String TALK_READ_UPDATE = "webs.talk.TALK_READ_UPDATE";

	/** service name : webs.talk.TALK_DELETE */
	public static final String TALK_DELETE = "webs.talk.TALK_DELETE";

	/**
	 * service name : webs.user.USER_LANG_UPDATE
	 */
	public static final String USER_LANG_UPDATE = "webs.user.USER_LANG_UPDATE";

	/**
	 * service name : webs.user.USER_LOCATION_UPDATE
	 */
	public static final String USER_LOCATION_UPDATE = "webs.user.USER_LOCATION_UPDATE";

	/** service name : webs.user.USER_PROFILE_UPDATE */
	public static final String USER_PROFILE_UPDATE = "webs.user.USER_PROFILE_UPDATE";

	/**
	 * The constant says PUSH_LIST but the service is USER_PUSH_YN_LIST; UPDATE_USER_PUSH_LIST
	 * below targets the matching _YN_UPDATE service.
	 */
	public static final String REQUEST_USER_PUSH_LIST = "webs.user.USER_PUSH_YN_LIST";

	/** service name : webs.user.USER_PUSH_YN_UPDATE */
	public static final String UPDATE_USER_PUSH_LIST = "webs.user.USER_PUSH_YN_UPDATE";

	/** service name : webs.user.USER_LOGIN */
	public static final String USER_LOGIN = "webs.user.USER_LOGIN";

	/**
	 * The ONTALK constants (this one, ONTALK_LISTUP and DELETE_ONTALK) address TALK_BOARD
	 * services, alongside the TALK_BOARD_* constants that reuse the service name directly.
	 */
	public static final String REQUEST_ONTALK_LIST = "webs.talk.TALK_BOARD_LIST";

	/** service name : webs.talk.TALK_BOARD_WRITE */
	public static final String TALK_BOARD_WRITE = "webs.talk.TALK_BOARD_WRITE";

	public static final String TALK_BOARD_LIST_MY = "webs.talk.TALK_BOARD_LIST_MY";

	public static final String ONTALK_LISTUP = "webs.talk.TALK_BOARD_LIST_UP";

	/** service name : webs.talk.TALK_BOARD_UPDATE */
	public static final String TALK_BOARD_UPDATE = "webs.talk.TALK_BOARD_UPDATE";

	/** service name : webs.talk.TALK_BOARD_DELETE */
	public static final String DELETE_ONTALK = "webs.talk.TALK_BOARD_DELETE";

	/** service name : webs.user.USER_CHECK_ATTEND */
	public static final String CHECK_ATTEND = "webs.user.USER_CHECK_ATTEND";

	/** service name : webs.talk.TALK_WRITE */
	public static final String TALK_WRITE = "webs.talk.TALK_WRITE";

	/** service name : webs.talk.TALK_WRITE_CHECK */
	public static final String CHECK_NOTE_RUBY = "webs.talk.TALK_WRITE_CHECK";

	/** service name : webs.talk.TALK_WRITE_MULTI */
	public static final String SEND_MULTI_NOTE = "webs.talk.TALK_WRITE_MULTI";

	/** service name : webs.talk.TALK_WRITE_MULTI_PRICE */
	public static final String REQUEST_MULTI_NOTE_PRICE = "webs.talk.TALK_WRITE_MULTI_PRICE";

	/**
	 * service name : webs.talk.TALK_LIST
	 */
	public static final String REQUEST_NOTE_LIST = "webs.talk.TALK_LIST";

	/** service name : webs.talk.TALK_READ_LIST */
	public static final String REQUEST_NOTE_DETAIL_LIST = "webs.talk.TALK_READ_LIST";

	/** service name : webs.live.LIVE_CHAT_CLOSE */
	public static final String REQUEST_LIVE_CHAT_CLOSE = "webs.live.LIVE_CHAT_CLOSE";

	/**
	 * service name : webs.user.adPOPcornReward
	 */
	public static final String SEND_ADPOPCORN_REWARD = "webs.user.adPOPcornReward";

	/** service name : webs.deposit.EXCHANGE_RUBY */
	public static final String EXCHANGE_POINT = "webs.deposit.EXCHANGE_RUBY";

	/** service name : webs.uselist.CUBIC_USE_LIST */
	public static final String REQUEST_CUBIC_USAGE_HISTORY = "webs.uselist.CUBIC_USE_LIST";

	/** service name : webs.uselist.M_USE_LIST */
	public static final String REQUEST_M_USAGE_HISTORY = "webs.uselist.M_USE_LIST";

	/** service name : webs.uselist.RUBY_USE_LIST */
	public static final String REQUEST_RUBY_USAGE_HISTORY = "webs.uselist.RUBY_USE_LIST";

	/** service name : webs.user.USER_FRIEND_LIST */
	public static final String REQUEST_FRIEND_LIST = "webs.user.USER_FRIEND_LIST";

	/** service name : webs.deposit.PURCHASE_LIST */
	public static final String PURCHASE_LIST = "webs.deposit.PURCHASE_LIST";

	/** service name : webs.deposit.PURCHASE_REQ */
	public static final String SEND_PURCHASE_ITEM = "webs.deposit.PURCHASE_REQ";

	/** service name : webs.live.LIVE_BOARD_LIST */
	public static final String REQUEST_LIVEPICK_LIST = "webs.live.LIVE_BOARD_LIST";

	/** service name : webs.live.LIVE_BOARD_WRITE */
	public static final String WRITE_LIVEPICK = "webs.live.LIVE_BOARD_WRITE";

	/** service name : webs.live.LIVE_BOARD_MY */
	public static final String MY_LIVEPICK = "webs.live.LIVE_BOARD_MY";

	/**
	 * LIVEPICK constants address the LIVE_BOARD services, and LIVE_HISTORY drops the _LIST suffix
	 * of its service name.
	 */
	public static final String LIVEPICK_LISTUP = "webs.live.LIVE_BOARD_LIST_UP";
	public static final String UPDATE_LIVEPICK = "webs.live.LIVE_BOARD_UPDATE";
	public static final String DELETE_LIVEPICK = "webs.live.LIVE_BOARD_DELETE";
	public static final String LIVE_HISTORY = "webs.live.LIVE_HISTORY_LIST";
	public static final String LIVEPICK_HISTORY_DELETE = "webs.live.LIVE_HISTORY_DELETE";

	/**
	 * The REQUEST_INVITE constants map to the LIVE_CHAT_REQUEST2 family: the plain request, _OK,
	 * _OK2 and _CANCEL. The same four suffixes without the 2 follow for the LIVE_CHAT_REQUEST
	 * family.
	 */
	public static final String REQUEST_INVITE_ME = "webs.live.LIVE_CHAT_REQUEST2";
	public static final String REQUEST_INVITE_ACCEPT = "webs.live.LIVE_CHAT_REQUEST2_OK";
	public static final String REQUEST_INVITE_CHAT_START = "webs.live.LIVE_CHAT_REQUEST2_OK2";
	public static final String REQUEST_INVITE_CHAT_CANCEL = "webs.live.LIVE_CHAT_REQUEST2_CANCEL";
	public static final String REQUEST_LIVE_CHAT = "webs.live.LIVE_CHAT_REQUEST";

	public static final String REQUEST_LIVE_CHAT_ACCEPT = "webs.live.LIVE_CHAT_REQUEST_OK";
	/**
	 * Among the four non-2 request constants, this is the only one named after its service rather
	 * than given a REQUEST_ alias.
	 */
	public static final String LIVE_CHAT_REQUEST_OK2 = "webs.live.LIVE_CHAT_REQUEST_OK2";

	public static final String REQUEST_LIVE_CHAT_CANCEL = "webs.live.LIVE_CHAT_REQUEST_CANCEL";
	public static final String LIVE_CHAT_MSG_SEND = "webs.live.LIVE_CHAT_MSG_SEND";
	/**
	 * SEND_GIFT targets LIVE_CHAT_GIFT_SEND; its msg counterpart is ASYNC_LIVE_CHAT_GIFT_SEND.
	 */
	public static final String SEND_GIFT = "webs.live.LIVE_CHAT_GIFT_SEND";

	/**
	 * From here on the names are in the msg group, all lower case with underscores, and each
	 * constant carries the ASYNC_ prefix.
	 */
	public static final String ASYNC_ALERT = "msg.alert";

	public static final String ASYNC_TALK_WRITE = "msg.talk_write";
	public static final String ASYNC_USER_LOGIN = "msg.user_login";

	/** service name : msg.user_duplication_session */
	public static final String ASYNC_DUPLICATION_SESSION = "msg.user_duplication_session";

	/** service name : msg.session_event */
	public static final String ASYNC_SESSION_EVENT = "msg.session_event";

	/** service name : msg.live_chat_room_close */
	public static final String ASYNC_LIVE_CHAT_ROOM_CLOSE = "msg.live_chat_room_close";

	/**
	 * service name : msg.point_purchase_result
	 */
	public static final String ASYNC_PURCHASE_RESULT = "msg.point_purchase_result";

	/**
	 * service name : msg.point_reward_result
	 */
	public static final String ASYNC_REWARD_RESULT = "msg.point_reward_result";

	/**
	 * service name : msg.user_friend_add
	 */
	public static final String ASYNC_USER_FRIEND_ADD = "msg.user_friend_add";

	/**
	 * service name : msg.talk_read_update
	 */
	public static final String ASYNC_TALK_READ_UPDATE = "msg.talk_read_update";

	/**
	 * service name : msg.live_chat_request
	 */
	public static final String ASYNC_LIVE_CHAT_REQUEST = "msg.live_chat_request";

	/**
	 * These msg names mirror the webs.live LIVE_CHAT_REQUEST and LIVE_CHAT_REQUEST2 services in
	 * lower case. They cover the cancel and ok variants but have no ok2 variant.
	 */
	public static final String ASYNC_LIVE_CHAT_REQUEST_CANCEL = "msg.live_chat_request_cancel";
	public static final String ASYNC_LIVE_CHAT_REQUEST_OK = "msg.live_chat_request_ok";
	public static final String ASYNC_LIVE_CHAT_REQUEST2 = "msg.live_chat_request2";
	public static final String ASYNC_LIVE_CHAT_REQUEST2_CANCEL = "msg.live_chat_request2_cancel";
	public static final String ASYNC_LIVE_CHAT_REQUEST2_OK = "msg.live_chat_request2_ok";
	public static final String ASYNC_TALK_DELETE = "msg.talk_delete";

	public static final String ASYNC_LIVE_CHAT_MSG_SEND = "msg.live_chat_msg_send";
	public static final String ASYNC_LIVE_CHAT_GIFT_SEND = "msg.live_chat_gift_send";
	/**
	 * ruby_info and user_join have no webs service of the same name in this class.
	 */
	public static final String ASYNC_LIVE_CHAT_RUBY_INFO = "msg.live_chat_ruby_info";
	public static final String ASYNC_CHAT_USER_JOIN = "msg.live_chat_user_join";
	public static final String ASYNC_MILEAGE_ALERT = "msg.mileage_alert";
}
