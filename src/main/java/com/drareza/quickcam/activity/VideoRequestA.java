/*
 * Shows an incoming video-call request over the lock screen. The request's JSON arrives in the
 * EXTRA.DATA intent extra and is parsed for the caller and the room key. It is then shown in a
 * UserPopupDialog, which reports the user's choice back through the OnInviteListener callbacks.
 * Accepting forwards the same raw JSON to MainA as a video-chat action. Rejecting broadcasts a
 * cancel to NotificationReceiver with the room and user keys. After either choice, finishAffinity
 * closes this activity along with those below it in the task that share its affinity. A missing,
 * empty or unparsable extra closes the activity at once.
 */
package com.drareza.quickcam.activity;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.NotificationReceiver;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.view.UserPopupDialog;

import platform.AndroidApis;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRequestA extends androidx.appcompat.app.AppCompatActivity implements UserPopupDialog.OnInviteListener {
    public static final int NO_ACTION = 0x00000000; // 0

    /**
     * Raw JSON of the request, kept as received so it can be forwarded unchanged to MainA on
     * accept.
     */
    private String mData;
    /**
     * The lb_key from the JSON, which is sent back in the cancel broadcast.
     */
    private int mRoomKey;
    /**
     * The caller's key from from_user, which is also sent in the cancel broadcast.
     */
    private int mUserKey;
    /**
     * The popup for this request; onDestroy dismisses it and drops the reference.
     */
    private UserPopupDialog mUserDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Three window setups by API level. Above 26, the Activity setters are used together with
        // keyguard dismissal. Below 26, only window flags are used, including keep-screen-on and
        // dismiss-keyguard. At exactly 26, the show-when-locked and turn-screen-on flags are
        // combined with the dismissKeyguard call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            this.setShowWhenLocked(true);
            this.setTurnScreenOn(true);
            this.dismissKeyguard();
        } else if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } else {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            this.dismissKeyguard();
        }
        getDelegate();

        Intent intent = getIntent();
        // The assignment inside the condition stores the extra in mData even when the check then
        // fails. A null intent or empty extra falls through to finish().
        if(intent != null && (!TextUtils.isEmpty(mData = intent.getStringExtra("EXTRA.DATA")))) {
            try {
                // A JSONException, for example a missing from_user, lb_key or timestamp field, is
                // caught and falls through to finish(), so a malformed request shows no dialog.
                JSONObject json  = new JSONObject(mData);
                UserInfo user    = new UserInfo(json.getJSONObject("from_user"));
                mRoomKey  = json.getInt("lb_key");
                mUserKey  = user.userKey;

                UserPopupDialog dialog = new UserPopupDialog(this);
                // The countdown is given the request's timestamp before initView builds the view
                // from the caller's info.
                dialog.updateCountdown(json.getLong("timestamp"));
                dialog.setOnInviteListener(this);
                dialog.initView(4, user);
                dialog.setOnDismissListener(new DismissListener(this, 0));
                mUserDialog = dialog;
                UserPopupDialog u = dialog;

                // Returning after show() keeps finish() below from running while the dialog is up;
                // its dismissal goes to a DismissListener tied to this activity.
                u.show();
                return;
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    public final void onVideoChatRequested(UserInfo userInfo) {
    }



    // On Resume
    @Override
    public final void onResume() {
        super.onResume();

        // Registers this activity with the application as its top activity each time it resumes.
        BaseApplication app = (BaseApplication) getApplication();
        app.setTopActivity(VideoRequestA.this);
    }



    // On Destroy
    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed only while it is still showing, and the reference is dropped
        // either way, so the finished activity no longer holds it.
        UserPopupDialog userPopupDialog = mUserDialog;
        if(userPopupDialog != null) {
            if (userPopupDialog.isShowing()) {
                mUserDialog.dismiss();
            }
            mUserDialog = null;
        }
    }



    // On Incoming Accepted
    @Override
    public final void onIncomingAccepted(UserInfo userInfo) {
        // CLEAR_TOP, BROUGHT_TO_FRONT and NEW_TASK bring MainA forward from this lock-screen
        // activity. finishAffinity then clears this request activity and the ones beneath it.
        Intent intent = new Intent(this, MainA.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA.ACTION", "ACTION.VIDEO.CHAT");
        intent.putExtra("EXTRA.DATA", mData);
        startActivity(intent);
        finishAffinity();
    }



    // On Incoming Cancelled
    @Override
    public final void onIncomingCancelled(UserInfo userInfo) {
        // The cancel goes out as an explicit broadcast to NotificationReceiver. It carries lb_key
        // and user_key, the same keys parsed in onCreate.
        Intent intent = new Intent(this, NotificationReceiver.class);
        intent.setAction("com.drareza.quickcam.ACTION_CANCEL_CALL");
        intent.putExtra("lb_key", mRoomKey);
        intent.putExtra("user_key", mUserKey);
        sendBroadcast(intent);
        finishAffinity();
    }



    @Override
    public final void onTimeout(int roomKey) {

    }



    @Override
    public final void onOutgoingCancelled(UserInfo userInfo) {
    }


    /**
     * Dismiss keyguard
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final void dismissKeyguard() {
        // Passes the KeyguardManager and this activity to AndroidApis. onCreate calls this only on
        // API 26 and above, which matches the TargetApi annotation.
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        AndroidApis.dismissKeyguard(km,this);
    }
}
