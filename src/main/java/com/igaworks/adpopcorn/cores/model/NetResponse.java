package com.igaworks.adpopcorn.cores.model;

/** What a request brought back: the body text, whether it timed out, and the request's extras. */
public class NetResponse {
    private String body = "";
    private boolean timeout;
    private String extra;
    private boolean installed;
    private String requestKey;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isTimeout() {
        return timeout;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** For the package checks (actions 3 and 4): whether the package is installed. */
    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /** The key the request was sent with (the reward key of a completed client reward). */
    public String getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }
}
