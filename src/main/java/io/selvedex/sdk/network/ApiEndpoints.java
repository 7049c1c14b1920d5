package io.selvedex.sdk.network;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's server addresses. PushBridge.configureEndpoints picks them by server mode and region;
 * the values here are the live ap2 ones. When the system property "selvedex.server.url" is set
 * (for example "http://127.0.0.1:8080"), {@link #pointAtServer()} puts that scheme and host in
 * front of every path, so a local server answers in place of the given hosts.
 */
public final class ApiEndpoints {
    public static final String SERVER_URL_PROPERTY = "selvedex.server.url";

    public static String APP_EVENT_BASE_URL = "https://ap2.event.eventhub.example";
    public static String PATH_INIT_REFERER = "/api/v6/init-referer/%s";
    public static String INIT_REFERER_URL = APP_EVENT_BASE_URL + PATH_INIT_REFERER;
    public static String IAM_GETURL = "https://iam-api.gf.trackcloud.example/api/v7/inappmessage/campaigns/get";
    public static String GDPR_SCHEME_URL = "https://gdpr.trackcloud.example";
    public static String GDPR_URL = GDPR_SCHEME_URL + "/api/opengdpr_requests";
    public static String ACTIONHISTORY_DOMAIN_URL = "https://web-api.ap2.gf.eventhub.example";
    public static String ACTIONHISTORY_URL = ACTIONHISTORY_DOMAIN_URL + "/api/v6/ActionHistory/List";
    public static String ACTIONHISTORY_DEVICE_URL = ACTIONHISTORY_DOMAIN_URL + "/api/v6/actionhistory/%s/device/%s";
    public static String ACTIONHISTORY_USER_URL = ACTIONHISTORY_DOMAIN_URL + "/api/v6/actionhistory/%s/user/%s";
    public static String CLIENT_CONFIG_URL = "https://static.trackcloud.example/prod/sdk.config/%s/config.json";
    public static String PULLING_CLIENT_CONFIG_URL = "https://ap2.sdk.eventhub.example/api/v1/users/profile";
    public static String AUDIENCE_EVENT_URL = "https://ap2.sdk.eventhub.example/api/v1/users/profile/update";
    public static String UPDATE_CI_USER_PROFILE_URL = "https://ap2.sdk.eventhub.example/api/v1/users/ci/update";
    public static String APP_EVENT_URL = APP_EVENT_BASE_URL + "/api/v6/event/bulk/%s";
    public static String DEFERRED_DEEPLINK_URL = APP_EVENT_BASE_URL + "/api/v6/deferred-deeplink2/%s";
    public static String DRWORKS_URL = APP_EVENT_BASE_URL + "/api/v6/drworks/%s";
    public static String ATTRIBUTION_URL = APP_EVENT_BASE_URL + "/api/v1/attribution/%s";
    /** The app-key lookup address; no mode sets it, so no request matches it. */
    public static String APP_KEY_URL = "";

    /** User-property keys sent as they are: the user id that login keeps. */
    public static final Set<String> plainKeys = Collections.unmodifiableSet(new HashSet<>(Collections.singletonList("abx:user_id")));
    /** User-property keys of the SDK's own kept without their prefix, sent with "abx:". */
    public static final Set<String> abxKeys = Collections.unmodifiableSet(new HashSet<String>());
    /** CI property keys of the SDK's own, sent with "abx:". */
    public static final Set<String> walterAbxKeys = Collections.unmodifiableSet(new HashSet<String>());

    private ApiEndpoints() {
    }

    /** Moves every address to the server named by "selvedex.server.url", when it is set. */
    public static void pointAtServer() {
        String server = System.getProperty(SERVER_URL_PROPERTY);
        if (server == null || server.isEmpty()) {
            return;
        }
        APP_EVENT_BASE_URL = moved(APP_EVENT_BASE_URL, server);
        INIT_REFERER_URL = moved(INIT_REFERER_URL, server);
        IAM_GETURL = moved(IAM_GETURL, server);
        GDPR_SCHEME_URL = moved(GDPR_SCHEME_URL, server);
        GDPR_URL = moved(GDPR_URL, server);
        ACTIONHISTORY_DOMAIN_URL = moved(ACTIONHISTORY_DOMAIN_URL, server);
        ACTIONHISTORY_URL = moved(ACTIONHISTORY_URL, server);
        ACTIONHISTORY_DEVICE_URL = moved(ACTIONHISTORY_DEVICE_URL, server);
        ACTIONHISTORY_USER_URL = moved(ACTIONHISTORY_USER_URL, server);
        CLIENT_CONFIG_URL = moved(CLIENT_CONFIG_URL, server);
        PULLING_CLIENT_CONFIG_URL = moved(PULLING_CLIENT_CONFIG_URL, server);
        AUDIENCE_EVENT_URL = moved(AUDIENCE_EVENT_URL, server);
        UPDATE_CI_USER_PROFILE_URL = moved(UPDATE_CI_USER_PROFILE_URL, server);
        APP_EVENT_URL = moved(APP_EVENT_URL, server);
        DEFERRED_DEEPLINK_URL = moved(DEFERRED_DEEPLINK_URL, server);
        DRWORKS_URL = moved(DRWORKS_URL, server);
        ATTRIBUTION_URL = moved(ATTRIBUTION_URL, server);
    }

    private static String moved(String url, String server) {
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
