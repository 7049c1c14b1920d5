package com.drareza.quickcam.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The backend stand-in's phone sign-up and its WebSocket login, over real HTTP and WebSocket connections. */
public class StubServerTest
{
    private final StubServer server = new StubServer();

    @Before
    public void setUp() throws Exception { server.start(0, 0); }

    @After
    public void tearDown() { server.stop(); }

    private JSONObject post(String name, String query) throws Exception
    {
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.httpUrl() + "web." + name + ".ws?" + query))
            .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{}")).build();
        return new JSONObject(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body());
    }

    private static final class Client extends WebSocketClient
    {
        final BlockingQueue<JSONObject> frames = new LinkedBlockingQueue<>();

        Client(String url) { super(URI.create(url)); }

        JSONObject next() throws InterruptedException { return frames.poll(5, TimeUnit.SECONDS); }

        @Override public void onOpen(ServerHandshake handshake) { }
        @Override public void onMessage(String message)
        {
            try {
                frames.add(new JSONObject(message));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        @Override public void onClose(int code, String reason, boolean remote) { }
        @Override public void onError(Exception ex) { }
    }

    private Client login(String account) throws Exception
    {
        Client client = new Client(server.wsUrl());
        assertTrue(client.connectBlocking(5, TimeUnit.SECONDS));
        client.send("{\"service\":\"webs.user.USER_LOGIN\",\"param\":{\"login_user_string\":\"" + account + "\",\"device_type\":\"A\"}}");
        return client;
    }

    @Test
    public void smsCodeGatesSignUpAndLoginMovesTheSession() throws Exception
    {
        String phone = "01055551234";
        assertEquals(1, post("user.USER_CALL_SMS", "phone_no=" + phone + "&site_key=1&pid=3").getInt("result"));
        String code = server.smsCode(phone);
        assertEquals(-1, post("user.USER_CALL_SMS_CHECK", "phone_no=" + phone + "&sms_code=" + code + "9").getInt("result"));
        assertEquals(1, post("user.USER_CALL_SMS_CHECK", "phone_no=" + phone + "&sms_code=" + code).getInt("result"));
        assertEquals(-1, post("user.USER_CHECK_EXIST", "user_id=" + phone).getInt("result"));

        String nick = URLEncoder.encode("Min Ji", StandardCharsets.UTF_8);
        JSONObject joined = post("user.USER_CHECK_ENJOY", "site_key=1&user_id=" + phone + "&nick=" + nick + "&sex=2&age=27&area=Seoul");
        String account = joined.getString("login_user_string");
        assertEquals(1, post("user.USER_CHECK_EXIST", "user_id=" + phone).getInt("result"));

        Client first = login(account);
        JSONObject reply = first.next();
        assertEquals("webs.user.USER_LOGIN", reply.getString("service"));
        assertEquals(1, reply.getInt("return_code"));
        assertEquals("Min Ji", reply.getJSONObject("param").getJSONObject("user").getString("nick"));

        Client second = login(account);
        JSONObject pushed = first.next();
        assertEquals("msg.user_duplication_session", pushed.getJSONObject("param").getString("msg_type"));
        assertEquals(1, second.next().getInt("return_code"));
        first.closeBlocking();
        second.closeBlocking();
    }
}
