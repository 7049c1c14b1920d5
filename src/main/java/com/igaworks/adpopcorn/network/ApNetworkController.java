/*
 * Runs the SDK's HTTP calls and an installed-package check on background threads, and hands each
 * result to a listener on the Android main thread. Public request methods register the caller's
 * listener under an action id. For the ids they accept, they then start a CheckPackageNameThread,
 * a GetRequestThread or a PostRequestThread. The threads use 10-second timeouts, follow up to five
 * redirects by hand, and read the whole reply into a string inside a NetResponse with a timeout
 * flag. notifyListener posts that NetResponse to the main looper, where the controller's listener
 * map is read and pruned. Requests built from the SDK settings may first wait for an advertising
 * id to sign them. routeToServer lets a system property send known API hosts to another server.
 */
package com.igaworks.adpopcorn.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;


import com.igaworks.adpopcorn.cores.common.AdIdProvider;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.AdRequestParams;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Threads are inner classes, so they use the context, getActionName, the redirect helpers and
 * notifyListener of the controller that created them, and they share its listener map.
 */
public class ApNetworkController {

    /**
     * onNetResponseListener runs on the main thread and receives the action id the request was
     * made under, even when notifyListener falls back to listeners registered under other ids.
     */
    public interface NetResponseListener {
        void onNetResponseListener(int actionId, NetResponse netResponse);
    }

    /**
     * Static, so all controllers post through one main-looper Handler; notifyListener recreates it
     * if it is null.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static String TAG = "APNetworkController";

    /**
     * Maps action id to listener in insertion order, so registerListener can drop the oldest
     * entry. It is created on the first registration; while it is null, a posted response reaches
     * nobody.
     */
    private LinkedHashMap<Integer, NetResponseListener> listeners;

    /**
     * Setting: the ad server the SDK's API calls go to, as scheme://host:port (system property
     * adpopcorn.server.url). Unset, the hosts written in each call are used.
     */
    public static String serverUrl = System.getProperty("adpopcorn.server.url");

    private static final String[] API_HOSTS = {"apapi.adpopcorn.com", "apapi-staging.adpopcorn.com",
            "api.offerwall.example", "api-staging.offerwall.example", "apapi.offerwall.example",
            "apapi-staging.offerwall.example", "api.example", "api-staging.example", "api.rewards.example",
            "api-staging.rewards.example", "api.adnetwork.example", "api-staging.adnetwork.example"};

    /** The URL with an SDK API host replaced by serverUrl when that is set. */
    static String routeToServer(String url) {
        if (serverUrl == null || serverUrl.length() == 0) {
            return url;
        }
        for (String host : API_HOSTS) {
            String prefix = "https://" + host + "/";
            if (url.startsWith(prefix)) {
                return serverUrl + url.substring(prefix.length() - 1);
            }
        }
        return url;
    }
    /**
     * Used for logging, package lookups, fetching the SDK settings and the advertising id lookup.
     */
    private Context context;

    public ApNetworkController(Context context) {
        this.context = context;
    }

    /**
     * Ids 3 and 4 start a package check of str. Id 14 starts a GET on str + str2, joined with no
     * separator. Any other id registers the listener but starts nothing, so that listener gets no
     * reply for this call.
     */
    public void requestCheck(int i, String str, String str2, NetResponseListener netResponseListener) {
        registerListener(i, netResponseListener);
        Thread checkPackageNameThread = null;
        if (i == 3) {
            checkPackageNameThread = new CheckPackageNameThread(this.context, 3, str);
        } else if (i == 4) {
            checkPackageNameThread = new CheckPackageNameThread(this.context, 4, str);
        } else if (i == 14) {
            checkPackageNameThread = new GetRequestThread(14, str + str2);
        }
        if (checkPackageNameThread != null) {
            checkPackageNameThread.start();
        }
    }

