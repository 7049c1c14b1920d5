/*
 * Collects a new user's sign-up profile (nickname, gender, age, area, optional referrer and
 * profile image) and submits it once a nickname is entered. The picker dialogs store chosen
 * indexes in position fields, and those indexes select the display text from the gender, age and
 * area arrays built in onCreate. A profile image comes either from ImageSelector through
 * onImageSelected or from the default-image screen under result code 997, and mIsDefaultImage
 * records which source set mImageData. join() branches on that state, and onLoginFinished opens
 * MainA and closes this screen.
 */
package com.drareza.quickcam.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import callback.UploadCallback;

import com.drareza.quickcam.R;
import com.drareza.quickcam.ad.PopupDialogListAd;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.fileselector.ImageData;
import com.drareza.quickcam.fileselector.ImageSelector;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.was.JsonAsync;
import com.drareza.quickcam.util.GAIDTask;
import com.drareza.quickcam.util.MultipartManager;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.GridDataView;
import com.drareza.quickcam.view.PopupDialog;

import org.json.JSONObject;

public class JoinA extends LoginA implements ImageSelector.OnImageSelectListener {

    public static final int ZERO2 = 0x0;
    /**
     * Filled in onCreate with 100 ages, index i holding 20 + i, so it covers 20 to 119.
     */
    private Integer[] mAgeList = null;
    /**
     * Index 11 into mAgeList, whose first entry is 20, so the preselected age shows as 31.
     */
    private int mAgePosition = 0x0B; // default position 31
    private TextView mAgeText;  // 나이
    /**
     * Index into mAreaList; join() passes it plus one to Utils.getRegionName, so index 0 becomes
     * region 1.
     */
    private int mAreaPosition = 0x0; // area 지역 포지션
    private TextView mAreaText;                         // 지역
    private String[] mAreaList = null;
    private EditText mNickNameEdit;         // 닉네임
    private EditText mReferrerEdit;         // 추천인
    private TextView mTopicText;                    // 관심사
    /**
     * Index into mGenderList: 0 is male and 1 is female, mapped to gender codes 1 and 2 wherever a
     * code is needed.
     */
    private int mGenderPosition = 0x0;
    /**
     * Stays null until an image is chosen, and null sends join() down the no-image branch.
     */
    private ImageData mImageData;
    private TextView mGenderText;             // 성별
    private String mPhoneNumber;
    private String[] mGenderList = null;
    /**
     * True when the image came from the default-image screen (only uri is set), false when it came
     * from ImageSelector (path is used).
     */
    private boolean mIsDefaultImage;
    private ImageView mProfileImageView;

    public JoinA() {
        super();
    }

    @Override
    public final void onPermissionResult(final int requestCode, final boolean shouldShowRequestPermissionRationale,
            final String[] permissions) {
        // When a rationale is due, the OK button's handler gets the permissions so it can ask
        // again; otherwise a chooser with three rows is shown, each row's listener receiving the
        // same dialog.
        if (shouldShowRequestPermissionRationale) {
            PopupDialog dialog = new PopupDialog(this);
            dialog.setTitleRes(R.string.notification);
            dialog.setMessageRes(R.string.request_required_permission_grant);
            dialog.setPositiveButton(R.string.ok, new DialogClickHandler(0, this, permissions));
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.show();
        } else {
            PopupDialog dialog = new PopupDialog(this);
            View layout = View.inflate(this, R.layout.v_image_select, null);
            View view = layout.findViewById(R.id.layout1);
            view.setOnClickListener(new PopupClickListener(this, dialog, 0));

            view = layout.findViewById(R.id.layout2);
            view.setOnClickListener(new InformationClickAction(this, dialog, 1));

            view = layout.findViewById(R.id.layout3);
            view.setOnClickListener(new CheckBoxClickListener(this, dialog, 0));

            dialog.hideTitle();
            dialog.addMiddleView(layout);
            dialog.show();
        }
    }

    public void showAgeSelectDialog(final View view) {
        PopupDialog dialog = new PopupDialog(this);
        dialog.hideTitle();
        PopupDialogListAd adapter = new PopupDialogListAd(this, mAgeList);
        // Preselects the current index, so reopening the dialog shows the last choice.
        dialog.setList(adapter, mAgePosition, new DialogChoiceListener(this, 0));
        dialog.setPositiveButton(R.string.select, new DialogClickAction(this, 2));
        dialog.show();
    }

    public void showAreaSelectDialog(final View view) {
        // The grid opens on the current area, and the select button's listener receives the grid
        // so the chosen cell can be read back.
        GridDataView gridView = new GridDataView(this, mAreaList, mAreaPosition);
        PopupDialog dialog = new PopupDialog(this);
        dialog.hideTitle();
        dialog.addMiddleView(gridView);
        dialog.setPositiveButton(R.string.select, new SelectionClickListener(this, gridView, 0));
        dialog.show();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_join);
        setTitle(R.string.profile);

