/*
 * Stands in for the reward wall's server (https://www.appang.kr/nas/ow/json/...): the offer list,
 * the join of an offer and the user's points, kept in memory. Every request received is kept too.
 */
package com.ixvofen.naswall.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NASWallServer {

  private static final String PATH = "/nas/ow/json/";

  private final HttpServer server;
  private final List<String> requests = new ArrayList<>();
  private final Map<String, JSONObject> offers = new LinkedHashMap<>();
  private final Map<String, List<String>> joinedAdKeysByUser = new HashMap<>();

  public NASWallServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  /** The value for NASWallUser.host. */
  public String host() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /** Every request received, as "METHOD path?query". */
  public synchronized List<String> requests() {
    return new ArrayList<>(requests);
  }

  public synchronized void addOffer(String adKey, int adTypeId, String packageId, String title, int reward, String rewardUnit) throws JSONException {
    offers.put(adKey, new JSONObject()
        .put("AD_KEY", adKey)
        .put("AD_TYPE_ID", adTypeId)
        .put("PACKAGE_ID", packageId)
        .put("TITLE", title)
        .put("REWARD", reward)
        .put("REWARD_UNIT", rewardUnit));
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String query = exchange.getRequestURI().getRawQuery();
    Map<String, String> params = new HashMap<>();
    if (query != null) {
      for (String pair : query.split("&")) {
        int equals = pair.indexOf('=');
        if (equals > 0) {
          params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
      }
    }
    JSONObject answer;
    try {
      synchronized (this) {
        requests.add(exchange.getRequestMethod() + " " + path + (query != null ? "?" + query : ""));
        answer = answer(path.startsWith(PATH) ? path.substring(PATH.length()) : path, params);
      }
    } catch (JSONException e) {
      throw new IOException(e);
    }
    byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private JSONObject answer(String endpoint, Map<String, String> params) throws JSONException {
    String userId = params.getOrDefault("uid", "");
    List<String> joined = joinedAdKeysByUser.computeIfAbsent(userId, key -> new ArrayList<>());
    switch (endpoint) {
      case "app/AdList.json.asp": {
        // The click and join URLs handed out carry the user the list was asked for.
        JSONArray items = new JSONArray();
        for (JSONObject offer : offers.values()) {
          items.put(new JSONObject(offer.toString()).put("AD_JOIN_STATUS_ID", joined.contains(offer.getString("AD_KEY")) ? 1 : 0));
        }
        return new JSONObject()
            .put("curl", host() + PATH + "Click.json.asp?uid=" + userId + "&ak=")
            .put("jurl", host() + PATH + "Join.json.asp?uid=" + userId + "&ak=")
            .put("url", host() + PATH + endpoint)
            .put("items", items);
      }
      case "Click.json.asp":
        return new JSONObject().put("result", offers.containsKey(params.get("ak")) ? 0 : -1);
      case "Join.json.asp": {
        JSONObject offer = offers.get(params.get("ak"));
        if (offer == null) {
          return new JSONObject().put("result", -1);
        }
        if (!joined.contains(offer.getString("AD_KEY"))) {
          joined.add(offer.getString("AD_KEY"));
        }
        return new JSONObject().put("result", 0).put("url", "market://details?id=" + offer.getString("PACKAGE_ID"));
      }
      case "app/AppUser_Money.json.asp": {
        // A joined offer's reward counts as earned.
        int money = 0;
        String unit = "";
        for (String adKey : joined) {
          money += offers.get(adKey).getInt("REWARD");
          unit = offers.get(adKey).getString("REWARD_UNIT");
        }
        return new JSONObject().put("money", money).put("unit", unit);
      }
      default:
        return null;
    }
  }
}
