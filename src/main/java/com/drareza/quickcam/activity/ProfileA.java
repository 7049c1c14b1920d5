/*
 * Edits the signed-in user's profile. onCreate copies the application's UserInfo into list
 * positions for gender, age and area and fills the fields, and the package-private setters and
 * on*Selected methods keep those positions and the row text in step. Tapping the image area asks
 * for camera and storage permission before an image-source dialog is shown. A new image reaches
 * mFilePath either from ImageSelector as a local file (mIsDefaultImage false) or from
 * DefaultImageSelectA under request 997 as a stock path (mIsDefaultImage true). The done button
 * builds a new UserInfo from the positions, then closes if nothing changed, sends it with
 * updateProfile, or uploads the local file first through MultipartManager.
 */
package com.drareza.quickcam.activity;

import android.Manifest;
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
import android.widget.Toast;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.ad.PopupDialogListAd;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.fileselector.ImageData;
import com.drareza.quickcam.fileselector.ImageSelector;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.MultipartManager;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.GridDataView;
import com.drareza.quickcam.view.PopupDialog;
import com.drareza.quickcam.view.TopicView;

import callback.MultipartCallback;

/**
 * Holds the choices as indexes into three lists; gender position 0 becomes gender 1, and any other
 * position becomes 2, wherever a gender value is needed.
 */
public class ProfileA extends PermissionA implements View.OnClickListener, ImageSelector.OnImageSelectListener {

    /**
     * Gender position compared against when picking the placeholder and the stock-image type: 0
     * maps to type 1, anything else to 2.
     */
    public static final int DEFAULT_VALUE = 0;

    private ImageView mProfileImage;
    private EditText mNickNameEdit;
    private TextView mGenderText;
    private TextView mAgeText;
    private TextView mAreaText;
    private TextView mTopicText;
    private TopicView mTopicView;

    private UserInfo mMyUserInfo;

    private String[] mGenderList;
    private int mGenderPosition;
    /**
     * Ages offered in the picker; index i holds i + 20, so positions 0 to 99 cover ages 20 to 119.
     */
    private Integer[] mAgeList;
    private int mAgePosition;
    private String[] mAreaList;
    private int mAreaPosition;

