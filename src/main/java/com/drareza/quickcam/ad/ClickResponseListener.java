/*
 * Dispatches a response by kind, with the stored object being a click listener rather than an
 * adapter. Kind 0 goes to the live history adapter, 1 to the rank adapter's profile handler, and 2
 * runs an invite lookup for the live tab. Every other kind forwards to the ranking tab's result
 * handler. Each branch casts the listener, so the object must be of the type its kind expects or a
 * ClassCastException is thrown.
 */
package com.drareza.quickcam.ad;

import android.content.Context;
import android.view.View;

import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.OnResponseListener;
import com.drareza.quickcam.tabcontent.TcLive;
import com.drareza.quickcam.tabcontent.TcRanking;
import com.drareza.quickcam.util.Utils;

import org.json.JSONObject;

public final class ClickResponseListener implements OnResponseListener {
    public final int kind;
    public final View.OnClickListener listener;

    public ClickResponseListener(View.OnClickListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void onResponse(JSONObject jsonObject, int id) {
        switch (kind) {
            case 0:
                LiveHistoryAd.onUserPopupResponse((LiveHistoryAd) listener, jsonObject);
                break;
            case 1:
                RankAd.onProfileResponse((RankAd) listener, jsonObject);
                break;
            case 2:
                TcLive tcLive = (TcLive) listener;
                Utils.dismissProgress();
                // The progress dialog is dismissed before parsing, so a malformed response still
                // clears it. Such a response then shows nothing, because its exceptions are
                // swallowed.
                try {
                    if (jsonObject.getInt("result") == 1) {
                        Utils.broadcastInviteRequest(tcLive.getContext(), new UserInfo(jsonObject.getJSONObject("user")));
                    } else {
                        Context context = tcLive.getContext();
                        ApiManager.getInstance().showErrorDialog(context, jsonObject);
                    }
                } catch (Exception e) {
                }
                break;
            default:
                TcRanking.handleRankResult((TcRanking) listener, jsonObject);
                break;
        }
    }
}
