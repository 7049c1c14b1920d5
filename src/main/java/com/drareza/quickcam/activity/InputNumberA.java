/*
 * Runs phone-number verification as one screen that opens in one of two modes and reopens itself
 * for a result. In input mode the user types a number, and onRequestClick reopens the screen in
 * certification mode with it. In certification mode onCreate starts the SMS Retriever, asks the
 * server to send a code and starts a ScheduleManager run of 180000 ms; when that run reports
 * onFinished, the code is marked invalid. The code is typed by the user or filled in by
 * MySMSBroadcastReceiver, and submitNumber sends it with the number. On success handleJsonResult
 * saves the number and finishes with it as "data", and onActivityResult passes that result back
 * through each earlier copy of the screen.
 */
package com.drareza.quickcam.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.drareza.quickcam.R;
import com.drareza.quickcam.config.BuildVars;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.was.JsonAsync;
import org.json.JSONObject;
import com.drareza.quickcam.util.ScheduleManager;
import com.drareza.quickcam.util.SharedPref;
import com.drareza.quickcam.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Implements the ScheduleManager callbacks so that onProgress and onFinished drive the code's time
 * limit.
 */
public class InputNumberA extends BaseA implements ScheduleManager.OnScheduleListener {
    private static final String EXTRA_PHONENUMBER = "phoneNumber";
    /**
     * Mode values passed under EXTRA_MODE; when the extra or the intent is missing, the screen
     * uses MODE_CERT.
     */
    private static final int MODE_INPUT = 0;
    private static final int MODE_CERT = 1;

    private static final String EXTRA_MODE = "mode";

    /**
     * In a debug build this number skips the SMS request, and TEST_CODE is then accepted without a
     * server call.
     */
    private final String TEST_NUMBER = "01000000000";

    private final String TEST_CODE = "00000";

