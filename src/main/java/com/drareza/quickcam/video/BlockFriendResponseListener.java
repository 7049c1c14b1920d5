/*
 * Handles the server reply to the add-friends request started by BlockFriendListener. It parses
 * the JSON into a SimpleResultData through VideoChattingBaseFragment.fromJson and only acts when
 * parsing gives an object. It then dismisses the dialog passed in at construction. A result of 1
 * shows a toast built from the block_friend string and the remote nickname, then finishes the
 * activity. Any other result shows the server's error message as a toast.
 */
package com.drareza.quickcam.video;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.drareza.quickcam.R;
import com.drareza.quickcam.info.RoomInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.OnResponseListener;
import com.drareza.quickcam.network.data.SimpleResultData;

import org.json.JSONObject;

public final class BlockFriendResponseListener implements OnResponseListener {
    public final DialogInterface dialog;
    public final VideoChattingFragment fragment;

    public BlockFriendResponseListener(VideoChattingFragment videoChattingFragment, DialogInterface dialogInterface) {
        this.fragment = videoChattingFragment;
        this.dialog = dialogInterface;
    }

    @Override
    public final void onResponse(JSONObject json, int i) {
        VideoChattingFragment.Companion companion = VideoChattingFragment.Companion;
        VideoChattingFragment videoChattingFragment = this.fragment;
        SimpleResultData simpleResultData = (SimpleResultData) VideoChattingBaseFragment.fromJson(SimpleResultData.class, json.toString());
        // When parsing returns null, the dialog stays open and no toast is shown.
        if (simpleResultData != null) {
            this.dialog.dismiss();
            if (simpleResultData.getResult() == 1) {
                String str = null;
                RoomInfo roomInfo;
                UserInfo userInfo;
                // An empty nickname is used when room data, user info or the nickname is missing.
                Toast.makeText(this.fragment.requireContext(), videoChattingFragment.requireContext().getString(R.string.block_friend, new Object[]{((roomInfo = videoChattingFragment.getRoomData()) == null || (userInfo = roomInfo.userInfo) == null || (str = userInfo.nickName) == null) ? "" : str}), Toast.LENGTH_SHORT).show();
                videoChattingFragment.finishActivity();
                // Returning here keeps the error toast below from also appearing after a success.
                return;
            }
            Context context = this.fragment.requireContext();
            String errorMsg = simpleResultData.getErrorMsg();
            // A null error message becomes an empty toast rather than a crash.
            Toast.makeText(context, errorMsg == null ? "" : errorMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
