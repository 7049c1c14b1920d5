/*
 * Sends the app's requests over one shared WebSocket as JSON text, and routes the replies back to
 * the caller. Each request has the form {"service": name, "param": {...}}, and one listener per
 * service name is kept in mResponseMap until a reply carrying that name arrives. The socket event
 * callbacks then parse the reply, remove the listener on the main thread and run it through
 * ResponseRunnable with the reply's return_code and param. Server-pushed services whose names
 * start with "msg" skip the map and go out as local broadcasts instead. A few endpoints use HTTP
 * instead: their parameters are collected in a JsonAsync and turned into a GET-style query string
 * by buildUrl.
 */
package com.drareza.quickcam.network;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.AccountResponseListener;
import com.drareza.quickcam.activity.ActivityResponseListener;
import com.drareza.quickcam.activity.BaseResponseHandler;
import com.drareza.quickcam.activity.BaseResponseListener;
import com.drareza.quickcam.activity.GiftResponseListener;
import com.drareza.quickcam.activity.InquiryResponseListener;
import com.drareza.quickcam.activity.LoginResultListener;
import com.drareza.quickcam.activity.ListResponseListener;
import com.drareza.quickcam.activity.PaymentResponseListener;
import com.drareza.quickcam.activity.RoomCreateResponseListener;
import com.drareza.quickcam.activity.RoomTokenResponseListener;
import com.drareza.quickcam.activity.TalkResponseListener;
import com.drareza.quickcam.activity.UserMainResponseListener;
import com.drareza.quickcam.ad.ClickResponseListener;
import com.drareza.quickcam.ad.DispatchResponseListener;
import com.drareza.quickcam.ad.ItemResponseListener;
import com.drareza.quickcam.config.BuildVars;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.was.JsonAsync;
import com.drareza.quickcam.network.websocket.WebSocketEventHandler;
import com.drareza.quickcam.network.websocket.WebSocketManager;
import com.drareza.quickcam.network.websocket.WebSocketMessage;
import com.drareza.quickcam.tabcontent.IndexedResponseListener;
import com.drareza.quickcam.tabcontent.LiveResponseListener;
import com.drareza.quickcam.tabcontent.MoreResponseListener;
import com.drareza.quickcam.tabcontent.MyResponseListener;
import com.drareza.quickcam.tabcontent.TalkBoardListListener;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.PopupDialog;
import com.drareza.quickcam.view.TalkTitleResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import response.ResponseRunnable;
import v3.ApiCallbackListener;

/**
 * One process-wide instance, INSTANCE, is both the request sender and the WebSocket event handler,
 * so every reply lands in the map its own requests filled.
 */
public class ApiManager extends Api implements WebSocketEventHandler {
    /**
     * Key of the service name, both in outgoing requests (via createRequest) and in incoming
     * messages read by onMessage.
     */
    private final String SERVICE = "service";
    private final String PARAM = "param";
    private final String JSON = "json";
    /**
     * Read only for replies; pushed "msg" messages are not expected to carry it.
     */
    private final String RESULT_CODE = "return_code";
    /**
     * On a pushed message this field's value becomes the broadcast Intent action, and JSON names
     * the field sent as the "msg" extra.
     */
    private final String MESSAGE_TYPE = "msg_type";

    /**
     * Passed as the result code, with a null response, to a listener whose request could not be
     * built, so callers can tell it apart from a server return_code.
     */
    public static final int JSON_EXCEPTION = -98;

    /**
     * Pending listeners keyed by service name, not by request. A second call to the same service
     * before its reply replaces the first listener, so only the newer one is ever called.
     */
    private Map<String, OnResponseListener> mResponseMap;

    /**
     * Bound to the main looper; every map removal in the socket callbacks and every listener call
     * goes through it.
     */
    private Handler mHandler;
    private WebSocketManager mWebSocketManager;
    /** True while the last rank request waits in the socket's queue, not yet sent. */
    private boolean mRankRequestQueued;

    /**
     * Created eagerly when the class loads, so the WebSocketManager event handler is registered
     * before any caller reaches getInstance.
     */
    private static final ApiManager INSTANCE = new ApiManager();

    public ApiManager() {
        super();
        mResponseMap = new HashMap<>();
        mHandler = new Handler(Looper.getMainLooper());

        // Registering this as the event handler is what makes onMessage, onSocketConnected and
        // disconnectSocket fire for this instance.
        mWebSocketManager = WebSocketManager.getInstance();
        mWebSocketManager.setEventHandler(this);
    }

