package io.selvedex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the selvedex SDK's servers (the remote config, event, attribution, deferred deep
 * link, user profile, DFN id, user-data, GDPR, in-app campaign and action-history inbox endpoints, and push pictures of a given size
 * at /img/{width}x{height}.png), all on one
 * loopback port. It keeps what it receives in memory and computes each answer from it: the config answers with the
 * switches set for the app key (each value a decimal string, whose MD5 it also keeps), uploaded
 * events are kept per app key, profiles per user, attribution and deferred links per ad id.
 */
public final class SelvedexServer {
    private final HttpServer server;
    private final Map<String, JsonObject> configs = new ConcurrentHashMap<>();
    private final Map<String, List<String>> sentConfigHashes = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> eventUploads = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> attributions = new ConcurrentHashMap<>();
    private final Map<String, String> deferredDeeplinks = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> profiles = new ConcurrentHashMap<>();
    private final List<JsonObject> userDataRequests = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> gdprRequests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, List<JsonObject>> actionHistories = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> campaigns = new ConcurrentHashMap<>();

    public SelvedexServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The value to set as the "selvedex.server.url" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets a colour-named switch of the app's config ("blue" all-stop, "red" pause...) to a number. */
    public void setSwitch(String appKey, String colour, int value) {
        configs.computeIfAbsent(appKey, key -> new JsonObject()).addProperty(colour, String.valueOf(value));
    }

    /** Sets the events of the app's config that the SDK must not send ("custom:name"). */
    public void setBlockedEvents(String appKey, String... events) {
        JsonArray white = new JsonArray();
        for (String event : events) {
            white.add(event);
        }
        configs.computeIfAbsent(appKey, key -> new JsonObject()).add("white", white);
    }

    /** The MD5 of each switch value the config answers have carried for the app key. */
    public List<String> sentConfigHashes(String appKey) {
        return sentConfigHashes.getOrDefault(appKey, Collections.emptyList());
    }

