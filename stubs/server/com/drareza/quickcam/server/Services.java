// Stand-in for the app's backend (the QuickCam server): the WebSocket webs.* services. Each request
// {"service","param"} of a logged-in connection is answered from the Store, and the msg.* pushes
// that the services cause go to the other users' connections.
package com.drareza.quickcam.server;

import static com.drareza.quickcam.server.Store.array;
import static com.drareza.quickcam.server.Store.now;
import static com.drareza.quickcam.server.Store.obj;
import static com.drareza.quickcam.server.Store.page;
import static com.drareza.quickcam.server.Store.put;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

final class Services
{
    /** One connection (or one serveAs call): the user it belongs to once logged in. */
    static final class Session
    {
        final Consumer<String> out;
        int userKey = -1;

        Session(Consumer<String> out) { this.out = out; }
    }

    private final Store s;
    private final ScheduledExecutorService timer;

    Services(Store store, ScheduledExecutorService timer)
    {
        this.s = store;
        this.timer = timer;
    }

    private static JSONObject fail(int result, String message)
    {
        return obj("result", result, "error_msg", message);
    }

    private static JSONObject ok(Object... kv)
    {
        JSONObject o = obj(kv);
        put(o, "result", 1);
        return o;
    }

    private static List<Integer> keys(JSONObject p, String name)
    {
        List<Integer> list = new ArrayList<>();
        JSONArray a = p.optJSONArray(name);
        if (a != null)
            for (int i = 0; i < a.length(); i++)
                list.add(a.optInt(i, -1));
        else if (p.has(name))
            list.add(p.optInt(name, -1));
        return list;
    }

