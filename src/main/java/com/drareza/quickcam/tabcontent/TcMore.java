/*
 * Runs the account tab. It shows the user's photo, nickname and age, opens other screens from its
 * buttons, shows an app version dialog and keeps three push-setting checkboxes in step with the
 * server. mPrevState holds the values last stored in SharedPref, and mState holds the current
 * checkbox values. Each checkbox click updates mState and calls saveStates, which sends all three
 * values only when they differ from mPrevState; saveSettings copies and stores them once a reply
 * reports result 1. onSecretTap counts quick taps to switch a debug flag.
 */
package com.drareza.quickcam.tabcontent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.InformationA;
import com.drareza.quickcam.activity.InquiryA;
import com.drareza.quickcam.activity.MemberA;
import com.drareza.quickcam.activity.NoticeA;
import com.drareza.quickcam.activity.ProfileA;
import com.drareza.quickcam.activity.UsageHistoryA;
import com.drareza.quickcam.activity.ViewClickHandler;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.SharedPref;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.PopupDialog;

import java.util.Arrays;

import org.json.JSONObject;

public class TcMore extends Tc implements View.OnClickListener
{
    public static final int DEFAULT_INDEX = 0;

    /**
     * Clears the tap counter; onSecretTap schedules it 500 ms after each tap short of the tenth.
     */
    private final Runnable mResetTapTask = () -> resetClickCount(this);
    /**
     * Created on the thread that builds the view, so the reset task runs on that thread.
     */
    private final Handler mHandler = new Handler();

    private boolean[] mState;
    private boolean[] mPrevState;
    /**
     * Taps counted by onSecretTap; the count returns to 0 on the tenth tap or after a 500 ms
     * pause.
     */
    private int mClickCount;