    /** Every event received for the app key, in upload order. */
    public List<JsonObject> events(String appKey) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject upload : eventUploads.getOrDefault(appKey, Collections.emptyList())) {
            for (JsonElement event : upload.getAsJsonArray("evts")) {
                events.add(event.getAsJsonObject());
            }
        }
        return events;
    }

    /** The bulk uploads received for the app key. */
    public List<JsonObject> uploads(String appKey) {
        return eventUploads.getOrDefault(appKey, Collections.emptyList());
    }

    public void setAttribution(String adid, JsonObject data) {
        attributions.put(adid, data);
    }

    public void setDeferredDeeplink(String adid, String deeplink) {
        deferredDeeplinks.put(adid, deeplink);
    }

    public JsonObject profile(String appKey, String userId) {
        return profiles.get(appKey + "/" + userId);
    }

    /** Adds an in-app message campaign of the app. */
    public void addCampaign(String appKey, JsonObject campaign) {
        campaigns.computeIfAbsent(appKey, key -> new JsonArray()).add(campaign);
    }

    /** Adds an entry to the action-history inbox of a device ad id or a user id. */
    public void addActionHistory(String owner, JsonObject history) {
        actionHistories.computeIfAbsent(owner, key -> Collections.synchronizedList(new ArrayList<>())).add(history);
    }

    public List<JsonObject> actionHistories(String owner) {
        return actionHistories.getOrDefault(owner, Collections.emptyList());
    }

    public List<JsonObject> userDataRequests() {
        return userDataRequests;
    }

    public List<JsonObject> gdprRequests() {
        return gdprRequests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        int code = 200;
        JsonObject answer = new JsonObject();
        try {
            JsonObject body = "POST".equals(exchange.getRequestMethod()) ? readBody(exchange) : new JsonObject();
            if (path.matches("/(prod|dev)/sdk\\.config/[^/]+/config\\.json")) {
                answer = config(parts[3]);
            } else if (path.startsWith("/api/v6/event/bulk/")) {
                eventUploads.computeIfAbsent(parts[5], key -> Collections.synchronizedList(new ArrayList<>())).add(body);
                answer.addProperty("result", "ok");
                answer.addProperty("count", body.getAsJsonArray("evts").size());
            } else if (path.startsWith("/api/v1/attribution/")) {
                JsonObject data = attributions.get(stringOf(body, "adid"));
                answer.addProperty("result", data == null ? "no_attribution" : "has_attribution");
                answer.add("data", data == null ? new JsonObject() : data);
            } else if (path.startsWith("/api/v6/deferred-deeplink2/")) {
                String adid = stringOf(body.getAsJsonObject("common").getAsJsonObject("identity"), "adid");
                String deeplink = deferredDeeplinks.remove(adid);
                if (deeplink != null) {
                    answer.addProperty("deeplink", deeplink);
                }
            } else if (path.startsWith("/api/v6/init-referer/")) {
                String adid = stringOf(body.getAsJsonObject("appInfo").getAsJsonObject("identity"), "adid");
                answer.addProperty("dfn_id", UUID.nameUUIDFromBytes(adid.getBytes(StandardCharsets.UTF_8)).toString());
            } else if (path.equals("/api/v7/inappmessage/campaigns/get")) {
                answer.add("data", campaigns(body));
            } else if (path.matches("/img/\\d+x\\d+\\.png")) {
                String[] size = path.substring(5, path.length() - 4).split("x");
                BufferedImage image = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                exchange.getResponseHeaders().add("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.size());
                try (OutputStream out = exchange.getResponseBody()) {
                    png.writeTo(out);
                }
                return;
            } else if (path.equals("/iam/common.js")) {
                byte[] script = ("var DfnPopUp = {show: function (html) { document.body.innerHTML = html;"
                        + " selvedexBridge.invoke(JSON.stringify({method_name: 'loadComplete'})); }};"
                        + " DfnPopUp.appendHTMLForNative = DfnPopUp.show; DfnPopUp.appendHTMLForNativeSticky = DfnPopUp.show;")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/javascript");
                exchange.sendResponseHeaders(200, script.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(script);
                }
                return;
            } else if (path.equals("/api/v6/ActionHistory/List")) {
                JsonObject condition = body.getAsJsonObject("condition");
                String owner = stringOf(condition, "user_id");
                if (owner.isEmpty()) {
                    owner = stringOf(body.getAsJsonObject("common").getAsJsonObject("identity"), "adid");
                }
                List<String> types = new ArrayList<>();
                for (JsonElement type : condition.getAsJsonArray("action_type")) {
                    types.add(type.getAsString());
                }
                JsonArray histories = new JsonArray();
                for (JsonObject history : actionHistories(owner)) {
                    if (types.isEmpty() || types.contains(stringOf(history, "type"))) {
                        histories.add(history);
                    }
                }
                answer.add("histories", histories);
            } else if (path.matches("/api/v6/actionhistory/[^/]+/(device|user)/[^/]+/[^/]+/[^/]+")) {
                String historyId = parts[7];
                boolean removed = actionHistories(parts[6]).removeIf(history -> historyId.equals(stringOf(history, "id")));
                code = removed ? 200 : 404;
                answer.addProperty("result", removed ? "deleted" : "not found");
            } else if (path.startsWith("/api/v6/drworks/")) {
                userDataRequests.add(body);
                answer.addProperty("result", "ok");
            } else if (path.equals("/api/opengdpr_requests")) {
                gdprRequests.add(body);
                answer.addProperty("subject_request_id", stringOf(body, "subject_request_id"));
                answer.addProperty("request_status", "pending");
            } else if (path.equals("/api/v1/users/profile")) {
                JsonObject profile = profiles.get(stringOf(body, "appkey") + "/" + stringOf(body, "user_id"));
                answer.addProperty("result_code", profile == null ? 1 : 0);
                answer.add("subscription", profile == null || !profile.has("subscription") ? new JsonObject() : profile.get("subscription"));
            } else if (path.equals("/api/v1/users/profile/update") || path.equals("/api/v1/users/ci/update")) {
                JsonObject profile = profiles.computeIfAbsent(stringOf(body, "appkey") + "/" + stringOf(body, "user_id"), key -> new JsonObject());
                for (String field : new String[]{"subscription", "ci"}) {
                    if (body.has(field)) {
                        JsonObject stored = profile.has(field) ? profile.getAsJsonObject(field) : new JsonObject();
                        for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject(field).entrySet()) {
                            stored.add(entry.getKey(), entry.getValue());
                        }
                        profile.add(field, stored);
                    }
                }
                answer.addProperty("result_code", 0);
            } else {
                code = 404;
                answer.addProperty("error", "unknown path " + path);
            }
        } catch (RuntimeException e) {
            code = 400;
            answer = new JsonObject();
            answer.addProperty("error", String.valueOf(e));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject config(String appKey) {
        JsonObject config = configs.getOrDefault(appKey, new JsonObject()).deepCopy();
        List<String> hashes = sentConfigHashes.computeIfAbsent(appKey, key -> Collections.synchronizedList(new ArrayList<>()));
        for (Map.Entry<String, JsonElement> entry : config.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                hashes.add(md5Hex(entry.getValue().getAsString()));
            }
        }
        return config;
    }

    /** The app's campaigns, or "unchanged" when the device already holds the same set. */
    private JsonObject campaigns(JsonObject request) {
        String appKey = stringOf(request.getAsJsonObject("common"), "appkey");
        JsonArray messages = campaigns.getOrDefault(appKey, new JsonArray());
        String checksum = messages.size() == 0 ? "__no_active_campaign__" : md5Hex(messages.toString());
        JsonObject data = new JsonObject();
        data.addProperty("status", checksum.equals(stringOf(request, "checksum")) ? "unchanged" : "changed");
        data.addProperty("checksum", checksum);
        data.addProperty("minutes_to_expiry", 60);
        data.addProperty("common_js_url", url() + "/iam/common.js");
        data.add("in_app_messages", messages);
        return data;
    }

    private static JsonObject readBody(HttpExchange exchange) {
        JsonElement element = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String stringOf(JsonObject object, String name) {
        return object == null || !object.has(name) || object.get(name).isJsonNull() ? "" : object.get(name).getAsString();
    }

    private static String md5Hex(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
