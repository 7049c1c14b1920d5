/*
 * Handles the reply to a talk board list request and feeds it into the list adapter. It first
 * stops the swipe-refresh spinner on the list's parent. On result code 1 it records whether more
 * pages exist and parses the "list" array into TalkInfo items. When replace is set it swaps in the
 * items and scrolls to the top; otherwise it appends them. Any other code shows an error dialog
 * for the response through ApiManager. The progress indicator is dismissed last on both branches.
 */
package com.drareza.quickcam.tabcontent;

import android.content.Context;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drareza.quickcam.ad.TalkAd;
import com.drareza.quickcam.info.TalkInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.OnResponseListener;
import com.drareza.quickcam.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TalkBoardListListener implements OnResponseListener {

    public final AbsListView listView;
    public final TalkAd ad;
    public final TcTalk talk;
    public final boolean replace;

    @Override
    public final void onResponse(JSONObject response, int code) {
        TalkAd ad = this.ad;

        // Calling getClass dereferences talk, so a null talk throws NullPointerException here
        // before the list is touched.
        talk.getClass();
        ((SwipeRefreshLayout) listView.getParent()).setRefreshing(false);

        if (code == 1) {
            try {
                // Only a value of exactly 1 means another page exists; any other integer clears
                // the flag.
                ad.setHasNext(response.getInt("has_next") == 1);
                JSONArray json = response.getJSONArray("list");

                if (json == null)
                    ad.addData(null);
                else {
                    int size = json.length();
                    ArrayList<TalkInfo> data = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        JSONObject data1 = json.getJSONObject(i);
                        if (data1 != null)
                            data.add(new TalkInfo(data1));
                    }
                    // A replacing load, such as a pull-to-refresh, discards old rows and resets
                    // the scroll position. A non-replacing load appends the next page.
                    if (replace) {
                        ad.setData(data);
                        listView.setSelection(0);
                    } else
                        ad.addData(data);
                }
            } catch (JSONException e) {
                // The has-next flag is set before the list is read, so if parsing fails midway the
                // flag may already be updated while the adapter data stays unchanged.
                e.printStackTrace();
            }
        } else {
            ApiManager instance = ApiManager.getInstance();
            Context context = talk.getContext();

            // Same getClass dereference as above: a null instance fails with NullPointerException
            // before the dialog is requested.
            instance.getClass();
            ApiManager.showErrorDialog(context, response);
        }

        // Reached after both the success and the error branch, including when parsing threw a
        // JSONException.
        Utils.dismissProgress();
    }

    public TalkBoardListListener(TcTalk talk, AbsListView listView, TalkAd ad, boolean replace) {
        this.talk = talk;
        this.listView = listView;
        this.ad = ad;
        this.replace = replace;
    }

}