    /** Answers one webs.* request; the caller holds the Store's lock. */
    JSONObject handle(Session session, String service, JSONObject p)
    {
        if ("webs.user.USER_LOGIN".equals(service))
            return login(session, p);
        Store.User me = s.users.get(session.userKey);
        if (me == null)
            return fail(-99, "Please log in again.");
        switch (service)
        {
            case "webs.user.USER_INFO": {
                Store.User u = s.users.get(p.optInt("user_key", -1));
                return u == null ? fail(-1, "This member has left.") : ok("user", s.userJson(u, me));
            }
            case "webs.user.USER_PROFILE_UPDATE": {
                String nick = p.optString("nick", "").trim();
                if (nick.isEmpty())
                    return fail(-1, "Enter a nickname.");
                me.nick = nick;
                me.sex = p.optInt("sex", me.sex);
                me.age = p.optInt("age", me.age);
                me.area = p.optString("area", me.area);
                me.profileMsg = p.optString("profile_msg", me.profileMsg);
                me.profileImg = p.optString("profile_img", me.profileImg);
                return ok("user", s.userJson(me, me));
            }
            case "webs.user.REPORT_ADMIN": {
                String content = p.optString("content", "").trim();
                if (content.isEmpty() || !s.users.containsKey(p.optInt("user_key", -1)))
                    return fail(-1, "Choose the member and the reason to report.");
                s.reports.add(new String[]{String.valueOf(me.key), String.valueOf(p.optInt("user_key")), content, now()});
                return ok();
            }
            case "webs.user.USER_REMOVE":
                remove(me);
                return ok();
            case "webs.user.USER_LANG_UPDATE":
                me.lang = p.optString("lang", me.lang);
                return ok("lang", me.lang);
            case "webs.user.USER_LOCATION_UPDATE":
                me.latitude = p.optDouble("latitude", Double.NaN);
                me.longitude = p.optDouble("longitude", Double.NaN);
                return ok();
            case "webs.user.USER_PUSH_YN_UPDATE":
                for (int i = 0; i < 3; i++)
                    me.push[i] = p.optInt("type" + (i + 1) + "_yn", me.push[i]) == 1 ? 1 : 0;
                return ok("type1_yn", me.push[0], "type2_yn", me.push[1], "type3_yn", me.push[2]);
            case "webs.user.USER_PUSH_YN_LIST":
                return ok("type1_yn", me.push[0], "type2_yn", me.push[1], "type3_yn", me.push[2]);
            case "webs.user.USER_RANK_LIST":
                return rankList(me, p.optString("r_code", ""));
            case "webs.user.USER_FRIEND_ADD":
                return addFriends(me, keys(p, "user_key"), p.optInt("f_type", 1));
            case "webs.user.USER_FRIEND_DELETE":
                for (int key : keys(p, "user_key"))
                {
                    me.friends.remove(key);
                    me.blocks.remove(key);
                }
                return ok();
            case "webs.user.USER_FRIEND_LIST": {
                Map<Integer, Long> map = p.optInt("f_type", 1) == 1 ? me.friends : me.blocks;
                List<Map.Entry<Integer, Long>> entries = new ArrayList<>(map.entrySet());
                entries.removeIf(e -> !s.users.containsKey(e.getKey()));
                entries.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
                JSONObject reply = ok();
                List<JSONObject> rows = page(entries, p.optInt("item_count", 0), p.optInt("list_count", 50), reply).stream()
                    .map(e -> s.row(obj("reg_dt", e.getValue()), s.users.get(e.getKey()), me)).collect(Collectors.toList());
                return put(reply, "list", array(rows));
            }
            case "webs.user.USER_NREAD_COUNT": {
                int unread = 0;
                for (Store.NoteThread t : s.threads)
                    if (t.a == me.key || t.b == me.key)
                        unread += s.unread(t, me.key);
                return ok("nread_talk", unread, "user", s.userJson(me, me));
            }
            case "webs.user.USER_CHECK_ATTEND": {
                String today = LocalDate.now().toString();
                if (today.equals(me.attendDay))
                    return fail(-1, "You have already checked in today.");
                me.attendDay = today;
                s.record(me, false, 2, Store.CHECK_ATTEND_GIFT_POINT, 0, 0, "", "Attendance");
                return ok("ruby", me.ruby, "user", s.userJson(me, me));
            }
            case "webs.user.adPOPcornReward": {
                String rewardKey = p.optString("reward_key", "");
                int quantity = p.optInt("quantity", 0);
                if (rewardKey.isEmpty() || quantity <= 0 || !s.rewardKeys.add(rewardKey))
                    return fail(-1, "This reward has already been given.");
                s.record(me, false, 2, quantity, 0, 0, "", "Offerwall reward " + p.optString("campaign_key", ""));
                JSONObject result = ok("ruby", me.ruby, "m", me.m, "reward", quantity);
                s.push(me.key, "msg.point_reward_result", result);
                return result;
            }
            case "webs.talk.TALK_BOARD_LIST":
                return boardList(me, p, false);
            case "webs.talk.TALK_BOARD_LIST_MY":
                return boardList(me, p, true);
            case "webs.talk.TALK_BOARD_WRITE":
            case "webs.talk.TALK_BOARD_UPDATE": {
                String title = p.optString("title", "").trim();
                if (title.isEmpty())
                    return fail(-1, "Enter a title.");
                Store.Post post;
                if (service.endsWith("UPDATE"))
                {
                    post = post(me, p.optInt("tb_key", -1));
                    if (post == null)
                        return fail(-1, "This post cannot be changed.");
                }
                else
                {
                    post = new Store.Post();
                    post.tbKey = s.key();
                    post.userKey = me.key;
                    post.time = System.currentTimeMillis();
                    s.posts.add(post);
                }
                post.title = title;
                // The app sends only the images it has newly uploaded; an edit keeps the others.
                for (int i = 0; i < 3; i++)
                    post.img[i] = p.optString("img" + (i + 1), post.img[i]);
                JSONObject reply = postRow(post, me);
                put(reply, "result", 1);
                return reply;
            }
            case "webs.talk.TALK_BOARD_DELETE": {
                Store.Post post = post(me, p.optInt("tb_key", -1));
                if (post == null)
                    return fail(-1, "This post cannot be deleted.");
                s.posts.remove(post);
                return ok("tb_key", post.tbKey);
            }
            case "webs.talk.TALK_WRITE_FILTERTEXT": {
                String title = p.optString("title", "");
                for (String word : s.filteredWords)
                    title = title.replaceAll("(?i)" + java.util.regex.Pattern.quote(word), "*".repeat(word.length()));
                return ok("title", title);
            }
            case "webs.talk.TALK_LIST":
                return talkList(me, p);
            case "webs.talk.TALK_READ_LIST":
                return talkReadList(me, p);
            case "webs.talk.TALK_WRITE":
                return talkWrite(me, p);
            case "webs.talk.TALK_READ_UPDATE": {
                Store.NoteThread t = s.thread(p.optInt("tg_key", -1));
                if (t == null || (t.a != me.key && t.b != me.key))
                    return fail(-1, "This conversation was deleted.");
                markRead(t, me, p.optInt("tm_key", 0));
                return ok();
            }
            case "webs.talk.TALK_DELETE": {
                Store.NoteThread t = s.thread(p.optInt("tg_key", -1));
                if (t == null || (t.a != me.key && t.b != me.key))
                    return fail(-1, "This conversation was already deleted.");
                s.threads.remove(t);
                JSONObject payload = obj("user_key", me.key, "tg_key", t.tgKey);
                s.push(t.a, "msg.talk_delete", payload);
                s.push(t.b, "msg.talk_delete", payload);
                return ok("tg_key", t.tgKey);
            }
            case "webs.live.LIVE_BOARD_LIST":
                return liveBoardList(me, p);
            case "webs.live.LIVE_HISTORY_LIST": {
                List<Store.LiveHistory> mine = new ArrayList<>();
                for (Store.LiveHistory h : s.liveHistory)
                    if (h.userKey == me.key && s.users.containsKey(h.otherKey))
                        mine.add(0, h);
                JSONObject reply = ok();
                List<JSONObject> rows = page(mine, p.optInt("item_count", 0), p.optInt("list_count", 0), reply).stream()
                    .map(h -> s.row(obj("lh_key", h.lhKey, "l_type", h.type, "l_time", h.seconds, "reg_dt", h.regDt), s.users.get(h.otherKey), me))
                    .collect(Collectors.toList());
                return put(reply, "list", array(rows));
            }
            case "webs.live.LIVE_HISTORY_DELETE": {
                int lhKey = p.optInt("lh_key", -1);
                boolean removed = s.liveHistory.removeIf(h -> h.lhKey == lhKey && h.userKey == me.key);
                return removed ? ok("lh_key", lhKey) : fail(-1, "This call record was already deleted.");
            }
            case "webs.live.LIVE_CHAT_REQUEST":
                return chatRequest(me, p.optInt("user_key", -1));
            case "webs.live.LIVE_CHAT_REQUEST_OK":
                return chatAccept(me, p.optInt("lb_key", -1), p.optInt("user_key", -1));
            case "webs.live.LIVE_CHAT_REQUEST_OK2": {
                Store.Room room = s.rooms.get(p.optString("chat_key", ""));
                if (room == null || (room.caller != me.key && room.callee != me.key))
                    return fail(-1, "The call has ended.");
                String[] tokens = room.tokens.get(me.key);
                JSONObject reply = ok("chat_key", room.chatKey, "has_video", 1, "twilio_token", tokens[0], "agora_token", tokens[1],
                    "use_token", s.useToken, "user", s.userJson(s.users.get(room.caller == me.key ? room.callee : room.caller), me));
                JSONObject info = rubyInfo(room, payer(room), 0);
                s.push(room.caller, "msg.live_chat_ruby_info", info);
                s.push(room.callee, "msg.live_chat_ruby_info", info);
                return reply;
            }
            case "webs.live.LIVE_CHAT_REQUEST_CANCEL":
                return chatCancel(me, p.optInt("lb_key", -1), p.optInt("user_key", -1));
            case "webs.live.LIVE_CHAT_MSG_SEND": {
                Store.Room room = roomOf(me.key);
                String msg = p.optString("msg", "");
                if (room == null)
                    return fail(-1, "The call has ended.");
                if (msg.trim().isEmpty())
                    return fail(-1, "Enter a message.");
                JSONObject payload = obj("msg", msg, "user", s.userJson(me, null));
                s.push(room.caller, "msg.live_chat_msg_send", payload);
                s.push(room.callee, "msg.live_chat_msg_send", payload);
                return ok("msg", msg, "user", s.userJson(me, me));
            }
            case "webs.live.LIVE_CHAT_GIFT_SEND":
                return gift(me, p.optInt("ruby", 0));
            case "webs.live.LIVE_CHAT_CLOSE": {
                Store.Room room = roomOf(me.key);
                if (room == null)
                    return fail(-1, "The call has already ended.");
                return ok("l_time", closeRoom(room, me.key));
            }
            case "webs.site.SITE_POPUP_LIST":
                return ok("list", popupList());
            case "webs.site.SITE_POPUP_EVENT_REQ": {
                int spKey = p.optInt("sp_key", -1);
                for (Store.Popup popup : s.popups)
                    if (popup.spKey == spKey && popup.point > 0 && popup.rewarded.add(me.key))
                    {
                        s.record(me, false, 2, popup.point, 0, 0, "", popup.title);
                        return ok("ruby", me.ruby, "sp_point", popup.point);
                    }
                return fail(-1, "This event has no reward for you.");
            }
            case "webs.site.SITE_ONENONE_LIST": {
                List<Store.Inquiry> mine = s.inquiries.stream().filter(q -> q.userKey == me.key).collect(Collectors.toList());
                int pageSize = 20, pageCount = Math.max(1, (mine.size() + pageSize - 1) / pageSize);
                int current = Math.max(1, Math.min(p.optInt("page", 1), pageCount));
                List<JSONObject> rows = new ArrayList<>();
                for (int i = (current - 1) * pageSize; i < Math.min(mine.size(), current * pageSize); i++)
                {
                    Store.Inquiry q = mine.get(i);
                    rows.add(obj("no", mine.size() - i, "so_key", q.soKey, "so_type", q.type, "so_content", q.content,
                        "so_reply", q.reply, "reg_dt", q.regDt, "reply_dt", q.replyDt));
                }
                return ok("list", array(rows), "current_page", current, "page_count", pageCount);
            }
            case "webs.site.SITE_ONENONE_WRITE": {
                String content = p.optString("so_content", "").trim();
                if (content.isEmpty())
                    return fail(-1, "Enter your inquiry.");
                Store.Inquiry q = new Store.Inquiry();
                q.soKey = s.key();
                q.userKey = me.key;
                q.type = p.optInt("so_type", 0);
                q.content = content;
                q.regDt = now();
                s.inquiries.add(0, q);
                return ok("so_key", q.soKey);
            }
            case "webs.site.SITE_ONENONE_DELETE": {
                int soKey = p.optInt("so_key", -1);
                return s.inquiries.removeIf(q -> q.soKey == soKey && q.userKey == me.key) ? ok("so_key", soKey)
                    : fail(-1, "This inquiry was already deleted.");
            }
            case "webs.deposit.PURCHASE_LIST": {
                int ppiId = p.optInt("ppi_id", 0);
                List<JSONObject> shown = new ArrayList<>(), others = new ArrayList<>();
                for (Store.Product product : s.products)
                    (product.ppiId == ppiId ? shown : others).add(productJson(product));
                return ok("list", array(shown), "list2", array(others), "ruby", me.ruby, "m", me.m, "d_point", me.ruby);
            }
            case "webs.deposit.PURCHASE_REQ":
                return purchase(me, p);
            case "webs.deposit.EXCHANGE_RUBY": {
                int m = p.optInt("m", 0);
                if (m <= 0 || m > me.m)
                    return fail(-1, "You do not have enough cash to exchange.");
                int ruby = m * 3 / 10;
                for (int[] row : Store.MILEAGE_EXCHANGE)
                    if (row[0] == m)
                        ruby = row[1];
                s.record(me, true, 1, -m, 0, 0, "", "Exchanged to " + ruby + " points");
                s.record(me, false, 0, ruby, 0, 0, "", "Exchanged from " + m + " cash");
                return ok("ruby", me.ruby, "m", me.m);
            }
            case "webs.uselist.RUBY_USE_LIST":
            case "webs.uselist.M_USE_LIST": {
                boolean cash = service.endsWith("M_USE_LIST");
                int ctype = p.optInt("ctype", 0);
                List<Store.Use> mine = s.uses.stream()
                    .filter(u -> u.userKey == me.key && u.cash == cash && (u.ctype == ctype || (cash && ctype == 0)))
                    .collect(Collectors.toList());
                JSONObject reply = ok("ruby", me.ruby, "m", me.m);
                List<JSONObject> rows = page(mine, p.optInt("item_count", 0), p.optInt("list_count", 50), reply).stream()
                    .map(u -> obj("amount", u.amount, "comments", u.comments, "l_time", u.seconds, "m", u.m, "ruby", u.ruby,
                        "nick", u.nick, "reg_dt", u.regDt))
                    .collect(Collectors.toList());
                return put(reply, "list", array(rows));
            }
            default:
                return fail(-1, "Unknown service " + service);
        }
    }

