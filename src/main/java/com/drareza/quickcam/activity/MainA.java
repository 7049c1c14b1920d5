/*
 * Runs the signed-in main screen: a five-tab TabHost whose pages are inflated on demand and cast
 * to Tc so they can be reloaded, plus the live video-chat invitation flow. onCreate restores the
 * user from saved state or finishes, reconnects the socket when needed, builds the tabs, registers
 * a local broadcast receiver and starts the startup requests and TaskService; onDestroy tears the
 * receiver, socket, location updates and service down again. Notification intents arrive either as
 * the launch intent, which onResume handles, or through onNewIntent, and handleNotificationIntent
 * routes them to a tab, another activity or the invite dialogs. The invite callbacks,
 * handleInviteResponse and startVideoChat share mUserPopupDialog, mPopupDialog, mTimeStamp and
 * mViewType, and the static accessors let helper listener classes read and replace that state.
 */
package com.drareza.quickcam.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.TaskService;
import com.drareza.quickcam.info.RoomInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.websocket.WebSocketManager;
import com.drareza.quickcam.tabcontent.Tc;
import com.drareza.quickcam.tabcontent.TcMy;
import com.drareza.quickcam.util.LocationService;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.PopupDialog;
import com.drareza.quickcam.view.UserPopupDialog;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Acts as its own tab content factory and tab change listener, as the location update callback,
 * and as the invite listener given to every UserPopupDialog it creates.
 */
public class MainA extends ConnectivityA implements TabHost.TabContentFactory, TabHost.OnTabChangeListener, LocationService.OnUpdateFinishListener, UserPopupDialog.OnInviteListener {
    /**
     * Passed to requestAppPermissions in onCreate and matched in onPermissionResult, where a grant
     * starts a location request.
     */
    private final int RC_PERMISSION_LOCATION = 101;

    /**
     * These indexes are also the tab tags (as strings) and the positions in mTabNames, so
     * createTabContent and onTabChanged parse a tag back into one of them; their order must match
     * the ids, icons and titles arrays built in onCreate.
     */
    private final int TAB_INDEX_LIVE = 0;
    private final int TAB_INDEX_TALK = 1;
    private final int TAB_INDEX_RANKING = 2;
    private final int TAB_INDEX_MY = 3;
    private final int TAB_INDEX_MORE = 4;

    /**
     * When a started activity returns this code with RESULT_OK, onActivityResult reloads the
     * current tab instead of forwarding the result to the tab page.
     */
    public static final int RC_REFRESH_CONTENT = 777;

    /**
     * Static so getTabHost and setNoteNewIconVisible work without an instance; each onCreate
     * overwrites them with the newest activity's views.
     */
    private static TabHost mTabHost;
    private TextView mPointText;
    private TextView mTabText;
    private static TextView mNoteNewIcon;
    private String[] mTabNames;
    /**
     * Time of the back press that last showed the exit toast; onBackPressed compares each new
     * press against it plus 2000 ms.
     */
    private long mBackPressedMillis;

    private static BroadcastReceiver mReceiver;
    /**
     * Launch intent held until onResume passes it to handleNotificationIntent, which sets it to
     * null so the same notification is handled only once.
     */
    private Intent mIntent;

