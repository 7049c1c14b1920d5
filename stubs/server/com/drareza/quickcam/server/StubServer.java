// Stand-in for the app's backend (the QuickCam server), for tests and local runs: an HTTP server
// for the web.*.ws calls and /content/ files, and a WebSocket server at /wsock for the webs.*
// services and msg.* pushes, both on 127.0.0.1 and keeping their data in memory.
package com.drareza.quickcam.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

public final class StubServer
{
    private final Store store = new Store();
    private final WebServices web = new WebServices(store);
    private ScheduledExecutorService timer;
    private ExecutorService httpThreads;
    private Services services;
    private HttpServer http;
    private SocketServer socket;

    /** Starts both servers on 127.0.0.1; a port of 0 takes a free one. */
    public void start(int httpPort, int wsPort) throws IOException, InterruptedException
    {
        timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "stub-timer"));
        services = new Services(store, timer);
        httpThreads = Executors.newCachedThreadPool(r -> daemon(r, "stub-http"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", web::serve);
        http.setExecutor(httpThreads);
        http.start();
        socket = new SocketServer(new InetSocketAddress("127.0.0.1", wsPort));
        socket.setReuseAddr(true);
        socket.start();
        if (!socket.started.await(10, TimeUnit.SECONDS))
            throw new IOException("WebSocket server did not start");
    }

    public void stop()
    {
        try {
            if (socket != null)
                socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (http != null)
            http.stop(0);
        if (httpThreads != null)
            httpThreads.shutdownNow();
        if (timer != null)
            timer.shutdownNow();
    }

    /** The API_HOST value: http://127.0.0.1:port/ */
    public String httpUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    /** The WebSocket.WEB_SOCKET_URL value: ws://127.0.0.1:port/wsock */
    public String wsUrl() { return "ws://127.0.0.1:" + socket.getPort() + "/wsock"; }

    /** The Define.IMAGE_URL_HOST value: http://127.0.0.1:port/content (image keys start with "/"). */
    public String contentUrl() { return httpUrl() + "content"; }

    // ---- helpers for tests and runs ----

    /** Adds a user directly (phone may be null); returns its user_key. online lists it on the live board without a connection. */
    public int addUser(String phone, String nick, int sex, int age, int points, boolean online)
    {
        synchronized (store) {
            Store.User u = store.addUser(phone == null ? "" : phone, nick, sex, age);
            u.phone = u.userId;
            u.ruby = points;
            u.forcedOnline = online;
            return u.key;
        }
    }

    /** The account string the app keeps as userLoginAccount and sends with USER_LOGIN. */
    public String loginString(int userKey)
    {
        synchronized (store) {
            Store.User u = store.users.get(userKey);
            return u == null ? null : u.login;
        }
    }

    /** The user_key registered for a phone number (user_id), or -1. */
    public int userKeyByPhone(String phone)
    {
        synchronized (store) {
            for (Store.User u : store.users.values())
                if (u.userId.equals(phone))
                    return u.key;
            return -1;
        }
    }

    /** The stored user as the app reads it (points "ruby", cash "m", ...), or null once removed. */
    public JSONObject user(int userKey)
    {
        synchronized (store) {
            Store.User u = store.users.get(userKey);
            return u == null ? null : store.userJson(u, u);
        }
    }

    /** The info_consent_yn the user signed up with (1: agreed to the optional terms). */
    public int infoConsent(int userKey)
    {
        synchronized (store) {
            return store.users.get(userKey).infoConsent;
        }
    }

    /** Whether the user has a logged-in WebSocket connection. */
    public boolean isConnected(int userKey)
    {
        synchronized (store) {
            return store.sessions.containsKey(userKey);
        }
    }

    /** The SMS code last sent to this phone number by USER_CALL_SMS, or null. */
    public String smsCode(String phone)
    {
        synchronized (store) {
            return store.smsCodes.get(phone.replaceAll("[^0-9]", ""));
        }
    }

    /** The reports REPORT_ADMIN has kept, oldest first: {reporter key, reported key, content, reg_dt}. */
    public java.util.List<String[]> reports()
    {
        synchronized (store) {
            return new java.util.ArrayList<>(store.reports);
        }
    }

    /** Bans the user until endDt (yyyyMMddHHmmss): USER_LOGIN answers result 2 with msg and end_dt. */
    public void ban(int userKey, String msg, String endDt)
    {
        synchronized (store) {
            Store.User u = store.users.get(userKey);
            if (u != null)
            {
                u.banMsg = msg;
                u.banEnd = endDt;
            }
        }
    }

    /** The use_token that LIVE_CHAT_REQUEST_OK/OK2 give (0 Twilio path, otherwise Agora); 1 by default. */
    public void setUseToken(int useToken)
    {
        synchronized (store) {
            store.useToken = useToken;
        }
    }

    /** The latest app version SITE_INFO2 announces, and whether updating is required. */
    public void setAppVersion(String latest, boolean must)
    {
        synchronized (store) {
            web.latestVersion = latest;
            web.mustUpdate = must;
        }
    }

    /** Pushes {"service":msgType,"param":{"msg_type":msgType,"json":payload}} to the user's connection. */
    public boolean push(int userKey, String msgType, JSONObject payload)
    {
        synchronized (store) {
            return store.push(userKey, msgType, payload);
        }
    }

    /** Runs a webs.* service as the given user, as if sent from that user's app; returns the reply's param. */
    public JSONObject serveAs(int userKey, String service, JSONObject param)
    {
        synchronized (store) {
            Services.Session session = new Services.Session(null);
            session.userKey = userKey;
            return services.handle(session, service, param == null ? new JSONObject() : param);
        }
    }

    private static Thread daemon(Runnable r, String name)
    {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private final class SocketServer extends WebSocketServer
    {
        final CountDownLatch started = new CountDownLatch(1);

        SocketServer(InetSocketAddress address) { super(address); }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake)
        {
            if (!handshake.getResourceDescriptor().startsWith("/wsock"))
            {
                conn.close(1008, "Unknown path");
                return;
            }
            conn.setAttachment(new Services.Session(text -> {
                try {
                    if (conn.isOpen())
                        conn.send(text);
                } catch (org.java_websocket.exceptions.WebsocketNotConnectedException closedMeanwhile) {
                    // The client went away between the check and the send: like any push to a gone client, it is dropped.
                }
            }));
        }

        @Override
        public void onMessage(WebSocket conn, String message)
        {
            Services.Session session = conn.getAttachment();
            if (session == null)
                return;
            JSONObject request;
            try {
                request = new JSONObject(message);
            } catch (Exception e) {
                return;
            }
            String service = request.optString("service", "");
            JSONObject param = request.optJSONObject("param");
            JSONObject reply;
            synchronized (store) {
                reply = services.handle(session, service, param == null ? new JSONObject() : param);
            }
            session.out.accept(Store.obj("service", service, "return_code", reply.optInt("result"), "param", reply).toString());
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote)
        {
            Services.Session session = conn.getAttachment();
            if (session != null)
                synchronized (store) {
                    services.disconnect(session);
                }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) { ex.printStackTrace(); }

        @Override
        public void onStart() { started.countDown(); }
    }

    /** Starts the stand-in on the given ports (default 8080 HTTP, 8081 WebSocket) and prints the URLs. */
    public static void main(String[] args) throws Exception
    {
        StubServer server = new StubServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 8081);
        System.out.println("API_HOST=" + server.httpUrl());
        System.out.println("WEB_SOCKET_URL=" + server.wsUrl());
        System.out.println("IMAGE_URL_HOST=" + server.contentUrl());
        Thread.currentThread().join();
    }
}