    // Follows up to five HTTP(S) redirects by hand
    private InputStream followRedirects(URLConnection uRLConnection) throws IOException {
        InputStream inputStream = null;
        int i = 0;
        try {
            boolean z;
            // Each pass reads one response. z is set only when a redirect was followed, so a
            // non-redirect response, or a non-HTTP connection, ends the loop and returns its
            // stream.
            do {
                if (uRLConnection instanceof HttpURLConnection) {
                    ((HttpURLConnection) uRLConnection).setInstanceFollowRedirects(false);
                }
                // With automatic redirects off, a 3xx reply still yields a stream here, because
                // only error statuses throw; the status is checked afterwards.
                inputStream = uRLConnection.getInputStream();
                z = false;
                if (uRLConnection instanceof HttpURLConnection) {
                    HttpURLConnection httpURLConnection = (HttpURLConnection) uRLConnection;
                    int responseCode = httpURLConnection.getResponseCode();
                    // The codes followed are 300, 301, 302, 303, 305 and 307. For 304, 306, 308
                    // and all others, the loop ends and that response's stream is returned as the
                    // body.
                    if (responseCode >= 300 && responseCode <= 307 && responseCode != 306 && responseCode != 304) {
                        URL url = httpURLConnection.getURL();
                        String str = httpURLConnection.getHeaderField("Location");
                        AdLogger.log(this.context, TAG, "openConnectionCheckRedirects, loc: " + str, 3);
                        URL url2;
                        if (str != null) {
                            // Location is resolved against the current URL, so a relative value
                            // such as "/next" keeps the scheme and host of the response that sent
                            // it.
                            url2 = new URL(url, str);
                        } else {
                            url2 = null;
                        }
                        httpURLConnection.disconnect();
                        // Returns null, which callers treat as an empty body, if Location is
                        // missing, the target isn't http or https, or five hops have been made. i
                        // is 0 through 4 for the hops that are followed, so a sixth redirect stops
                        // here.
                        if (!(url2 != null && (url2.getProtocol().equals("http") || url2.getProtocol().equals("https")) && i < 5)) {
                            return null;
                        }
                        // The next hop opens with URLConnection defaults: a GET with no timeouts
                        // or User-Agent set here. The top of the loop turns off its automatic
                        // redirects.
                        uRLConnection = url2.openConnection();
                        i++;
                        z = true;
                    }
                }
            } while (z);
        } catch (Exception e) {
            // Any failure, including a timeout on a redirect hop, is passed on to the caller, so
            // its timeout and error handling apply.
            e.printStackTrace();
            throw e;
        }
        return inputStream;
    }

    // Follows up to five HTTP(S) redirects by hand, posting the JSON body again to each target
    private InputStream followRedirectsJson(URLConnection uRLConnection, String str) throws IOException {
        InputStream inputStream = null;
        int i = 0;
        try {
            boolean z;
            do {
                if (uRLConnection instanceof HttpURLConnection) {
                    ((HttpURLConnection) uRLConnection).setInstanceFollowRedirects(false);
                }
                inputStream = uRLConnection.getInputStream();
                z = false;
                if (uRLConnection instanceof HttpURLConnection) {
                    HttpURLConnection httpURLConnection = (HttpURLConnection) uRLConnection;
                    int responseCode = httpURLConnection.getResponseCode();
                    if (responseCode >= 300 && responseCode <= 307 && responseCode != 306 && responseCode != 304) {
                        URL url2 = httpURLConnection.getURL();
                        String headerField = httpURLConnection.getHeaderField("Location");
                        AdLogger.log(this.context, TAG, "openConnectionCheckRedirectsJsonBody, loc: " + headerField, 3);
                        URL url;
                        if (headerField != null) {
                            url = new URL(url2, headerField);
                        } else {
                            url = null;
                        }
                        httpURLConnection.disconnect();
                        // Same stop rule as followRedirects: null after a missing or non-HTTP(S)
                        // Location, or once five hops have been made.
                        if (url == null || !(url.getProtocol().equals("http") || url.getProtocol().equals("https")) || i >= 5) {
                            return null;
                        }
                        // Each hop is a fresh POST with the same timeouts, User-Agent and JSON
                        // content type, and str is written again, because a new connection carries
                        // no body of its own.
                        uRLConnection = url.openConnection();
                        ((HttpURLConnection) uRLConnection).setRequestMethod("POST");
                        z = true;
                        uRLConnection.setDoInput(true);
                        uRLConnection.setDoOutput(true);
                        uRLConnection.setReadTimeout(10000);
                        uRLConnection.setConnectTimeout(10000);
                        uRLConnection.setRequestProperty("User-Agent", System.getProperty("http.agent"));
                        uRLConnection.setRequestProperty("Content-Type", "application/json");
                        OutputStream outputStream = uRLConnection.getOutputStream();
                        // getBytes uses the platform default charset, which on Android is UTF-8.
                        // The reply to this hop is read on the next pass of the loop.
                        outputStream.write(str.getBytes());
                        outputStream.flush();
                        outputStream.close();
                        // The count rises only after the body is sent; if writing throws, the
                        // catch below passes the failure on to the caller.
                        i++;
                    }
                }
            } while (z);
        } catch (Exception e) {
            // As in the plain variant, a failure or timeout is passed on to the caller.
            e.printStackTrace();
            throw e;
        }
        return inputStream;
    }

