package service;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import beacon.CheckinContext;
import errors.CheckinException;

/**
 * Sends the check-ins that the handlers prepare to the beacon server as a JSON POST of the
 * context. The first commit names no server, so its address is the setting "pci.beacon.server"
 * (a system property); without it every send fails with a CheckinException.
 */
public final class CheckinService {
    public static final String SERVER_PROPERTY = "pci.beacon.server";

    public static void sendListCheckin(CheckinContext ctx) throws CheckinException {
        send("checkin/list", ctx);
    }

    public static void sendDmrCheckin(CheckinContext ctx) throws CheckinException {
        send("checkin/dmr", ctx);
    }

    private static void send(String path, CheckinContext ctx) throws CheckinException {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null) {
            throw new CheckinException("No check-in server set (" + SERVER_PROPERTY + ")");
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new Gson().toJson(ctx).getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new CheckinException("Check-in " + path + " refused with HTTP " + code);
            }
        } catch (IOException e) {
            throw new CheckinException("Check-in " + path + " failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
