// Stand-in for the app's backend (the QuickCam server): the in-memory state that the HTTP
// web.*.ws calls and the WebSocket webs.* services read and write, and the msg.* pushes to the
// users' connections.
package com.drareza.quickcam.server;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store
{
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    static final int SITE_KEY = 1;
    static final int PID = 3;

    // Site settings, sent by SITE_INFO2 under the names of the app's Define fields.
    static final int LIVE_WAIT_TIME = 30;
    static final int CHECK_ATTEND_GIFT_POINT = 10;
    static final int DEDUCT_RUBY_TALK_FIRST = 18;
    static final int DEDUCT_RUBY_VIDEO_CHAT = 20;
    static final int DEDUCT_REWARD_PERCENT = 30;
    static final int[][] MILEAGE_EXCHANGE = {{1000, 300}, {5000, 1500}, {30000, 9000}};
    static final String APP_VERSION = "1.23";

    static final class User
    {
        int key;
        String userId = "", login = "", nick = "", area = "", country = "", lang = "", profileImg = "", profileMsg = "";
        String phone = "", udid = "", adid = "", deviceId = "", rid = "";
        int sex, age, ruby, m, chargeRuby, recvTime, sendTime, infoConsent;
        boolean forcedOnline, onTel;
        double latitude = Double.NaN, longitude = Double.NaN;
        long joined, lastLogin;
        String attendDay = "";
        final int[] push = {1, 1, 1};
        String banMsg, banEnd;
        final Map<Integer, Long> friends = new LinkedHashMap<>();
        final Map<Integer, Long> blocks = new LinkedHashMap<>();
    }

    static final class Post { int tbKey, userKey; String title; String[] img = {"", "", ""}; long time; }

    static final class Note { int tmKey, userKey, type; String msg; String regDt; }

    static final class NoteThread
    {
        int tgKey, a, b;
        final List<Note> notes = new ArrayList<>();
        final Map<Integer, Integer> readUpTo = new HashMap<>();

        int other(int userKey) { return userKey == a ? b : a; }
    }

    static final class LiveHistory { int lhKey, userKey, otherKey, type, seconds; String regDt; }

    static final class Use { int userKey, ctype, amount, ruby, m, seconds; boolean cash; String nick = "", comments; String regDt; }

    static final class Inquiry { int soKey, userKey, type; String content, reply = "", regDt, replyDt = ""; }

    static final class Notice { int snKey; String title, content, regDt; boolean day; }

    static final class Popup { int spKey, ppiId, point; String type, title, img, url, regDt; final Set<Integer> rewarded = new HashSet<>(); }

    static final class Product { int ppiId, amount, point, bonus; String productId, topImg; }

    static final class CallRequest { int lbKey, from, to; long timestamp; }

    static final class Room
    {
        String chatKey;
        int caller, callee, chargeTotal, rewardMTotal;
        long started;
        final Map<Integer, String[]> tokens = new HashMap<>();
    }

    final SecureRandom random = new SecureRandom();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<String> maleImages = new ArrayList<>(), femaleImages = new ArrayList<>();
    final List<String> topics = new ArrayList<>(List.of("Let's talk", "Looking for friends", "Movies and music", "Travel", "Sports"));
    final List<String> filteredWords = new ArrayList<>(List.of("spam", "scam"));
    final List<Post> posts = new ArrayList<>();
    final List<NoteThread> threads = new ArrayList<>();
    final List<LiveHistory> liveHistory = new ArrayList<>();
    final List<Use> uses = new ArrayList<>();
    final List<Inquiry> inquiries = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Popup> popups = new ArrayList<>();
    final List<Product> products = new ArrayList<>();
    final List<String[]> reports = new ArrayList<>();
    final Set<String> usedReceipts = new HashSet<>(), rewardKeys = new HashSet<>();
    final Map<Integer, CallRequest> requests = new HashMap<>();
    final Map<String, Room> rooms = new HashMap<>();
    final Map<Integer, Consumer<String>> sessions = new HashMap<>();
    final Map<String, Map<Integer, Integer>> lastRanks = new HashMap<>();
    int useToken = 1;
    private int nextKey = 1000;

    Store()
    {
        int[] colours = {0x4a90d9, 0x2e6db4, 0x1b4f8a, 0xe75480, 0xc2185b, 0xf48fb1};
        for (int i = 0; i < colours.length; i++)
        {
            String key = "/profile/" + (i < 3 ? "m" : "f") + (i % 3 + 1) + ".png";
            files.put(key, png(colours[i]));
            (i < 3 ? maleImages : femaleImages).add(key);
        }
        String now = now();
        String[][] noticeTexts = {
            {"Welcome", "Welcome to the service. Be kind to each other."},
            {"Talk board rules", "Posts with spam or scam content are removed."},
            {"Today's event", "Check in every day to receive points."}};
        for (int i = 0; i < noticeTexts.length; i++)
        {
            Notice n = new Notice();
            n.snKey = key();
            n.title = noticeTexts[i][0];
            n.content = noticeTexts[i][1];
            n.regDt = now;
            n.day = i == noticeTexts.length - 1;
            notices.add(n);
        }
        int[][] productTable = {{0, 1200, 100, 0}, {0, 5500, 500, 50}, {0, 11000, 1000, 150}, {101, 3300, 300, 300}};
        for (int[] row : productTable)
        {
            Product p = new Product();
            p.ppiId = row[0];
            p.amount = row[1];
            p.point = row[2];
            p.bonus = row[3];
            p.productId = (p.ppiId == 0 ? "point_" : "event_" + p.ppiId + "_") + p.point;
            p.topImg = p.ppiId == 0 ? "" : femaleImages.get(0);
            products.add(p);
        }
        String[][] popupTable = {{"E", "Double points event", "101", "0"}, {"PR", "Welcome gift", "0", "50"}};
        for (int i = 0; i < popupTable.length; i++)
        {
            Popup popup = new Popup();
            popup.spKey = key();
            popup.type = popupTable[i][0];
            popup.title = popupTable[i][1];
            popup.ppiId = Integer.parseInt(popupTable[i][2]);
            popup.point = Integer.parseInt(popupTable[i][3]);
            popup.img = femaleImages.get(i);
            popup.url = "";
            popup.regDt = now;
            popups.add(popup);
        }
    }

    int key() { return ++nextKey; }

    static String now() { return LocalDateTime.now().format(DATE_TIME); }

    boolean isOnline(User u) { return u.forcedOnline || sessions.containsKey(u.key); }

    boolean blockedBetween(User a, User b) { return a.blocks.containsKey(b.key) || b.blocks.containsKey(a.key); }

    User addUser(String userId, String nick, int sex, int age)
    {
        User u = new User();
        u.key = key();
        u.userId = userId;
        u.nick = nick;
        u.sex = sex;
        u.age = age;
        u.login = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        u.joined = System.currentTimeMillis();
        u.profileImg = (sex == 1 ? maleImages : femaleImages).get(u.key % 3);
        users.put(u.key, u);
        return u;
    }

    /** The user object the app reads into UserInfo / UserData, as seen by viewer (may be null). */
    JSONObject userJson(User u, User viewer)
    {
        JSONObject o = new JSONObject();
        put(o, "user_key", u.key);
        put(o, "site_key", SITE_KEY);
        put(o, "pid", PID);
        put(o, "nick", u.nick);
        put(o, "sex", u.sex);
        put(o, "age", u.age);
        put(o, "area", u.area);
        put(o, "country", u.country);
        put(o, "lang", u.lang);
        put(o, "profile_img", u.profileImg);
        put(o, "profile_msg", u.profileMsg);
        put(o, "distance", viewer == null ? -1 : distanceKm(viewer, u));
        put(o, "ruby", u.ruby);
        put(o, "m", u.m);
        put(o, "charge_ruby", u.chargeRuby);
        put(o, "cubic", 0);
        put(o, "cupon", 0);
        put(o, "friend", viewer != null && viewer.friends.containsKey(u.key) ? 1 : 0);
        put(o, "on_tel", u.onTel ? 1 : 0);
        put(o, "first_talk", viewer != null && viewer != u && findThread(viewer.key, u.key) == null ? 1 : 0);
        put(o, "first_live", viewer != null && viewer != u && liveHistory.stream().noneMatch(h -> h.userKey == viewer.key && h.otherKey == u.key) ? 1 : 0);
        put(o, "hide_yn", 0);
        put(o, "real_yn", 1);
        put(o, "vip", 0);
        put(o, "recv_time", u.recvTime);
        put(o, "send_time", u.sendTime);
        put(o, "live_recv_rank", 0);
        put(o, "live_send_rank", 0);
        put(o, "talk_recv_rank", 0);
        put(o, "talk_send_rank", 0);
        put(o, "use_tel_ruby", DEDUCT_RUBY_VIDEO_CHAT);
        put(o, "use_gift_ruby", 0);
        return o;
    }

    /** A list row: the row's own fields plus the user's fields, and the user again under "user". */
    JSONObject row(JSONObject fields, User u, User viewer)
    {
        JSONObject user = userJson(u, viewer);
        JSONObject o = new JSONObject();
        for (String k : names(user))
            put(o, k, user.opt(k));
        for (String k : names(fields))
            put(o, k, fields.opt(k));
        put(o, "user", user);
        return o;
    }

    static int distanceKm(User a, User b)
    {
        if (Double.isNaN(a.latitude) || Double.isNaN(b.latitude))
            return -1;
        double dLat = Math.toRadians(b.latitude - a.latitude), dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
            + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)));
    }

    NoteThread findThread(int a, int b)
    {
        for (NoteThread t : threads)
            if ((t.a == a && t.b == b) || (t.a == b && t.b == a))
                return t;
        return null;
    }

    NoteThread thread(int tgKey)
    {
        for (NoteThread t : threads)
            if (t.tgKey == tgKey)
                return t;
        return null;
    }

    /** Unread notes in t that were written by the other side, for userKey. */
    int unread(NoteThread t, int userKey)
    {
        int upTo = t.readUpTo.getOrDefault(userKey, 0);
        int n = 0;
        for (Note note : t.notes)
            if (note.userKey != userKey && note.tmKey > upTo)
                n++;
        return n;
    }

    JSONObject noteJson(NoteThread t, Note note)
    {
        JSONObject o = new JSONObject();
        put(o, "tg_key", t.tgKey);
        put(o, "tm_key", note.tmKey);
        put(o, "msg", note.msg);
        put(o, "msg_type", note.type);
        put(o, "msg_user_key", note.userKey);
        put(o, "not_read_count", t.readUpTo.getOrDefault(t.other(note.userKey), 0) >= note.tmKey ? 0 : 1);
        put(o, "reg_dt", note.regDt);
        return o;
    }

    /** Moves ruby (points) or m (cash) and writes the usage record. */
    void record(User u, boolean cash, int ctype, int delta, int amount, int seconds, String nick, String comments)
    {
        if (cash)
            u.m += delta;
        else
            u.ruby += delta;
        Use r = new Use();
        r.userKey = u.key;
        r.cash = cash;
        r.ctype = ctype;
        r.amount = amount;
        r.ruby = cash ? 0 : delta;
        r.m = cash ? delta : 0;
        r.seconds = seconds;
        r.nick = nick == null ? "" : nick;
        r.comments = comments;
        r.regDt = now();
        uses.add(0, r);
    }

    /** Sends a msg.* push: param.msg_type names it and param.json holds the payload as a string. */
    boolean push(int userKey, String msgType, JSONObject payload)
    {
        Consumer<String> session = sessions.get(userKey);
        if (session == null)
            return false;
        JSONObject param = new JSONObject();
        put(param, "msg_type", msgType);
        put(param, "json", payload.toString());
        JSONObject frame = new JSONObject();
        put(frame, "service", msgType);
        put(frame, "param", param);
        session.accept(frame.toString());
        return true;
    }

    static JSONObject put(JSONObject o, String k, Object v)
    {
        try {
            return o.put(k, v == null ? JSONObject.NULL : v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject obj(Object... kv)
    {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2)
            put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static List<String> names(JSONObject o)
    {
        List<String> list = new ArrayList<>();
        o.keys().forEachRemaining(list::add);
        return list;
    }

    /** Pages list by offset and count; the reply gets "list" and "has_next". */
    static <T> List<T> page(List<T> list, int offset, int count, JSONObject reply)
    {
        int from = Math.max(0, Math.min(offset, list.size()));
        int to = count > 0 ? Math.min(list.size(), from + count) : list.size();
        put(reply, "has_next", to < list.size() ? 1 : 0);
        return list.subList(from, to);
    }

    static JSONArray array(List<JSONObject> rows)
    {
        JSONArray a = new JSONArray();
        rows.forEach(a::put);
        return a;
    }

    /** A 32x32 PNG of one colour, written by hand. */
    static byte[] png(int rgb)
    {
        int size = 32;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++)
        {
            raw[i++] = 0;
            for (int x = 0; x < size; x++)
            {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished())
            z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data)
    {
        int len = data.length;
        out.writeBytes(new byte[]{(byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len});
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
