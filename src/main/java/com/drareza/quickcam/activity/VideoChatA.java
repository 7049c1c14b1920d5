/*
 * Runs a one-to-one video call screen built on the Twilio Video SDK, where call time is limited by
 * a countdown that server messages and gift replies keep resetting. onCreate reads the RoomInfo
 * extra, picks host or guest from the user's gender, registers a local broadcast receiver for
 * server chat events, starts the ScheduleManager countdown and requests permissions;
 * onPermissionResult then creates the local tracks and connects, and RoomListener and the
 * participant listeners attach the partner's tracks to the primary view. Boolean flags for
 * reverse, blind, camera off on either side, hidden thumbnail and radio mode are shared state that
 * updateBlindView and updateMyVideoVisibility turn into view visibility, and the partner changes
 * some of them through chat messages beginning with "command::". finish is overridden to stop the
 * timer and phone listener and ask the server to close the chat; from code the screen is only
 * really finished through finishNow.
 */
package com.drareza.quickcam.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.GiftInfo;
import com.drareza.quickcam.info.RoomInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.CameraCapturerCompat;
import com.drareza.quickcam.util.ScheduleManager;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.CamMenuLayout;
import com.drareza.quickcam.view.ChattingView;
import com.drareza.quickcam.view.FloatingView;
import com.drareza.quickcam.view.GiftView;
import com.drareza.quickcam.view.PopupDialog;
import com.twilio.audioswitch.AudioDevice;
import com.twilio.audioswitch.AudioSwitch;
import com.twilio.video.AudioCodec;
import com.twilio.video.AudioOptions;
import com.twilio.video.ConnectOptions;
import com.twilio.video.EncodingParameters;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalParticipant;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.OpusCodec;
import com.twilio.video.RemoteAudioTrack;
import com.twilio.video.RemoteAudioTrackPublication;
import com.twilio.video.RemoteDataTrack;
import com.twilio.video.RemoteDataTrackPublication;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.RemoteVideoTrack;
import com.twilio.video.RemoteVideoTrackPublication;
import com.twilio.video.Room;
import com.twilio.video.TwilioException;
import com.twilio.video.Video;
import com.twilio.video.VideoCodec;
import com.twilio.video.VideoDimensions;
import com.twilio.video.VideoFormat;
import com.twilio.video.VideoTrack;
import com.twilio.video.VideoView;
import com.twilio.video.Vp8Codec;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import tvi.webrtc.VideoSink;

/**
 * The class is itself the listener for its buttons, the countdown, the floating menu, chat, gifts
 * and the menu layout, so all these callbacks run against the same fields.
 */
public class VideoChatA extends PermissionA implements View.OnClickListener, ScheduleManager.OnScheduleListener, FloatingView.OnFloatingViewListener, ChattingView.OnMessageListener, GiftView.OnGiftListener, CamMenuLayout.OnTabUpListener
{
    public static final String EXTRA_DATA = "extra_data";
    /**
     * Request code for the payment screen; onActivityResult matches it to tell the partner the
     * user is back.
     */
    private final int RC_STORE = 77;

    /**
     * Compared against RoomInfo.callType; only CALL_TYPE_RECEIVER is tested in this class, in the
     * guest branch of onCreate.
     */
    public static final int CALL_TYPE_SENDER = 1;
    public static final int CALL_TYPE_RECEIVER = 2;
    /**
     * Stored into RoomInfo.userType by onCreate: gender 1 gives USER_TYPE_GUEST and any other
     * gender USER_TYPE_HOST. The guest's label shows its own point balance, the host's shows
     * reward earned in this call.
     */
    public static final int USER_TYPE_HOST = -1;
    public static final int USER_TYPE_GUEST = -2;

    /**
     * Three status overlays, each with an icon in R.id.iv and text in tv and tv2, filled by
     * setSubLayoutState; index 0 carries the connecting, radio and store states, and index 1 joins
     * it for the store state.
     */
    private View[] mSubLayout;
    private View mRechargeIcon;
    /**
     * Inner layer of the recharge background, tinted by the low-time colour animation in
     * onProgress.
     */
    private Drawable mRechargeDrawable;
    private TextView mTimeText;
    private TextView mPointText;
    private GiftView mGiftView;
    private FloatingView mFloatingView;
    private ChattingView mChattingView;
    private View mMyVideoController;
    private View mBlindView;

