/*
 * Keeps the user info, boolean and fragment given at construction, then hands them with the
 * response JSON to the static VideoChattingFragment.handleUserInfoResult; the integer response
 * argument is ignored.
 */
package com.drareza.quickcam.video;

import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.OnResponseListener;

import org.json.JSONObject;

public final class UserInfoResponseListener implements OnResponseListener {
    public final VideoChattingFragment fragment;
    /**
     * Passed through unchanged; its effect is decided only by handleUserInfoResult.
     */
    public final boolean flag;
    public final UserInfo userInfo;

    public UserInfoResponseListener(UserInfo userInfo, boolean z, VideoChattingFragment videoChattingFragment) {
        this.userInfo = userInfo;
        this.flag = z;
        this.fragment = videoChattingFragment;
    }

    @Override
    public final void onResponse(JSONObject json, int i) {
        VideoChattingFragment.handleUserInfoResult(this.userInfo, this.flag, this.fragment, json);
    }
}
