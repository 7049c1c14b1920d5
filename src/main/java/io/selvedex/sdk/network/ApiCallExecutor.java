package io.selvedex.sdk.network;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.Response;

/**
 * Sends a call and hands the answer to its listener: a 2xx status to onSuccess with the body,
 * anything else to onFailure with the status (-1 when nothing came back). The listener also gets
 * the object given here, such as the events that were sent.
 */
public final class ApiCallExecutor<T> {
    public interface ResponseListener<T> {
        void onSuccess(String response, int responseCode, T param);

        void onFailure(int responseCode, T param);
    }

    public final ResponseListener<T> listener;
    public final T param;

    public ApiCallExecutor(ResponseListener<T> listener, T param) {
        this.listener = listener;
        this.param = param;
    }

    public void execute(ApiCall apiCall) {
        execute(apiCall, false);
    }

    /** With async set, the call is sent on a thread of its own. */
    public void execute(final ApiCall apiCall, boolean async) {
        if (async) {
            new Thread(() -> run(apiCall)).start();
        } else {
            run(apiCall);
        }
    }

    private void run(ApiCall apiCall) {
        AbxLog.d("API call: " + apiCall.config.method + " " + apiCall.url, true);
        Response response = apiCall.send();
        if (listener == null) {
            return;
        }
        if (response != null && response.code / 100 == 2) {
            listener.onSuccess(response.body, response.code, param);
        } else {
            listener.onFailure(response == null ? -1 : response.code, param);
        }
    }
}