        // 프로필 이미지
        mProfileImageView = (ImageView) findViewById(R.id.iv_profile);

        mNickNameEdit = (EditText) findViewById(R.id.et);
        mReferrerEdit = (EditText) findViewById(R.id.et_referrer);
        mGenderText = (TextView) findViewById(R.id.tv_gender);
        mAgeText = (TextView) findViewById(R.id.tv_age);
        mAreaText = (TextView) findViewById(R.id.tv_area);
        mTopicText = (TextView) findViewById(R.id.tv_topic);

        final Intent intent = getIntent();
        // Without a launching intent the device's number is used; otherwise the "data" extra,
        // which is null if that extra is absent.
        mPhoneNumber = intent == null ? Utils.getPhoneNumber(this) : intent.getStringExtra("data");

        // Order matters: join() and the image placeholder treat index 0 as gender code 1 and any
        // other index as code 2.
        mGenderList = new String[]{getString(R.string.male), getString(R.string.female)};

        mAgeList = new Integer[100];
        int size = mAgeList.length;
        // Fills from index 99 down to 0, so index 0 is 20 and index 99 is 119.
        for (int i = size - 0x1; i > -0x1; i--)
            mAgeList[i] = 0x14 + i;

        mAreaList = getResources().getStringArray(R.array.area_list);

        // Must run after the lists are built, because these labels index into them.
        updateGenderText();
        updateAgeText();
        mAreaText.setText(mAreaList[mAreaPosition]);

        TextView join = (TextView) findViewById(R.id.btn);

        // Index 0 (gray) is used for an empty nickname, index 1 (pink) for a non-empty one.
        final int[] colors = {getResources().getColor(R.color.dark_gray), getResources().getColor(R.color.dark_pink)};

