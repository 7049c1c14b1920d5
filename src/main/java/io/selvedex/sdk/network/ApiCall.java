package io.selvedex.sdk.network;

import io.selvedex.sdk.domain.model.Response;
import io.selvedex.sdk.model.EventPayload;
import io.selvedex.sdk.model.Request;

import java.util.HashMap;

import org.json.JSONException;
import java.util.Map;

/**
 * One request to the SDK's server: address, method, headers and JSON body. The builder calls
 * fill this call in and return it; {@link ApiCallExecutor} sends it.
 */
public abstract class ApiCall {
    /** The HTTP method of a request. */
    public enum RequestConfig {
        GET("GET"),
        POST("POST");

        public final String method;

        RequestConfig(String method) {
            this.method = method;
        }
    }

    public String url;
    public RequestConfig config = RequestConfig.GET;
    public final Map<String, String> headers = new HashMap<>();
    public String body;

    /** A GET of the address. */
    public ApiCall create(String url) {
        this.url = url;
        this.config = RequestConfig.GET;
        this.body = null;
        return this;
    }

    /** A POST of the request's JSON to the request's address. */
    public ApiCall create(Request request) {
        return setRequest(request);
    }

    /** A request whose JSON can't be built is a fault of the SDK, thrown as unchecked. */
    public ApiCall setRequest(Request request) {
        this.url = request.getUrlString();
        this.config = RequestConfig.POST;
        try {
            this.body = request.getJson().toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public ApiCall withHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
        return this;
    }

    /** A POST of the events to the bulk-upload address of the payload's app key. */
    public ApiCall buildEventRequest(EventPayload payload) {
        this.url = String.format(ApiEndpoints.APP_EVENT_URL, payload.appKey);
        this.config = RequestConfig.POST;
        try {
            this.body = payload.getJson().toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    /** Sends the request; null when it could not be sent. */
    public abstract Response send();
}
