/*
 * Routes one network response to a handler chosen by the kind passed at construction, casting the
 * stored adapter to the type that kind expects. Kinds 0 and 1 go to static handlers on the friend
 * and rank adapters, and any other kind treats the adapter as a TalkListAd.
 */
package com.drareza.quickcam.ad;

import android.content.Context;
import android.widget.BaseAdapter;

import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.OnResponseListener;
import com.drareza.quickcam.util.Utils;

import org.json.JSONObject;

public final class AdResponseListener implements OnResponseListener {
    public final int kind;
    public final BaseAdapter adapter;

    public AdResponseListener(BaseAdapter adapter, int kind) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public final void onResponse(JSONObject object, int id) {
        switch (kind) {
            case 0:
                FriendAd.onUserProfileResult((FriendAd) adapter, object);
                break;
            case 1:
                RankAd.onUserPopupResponse((RankAd) adapter, object);
                break;
            // TalkListAd's live icon creates this with kind 2. A result of 1 broadcasts an invite
            // for the returned user, and any other result shows the server's error dialog.
            default:
                TalkListAd ad = (TalkListAd) adapter;
                Utils.dismissProgress();
                try {
                    if (object.getInt("result") == 1) {
                        Utils.broadcastInviteRequest(ad.mContext, new UserInfo(object.getJSONObject("user")));
                    } else {
                        Context context = ad.mContext;
                        ApiManager.getInstance().showErrorDialog(context, object);
                    }
                } catch (Exception e) {
                }
                break;
        }
    }
}