    public TcMore(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public final void onVisible()
    {

    }

    @Override
    public final void initViews()
    {
        bindProfile();

        int[] ids = new int[] {
                R.id.btn, R.id.store, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.cb1, R.id.cb2, R.id.cb3
        };

        // Views absent from the layout are skipped rather than failing.
        for (int id : ids)
        {
            View v = findViewById(id);

            if (v != null)
            {
                v.setOnClickListener(this);
            }
        }

        mPrevState = new boolean[] {
            SharedPref.getInstance().getBoolean(getContext(), "type1_yn", false),
            SharedPref.getInstance().getBoolean(getContext(), "type2_yn", false),
            SharedPref.getInstance().getBoolean(getContext(), "type3_yn", false)
        };

        // A separate copy, so checkbox edits change mState while mPrevState keeps the saved values
        // for comparison.
        mState = Arrays.copyOf(mPrevState, mPrevState.length);

        CheckBox cb = findViewById(R.id.cb1);
        cb.setChecked(mState[0]);
        cb = findViewById(R.id.cb2);
        cb.setChecked(mState[1]);
        cb = findViewById(R.id.cb3);
        cb.setChecked(mState[2]);
    }

    @Override
    public void onClick(View v)
    {
        Context c;
        Intent intent;

        switch (v.getId())
        {
            // getContext() must be an Activity here; the result for request 777 goes to that
            // Activity.
            case R.id.btn:
                ((Activity)getContext()).startActivityForResult(new Intent(getContext(), ProfileA.class),
                        777);
                break;

            case R.id.store:
                Utils.startPaymentActivity(getContext());
                break;

            case R.id.tv1:
                c = getContext();
                intent = new Intent(getContext(), NoticeA.class);
                c.startActivity(intent);
                break;

            case R.id.tv2:
                c = getContext();
                intent = new Intent(getContext(), InformationA.class);
                c.startActivity(intent);
                break;

            case R.id.tv3:
                c = getContext();
                intent = new Intent(getContext(), UsageHistoryA.class);
                c.startActivity(intent);
                break;

            case R.id.tv4:
                c = getContext();
                intent = new Intent(getContext(), InquiryA.class);
                c.startActivity(intent);
                break;

            case R.id.tv5:
                c = getContext();
                intent = new Intent(getContext(), MemberA.class);
                c.startActivity(intent);
                break;

            case R.id.tv6:
                String currentValue = Utils.getAppVersion(getContext());
                // With no stored update version, the dialog shows the current version twice.
                String newValue = SharedPref.getInstance().getString(getContext(), "appUpdateVersion", currentValue);
                PopupDialog dialog = new PopupDialog(getContext());
                dialog.setTitleRes(R.string.update_version_title);

                // The stored appUpdateAvailable flag picks the message, and only the update case
                // gets an update button plus a cancel button.
                if (SharedPref.getInstance().getBoolean(getContext(), "appUpdateAvailable", false))
                {
                    String updateMessage = getContext().getString(R.string.update_message);
                    dialog.setMessage(getContext().getString(R.string.update_version_message, currentValue, newValue, updateMessage));
                    dialog.setPositiveButton(R.string.update, new TabDialogClickListener(this, 0));
                    dialog.setNegativeButton(R.string.cancel, null);
                }
                else
                {
                    String updateMessage = getContext().getString(R.string.update_message2);
                    dialog.setMessage(getContext().getString(R.string.update_version_message, currentValue, newValue, updateMessage));
                    dialog.setPositiveButton(R.string.ok, null);
                }

                dialog.show();
                break;

            case R.id.cb1:
                // A checkbox click records its new state and tries to sync; an unchanged set sends
                // no request.
                mState[0] = ((CheckBox) v).isChecked();
                saveStates();
                break;

            case R.id.cb2:
                mState[1] = ((CheckBox) v).isChecked();
                saveStates();
                break;

            case R.id.cb3:
                mState[2] = ((CheckBox) v).isChecked();
                saveStates();
                break;
        }
    }

    @Override
    public final void loadData(boolean clear)
    {
        // Reloading this tab only refreshes the profile header, and clear is ignored.
        bindProfile();
    }

    public final void bindProfile()
    {
        // Reads the user info from the application on every call rather than using the mMyUserInfo
        // cached at construction, so the header reflects whatever the application holds now.
        BaseApplication app = (BaseApplication)getContext().getApplicationContext();
        UserInfo info = app.getMyUserInfo();

        TextView tv = findViewById(R.id.tv);
        ImageView iv = findViewById(R.id.iv_profile);

        String url = Define.IMAGE_URL_HOST + info.profileImage;
        Utils.loadImageWithGenderPlaceholder(info.gender, iv, url);
        // Gender 1 uses the male age string and any other value the female one; the label reads
        // the nickname, then the age text in brackets.
        String age = info.gender == 1 ? getContext().getString(R.string.get_male_age, info.age) :
                getContext().getString(R.string.get_female_age, info.age);
        tv.setText(info.nickName + " (" + age + ")");
        tv.setOnClickListener(new ViewClickHandler(this, 1));
    }

    public final void saveStates()
    {
        int len = mState.length;
        boolean changed = false;

        for (int i = 0; i < len; ++i)
        {
            // Stops at the first differing slot; prev {false,true,false} and state
            // {false,false,false} differ at index 1.
            if (mPrevState[i] != mState[i])
            {
                changed = true;
                break;
            }
        }

        if (changed)
        {
            final String[] keys = new String[] {
                    "type1_yn", "type2_yn", "type3_yn"
            };

            // All three values go in one request, not just the changed one, and mPrevState is left
            // untouched until saveSettings applies a successful reply.
            ApiManager.getInstance().updatePushYn(keys, mState, new MoreResponseListener(this, len, keys));
        }
    }

    public static void resetClickCount(TcMore tcMore)
    {
        tcMore.mClickCount = 0;
    }

    public static void onSecretTap(TcMore tcMore)
    {
        // Any pending reset is cancelled first, so taps keep counting while each one follows the
        // last within 500 ms.
        tcMore.mHandler.removeCallbacks(tcMore.mResetTapTask);

        // The pre-increment makes the tenth tap the first to exceed 9.
        if (++tcMore.mClickCount > 9)
        {
            tcMore.mClickCount = 0;
            boolean debug = SharedPref.getInstance().getBoolean(tcMore.getContext(), "is_debug", false);
            SharedPref.getInstance().putString(tcMore.getContext(), "userLoginAccount", null);
            SharedPref.getInstance().putString(tcMore.getContext(), "noteMessage", null);
            // userKey is written with commit, which stores it synchronously before the broadcast
            // below is sent.
            SharedPref.getInstance().getPreferences(tcMore.getContext()).edit().putInt("userKey", 0).commit();
            SharedPref.getInstance().putBoolean(tcMore.getContext(), "is_debug", !debug);
            // toggles debug mode, clears the login and asks open screens to finish
            LocalBroadcastManager.getInstance(tcMore.getContext()).sendBroadcast(new Intent(
                    "ACTION.FINISH").putExtra(
                    "EXTRA.REASON", -96));
        }
        else
        {
            tcMore.mHandler.postDelayed(tcMore.mResetTapTask, 500L);
        }
    }

    /**
     * Copies the state into mPrevState and SharedPref only when the reply's result is 1. On any
     * other result, or a missing one (caught and logged), mPrevState keeps its old values, so the
     * next checkbox click sends all three values again.
     */
    public static void saveSettings(TcMore tcMore, int length, String[] keys, JSONObject json)
    {
        try
        {
            if (json.getInt("result") == 1)
            {
                for (int i = 0; i < length; ++i)
                {
                    tcMore.mPrevState[i] = tcMore.mState[i];
                    SharedPref.getInstance().putBoolean(tcMore.getContext(), keys[i], tcMore.mState[i]);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