        mNickNameEdit.addTextChangedListener(new TextWatcher() { // 닉네임

            public final void afterTextChanged(final Editable s) {
            }

            public final void beforeTextChanged(final CharSequence s, final int start, final int count,
                    final int after) {
            }

            public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // When the nickname is not empty the button turns pink, otherwise gray. This
                // colours the button, but join() still checks the trimmed text itself.
                join.setBackgroundColor(s.length() > 0 ? colors[0x1] : colors[0x0]);
            }

        });
    }

    public void requestPermissions(final View view) {
        // Asks for the camera and image-read permissions together under request code 0.
        requestAppPermissions(0, new String[]{Manifest.permission.CAMERA, PermissionA.getImageReadPermission()});
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Codes 998 and 999 go to ImageSelector, 997 is the default-image screen started by
        // openDefaultImageSelect, and anything else falls to LoginA, which handles its own
        // phone-number request code.
        switch (requestCode) {
            case 998:
            case 999:
                ImageSelector.getInstance().dispatchActivityResult(requestCode, resultCode, data);
                break;
            case 997:
                if (resultCode == Activity.RESULT_OK) {
                    // Marks the image as a default one, so join() later uses its uri instead of
                    // uploading a file path.
                    mIsDefaultImage = true;
                    // An existing ImageData is reused, so only its uri is replaced.
                    if (mImageData == null)
                        mImageData = new ImageData(null, null, null);

                    mImageData.uri = Uri.parse(data.getStringExtra("data"));
                    mProfileImageView.setVisibility(View.VISIBLE);
                    Utils.loadImageWithGenderPlaceholder(mGenderPosition == 0x0 ? 0x1 : 0x2, mProfileImageView, mImageData.uri.toString());
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * These static helpers let the listener classes change private state; they do not refresh the
     * labels, which change only when updateGenderText or updateAgeText is called.
     */
    public static void setGenderPosition(final JoinA activity, final int position) {
        activity.mGenderPosition = position;
    }

    public static void setAgePosition(final JoinA activity, final int position) {
        activity.mAgePosition = position;
    }

    public static void applyAreaSelection(final JoinA activity, final GridDataView grid, final DialogInterface dialog) {
        // Reads the grid's selection first, so the label set below shows the newly chosen area.
        activity.mAreaPosition = grid.getSelectedPosition();
        dialog.dismiss();
        activity.mAreaText.setText(activity.mAreaList[activity.mAreaPosition]);
    }

    public static void openDefaultImageSelect(final JoinA activity, final PopupDialog dialog) {
        dialog.dismiss();
        activity.startActivityForResult(new Intent(activity, DefaultImageSelectA.class)
                .putExtra("EXTRA.DATA", activity.mGenderPosition + 1), 997);
    }

    // Sends the join request with the collected profile and the given advertising id.
    public static void requestJoin(final JoinA activity, final UserInfo info, final String gaid) {
        // Sent as typed, untrimmed and possibly empty.
        String referrer = activity.mReferrerEdit.getText().toString();
        // The optional terms' consent, as TermsA2 hands it on.
        boolean thirdPartyAgree = activity.getIntent().getBooleanExtra("EXTRA.DATA", false);
        ApiManager.getInstance().registerUser(activity, activity.mPhoneNumber, referrer, thirdPartyAgree, gaid, info,
                new ActivityCallback(activity));
    }

    public void join(final View view) {
        // Trimmed so a nickname of only spaces counts as empty and is rejected.
        final String nickName = mNickNameEdit.getText().toString().trim();

        if (TextUtils.isEmpty(nickName)) {
            PopupDialog dialog = new PopupDialog(this);
            dialog.setMessageRes(R.string.warn_input_nickname);
            dialog.setPositiveButton(R.string.ok, null);
            dialog.show();

            return;
        }

        final UserInfo info = new UserInfo();

        info.nickName = nickName;
        info.gender = mGenderPosition == 0x0 ? 0x1 : 0x2;
        // For example, mAgePosition 11 gives mAgeList[11] = 31.
        info.age = mAgeList[mAgePosition];
        info.area = Utils.getRegionName(mAreaPosition + 0x1);
        info.topic = mTopicText.getText().toString();

        // Three cases: no image, a photo picked through ImageSelector, or a default image.
        if (mImageData == null) {
            JsonAsync jsonAsync = new JsonAsync();
            jsonAsync.putInt(0x1, "site_key");
            jsonAsync.putInt(0x3, "pid");
            jsonAsync.putInt(info.gender, "sex");
            jsonAsync.put("lang", Utils.getLanguage2());

            ApiManager api = ApiManager.getInstance();
            JSONObject json = jsonAsync.getParams();
            // With no image, a request carrying site_key 1, pid 3, the gender code and the
            // language is sent, and its response goes to JoinResponseListener with the profile.
            String url = api.buildUrl(json, 128);
            jsonAsync.request(url, new JoinResponseListener(this, info));
        } else if (!mIsDefaultImage) {
            MultipartManager multipartManager = new MultipartManager();
            // A picked photo is uploaded from its local path, with the profile handed to the
            // upload callback.
            multipartManager.uploadFile(mImageData.path, new UploadCallback(3, this, info));
        } else {
            // Strips the image host so only the remaining path is kept, for example host +
            // "/woman/x" becomes "/woman/x".
            info.profileImage = mImageData.uri.toString().replace(Define.IMAGE_URL_HOST, "");
            // && binds tighter than ||, so this rejects a male with a "/woman/" image or a female
            // with a "/man/" image; "/woman/" never matches "/man/" because of the leading slash.
            if (info.gender == 0x1 && info.profileImage.contains("/woman/") || info.gender == 0x2 && info.profileImage.contains("/man/")) {
                PopupDialog dialog = new PopupDialog(this);
                dialog.setTitleRes(R.string.notification);
                dialog.setMessageRes(R.string.warn_gender_image);
                dialog.setPositiveButton(R.string.ok, null);
                dialog.show();
            } else {
                // GAID
                GAIDTask task = new GAIDTask(this, new JoinResponseListener(this, info));
            }
        }
    }

    public void showGenderSelectDialog(final View view) {
        PopupDialog dialog = new PopupDialog(this);
        dialog.hideTitle();
        PopupDialogListAd adapter = new PopupDialogListAd(this, mGenderList);
        // Preselects the current gender so reopening shows the last choice.
        dialog.setList(adapter, mGenderPosition, new ChoiceClickAction(this, 1));
        dialog.setPositiveButton(R.string.select, new MultiClickListener(this, 0));
        dialog.show();
    }

    public final void updateGenderText() {
        mGenderText.setText(mGenderList[mGenderPosition]);
    }

    public final void updateAgeText() {
        mAgeText.setText(String.valueOf(mAgeList[mAgePosition]));
    }

    @Override
    public final void onImageSelected(final ImageData data) {
        // A null result is ignored, and any earlier image is kept.
        if (data == null)
            return;

        // Cleared so join() uploads this file's path rather than treating it as a default image.
        mIsDefaultImage = false;
        mImageData = data;

        mProfileImageView.setVisibility(View.VISIBLE);
        Utils.loadImageWithGenderPlaceholder(mGenderPosition == 0x0 ? 0x1 : 0x2, mProfileImageView, data.path);
    }

    @Override
    public final void onLoginFinished(String s, boolean success) {
        // Opens MainA whatever the success flag, passing s as "EXTRA.EVENT", and finishes so Back
        // does not return to the sign-up form.
        Intent intent = new Intent(this, MainA.class).putExtra("EXTRA.EVENT", s);
        startActivity(intent);
        finish();
    }

}
