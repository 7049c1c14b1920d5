/*
 * Adapts ApiCallExecutor's response callbacks to the CompletionHolder that started the send.
 * Success goes to its completion handler, and failure goes to its onFailure together with the
 * event package.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.Response;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.model.EventQueue;
import io.selvedex.sdk.network.ApiCallExecutor;

public final class SendEventCallback implements ApiCallExecutor.ResponseListener {

    /**
     * Typed as the listener interface but cast back to CompletionHolder on each use. The cast
     * holds because the constructor accepts only that type.
     */
    public final EventSenderApi.Listener listener;

    public SendEventCallback(CompletionHolder listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String responseString, int responseCode, Object requestInfo) {
        EventQueue eventPackage = (EventQueue) requestInfo;
        if (listener == null) AbxLog.d("sendActionListener is null", true);
        else {
            Response result = new Response(responseCode, responseString);
            CompletionHolder callback = (CompletionHolder) listener;
            // Without a completion handler the success is only logged and dropped; no other
            // callback is made.
            if (callback.completion == null) {
                AbxLog.e("completion is null", true);
                return;
            }
            callback.completion.handle(Success.of(result));
        }
    }

    @Override
    public void onFailure(int responseCode, Object requestInfo) {
        EventQueue eventPackage = (EventQueue) requestInfo;
        if (listener == null) AbxLog.d("sendActionListener is null", true);
        else {
            // A missing package is still reported, with null in its place, so a non-null listener
            // always hears of the failure.
            if (eventPackage == null) {
                AbxLog.d("eventPackage is null", true);
                Response result = new Response(responseCode, "");
                ((CompletionHolder) listener).onFailure(result, null);
                return;
            }
            Response result = new Response(responseCode, "");
            ((CompletionHolder) listener).onFailure(result, eventPackage);
            AbxLog.d("Sending event is failed. responseCode : " + responseCode, true);
        }
    }
}