    /**
     * Maps action ids to the tags used in log lines. Ids 10, 22 and 23, negative ids and ids above
     * 34 fall through to the generic tag. Each check stands alone, so the position of 26 after 30
     * changes nothing.
     */
    private String getActionName(int i) {
        if (i == 0) {
            return "CHECK_CAMPAIGN";
        }
        if (i == 1) {
            return "JOIN_CAMPAIGN";
        }
        if (i == 2) {
            return "CHECK_AND_JOIN_CAMPAIGN";
        }
        if (i == 3) {
            return "CHECK_PACKAGE_NAME";
        }
        if (i == 4) {
            return "CHECK_PACKAGE_NAME_AND_JOIN_CAMPAIGN";
        }
        if (i == 5) {
            return "COMPLETE_REWARD_APP_INSTALL";
        }
        if (i == 6) {
            return "GET_CAMPAIGN_LIST";
        }
        if (i == 7) {
            return "GET_CS_CAMPAIGN_LIST";
        }
        if (i == 8) {
            return "SEND_CS";
        }
        if (i == 9) {
            return "GET_REWARD_HISTORY";
        }
        if (i == 11) {
            return "GET_VIDEO_AD_INFO";
        }
        if (i == 12) {
            return "COMPLETE_REWARD_VIDEO";
        }
        if (i == 13) {
            return "AUTO_COMPLETE_REWARD_CPI";
        }
        if (i == 14) {
            return "CHECK_URL";
        }
        if (i == 15) {
            return "GET_PENDING_CLIENT_REWARD";
        }
        if (i == 16) {
            return "COMPLETE_CLIENT_REWARD";
        }
        if (i == 17) {
            return "LOAD_VIDEO_LIST";
        }
        if (i == 18) {
            return "JOIN_REWARD_VIDEO_AD";
        }
        if (i == 19) {
            return "COMPLETE_REWARD_APP_EXECUTE";
        }
        if (i == 20) {
            return "COLLECT_ADPOPCORN_ACTION";
        }
        if (i == 21) {
            return "GET_EARNABLE_REWARD_INFO";
        }
        if (i == 24) {
            return "TRY_PARTICIPATE_CAMPAIGN";
        }
        if (i == 25) {
            return "OPEN_CAMPAIGN_PAGE";
        }
        if (i == 27) {
            return "JOIN_CPM_CAMPAIGN";
        }
        if (i == 28) {
            return "COMPLETE_CPM_CAMPAIGN";
        }
        if (i == 29) {
            return "JOIN_NEWS_CAMPAIGN";
        }
        if (i == 30) {
            return "COMPLETE_NEWS_CAMPAIGN";
        }
        if (i == 26) {
            return "GET_REWARD_CPM";
        }
        if (i == 31) {
            return "COMPLETE_CPC_20_CAMPAIGN";
        }
        if (i == 32) {
            return "JOIN_WEBTOON_CAMPAIGN";
        }
        if (i == 33) {
            return "COMPLETE_WEBTOON_CAMPAIGN";
        }
        if (i == 34) {
            return "GET_NATIVE_REWARD";
        }
        return "HttpRequestThread";
    }

