/*
 * Lets the user write a report about another user, passed in as a UserInfo extra, and send it to
 * the server. A text watcher keeps mMessage, the character counter, the pencil hint and the send
 * button colour in step with the field. sendReport refuses empty text and otherwise calls
 * reportAdmin with the target's userKey. handleReportResult reads the JSON reply, closing with
 * RESULT_OK on success.
 */
package com.drareza.quickcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drareza.quickcam.R;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.Utils;

import org.json.JSONObject;

public class ReportA extends BaseA {

    /**
     * Key of the required UserInfo extra; without it the activity closes at once.
     */
    public static final String EXTRA_USER_INFO = "userInfo";

    private UserInfo mUserInfo;

    private View mBtn;
    private View mPencilIcon;
    private TextView mLengthText;
    /**
     * Latest text from the field; it stays null until the first edit, and sendReport treats that
     * as empty.
     */
    private CharSequence mMessage;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_report);

        Intent intent = getIntent();

        // The assignment sits inside the condition, so mUserInfo is set exactly when the extra is
        // present.
        if (intent == null || (mUserInfo = intent.getParcelableExtra(EXTRA_USER_INFO)) == null) {
            finish();
            return;
        }

        mBtn = findViewById(R.id.btn);
        mPencilIcon = findViewById(R.id.iv);
        mLengthText = (TextView) findViewById(R.id.tv_length);
        EditText editText = (EditText) findViewById(R.id.et);

        final int[] colors = new int[] { getResources().getColor(R.color.dark_gray), getResources().getColor(R
                .color.dark_pink) };

        editText.addTextChangedListener(new TextWatcher() {

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The full text length, used for the counter and the icon.
                int length = s.length();

                // Non-empty text hides the pencil hint and switches the button to the active
                // colour; clearing the text restores both.
                if (length > 0) {
                    mPencilIcon.setVisibility(View.GONE);
                    mBtn.setBackgroundColor(colors[1]);
                } else {
                    mPencilIcon.setVisibility(View.VISIBLE);
                    mBtn.setBackgroundColor(colors[0]);
                }
                mMessage = s;
                // The counter reads the formatted length against 1,000, e.g. 12 characters shows
                // 12/1,000.
                mLengthText.setText(Utils.formatNumber(length) + "/1,000");
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
    }

    public void sendReport(View v) {
        if (mMessage == null || mMessage.length() == 0) {
            Toast.makeText(ReportA.this, R.string.input_report, Toast.LENGTH_SHORT).show();
            return;
        }
        // The reply is handled through ActivityResponseListener with code 5.
        ApiManager.getInstance().reportAdmin(mUserInfo.userKey, mMessage.toString(), new ActivityResponseListener(this,
                5));
    }

    void handleReportResult(JSONObject jsonObj) {
        try {
            // A result of 1 means success; any other value shows the server's error dialog, and a
            // missing or non-numeric result falls into the catch.
            if (jsonObj.getInt("result") == 1) {
                setResult(RESULT_OK);
                finish();
                // The success toast formats the reported user's nickname into HTML text.
                Toast.makeText(ReportA.this, Html.fromHtml(getString(R.string.report_success, mUserInfo.nickName)),
                        Toast.LENGTH_SHORT).show();
            } else {
                ApiManager.getInstance().showErrorDialog(ReportA.this, jsonObj);
            }
        } catch (Exception e) {
            Toast.makeText(ReportA.this, R.string.err_network_busy, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

}