    private JSONObject login(Session session, JSONObject p)
    {
        String login = p.optString("login_user_string", "");
        Store.User u = null;
        for (Store.User x : s.users.values())
            if (!login.isEmpty() && x.login.equals(login))
                u = x;
        if (u == null)
            return fail(-1, "This account is not registered.");
        if (u.banEnd != null && u.banEnd.compareTo(now()) > 0)
            return obj("result", 2, "msg", u.banMsg, "end_dt", u.banEnd, "error_msg", u.banMsg);
        if (session.out != null)
        {
            Consumer<String> older = s.sessions.get(u.key);
            if (older != null && older != session.out)
                s.push(u.key, "msg.user_duplication_session", obj("user_key", u.key, "msg", "You have logged in on another device."));
            if (session.userKey != -1 && session.userKey != u.key && s.sessions.get(session.userKey) == session.out)
                s.sessions.remove(session.userKey);
            s.sessions.put(u.key, session.out);
        }
        session.userKey = u.key;
        u.lastLogin = System.currentTimeMillis();
        for (Store.User other : s.users.values())
            if (other != u && other.friends.containsKey(u.key))
                s.push(other.key, "msg.user_login", obj("nick", u.nick, "user_key", u.key));
        return ok("user", s.userJson(u, u), "popup", popupList().toString(),
            "check_attend", LocalDate.now().toString().equals(u.attendDay) ? 0 : 1);
    }

