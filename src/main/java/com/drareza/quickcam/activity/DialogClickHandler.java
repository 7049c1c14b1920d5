/*
 * Acts on a dialog button press according to the kind number fixed at construction. Kinds 0 and 1
 * close the dialog and ask a permission activity (JoinA or PermissionNoticeA) to request the
 * permissions carried as payload. Every other kind sends an add-friend request for the payload's
 * user through ApiManager. owner and payload are untyped, so each kind relies on its caller
 * passing the matching classes.
 */
package com.drareza.quickcam.activity;

import android.content.DialogInterface;

import com.drareza.quickcam.ad.FriendAd;
import com.drareza.quickcam.ad.ItemResponseListener;
import com.drareza.quickcam.info.FriendInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public DialogClickHandler(int i, Object owner, Object payload) {
        this.kind = i;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        Object payload = this.payload;
        Object owner = this.owner;
        switch (kind) {
            case 0: {
                // The cast to the concrete activity type throws ClassCastException if kind 0 is
                // paired with another owner; kind 1 has the same dependence on PermissionNoticeA.
                PermissionA activity = (JoinA) owner;
                String[] permissions = (String[]) payload;
                dialog.dismiss();
                activity.requestAppPermissions(0, permissions);
                return;
            }
            case 1: {
                PermissionA activity = (PermissionNoticeA) owner;
                String[] permissions = (String[]) payload;
                dialog.dismiss();
                activity.requestAppPermissions(0, permissions);
                return;
            }
            default: {
                FriendAd ad = (FriendAd) owner;
                UserInfo info = (FriendInfo) payload;
                // Unlike kinds 0 and 1, this branch does not dismiss the dialog itself. The dialog
                // is handed to the ItemResponseListener together with the ad and the user, and the
                // request carries a one-element array holding just this user's key.
                ApiManager.getInstance().addFriends(new int[]{info.userKey}, 0, new ItemResponseListener(ad, dialog, info, 1));
                return;
            }
        }
    }
}
