/*
 * Handles a dialog button press by showing a progress indicator and calling ApiManager.addFriends
 * with one user key taken from the fragment's room data, with a BlockFriendResponseListener that
 * holds the same fragment and dialog.
 */
package com.drareza.quickcam.video;

import android.content.DialogInterface;

import com.drareza.quickcam.info.RoomInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.Utils;

public final class BlockFriendListener implements DialogInterface.OnClickListener {
    public final VideoChattingFragment fragment;

    public BlockFriendListener(VideoChattingFragment videoChattingFragment) {
        this.fragment = videoChattingFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        VideoChattingFragment.Companion companion = VideoChattingFragment.Companion;
        VideoChattingFragment videoChattingFragment = this.fragment;
        Utils.showProgress(this.fragment.requireContext());
        ApiManager instance = ApiManager.getInstance();
        int[] userKeys = new int[1];
        RoomInfo roomInfo = this.fragment.getRoomData();
        UserInfo userInfo;
        // The key falls back to 0 when the room data or its user info is null, so the request is
        // still sent with a single-element array.
        userKeys[0] = (roomInfo == null || (userInfo = roomInfo.userInfo) == null) ? 0 : userInfo.userKey;
        instance.addFriends(userKeys, 0, new BlockFriendResponseListener(videoChattingFragment, dialogInterface));
    }
}