    /**
     * Set through setChatRequestMessage and handed to the notification or to VideoRequestA when an
     * invite arrives while the app is in the background.
     */
    private String mInviteMessage;
    private UserPopupDialog mUserPopupDialog;
    private PopupDialog mPopupDialog;
    /**
     * Countdown timestamp taken from a successful invite response or from notification data;
     * showVideoChatRequest applies it to the dialog only when it is above zero.
     */
    private long mTimeStamp;
    /**
     * Mode of the last invite dialog: 3 after a successful outgoing invite and 4 for an incoming
     * request; read elsewhere through getViewType.
     */
    private int mViewType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_main);

        // The outcome comes back through onPermissionResult.
        requestAppPermissions(RC_PERMISSION_LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});

        mIntent = getIntent();

        // With no user in the application object, the user is restored from the bundle written by
        // onSaveInstanceState; with no bundle or no saved user the activity finishes, because
        // updatePointText and the rest of the setup read that user.
        if (((BaseApplication)getApplication()).getMyUserInfo() == null) {
            if (savedInstanceState == null) {
                finish();
                return;
            } else {
                UserInfo userInfo = savedInstanceState.getParcelable("EXTRA.USER_INFO");
                if (userInfo != null) {
                    ((BaseApplication)getApplication()).setMyUserInfo(userInfo);
                } else {
                    finish();
                    return;
                }
            }
        }

        // Only an unconnected socket triggers a login with the stored account.
        if (!WebSocketManager.getInstance().isConnected()) {
            loginWithSavedAccount();
        }

        mPointText = (TextView)findViewById(R.id.tv_point);

        mTabText = (TextView)findViewById(R.id.tv_tab);
        // Filled in tab index order so mTabNames[index] in onTabChanged shows the title of the
        // selected tab.
        mTabNames = new String[5];
        mTabNames[0] = getString(R.string.live);
        mTabNames[1] = getString(R.string.talk);
        mTabNames[2] = getString(R.string.rankinig);
        mTabNames[3] = getString(R.string.my);
        mTabNames[4] = getString(R.string.more);

        mTabText.setText(mTabNames[TAB_INDEX_LIVE]);

        int[] ids = {TAB_INDEX_LIVE, TAB_INDEX_TALK, TAB_INDEX_RANKING, TAB_INDEX_MY, TAB_INDEX_MORE};
        int[] icons = {R.drawable.selector_tab_icon_live, R.drawable.selector_tab_icon_talk, R.drawable.selector_tab_icon_ranking, R.drawable.selector_tab_icon_my, R.drawable.selector_tab_icon_more};
        int[] titles = {R.string.live, R.string.talk, R.string.rankinig, R.string.my, R.string.more};

        mTabHost = (TabHost)findViewById(android.R.id.tabhost);
        mTabHost.setup();
        // Each tab gets a custom indicator inflated from i_tab and its index as the tag, and uses
        // this activity as the content factory, so createTabContent builds every page.
        for (int i = 0; i < 5; i++) {
            View customView = View.inflate(this, R.layout.i_tab, null);
            ImageView iconView = (ImageView)customView.findViewById(R.id.iv);
            TextView titleView = (TextView)customView.findViewById(R.id.tv);
            iconView.setImageResource(icons[i]);
            titleView.setText(titles[i]);

            // Only the MY tab's badge view is kept, for setNoteNewIconVisible.
            if (i == TAB_INDEX_MY) {
                mNoteNewIcon = (TextView)customView.findViewById(R.id.tv_new);
            }

            mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(ids[i]))
                    .setIndicator(customView)
                    .setContent((TabHost.TabContentFactory)MainA.this));
        }

        // Registered after all tabs exist, so onTabChanged can always index mTabNames and reload
        // the current page.
        mTabHost.setOnTabChangedListener(this);

        updatePointText();

        // MainReceiver is bound to this activity; the filter covers the app's own actions and the
        // socket messages whose names start with "msg.".
        mReceiver = new MainReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION.REQUEST.PERMISSION");
        filter.addAction("ACTION.REQUEST.INVITE");
        filter.addAction("ACTION.RECEIVE.FCM");
        filter.addAction("ACTION.REFRESH");
        filter.addAction("ACTION.SOCKET.DISCONNECT");
        filter.addAction("ACTION.NOTE.COUNT.CHANGED");
        filter.addAction("msg.alert");
        filter.addAction("msg.user_login");
        filter.addAction("msg.live_chat_request");
        filter.addAction("msg.live_chat_request_ok");
        filter.addAction("msg.live_chat_request_cancel");
        filter.addAction("msg.point_purchase_result");
        filter.addAction("msg.talk_write");
        filter.addAction("msg.user_friend_add");
        filter.addAction("msg.session_event");
        filter.addAction("msg.talk_delete");
        filter.addAction("msg.live_chat_room_close");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        // Both requests pass this activity to their listener classes, which handle the responses.
        ApiManager.getInstance().getSitePopupList(new BaseResponseListener(this, 2));

        ApiManager.getInstance().getPushYnList(new AccountResponseListener(this, 2));

        requestStartupData();

        // From O onward the service has to be started as a foreground service; an
        // IllegalStateException from starting it is logged so onCreate still completes.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, TaskService.class));
            } else {
                startService(new Intent(this, TaskService.class));
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown mirrors onCreate: socket, receiver, location updates, open user dialog and the
        // service started there.
        WebSocketManager.getInstance().disconnect();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);

        LocationService.getInstance(this).stopUpdates();
        
        dismissUserPopupDialog();

        stopService(new Intent(this, TaskService.class));
    }
    
    public static TabHost getTabHost() {
        return mTabHost;
    }

    /**
     * These static accessors take the activity explicitly so helper classes can read and replace
     * its dialog and invite state.
     */
    public static PopupDialog getPopupDialog(MainA activity) {
        return activity.mPopupDialog;
    }

    public static void setPopupDialog(MainA activity, PopupDialog dialog) {
        activity.mPopupDialog = dialog;
    }

    public static UserPopupDialog getUserPopupDialog(MainA activity) {
        return activity.mUserPopupDialog;
    }

    public static void setUserPopupDialog(MainA activity, UserPopupDialog dialog) {
        activity.mUserPopupDialog = dialog;
    }

    public static long getTimeStamp(MainA activity) {
        return activity.mTimeStamp;
    }

    public static void setTimeStamp(MainA activity, long timeStamp) {
        activity.mTimeStamp = timeStamp;
    }

    public static int getViewType(MainA activity) {
        return activity.mViewType;
    }

    public static void setChatRequestMessage(MainA activity, String message) {
        activity.mInviteMessage = message;
    }

    /**
     * Uses the badge saved by the latest onCreate; INVISIBLE hides the badge while keeping its
     * space in the tab layout.
     */
    public static void setNoteNewIconVisible(boolean visible) {
        mNoteNewIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE
        );
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification opened while this activity already exists arrives here instead of through
        // onCreate.
        handleNotificationIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePointText();
        // mIntent is non-null only until it has been handled once.
        if (mIntent != null) {
            handleNotificationIntent(mIntent);
        }

        // The MY tab page is reloaded on each resume while it is the current tab.
        if (mTabHost != null) {
            if (Integer.valueOf(mTabHost.getCurrentTabTag()) == TAB_INDEX_MY) {
                ((Tc)mTabHost.getCurrentView()).reload();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Objects.toString(outState);

        super.onSaveInstanceState(outState);

        // Writes the user that onCreate restores when the application lost it.
        outState.putParcelable("EXTRA.USER_INFO", ((BaseApplication)getApplication()).getMyUserInfo());
    }

    @Override
    public View createTabContent(String s) {
        // The tag is the tab index string set in onCreate; an index outside the five tabs returns
        // null.
        int id = Integer.valueOf(s);

        int layoutId = 0;

        switch (id) {
            case TAB_INDEX_LIVE:
                layoutId = R.layout.tc_live;
                break;
            case TAB_INDEX_TALK:
                layoutId = R.layout.tc_talk;
                break;
            case TAB_INDEX_RANKING:
                layoutId = R.layout.tc_ranking;
                break;
            case TAB_INDEX_MY:
                layoutId = R.layout.tc_my;
                break;
            case TAB_INDEX_MORE:
                layoutId = R.layout.tc_more;
                break;
            default:
                return null;
        }

        return View.inflate(this, layoutId, null);
    }

    @Override
    public void onTabChanged(String s) {
        // Updates the header title from the tag's index, then reloads the newly shown page.
        int index = Integer.valueOf(s);
        mTabText.setText(mTabNames[index]);
        ((Tc)mTabHost.getCurrentView()).reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Objects.toString(data);

        // Only RC_REFRESH_CONTENT is handled here; every other result goes first to the current
        // tab page and then to the superclass.
        if (requestCode == RC_REFRESH_CONTENT) {
            if (resultCode == RESULT_OK) {
                refreshCurrentTab();
            }
        } else {
            ((Tc)mTabHost.getCurrentView()).handleActivityResult(requestCode, resultCode, data);

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        ((Tc)mTabHost.getCurrentView()).onVisible();

        // Example: a press at 10000 ms shows the toast and stores 10000; a second press at 11500
        // is not past 12000, so the activity finishes, while one at 12500 would show the toast
        // again.
        long current = System.currentTimeMillis();
        if (current > mBackPressedMillis + 2000) {
            mBackPressedMillis = current;
            Toast.makeText(this, R.string.app_finish, Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Before finishing, the receiver is unregistered and the socket disconnected, as onDestroy
        // also does.
        Log.getStackTraceString(e);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        WebSocketManager.getInstance().disconnect();
        finish();
    }

    @Override
    public void refreshCurrentTab() {
        ((Tc)mTabHost.getCurrentView()).reload();
    }

    @Override
    protected void handleLogoutIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Reason -99 or -97 finishes at once; -96 schedules a StartupRunnable 1000 ms later and
        // then finishes; any other value, including the default 0, leaves the activity open.
        switch (intent.getIntExtra("EXTRA.REASON", 0)) {
            case -99:
            case -97:
                finish();
                return;
            case -96:
                new Handler().postDelayed(new StartupRunnable(this, 1), 1000);
                finish();
                return;
        }
    }

    public void moveToStroe(View view) {
        Utils.startPaymentActivity(this);
    }

    /**
     * Requests the unread count; ActivityResponseListener handles the reply with this activity.
     */
    public void requestStartupData() {
        ApiManager.getInstance().getUnreadCount(new ActivityResponseListener(this, 1));
    }

    @Override
    public void updatePointText() {
        // The view check covers calls before onCreate has bound it; the user itself is guaranteed
        // by onCreate's restore-or-finish step.
        if (mPointText != null) {
            mPointText.setText(Utils.formatNumber(((BaseApplication)getApplication()).getMyUserInfo().point));
        }
    }

    /**
     * The location has been sent to the server; nothing waits for it here.
     */
    @Override
    public void onUpdateFinished() {
    }

    @Override
    public void onNetworkRestored() {

    }

    @Override
    public void onPermissionResult(int requestCode, boolean hasDenied, String[] permissions) {
        // A granted location request starts a LocationService update reporting to
        // onUpdateFinished; other granted codes go to the current tab page, and any denial shows a
        // popup whose OK action receives the requested permissions.
        if (!hasDenied) {
            switch (requestCode) {
                case RC_PERMISSION_LOCATION:
                    LocationService.getInstance(this).requestLocation(this);
                    break;
                default:
                    ((Tc)mTabHost.getCurrentView()).onPermissionResult(requestCode, hasDenied, permissions);
                    break;
            }
        } else {
            PopupDialog popup = new PopupDialog(this);
            popup.setTitleRes(R.string.notification);
            popup.setMessageRes(R.string.warn_required_permission);
            popup.setPositiveButton(R.string.ok, new SelectionClickListener(this, permissions, 1));
            popup.setNegativeButton(R.string.cancel, null);
            popup.show();
        }
    }

    public void handleNotificationIntent(Intent intent) {
        if (intent != null) {
            // EXTRA.ACTION picks the branch and EXTRA.DATA must hold JSON; a missing key or bad
            // JSON is caught and logged, and mIntent is cleared in every case.
            String action = intent.getStringExtra("EXTRA.ACTION");
            if (!TextUtils.isEmpty(action)) {
                try {
                    JSONObject data = new JSONObject(intent.getStringExtra("EXTRA.DATA"));
                    data.toString();
                    // A chat key above zero switches to the MY tab and hands the key to TcMy; zero
                    // or less is ignored.
                    if ("ACTION.RECEIVE.FCM".equals(action)) {
                        int tg_key = data.getInt("tg_key"); // FCM을 통한 대화 수신
                        if (tg_key > 0) {
                            mTabHost.setCurrentTab(TAB_INDEX_MY);
                            TcMy.setChatKey(tg_key);
                        }
                   } else if ("ACTION.VIDEO.CHAT".equals(action)) {
                        NotificationManagerCompat.from(this).cancel(104);
                        onIncomingAccepted(new UserInfo(data.getJSONObject("from_user")));
                    } else if ("ACTION.VIDEO.CHAT.NOTIFICATION".equals(action)) {

                        // Stored before the dialog is built so showVideoChatRequest can start its
                        // countdown from it; here from_user arrives as a JSON string, not an
                        // object.
                        mTimeStamp = data.getLong("timestamp");

                        showVideoChatRequest(new UserInfo(new JSONObject(data.getString("from_user"))));
                    } else if ("ACTION.RECEIVE.NOTICE".equals(action)) {
                        // A key of -1 or less is ignored; zero and above opens NoticeA for that
                        // notice.
                        int sn_key = data.getInt("sn_key");
                        if (sn_key > -1) {
                            Intent i = new Intent(this, NoticeA.class);
                            i.putExtra("snKey", sn_key);
                            startActivity(i);
                        }
                    } else if ("ACTION.RECEIVE.QNA".equals(action)) {
                        int so_key = data.getInt("so_key");
                        if (so_key > -1) {
                            Intent i = new Intent(this, InquiryA.class);
                            i.putExtra("soKey", so_key);
                            startActivity(i);
                        }
                    } else if ("ACTION.RECEIVE.ADMIN".equals(action) && mTabHost != null) {

                        // link code of the admin notification
                        int ctKey = Integer.valueOf(data.getString("link"));

                        Intent i;
                        // The tens digit of the link code picks the destination and the units
                        // digit a sub-index: 31 opens the MY tab on sub-tab 1, 51 opens
                        // UsageHistoryA with 1, 81 opens InquiryA with 1; codes not listed do
                        // nothing.
                        switch (ctKey) {
                            case 10:
                                mTabHost.setCurrentTab(TAB_INDEX_TALK);
                                break;
                            case 20:
                                mTabHost.setCurrentTab(TAB_INDEX_LIVE);
                                break;
                            case 30:
                            case 31:
                            case 32:
                                mTabHost.setCurrentTab(TAB_INDEX_MY);
                                ((Tc)mTabHost.getCurrentView()).setSubTabIndex(ctKey - 30);
                                break;
                            case 40:
                            case 41:
                                mTabHost.setCurrentTab(TAB_INDEX_RANKING);
                                break;
                            case 50:
                            case 51:
                                i = new Intent(this, UsageHistoryA.class).putExtra("EXTRA.DATA", ctKey - 50);
                                startActivity(i);
                                break;
                            case 60:
                                Utils.startPaymentActivity(this);
                                break;
                            case 70:
                                i = new Intent(this, NoticeA.class);
                                startActivity(i);
                                break;
                            case 80:
                            case 81:
                                i = new Intent(this, InquiryA.class).putExtra("EXTRA.DATA", ctKey - 80);
                                startActivity(i);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Cleared even when the intent carried no action, so onResume will not process it again.
        mIntent = null;
    }

    public void dismissPopupDialog() {
        try {
            // The field is nulled after dismissing so later checks see no open dialog; any
            // exception from dismissing is only logged.
            if (mPopupDialog != null) {
                if (mPopupDialog.isShowing()) {
                    mPopupDialog.dismiss();
                }
                mPopupDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissUserPopupDialog() {
        try {
            if (mUserPopupDialog != null) {
                if (mUserPopupDialog.isShowing()) {
                    mUserPopupDialog.dismiss();
                }
                mUserPopupDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleInviteResponse(final UserInfo userInfo, JSONObject response) {
        Utils.dismissProgress();
        try {
            // Result 1 opens the outgoing invite dialog (mode 3) with the server's countdown
            // timestamp; any other result shows the server's error dialog.
            int result = response.getInt("result");
            if (result == 1) {
                mTimeStamp = response.getLong("timestamp");
                mViewType = 3;
                // Shown on the application's top activity, which may be a screen in front of this
                // one.
                UserPopupDialog popup = new UserPopupDialog(((BaseApplication)getApplication()).getTopActivity());
                popup.updateCountdown(mTimeStamp);
                popup.setOnInviteListener(MainA.this);
                popup.initView(3, userInfo);
                mUserPopupDialog = popup;
                mUserPopupDialog.show();
            } else {
                ApiManager.getInstance().showErrorDialog(this, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoChatRequested(UserInfo userInfo) {
        // The current dialog is closed and a progress indicator shown until
        // UserMainResponseListener handles the server reply.
        dismissUserPopupDialog();
        Utils.showProgress(this);
        ApiManager.getInstance().requestLiveChat(userInfo.userKey, new UserMainResponseListener(this, userInfo, 0));
    }

    @Override
    public void onIncomingCancelled(UserInfo userInfo) {
        dismissUserPopupDialog();
        ApiManager.getInstance().cancelLiveChatRequest(-1, userInfo.userKey);
    }

    @Override
    public void onIncomingAccepted(final UserInfo userInfo) {
        Utils.showProgress(this);
        // RoomCreateResponseListener handles the server reply to the accept request.
        ApiManager.getInstance().acceptLiveChat(userInfo.userKey, new RoomCreateResponseListener(this, userInfo, 0));
    }


    @Override
    public void onOutgoingCancelled(UserInfo userInfo) {
        // Both dialogs are closed before the server is told and the end-call popup replaces them.
        dismissPopupDialog();
        dismissUserPopupDialog();

        ApiManager.getInstance().cancelLiveChatRequest(-1, userInfo.userKey);

        PopupDialog popup = new PopupDialog(((BaseApplication)getApplication()).getTopActivity());
        popup.setTitleRes(R.string.user_end_call_title);
        popup.setMessageRes(R.string.user_end_call);
        popup.setPositiveButton(R.string.ok, new ChoiceClickAction(this, 2));
        mPopupDialog = popup;
        mPopupDialog.show();
    }

    @Override
    public void onTimeout(int viewType) {
        dismissPopupDialog();
        dismissUserPopupDialog();

        // Only mode 3, an outgoing invite, shows the absence popup; other modes just close the
        // dialogs.
        switch (viewType) {
            case 3:
                PopupDialog popup = new PopupDialog(((BaseApplication)getApplication()).getTopActivity());
                popup.setTitleRes(R.string.invite_user_absence_title);
                popup.setMessageRes(R.string.invite_user_absence);
                popup.setPositiveButton(R.string.ok, null);
                popup.setOnDismissListener(new MultiDismissListener(this, 2));
                mPopupDialog = popup;
                mPopupDialog.show();
                break;
        }
    }

    public void showVideoChatRequest(UserInfo userInfo) {
        mViewType = 4;

        // In the foreground the request is a dialog on the top activity; in the background it
        // becomes a notification on API levels above P, or on older levels a VideoRequestA started
        // in a new task kept out of recents.
        if (Utils.isAppInForeground(this)) {
            UserPopupDialog popup = new UserPopupDialog(((BaseApplication)getApplication()).getTopActivity());
            popup.setOnInviteListener(this);
            popup.initView(4, userInfo);
            mUserPopupDialog = popup;
            if (mTimeStamp > 0) {
                mUserPopupDialog.updateCountdown(mTimeStamp);
            }
            mUserPopupDialog.show();
        } else {
            //Android Q이상
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                // Tapping this notification returns ACTION.VIDEO.CHAT.NOTIFICATION to
                // handleNotificationIntent, which then shows the dialog.
                Utils.showNotificationWithoutImage(this,
                        getString(R.string.notice_request_livepick_title),
                        getString(R.string.notice_request_livepick, userInfo.nickName),
                        userInfo.userKey,
                        "ACTION.VIDEO.CHAT.NOTIFICATION",
                        mInviteMessage);
            } else {
                // Started in its own task since the request arrives while the app is not in the
                // foreground.
                Intent intent = new Intent(this, VideoRequestA.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("EXTRA.DATA", mInviteMessage);
                startActivity(intent);
            }
        }
    }

    public void startVideoChat(RoomInfo roomInfo, int videoChatSelect) {
        Intent intent;

        dismissPopupDialog();
        dismissUserPopupDialog();

        // A value of 0 needs twilioToken and opens VideoChatA under "extra_data"; any other value
        // needs agoraToken and opens VideoChattingActivity under "EXTRA.DATA"; an empty token
        // shows a toast, starts nothing, and leaves the dialogs already dismissed.
        if (videoChatSelect == 0) {
            // 트윌리오 선택
            if (TextUtils.isEmpty(roomInfo.twilioToken)) {
                Toast.makeText(this, R.string.notice_user_end_call, Toast.LENGTH_SHORT).show();
                return;
            }
            intent = new Intent(this, VideoChatA.class);
            intent.putExtra("extra_data", roomInfo);
        } else {
            // 아고라 선택
            if (TextUtils.isEmpty(roomInfo.agoraToken)) {
                Toast.makeText(this, R.string.notice_user_end_call, Toast.LENGTH_SHORT).show();
                return;
            }
            intent = new Intent(this, VideoChattingActivity.class);
            intent.putExtra("EXTRA.DATA", roomInfo);
        }

        startActivity(intent);
    }
}