    /**
     * Image to save: the stored server-relative path, a stock path from request 997, or a local
     * file from ImageSelector; mIsDefaultImage tells which kind it is.
     */
    private String mFilePath;
    /**
     * True when mFilePath is sent as a path field in updateProfile, false when the file must be
     * uploaded first.
     */
    private boolean mIsDefaultImage;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_profile);
        setTitle(R.string.profile);

        // The application's user record; it is only read here, and save compares the new values
        // against it to skip unchanged profiles.
        mMyUserInfo = ((BaseApplication) getApplication()).getMyUserInfo();
        mFilePath = mMyUserInfo.profileImage;
        // The current image is a server path: it is sent as it is, not uploaded, unless another is chosen.
        mIsDefaultImage = true;
        mGenderList = getResources().getStringArray(R.array.popup_gender_list);
        mAreaList = getResources().getStringArray(R.array.area_list);
        mAgeList = new Integer[100];
        // Fills the ages from the top down, e.g. index 0 holds 20 and index 99 holds 119.
        for (int i = 99; i > -1; --i) {
            mAgeList[i] = i + 20;
        }

        mProfileImage = (ImageView) findViewById(R.id.iv_profile);
        mNickNameEdit = (EditText) findViewById(R.id.et);
        mGenderText = (TextView) findViewById(R.id.tv_gender);
        mAgeText = (TextView) findViewById(R.id.tv_age);
        mAreaText = (TextView) findViewById(R.id.tv_area);
        mTopicText = (TextView) findViewById(R.id.tv_topic);
        mTopicView = (TopicView) findViewById(R.id.topic_view);

        // A stored gender of 1 or 2 becomes position 0 or 1, and a stored age of 25 becomes
        // position 5 because the list starts at 20; this assumes a gender within the gender list
        // and an age from 20 to 119.
        mGenderPosition = mMyUserInfo.gender - 1;
        mAgePosition = mMyUserInfo.age - 20;

        String area = mMyUserInfo.area;
        // Each known area name maps to its index in area_list, 1 to 19; any other value, null
        // included, falls back to position 0.
        mAreaPosition = "경기".equals(area) ? 1 : "인천".equals(area) ? 2 : "경남".equals(area) ? 3 : "경북".equals(area) ?
                    4 : "부산".equals(area) ? 5 : "울산".equals(area) ? 6 : "대구".equals(area) ? 7 : "충남".equals(area) ?
                    8 : "충북".equals(area) ? 9 : "대전".equals(area) ? 10 : "청주".equals(area) ? 11 : "전남".equals(area) ?
                    12 : "전북".equals(area) ? 13 : "광주".equals(area) ? 14 : "전주".equals(area) ? 15 : "강원도".equals
                    (area) ? 16 : "춘천".equals(area) ? 17 : "제주".equals(area) ? 18 : "해외".equals(area) ? 19 : 0;

        ImageView imageView = mProfileImage;
        // The stored profile path is relative, so the image host is prefixed for loading.
        String imageUrl = Define.IMAGE_URL_HOST + mMyUserInfo.profileImage;

        Utils.loadImageWithGenderPlaceholder(mMyUserInfo.gender, imageView, imageUrl);

        mNickNameEdit.setText(mMyUserInfo.nickName);
        mGenderText.setText(mGenderList[mMyUserInfo.gender - 1]);
        mAgeText.setText(String.valueOf(mMyUserInfo.age));
        mAreaText.setText(mAreaList[mAreaPosition]);

        mTopicView.setTopic(mMyUserInfo.topic);

        // Tapping the image area only starts the permission request; the source dialog appears
        // from onPermissionResult.
        findViewById(R.id.layout).setOnClickListener(this);
        mGenderText.setOnClickListener(this);
        mAgeText.setOnClickListener(this);
        mAreaText.setOnClickListener(this);
        final TextView doneTextView = (TextView) findViewById(R.id.btn);
        // Index 0 is the idle colour and index 1 the active colour of the done button.
        final int[] colors = new int[] { getResources().getColor(R.color.dark_gray), getResources().getColor(R.color
                .dark_pink) };
        doneTextView.setOnClickListener(this);

        mNickNameEdit.addTextChangedListener(new TextWatcher() {

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The colour switches to the active one while the nickname is not empty.
                doneTextView.setBackgroundColor(s.length() > 0 ? colors[1] : colors[0]);
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // An empty nickname stops the save before any other check.
                String nickName = mNickNameEdit.getText().toString();
                if (TextUtils.isEmpty(nickName)) {
                    Toast.makeText(ProfileA.this, R.string.warn_input_nickname, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Gender position 0 becomes 1, any other position 2.
                int gender = mGenderPosition == 0 ? 1 : 2;

                // A stock image, whose path holds /NOT_REMOVE, must match the chosen gender's
                // folder; e.g. gender 1 with a /woman/ path, or gender 2 with a /man/ path, shows
                // a warning and saves nothing.
                if (!TextUtils.isEmpty(mFilePath) && mFilePath.contains("/NOT_REMOVE") && ((gender
                        == 1 && mFilePath.contains("/woman/")) || (gender == 2 && mFilePath.contains("/man/")))) {
                    PopupDialog dialog = new PopupDialog(ProfileA.this);
                    dialog.setTitleRes(R.string.notification);
                    dialog.setMessageRes(R.string.warn_gender_image);
                    dialog.setPositiveButton(R.string.ok, null);
                    dialog.show();
                    return;
                }

                // A fresh record is built from every picker, so unchanged fields are sent with
                // their current values too.
                UserInfo userInfo = new UserInfo();
                userInfo.nickName = nickName;
                userInfo.gender = gender;
                userInfo.age = mAgeList[mAgePosition];
                // The area goes out as the name Utils.getRegionName returns for the position plus
                // one.
                userInfo.area = Utils.getRegionName(1 + mAreaPosition);
                userInfo.topic = mTopicText.getText().toString();

                // The screen closes without a request only when no image path is held and every
                // field equals the stored record; a held path always leads to a request.
                if (TextUtils.isEmpty(mFilePath) && userInfo.nickName.equals(mMyUserInfo.nickName) && userInfo.gender ==
                        (mMyUserInfo.gender) && userInfo.age == (mMyUserInfo.age) && userInfo.area.equals
                        (mMyUserInfo.area) && userInfo.topic.equals(mMyUserInfo.topic)) {
                    finish();
                    return;
                }

                // The progress indicator is shown before either kind of request starts.
                Utils.showProgress(this);

                if (!TextUtils.isEmpty(mFilePath)) {
                    // A server or stock path is sent as a field with the host removed, so host + x
                    // becomes x; a local file is instead uploaded through MultipartManager, whose
                    // callback receives the built record.
                    if (mIsDefaultImage) {
                        userInfo.profileImage = mFilePath.replace(Define.IMAGE_URL_HOST, "");
                        ApiManager.getInstance().updateProfile(userInfo, new ActivityResponseListener(this, 4));
                    } else {
                        MultipartManager multiManager = new MultipartManager();
                        multiManager.uploadFile(mFilePath, new
                                MultipartCallback(5, this, userInfo));
                    }
                } else {
                    ApiManager.getInstance().updateProfile(userInfo, new ActivityResponseListener(this, 4));
                }
                break;
            case R.id.layout:
                // Request code 0; camera and storage access are asked for together before any
                // image source is offered.
                requestAppPermissions(0, new String[] { Manifest.permission.CAMERA, PermissionA
                        .getStoragePermission() });
                break;
            case R.id.tv_gender:
                PopupDialog genderDialog = new PopupDialog(ProfileA.this);
                genderDialog.hideTitle();
                // The gender list opens with the current position preselected.
                genderDialog.setList(new PopupDialogListAd(ProfileA.this, mGenderList), mGenderPosition,
                        new DialogChoiceListener(this, 3));
                genderDialog.setPositiveButton(R.string.select, new ProfileDialogListener(this, 1));
                genderDialog.show();
                break;
            case R.id.tv_age:
                PopupDialog ageDialog = new PopupDialog(ProfileA.this);
                ageDialog.hideTitle();
                ageDialog.setList(new PopupDialogListAd(ProfileA.this, mAgeList), mAgePosition, new
                        ProfileDialogListener(this, 0));
                ageDialog.setPositiveButton(R.string.select, new PermissionDialogClickListener(this, 1));
                ageDialog.show();
                break;
            case R.id.tv_area:
                // The grid starts on the current area, and the select button's listener is handed
                // the grid so the new position can be read back.
                GridDataView gridView = new GridDataView(ProfileA.this, mAreaList, mAreaPosition);
                PopupDialog areaDialog = new PopupDialog(ProfileA.this);
                areaDialog.hideTitle();
                areaDialog.addMiddleView(gridView);
                areaDialog.setPositiveButton(R.string.select,
                        new DialogSelectAction(this, gridView, 2));
                areaDialog.show();
                break;
        }
    }

    /**
     * When a rationale should be shown, a notice is raised whose OK listener gets the permission
     * array; otherwise the dialog with three image-source rows is shown.
     */
    @Override public final void onPermissionResult(int requestCode, boolean shouldShowRationale, String[] permissions) {
        if (shouldShowRationale) {
            PopupDialog dialog = new PopupDialog(this);
            dialog.setTitleRes(R.string.notification);
            dialog.setMessageRes(R.string.request_required_permission_grant);
            dialog.setPositiveButton(R.string.ok, new DialogSelectAction(this, permissions, 1));
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.show();
        } else {
            PopupDialog selectDialog = new PopupDialog(this);
            View v = View.inflate(this, R.layout.v_image_select, null);
            v.findViewById(R.id.layout1).setOnClickListener(new ProfileClickAction(this, selectDialog, 0));
            v.findViewById(R.id.layout2).setOnClickListener(new PopupButtonListener(this, selectDialog));
            v.findViewById(R.id.layout3).setOnClickListener(new PopupClickListener(this, selectDialog, 1));

            selectDialog.hideTitle();
            selectDialog.addMiddleView(v);
            selectDialog.show();
        }
    }

    /**
     * Receives an image picked through ImageSelector; a null image leaves the current choice
     * untouched.
     */
    @Override public final void onImageSelected(ImageData image) {
        if (image == null) {
            return;
        }

        // Marks the path as a local file so save uploads it instead of sending it as a path.
        mIsDefaultImage = false;
        mFilePath = image.path;
        ImageView imageView = mProfileImage;
        // The placeholder follows the gender currently picked, not the stored one.
        Utils.loadImageWithGenderPlaceholder(mGenderPosition == 0 ? 1 : 2, imageView, mFilePath);
    }

    @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request codes 998 and 999 are handed to ImageSelector.
            case 998:
            case 999:
                ImageSelector.getInstance().dispatchActivityResult(requestCode, resultCode, data);
                break;
            // Result of DefaultImageSelectA, started by openDefaultImageSelector; the returned
            // string becomes a stock path that save sends as a field.
            case 997:
                if (resultCode == RESULT_OK && data != null) {
                    mIsDefaultImage = true;
                    mFilePath = Uri.parse(data.getStringExtra("data")).toString();
                    ImageView imageView = mProfileImage;
                    Utils.loadImageWithGenderPlaceholder(mGenderPosition == DEFAULT_VALUE ? 1 : 2, imageView, mFilePath);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stores the picked position only; the row text changes in onGenderSelected.
     */
    void setGenderPosition(int position) {
        mGenderPosition = position;
    }

    /**
     * Stores the picked position only; the row text changes in onAgeSelected.
     */
    void setAgePosition(int position) {
        mAgePosition = position;
    }

    /**
     * Reads the grid's selection, closes the dialog and shows the matching area name.
     */
    void onAreaSelected(GridDataView gridView, DialogInterface dialog) {
        mAreaPosition = gridView.getSelectedPosition();
        dialog.dismiss();
        mAreaText.setText(mAreaList[mAreaPosition]);
    }

    /**
     * Closes the source dialog and opens the stock image list with type 1 or 2 under EXTRA.DATA,
     * answering on request 997.
     */
    void openDefaultImageSelector(PopupDialog dialog) {
        dialog.dismiss();
        int type = mGenderPosition == DEFAULT_VALUE ? 1 : 2;
        startActivityForResult(new Intent(ProfileA.this, DefaultImageSelectA.class).putExtra("EXTRA.DATA", type),
                997);
    }

    /**
     * Shows the gender at the stored position, so a new choice appears only after
     * setGenderPosition has run.
     */
    void onGenderSelected(DialogInterface dialog) {
        dialog.dismiss();
        mGenderText.setText(mGenderList[mGenderPosition]);
    }

    /**
     * Shows the age at the stored position, e.g. position 5 shows 25.
     */
    void onAgeSelected(DialogInterface dialog) {
        dialog.dismiss();
        mAgeText.setText(String.valueOf(mAgeList[mAgePosition]));
    }

}