    /**
     * Holds the number without hyphens once certification mode starts, because the check in
     * onCreate strips them before the request.
     */
    private String mUserPhoneNumber;
    private MySMSBroadcastReceiver mSmsReceiver;
    private EditText mEditText;
    private TextView mTimeText;
    private TextView mWarnText;
    /**
     * Set only by onFinished and never cleared here, so after the time limit every code is refused
     * until the screen is reopened.
     */
    private boolean mIsInvalid;
    private ScheduleManager mScheduleManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_input_number);
        setTitle(R.string.cert_phonenumber);

        String phoneNumber = null;
        if (null != getIntent()) phoneNumber = getIntent().getStringExtra(EXTRA_PHONENUMBER);
        // The intent extra wins; the number from Utils.getPhoneNumber is used only when the extra
        // is null or empty.
        mUserPhoneNumber = TextUtils.isEmpty(phoneNumber) ? Utils.getPhoneNumber(this) : phoneNumber;

        mEditText = findViewById(R.id.et);
        mTimeText = findViewById(R.id.tv_time);
        mWarnText = findViewById(R.id.tv_content);

        TextView tv_message = (TextView) findViewById(R.id.tv_message);
        TextView btn = (TextView) findViewById(R.id.btn);

        int mode = null == getIntent() ? MODE_CERT :
                getIntent().getIntExtra(EXTRA_MODE, MODE_CERT);
        // Certification mode needs a number, so an empty number falls back to input mode even when
        // MODE_CERT was asked for.
        if (mode == MODE_INPUT || TextUtils.isEmpty(mUserPhoneNumber)) {
            mEditText.setHint(R.string.input_phonenumber);
            mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            mEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
            mWarnText.setVisibility(View.INVISIBLE);
            mTimeText.setVisibility(View.GONE);
            tv_message.setText(R.string.info_cert_phonenumber_1);
            findViewById(R.id.tv1).setVisibility(View.GONE);
            btn.setText(R.string.request_cert);
            btn.setOnClickListener(new BaseClickAction(this, 0));
            // Fills in only the number from the intent extra, not the Utils.getPhoneNumber
            // fallback, and puts the cursor at its end.
            if (null != getIntent()) {
                String number = getIntent().getStringExtra(EXTRA_PHONENUMBER);
                if (!TextUtils.isEmpty(number)) {
                    mEditText.setText(number);
                    mEditText.setSelection(mEditText.getText().length());
                }
            }

        } else {
            mEditText.setHint(R.string.input_auth_number);
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Formats the number for display only, using the default locale's country; the request
            // still sends the unformatted number.
            String formatted = PhoneNumberUtils.formatNumber(mUserPhoneNumber, Locale.getDefault().getCountry());
            tv_message.setText(getString(R.string.info_cert_phonenumber_2, formatted));
            btn.setText(R.string.cert);
            btn.setOnClickListener(new BaseClickListener(this, 1));


            TextView tv1 = ((TextView) findViewById(R.id.tv1));
            tv1.setPaintFlags(tv1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tv1.setOnClickListener(new InputNumberClickListener(this));

            if (TextUtils.isEmpty(mUserPhoneNumber)) {
                Toast.makeText(InputNumberA.this, R.string.warn_input_phonenumber, Toast.LENGTH_SHORT).show();

            } else {
                // The built-in test number skips the SMS only in a debug build.
                if (!TEST_NUMBER.equals(mUserPhoneNumber = mUserPhoneNumber.replace("-", "")) || !BuildVars.IS_DEBUG) {
                    // By this point the condition above has removed hyphens, so "010-1234-5678" is
                    // stored and sent as "01012345678".
                    SmsRetrieverClient client = SmsRetriever.getClient(InputNumberA.this);

                    // Starts SmsRetriever, which waits for one matching SMS message. The matching
                    // SMS message is sent via a Broadcast Intent with action SmsRetriever#SMS_RETRIEVED_ACTION.
                    Task<Void> task = client.startSmsRetriever();

                    // The code is requested whether or not the retriever started; without it the
                    // user types the code from the SMS.
                    task.addOnCompleteListener(started -> {
                        // The receiver is created only when the retriever started, so onDestroy
                        // unregisters it only in that case.
                        if (started.isSuccessful()) {
                            mSmsReceiver = new MySMSBroadcastReceiver();
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
                            registerReceiver(mSmsReceiver, intentFilter, Context.RECEIVER_EXPORTED);
                        }

                        Utils.showProgress(InputNumberA.this);
                        JsonAsync json = new JsonAsync();
                        try {
                            // Sends the URL-encoded number and falls back to the raw number if
                            // encoding throws.
                            json.put("phone_no", URLEncoder.encode(mUserPhoneNumber, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            json.put("phone_no", mUserPhoneNumber);
                        }
                        // putInt takes the value first and the key second, the reverse of put.
                        json.putInt(1, "site_key");
                        json.putInt(3, "pid");
                        json.put("device_type", BuildVars.DEVICE_TYPE);
                        json.put("lang", Utils.getLanguage2());
                        // The code request and the submit in submitNumber use the same parameter
                        // style but pass 2 and 256 as buildUrl's second argument.
                        json.request(ApiManager.getInstance().buildUrl(json.getParams(), 2), (object, code) -> {
                            Utils.dismissProgress();
                            if (code == 200) {
                                try {
                                    // An HTTP 200 still needs "result" equal to 1. If the key is
                                    // missing or unreadable, the code throws and the catch shows
                                    // the login error toast.
                                    if (object.getInt("result") == 1) {
                                        // The time limit starts only after the server confirms it
                                        // sent the code, so a failed request leaves no timer and
                                        // mIsInvalid stays false.
                                        mScheduleManager = new ScheduleManager();
                                        mScheduleManager.start(180000L, InputNumberA.this);
                                    } else {
                                        ApiManager.showErrorDialog(InputNumberA.this, object);
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(InputNumberA.this, R.string.err_login_message, Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(InputNumberA.this, R.string.err_network_busy, Toast.LENGTH_SHORT).show();
                            }
                        });
                    });
                } else {
                    // With the debug test number no SMS is requested; the user types TEST_CODE,
                    // which submitNumber accepts locally.
                    Toast.makeText(InputNumberA.this, "Please enter your sms code.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public static void onRequestClick(InputNumberA activity) {
        // Reopen this screen in certification mode with the entered number
        activity.mUserPhoneNumber = activity.mEditText.getText().toString();
        if (!TextUtils.isEmpty(activity.mUserPhoneNumber)) {
            Intent intent = new Intent(activity, activity.getClass());
            intent.putExtra(EXTRA_MODE, MODE_CERT);
            intent.putExtra(EXTRA_PHONENUMBER, activity.mUserPhoneNumber);
            // Started for a result so that onActivityResult closes this input screen once
            // certification ends.
            activity.startActivityForResult(intent, 1);
        } else {
            Toast.makeText(activity, R.string.warn_input_phonenumber, Toast.LENGTH_SHORT).show();
        }
    }

    public static void submitNumber(InputNumberA activity) {
        // Checks are ordered so that an expired code is refused first, then a missing number, then
        // an empty code.
        if (activity.mIsInvalid) {
            Toast.makeText(activity, R.string.warn_invalid_cert_number, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(activity.mUserPhoneNumber)) {
            Toast.makeText(activity, R.string.warn_input_phonenumber, Toast.LENGTH_SHORT).show();
            return;
        }

        String smsCode = activity.mEditText.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(activity, R.string.warn_input_auth_number, Toast.LENGTH_SHORT).show();
            return;
        }

        // Goes to the server unless all three hold: a debug build, the test number after removing
        // hyphens, and the test code.
        if (!BuildVars.IS_DEBUG || !activity.TEST_NUMBER.equals(activity.mUserPhoneNumber.replaceAll("-", "")) || !activity.TEST_CODE.equals(smsCode)) {
            Utils.showProgress(activity);
            JsonAsync json = new JsonAsync();
            try {
                json.put("phone_no", URLEncoder.encode(activity.mUserPhoneNumber, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                json.put("phone_no", activity.mUserPhoneNumber);
            }
            json.put("sms_code", smsCode);
            json.put("lang", Utils.getLanguage2());
            json.request(ApiManager.getInstance().buildUrl(json.getParams(), 256), new JsonResultListener(activity));

        } else {
            // 디버그 빌드의 테스트 번호인경우 입력한 값으로 바로 진행한다.
            SharedPref.getInstance().putString(activity, "userPhoneNumber", activity.mUserPhoneNumber);
            Intent intent = new Intent();
            intent.putExtra("data", activity.mUserPhoneNumber);
            activity.setResult(RESULT_OK, intent);
            activity.finish();
        }
    }

    public static void onConfirmClick(InputNumberA activity) {
        // Reopen this screen in input mode to change the phone number
        Intent intent = new Intent(activity, activity.getClass());
        // Passes the current number so the input screen opens already filled in with it.
        if (!TextUtils.isEmpty(activity.mUserPhoneNumber)) {
            intent.putExtra(EXTRA_PHONENUMBER, activity.mUserPhoneNumber);
        }
        intent.putExtra(EXTRA_MODE, MODE_INPUT);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Takes the reply to the code submit. Only "result" 1 saves the number under "userPhoneNumber"
     * and finishes with RESULT_OK, while other outcomes leave the screen open for another try.
     */
    public static void handleJsonResult(InputNumberA activity, JSONObject object, int code) {
        Utils.dismissProgress();
        if (code == 200) {
            try {
                if (object.getInt("result") == 1) {
                    SharedPref.getInstance().putString(activity, "userPhoneNumber", activity.mUserPhoneNumber);
                    Intent intent = new Intent();
                    intent.putExtra("data", activity.mUserPhoneNumber);
                    activity.setResult(RESULT_OK, intent);
                    activity.finish();
                } else {
                    ApiManager.showErrorDialog(activity, object);
                }
            } catch (Exception e) {
                Toast.makeText(activity, R.string.err_login_message, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity, R.string.err_network_busy, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes on any result, including RESULT_CANCELED when the child screen is backed out of,
        // and then closes.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters only a receiver that was registered, since mSmsReceiver is set only after
        // the retriever started.
        if (null != mSmsReceiver)
            unregisterReceiver(mSmsReceiver);
        if (null != mScheduleManager) {
            mScheduleManager.cancelTimer();
        }
    }

    @Override
    public final void onProgress(long msec) {
        // Called by ScheduleManager with a time in milliseconds, shown through
        // Utils.formatDuration.
        mTimeText.setText(Utils.formatDuration(msec));
    }

    @Override
    public final void onFinished() {
        // Marks the code as expired and shows the warning in dark pink.
        mIsInvalid = true;
        mWarnText.setTextColor(getResources().getColor(R.color.dark_pink));
        mWarnText.setText(R.string.warn_invalid_cert_number);
    }


    public class MySMSBroadcastReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // The retriever delivers its status and the message as extras; only SUCCESS
                // carries a message to read.
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                    // Get SMS message contents
                    String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    if (!TextUtils.isEmpty(message)) {
                        // Extract the one-time code between the last brackets and fill it in.
                        String smsCode = message.substring(message.lastIndexOf("[") + 1,
                                message.lastIndexOf("]"));
                        // Only fills in the code and switches the warning to gray with the
                        // caught-code notice; sending it still goes through submitNumber.
                        mWarnText.setTextColor(getResources().getColor(R.color.dark_gray));
                        mWarnText.setText(R.string.catch_cert_number);
                        mEditText.setText(smsCode);
                    }
                }
            }
        }
    }

}