    /**
     * Infinite low-time tint animator; non-null only between its start in onProgress and
     * stopShakeAnimation.
     */
    private ValueAnimator mColorAnimator;
    private RoomInfo mRoomInfo;
    private UserInfo mMyUserInfo;
    /**
     * Cash balance loaded before the call; server reward totals are added on top of this baseline
     * each time, never accumulated into it.
     */
    private int mOwnedCash;
    /**
     * Milliseconds of call time left, set from the balance in onCreate, from server able_time
     * seconds, and from each countdown tick.
     */
    private long mAbleTime;
    /**
     * Number of countdown ticks since the call screen started, shown as elapsed time.
     */
    private int mCurrentSeconds;
    /**
     * When true the partner's video is drawn in the thumbnail slot and the local camera fills the
     * primary view.
     */
    private boolean mIsReverse;
    private boolean mIsMyCamHide;
    private boolean mIsAudioMute;
    private boolean mIsBlind;
    private boolean mIsSwitch;
    private boolean mIsCameraOff;
    /**
     * Set by the partner's camera on/off command messages; hides the partner's video wherever it
     * is shown.
     */
    private boolean mIsUserCameraOff;
    private boolean mIsShakeAnimationStarted;
    private boolean mIsShowTranslateToast;
    /**
     * Makes clearKeepScreenOn act only once; it is never reset.
     */
    private boolean mIsClearFlag;
    private boolean mIsRadioMode;
    /**
     * Handles server events delivered as local broadcasts; each payload is a JSON string in the
     * "msg" extra, and any parse or missing-key error is caught and only printed, leaving the call
     * running.
     */
    private final BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (null != intent)
            {
                final String action = intent.getAction();

                try
                {
                    if ("msg.live_chat_ruby_info".equals(action))
                    {
                        final JSONObject r_main = new JSONObject(intent.getStringExtra("msg"));
                        // able_time arrives in seconds: 90 becomes 90000 ms, and the running
                        // countdown is moved to that value.
                        mAbleTime = r_main.getInt("able_time") * 1000;

                        final ScheduleManager scheduleManager = mScheduleManager;
                        if (null != scheduleManager)
                        {
                            scheduleManager.setScheduleMillis(mAbleTime);
                        }
                        // A guest sees its own remaining points. A host sees the reward earned in
                        // this call, with cash set to the preloaded balance plus that reward
                        // (owned 1000 and reward 250 give cash 1250 and a label of 250), and the
                        // partner's balance copied from charge_user_ruby.
                        if (USER_TYPE_GUEST == mRoomInfo.userType)
                        {
                            mMyUserInfo.point = r_main.getInt("charge_user_ruby");
                            mPointText.setText(Utils.formatNumber(mMyUserInfo.point));
                        }
                        else
                        {
                            int visible = r_main.getInt("reward_m_total");
                            mMyUserInfo.cash = mOwnedCash + visible;
                            mRoomInfo.userInfo.point = r_main.getInt("charge_user_ruby");
                            mPointText.setText(Utils.formatNumber(visible));
                        }
                    }
                    else if ("msg.live_chat_msg_send".equals(action))
                    {
                        final JSONObject content = new JSONObject(intent.getStringExtra("msg"));
                        final UserInfo who = new UserInfo(content.getJSONObject("user"));
                        // Messages whose sender key equals ours are skipped, so our own sent text
                        // is not shown twice; onMessageSent adds it instead.
                        if (mMyUserInfo.userKey != who.userKey)
                        {
                            String msg = content.getString("msg");

                            // These exact texts are control commands from the partner's client
                            // rather than chat; any other text goes into the chat list under the
                            // partner's name.
                            if (msg.equals("command::user camera on"))
                            {
                                mIsUserCameraOff = false;
                                updateBlindView();
                            }
                            else if (msg.equals("command::user camera off"))
                            {
                                mIsUserCameraOff = true;
                                updateBlindView();
                            }
                            else if (msg.equals("command::user move to store"))
                            {
                                moveToStore();
                            }
                            else if (msg.equals("command::user comback from store"))
                            {
                                returnFromStore();
                            }
                            else
                            {
                                // Any received chat message also lets the screen turn off from now
                                // on.
                                clearKeepScreenOn();
                                mChattingView.addMessage(mRoomInfo.userInfo.nickName, msg, mRoomInfo.userInfo.gender, false);
                                mChattingView.requestLayout();
                            }
                        }
                    }
                    else if ("msg.live_chat_gift_send".equals(action))
                    {
                        // Only the host handles gift events; the gift is found by its ruby price
                        // to choose the animation, and able_time, cash and the partner balance are
                        // updated the same way as in the ruby-info case.
                        if (USER_TYPE_HOST == mRoomInfo.userType)
                        {
                            final JSONObject content = new JSONObject(intent.getStringExtra("msg"));
                            final int ruby = content.getInt("ruby");
                            final int totalCash = content.getInt("reward_m_total");
                            final GiftInfo info = mGiftView.findGiftByPrice(ruby);
                            mAbleTime = content.getInt("able_time") * 1000;
                            final ScheduleManager scheduleManager = mScheduleManager;

                            mMyUserInfo.cash = mOwnedCash + totalCash;
                            mRoomInfo.userInfo.point = content.getInt("charge_user_ruby");

                            if (scheduleManager != null)
                            {
                                scheduleManager.setScheduleMillis(mAbleTime);
                            }
                            mPointText.setText(Utils.formatNumber(totalCash));
                            mGiftView.playGiftAnimation(USER_TYPE_HOST, null, info);
                        }
                    }
                    else if ("msg.live_chat_room_close".equals(action))
                    {
                        // 수신자가 영상채팅방을 나갔을 경우
                        if (!mIsUserOffline)
                        {
                            // mIsUserOffline is set inside endCallByUser, so a repeated close
                            // event does not show the toast or run finish again.
                            endCallByUser();
                        }
                    }
                    else if ("ACTION.OEM.CALL.OFFHOOK".equals(action))
                    {
                        // 전화 수신 시 통화 종료
                        finish();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    /*
     * Audio codec and encoding parameters
     */
    private final AudioCodec AUDIO_CODEC = new OpusCodec();
    private final VideoCodec VIDEO_CODEC = new Vp8Codec();
    /**
     * Both arguments of the encoding parameters are zero; this one instance is passed to every
     * connect.
     */
    private final EncodingParameters ENCODING_PARAMETERS = new EncodingParameters(0, 0);

    private static final String LOCAL_AUDIO_TRACK_NAME = "mic";

    /*
     * A Room represents communication between a local participant and one or more participants.
     */
    private Room mRoom;
    /**
     * True only while radio mode was turned on by this user's own iv_live toggle; unmuteMyVideo
     * clears it when radio mode comes from the partner.
     */
    private boolean mIsMyVideoMuted;
    /**
     * Set once the partner has closed the room.
     */
    private boolean mIsUserOffline;
    private LocalParticipant mLocalParticipant;

    private String mRemoteParticipantIdentity;

    /**
     * Local Audio components
     */
    private AudioSwitch mAudioSwitch;

    /**
     * Local Video components
     */
    private static final String LOCAL_VIDEO_TRACK_NAME = "camera";
    /**
     * The view the local camera was last attached to, so onResume can reattach a recreated track
     * to the same place.
     */
    private VideoSink mLocalVideoView;
    private LocalAudioTrack mLocalAudioTrack;
    private LocalVideoTrack mLocalVideoTrack;
    private CameraCapturerCompat mCameraCapturerCompat;

    /**
     * A place to put the primary remote participant video view
     */
    private VideoView mPrimaryVideoView;

    private RemoteInfo mRemoteInfo;
    private RemoteInfo[] mRemoteInfos;
    /**
     * Set by RoomListener.onConnected or markConnected; until then the reverse and hide buttons
     * only show a connecting toast.
     */
    private boolean mIsConnected = false;

    /**
     * Remote video/audio tracks
     */
    private VideoTrack mRemoteVideoTrack;
    private RemoteAudioTrack mRemoteAudioTrack;

    /**
     * Android telephony services
     */
    private PhoneStateListener mPhoneStateListener;
    private TelephonyManager mTelephonyManager;
    private TelephonyCallback mTelephonyCallback;

    /**
     * Android schedule service
     */
    private ScheduleManager mScheduleManager;

    /**
     * Set when onDestroy itself disconnects the room, and read through
     * isDisconnectedFromOnDestroy.
     */
    private boolean mDisconnectedFromOnDestroy;


    /**
     * One thumbnail slot: its container, its video view and the blind overlay that covers it.
     */
    public class RemoteInfo
    {
        View parent;
        VideoView videoView;
        View blindView;
    }

    public VideoChatA()
    {
        // Slot 0 is used while reversed and slot 1 otherwise; onCreate fills both before any view
        // work.
        mRemoteInfos = new RemoteInfo[2];
    }

    /**
     * Handles the three fixed buttons wired in onCreate and the point icon, which only guests get
     * a click listener for.
     */
    @Override
    public void onClick(View v)
    {
        Objects.toString(v);
        switch (v.getId())
        {
            case R.id.btn_reverse:
                if (!mIsConnected)
                {
                    Toast.makeText(this, R.string.connecting, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mLocalParticipant == null || mRemoteVideoTrack == null)
                {
                    return;
                }
                // Old sinks are removed while mRemoteInfo still points at the previous slot;
                // updateRemoteView then switches slots and the new sinks go to the new slot. In
                // any other order a track would keep drawing into the hidden slot.
                mIsReverse = !mIsReverse;
                ((ImageView) v).setImageResource(mIsReverse ? R.drawable.icon_swap_selected : R.drawable.icon_swap);

                if (mIsReverse)
                {
                    mRemoteVideoTrack.removeSink(mPrimaryVideoView);
                    mLocalVideoTrack.removeSink(mRemoteInfo.videoView);
                    updateRemoteView();
                    mRemoteVideoTrack.addSink(mRemoteInfo.videoView);
                    mLocalVideoTrack.addSink(mPrimaryVideoView);
                }
                else
                {
                    mRemoteVideoTrack.removeSink(mRemoteInfo.videoView);
                    mLocalVideoTrack.removeSink(mPrimaryVideoView);
                    updateRemoteView();
                    mRemoteVideoTrack.addSink(mPrimaryVideoView);
                    mLocalVideoTrack.addSink(mRemoteInfo.videoView);
                }
                updateBlindView();
                break;
            case R.id.btn_close:
                if (!mIsConnected)
                {
                    Toast.makeText(this, R.string.connecting, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Toggles the thumbnail, not the camera: the camera keeps sending, and only its
                // slot and the empty placeholder change visibility.
                mIsMyCamHide = !mIsMyCamHide;
                ((ImageView) v).setImageResource(mIsMyCamHide ? R.drawable.icon_open : R.drawable.icon_close);
                mMyVideoController.findViewById(R.id.empty).setVisibility(mIsMyCamHide ? View.GONE : View.VISIBLE);
                updateMyVideoVisibility();
                break;
            case R.id.btn_exit:
                // Confirmation dialog before ending the call; onBackPressed builds the same dialog
                // with its own listeners.
                PopupDialog dialog = new PopupDialog(this);
                dialog.setTitleRes(R.string.end_call_title);
                dialog.setMessageRes(R.string.end_call);
                dialog.setPositiveButton(R.string.ok, new VideoChatDialogClickListener(this, 1));
                dialog.setNegativeButton(R.string.cancel, null);
                dialog.setOnDismissListener(new VideoChatDismissListener(this, 0));
                dialog.show();
                break;
            case R.id.iv_point:
                // Opens the payment screen and tells the partner, whose receiver runs moveToStore;
                // onActivityResult sends the matching return command.
                startActivityForResult(new Intent(this, PaymentA.class), RC_STORE);
                // 현재 채팅방에 사용자가 잠시 상점에 가 있음을 알림
                ApiManager.getInstance().sendLiveChatMessage("command::user move to store", null);
                break;
        }
    }

    /**
     * Order matters: the intent and RoomInfo are checked before the layout is set, the user type
     * is fixed before the host/guest branch, and mAbleTime is computed before the countdown starts
     * at the end. Media is not created here; it waits for onPermissionResult.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the call out of screenshots and screen recording; keep-screen-on lasts
        // until the first chat message.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        if (null == intent)
        {
            Toast.makeText(this, R.string.err_incorrect_access, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mRoomInfo = intent.getParcelableExtra(EXTRA_DATA);
        if (null == mRoomInfo)
        {
            Toast.makeText(this, R.string.err_incorrect_information, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.a_video_chat);

        // A room without video starts in radio mode, which onResume and onConnected apply once a
        // track or room exists.
        mMyUserInfo = ((BaseApplication) getApplication()).getMyUserInfo();
        mIsRadioMode = !mRoomInfo.hasVideo;
        mRoomInfo.userType = 1 == mMyUserInfo.gender ? USER_TYPE_GUEST : USER_TYPE_HOST;

        mAudioSwitch = new AudioSwitch(getApplicationContext());

        // Starts a two-step load: onUserInfoLoaded refreshes our own info, records mOwnedCash,
        // then requests the partner's info.
        ApiManager.getInstance().getUserInfo(mMyUserInfo.userKey, new TalkResponseListener(0, this, mMyUserInfo));

        // onDestroy and uncaughtException unregister this receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("msg.live_chat_ruby_info");
        filter.addAction("msg.live_chat_msg_send");
        filter.addAction("msg.live_chat_gift_send");
        filter.addAction("msg.live_chat_room_close");
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalBroadcastReceiver, filter);

        setupFullscreenWindow();

        mRemoteInfos[0] = new RemoteInfo();
        mRemoteInfos[0].parent = findViewById(R.id.layout3);
        mRemoteInfos[0].videoView = mRemoteInfos[0].parent.findViewById(R.id.thumbnail_video);
        mRemoteInfos[0].blindView = findViewById(R.id.layout_blind2);

        mRemoteInfos[1] = new RemoteInfo();
        mRemoteInfos[1].parent = findViewById(R.id.layout4);
        mRemoteInfos[1].videoView = mRemoteInfos[1].parent.findViewById(R.id.thumbnail_video);
        mRemoteInfos[1].blindView = findViewById(R.id.layout_blind3);

        // With mIsReverse false at creation this picks slot 1, and updateRemoteView below hides
        // and reshows that same slot.
        mRemoteInfo = mIsReverse ? mRemoteInfos[0] : mRemoteInfos[1];

        View userInfo = findViewById(R.id.layout1);
        ((TextView) userInfo.findViewById(R.id.tv_nickname)).setText(mRoomInfo.userInfo.nickName);
        ImageView main_profile = userInfo.findViewById(R.id.iv_profile);
        String profileUrl = Define.IMAGE_URL_HOST + mRoomInfo.userInfo.profileImage;
        Utils.loadImageWithGenderPlaceholder(mRoomInfo.userInfo.gender, main_profile, profileUrl);

        View userInfo2 = findViewById(R.id.layout2);
        ((TextView) userInfo2.findViewById(R.id.tv_nickname)).setText(mMyUserInfo.nickName);
        ImageView my_profile = userInfo2.findViewById(R.id.iv_profile);
        String myProfileUrl = Define.IMAGE_URL_HOST + mMyUserInfo.profileImage;
        Utils.loadImageWithGenderPlaceholder(mMyUserInfo.gender, my_profile, myProfileUrl);

        updateRemoteView();

        mSubLayout = new View[]{ findViewById(R.id.layout_sub1), findViewById(R.id.layout_sub2), findViewById(R.id.layout_sub3) };
        mPrimaryVideoView = findViewById(R.id.primary_video);
        mTimeText = findViewById(R.id.tv_time);
        mPointText = findViewById(R.id.tv_point);
        mChattingView = findViewById(R.id.layout_chatting);
        mGiftView = findViewById(R.id.layout_gift_view);
        LayerDrawable recharge = (LayerDrawable) findViewById(R.id.recharge).getBackground();
        mRechargeDrawable = recharge.findDrawableByLayerId(R.id.drawable_inner);
        mRechargeIcon = findViewById(R.id.iv_clock);
        mFloatingView = findViewById(R.id.floating_view);
        mMyVideoController = findViewById(R.id.layout_sub);
        mBlindView = findViewById(R.id.layout_blind1);

        CamMenuLayout mCamMenuLayout = findViewById(R.id.layout_menu);
        ImageView pointImageView = findViewById(R.id.iv_point);

        // 언어코드 로딩후 자동번역 기능을 위해 설정
        mChattingView.setLanguages(mMyUserInfo.lang, mRoomInfo.userInfo.lang);

        mCamMenuLayout.setOnTabUpListener(this);
        mFloatingView.setOnFloatingViewListener(this);
        mChattingView.setOnMessageListener(this);
        mGiftView.setOnGiftListener(this);
        if (mRoomInfo.userType == USER_TYPE_HOST)
        {
            // Each whole multiple of Define.DEDUCT_RUBY_VIDEO_CHAT in the balance buys one minute;
            // a quotient of 3 gives 3 * 60 * 1000 = 180000 ms. The host's time comes from the
            // partner's balance.
            mAbleTime = (long) Math.floor(mRoomInfo.userInfo.point / Define.DEDUCT_RUBY_VIDEO_CHAT) * 60L * 1000L;
            // The host's menu hides the gift icon, and its point icon shows cash with no click
            // listener, starting from 0.
            mFloatingView.setGiftIconVisibility(View.GONE);
            mFloatingView.setExceptItem(mFloatingView.getItemLength());
            mPointText.setText(Utils.formatNumber(0));
            pointImageView.setImageResource(R.drawable.ic_cash);
            Toast noticeView = Toast.makeText(this, R.string.notice_earn_cash, Toast.LENGTH_LONG);
            noticeView.setGravity(Gravity.CENTER, 0, 0);
            noticeView.show();
        }
        else
        {
            // Same minutes-per-deduction rule applied to the guest's own balance.
            mAbleTime = (long) Math.floor(mMyUserInfo.point / Define.DEDUCT_RUBY_VIDEO_CHAT) * 60L * 1000L;

            // For this one combination of genders, call type and partner pid, the guest menu gets
            // the same setExceptItem call as the host.
            if (mMyUserInfo.gender == 1 && mRoomInfo.callType == CALL_TYPE_RECEIVER && mRoomInfo.userInfo.gender == 2 && mRoomInfo.userInfo.pid == 1)
            {
                mFloatingView.setExceptItem(mFloatingView.getItemLength());
            }
            mPointText.setText(Utils.formatNumber(mMyUserInfo.point));
            pointImageView.setOnClickListener(this);
            pointImageView.setImageResource(R.drawable.ic_payment_point);
        }

        findViewById(R.id.btn_reverse).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);

        // 권한 체크 및 통화 시작
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            // Android 12 (S) replaced the legacy Bluetooth permissions with BLUETOOTH_SCAN and
            // BLUETOOTH_CONNECT, so the list depends on the SDK level; the outcome arrives in
            // onPermissionResult.
            requestAppPermissions(0, new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE});
        }
        else
        {
            requestAppPermissions(0, new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE});
        }
        // The countdown starts here, before the room connects, so call time runs from screen
        // creation.
        mScheduleManager = new ScheduleManager();
        mScheduleManager.start(mAbleTime, this);
    }

    /**
     * Does not close the Activity: it stops the countdown and the legacy call-state listener, then
     * asks the server to close the live chat with a response listener.
     */
    @Override
    public final void finish()
    {
        if (mScheduleManager != null)
        {
            mScheduleManager.cancelTimer();
        }

        if (mTelephonyManager != null && mPhoneStateListener != null)
        {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        ApiManager.getInstance().closeLiveChat(new AccountResponseListener(this, 3));
    }

    /**
     * The only route to super.finish, because the override above never calls it.
     */
    public static void finishNow(VideoChatA activity)
    {
        activity.callSuperFinish();
    }

    private void callSuperFinish()
    {
        super.finish();
    }

    /**
     * On an uncaught exception the receiver is dropped and the server is told to close the chat,
     * with no response listener.
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable e)
    {
        Log.getStackTraceString(e);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadcastReceiver);
        ApiManager.getInstance().closeLiveChat(null);
    }

    /**
     * Hides the action bar and system bars and draws into any display cutout; it runs again after
     * the store and after overlays close, since those can bring the bars back. Any failure is only
     * printed.
     */
    public final void setupFullscreenWindow()
    {
        try
        {
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.hide();
            }

            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.setStatusBarColor(Color.TRANSPARENT);

            // Above O_MR1 means API 28 and later, where the cutout mode exists.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1)
            {
                window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // Above Q means API 30 and later, which use WindowInsetsController; older versions
            // fall back to the immersive system UI flags.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            {
                WindowDecorHelper.disableDecorFit(window);

                final WindowInsetsController controller = window.getInsetsController();
                if (controller != null)
                {
                    controller.hide(WindowInsets.Type.systemBars());
                    controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
            }
            else
            {
                int flags = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPermissionResult(int requestCode, boolean denied, String[] deniedPermissions)
    {
        // Any denied permission shows a dialog instead of starting media; its two buttons go to
        // separate listener classes.
        if (denied)
        {
            PopupDialog dialog = new PopupDialog(this);
            dialog.setTitleRes(R.string.notification);
            dialog.setMessageRes(R.string.request_required_permission_grant);
            dialog.setPositiveButton(R.string.ok, new PermissionDialogListener(this, deniedPermissions, 1));
            dialog.setNegativeButton(R.string.cancel, new DialogClickAction(this, 5));
            dialog.show();
        }
        else
        {
            // 권한 승인됨, 영상채팅 연결 시작
            mTelephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));

            // Before Android 12 call state comes through a PhoneStateListener, from S on through a
            // TelephonyCallback on the main executor; in both cases going off-hook ends the call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            {
                mPhoneStateListener = new PhoneStateListener()
                {
                    @Override
                    public final void onCallStateChanged(int state, String incomingNumber)
                    {
                        if (state == TelephonyManager.CALL_STATE_OFFHOOK)
                        {
                            finish();
                        }
                        super.onCallStateChanged(state, incomingNumber);
                    }
                };
                mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            else
            {
                mTelephonyCallback = new VideoChatA.CustomTelephonyCallback();
                mTelephonyManager.registerTelephonyCallback(this.getMainExecutor(), mTelephonyCallback);
            }

            // The device listener receives the available audio devices; selectAudioDevice holds
            // the Bluetooth, wired, speaker preference.
            mAudioSwitch.start(new AudioDeviceListener(this));

            // Echo cancellation, noise suppression, gain control and fast jitter-buffer
            // acceleration are enabled for the microphone track.
            mLocalAudioTrack = LocalAudioTrack.create(this, true, new AudioOptions.Builder().audioJitterBufferFastAccelerate(true).autoGainControl(true).echoCancellation(true).noiseSuppression(true).build(), LOCAL_AUDIO_TRACK_NAME);
            if (mCameraCapturerCompat == null)
            {
                mCameraCapturerCompat = new CameraCapturerCompat(this, CameraCapturerCompat.Source.FRONT_CAMERA);
            }
            // Front camera at 1080p and 30 fps; the capturer is reused if onResume already made
            // one.
            mLocalVideoTrack = LocalVideoTrack.create(this, true, mCameraCapturerCompat, new VideoFormat(VideoDimensions.HD_1080P_VIDEO_DIMENSIONS, 30), LOCAL_VIDEO_TRACK_NAME);
            // The local preview starts in the thumbnail slot, mirrored for the front camera, and
            // the primary view stays hidden until the partner's first frame.
            mLocalVideoTrack.removeSink(mPrimaryVideoView);
            mLocalVideoTrack.addSink(mRemoteInfo.videoView);
            mRemoteInfo.videoView.setMirror(mCameraCapturerCompat.getCameraSource() == CameraCapturerCompat.Source.FRONT_CAMERA);
            mLocalVideoView = mRemoteInfo.videoView;
            mPrimaryVideoView.setVisibility(View.GONE);
            setSubLayoutState(new View[]{ mSubLayout[0] }, 0, R.string.connecting);

            mPrimaryVideoView.setListener(new VideoViewListener());

            mAudioSwitch.activate();
            // Has no effect until a remote audio track is subscribed, because toggleSound checks
            // for it.
            toggleSound(findViewById(R.id.iv_sound));

            // Token and room name come from RoomInfo; only non-null local tracks are added, and
            // automatic subscription makes the partner's tracks arrive through the participant
            // listener.
            final ConnectOptions.Builder builder = new ConnectOptions.Builder(mRoomInfo.twilioToken).roomName(mRoomInfo.chatKey);
            if (mLocalAudioTrack != null)
            {
                builder.audioTracks(Collections.singletonList(mLocalAudioTrack));
            }
            if (mLocalVideoTrack != null)
            {
                builder.videoTracks(Collections.singletonList(mLocalVideoTrack));
            }
            builder.preferAudioCodecs(Collections.singletonList(AUDIO_CODEC));
            builder.preferVideoCodecs(Collections.singletonList(VIDEO_CODEC));
            builder.encodingParameters(ENCODING_PARAMETERS);
            builder.enableAutomaticSubscription(true);
            mRoom = Video.connect(this, builder.build(), new RoomListener());
        }
    }

    /**
     * The store's result code is not checked: returning at all sends the comeback command.
     * Fullscreen is reapplied after every result.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == RC_STORE)
        {
            // 현재 채팅방에 사용자가 다시 돌아옴을 알림
            ApiManager.getInstance().sendLiveChatMessage("command::user comback from store", null);
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
        setupFullscreenWindow();
    }

    /**
     * Teardown: audio routing stops, the receiver and telephony callback are unregistered, the
     * room is disconnected if still connected, and both local tracks are released and nulled.
     */
    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        if (mAudioSwitch != null)
        {
            mAudioSwitch.stop();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadcastReceiver);

        // The legacy PhoneStateListener is removed in finish instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && mTelephonyCallback != null)
        {
            mTelephonyManager.unregisterTelephonyCallback(mTelephonyCallback);
        }

        /*
         * Always disconnect from the room before leaving the Activity to
         * ensure any memory allocated to the Room resource is freed.
         */
        if (mRoom != null && mRoom.getState() != Room.State.DISCONNECTED)
        {
            mRoom.disconnect();
            // Recorded so the room callbacks can tell this disconnect came from teardown.
            mDisconnectedFromOnDestroy = true;
        }

        /*
         * Release the local audio and video tracks ensuring any memory allocated to audio
         * or video is freed.
         */
        if (mLocalAudioTrack != null)
        {
            mLocalAudioTrack.release();
            mLocalAudioTrack = null;
        }
        if (mLocalVideoTrack != null)
        {
            mLocalVideoTrack.release();
            mLocalVideoTrack = null;
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // A null track means it was never made or was released; it is recreated only when both
        // camera and microphone permissions are held.
        if (mLocalVideoTrack == null)
        {
            boolean isCameraGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            boolean isAudioGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

            /*
             * If the local video track was removed when the app was put in the background, add it back.
             */
            if (isCameraGranted && isAudioGranted)
            {
                if (mCameraCapturerCompat == null)
                {
                    mCameraCapturerCompat = new CameraCapturerCompat(this, CameraCapturerCompat.Source.FRONT_CAMERA);
                }
                mLocalVideoTrack = LocalVideoTrack.create(VideoChatA.this, true, mCameraCapturerCompat, LOCAL_AUDIO_TRACK_NAME);

                // Without a recorded preview view the new track has no sink.
                if (mLocalVideoView != null)
                {
                    mLocalVideoTrack.addSink(mLocalVideoView);
                }
            }
        }

        /*
         * If connected to a Room then share the local video track.
         */
        if (mLocalParticipant != null)
        {
            // Runs on every resume while connected.
            mLocalParticipant.publishTrack(mLocalVideoTrack);
        }

        // Radio mode is reapplied so a recreated camera track stays disabled.
        if (mIsRadioMode)
        {
            applyRadioMode();
        }
    }

    /**
     * Undoes moveToStore after the partner's comeback command: video mode recomputes visibility
     * from the flags, radio mode restores the radio status text.
     */
    private void returnFromStore()
    {
        if (!mIsRadioMode)
        {
            updateBlindView();
        }
        else
        {
            setSubLayoutState(new View[]{ mSubLayout[0] }, R.drawable.ic_radio, R.string.radio_broadcast);
        }
    }

    /**
     * Runs on the partner's store command: hides whichever view shows the partner (thumbnail when
     * reversed, primary otherwise) and shows the store status on sublayouts 0 and 1.
     */
    private void moveToStore()
    {
        if (!mIsRadioMode)
        {
            (mIsReverse ? mRemoteInfo.videoView : mPrimaryVideoView).setVisibility(View.GONE);
        }
        setSubLayoutState(new View[]{ mSubLayout[0], mSubLayout[1] }, R.drawable.ic_store, R.string.user_charge);
    }

    /**
     * Called after mIsRadioMode changes, on resume and on connect.
     */
    public final void applyRadioMode()
    {
        if (mLocalVideoTrack != null)
        {
            // The camera track stays published but is disabled in radio mode, so only audio is
            // sent; leaving radio mode keeps it disabled while the camera is off.
            mLocalVideoTrack.enable(!mIsRadioMode && !mIsCameraOff);
        }
        if (mIsRadioMode)
        {
            mBlindView.setVisibility(View.GONE);
            mPrimaryVideoView.setVisibility(View.GONE);
            mRemoteInfo.videoView.setVisibility(View.GONE);
            mRemoteInfo.parent.setVisibility(View.GONE);
            // Floating items 2, 3 and 4 are greyed out in radio mode and reactivated on leaving
            // it.
            mFloatingView.setItemsActive(new int[]{ 2, 3, 4 }, false);
            mMyVideoController.setVisibility(View.GONE);
            setSubLayoutState(new View[]{ mSubLayout[0] }, R.drawable.ic_radio, R.string.radio_broadcast);
        }
        else
        {
            mFloatingView.setItemsActive(new int[]{ 2, 3, 4 }, true);
            mMyVideoController.setVisibility(View.VISIBLE);
            // Leaving radio mode rebuilds visibility from the flags rather than restoring the
            // views one by one.
            updateBlindView();
        }
    }

    /**
     * The offline flag is set before finishing so the receiver ignores further close events.
     */
    private void endCallByUser()
    {
        mIsUserOffline = true;
        Toast.makeText(VideoChatA.this, R.string.notice_user_end_call, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Remembers the partner's identity for removeRemoteParticipantVideo and attaches the first
     * video track if it is already subscribed; tracks subscribed later come through the listener
     * set at the end.
     */
    void setupRemoteParticipant(RemoteParticipant enterParticipant)
    {
        Objects.toString(enterParticipant);
        mRemoteParticipantIdentity = enterParticipant.getIdentity();
        if (enterParticipant.getRemoteVideoTracks().size() > 0)
        {
            RemoteVideoTrackPublication remoteVideoTrackPublication = enterParticipant.getRemoteVideoTracks().get(0);
            if (remoteVideoTrackPublication.isTrackSubscribed())
            {
                setRemoteVideoTrack(remoteVideoTrackPublication.getRemoteVideoTrack());
            }
        }
        enterParticipant.setListener(new VideoChatParticipantListener(this));
    }

    /**
     * Ignores anyone but the remembered partner, and detaches only a subscribed first video track
     * from the primary view.
     */
    void removeRemoteParticipantVideo(RemoteParticipant leaveParticipant)
    {
        if (leaveParticipant.getIdentity().equals(mRemoteParticipantIdentity))
        {
            if (!leaveParticipant.getRemoteVideoTracks().isEmpty())
            {
                RemoteVideoTrackPublication remoteVideoTrackPublication = leaveParticipant.getRemoteVideoTracks().get(0);
                if (remoteVideoTrackPublication.isTrackSubscribed())
                {
                    remoteVideoTrackPublication.getRemoteVideoTrack().removeSink(mPrimaryVideoView);
                }
            }
        }
    }

    /**
     * Each toggle flips its flag, swaps its icon and reapplies the state it affects.
     */
    public void onFloatingItemClick(View view)
    {
        Objects.toString(view);
        switch (view.getId())
        {
            case R.id.iv_sound:
                mIsAudioMute = !mIsAudioMute;
                toggleSound(view);
                break;
            case R.id.iv_camera:
                // The camera track is enabled only when the camera is on and radio mode is off;
                // the partner is told through a command message so its blind state follows.
                mIsCameraOff = !mIsCameraOff;
                if (mLocalVideoTrack != null)
                {
                    mLocalVideoTrack.enable(!mIsCameraOff && !mIsRadioMode);
                }
                updateBlindView();
                String msg = mIsCameraOff ? "command::user camera off" : "command::user camera on";
                ApiManager.getInstance().sendLiveChatMessage(msg, null);
                ((ImageView) view).setImageResource(mIsCameraOff ? R.drawable.icon_camera_off : R.drawable.icon_camera);
                break;
            case R.id.iv_switch:
                // Switches the capturer between cameras and sets mirroring of both views from the
                // new flag.
                mIsSwitch = !mIsSwitch;
                ((ImageView) view).setImageResource(mIsSwitch ? R.drawable.icon_camera_back : R.drawable.icon_camera_front);
                mCameraCapturerCompat.switchCamera();
                mRemoteInfo.videoView.setMirror(!mIsSwitch);
                mPrimaryVideoView.setMirror(mIsSwitch);
                break;
            case R.id.iv_live:
                // Radio mode this user did not start cannot be left here; otherwise radio mode and
                // mIsMyVideoMuted flip together. After the partner starts it, mIsRadioMode is true
                // and mIsMyVideoMuted false, so only the toast shows.
                if (mIsRadioMode && !mIsMyVideoMuted)
                {
                    Toast.makeText(this, R.string.notice_request_radiomode, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    mIsRadioMode = mIsMyVideoMuted = !mIsRadioMode;
                    ((ImageView) view).setImageResource(mIsRadioMode ? R.drawable.icon_live_off : R.drawable.icon_live2);
                    applyRadioMode();
                }
                break;
            case R.id.iv_blind:
                mIsBlind = !mIsBlind;
                ((ImageView) view).setImageResource(mIsBlind ? R.drawable.icon_blind_on : R.drawable.icon_blind_off);
                updateBlindView();
                break;
            case R.id.iv_chat:
                // On API 30 and later decor fitting is turned back on while the chat input has
                // focus; onOverlayOpened turns it off again.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
                {
                    WindowDecorHelper.enableDecorFit(getWindow());
                }
                mFloatingView.setVisibility(View.GONE);
                mChattingView.setFocus(true);
                break;
            case R.id.iv_store:
                mFloatingView.setVisibility(View.GONE);
                mGiftView.showMenu();
                break;
            case R.id.iv_report:
                Intent intent = new Intent(this, ReportA.class);
                intent.putExtra("userInfo", mRoomInfo.userInfo);
                // A negative request code starts the report screen without a result coming back.
                startActivityForResult(intent, -1);
                break;
            case R.id.iv_block:
                // requestBlock and onBlockResult carry the server request and its reply.
                PopupDialog dialog = new PopupDialog(this);
                dialog.setTitleRes(R.string.block_friend_title);
                String nickName = mRoomInfo.userInfo.nickName;
                // 닉네임은 HTML 로 해석되지 않도록 이스케이프
                dialog.setSpannedMessage(Html.fromHtml(getString(R.string.block_friend_message, nickName == null ? null : TextUtils.htmlEncode(nickName))));
                dialog.setPositiveButton(R.string.ok, new BlockConfirmListener(this, 2));
                dialog.setNegativeButton(R.string.cancel, null);
                dialog.show();
                break;
        }
    }

    /**
     * Back first closes an open chat input or gift menu; only with neither open does it ask to end
     * the call.
     */
    @Override
    public final void onBackPressed()
    {
        // 통화 종료 전 확인
        if (mChattingView.isFocused() || mGiftView.isOpen())
        {
            onOverlayClosed();
        }
        else
        {
            PopupDialog dialog = new PopupDialog(this);
            dialog.setTitleRes(R.string.end_call_title);
            dialog.setMessageRes(R.string.end_call);
            dialog.setPositiveButton(R.string.ok, new VideoChatDialogClickListener(this, 0));
            dialog.setNegativeButton(R.string.cancel, new MultiClickListener(this, 2));
            dialog.show();
        }
    }


    /**
     * Applies the mute flag to both the microphone and the partner's playback, and only once the
     * partner's audio track is known.
     */
    public final void toggleSound(View ivSound)
    {
        if (null != mRemoteAudioTrack)
        {
            mLocalAudioTrack.enable(!mIsAudioMute);
            mRemoteAudioTrack.enablePlayback(!mIsAudioMute);
            ((ImageView) ivSound).setImageResource(mIsAudioMute ? R.drawable.icon_sound_off : R.drawable.icon_sound);
        }
    }

    /**
     * Computes both video views from the flags: a view holding our camera hides when our camera is
     * off, a view holding the partner's video hides when the partner's camera is off or blind is
     * on, and the thumbnail also hides whenever mIsMyCamHide is set.
     */
    public final void updateMyVideoVisibility()
    {
        int remoteVisible = mIsMyCamHide ? View.GONE : View.VISIBLE;
        mRemoteInfo.parent.setVisibility(remoteVisible);
        // Not reversed with the partner's camera off: the first test fails and the second is
        // false, so GONE; reversed with our camera on: VISIBLE whatever the partner's flags.
        int primaryVisible = mIsCameraOff && mIsReverse ? View.GONE : !mIsUserCameraOff && !mIsBlind || mIsReverse ? View.VISIBLE : View.GONE;
        // Not reversed with our camera off, the thumbnail holds our camera, the middle test fails,
        // so GONE.
        remoteVisible = remoteVisible == View.VISIBLE && (!mIsCameraOff || mIsReverse) && (!mIsUserCameraOff && !mIsBlind || !mIsReverse) ? View.VISIBLE : View.GONE;
        mPrimaryVideoView.setVisibility(primaryVisible);
        mRemoteInfo.videoView.setVisibility(remoteVisible);
        // All three sublayouts get the camera-off icon and text; this method does not change their
        // visibility.
        setSubLayoutState(mSubLayout, R.drawable.ic_camera_off, R.string.camera_off);
    }

    /**
     * Recomputes video visibility first, then covers whichever view holds the partner: mBlindView
     * over the primary when not reversed, the slot's blindView when reversed.
     */
    public final void updateBlindView()
    {
        updateMyVideoVisibility();

        int blind = !mIsBlind ? View.GONE : mIsReverse ? View.GONE : View.VISIBLE;
        mBlindView.setVisibility(blind);
        mRemoteInfo.blindView.setVisibility(mIsBlind && mIsReverse ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the current slot, switches mRemoteInfo to slot 0 when reversed or slot 1 otherwise,
     * and shows the new slot. Callers moving sinks must remove them before this call.
     */
    public final void updateRemoteView()
    {
        if (mRemoteInfo != null)
        {
            mRemoteInfo.videoView.setVisibility(View.GONE);
            mRemoteInfo.parent.setVisibility(View.GONE);
        }
        mRemoteInfo = mIsReverse ? mRemoteInfos[0] : mRemoteInfos[1];
        mRemoteInfo.videoView.setVisibility(View.VISIBLE);
        mRemoteInfo.parent.setVisibility(View.VISIBLE);
    }

    // Drops FLAG_KEEP_SCREEN_ON once, when a chat message has been exchanged
    public final void clearKeepScreenOn()
    {
        if (!mIsClearFlag)
        {
            mIsClearFlag = true;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * iconRes 0 gives a transparent icon and textRes 0 empty text; only user_charge fills tv2 and
     * gives both texts rounded backgrounds.
     */
    public final void setSubLayoutState(View[] views, int iconRes, int textRes)
    {
        for (View view : views)
        {
            ImageView icon = view.findViewById(R.id.iv);
            if (iconRes != 0)
            {
                icon.setImageResource(iconRes);
            }
            else
            {
                icon.setImageDrawable(new ColorDrawable(0));
            }
            TextView text = view.findViewById(R.id.tv);
            TextView text2 = view.findViewById(R.id.tv2);
            if (textRes != 0)
            {
                text.setText(textRes);
                if (textRes == R.string.user_charge)
                {
                    text2.setText(R.string.user_charge2);
                    text.setBackground(Utils.createRoundedDrawable(this, 5, -858172278));
                    text2.setBackground(Utils.createRoundedDrawable(this, 5, -858172278));
                }
                else
                {
                    text.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    // tv2 can be absent from an overlay, so it is cleared only when found.
                    if (text2 != null)
                    {
                        text2.setText("");
                        text2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                }
            }
            else
            {
                text.setText("");
            }
        }
    }

    /**
     * Shows the floating menu again and, on API 30 and later, turns decor fitting off.
     */
    @Override
    public final void onOverlayOpened()
    {
        mFloatingView.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
        {
            WindowDecorHelper.disableDecorFit(getWindow());
        }
    }

    /**
     * Closes whichever of the chat input or gift menu is open, shows the menu and reapplies
     * fullscreen.
     */
    @Override
    public final void onOverlayClosed()
    {
        if (mChattingView.isFocused())
        {
            mChattingView.setFocus(false);
        }
        if (mGiftView.isOpen())
        {
            mGiftView.hideMenu();
        }
        mFloatingView.setVisibility(View.VISIBLE);
        setupFullscreenWindow();
    }

    @Override
    public final void onOverlayIdle()
    {
    }

    /**
     * The thumbnail fades with the offset; above 0.7 its video shows and the menu is active. At
     * 0.5 alpha is 0.5, the video is GONE and the menu inactive; the menu collapses at every
     * offset.
     */
    @Override
    public final void onSlideOffset(float slideOffset)
    {
        if (mRemoteInfo != null)
        {
            mRemoteInfo.parent.setAlpha(slideOffset);
            mRemoteInfo.videoView.setVisibility(slideOffset > 0.7f ? View.VISIBLE : View.GONE);
            mFloatingView.setActive(slideOffset > 0.7f);
            mFloatingView.collapse();
        }
    }

    @Override
    public final void onProgress(long timeLeftInMillis)
    {
        // Time left and the tick count are stored at once; view changes are posted with
        // runOnUiThread.
        mAbleTime = timeLeftInMillis;
        mCurrentSeconds++;

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // 75 ticks formats 75000 ms as the elapsed time.
                mTimeText.setText(Utils.formatDuration(mCurrentSeconds * 1000));

                // Once, from the 30th tick on and only when the chat view needs translation, a
                // centered toast shows and the chat icon blinks.
                if (mChattingView.needsTranslation() && false == mIsShowTranslateToast && mCurrentSeconds > 29)
                {
                    // 토스트메시지를 보여준 적 없고 영상채팅을 시작한지 30초가 넘은 경우
                    mIsShowTranslateToast = true;
                    Toast toastView = Toast.makeText(VideoChatA.this, R.string.video_chat_translate, Toast.LENGTH_LONG);
                    toastView.setGravity(Gravity.CENTER, 0, 0);
                    toastView.show();
                    // 채팅 아이콘 깜빡이게 하기
                    ImageView chat = findViewById(R.id.iv_chat);

                    final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
                    // 500 ms per run repeated 7 times gives 8 runs, about 4 seconds, ending at 0;
                    // the end and cancel callbacks set alpha back to 1.
                    anim.setDuration(500).setRepeatCount(7);
                    anim.setRepeatMode(ValueAnimator.REVERSE);
                    anim.addUpdateListener(new AlphaUpdateListener(chat));
                    anim.addListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            chat.setAlpha(1f);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {
                            chat.setAlpha(1f);
                        }
                    });
                    anim.start();
                }
                // Under 30 seconds left starts the warning once; back at 30 seconds or more, as
                // after a gift or server update resets the timer, it stops so it can start again.
                if (mAbleTime < 30000L)
                {
                    if (false == mIsShakeAnimationStarted)
                    {
                        mIsShakeAnimationStarted = true;

                        float[] colorA = new float[3];
                        float[] colorB = new float[3];
                        float[] result = new float[3];

                        // The tint is interpolated component by component in HSV between the two
                        // colours, 500 ms each way until stopped; result is reused across frames.
                        Color.colorToHSV(Color.parseColor("#7F000000"), colorA);
                        Color.colorToHSV(Color.parseColor("#FFEE0100"), colorB);

                        mColorAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
                        mColorAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        mColorAnimator.setRepeatMode(ValueAnimator.REVERSE);
                        mColorAnimator.addUpdateListener(animation ->
                        {
                            float fraq = animation.getAnimatedFraction();
                            result[0] = colorA[0] + ((colorB[0] - colorA[0]) * fraq);
                            result[1] = colorA[1] + ((colorB[1] - colorA[1]) * fraq);
                            result[2] = colorA[2] + ((colorB[2] - colorA[2]) * fraq);
                            mRechargeDrawable.setColorFilter(Color.HSVToColor(result), PorterDuff.Mode.SRC_ATOP);
                        });
                        mColorAnimator.start();

                        // The recharge icon also shakes with the shake animation resource.
                        Animation anim = AnimationUtils.loadAnimation(VideoChatA.this, R.anim.shake);
                        mRechargeIcon.startAnimation(anim);
                    }
                }
                else
                {
                    if (mIsShakeAnimationStarted)
                    {
                        stopShakeAnimation();
                    }
                }
            }
        });
    }

    /**
     * Cancels and drops the tint animator, stops the shake, and clears the flag so onProgress can
     * start the warning again.
     */
    public final void stopShakeAnimation()
    {
        if (null != mColorAnimator)
        {
            mColorAnimator.cancel();
            mColorAnimator = null;
        }
        Animation rechargeIconAnimation = mRechargeIcon.getAnimation();
        if (null != rechargeIconAnimation)
        {
            rechargeIconAnimation.cancel();
            mRechargeIcon.clearAnimation();
        }
        mIsShakeAnimationStarted = false;
    }

    /**
     * The countdown has run out: the warning stops and the call ends through finish.
     */
    @Override
    public final void onFinished()
    {
        stopShakeAnimation();
        finish();
    }

    /**
     * The message appears in our chat only after the server accepts it, in onMessageSent.
     */
    @Override
    public final void onSendMessage(String message)
    {
        ApiManager.getInstance().sendLiveChatMessage(message, new MultiResponseListener(0, this, message));
    }

    /**
     * Sends the gift's price; onGiftSent handles the reply.
     */
    @Override
    public final void onGiftClick(View view, GiftInfo gift)
    {
        ApiManager.getInstance().sendLiveChatGift(gift.price, new GiftResponseListener(this, view, gift, 0));
    }

    // Prefers a Bluetooth headset, then a wired headset, then the speakerphone
    public static void selectAudioDevice(VideoChatA activity, List<AudioDevice> devices)
    {
        // Three separate passes make the preference independent of list order; with none of the
        // three present, no device is selected.
        for (AudioDevice device : devices)
        {
            if (device instanceof AudioDevice.BluetoothHeadset)
            {
                activity.mAudioSwitch.selectDevice(device);
                return;
            }
        }
        for (AudioDevice device : devices)
        {
            if (device instanceof AudioDevice.WiredHeadset)
            {
                activity.mAudioSwitch.selectDevice(device);
                return;
            }
        }
        for (AudioDevice device : devices)
        {
            if (device instanceof AudioDevice.Speakerphone)
            {
                activity.mAudioSwitch.selectDevice(device);
                return;
            }
        }
    }

    /**
     * Only result 1 shows our message and releases keep-screen-on; other results are dropped
     * silently.
     */
    public static void onMessageSent(VideoChatA activity, String message, JSONObject response)
    {
        try
        {
            if (response.getInt("result") == 1)
            {
                activity.clearKeepScreenOn();
                UserInfo myUserInfo = activity.mMyUserInfo;
                activity.mChattingView.addMessage(myUserInfo.nickName, message, myUserInfo.gender, true);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void onBlockResult(VideoChatA activity, DialogInterface di, JSONObject response)
    {
        // Progress shown by requestBlock is dismissed whatever the result.
        Utils.dismissProgress();
        try
        {
            if (response.getInt("result") == 1)
            {
                di.dismiss();
                Toast.makeText(activity, activity.getString(R.string.block_friend, activity.mRoomInfo.userInfo.nickName), Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Result -5 offers a recharge dialog; 1 stores the new balance, resets the countdown and plays
     * the animation; anything else goes to the shared error dialog.
     */
    public static void onGiftSent(VideoChatA activity, View view, GiftInfo gift, JSONObject response)
    {
        try
        {
            int result = response.getInt("result");
            if (result == -5)
            {
                PopupDialog dialog = new PopupDialog(activity, 0);
                dialog.setTitleRes(R.string.not_enought_point_title);
                dialog.setMessageRes(R.string.not_enought_point);
                dialog.setPositiveButton(R.string.charge, new VideoChatDialogClickListener(activity, 2));
                dialog.setNegativeButton(R.string.cancel, null);
                dialog.setOnDismissListener(new VideoChatDismissListener(activity, 1));
                dialog.show();
            }
            else if (result == 1)
            {
                activity.mMyUserInfo.point = response.getInt("ruby");
                ScheduleManager scheduleManager = activity.mScheduleManager;
                if (scheduleManager != null)
                {
                    // able_time is in seconds: 120 sets the countdown to 120000 ms.
                    scheduleManager.setScheduleMillis(response.getInt("able_time") * 1000);
                }
                activity.mPointText.setText(Utils.formatNumber(activity.mMyUserInfo.point));
                activity.mGiftView.playGiftAnimation(activity.mRoomInfo.userType, view, gift);
            }
            else
            {
                ApiManager.showErrorDialog(activity, response);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reply handler for both user info requests. Our own info is recognized by identity with
     * mMyUserInfo: it sets mOwnedCash and requests the partner's info, whose reply only fills
     * mRoomInfo.userInfo, ending the chain.
     */
    public static void onUserInfoLoaded(VideoChatA activity, UserInfo info, JSONObject response)
    {
        try
        {
            if (response.getInt("result") == 1)
            {
                info.parseUserJson(response.getJSONObject("user"));
                if (info == activity.mMyUserInfo)
                {
                    activity.mOwnedCash = info.cash;
                    UserInfo userInfo = activity.mRoomInfo.userInfo;
                    ApiManager.getInstance().getUserInfo(userInfo.userKey, new TalkResponseListener(0, activity, userInfo));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Goes through finish, so the timer stops and the server close runs first.
     */
    public static void onLeaveConfirmed(VideoChatA activity, DialogInterface di)
    {
        di.dismiss();
        activity.finish();
    }

    /**
     * These static accessors take the Activity and expose its private fields to other classes.
     */
    public static AudioSwitch getAudioSwitch(VideoChatA activity)
    {
        return activity.mAudioSwitch;
    }

    public static boolean isRadioMode(VideoChatA activity)
    {
        return activity.mIsRadioMode;
    }

    /**
     * Changes only the flag; applyRadioMode must run to update the track and views.
     */
    public static void setRadioMode(VideoChatA activity, boolean radioMode)
    {
        activity.mIsRadioMode = radioMode;
    }

    // Radio mode that the partner's disabled video started is not ours, so the iv_live toggle
    // cannot leave it.
    public static void unmuteMyVideo(VideoChatA activity)
    {
        activity.mIsMyVideoMuted = false;
    }

    public static void setRemoteAudioTrack(VideoChatA activity, RemoteAudioTrack audioTrack)
    {
        activity.mRemoteAudioTrack = audioTrack;
    }

    public static void setLocalParticipant(VideoChatA activity, LocalParticipant localParticipant)
    {
        activity.mLocalParticipant = localParticipant;
    }

    public static boolean isDisconnectedFromOnDestroy(VideoChatA activity)
    {
        return activity.mDisconnectedFromOnDestroy;
    }

    public static void markConnected(VideoChatA activity)
    {
        activity.mIsConnected = true;
    }

    public static VideoView getPrimaryVideoView(VideoChatA activity)
    {
        return activity.mPrimaryVideoView;
    }

    /**
     * Shows progress, then sends the partner's user key to addFriends with a 0 argument.
     */
    public static void requestBlock(VideoChatA activity, DialogInterface di)
    {
        Utils.showProgress(activity);
        ApiManager.getInstance().addFriends(new int[]{ activity.mRoomInfo.userInfo.userKey }, 0, new RoomCreateResponseListener(activity, di, 1));
    }

    /**
     * Stores the partner's track, draws it into the primary view and shows the floating menu.
     */
    public final void setRemoteVideoTrack(VideoTrack videoTrack)
    {
        Objects.toString(videoTrack);
        mRemoteVideoTrack = videoTrack;
        mRemoteVideoTrack.addSink(mPrimaryVideoView);
        mFloatingView.setVisibility(View.VISIBLE);
    }

    /**
     * Reacts only to audio subscription and to video subscribe and unsubscribe; every other event
     * is ignored.
     */
    public class ParticipantListener implements RemoteParticipant.Listener
    {
        @Override
        public final void onAudioTrackPublished(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication publication)
        {
        }

        @Override
        public final void onAudioTrackUnpublished(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication publication)
        {
        }

        @Override
        public final void onAudioTrackSubscribed(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication publication, RemoteAudioTrack audioTrack)
        {
            // Stored so toggleSound can mute the partner's playback.
            mRemoteAudioTrack = audioTrack;
        }

        @Override
        public final void onAudioTrackSubscriptionFailed(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication publication, TwilioException exception)
        {
        }

        @Override
        public final void onAudioTrackUnsubscribed(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication publication, RemoteAudioTrack audioTrack)
        {
        }

        @Override
        public final void onVideoTrackPublished(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication publication)
        {
        }

        @Override
        public final void onVideoTrackUnpublished(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication publication)
        {
        }

        @Override
        public final void onVideoTrackSubscribed(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication publication, RemoteVideoTrack videoTrack)
        {
            Objects.toString(remoteParticipant);
            Objects.toString(videoTrack);
            setRemoteVideoTrack(videoTrack);
        }

        @Override
        public final void onVideoTrackSubscriptionFailed(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication publication, TwilioException exception)
        {
        }

        @Override
        public final void onVideoTrackUnsubscribed(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication publication, RemoteVideoTrack videoTrack)
        {
            // Detaches the track from the primary view only.
            removeTrackSink(videoTrack);
        }

        @Override
        public final void onDataTrackPublished(RemoteParticipant remoteParticipant, RemoteDataTrackPublication publication)
        {
        }

        @Override
        public final void onDataTrackUnpublished(RemoteParticipant remoteParticipant, RemoteDataTrackPublication publication)
        {
        }

        @Override
        public final void onDataTrackSubscribed(RemoteParticipant remoteParticipant, RemoteDataTrackPublication publication, RemoteDataTrack dataTrack)
        {
        }

        @Override
        public final void onDataTrackSubscriptionFailed(RemoteParticipant remoteParticipant, RemoteDataTrackPublication publication, TwilioException exception)
        {
        }

        @Override
        public final void onDataTrackUnsubscribed(RemoteParticipant remoteParticipant, RemoteDataTrackPublication publication, RemoteDataTrack dataTrack)
        {
        }

        @Override
        public final void onAudioTrackEnabled(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication publication)
        {
        }

        @Override
        public final void onAudioTrackDisabled(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication publication)
        {
        }

        @Override
        public final void onVideoTrackEnabled(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication publication)
        {
        }

        @Override
        public final void onVideoTrackDisabled(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication publication)
        {
        }
    }

    /**
     * Connect failure ends the call, and disconnect clears the local participant so onResume stops
     * publishing.
     */
    private class RoomListener implements Room.Listener
    {
        /**
         * Attaches participants already in the room; later arrivals come through
         * onParticipantConnected.
         */
        @Override
        public final void onConnected(Room room)
        {
            mIsConnected = true;
            mLocalParticipant = room.getLocalParticipant();

            for (RemoteParticipant remoteParticipant : room.getRemoteParticipants())
            {
                setupRemoteParticipant(remoteParticipant);
            }

            // Radio mode set before connecting is applied now that the room is up.
            if (mIsRadioMode)
            {
                applyRadioMode();
            }
        }

        @Override
        public final void onConnectFailure(Room room, TwilioException exception)
        {
            finish();
        }

        @Override
        public final void onDisconnected(Room room, TwilioException e)
        {
            mLocalParticipant = null;
        }

        @Override
        public final void onRecordingStarted(Room room)
        {
        }

        @Override
        public final void onRecordingStopped(Room room)
        {
        }

        @Override
        public final void onParticipantConnected(Room room, RemoteParticipant remoteParticipant)
        {
            setupRemoteParticipant(remoteParticipant);
        }

        @Override
        public final void onParticipantDisconnected(Room room, RemoteParticipant remoteParticipant)
        {
            removeRemoteParticipantVideo(remoteParticipant);
        }

        @Override
        public final void onReconnecting(Room room, TwilioException twilioException)
        {
        }

        @Override
        public final void onReconnected(Room room)
        {
        }

        @Override
        public final void onDominantSpeakerChanged(Room room, RemoteParticipant remoteParticipant)
        {
        }
    }

    /**
     * Removes only the primary view as a sink; the thumbnail sink is untouched.
     */
    void removeTrackSink(VideoTrack videoTrack)
    {
        videoTrack.removeSink(mPrimaryVideoView);
    }

    private final class VideoViewListener implements VideoView.Listener
    {
        @Override
        public final void onVideoDimensionsChanged(VideoView videoView, VideoDimensions videoDimensions)
        {
        }

        @Override
        public final void onFirstFrame(VideoView videoView)
        {
            // The primary view, hidden while connecting, shows once the partner's first frame
            // has arrived.
            new FirstFrameListener(VideoChatA.this).onFirstFrameRendered();
        }
    }

    /**
     * Android 12 and later call-state callback; going off-hook ends the call like the legacy
     * listener.
     */
    public class CustomTelephonyCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener
    {
        @Override
        public final void onCallStateChanged(int i)
        {
            if (i == TelephonyManager.CALL_STATE_OFFHOOK)
            {
                finish();
            }
        }
    }
}
