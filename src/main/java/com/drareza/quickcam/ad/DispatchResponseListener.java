/*
 * Sends a JSON response to a handler selected by kind, casting the stored target to the type that
 * kind requires. Kinds 0 and 1 go to the live history and note list adapters, 2 to the location
 * service, 3 to a generic result callback, and any other kind to the video chatting fragment. Only
 * kind 3 and the default branch read the response here. The others defer to static handlers on the
 * target's class.
 */
package com.drareza.quickcam.ad;

import com.drareza.quickcam.config.OnResultListener;
import com.drareza.quickcam.databinding.FragmentVideoChattingBinding;
import com.drareza.quickcam.network.OnResponseListener;
import com.drareza.quickcam.network.data.SimpleResultData;
import com.drareza.quickcam.util.LocationService;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.video.VideoChattingBaseFragment;
import com.drareza.quickcam.video.VideoChattingFragment;

import org.json.JSONObject;

public final class DispatchResponseListener implements OnResponseListener {
    public final int kind;
    public final Object target;

    public DispatchResponseListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResponse(JSONObject jsonObject, int id) {
        switch (kind) {
            case 0:
                LiveHistoryAd.onUserInfoResponse((LiveHistoryAd) target, jsonObject);
                break;
            case 1:
                NoteListAd.onUserInfoResult((NoteListAd) target, jsonObject);
                break;
            case 2:
                LocationService.onUpdateResponse((LocationService) target, jsonObject);
                break;
            case 3:
                OnResultListener listener = (OnResultListener) target;
                Utils.dismissProgress();

                // For kind 3 the target may be null; the progress dialog is still dismissed, but
                // no callback fires.
                if (listener != null) {
                    try {
                        // The callback always receives code 1 and only the boolean varies. It is
                        // true when result is 1, and false for any other value or when the field
                        // is missing or unreadable.
                        int resultCode = jsonObject.getInt("result");
                        boolean success = resultCode == 1;
                        listener.onResult(1, success);
                    } catch (Exception e) {
                        listener.onResult(1, false);
                        e.printStackTrace();
                    }
                }
                break;
            default:
                final VideoChattingFragment fragment = (VideoChattingFragment) target;
                // The response is reparsed through the fragment's JSON helper. A null parse or a
                // result other than 1 leaves the chat input untouched, while success clears its
                // text.
                SimpleResultData simpleResultData = (SimpleResultData) VideoChattingBaseFragment.fromJson(
                        SimpleResultData.class, jsonObject.toString());
                if (simpleResultData != null) {
                    if (simpleResultData.getResult() == 1) {
                        ((FragmentVideoChattingBinding) fragment.getBinding()).et.setText(null);
                    }
                }
                break;
        }
    }
}
