package com.pci.beacon;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the PCI beacon server that service.CheckinService posts check-ins to: it keeps each
 * check-in (the posted context as JSON) in memory under its path and answers with how many
 * check-ins of that kind it now holds for the sender's device key.
 */
public final class CheckinServer {

  private final HttpServer server;
  private final Map<String, List<JsonObject>> checkins = new ConcurrentHashMap<>();

  public CheckinServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/checkin/", this::handle);
    server.start();
  }

  /** The base address to set as the "pci.beacon.server" setting. */
  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  public List<JsonObject> checkins(String path) {
    return checkins.getOrDefault(path, new ArrayList<>());
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath().substring(1);
    int code;
    JsonObject answer = new JsonObject();
    try {
      JsonObject checkin = JsonParser.parseReader(
          new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
      List<JsonObject> stored = checkins.computeIfAbsent(path, key -> new ArrayList<>());
      long count;
      synchronized (stored) {
        stored.add(checkin);
        count = stored.stream().filter(c -> c.get("deviceKey") != null
            && c.get("deviceKey").equals(checkin.get("deviceKey"))).count();
      }
      answer.addProperty("count", count);
      code = 200;
    } catch (RuntimeException e) {
      answer.addProperty("error", "not a JSON object");
      code = 400;
    }
    byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(code, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
