/*
 * Click handler that closes a popup and opens the default-image selection screen for a result,
 * passing along the current user's gender read from the application object.
 */
package com.drareza.quickcam.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.activity.DefaultImageSelectA;
import com.drareza.quickcam.info.UserInfo;

public final class TalkGenderSelectClickListener implements View.OnClickListener {
    public final TalkPopupDialog talkPopupDialog;
    public final PopupDialog popupDialog;
    public final Activity activity;

    @Override
    public final void onClick(View view) {
        Context context = this.talkPopupDialog.getContext();
        // The application object must be a BaseApplication or this cast throws; the user info is
        // read through the talk dialog's context before the popup is dismissed.
        UserInfo userInfo = ((BaseApplication) context.getApplicationContext()).getMyUserInfo();

        // The popup is closed first; the result later returns to this activity's onActivityResult
        // under request code 1097, which that handler has to check for.
        this.popupDialog.dismiss();

        // 기본 이미지 선택 화면으로 이동
        this.activity.startActivityForResult(
                new Intent(this.activity, DefaultImageSelectA.class).putExtra("EXTRA.DATA", userInfo.gender),
                1097);
    }

    public TalkGenderSelectClickListener(TalkPopupDialog talkPopupDialog, PopupDialog popupDialog, Activity activity) {
        this.talkPopupDialog = talkPopupDialog;
        this.popupDialog = popupDialog;
        this.activity = activity;
    }
}
