package io.selvedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.controller.PushBridge;
import io.selvedex.sdk.controller.SdkApiHandler;
import io.selvedex.sdk.core.ActionDispatcher;
import io.selvedex.sdk.inappmessage.InAppMessageBridge;
import io.selvedex.sdk.inappmessage.InAppMessageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InAppMessageTest {
    private SelvedexTestSupport support;
    private PushBridge bridge;

    @Before
    public void setUp() throws Exception {
        support = new SelvedexTestSupport();
        support.server.setSwitch(SelvedexTestSupport.APP_KEY, "purple", 1);
        support.server.addCampaign(SelvedexTestSupport.APP_KEY, campaign("store_promo", "custom:open_store"));
        JsonObject bigSpenders = campaign("big_spenders", "custom:checkout");
        // Shown only for a checkout of 100 or more in the shoes category.
        bigSpenders.getAsJsonArray("triggers").get(0).getAsJsonObject().addProperty("evt_properties",
                "[{\"property\":\"total\",\"condition\":\"greaterThanEqual\",\"value_type\":\"number\",\"values\":[\"100\"]},"
                + "{\"property\":\"category\",\"condition\":\"equal\",\"value_type\":\"text\",\"values\":[\"shoes\",\"bags\"]}]");
        support.server.addCampaign(SelvedexTestSupport.APP_KEY, bigSpenders);
        bridge = support.start(SelvedexTestSupport.APP_KEY, SelvedexTestSupport.SECRET_KEY);
        SelvedexTestSupport.await("active SDK", () -> bridge.controller.context instanceof SdkApiHandler);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static JsonObject campaign(String id, String triggerEvent) {
        JsonObject campaign = new JsonObject();
        campaign.addProperty("campaign_id", id);
        campaign.addProperty("identifier_type", "adid");
        campaign.addProperty("timezone_offset", 0);
        campaign.addProperty("timezone_type", "Global");
        campaign.addProperty("type", "modal");
        JsonObject position = new JsonObject();
        position.addProperty("mobile", "center");
        campaign.add("position", position);
        JsonObject contents = new JsonObject();
        contents.addProperty("html", "<div>Spring sale: 20% more points</div>");
        JsonObject style = new JsonObject();
        style.addProperty("bg_color", "#ffffff");
        style.addProperty("overlay_color", "#80000000");
        contents.add("bg_style", style);
        campaign.add("contents", contents);
        JsonObject cap = new JsonObject();
        cap.addProperty("per_session", 1);
        cap.addProperty("per_user", 10);
        campaign.add("frequency_cap", cap);
        JsonObject trigger = new JsonObject();
        trigger.addProperty("evt", triggerEvent);
        trigger.addProperty("type", "inappevent");
        trigger.addProperty("priority", 1);
        JsonArray triggers = new JsonArray();
        triggers.add(trigger);
        campaign.add("triggers", triggers);
        JsonArray days = new JsonArray();
        for (String day : new String[]{"Mon", "Tue", "Wed", "Thur", "Fri", "Sat", "Sun"}) {
            days.add(day);
        }
        JsonObject time = new JsonObject();
        time.add("days", days);
        time.addProperty("start_min", 0);
        time.addProperty("end_min", 1440);
        JsonArray times = new JsonArray();
        times.add(time);
        campaign.add("available_time", times);
        campaign.addProperty("start_datetime", "2020-01-01T00:00:00");
        campaign.addProperty("end_datetime", "2099-01-01T00:00:00");
        campaign.addProperty("last_updated_datetime", "2026-01-01T00:00:00.0000000Z");
        return campaign;
    }

    private InAppMessageView shownView() {
        ViewGroup content = support.activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof InAppMessageView) {
                return (InAppMessageView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theTriggerEventShowsTheStoredMessageAndItsCloseButtonActs() throws Exception {
        SelvedexTestSupport.await("campaign stored",
                () -> io.selvedex.sdk.inapp.InAppMessageManager.getInstance().getMessageByEventName("custom:open_store") != null);

        AdBrixRm.event("open_store", new JSONObject());
        SelvedexTestSupport.await("message view", () -> shownView() != null);
        InAppMessageView view = shownView();
        InAppMessageBridge jsBridge = (InAppMessageBridge) shadowOf(view).getJavascriptInterface("selvedexBridge");
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

        jsBridge.invoke("{\"method_name\":\"loadComplete\"}");
        SelvedexTestSupport.await("visible", () -> view.getVisibility() == View.VISIBLE);

        jsBridge.invoke("{\"method_name\":\"onClick\",\"action_type\":\"close\",\"action_id\":\"btn_close\"}");
        SelvedexTestSupport.await("closed", () -> shownView() == null);

        AtomicBoolean done = new AtomicBoolean();
        AdBrixRm.flushAllEvents(result -> done.set(true));
        SelvedexTestSupport.await("upload", done::get);
        StringBuilder actions = new StringBuilder();
        for (JsonObject event : support.server.events(SelvedexTestSupport.APP_KEY)) {
            if ("in_app_message_action".equals(event.get("event_name").getAsString())) {
                actions.append(event.getAsJsonObject("param").get("abx:gf:event_type").getAsString()).append(' ');
            }
        }
        assertEquals("string:impression string:click ", actions.toString());
    }

    @Test
    public void aDeeplinkAndCloseButtonIsHeardAsSuch() throws Exception {
        List<HashMap> heard = new ArrayList<>();
        ActionDispatcher.SingletonHolder.instance.observers.add(heard::add);
        try {
            SelvedexTestSupport.await("campaign stored",
                    () -> io.selvedex.sdk.inapp.InAppMessageManager.getInstance().getMessageByEventName("custom:open_store") != null);
            AdBrixRm.event("open_store", new JSONObject());
            SelvedexTestSupport.await("message view", () -> shownView() != null);
            InAppMessageBridge jsBridge = (InAppMessageBridge) shadowOf(shownView()).getJavascriptInterface("selvedexBridge");
            jsBridge.invoke("{\"method_name\":\"onClick\",\"action_type\":\"deeplink_and_close\",\"action_id\":\"btn_go\","
                    + "\"action_arg\":\"quickcam://store\"}");
            SelvedexTestSupport.await("action heard", () -> !heard.isEmpty());
            assertEquals("deeplink_and_close", heard.get(0).get("actionType"));
        } finally {
            ActionDispatcher.SingletonHolder.instance.observers.clear();
        }
    }

    @Test
    public void anEventWithPropertiesShowsTheMessageOnlyWhenEveryConditionHolds() throws Exception {
        SelvedexTestSupport.await("campaign stored",
                () -> io.selvedex.sdk.inapp.InAppMessageManager.getInstance().getMessageByEventName("custom:checkout") != null);
        AdBrixRm.event("checkout", new JSONObject().put("total", 80).put("category", "shoes"));
        AdBrixRm.event("checkout", new JSONObject().put("total", 120).put("category", "hats"));
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(shownView());

        AdBrixRm.event("checkout", new JSONObject().put("total", 120).put("category", "shoes"));
        SelvedexTestSupport.await("message view", () -> shownView() != null);
        closeShownMessage();
        // Once it is closed, the next campaign's message can show.
        AdBrixRm.event("open_store", new JSONObject());
        SelvedexTestSupport.await("second message view", () -> shownView() != null);
        closeShownMessage();
    }

    private void closeShownMessage() throws Exception {
        InAppMessageBridge jsBridge = (InAppMessageBridge) shadowOf(shownView()).getJavascriptInterface("selvedexBridge");
        jsBridge.invoke("{\"method_name\":\"onClick\",\"action_type\":\"close\",\"action_id\":\"btn_close\"}");
        SelvedexTestSupport.await("closed", () -> shownView() == null);
    }

    @Test
    public void aMessageCappedOncePerThirtyDaysIsNotShownAgain() throws Exception {
        JsonObject monthly = campaign("monthly_news", "custom:open_news");
        JsonObject cap = monthly.getAsJsonObject("frequency_cap");
        cap.addProperty("per_session", 0);
        JsonObject period = new JsonObject();
        period.addProperty("period_in_minutes", 43200);
        period.addProperty("per_period", 1);
        cap.add("per_period", period);
        support.server.addCampaign(SelvedexTestSupport.APP_KEY, monthly);
        bridge.controller.submit2(31, true, null);
        SelvedexTestSupport.await("campaign stored",
                () -> io.selvedex.sdk.inapp.InAppMessageManager.getInstance().getMessageByEventName("custom:open_news") != null);

        AdBrixRm.event("open_news", new JSONObject());
        SelvedexTestSupport.await("message view", () -> shownView() != null);
        closeShownMessage();
        AdBrixRm.event("open_news", new JSONObject());
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(shownView());
    }

    @Test
    public void aConditionOnAPropertyTheEventLacksIsSkippedWhereverItStands() throws Exception {
        JsonObject payday = campaign("payday", "custom:pay");
        payday.getAsJsonArray("triggers").get(0).getAsJsonObject().addProperty("evt_properties",
                "[{\"property\":\"coupon\",\"condition\":\"equal\",\"value_type\":\"text\",\"values\":[\"spring\"]},"
                + "{\"property\":\"total\",\"condition\":\"greaterThanEqual\",\"value_type\":\"number\",\"values\":[\"100\"]}]");
        support.server.addCampaign(SelvedexTestSupport.APP_KEY, payday);
        bridge.controller.submit2(31, true, null);
        SelvedexTestSupport.await("campaign stored",
                () -> io.selvedex.sdk.inapp.InAppMessageManager.getInstance().getMessageByEventName("custom:pay") != null);

        AdBrixRm.event("pay", new JSONObject().put("total", 150));
        SelvedexTestSupport.await("message view", () -> shownView() != null);
        closeShownMessage();
    }

    @Test
    public void aCampaignWithAnUnreadableDateDropsOnlyItself() throws Exception {
        JsonObject broken = campaign("broken_dates", "custom:open_broken");
        broken.addProperty("start_datetime", "someday");
        support.server.addCampaign(SelvedexTestSupport.APP_KEY, broken);
        support.server.addCampaign(SelvedexTestSupport.APP_KEY, campaign("after_broken", "custom:open_after"));
        bridge.controller.submit2(31, true, null);
        SelvedexTestSupport.await("later campaign stored",
                () -> io.selvedex.sdk.inapp.InAppMessageManager.getInstance().getMessageByEventName("custom:open_after") != null);
        assertNull(io.selvedex.sdk.inapp.InAppMessageManager.getInstance().getMessageByEventName("custom:open_broken"));
    }

    @Test
    public void anEventThatIsNoTriggerShowsNothing() throws Exception {
        SelvedexTestSupport.await("campaign stored",
                () -> io.selvedex.sdk.inapp.InAppMessageManager.getInstance().getMessageByEventName("custom:open_store") != null);
        AdBrixRm.event("open_profile", new JSONObject());
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(shownView());
    }
}
