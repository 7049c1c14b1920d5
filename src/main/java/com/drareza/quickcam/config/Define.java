/*
 * Holds app-wide configuration as static members: a shared terms list, an image host, notification
 * channel ids, a request code, and cost and reward figures that start at the defaults given here.
 * Nested classes group related constants: notification ids, command strings, disconnect reason
 * codes, intent extra keys and action strings. Nothing is computed apart from one timeout, so all
 * behaviour lives in the code that reads these values.
 */
package com.drareza.quickcam.config;

import com.drareza.quickcam.info.TermsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is static, so the process holds one shared copy. The non-final fields are public
 * defaults that any code may reassign, and readers see whatever was assigned last.
 */
public class Define {

    // 약관 리스트
    public static List<TermsInfo> terms = new ArrayList<>();

    /**
     * IMAGE URL HOST
     */
    public static String IMAGE_URL_HOST;

    // Notification Channel Id
    public static final String SERVICE_NOTIFICATION_CHANNEL_ID = "service.QuickCam";
    public static final String NOTIFICATION_CHANNEL_ID = "QuickCam";
    public static final String CALL_NOTIFICATION_CHANNEL_ID = "call.QuickCam";

    public static final int RC_REPORT = 79; // 79 - 신고

    /**
     * 수신 통화 랭킹 표시 여부
     */
    public static boolean RECEIVER_TEL_RANK_SHOW_YN = false;

    /**
     * 받는라디오 수신대기
     */
    public static int LIVE_WAIT_TIME = 30;

    /**
     * 톡 열람 완료
     */
    public static int TALK_EXPIRY_PERIOD = 0;

    /**
     * 라이브 열람 완료
     */
    public static int LIVE_EXPIRY_PERIOD = 0;

    /**
     * 라이브 최대 저장
     */
    public static int LIVE_KEEP_COUNT = 50;

    /**
     * 게시판 작성 보상
     */
    public static int FIRST_TALK_BOARD_GIFT_POINT = 10;

    /**
     * 퀵라디오 첫 전송
     */
    public static int FIRST_LIVE_BOARD_GIFT_POINT = 10;

    /**
     * 출석체크 보상
     */
    public static int CHECK_ATTEND_GIFT_POINT = 10;

    /**
     * 포인트 전환 알림
     */
    public static int MILEAGE_EXCHANGE_ALERT_POINT = 20000;

    /**
     * 게시판 보이스 추가
     */
    public static int DEDUCT_RUBY_ADD_VOICE = 50;

    /**
     * 색상 및 타이틀 차감
     */
    public static int DEDUCT_RUBY_COLOR_TITLE = 40;

    /**
     * 게시판 리스트업
     */
    public static int DEDUCT_RUBY_LIST_UP = 200;

    /**
     * 톡 첫 전송 차감
     */
    public static int DEDUCT_RUBY_TALK_FIRST = 18;

    /**
     * 화상수신비용
     */
    public static int DEDUCT_RUBY_VIDEO_CHAT = 20;

    /**
     * 1000점 교환시
     */
    public static int MILEAGE_EXCHANGE_RUBY_1000 = 300;

    /**
     * 5000점 교환시
     */
    public static int MILEAGE_EXCHANGE_RUBY_5000 = 1500;

    /**
     * 30000점 교환시
     */
    public static int MILEAGE_EXCHANGE_RUBY_30000 = 9000;

    /**
     * 30%의 수수료가 적용됨을 표시
     */
    public static int DEDUCT_REWARD_PERCENT = 30;

    /**
     * 화상 수신 비용
     */
    public static int DEDUCT_POINT_VIDEO_CHAT = 1800;

    /**
     * 음성 수신 비용
     */
    public static int DEDUCT_POINT_AUDIO_CHAT = 1800;

    /**
     * 마일리지 환산 퍼센트
     */
    public static int MILEAGE_WON_PERCENT = 150;

    /**
     * 노티피케이션 타입
     */
    public class NotificationId {

