package com.igaworks.adpopcorn.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stands in for the offerwall SDK's ad server (api.offerwall.example, apapi.adpopcorn.com and
 * their twins; the SDK reaches it through ApNetworkController.serverUrl). It keeps campaigns,
 * participations, client rewards, inquiries and logged actions in memory and answers the SDK's
 * endpoints from them and from what each request sends. Campaign icons and landing pages are
 * served too. A campaign completes when completeinstallcampaign is called for its Auth or when
 * completeCampaign is called (the advertiser's report in the real service).
 */
public class AdServerStandIn {
    /** One campaign: kind is "offer", "cpm", "news", "webtoon", "popup" or "video". */
    public static class CampaignEntry {
        public final String key;
        public final String kind;
        public final String title;
        public final String description;
        public final int reward;
        public final int partiTypeCode;
        public final int subTabNo;
        public boolean ended;
        /** The CPM integration type sent with a cpm campaign (40: the click completes it and earns its reward). */
        public int integrationTypeCode = 1;
        /** How the user asks about it: 1 inquiry with e-mail, 2 also name and phone, 3 web page, 4 e-mail (csSource). */
        public int csTypeCode = 2;
        public String csSource = "";

        public CampaignEntry(String key, String kind, String title, String description, int reward, int partiTypeCode, int subTabNo) {
            this.key = key;
            this.kind = kind;
            this.title = title;
            this.description = description;
            this.reward = reward;
            this.partiTypeCode = partiTypeCode;
            this.subTabNo = subTabNo;
        }
    }

    /** A reward the server owes a user (usn) for a completed campaign. */
    public static class RewardEntry {
        public final String rtid;
        public final String usn;
        public final CampaignEntry campaign;
        public final long completedAt;
        public boolean given;

        RewardEntry(String rtid, String usn, CampaignEntry campaign) {
            this.rtid = rtid;
            this.usn = usn;
            this.campaign = campaign;
            this.completedAt = System.currentTimeMillis();
        }
    }

    private final HttpServer server;
    private final Map<String, CampaignEntry> campaigns = new LinkedHashMap<>();
    private final Map<Integer, String> subTabs = new LinkedHashMap<>();
    private final Map<String, String[]> auths = new LinkedHashMap<>();
    private final Map<String, String> hashKeys = new LinkedHashMap<>();
    private final List<RewardEntry> rewards = new ArrayList<>();
    private final List<String[]> participations = new ArrayList<>();
    private final Map<String, String> faqs = new LinkedHashMap<>();
    public final List<JSONObject> inquiries = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final List<JSONObject> actions = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Tracker hits of CPM campaigns, as "impression/KEY" or "click/KEY". */
    public final List<String> trackings = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** CPM joins: the Auth handed out by joincpmcampaign and the user who joined. */
    private final Map<String, String> cpmJoins = new LinkedHashMap<>();
    private long nextId = 1;

    private AdServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 takes a free port). */
    public static AdServerStandIn start(int port) throws IOException {
        return new AdServerStandIn(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized CampaignEntry addCampaign(CampaignEntry campaign) {
        campaigns.put(campaign.key, campaign);
        return campaign;
    }

    public synchronized void addSubTab(int subTabNo, String title) {
        subTabs.put(subTabNo, title);
    }

    public synchronized void addFaq(String title, String link) {
        faqs.put(title, link);
    }

    /** Registers an app's hash key; requests signed with another key are then refused. */
    public synchronized void registerApp(String appKey, String hashKey) {
        hashKeys.put(appKey, hashKey);
    }

    /** Records that the user completed the campaign: the user is owed its reward. */
    public synchronized RewardEntry completeCampaign(String usn, String campaignKey) {
        RewardEntry entry = new RewardEntry("RT" + (nextId++), usn, campaigns.get(campaignKey));
        rewards.add(entry);
        return entry;
    }

    /** Whether the user has joined the campaign. */
    public synchronized boolean joined(String usn, String campaignKey) {
        for (String[] participation : participations) {
            if (participation[0].equals(campaignKey) && participation[1].equals(usn)) {
                return true;
            }
        }
        return false;
    }

    public synchronized List<RewardEntry> rewards() {
        return new ArrayList<>(rewards);
    }

    public static void main(String[] args) throws Exception {
        AdServerStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("ad server stand-in at " + standIn.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", image(path.substring(5)));
                return;
            }
            if (path.startsWith("/track/")) {
                synchronized (this) {
                    trackings.add(path.substring(7));
                }
                send(exchange, 200, "text/plain", new byte[0]);
                return;
            }
            if (path.startsWith("/video/")) {
                send(exchange, 200, "video/mp4", video());
                return;
            }
            if (path.startsWith("/landing/")) {
                CampaignEntry campaign;
                synchronized (this) {
                    campaign = campaigns.get(path.substring(9));
                }
                String html = "<html><body><h1>" + (campaign == null ? "Unknown campaign" : campaign.title) + "</h1></body></html>";
                send(exchange, campaign == null ? 404 : 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = read(exchange.getRequestBody());
            JSONObject request = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
            JSONObject answer;
            synchronized (this) {
                answer = answer(path.substring(path.lastIndexOf('/') + 1).toLowerCase(), request);
            }
            send(exchange, answer == null ? 404 : 200, "application/json",
                    (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String endpoint, JSONObject request) throws Exception {
        String usn = request.optString("usn", "");
        switch (endpoint) {
            case "offerwall":
                return offerwall(usn);
            case "checkcampaign":
                return checkCampaign(request);
            case "joincampaign":
            case "tryparticipatecampaign":
                return joinCampaign(request);
            case "completeinstallcampaign": {
                String[] owner = auths.get(request.optString("auth"));
                if (owner == null || campaigns.get(owner[0]).ended) {
                    return result(false, 1000, "This campaign has ended.");
                }
                completeCampaign(owner[1], owner[0]);
                return result(true, 1, "success");
            }
            case "clientpendingreward":
                return pendingRewards(request);
            case "clientcompletereward":
                return completeReward(request);
            case "offerwallsummary": {
                int count = 0;
                long total = 0;
                for (CampaignEntry campaign : campaigns.values()) {
                    if (!campaign.ended && !completedBy(usn, campaign.key) && !campaign.kind.equals("popup")) {
                        count++;
                        total += campaign.reward;
                    }
                }
                return result(true, 1, "success").put("TotalCount", count).put("TotalReward", String.valueOf(total));
            }
            case "action": {
                JSONArray list = request.optJSONArray("action");
                for (int i = 0; list != null && i < list.length(); i++) {
                    actions.add(list.getJSONObject(i).put("usn", usn));
                }
                return result(true, 1, "success");
            }
            case "popup": {
                JSONArray list = new JSONArray();
                for (CampaignEntry campaign : campaigns.values()) {
                    if (campaign.kind.equals("popup") && !campaign.ended) {
                        list.put(new JSONObject().put("Auth", auth(campaign, usn)).put("Key", campaign.key)
                                .put("PopupTitle", campaign.title).put("PopupDesc", campaign.description)
                                .put("PopupLandscapeImgURL", url() + "/img/" + campaign.key + "_landscape.png")
                                .put("PopupPortraitImgURL", url() + "/img/" + campaign.key + "_portrait.png")
                                .put("PopupRewardCondition", campaign.description).put("Reward", String.valueOf(campaign.reward)));
                    }
                }
                return result(true, 1, "success").put("IsTest", false).put("Campaigns", list);
            }
            case "opencampaignpage": {
                CampaignEntry campaign = campaigns.get(request.optString("campaign_key"));
                if (campaign == null || campaign.ended) {
                    return result(false, 1000, "This campaign has ended.");
                }
                return result(true, 1, "success").put("IsTest", false).put("Campaign", offer(campaign, usn).toString());
            }
            case "nativerewardcpm": {
                JSONArray list = new JSONArray();
                for (CampaignEntry campaign : campaigns.values()) {
                    if (campaign.kind.equals("cpm") && !campaign.ended) {
                        list.put(cpm(campaign, usn));
                    }
                }
                return result(true, 1, "success").put("CPMCampaigns", list);
            }
            case "nativerewardinfeed": {
                JSONArray list = new JSONArray();
                long total = 0;
                for (CampaignEntry campaign : campaigns.values()) {
                    if (campaign.kind.equals("offer") && !campaign.ended && !completedBy(usn, campaign.key)) {
                        list.put(offer(campaign, usn));
                        total += campaign.reward;
                    }
                }
                return result(true, 1, "success").put("TotalRewardQuantity", total).put("Campaigns", list);
            }
            case "joincpmcampaign": {
                String auth = "C" + (nextId++);
                cpmJoins.put(auth, usn);
                return result(true, 1, "success").put("CPMParticipatedTid", "T" + (nextId++)).put("Auth", auth);
            }
            case "completecpmclick": {
                // The sign names the campaign: makeSignature(campaign key, auth) of the SDK.
                String joined = cpmJoins.get(request.optString("auth"));
                for (CampaignEntry campaign : campaigns.values()) {
                    if (joined != null && campaign.kind.equals("cpm") && !campaign.ended && !completedBy(joined, campaign.key)
                            && sha256(campaign.key + "|" + request.optString("auth")).equals(request.optString("sign"))) {
                        completeCampaign(joined, campaign.key);
                        return result(true, 1, "success");
                    }
                }
                return result(false, 1000, "This campaign has ended.");
            }
            case "videolist": {
                JSONArray list = new JSONArray();
                for (CampaignEntry campaign : campaigns.values()) {
                    if (campaign.kind.equals("video") && !campaign.ended && !completedBy(usn, campaign.key)) {
                        list.put(new JSONObject().put("Key", campaign.key).put("Auth", auth(campaign, usn)).put("Title", campaign.title)
                                .put("Description", campaign.description).put("CampaignCondition", campaign.description)
                                .put("IconImgURL", url() + "/img/" + campaign.key + ".png")
                                .put("LandscapeImgURL", url() + "/img/" + campaign.key + "_landscape.png")
                                .put("VideoURL", url() + "/video/" + campaign.key + ".mp4").put("RedirectURL", url() + "/landing/" + campaign.key)
                                .put("RewardName", "P").put("ADType", 1).put("AutoRedirect", false).put("SkipAllowSeconds", 0)
                                .put("PartiTypeCode", campaign.partiTypeCode));
                    }
                }
                return result(true, list.length() > 0 ? 1 : 1000, list.length() > 0 ? "success" : "No video campaign.").put("Campaigns", list);
            }
            case "joinvideocampaign": {
                String[] owner = auths.get(request.optString("auth"));
                if (owner == null || campaigns.get(owner[0]).ended) {
                    return result(false, 999, "Terminated or invalid campaign.");
                }
                if (completedBy(owner[1], owner[0])) {
                    return result(false, 2000, "Already completed campaign.");
                }
                participations.add(owner);
                return result(true, 1, "success").put("Auth", request.optString("auth"))
                        .put("RedirectURL", url() + "/landing/" + owner[0]);
            }
            case "completerewardvideo": {
                String[] owner = auths.get(request.optString("auth"));
                if (owner == null || campaigns.get(owner[0]).ended || completedBy(owner[1], owner[0])) {
                    return result(false, 999, "Terminated or invalid campaign.");
                }
                completeCampaign(owner[1], owner[0]);
                return result(true, 1, "success");
            }
            case "cscampaign": {
                JSONArray list = new JSONArray();
                for (String[] participation : participations) {
                    CampaignEntry campaign = campaigns.get(participation[0]);
                    if (participation[1].equals(usn)) {
                        list.put(new JSONObject().put("Auth", auth(campaign, usn)).put("CSSource", campaign.csSource)
                                .put("Title", campaign.title).put("FeedTitle", campaign.title).put("CSTypeCode", campaign.csTypeCode));
                    }
                }
                return result(true, 1, "success").put("CSCampaigns", list);
            }
            case "addcs": {
                if (request.optString("message").trim().isEmpty() || !auths.containsKey(request.optString("auth"))) {
                    return result(false, 100, "The inquiry needs a campaign and a message.");
                }
                inquiries.add(request);
                return result(true, 1, "success");
            }
            case "campaignhistory": {
                JSONArray completed = new JSONArray();
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                for (RewardEntry reward : rewards) {
                    if (reward.usn.equals(usn)) {
                        completed.put(new JSONObject().put("Title", reward.campaign.title).put("FeedTitle", reward.campaign.title)
                                .put("Date", format.format(new Date(reward.completedAt))).put("Reward", String.valueOf(reward.campaign.reward)));
                    }
                }
                JSONArray faqList = new JSONArray();
                for (Map.Entry<String, String> faq : faqs.entrySet()) {
                    faqList.put(new JSONObject().put("Title", faq.getKey()).put("Link", faq.getValue()));
                }
                return result(true, 1, "success").put("CompletedCampaigns", completed).put("FaqList", faqList);
            }
            default:
                return null;
        }
    }

    private JSONObject offerwall(String usn) throws JSONException {
        JSONArray offers = new JSONArray();
        JSONArray cpms = new JSONArray();
        JSONArray news = new JSONArray();
        JSONArray webtoons = new JSONArray();
        long total = 0;
        for (CampaignEntry campaign : campaigns.values()) {
            if (campaign.ended || completedBy(usn, campaign.key)) {
                continue;
            }
            if (campaign.kind.equals("offer")) {
                offers.put(offer(campaign, usn));
            } else if (campaign.kind.equals("cpm")) {
                cpms.put(cpm(campaign, usn));
            } else if (campaign.kind.equals("news") || campaign.kind.equals("webtoon")) {
                JSONObject item = new JSONObject().put("PartiTypeCode", campaign.partiTypeCode).put("Id", campaign.key)
                        .put("Key", campaign.key).put("Reward", campaign.reward).put("Title", campaign.title)
                        .put("Description", campaign.description).put("ClickUrl", url() + "/landing/" + campaign.key)
                        .put("LandingUrl", url() + "/landing/" + campaign.key).put("CTA", "Read").put("ImageUrl", url() + "/img/" + campaign.key + ".png")
                        .put("IconUrl", url() + "/img/" + campaign.key + ".png").put("IntegrationTypeCode", 1)
                        .put("ConditionText", campaign.description).put("Auth", auth(campaign, usn));
                (campaign.kind.equals("news") ? news : webtoons).put(item);
            } else {
                continue;
            }
            total += campaign.reward;
        }
        JSONArray tabs = new JSONArray();
        for (Map.Entry<Integer, String> tab : subTabs.entrySet()) {
            tabs.put(new JSONObject().put("SubTabNo", tab.getKey()).put("SubTabTitle", tab.getValue()));
        }
        return result(true, 1, "success").put("IsTest", false).put("TotalPageIdx", 1).put("TotalRewardQuantity", total)
                .put("RewardCurrency", "P").put("ResetSgn", false).put("SubTabInfos", tabs).put("Campaigns", offers)
                .put("CPMCampaigns", cpms).put("NewsCampaigns", news).put("WebtoonCampaigns", webtoons)
                .put("ScheduledCampaigns", new JSONArray());
    }

    private JSONObject offer(CampaignEntry campaign, String usn) throws JSONException {
        String icon = url() + "/img/" + campaign.key + ".png";
        return new JSONObject().put("Auth", auth(campaign, usn)).put("Desc", campaign.description).put("IconImgURL", icon)
                .put("IsChoiceOffer", false).put("Key", campaign.key).put("PackageName", "").put("PartiTypeCode", campaign.partiTypeCode)
                .put("BadgeTypeCode", 0).put("IsOverseaOffer", false).put("TargetPackageName", "[]").put("DetargetPackageName", "[]")
                .put("Reward", String.valueOf(campaign.reward)).put("Title", campaign.title).put("IsSpecialOffer", false)
                .put("SpecialOfferImgURL", "").put("RewardCondition", campaign.description).put("UseRedirectURL", false)
                .put("RedirectURL", "").put("RewardDetail", new JSONObject().put("Quantity", campaign.reward).put("Unit", "P"))
                .put("FeedTitle", campaign.title).put("FeedDesc", campaign.description).put("FeedMainImgURL", icon)
                .put("FeedDetailImgURL", icon).put("FeedParticipationStep", campaign.description).put("FeedParticipationImgURL", icon)
                .put("FeedMustReadDesc", "").put("SubTabNo", campaign.subTabNo).put("RewardConditionSec", 20)
                .put("UseWebViewCache", false).put("WebViewScrollThreshold", 0);
    }

    private JSONObject cpm(CampaignEntry campaign, String usn) throws JSONException {
        return new JSONObject().put("Auth", auth(campaign, usn)).put("PartiTypeCode", campaign.partiTypeCode)
                .put("Id", (int) (nextId++)).put("Key", campaign.key).put("Name", campaign.title)
                .put("ImpressionURLs", new JSONArray().put(url() + "/track/impression/" + campaign.key))
                .put("ClickTrackingURLs", new JSONArray().put(url() + "/track/click/" + campaign.key)).put("Reward", campaign.reward)
                .put("Title", campaign.title).put("Description", campaign.description)
                .put("ClickUrl", url() + "/landing/" + campaign.key).put("CTA", "Go").put("IconUrl", url() + "/img/" + campaign.key + ".png")
                .put("ImageUrl", url() + "/img/" + campaign.key + ".png").put("IsDeeplink", false).put("IntegrationTypeCode", campaign.integrationTypeCode)
                .put("ConditionText", campaign.description);
    }

    private JSONObject checkCampaign(JSONObject request) throws JSONException {
        String[] owner = auths.get(request.optString("auth"));
        if (owner == null) {
            return result(false, 2000, "Unknown campaign.");
        }
        CampaignEntry campaign = campaigns.get(owner[0]);
        if (campaign.ended || completedBy(owner[1], owner[0])) {
            return result(false, 1000, "This campaign has ended.").put("Status", 1000);
        }
        return result(true, 1, "success").put("Status", 0).put("Auth", request.optString("auth"));
    }

    private JSONObject joinCampaign(JSONObject request) throws JSONException {
        String[] owner = auths.get(request.optString("auth"));
        if (owner == null && request.has("campaign_key")) {
            owner = new String[]{request.getString("campaign_key"), request.optString("usn", "")};
        }
        CampaignEntry campaign = owner == null ? null : campaigns.get(owner[0]);
        if (campaign == null || campaign.ended || completedBy(owner[1], owner[0])) {
            return result(false, 1000, "This campaign has ended.");
        }
        participations.add(owner);
        return result(true, 1, "success").put("RedirectURL", url() + "/landing/" + campaign.key).put("HideBrowser", false)
                .put("ParticipatedTid", nextId++).put("Auth", auth(campaign, owner[1]));
    }

    private JSONObject pendingRewards(JSONObject request) throws Exception {
        String appKey = request.optString("app_key");
        String usn = request.optString("usn");
        String clientVerify = request.optString("client_verify");
        if (!signedBy(appKey, appKey + "|" + usn + "|" + clientVerify, request.optString("sign"))) {
            return result(false, 100, "Invalid signature.").put("ClientVerify", clientVerify).put("Signed", "").put("USN", usn);
        }
        JSONArray items = new JSONArray();
        for (RewardEntry reward : rewards) {
            if (reward.usn.equals(usn) && !reward.given) {
                items.put(new JSONObject().put("CampaignKey", reward.campaign.key).put("CampaignName", reward.campaign.title)
                        .put("ItemName", "P").put("RTID", reward.rtid).put("Quantity", reward.campaign.reward));
            }
        }
        return result(true, items.length() > 0 ? 1 : 1000, items.length() > 0 ? "success" : "No pending reward.")
                .put("ClientVerify", clientVerify).put("Signed", request.optString("sign")).put("USN", usn).put("RewardInfos", items);
    }

    private JSONObject completeReward(JSONObject request) throws Exception {
        String appKey = request.optString("app_key");
        String usn = request.optString("usn");
        String rewardKey = request.optString("reward_key");
        if (!signedBy(appKey, appKey + "|" + usn + "|" + rewardKey, request.optString("sign"))) {
            return result(false, 100, "Invalid signature.").put("IsTest", false);
        }
        for (RewardEntry reward : rewards) {
            if (reward.rtid.equals(rewardKey) && reward.usn.equals(usn) && !reward.given) {
                reward.given = true;
                return result(true, 1, "success").put("IsTest", false);
            }
        }
        return result(false, 100, "Unknown or already given reward.").put("IsTest", false);
    }

    private boolean completedBy(String usn, String campaignKey) {
        for (RewardEntry reward : rewards) {
            if (reward.usn.equals(usn) && reward.campaign.key.equals(campaignKey)) {
                return true;
            }
        }
        return false;
    }

    private String auth(CampaignEntry campaign, String usn) {
        String auth = "A" + Integer.toHexString((campaign.key + "|" + usn).hashCode());
        auths.put(auth, new String[]{campaign.key, usn});
        return auth;
    }

    /** True when the app has no registered hash key or the signature matches it. */
    private boolean signedBy(String appKey, String key, String sign) throws Exception {
        String hashKey = hashKeys.get(appKey);
        if (hashKey == null) {
            return true;
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((key + "|" + hashKey).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(sign);
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JSONObject result(boolean result, int code, String message) throws JSONException {
        return new JSONObject().put("Result", result).put("ResultCode", code).put("ResultMsg", message);
    }

    /** A 64x64 square in a colour taken from the image's name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.6f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A one-second MP4 with no tracks: its file-type box and a movie header (time scale 1000, duration 1000). */
    private static byte[] video() {
        java.nio.ByteBuffer mvhd = java.nio.ByteBuffer.allocate(108);
        mvhd.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(1000)
                .putInt(0x00010000).putShort((short) 0x0100);
        mvhd.putInt(44, 0x00010000).putInt(60, 0x00010000).putInt(76, 0x40000000).putInt(104, 2);
        java.nio.ByteBuffer file = java.nio.ByteBuffer.allocate(20 + 8 + 108);
        file.putInt(20).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isom".getBytes(StandardCharsets.US_ASCII));
        file.putInt(8 + 108).put("moov".getBytes(StandardCharsets.US_ASCII)).put(mvhd.array());
        return file.array();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
