/*
 * Callback given with each translation request; it passes the JSON reply to
 * LiveMessageAdapter.handleTranslateResult and does not use the status code.
 */
package com.drareza.quickcam.video;

import com.drareza.quickcam.network.was.JsonAsync;

import org.json.JSONObject;

public final class LiveMessageResultListener implements JsonAsync.JsonAsyncListener {
    public final LiveMessageAdapter adapter;

    public LiveMessageResultListener( LiveMessageAdapter adapter ) {
        this.adapter = adapter;
    }

    @Override
    public final void onJsonResult( JSONObject json, int code ) {
        LiveMessageAdapter.handleTranslateResult( adapter, json );
    }
}