    public static final ApiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Static so the request builders can share it; it reaches SERVICE through the singleton
     * because SERVICE is an instance field. createRequest("webs.user.USER_INFO") gives
     * {"service":"webs.user.USER_INFO"}, and each caller then adds its own "param" object.
     */
    public static JSONObject createRequest(String serviceName) throws JSONException {
        return new JSONObject().put(getInstance().SERVICE, serviceName);
    }

    /**
     * Maps an HTTP endpoint code to the full endpoint URL under Api.API_HOST. The codes are the
     * values buildUrl callers pass: 1 for registerUser, 32 for registerPushDevice and 2048 for
     * translateText.
     */
    public static String getUrl(int type) {
        StringBuilder sb = new StringBuilder();

        switch (type) {
            case 0:
                sb.append(Api.API_HOST).append("web.user.USER_CHECK_EXIST.ws");
                break;
            case 1:
                sb.append(Api.API_HOST).append("web.user.USER_CHECK_ENJOY.ws");
                break;
            case 2:
                sb.append(Api.API_HOST).append("web.user.USER_CALL_SMS.ws");
                break;
            case 4:
                sb.append(Api.API_HOST).append("web.user.USER_PWD_UPDATE.ws");
                break;
            case 256:
                sb.append(Api.API_HOST).append("web.user.USER_CALL_SMS_CHECK.ws");
                break;
            case 128:
                sb.append(Api.API_HOST).append("web.user.USER_PROFILE_IMG_LIST.ws");
                break;
            case 8:
                sb.append(Api.API_HOST).append("web.util.FILE_UPLOAD.ws");
                break;
            case 16:
                sb.append(Api.API_HOST).append("web.site.SITE_NOTICE_LIST.ws");
                break;
            case 32:
                sb.append(Api.API_HOST).append("web.user.USER_PUSH_DEVICE.ws");
                break;
            case 64:
                sb.append(Api.API_HOST).append("web.site.SITE_INFO2.ws");
                break;
            case 1024:
                sb.append(Api.API_HOST).append("web.site.SITE_PROFILE_MSG_LIST.ws");
                break;
            case 512:
                sb.append(Api.API_HOST).append("web.site.SITE_NOTICE_DAY_LIST.ws");
                break;
            case 2048:
                sb.append(Api.API_HOST).append("web.util.TRANSLATE.ws");
                break;
            // Any code not listed, for example 3, gets no URL at all.
            default:
                return null;
        }

        return sb.toString();
    }

    /*** webSocket 통신 함수 시작 ***/

