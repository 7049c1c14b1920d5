/*
 * Holds what a row action needs until its server response arrives: the adapter, an extra object
 * and a user record. Kind 0 treats them as a friend adapter, a String and a FriendInfo for the
 * restore-friend handler. Any other kind treats them as a note list adapter, a DialogInterface and
 * a NoteInfo for the delete handler.
 */
package com.drareza.quickcam.ad;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

import com.drareza.quickcam.info.FriendInfo;
import com.drareza.quickcam.info.NoteInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.OnResponseListener;

import org.json.JSONObject;

public final class ItemResponseListener implements OnResponseListener {
    public final int kind;
    public final BaseAdapter adapter;
    public final Object data;
    public final UserInfo info;

    public ItemResponseListener(BaseAdapter adapter, Object data, UserInfo info, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.data = data;
        this.info = info;
    }

    @Override
    public final void onResponse(JSONObject object, int id) {
        switch (kind) {
            case 0:
                FriendAd.onRestoreFriendResult((FriendAd) adapter, (String) data, (FriendInfo) info, object);
                break;
            default:
                NoteListAd.onDeleteResult((NoteListAd) adapter, (DialogInterface) data, (NoteInfo) info, object);
                break;
        }
    }
}
