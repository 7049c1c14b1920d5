// Stand-in for the app's backend (the QuickCam server): the HTTP side. POST /web.<module>.<NAME>.ws
// with the params in the query string and/or a JSON body answers a JSON object with "result";
// GET /content/<key> serves the stored images, uploaded files and terms pages.
package com.drareza.quickcam.server;

import static com.drareza.quickcam.server.Store.array;
import static com.drareza.quickcam.server.Store.obj;
import static com.drareza.quickcam.server.Store.put;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class WebServices
{
    private final Store s;
    String latestVersion = Store.APP_VERSION;
    boolean mustUpdate;

    WebServices(Store store) { this.s = store; }

    void serve(HttpExchange exchange) throws IOException
    {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/content/"))
            {
                byte[] data;
                synchronized (s) {
                    data = s.files.get(path.substring("/content".length()));
                }
                send(exchange, data == null ? 404 : 200, contentType(path), data == null ? new byte[0] : data);
                return;
            }
            String name = path.startsWith("/web.") && path.endsWith(".ws") ? path.substring(5, path.length() - 3) : null;
            if (name == null)
            {
                send(exchange, 404, "application/json", obj("result", -1, "error_msg", "Not found").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject reply;
            synchronized (s) {
                if ("util.FILE_UPLOAD".equals(name))
                    reply = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                else
                    reply = handle(name, params(exchange.getRequestURI().getRawQuery(), body));
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0)
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
    }

    private static String contentType(String path)
    {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : p.endsWith(".gif") ? "image/gif"
            : p.endsWith(".mp4") ? "video/mp4" : p.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
    }

    private static String decode(String value)
    {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /** The query string's params, then the JSON body's on top; the callers URL-encode text values. */
    static JSONObject params(String rawQuery, byte[] body)
    {
        JSONObject p = new JSONObject();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    put(p, decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{"))
            try {
                JSONObject json = new JSONObject(text);
                for (String key : Store.names(json))
                {
                    Object value = json.get(key);
                    put(p, key, value instanceof String ? decode((String) value) : value);
                }
            } catch (JSONException ignored) {
                // A body that is not JSON leaves the query's params.
            }
        return p;
    }

    JSONObject handle(String name, JSONObject p)
    {
        switch (name)
        {
            case "site.SITE_INFO2":
                return siteInfo(p);
            case "user.USER_CHECK_EXIST":
                return obj("result", findByUserId(p.optString("user_id", "").trim()) != null ? 1 : -1);
            case "user.USER_CALL_SMS": {
                String phone = digits(p.optString("phone_no", ""));
                if (phone.length() < 8)
                    return obj("result", -1, "error_msg", "Enter your phone number.");
                int length = 4 + s.random.nextInt(3);
                StringBuilder code = new StringBuilder();
                for (int i = 0; i < length; i++)
                    code.append(s.random.nextInt(10));
                s.smsCodes.put(phone, code.toString());
                return obj("result", 1);
            }
            case "user.USER_CALL_SMS_CHECK": {
                String phone = digits(p.optString("phone_no", ""));
                String code = s.smsCodes.get(phone);
                if (code == null || !code.equals(p.optString("sms_code", "").trim()))
                    return obj("result", -1, "error_msg", "The verification code is not correct.");
                s.smsCodes.remove(phone);
                return obj("result", 1);
            }
            case "user.USER_CHECK_ENJOY":
                return register(p);
            case "user.USER_PROFILE_IMG_LIST":
                return obj("result", 1, "img", new JSONArray(p.optInt("sex", 1) == 1 ? s.maleImages : s.femaleImages));
            case "user.USER_PUSH_DEVICE": {
                Store.User u = s.users.get(p.optInt("user_key", -1));
                if (u != null)
                    u.deviceId = p.optString("device_id", "");
                return obj("result", 1);
            }
            case "site.SITE_NOTICE_LIST": {
                int pageSize = 20, pageCount = Math.max(1, (s.notices.size() + pageSize - 1) / pageSize);
                int current = Math.max(1, Math.min(p.optInt("page", 1), pageCount));
                List<JSONObject> rows = new ArrayList<>();
                for (int i = (current - 1) * pageSize; i < Math.min(s.notices.size(), current * pageSize); i++)
                    rows.add(notice(s.notices.get(s.notices.size() - 1 - i), s.notices.size() - i));
                return obj("result", 1, "list", array(rows), "current_page", current, "page_count", pageCount);
            }
            case "site.SITE_NOTICE_DAY_LIST": {
                List<JSONObject> rows = new ArrayList<>();
                for (int i = 0; i < s.notices.size(); i++)
                    if (s.notices.get(i).day)
                        rows.add(notice(s.notices.get(i), i + 1));
                return obj("result", 1, "list", array(rows));
            }
            case "site.SITE_PROFILE_MSG_LIST":
                return obj("result", 1, "profile_msg_list", new JSONArray(s.topics));
            case "util.TRANSLATE": {
                String msg = p.optString("msg", ""), tlang = p.optString("tlang", "");
                List<String> words = new ArrayList<>(List.of(msg.trim().split("\\s+")));
                java.util.Collections.reverse(words);
                return obj("result", 1, "slang", p.optString("slang", ""), "tlang", tlang, "msg", msg, "extra", p.optString("extra", ""),
                    "tmsg", "[" + tlang + "] " + String.join(" ", words));
            }
            default:
                return obj("result", -1, "error_msg", "Unknown service web." + name + ".ws");
        }
    }

    private static String digits(String text) { return text.replaceAll("[^0-9]", ""); }

    private Store.User findByUserId(String userId)
    {
        if (userId.isEmpty())
            return null;
        for (Store.User u : s.users.values())
            if (u.userId.equals(userId))
                return u;
        return null;
    }

    private JSONObject notice(Store.Notice n, int no)
    {
        return obj("sn_key", n.snKey, "no", no, "sn_title", n.title, "sn_content", n.content, "reg_dt", n.regDt);
    }

    /** Sign-up: a new user_id with a nickname creates the user; a known user_id gets its account string again. */
    private JSONObject register(JSONObject p)
    {
        String userId = p.optString("user_id", "").trim();
        if (userId.isEmpty())
            return obj("result", -1, "error_msg", "Verify your phone number first.");
        Store.User u = findByUserId(userId);
        if (u == null)
        {
            String nick = p.optString("nick", "").trim();
            if (nick.isEmpty())
                return obj("result", -1, "error_msg", "Enter a nickname.");
            int sex = p.optInt("sex", 0);
            if (sex != 1 && sex != 2)
                return obj("result", -1, "error_msg", "Choose your gender.");
            u = s.addUser(userId, nick, sex, p.optInt("age", 0));
            u.area = p.optString("area", "");
            u.profileMsg = p.optString("profile_msg", "");
            if (!p.optString("profile_img", "").isEmpty())
                u.profileImg = p.optString("profile_img", "");
            u.phone = p.optString("phone_no", userId);
            u.country = p.optString("country", "");
            u.lang = p.optString("lang", "");
            u.udid = p.optString("udid", "");
            u.adid = p.optString("adid", "");
            u.rid = p.optString("rid", "");
            u.infoConsent = p.optInt("info_consent_yn", 0);
        }
        return obj("result", 1, "login_user_string", u.login, "user_key", u.key);
    }

    private JSONObject siteInfo(JSONObject p)
    {
        JSONArray terms = new JSONArray();
        String[][] texts = {
            {"Terms of service", "You agree to use the service under these terms.", "1"},
            {"Privacy policy", "Your phone number and profile are kept to run the service.", "1"},
            {"Marketing messages", "You agree to receive event news.", "0"}};
        // Each term's content is the path of its page under the content root (IMAGE_URL_HOST), where the app's web view opens it.
        for (int i = 0; i < texts.length; i++)
        {
            String key = "/terms/" + (i + 1) + ".html";
            s.files.put(key, ("<html><body><h1>" + texts[i][0] + "</h1><p>" + texts[i][1] + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            terms.put(obj("title", texts[i][0], "content", key, "required", Integer.parseInt(texts[i][2])));
        }
        String version = p.optString("version", "");
        boolean update = compareVersions(version, latestVersion) < 0;
        JSONObject define = obj("LIVE_WAIT_TIME", Store.LIVE_WAIT_TIME, "CHECK_ATTEND_GIFT_POINT", Store.CHECK_ATTEND_GIFT_POINT,
            "DEDUCT_RUBY_TALK_FIRST", Store.DEDUCT_RUBY_TALK_FIRST, "DEDUCT_RUBY_VIDEO_CHAT", Store.DEDUCT_RUBY_VIDEO_CHAT,
            "DEDUCT_REWARD_PERCENT", Store.DEDUCT_REWARD_PERCENT, "MILEAGE_EXCHANGE_RUBY_1000", Store.MILEAGE_EXCHANGE[0][1],
            "MILEAGE_EXCHANGE_RUBY_5000", Store.MILEAGE_EXCHANGE[1][1], "MILEAGE_EXCHANGE_RUBY_30000", Store.MILEAGE_EXCHANGE[2][1]);
        return obj("result", 1, "site_key", Store.SITE_KEY, "pid", Store.PID, "terms", terms, "define", define,
            "version", latestVersion, "update_yn", update ? 1 : 0, "must_yn", update && mustUpdate ? 1 : 0,
            "url", "market://details?id=com.drareza.quickcam", "msg", update ? "Version " + latestVersion + " is available." : "");
    }

    static int compareVersions(String a, String b)
    {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++)
        {
            int c = Integer.compare(number(x, i), number(y, i));
            if (c != 0)
                return c;
        }
        return 0;
    }

    private static int number(String[] parts, int i)
    {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("[^0-9]", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** multipart/form-data with one file part: the bytes are stored under a new key. */
    private JSONObject upload(String contentType, byte[] body)
    {
        byte[] data = body;
        String fileName = "";
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b >= 0)
        {
            String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
            byte[] delimiter = boundary.getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            data = null;
            byte[] first = null;
            while (start >= 0 && data == null)
            {
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, ("\r\n" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd < 0 ? start : headerEnd);
                if (headerEnd < 0 || next < 0)
                    break;
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int f = headers.indexOf("filename=\"");
                byte[] part = java.util.Arrays.copyOfRange(body, headerEnd + 4, next);
                if (f >= 0)
                {
                    fileName = headers.substring(f + 10, headers.indexOf('"', f + 10));
                    data = part;
                }
                else if (first == null)
                    first = part;
                start = next + 2;
            }
            if (data == null)
                data = first;
        }
        if (data == null || data.length == 0)
            return obj("result", -1, "error_msg", "No file was sent.");
        int dot = fileName.lastIndexOf('.');
        String key = "/upload/" + s.key() + (dot >= 0 ? fileName.substring(dot).toLowerCase() : ".jpg");
        s.files.put(key, data);
        return obj("result", 1, "param", obj("file_key", key));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from)
    {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++)
        {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
