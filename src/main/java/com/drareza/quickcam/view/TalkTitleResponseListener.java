/*
 * Network callback that takes a title from the JSON response and starts the talk dialog's image
 * upload with it.
 */
package com.drareza.quickcam.view;

import com.drareza.quickcam.network.OnResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class TalkTitleResponseListener implements OnResponseListener {
    public final TalkPopupDialog talkPopupDialog;
    public final String defaultTitle;

    @Override
    public final void onResponse(JSONObject jsonObject, int httpError) {
        // 응답에 제목이 없으면 기본 제목으로 업로드한다.
        try {
            // The HTTP error code is not checked; whichever branch runs, uploadImages is called
            // exactly once.
            this.talkPopupDialog.uploadImages(jsonObject.getString("title"));
        } catch (JSONException e) {
            this.talkPopupDialog.uploadImages(this.defaultTitle);
        }
    }

    public TalkTitleResponseListener(TalkPopupDialog talkPopupDialog, String defaultTitle) {
        this.talkPopupDialog = talkPopupDialog;
        this.defaultTitle = defaultTitle;
    }
}