    /**
     * Only posts from the request thread. The listener is looked up when the post runs on the main
     * thread, so a listener registered again under the same id before then is the one called.
     */
    private void notifyListener(int i, NetResponse netResponse) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (listeners != null) {
                            NetResponseListener netResponseListener = (NetResponseListener) listeners.get(Integer.valueOf(i));
                            if (netResponseListener == null) {
                                // No listener for this action: notify every registered one
                                Iterator it = listeners.keySet().iterator();
                                // Fallback listeners are called with this action id and are not
                                // removed. A listener registered under one id can therefore
                                // receive replies for actions that have no listener of their own.
                                while (it.hasNext()) {
                                    Object key = it.next();
                                    if (listeners.get(key) != null) {
                                        ((NetResponseListener) listeners.get(key)).onNetResponseListener(i, netResponse);
                                    }
                                }
                                return;
                            }
                            netResponseListener.onNetResponseListener(i, netResponse);
                            // A matched listener is one-shot and removed after its call, except
                            // for action 16, which stays registered for further replies.
                            if (i != 16) {
                                listeners.remove(Integer.valueOf(i));
                            }
                        }
                    } catch (Exception exception) {
                        // If the listener throws, the error is logged and, on a direct match, the
                        // removal above is skipped, so the listener stays registered.
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the caller's thread, before the request thread starts.
     */
    private void registerListener(int i, NetResponseListener netResponseListener) {
        if (this.listeners == null) {
            this.listeners = new LinkedHashMap<>();
        }
        // When the map holds 16 or more entries, the oldest key in insertion order goes first.
        // Example: with ids 0 to 15 registered, a new registration evicts 0 and adds the new id,
        // leaving 16 entries. This also happens when i is already present.
        if (this.listeners.size() > 15) {
            this.listeners.remove(Integer.valueOf(((Integer) this.listeners.keySet().iterator().next()).intValue()));
        }
        // The same listener object under the same id is kept as is. A different listener replaces
        // the old one through put, and in a LinkedHashMap the key keeps its original position.
        if (this.listeners.get(Integer.valueOf(i)) != null && this.listeners.get(Integer.valueOf(i)) == netResponseListener) {
            return;
        }
        this.listeners.put(Integer.valueOf(i), netResponseListener);
    }

    /**
     * Always uses action 6. i is the page option given to the settings when the body is built;
     * option 1 also refreshes the signatures when the settings are already initialized.
     */
    public void requestOfferwall(int i, NetResponseListener netResponseListener) {
        registerListener(6, netResponseListener);
        PostRequestThread postRequestThread = new PostRequestThread(6, i);
        postRequestThread.start();
    }

    /**
     * Only ids 17, 21, 22, 26 and 34 start a POST to str, with a body built from the settings.
     * Other ids leave a listener registered with no request behind it.
     */
    public void requestWithString(int i, String str, NetResponseListener netResponseListener) {
        registerListener(i, netResponseListener);
        if (i == 17 || i == 26 || i == 34 || i == 21 || i == 22) {
            new PostRequestThread(i, str).start();
        }
    }

    /**
     * Starts a thread for any id. str2 and jSONArray become the named array in the body only for
     * action 20. A failure while registering or starting is dropped without a callback.
     */
    public void requestWithArray(int i, String str, String str2, JSONArray jSONArray, NetResponseListener netResponseListener) {
        try {
            registerListener(i, netResponseListener);
            new PostRequestThread(i, str, str2, jSONArray).start();
        } catch (Exception e) {
        }
    }

    /**
     * A POST starts for ids 0, 1, 2, 5, 7, 8, 9, 11, 12, 13, 18, 19, 24, 25 and 27 through 34. Any
     * other id returns after registering. For 24 and 25, only campaign_key is read from
     * jSONObject, into a body built from the settings.
     */
    public void requestWithJson(int i, String str, JSONObject jSONObject, NetResponseListener netResponseListener) {
        registerListener(i, netResponseListener);
        if (!(i == 0 || i == 1 || i == 2 || i == 5 || i == 7 || i == 8 || i == 9 || i == 18 || i == 19 || i == 24 || i == 25)) {
            switch (i) {
                case 11:
                case 12:
                case 13:
                    break;
                default:
                    switch (i) {
                        case 27:
                        case 28:
                        case 29:
                        case 30:
                        case 31:
                        case 32:
                        case 33:
                        case 34:
                            break;
                        default:
                            return;
                    }
            }
        }
        new PostRequestThread(i, str, jSONObject).start();
    }

    /**
     * Ids 15 and 16 only. str2 is stored as the request key, and for 16 it is returned on the
     * NetResponse through setRequestKey.
     */
    public void requestWithJsonAndKey(int i, String str, JSONObject jSONObject, String str2, NetResponseListener netResponseListener) {
        registerListener(i, netResponseListener);
        if (i == 15 || i == 16) {
            new PostRequestThread(i, str, jSONObject, str2).start();
        }
    }

    /**
     * Reports whether packageName is installed, without any network use, to the listener for type
     * 3 or 4.
     */
    public class CheckPackageNameThread extends Thread {
        private Context context;
        private String packageName;
        private boolean installed;
        private int type;

        public CheckPackageNameThread(Context context, int i, String str) {
            this.context = context;
            this.type = i;
            this.packageName = str;
            this.installed = false;
        }

        @Override
        public void run() {
            super.run();
            AdLogger.log(this.context, getActionName(this.type), "CheckPackageNameThread: " + this.packageName, 3);
            String str = this.packageName;
            if (str != null || str != null && !str.equals("default_schema")) {
                try {
                    // getApplicationInfo throws when the package isn't installed. That exception,
                    // like any other, is swallowed and installed stays false.
                    this.context.getPackageManager().getApplicationInfo(this.packageName, 0);
                    this.installed = true;
                } catch (Exception e) {
                }
            }
            NetResponse netResponse = new NetResponse();
            netResponse.setInstalled(this.installed);
            notifyListener(this.type, netResponse);
        }
    }

    /**
     * A plain GET used for action 14; its constructor is private, so only this class creates it.
     */
    public class GetRequestThread extends Thread {
        private String extra;
        private int requestType;
        private String response;
        private boolean success;
        private String url;

        private GetRequestThread(int i, String str) {
            this.response = "";
            this.requestType = i;
            this.url = str;
            this.extra = "";
            this.success = false;
        }

        @Override
        public void run() {
            super.run();
            InputStream inputStream = null;
            HttpURLConnection httpURLConnection = null;
            try {
                AdLogger.log(context, "GetHttpRequestThread", "url = " + this.url, 3);
                // routeToServer is applied once, to the starting URL; redirect targets are used as
                // Location gives them.
                httpURLConnection = (HttpURLConnection) new URL(routeToServer(this.url)).openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(10000);
                // A null stream, meaning the redirects stopped, leaves response as the empty
                // string set in the constructor.
                inputStream = followRedirects(httpURLConnection);
                if (inputStream != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    // readLine drops line endings and the lines are joined with nothing between
                    // them, so a body "a", newline, "b" becomes "ab".
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        stringBuilder.append(line);
                    }
                    this.response = stringBuilder.toString();
                    // The pretty-printed JSON is only for the log; response keeps the raw text.
                    try {
                        AdLogger.log(context, getActionName(this.requestType),
                                "httpResponseString: " + new JSONObject(this.response).toString(4).trim(), 3);
                    } catch (Exception e) {
                        // Not JSON: log the raw body
                        AdLogger.log(context, getActionName(this.requestType), "httpResponseString: " + this.response, 3);
                    }
                }
            } catch (SocketTimeoutException e) {
                // The field named success becomes the timeout flag below. It is true only after a
                // socket timeout, on the first hop or any redirect hop. Other failures leave it
                // false with an empty body.
                this.success = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            // Reached after a reply or any caught failure, so the listener lookup runs in both
            // cases.
            NetResponse netResponse = new NetResponse();
            netResponse.setTimeout(this.success);
            netResponse.setBody(this.response);
            String str = this.extra;
            if (str != null && str.length() > 0) {
                netResponse.setExtra(this.extra);
            }
            notifyListener(this.requestType, netResponse);
        }
    }

    /**
     * Sends one JSON POST for an action. For bodies built from the settings, run may first get an
     * advertising id. postRequest then runs on the thread that delivered the id, or on a timer
     * thread, rather than on this thread.
     */
    public class PostRequestThread extends Thread {
        /**
         * Raised to 1 by the timer when it fires without an advertising id; after that, a late
         * ad-info callback does nothing.
         */
        private int counter;
        /**
         * Page option for action 6. Other constructors leave it 0, the default for an int field.
         */
        private int option;
        private AdRequestParams parameterManager;
        private JSONArray paramArray;
        private String paramName;
        /**
         * True until the ad-info callback or the timer claims the send. Both check it under the
         * thread's lock, so at most one of them posts.
         */
        private boolean waiting;
        private int requestType;
        private JSONObject jsonParams;
        private String requestParams;
        private String responseBody = "";
        /**
         * Request key for actions 15 and 16; only 16 returns it on the response.
         */
        private String rewardId;
        private boolean success;
        private String url;
        private boolean useJsonBody;

        public PostRequestThread(int i, int i2) {
            this.waiting = true;
            this.counter = 0;
            this.requestType = i;
            this.url = "https://apapi.adpopcorn.com/ap/v1/sdk/media/offerwall";
            this.success = false;
            // The settings object is fetched when the thread is built, on the caller's thread, and
            // is shared with the SDK instance.
            this.parameterManager = AdPopcornSdk.getInstance(context).getSettings();
            this.option = i2;
            this.counter = 0;
            this.waiting = true;
            this.useJsonBody = true;
        }

        public PostRequestThread(int i, String str) {
            this.waiting = true;
            this.counter = 0;
            this.requestType = i;
            this.url = str;
            this.success = false;
            this.useJsonBody = true;
            this.parameterManager = AdPopcornSdk.getInstance(context).getSettings();
        }

        public PostRequestThread(int i, String str, String str2, JSONArray jSONArray) {
            this.waiting = true;
            this.counter = 0;
            this.requestType = i;
            this.url = str;
            this.success = false;
            this.useJsonBody = true;
            this.paramName = str2;
            this.paramArray = jSONArray;
            this.parameterManager = AdPopcornSdk.getInstance(context).getSettings();
        }

        public PostRequestThread(int i, String str, JSONObject jSONObject) {
            this.waiting = true;
            this.counter = 0;
            this.requestType = i;
            this.url = str;
            this.success = false;
            this.useJsonBody = true;
            this.jsonParams = jSONObject;
            this.parameterManager = AdPopcornSdk.getInstance(context).getSettings();
        }

        public PostRequestThread(int i, String str, JSONObject jSONObject, String str2) {
            this.waiting = true;
            this.counter = 0;
            this.requestType = i;
            this.url = str;
            this.success = false;
            this.useJsonBody = true;
            this.jsonParams = jSONObject;
            this.rewardId = str2;
            this.parameterManager = AdPopcornSdk.getInstance(context).getSettings();
        }

        /**
         * Builds the body, sends it, reads the reply, and finishes with notifyListener whether it
         * succeeds or catches a failure.
         */
        private void postRequest() {
            HttpURLConnection httpURLConnection = null;
            InputStream inputStream = null;
            try {
                AdLogger.log(context, "PostHttpRequestThread", "url = " + this.url, 3);
                httpURLConnection = (HttpURLConnection) new URL(routeToServer(this.url)).openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setRequestProperty("User-Agent", System.getProperty("http.agent"));
                // Bodies built from the settings: 6 gets the page JSON; 17, 21, 22, 26 and 34 the
                // settings with an empty parameter; 20 the named array; 24 and 25 the settings
                // plus campaign_key from jsonParams. Other actions leave requestParams unset.
                int i = this.requestType;
                if (i == 6) {
                    this.requestParams = this.parameterManager.toJsonWithPage(context, this.option);
                } else if (i == 17 || i == 21 || i == 22 || i == 26 || i == 34) {
                    this.requestParams = this.parameterManager.toJsonWithParam(context, "", "");
                } else if (i == 20) {
                    this.requestParams = this.parameterManager.toJsonWithArray(context, this.paramName, this.paramArray);
                } else if (i == 24 || i == 25) {
                    this.requestParams = this.parameterManager.toJsonWithParam(context, "campaign_key",
                            this.jsonParams.getString("campaign_key"));
                }
                if (this.useJsonBody) {
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    int i2 = this.requestType;
                    String body;
                    // The ids in this check are the same set whose bodies are built above. Any
                    // other action sends jsonParams, so it must be non-null, or the failure path
                    // below delivers an empty body.
                    if (i2 != 6 && i2 != 17 && i2 != 20 && i2 != 21 && i2 != 22 && i2 != 24 && i2 != 25
                            && i2 != 26 && i2 != 34) {
                        AdLogger.log(context, "PostHttpRequestThread",
                                "useJsonBody parameter = " + this.jsonParams.toString(), 3);
                        outputStream.write(this.jsonParams.toString().getBytes());
                        outputStream.flush();
                        outputStream.close();
                        body = this.jsonParams.toString();
                    } else {
                        AdLogger.log(context, "PostHttpRequestThread",
                                "useJsonBody parameter = " + this.requestParams.toString(), 3);
                        outputStream.write(this.requestParams.toString().getBytes());
                        outputStream.flush();
                        outputStream.close();
                        body = this.requestParams.toString();
                    }
                    // The same body string is passed on so each redirect hop can POST it again.
                    inputStream = followRedirectsJson(httpURLConnection, body);
                } else {
                    AdLogger.log(context, "PostHttpRequestThread", "q = " + this.requestParams, 3);
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    bufferedWriter.write("q=" + this.requestParams);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    outputStream.close();
                    inputStream = followRedirects(httpURLConnection);
                }
                // Reads the reply as GetRequestThread does: lines joined without their endings.
                if (inputStream != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        stringBuilder.append(line);
                    }
                    this.responseBody = stringBuilder.toString();
                    try {
                        AdLogger.log(context, getActionName(this.requestType),
                                "httpResponseString: " + new JSONObject(this.responseBody).toString(4).trim(), 3);
                    } catch (Exception e) {
                        // Not JSON: log the raw body
                        AdLogger.log(context, getActionName(this.requestType), "httpResponseString: " + this.responseBody, 3);
                    }
                }
            } catch (SocketTimeoutException e) {
                // A timeout sets the flag named success, which is sent as the timeout flag, and
                // clears any partial body.
                e.printStackTrace();
                this.success = true;
                this.responseBody = "";
            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure, including a JSON error while building the body, delivers an
                // empty body with the timeout flag false.
                this.responseBody = "";
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            NetResponse netResponse = new NetResponse();
            netResponse.setTimeout(this.success);
            netResponse.setBody(this.responseBody);
            // Clears the ready flag that run set for action 6, after a reply or a failure.
            if (this.requestType == 6) {
                this.parameterManager.setParamsReady(false);
            }
            if (this.requestType == 16) {
                netResponse.setRequestKey(this.rewardId);
            }
            notifyListener(this.requestType, netResponse);
        }

        /**
         * This thread sends directly only when no advertising id is needed; otherwise it starts
         * the lookup and leaves the send to a callback or a timer.
         */
        @Override
        public void run() {
            super.run();
            try {
                int i = this.requestType;
                // Actions outside the settings-built set post at once, on this thread.
                if (i != 6 && i != 17 && i != 21 && i != 22 && i != 20 && i != 24 && i != 25 && i != 26 && i != 34) {
                    postRequest();
                    return;
                }
                if (i == 6) {
                    // Marks the offerwall parameters as in use until postRequest or the failure
                    // path below clears the flag.
                    this.parameterManager.setParamsReady(true);
                }
                // With the settings already initialized, there is no ad-id lookup. Option 1
                // refreshes the signatures with the stored ad id before sending.
                if (this.parameterManager.isInitialized()) {
                    AdLogger.log(context, "PostHttpRequestThread", "AdPOPcornParameter already initialized", 3);
                    if (this.option == 1) {
                        this.parameterManager.updateSigns(context, this.parameterManager.getAdId());
                    }
                    postRequest();
                    return;
                }
                AdLogger.log(context, "PostHttpRequestThread", "AdPOPcornParameter creating...", 3);
                // If requestAdInfo returns non-null, run ends here and no timer is set; the
                // request goes out only if the callback delivers a non-null AdInfo. If it returns
                // null, the timer is set below, and a later callback then races the timer under
                // the lock.
                if (AdIdProvider.getInstance(context).requestAdInfo(context, new AdIdProvider.AdInfoListener() {
                    @Override
                    public void onResult(AdIdProvider.AdInfo adInfo) {
                        // A null AdInfo does nothing, so sending then rests on the timer, if one
                        // was scheduled.
                        if (adInfo != null) {
                            AdLogger.log(context, "PostHttpRequestThread", "onResult, adInfo adid : " + adInfo.getId(), 3);
                            synchronized (PostRequestThread.this) {
                                // counter is nonzero once the timer has fired, so a late id is
                                // dropped. Otherwise, clearing waiting keeps the timer from also
                                // sending.
                                if (counter != 0) {
                                    return;
                                }
                                waiting = false;
                            }
                            // The signatures are updated with the delivered id before postRequest,
                            // which runs on the thread that called onResult.
                            parameterManager.updateSigns(context, adInfo.getId());
                            postRequest();
                        }
                    }
                }) != null) {
                    return;
                }
            } catch (Exception e) {
                // A failure before sending clears the ready flag and returns without posting or
                // calling the listener.
                e.printStackTrace();
                this.parameterManager.setParamsReady(false);
                return;
            }
            // Reached only when requestAdInfo returned null; the timer fires once, after 3000 ms.
            try {
                // Sends without an ad id if none arrived within three seconds
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // waiting and counter are shared between the callback and timer threads
                        // and are read and updated under the thread's lock.
                        synchronized (PostRequestThread.this) {
                            // If waiting is false, the callback has already claimed the send, so
                            // the timer stops. Otherwise the timer claims it, and raising counter
                            // makes a late callback return early.
                            if (!waiting) {
                                return;
                            }
                            waiting = false;
                            counter++;
                        }
                        AdLogger.log(context, "PostHttpRequestThread", "AdInfo timeout", 3);
                        // With no advertising id, the signatures are built from an empty id, and
                        // the request goes out on the Timer's thread.
                        parameterManager.updateSigns(context, "");
                        postRequest();
                    }
                }, 3000L);
            } catch (Exception e) {
            }
        }
    }
}