        /**
         * The five ids run from 123 to 127 without gaps; a new id would take 128 so that it stays
         * distinct from the others.
         */
        public static final int ADD_FRIEND = 123;
        public static final int NOTICE = 124;
        public static final int QNA = 125;
        public static final int CALCULATE = 126;
        public static final int ADMIN = 127;

    }

    /**
     * 커맨드 타입
     */
    public class Command {

        /**
         * Each value is the "command::" prefix followed by a phrase, and a match needs the exact
         * string, so compare against these constants instead of retyping the text.
         */
        public static final String USER_MOVE_TO_STORE = "command::user move to store";
        public static final String USER_COMEBACK_FROM_STORE = "command::user comback from store";
        public static final String USER_CAMERA_ON = "command::user camera on";
        public static final String USER_CAMERA_OFF = "command::user camera off";

    }

    /**
     * 끊어지는 이유
     */
    public class Reason {

        /**
         * The codes count up from -99 with one value each; a new reason would take -95 so that no
         * two codes coincide.
         */
        public static final int SECEDE = -99; // 회원탈퇴
        public static final int PENALTY = -98; // 패널티
        public static final int DUPLICATION_SESSION = -97; // 중복로그인
        public static final int RESTART_APP = -96; // RESTART_APP

    }

    /**
     * Extra
     */
    public class Extra {

        /**
         * Each key starts with "EXTRA.", which keeps the five keys distinct; a value stored under
         * one key is read back only under that same key.
         */
        public static final String ACTION = "EXTRA.ACTION";
        public static final String REASON = "EXTRA.REASON";
        public static final String EVENT = "EXTRA.EVENT";
        public static final String USER_INFO = "EXTRA.USER_INFO";
        public static final String DATA = "EXTRA.DATA";

    }

    /**
     * Action
     */
    public class Action {

        // Request
        public static final String FINISH = "ACTION.FINISH";
        public static final String REFRESH = "ACTION.REFRESH";
        public static final String VIDEO_CHAT = "ACTION.VIDEO.CHAT";
        public static final String VIDEO_CHAT_NOTIFICATION = "ACTION.VIDEO.CHAT.NOTIFICATION";
        public static final String OFFHOOK = "ACTION.OEM.CALL.OFFHOOK";
        public static final String SOCKET_DISCONNECT = "ACTION.SOCKET.DISCONNECT";

        public static final String REQUEST_PERMISSION = "ACTION.REQUEST.PERMISSION";
        public static final String REQUEST_INVITE = "ACTION.REQUEST.INVITE";

        // Message
        public static final String RECEIVE_ALERT = "ACTION.RECEIVE.ALERT";
        public static final String RECEIVE_FCM = "ACTION.RECEIVE.FCM";
        public static final String RECEIVE_ADMIN = "ACTION.RECEIVE.ADMIN";
        public static final String RECEIVE_NOTICE = "ACTION.RECEIVE.NOTICE";
        public static final String RECEIVE_QNA = "ACTION.RECEIVE.QNA";
        public static final String RECEIVE_CALCULATE = "ACTION.RECEIVE.CALCULATE";
        public static final String NOTE_COUNT_CHANGED = "ACTION.NOTE.COUNT.CHANGED";
        /**
         * The name says POINT but the string says RESOURCE, so search for both words when tracing
         * who sends or handles this action.
         */
        public static final String POINT_CHANGED = "ACTION.RESOURCE.CHANGED";

    }

    /**
     * 성별 관련
     */
    public class Gender {

        /**
         * 남성
         */
        public static final int MALE = 1;

        /**
         * 여성
         */
        public static final int FEMALE = 2;

    }

    /**
     * 1000 * 30 is 30,000 milliseconds, which is 30 seconds. The product is computed as an int,
     * which it fits easily, and is then widened to long.
     */
    public static final long VIDEO_CHAT_NOTIFICATION_MILLIS = 1000 * 30;

    /**
     * Holds 50 as the default number of entries to ask for in a single list request.
     */
    public static final int DEFAULT_REQUEST_LIST_COUNT = 50;

}