    /** The connection of a session closed: its user goes offline and leaves any call. */
    void disconnect(Session session)
    {
        if (session.userKey == -1 || s.sessions.get(session.userKey) != session.out)
            return;
        s.sessions.remove(session.userKey);
        Store.Room room = roomOf(session.userKey);
        if (room != null)
            closeRoom(room, session.userKey);
    }

    private void remove(Store.User me)
    {
        s.users.remove(me.key);
        s.sessions.remove(me.key);
        s.posts.removeIf(post -> post.userKey == me.key);
        s.threads.removeIf(t -> t.a == me.key || t.b == me.key);
        s.liveHistory.removeIf(h -> h.userKey == me.key || h.otherKey == me.key);
        s.inquiries.removeIf(q -> q.userKey == me.key);
        s.requests.values().removeIf(r -> r.from == me.key || r.to == me.key);
        for (Store.User other : s.users.values())
        {
            other.friends.remove(me.key);
            other.blocks.remove(me.key);
        }
        Store.Room room = roomOf(me.key);
        if (room != null)
            closeRoom(room, me.key);
    }

    private JSONObject rankList(Store.User me, String rCode)
    {
        // r_code is RANK_LIVE_<MAN|WOMAN>_<ALL|RECV|SEND>_<DAY|WEEK|MONTH>.
        String[] parts = rCode.split("_");
        if (parts.length < 4 || !rCode.startsWith("RANK_LIVE_"))
            return fail(-1, "Unknown ranking.");
        int sex = "MAN".equals(parts[2]) ? 1 : 2;
        String type = parts[3];
        String period = parts.length > 4 ? parts[4] : "";
        long since = "DAY".equals(period) ? 1L : "WEEK".equals(period) ? 7L : "MONTH".equals(period) ? 31L : 0L;
        long from = since == 0 ? 0 : System.currentTimeMillis() - since * 24 * 3600 * 1000;
        Comparator<Store.User> order = Comparator.comparingInt(u -> "RECV".equals(type) ? u.recvTime : "SEND".equals(type) ? u.sendTime : 0);
        order = order.thenComparingInt(u -> u.ruby).reversed().thenComparingInt(u -> u.key);
        List<Store.User> ranked = s.users.values().stream()
            .filter(u -> u.sex == sex && Math.max(u.joined, u.lastLogin) >= from)
            .sorted(order).limit(100).collect(Collectors.toList());
        Map<Integer, Integer> previous = s.lastRanks.getOrDefault(rCode, new HashMap<>());
        Map<Integer, Integer> current = new HashMap<>();
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++)
        {
            Store.User u = ranked.get(i);
            current.put(u.key, i + 1);
            rows.add(s.row(obj("rank", i + 1, "prev_rank", previous.getOrDefault(u.key, 0)), u, me));
        }
        s.lastRanks.put(rCode, current);
        return ok("list", array(rows), "r_code", rCode);
    }

    private JSONObject addFriends(Store.User me, List<Integer> keys, int fType)
    {
        JSONArray already = new JSONArray();
        for (int key : keys)
        {
            Store.User u = s.users.get(key);
            if (u == null || u == me)
                continue;
            Map<Integer, Long> map = fType == 1 ? me.friends : me.blocks;
            if (map.containsKey(key))
            {
                already.put(key);
                continue;
            }
            map.put(key, System.currentTimeMillis());
            if (fType == 1)
                s.push(key, "msg.user_friend_add", obj("nick", me.nick, "user_key", me.key));
            else
                me.friends.remove(key);
        }
        return ok("not_user_key", already, "f_type", fType);
    }

    private Store.Post post(Store.User me, int tbKey)
    {
        for (Store.Post post : s.posts)
            if (post.tbKey == tbKey && post.userKey == me.key)
                return post;
        return null;
    }

    private JSONObject postRow(Store.Post post, Store.User viewer)
    {
        boolean isNew = System.currentTimeMillis() - post.time < 24L * 3600 * 1000;
        String regDt = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(post.time), java.time.ZoneId.systemDefault()).format(Store.DATE_TIME);
        return s.row(obj("tb_key", post.tbKey, "title", post.title, "img1", post.img[0], "img2", post.img[1], "img3", post.img[2],
            "new_yn", isNew ? 1 : 0, "reg_dt", regDt), s.users.get(post.userKey), viewer);
    }

    private JSONObject boardList(Store.User me, JSONObject p, boolean mine)
    {
        int sexType = p.optInt("sex_type", 0), age1 = p.optInt("age1", 0), age2 = p.optInt("age2", 0);
        String area = p.optString("area", "");
        boolean onlyImg = p.optInt("only_img", 0) == 1;
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post post : s.posts)
        {
            Store.User u = s.users.get(post.userKey);
            if (u == null || (mine ? u != me : s.blockedBetween(me, u)))
                continue;
            if (!mine && ((sexType == 1 || sexType == 2) && u.sex != sexType || age2 > 0 && (u.age < age1 || u.age > age2)
                || !area.isEmpty() && !"null".equals(area) && !area.equals(u.area) || onlyImg && post.img[0].isEmpty()))
                continue;
            list.add(post);
        }
        Comparator<Store.Post> newest = Comparator.comparingLong((Store.Post post) -> post.time).thenComparingInt(post -> post.tbKey).reversed();
        if (!mine && p.optInt("sort_type", 0) == 1)
            list.sort(Comparator.comparingInt((Store.Post post) -> nearness(me, s.users.get(post.userKey))).thenComparing(newest));
        else
            list.sort(newest);
        JSONObject reply = ok();
        List<JSONObject> rows = page(list, p.optInt("item_count", 0), p.optInt("list_count", 50), reply).stream()
            .map(post -> postRow(post, me)).collect(Collectors.toList());
        return put(reply, "list", array(rows));
    }

    private static int nearness(Store.User me, Store.User u)
    {
        int d = Store.distanceKm(me, u);
        return d < 0 ? Integer.MAX_VALUE : d;
    }

    private JSONObject liveBoardList(Store.User me, JSONObject p)
    {
        int sexType = p.optInt("sex_type", 0);
        List<Store.User> list = s.users.values().stream()
            .filter(u -> u != me && s.isOnline(u) && !s.blockedBetween(me, u) && (u.banEnd == null || u.banEnd.compareTo(now()) <= 0)
                && (sexType != 1 && sexType != 2 || u.sex == sexType))
            .collect(Collectors.toList());
        Comparator<Store.User> recent = Comparator.comparingLong((Store.User u) -> Math.max(u.lastLogin, u.joined)).thenComparingInt(u -> u.key).reversed();
        list.sort(p.optInt("sort_type", 3) == 2 ? Comparator.comparingInt((Store.User u) -> nearness(me, u)).thenComparing(recent) : recent);
        JSONObject reply = ok();
        List<JSONObject> rows = page(list, p.optInt("item_count", 0), p.optInt("list_count", 51), reply).stream()
            .map(u -> s.userJson(u, me)).collect(Collectors.toList());
        return put(reply, "list", array(rows));
    }

    private JSONObject talkList(Store.User me, JSONObject p)
    {
        List<Store.NoteThread> mine = s.threads.stream()
            .filter(t -> (t.a == me.key || t.b == me.key) && !t.notes.isEmpty() && s.users.containsKey(t.other(me.key)))
            .sorted(Comparator.comparingInt((Store.NoteThread t) -> t.notes.get(t.notes.size() - 1).tmKey).reversed())
            .collect(Collectors.toList());
        JSONObject reply = ok();
        List<JSONObject> rows = new ArrayList<>();
        for (Store.NoteThread t : page(mine, p.optInt("item_count", 0), p.optInt("list_count", 50), reply))
        {
            JSONObject fields = s.noteJson(t, t.notes.get(t.notes.size() - 1));
            put(fields, "not_read_count", s.unread(t, me.key));
            rows.add(s.row(fields, s.users.get(t.other(me.key)), me));
        }
        return put(reply, "list", array(rows));
    }

    private JSONObject talkReadList(Store.User me, JSONObject p)
    {
        Store.NoteThread t = s.thread(p.optInt("tg_key", -1));
        if (t == null || (t.a != me.key && t.b != me.key))
            return fail(-1, "This conversation was deleted.");
        int end = p.optInt("end_tm_key", 0), count = Math.max(1, p.optInt("list_count", 50));
        List<Store.Note> older = t.notes.stream().filter(n -> end <= 0 || n.tmKey < end).collect(Collectors.toList());
        int from = Math.max(0, older.size() - count);
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Note note : older.subList(from, older.size()))
        {
            Store.User writer = s.users.get(note.userKey);
            rows.add(writer == null ? s.noteJson(t, note) : s.row(s.noteJson(t, note), writer, me));
        }
        if (end <= 0 && !t.notes.isEmpty())
            markRead(t, me, t.notes.get(t.notes.size() - 1).tmKey);
        return ok("list", array(rows), "has_next", from > 0 ? 1 : 0, "tg_key", t.tgKey);
    }

    private void markRead(Store.NoteThread t, Store.User me, int tmKey)
    {
        if (tmKey > t.readUpTo.getOrDefault(me.key, 0))
        {
            t.readUpTo.put(me.key, tmKey);
            s.push(t.other(me.key), "msg.talk_read_update", obj("tg_key", t.tgKey, "tm_key", tmKey, "user_key", me.key));
        }
    }

    private JSONObject talkWrite(Store.User me, JSONObject p)
    {
        Store.NoteThread t = null;
        Store.User to;
        if (p.has("tg_key"))
        {
            t = s.thread(p.optInt("tg_key", -1));
            if (t == null || (t.a != me.key && t.b != me.key))
                return fail(-1, "This conversation was deleted.");
            to = s.users.get(t.other(me.key));
        }
        else
        {
            to = s.users.get(p.optInt("user_key", -1));
            if (to != null)
                t = s.findThread(me.key, to.key);
        }
        if (to == null || to == me)
            return fail(-1, "This member has left.");
        if (s.blockedBetween(me, to))
            return fail(-3, "You cannot send a note to this member.");
        String msg = p.optString("msg", "");
        if (msg.trim().isEmpty())
            return fail(-1, "Enter a message.");
        if (p.optInt("free_yn", 0) == 0)
        {
            if (me.ruby < Store.DEDUCT_RUBY_TALK_FIRST)
                return fail(-5, "You do not have enough points.");
            s.record(me, false, 1, -Store.DEDUCT_RUBY_TALK_FIRST, 0, 0, to.nick, "Note");
        }
        if (t == null)
        {
            t = new Store.NoteThread();
            t.tgKey = s.key();
            t.a = me.key;
            t.b = to.key;
            s.threads.add(t);
        }
        Store.Note note = new Store.Note();
        note.tmKey = s.key();
        note.userKey = me.key;
        note.type = p.optInt("msg_type", 0);
        note.msg = msg;
        note.regDt = now();
        t.notes.add(note);
        t.readUpTo.put(me.key, note.tmKey);
        JSONObject fields = s.noteJson(t, note);
        s.push(to.key, "msg.talk_write", s.row(fields, me, to));
        s.push(me.key, "msg.talk_write", s.row(fields, me, me));
        return ok("ruby", me.ruby, "m", me.m, "tg_key", t.tgKey, "tm_key", note.tmKey, "user", s.userJson(me, me));
    }

    private Store.Room roomOf(int userKey)
    {
        for (Store.Room room : s.rooms.values())
            if (room.caller == userKey || room.callee == userKey)
                return room;
        return null;
    }

    private JSONObject chatRequest(Store.User me, int userKey)
    {
        Store.User to = s.users.get(userKey);
        if (to == null || to == me)
            return fail(-1, "This member has left.");
        if (s.blockedBetween(me, to))
            return fail(-3, "You cannot call this member.");
        if (!s.isOnline(to))
            return fail(-2, to.nick + " is not available now.");
        if (to.onTel || me.onTel || roomOf(to.key) != null)
            return fail(-4, to.nick + " is on another call.");
        s.requests.values().removeIf(r -> r.from == me.key);
        Store.CallRequest request = new Store.CallRequest();
        request.lbKey = s.key();
        request.from = me.key;
        request.to = to.key;
        request.timestamp = System.currentTimeMillis() + Store.LIVE_WAIT_TIME * 1000L;
        s.requests.put(request.lbKey, request);
        s.push(to.key, "msg.live_chat_request", obj("from_user", s.userJson(me, to), "lb_key", request.lbKey, "timestamp", request.timestamp));
        if (timer != null)
            timer.schedule(() -> {
                synchronized (s) {
                    if (s.requests.get(request.lbKey) == request)
                        endRequest(request, null);
                }
            }, Store.LIVE_WAIT_TIME, TimeUnit.SECONDS);
        return ok("timestamp", request.timestamp, "lb_key", request.lbKey, "user", s.userJson(to, me));
    }

    /** A request ends unanswered: cancelled by one side (by), or timed out (by null). */
    private void endRequest(Store.CallRequest request, Store.User by)
    {
        s.requests.remove(request.lbKey);
        history(request.from, request.to, 1, 0);
        history(request.to, request.from, 2, 0);
        JSONObject payload = obj("lb_key", request.lbKey, "user_key", by == null ? request.from : by.key, "timestamp", request.timestamp);
        if (by == null || by.key != request.to)
            s.push(request.to, "msg.live_chat_request_cancel", payload);
        if (by == null || by.key != request.from)
            s.push(request.from, "msg.live_chat_request_cancel", payload);
        Store.User caller = s.users.get(request.from);
        if (caller != null && (by == null || by.key == request.from))
            s.push(request.to, "msg.alert", obj("msg", "Missed call from " + caller.nick, "user_key", caller.key));
    }

    private JSONObject chatAccept(Store.User me, int lbKey, int callerKey)
    {
        Store.CallRequest request = null;
        for (Store.CallRequest r : s.requests.values())
            if (r.to == me.key && (r.lbKey == lbKey || (lbKey <= 0 && r.from == callerKey)))
                request = r;
        Store.User caller = request == null ? null : s.users.get(request.from);
        if (caller == null)
            return fail(-1, "The call has ended.");
        s.requests.remove(request.lbKey);
        Store.Room room = new Store.Room();
        room.chatKey = Long.toHexString(s.random.nextLong() & Long.MAX_VALUE);
        room.caller = caller.key;
        room.callee = me.key;
        room.started = System.currentTimeMillis();
        for (int key : new int[]{caller.key, me.key})
            room.tokens.put(key, new String[]{"twilio." + room.chatKey + "." + key + "." + Long.toHexString(s.random.nextLong()),
                "agora." + room.chatKey + "." + key + "." + Long.toHexString(s.random.nextLong())});
        s.rooms.put(room.chatKey, room);
        caller.onTel = me.onTel = true;
        s.push(caller.key, "msg.live_chat_request_ok", obj("to_user", s.userJson(me, caller), "chat_key", room.chatKey, "has_video", 1,
            "lb_key", request.lbKey));
        String[] tokens = room.tokens.get(me.key);
        return ok("chat_key", room.chatKey, "has_video", 1, "twilio_token", tokens[0], "agora_token", tokens[1], "use_token", s.useToken,
            "user", s.userJson(caller, me));
    }

    private JSONObject chatCancel(Store.User me, int lbKey, int userKey)
    {
        for (Store.CallRequest r : new ArrayList<>(s.requests.values()))
            if ((r.from == me.key || r.to == me.key) && (r.lbKey == lbKey || r.from == userKey || r.to == userKey))
            {
                endRequest(r, me);
                return ok("lb_key", r.lbKey);
            }
        return fail(-1, "The call has already ended.");
    }

    private void history(int userKey, int otherKey, int type, int seconds)
    {
        Store.LiveHistory h = new Store.LiveHistory();
        h.lhKey = s.key();
        h.userKey = userKey;
        h.otherKey = otherKey;
        h.type = type;
        h.seconds = seconds;
        h.regDt = now();
        s.liveHistory.add(h);
    }

    /** The side that pays for the call: the male member (gender 1, the app's guest), else the caller. */
    private Store.User payer(Store.Room room)
    {
        Store.User caller = s.users.get(room.caller), callee = s.users.get(room.callee);
        return callee != null && callee.sex == 1 && (caller == null || caller.sex != 1) ? callee : caller;
    }

    /** What the paying side can still afford, for msg.live_chat_ruby_info and gifts. */
    private JSONObject rubyInfo(Store.Room room, Store.User payer, int gift)
    {
        return obj("result", 1, "ruby", gift, "reward_m", 0, "able_time", payer.ruby * 60 / Store.DEDUCT_RUBY_VIDEO_CHAT,
            "charge_user_ruby", payer.ruby, "charge_user_cupon", 0, "charge_ruby_total", room.chargeTotal, "reward_user_ruby", gift,
            "reward_m_total", room.rewardMTotal, "error_msg", "");
    }

    private JSONObject gift(Store.User me, int ruby)
    {
        Store.Room room = roomOf(me.key);
        if (room == null)
            return fail(-1, "The call has ended.");
        if (ruby <= 0)
            return fail(-1, "Choose a gift.");
        if (me.ruby < ruby)
        {
            JSONObject reply = rubyInfo(room, me, 0);
            put(reply, "result", -5);
            put(reply, "ruby", me.ruby);
            put(reply, "error_msg", "You do not have enough points.");
            return reply;
        }
        Store.User to = s.users.get(room.caller == me.key ? room.callee : room.caller);
        int reward = ruby * Store.DEDUCT_REWARD_PERCENT / 100;
        int seconds = (int) ((System.currentTimeMillis() - room.started) / 1000);
        s.record(me, false, 1, -ruby, 0, seconds, to.nick, "Gift");
        s.record(to, true, 0, reward, 0, seconds, me.nick, "Gift");
        room.chargeTotal += ruby;
        room.rewardMTotal += reward;
        JSONObject pushed = rubyInfo(room, me, ruby);
        put(pushed, "reward_m", reward);
        put(pushed, "user", s.userJson(me, to));
        s.push(to.key, "msg.live_chat_gift_send", pushed);
        JSONObject reply = rubyInfo(room, me, ruby);
        put(reply, "ruby", me.ruby);
        put(reply, "reward_m", reward);
        return reply;
    }

    private int closeRoom(Store.Room room, int byKey)
    {
        s.rooms.remove(room.chatKey);
        int seconds = (int) ((System.currentTimeMillis() - room.started) / 1000);
        history(room.caller, room.callee, 1, seconds);
        history(room.callee, room.caller, 2, seconds);
        Store.User caller = s.users.get(room.caller), callee = s.users.get(room.callee);
        if (caller != null)
        {
            caller.sendTime += seconds;
            caller.onTel = false;
        }
        if (callee != null)
        {
            callee.recvTime += seconds;
            callee.onTel = false;
        }
        int other = room.caller == byKey ? room.callee : room.caller;
        s.push(other, "msg.live_chat_room_close", obj("chat_key", room.chatKey, "user_key", byKey, "l_time", seconds));
        return seconds;
    }

    private JSONArray popupList()
    {
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Popup popup : s.popups)
            rows.add(obj("sp_key", popup.spKey, "sp_type", popup.type, "title", popup.title, "img", popup.img, "url", popup.url,
                "ppi_id", popup.ppiId, "sp_point", popup.point, "reg_dt", popup.regDt));
        return array(rows);
    }

    private static JSONObject productJson(Store.Product product)
    {
        return obj("ppi_id", product.ppiId, "productId", product.productId, "amount", product.amount, "point", product.point,
            "bonus", product.bonus, "bonus_percent", product.point == 0 ? 0 : product.bonus * 100 / product.point, "top_img", product.topImg);
    }

    private JSONObject purchase(Store.User me, JSONObject p)
    {
        String productId = p.optString("d_productId", "");
        Store.Product product = null;
        for (Store.Product x : s.products)
            if (x.productId.equals(productId) && x.ppiId == p.optInt("ppi_id", x.ppiId))
                product = x;
        if (product == null)
            return fail(-1, "Unknown product.");
        String receipt = p.optString("d_receipt", "");
        if (s.usedReceipts.contains(receipt))
            return fail(-2, "This purchase has already been credited.");
        // A receipt is good only when one of the billing stand-ins issued it for a paid purchase.
        if (!com.android.billingclient.api.BillingClient.isIssuedToken(receipt) && !com.gaa.sdk.iap.PurchaseClientImpl.isIssuedToken(receipt))
        {
            JSONObject refused = fail(-1, "The purchase could not be verified.");
            s.push(me.key, "msg.point_purchase_result", refused);
            return refused;
        }
        s.usedReceipts.add(receipt);
        int point = product.point + (product.ppiId != 0 ? product.bonus : 0);
        s.record(me, false, 0, point, product.amount, 0, "", "Purchase " + product.productId);
        me.chargeRuby += point;
        JSONObject result = s.userJson(me, me);
        put(result, "result", 1);
        put(result, "d_point", point);
        s.push(me.key, "msg.point_purchase_result", result);
        return ok("ruby", me.ruby, "m", me.m, "d_point", point);
    }
}