    public final void login(Context context, String loginUserString, OnResponseListener listener) {
        // The listener is stored only after send returns. The reply lookup in onMessage is posted
        // to the main thread, so when login is called on that thread the stored entry is in place
        // before the lookup runs.
        try {
            JSONObject params = new JSONObject();
            params.put("login_user_string", loginUserString);
            params.put("device_type", BuildVars.DEVICE_TYPE);
            params.put("version", Utils.getAppVersion(context));
            params.put("package", context.getPackageName());

            // The payload includes the device type, app version and package name together with the
            // caller's login string.
            mWebSocketManager.send(createRequest("webs.user.USER_LOGIN").put("param", params).toString());
            mResponseMap.put("webs.user.USER_LOGIN", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * Catches every Exception, not only JSONException, so a failure while reading userInfo also
     * reaches the listener as JSON_EXCEPTION.
     */
    public final void updateProfile(UserInfo userInfo, ActivityResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("nick", userInfo.nickName);
            params.put("sex", userInfo.gender);
            params.put("age", userInfo.age);
            params.put("area", userInfo.area);
            params.put("profile_msg", userInfo.topic);
            params.put("profile_img", userInfo.profileImage);

            mWebSocketManager.send(createRequest("webs.user.USER_PROFILE_UPDATE").put("param", params).toString());
            mResponseMap.put("webs.user.USER_PROFILE_UPDATE", listener);
        } catch (Exception e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * The service name comes from the caller, so one method serves several board lists, each keyed
     * in the map under the name passed in. item_count is the caller's value, while list_count is
     * fixed at 50.
     */
    public final void getBoardList(String service, int ctype, int itemCount, OnResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("ctype", ctype);

            params.put("item_count", itemCount);
            params.put("list_count", 50);

            if (!TextUtils.isEmpty(null))
                params.put("start_dt", null);

            if (!TextUtils.isEmpty(null))
                params.put("end_dt", null);

            mWebSocketManager.send(createRequest(service).put("param", params).toString());
            mResponseMap.put(service, listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void checkAttend(IndexedResponseListener listener) {
        try {
            JSONObject params = new JSONObject();

            // If building this request throws, the error is only logged and the listener is not
            // called.
            mWebSocketManager.send(createRequest("webs.user.USER_CHECK_ATTEND").put("param", params).toString());
            mResponseMap.put("webs.user.USER_CHECK_ATTEND", listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Boolean filters travel as integers: onlyImg true sends only_img 1 and false sends 0.
     */
    public final void getTalkBoardList(int sortType, int sexType, int age1, int age2, boolean onlyImg, int itemCount, TalkBoardListListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("sort_type", sortType);
            params.put("sex_type", sexType);
            params.put("item_count", itemCount);
            params.put("list_count", 50);
            params.put("area", null);
            params.put("age1", age1);
            params.put("age2", age2);
            params.put("only_img", onlyImg ? 1 : 0);

            mWebSocketManager.send(createRequest("webs.talk.TALK_BOARD_LIST").put("param", params).toString());
            mResponseMap.put("webs.talk.TALK_BOARD_LIST", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void getMyTalkBoardList(ListResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("item_count", 0);
            params.put("list_count", 50);

            mWebSocketManager.send(createRequest("webs.talk.TALK_BOARD_LIST_MY").put("param", params).toString());
            mResponseMap.put("webs.talk.TALK_BOARD_LIST_MY", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * A num of -1 creates a new post, and any other value updates the post with that tb_key. Each
     * operation has its own map key, so a pending write and a pending update do not replace each
     * other's listener.
     */
    public final void writeOrUpdateTalkBoard(int num, String title, String[] images, TalkResponseListener listener) {
        try {
            // images[i] is paired by position with keys[i]: images[0] is sent as img1, images[1]
            // as img2 and images[2] as img3.
            String[] keys ={ "img1", "img2", "img3"};
            JSONObject params = new JSONObject();
            params.put("title", title);

            // Null or empty entries are skipped, so for {"a", "", "c"} only img1 and img3 are
            // sent.
            for (int i = images.length - 1; i > -1 ; --i) {
                if (!TextUtils.isEmpty(images[i]))
                    params.put(keys[i], images[i]);
            }

            if (num != -1) {
                params.put("tb_key", num);
                mWebSocketManager.send(createRequest("webs.talk.TALK_BOARD_UPDATE").put("param", params).toString());
                mResponseMap.put("webs.talk.TALK_BOARD_UPDATE", listener);
            } else {
                mWebSocketManager.send(createRequest("webs.talk.TALK_BOARD_WRITE").put("param", params).toString());
                mResponseMap.put("webs.talk.TALK_BOARD_WRITE", listener);
            }
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void updateLocation(double latitude, double longitude, DispatchResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("latitude", latitude);
            params.put("longitude", longitude);

            mWebSocketManager.send(createRequest("webs.user.USER_LOCATION_UPDATE").put("param", params).toString());
            mResponseMap.put("webs.user.USER_LOCATION_UPDATE", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void reportAdmin(int userKey, String content, ActivityResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("user_key", userKey);
            params.put("content", content);

            mWebSocketManager.send(createRequest("webs.user.REPORT_ADMIN").put("param", params).toString());
            mResponseMap.put("webs.user.REPORT_ADMIN", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * The listener is optional. With null, the message is still sent, no entry is stored and any
     * reply is dropped in onMessage.
     */
    public final void sendLiveChatMessage(String msg, OnResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("msg", msg);

            mWebSocketManager.send(createRequest("webs.live.LIVE_CHAT_MSG_SEND").put("param", params).toString());

            if (listener != null)
            mResponseMap.put("webs.live.LIVE_CHAT_MSG_SEND", listener);
        } catch (JSONException e) {
            // The same null check guards the error path, so a failed build with no listener is
            // only logged.
            if (listener != null)
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void sendLiveChatGift(int count, GiftResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("ruby", count);

            mWebSocketManager.send(createRequest("webs.live.LIVE_CHAT_GIFT_SEND").put("param", params).toString());
            mResponseMap.put("webs.live.LIVE_CHAT_GIFT_SEND", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * On a JSON error this request is not sent and the listener is not called.
     */
    public final void updateLang(String lang, RoomTokenResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("lang", lang);

            mWebSocketManager.send(createRequest("webs.user.USER_LANG_UPDATE").put("param", params).toString());
            mResponseMap.put("webs.user.USER_LANG_UPDATE", listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener may be null, in which case the read marker is sent and any reply is ignored.
     */
    public final void updateTalkRead(int tgKey, int tmKey, BaseResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("tg_key", tgKey);
            params.put("tm_key", tmKey);

            mWebSocketManager.send(createRequest("webs.talk.TALK_READ_UPDATE").put("param", params).toString());

            if (listener != null)
            mResponseMap.put("webs.talk.TALK_READ_UPDATE", listener);
        } catch (JSONException e) {
            if (listener != null)
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * A JSON error here is swallowed without a log entry or a listener call.
     */
    public final void filterTalkText(String title, TalkTitleResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("title", title);

            mWebSocketManager.send(createRequest("webs.talk.TALK_WRITE_FILTERTEXT").put("param", params).toString());
            mResponseMap.put("webs.talk.TALK_WRITE_FILTERTEXT", listener);
        } catch (JSONException e) {
        }
    }

    public final void getTalkList(int itemCount, MyResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("sort_type", 0);
            params.put("item_count", itemCount);
            params.put("list_count", 50);

            mWebSocketManager.send(createRequest("webs.talk.TALK_LIST").put("param", params).toString());
            mResponseMap.put("webs.talk.TALK_LIST", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * Exactly one addressee field is sent. With tgKey 5 the request carries tg_key 5. With tgKey
     * -1 and userKey 42 it carries user_key 42 and no tg_key. freeYn is sent as 1 or 0.
     */
    public final void writeTalk(int tgKey, int userKey, int msgType, String msg, boolean freeYn, OnResponseListener listener) {
        try {
            JSONObject params = new JSONObject();

            if (tgKey > -1)
                params.put("tg_key", tgKey);
            else
                params.put("user_key", userKey);

            params.put("msg_type", msgType);
            params.put("msg", msg);
            params.put("free_yn", freeYn ? 1 : 0);

            mWebSocketManager.send(createRequest("webs.talk.TALK_WRITE").put("param", params).toString());
            mResponseMap.put("webs.talk.TALK_WRITE", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void deleteTalk(int tgKey, OnResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("tg_key", tgKey);

            mWebSocketManager.send(createRequest("webs.talk.TALK_DELETE").put("param", params).toString());
            mResponseMap.put("webs.talk.TALK_DELETE", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void deleteTalkBoard(int tbKey, RoomCreateResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("tb_key", tbKey);

            mWebSocketManager.send(createRequest("webs.talk.TALK_BOARD_DELETE").put("param", params).toString());
            mResponseMap.put("webs.talk.TALK_BOARD_DELETE", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void getTalkReadList(int tgKey, int endTmKey, ListResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("tg_key", tgKey);
            params.put("end_tm_key", endTmKey);
            params.put("list_count", 50);

            mWebSocketManager.send(createRequest("webs.talk.TALK_READ_LIST").put("param", params).toString());
            mResponseMap.put("webs.talk.TALK_READ_LIST", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * No listener is stored, so a reply to this service finds nothing in the map and is dropped.
     */
    public final void rewardAdPopcorn(String rewardKey, int quantity, String campaignKey) {
        try {
            JSONObject params = new JSONObject();
            params.put("reward_key", rewardKey);
            params.put("quantity", quantity);
            params.put("campaign_key", campaignKey);

            mWebSocketManager.send(createRequest("webs.user.adPOPcornReward").put("param", params).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void exchangeRuby(int m, PaymentResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("m", m);

            mWebSocketManager.send(createRequest("webs.deposit.EXCHANGE_RUBY").put("param", params).toString());
            mResponseMap.put("webs.deposit.EXCHANGE_RUBY", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void acceptLiveChat(int lhKey, RoomCreateResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            // lb_key is always sent as -1, and the caller's key goes out as user_key.
            params.put("lb_key", -1);
            params.put("user_key", lhKey);

            mWebSocketManager.send(createRequest("webs.live.LIVE_CHAT_REQUEST_OK").put("param", params).toString());
            mResponseMap.put("webs.live.LIVE_CHAT_REQUEST_OK", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void acceptChatRequest(String chatKey, RoomTokenResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("chat_key", chatKey);

            mWebSocketManager.send(createRequest("webs.live.LIVE_CHAT_REQUEST_OK2").put("param", params).toString());
            mResponseMap.put("webs.live.LIVE_CHAT_REQUEST_OK2", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * A JSON error only logs, and the listener is left uncalled.
     */
    public final void getSitePopupList(BaseResponseListener listener) {
        try {
            JSONObject params = new JSONObject();

            mWebSocketManager.send(createRequest("webs.site.SITE_POPUP_LIST").put("param", params).toString());
            mResponseMap.put("webs.site.SITE_POPUP_LIST", listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void removeUser(ActivityResponseListener listener) {
        try {
            JSONObject params = new JSONObject();

            mWebSocketManager.send(createRequest("webs.user.USER_REMOVE").put("param", params).toString());
            mResponseMap.put("webs.user.USER_REMOVE", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget: nothing is stored, so onMessage discards any reply.
     */
    public final void requestPopupEvent(int spKey) {
        try {
            JSONObject params = new JSONObject();
            params.put("sp_key", spKey);

            mWebSocketManager.send(createRequest("webs.site.SITE_POPUP_EVENT_REQ").put("param", params).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * pushType[i] is paired with pushYn[i], so pushYn needs at least as many entries as pushType.
     * For example, {"a","b"} with {true,false} sends {"a":1,"b":0}. An empty pushType sends an
     * empty param object.
     */
    public final void updatePushYn(String[] pushType, boolean[] pushYn, MoreResponseListener listener) {
        try {
            JSONObject params = new JSONObject();

            for (int i = pushType.length - 1; i > -1; i--)
                params.put(pushType[i], pushYn[i] ? 1 : 0);

            mWebSocketManager.send(createRequest("webs.user.USER_PUSH_YN_UPDATE").put("param", params).toString());
            mResponseMap.put("webs.user.USER_PUSH_YN_UPDATE", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void getPushYnList(AccountResponseListener listener) {
        try {
            JSONObject params = new JSONObject();

            mWebSocketManager.send(createRequest("webs.user.USER_PUSH_YN_LIST").put("param", params).toString());
            mResponseMap.put("webs.user.USER_PUSH_YN_LIST", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * While a rank listener is stored, later calls send nothing and their listeners are never
     * called, even when rCode differs. The listener is cleared when a reply arrives or, in
     * disconnectSocket, when the request had already been written to the socket.
     */
    public final void getUserRankList(String rCode, ClickResponseListener listener) {
        try {
            // 같은 요청이 응답 대기 중이면 다시 보내지 않음
            if (!mResponseMap.containsKey("webs.user.USER_RANK_LIST")) {
                JSONObject params = new JSONObject();
                params.put("r_code", rCode);

                // Read before send, so the flag records whether the socket was already open when
                // this request was handed over. onSocketConnected resets it to false and
                // disconnectSocket reads it.
                mRankRequestQueued = !mWebSocketManager.isOpen();
                mWebSocketManager.send(createRequest("webs.user.USER_RANK_LIST").put("param", params).toString());
                // Stored after send. The containsKey guard and disconnectSocket's cleanup both
                // look at this entry.
                mResponseMap.put("webs.user.USER_RANK_LIST", listener);
            }
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * No listener is stored; the cancel is sent and any reply is dropped.
     */
    public final void cancelLiveChatRequest(int lbKey, int userKey) {
        try {
            JSONObject params = new JSONObject();
            params.put("lb_key", lbKey);
            params.put("user_key", userKey);

            mWebSocketManager.send(createRequest("webs.live.LIVE_CHAT_REQUEST_CANCEL").put("param", params).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same optional-listener pattern as sendLiveChatMessage: a null listener means no map entry.
     */
    public final void closeLiveChat(OnResponseListener listener) {
        try {
            JSONObject params = new JSONObject();

            mWebSocketManager.send(createRequest("webs.live.LIVE_CHAT_CLOSE").put("param", params).toString());

            if (listener != null)
            mResponseMap.put("webs.live.LIVE_CHAT_CLOSE", listener);
        } catch (JSONException e) {
            if (listener != null)
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void deleteLiveHistory(int lhKey, UserMainResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("lh_key", lhKey);

            mWebSocketManager.send(createRequest("webs.live.LIVE_HISTORY_DELETE").put("param", params).toString());
            mResponseMap.put("webs.live.LIVE_HISTORY_DELETE", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void getLiveHistoryList(LoginResultListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("sort_type", 0);

            mWebSocketManager.send(createRequest("webs.live.LIVE_HISTORY_LIST").put("param", params).toString());
            mResponseMap.put("webs.live.LIVE_HISTORY_LIST", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void deleteFriends(int[] fKey, ItemResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            JSONArray array = new JSONArray();

            // Each key becomes one element of the user_key array. An empty fKey sends user_key as
            // [].
            for (int key : fKey)
                array.put(key);

            params.put("user_key", array);

            mWebSocketManager.send(createRequest("webs.user.USER_FRIEND_DELETE").put("param", params).toString());
            mResponseMap.put("webs.user.USER_FRIEND_DELETE", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void addFriends(int[] fKey, int fType, OnResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            JSONArray array = new JSONArray();

            for (int key : fKey)
                array.put(key);

            params.put("user_key", array);
            // f_type travels next to the key array, which is built the same way as in
            // deleteFriends.
            params.put("f_type", fType);

            mWebSocketManager.send(createRequest("webs.user.USER_FRIEND_ADD").put("param", params).toString());
            mResponseMap.put("webs.user.USER_FRIEND_ADD", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void requestLiveChat(int userKey, UserMainResponseListener listener) {
        try {
            JSONObject params = new JSONObject();

            // -1 leaves user_key out of the request entirely.
            if (userKey != -1)
                params.put("user_key", userKey);

            mWebSocketManager.send(createRequest("webs.live.LIVE_CHAT_REQUEST").put("param", params).toString());
            mResponseMap.put("webs.live.LIVE_CHAT_REQUEST", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void getUnreadCount(ActivityResponseListener listener) {
        try {
            JSONObject params = new JSONObject();

            mWebSocketManager.send(createRequest("webs.user.USER_NREAD_COUNT").put("param", params).toString());
            mResponseMap.put("webs.user.USER_NREAD_COUNT", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void getFriendList(int fType, int itemCount, ListResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("f_type", fType);
            params.put("item_count", itemCount);
            params.put("list_count", 50);

            mWebSocketManager.send(createRequest("webs.user.USER_FRIEND_LIST").put("param", params).toString());
            mResponseMap.put("webs.user.USER_FRIEND_LIST", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void getUserInfo(int userKey, OnResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("user_key", userKey);

            mWebSocketManager.send(createRequest("webs.user.USER_INFO").put("param", params).toString());
            mResponseMap.put("webs.user.USER_INFO", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void getSiteOneOnOneList(int page, BaseResponseHandler listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("page", page);

            if (!TextUtils.isEmpty(null))
                params.put("search", null);

            mWebSocketManager.send(createRequest("webs.site.SITE_ONENONE_LIST").put("param", params).toString());
            mResponseMap.put("webs.site.SITE_ONENONE_LIST", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void writeSiteOneOnOne(int soType, String soContent, InquiryResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("so_type", soType);
            params.put("so_content", soContent);

            mWebSocketManager.send(createRequest("webs.site.SITE_ONENONE_WRITE").put("param", params).toString());
            mResponseMap.put("webs.site.SITE_ONENONE_WRITE", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    public final void deleteSiteOneOnOne(int soKey, AccountResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("so_key", soKey);

            mWebSocketManager.send(createRequest("webs.site.SITE_ONENONE_DELETE").put("param", params).toString());
            mResponseMap.put("webs.site.SITE_ONENONE_DELETE", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * Asks for 51 items per page, where the other list requests ask for 50.
     */
    public final void getLiveBoardList(int sortType, int sexType, int itemCount, LiveResponseListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("sort_type", sortType);
            params.put("sex_type", sexType);
            params.put("item_count", itemCount);
            params.put("list_count", 51);

            mWebSocketManager.send(createRequest("webs.live.LIVE_BOARD_LIST").put("param", params).toString());
            mResponseMap.put("webs.live.LIVE_BOARD_LIST", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * d_dv is always "RUBY". The caller supplies the list type and ppi_id.
     */
    public final void getPurchaseList(int d_type, int ppi_id, BaseResponseHandler listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("d_type", d_type);
            params.put("d_dv", "RUBY");
            params.put("ppi_id", ppi_id);

            mWebSocketManager.send(createRequest("webs.deposit.PURCHASE_LIST").put("param", params).toString());
            mResponseMap.put("webs.deposit.PURCHASE_LIST", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * Optional strings are added only when non-empty, so a purchase without a receipt or product
     * id sends neither d_receipt nor d_productId. The amount, point and ppi_id numbers are always
     * present.
     */
    public final void requestPurchase(int type, String productId, int  amount, int  point, int ppiId, String receipt, PaymentResponseListener listener) {
        try {
            JSONObject params = new JSONObject();

            if (!TextUtils.isEmpty(productId))
                params.put("d_productId", productId);

            params.put("d_type", type);
            params.put("d_amount", amount);
            params.put("d_dv", "RUBY");
            params.put("d_point", point);
            params.put("ppi_id", ppiId);

            if (!TextUtils.isEmpty(null))
                params.put("d_name", null);

            if (!TextUtils.isEmpty(null))
                params.put("d_phone", null);

            if (!TextUtils.isEmpty(receipt))
                params.put("d_receipt", receipt);

            // Every purchase request shares one map key, so a second purchase sent before the
            // first reply takes over the listener slot.
            mWebSocketManager.send(createRequest("webs.deposit.PURCHASE_REQ").put("param", params).toString());
            mResponseMap.put("webs.deposit.PURCHASE_REQ", listener);
        } catch (JSONException e) {
            listener.onResponse(null, JSON_EXCEPTION);
            e.printStackTrace();
        }
    }

    /*** webSocket 통신 함수 끝  ***/
    /*** http 통신 함수 시작 ***/


    public static void registerUser(Context context, String userId, String rid, boolean infoMsgYn, String adId, UserInfo userInfo, JsonAsync.JsonAsyncListener callback) {
        // HTTP call. Free-text fields are URL-encoded here because buildUrl appends values to the
        // query string as they are.
        JsonAsync jsonAsync = new JsonAsync();
        // putInt is called with the number first and the key name second, the reverse of put.
        jsonAsync.putInt(1, "site_key");
        jsonAsync.put("user_id", userId);
        jsonAsync.putInt(3, "pid");
        // The device identifier is read from Settings.Secure.ANDROID_ID.
        jsonAsync.put("udid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        jsonAsync.put("adid", adId);

        try {
            // With a null userInfo only site_key, user_id, pid, udid and adid are sent. The device
            // type, language, country and consent flag travel only inside this branch.
            if (userInfo != null) {
                // nick, area and profile_msg are encoded as UTF-8. profile_img and the phone
                // number are sent without encoding.
                jsonAsync.put("nick", URLEncoder.encode(userInfo.nickName, "UTF-8"));
                jsonAsync.putInt(userInfo.gender, "sex");
                jsonAsync.putInt(userInfo.age, "age");
                jsonAsync.put("area", URLEncoder.encode(userInfo.area, "UTF-8"));
                jsonAsync.put("profile_img", userInfo.profileImage);
                jsonAsync.put("profile_msg", URLEncoder.encode(userInfo.topic, "UTF-8"));
                jsonAsync.put("phone_no", Utils.getPhoneNumber(context));
                jsonAsync.put("device_type", BuildVars.DEVICE_TYPE);
                jsonAsync.putInt(infoMsgYn ? 1 : 0, "info_consent_yn");
                jsonAsync.put("country", Locale.getDefault().getCountry().toLowerCase());
                jsonAsync.put("lang", Utils.getLanguage2());

                if (!TextUtils.isEmpty(rid))
                    jsonAsync.put("rid", URLEncoder.encode(rid, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, the fields after the failing one are skipped, but the request
            // below is still sent.
            e.printStackTrace();
        }

        // Code 1 selects the USER_CHECK_ENJOY endpoint in getUrl.
        jsonAsync.request(buildUrl(jsonAsync.getParams(), 1), callback);
    }

    public static void translateText(String srcLang, String desLang, String text, String extra, JsonAsync.JsonAsyncListener callback) {
        // msg and extra are URL-encoded. If encoding fails, they are sent raw instead, so the
        // request still goes out.
        JsonAsync jsonAsync = new JsonAsync();
        try {
            jsonAsync.put("msg", URLEncoder.encode(text, "UTF-8"));
            jsonAsync.put("extra", URLEncoder.encode(extra, "UTF-8"));
        } catch (UnsupportedEncodingException ignored) {
            jsonAsync.put("msg", text);
            jsonAsync.put("extra", extra);
        }

        // The language codes are added without encoding.
        jsonAsync.put("slang", srcLang);
        jsonAsync.put("tlang", desLang);

        // Code 2048 selects the TRANSLATE endpoint.
        jsonAsync.request(buildUrl(jsonAsync.getParams(), 2048), callback);
    }

    /**
     * The siteKey argument is sent under the name user_key, next to fixed site_key 1 and pid 3.
     */
    public static void registerPushDevice(ContextWrapper context, int siteKey, String deviceId, ApiCallbackListener callback) {
        JsonAsync jsonAsync = new JsonAsync();
        jsonAsync.putInt(1, "site_key");
        jsonAsync.putInt(3, "pid");
        jsonAsync.putInt(siteKey, "user_key");
        jsonAsync.put("device_type", BuildVars.DEVICE_TYPE);
        jsonAsync.put("device_id", deviceId);
        jsonAsync.put("version", Utils.getAppVersion(context));
        jsonAsync.put("lang", Utils.getLanguage2());
        // Code 32 selects USER_PUSH_DEVICE.
        jsonAsync.request(buildUrl(jsonAsync.getParams(), 32), callback);
    }

    /**
     * Shows the server's error_msg in a dialog over the application's top activity. A response
     * without error_msg throws, and that exception is caught and logged, so no dialog appears. An
     * empty message also shows nothing.
     */
    public static void showErrorDialog(Context context, JSONObject response) {
        try {
            String msg = response.getString("error_msg");

            if (!TextUtils.isEmpty(msg)) {
                // Requires the application context to be a BaseApplication, because getTopActivity
                // supplies the host for the dialog.
                PopupDialog confirmDialog = new PopupDialog(((BaseApplication)context.getApplicationContext()).getTopActivity());
                confirmDialog.setMessage(msg);
                confirmDialog.setPositiveButton(R.string.ok, null);
                confirmDialog.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends every parameter as key=value joined by '&', in the order params.keys() returns them.
     * For {"a":1,"b":"x"} and code 32 the result is the USER_PUSH_DEVICE URL followed by
     * "?a=1&b=x". With no parameters the bare endpoint URL is returned with no '?'.
     */
    public static String buildUrl(JSONObject params, int type) {
        StringBuilder sb = new StringBuilder();
        sb.append(getUrl(type));

        Iterator<String> iter = params.keys();

        // The '?' is added only when at least one key exists, which keeps empty parameter sets
        // free of a dangling separator.
        if (iter.hasNext()) {
            sb.append("?");

            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    // Values go in through their toString form without encoding, so callers must
                    // encode any text that may contain reserved characters.
                    sb.append(key).append("=").append(params.get(key)).append("&");
                } catch (JSONException e) {
                    // A key that cannot be read makes the whole URL null.
                    return null;
                }
            }

            // Drops the '&' left after the last pair.
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /** WebSocket Callback 시작 **/

    @Override
    public final void onSocketConnected() { mHandler.post(() -> mRankRequestQueued = false); }

    /**
     * This cleanup and the flag reset in onSocketConnected are both posted to the main handler, so
     * they run in the order the socket events arrived and never race with the map removal in
     * onMessage.
     */
    @Override
    public final void disconnectSocket() {
        // A rank request that went out on the closed socket gets no reply, so its listener would
        // block every later one; a request still queued goes out on the next connection.
        mHandler.post(() -> {
            if (!mRankRequestQueued)
                mResponseMap.remove("webs.user.USER_RANK_LIST");
        });
        // Sent at once rather than posted, so listeners for the disconnect broadcast are notified
        // without waiting for the map cleanup.
        mWebSocketManager.getBroadcastManager().sendBroadcast(new Intent("ACTION.SOCKET.DISCONNECT"));
    }

    /**
     * Runs on whatever thread WebSocketManager calls it from. Parsing happens there, and only the
     * map lookup and listener call move to the main thread.
     */
    @Override
    public final void onMessage(WebSocketMessage message) {
        try {
            // Both service and param are required. If either is missing, the JSONException is
            // logged and the message is dropped, so any pending listener stays stored until a
            // later reply for that service.
            JSONObject wrapper = new JSONObject(message.getText());
            String service = wrapper.getString(SERVICE);
            JSONObject param = wrapper.getJSONObject(PARAM);

            // A pushed message such as {"service":"msg...","param":{"msg_type":"X","json":"..."}}
            // becomes a broadcast Intent with action X, carrying the json field's text as the
            // "msg" extra.
            if (service.startsWith("msg")) { // msg 로 시작하는 서비스는 브로드캐스트로 전달
                Intent intent = new Intent(param.getString(MESSAGE_TYPE));
                intent.putExtra("msg", param.getString(JSON));
                mWebSocketManager.getBroadcastManager().sendBroadcast(intent);
            } else { // 요청에 대한 응답
                // A missing return_code throws here, before any listener is looked up.
                int resultCode = wrapper.getInt(RESULT_CODE);

                // Each listener answers exactly one response: it is removed on the main thread,
                // where requests are sent and their listeners stored, so a reply that comes in
                // before its listener is stored still finds it. A late or repeated reply for the
                // same service finds no listener and is dropped. Because the map is keyed only by
                // service name, two pending calls to one service share a single slot, and the
                // newer listener replaces the older one.
                mHandler.post(() -> {
                    // Removing rather than reading the listener ties each listener to a single
                    // reply.
                    OnResponseListener callback = mResponseMap.remove(service);

                    // The reply code and the reply's param object are handed to ResponseRunnable,
                    // which runs on the main thread. For
                    // {"service":"webs.user.USER_INFO","return_code":0,"param":{...}}, the
                    // USER_INFO listener is called with code 0.
                    if (callback != null)
                        new ResponseRunnable(callback, resultCode, param).run();
                });
            }
        } catch (JSONException e) {
            // Parse failures are only logged and nothing is reported to a listener.
            e.printStackTrace();
        }
    }

    /** WebSocket Callback 끝 **/
}
