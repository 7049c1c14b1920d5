package com.igaworks.adpopcorn;

import static com.igaworks.adpopcorn.Views.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.activity.dialog.PopupAdDialog;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.plugin.ane.AdpopcornFunction;
import com.igaworks.adpopcorn.plugin.unity.AdPopcornUnityPlugin;
import com.igaworks.adpopcorn.plugin.unity.IAPUnityClientRewardCallbackListener;
import com.igaworks.adpopcorn.plugin.unity.IAPUnityPopupAdEventListener;
import com.igaworks.adpopcorn.plugin.unity.IAPUnityVideoEventListener;
import com.igaworks.adpopcorn.renewal.ApRewardOfferWallActivity;
import com.igaworks.adpopcorn.server.AdServerStandIn;
import com.igaworks.adpopcorn.server.AdServerStandIn.CampaignEntry;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The Unity plugin's static calls and the Adobe AIR function, run as their hosts run them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginTest {
    private AdServerStandIn server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = AdServerStandIn.start(0);
        ApNetworkController.serverUrl = server.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.addCampaign(new CampaignEntry("c1", "offer", "Install the game", "Install and open it", 300, 1, 0));
        server.addCampaign(new CampaignEntry("p1", "popup", "Spring sale", "Open the shop once", 200, 1, 0));
        server.addCampaign(new CampaignEntry("v1", "video", "Watch the trailer", "Watch it to the end", 50, 1, 0));
        UnityPlayer.sentMessages.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        AdpopcornExtension.setFromPluginAPI(activity, false);
        // The offerwall this test opens is never created, so it is never reported closed.
        AdPopcornSdk.getInstance(activity).setOfferwallShowing(false);
    }

    /** What a Unity host's Java side does: each plugin callback becomes a message to the game object "AdPopcorn". */
    private static class UnityHost implements IAPUnityPopupAdEventListener, IAPUnityVideoEventListener, IAPUnityClientRewardCallbackListener {
        private static void send(String method, String message) {
            UnityPlayer.UnitySendMessage("AdPopcorn", method, message);
        }

        public void OnLoadPopupAdSuccess() { send("OnLoadPopupAdSuccess", ""); }
        public void OnLoadPopupAdFailure(int errorCode, String errorMessage) { send("OnLoadPopupAdFailure", String.valueOf(errorCode)); }
        public void OnShowPopupAdSuccess() { send("OnShowPopupAdSuccess", ""); }
        public void OnShowPopupAdFailure(int errorCode, String errorMessage) { send("OnShowPopupAdFailure", String.valueOf(errorCode)); }
        public void OnPopupAdClose() { send("OnPopupAdClose", ""); }
        public void OnLoadVideoAdSuccess() { send("OnLoadVideoAdSuccess", ""); }
        public void OnLoadVideoAdFailure(int errorCode, String errorMessage) { send("OnLoadVideoAdFailure", String.valueOf(errorCode)); }
        public void OnShowVideoAdSuccess() { send("OnShowVideoAdSuccess", ""); }
        public void OnShowVideoAdFailure(int errorCode, String errorMessage) { send("OnShowVideoAdFailure", String.valueOf(errorCode)); }
        public void OnVideoAdClose() { send("OnVideoAdClose", ""); }
        public void onGetRewardInfo(boolean didSuccess, String message, String campaignKey, String campaignTitle, long rewardQuantity, String cv, String rtid) {
            send("onGetRewardInfo", campaignKey + "," + rewardQuantity + "," + rtid);
        }
        public void onDidGiveRewardItemResult(boolean didSuccess, String rewardKey, int rewardQuantity, String rewardName) {
            send("onDidGiveRewardItemResult", didSuccess + "," + rewardName);
        }
    }

    private static boolean sent(String method, String message) {
        synchronized (UnityPlayer.sentMessages) {
            for (String[] sent : UnityPlayer.sentMessages) {
                if (sent[0].equals("AdPopcorn") && sent[1].equals(method) && sent[2].equals(message)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void unityCallsRunOnTheSdkAndCallbacksReachTheGameAsMessages() throws Exception {
        UnityPlayer.currentActivity = activity;
        UnityHost host = new UnityHost();
        AdPopcornUnityPlugin.setUserId("user-unity");
        AdPopcornUnityPlugin.setClientRewardCallbackListener(host);
        AdPopcornUnityPlugin.setAdpopcornUnityPopupAdEventListener(host);
        AdPopcornUnityPlugin.setAdpopcornVideoEventListener(host);
        waitFor(() -> "user-unity".equals(AdPopcornSdk.getInstance(activity).getSettings().getUsn()));

        AdPopcornUnityPlugin.loadPopupAd();
        waitFor(() -> sent("OnLoadPopupAdSuccess", ""));
        AdPopcornUnityPlugin.showPopupAd();
        waitFor(() -> sent("OnShowPopupAdSuccess", ""));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PopupAdDialog);
        ShadowDialog.getLatestDialog().dismiss();

        AdPopcornUnityPlugin.loadVideoAd();
        waitFor(() -> sent("OnLoadVideoAdSuccess", ""));
        AdPopcornUnityPlugin.showVideoAd();
        waitFor(() -> sent("OnShowVideoAdSuccess", ""));
        assertEquals(ApVideoAdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AdPopcornUnityPlugin.openOfferwall();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ApRewardOfferWallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        String rtid = server.completeCampaign("user-unity", "c1").rtid;
        AdPopcornUnityPlugin.getClientPendingRewardItems();
        waitFor(() -> sent("onGetRewardInfo", "c1,300," + rtid));
        AdPopcornUnityPlugin.didGiveRewardItem("user-unity", rtid);
        waitFor(() -> sent("onDidGiveRewardItemResult", "true," + rtid));
        assertTrue(server.rewards().get(0).given);
    }

    @Test
    public void aneFunctionDispatchesEachMethodNameToTheSdk() throws Exception {
        FREContext context = new FREContext(activity);
        AdpopcornFunction function = new AdpopcornFunction();

        assertNull(function.call(context, new FREObject[]{new FREObject("setUserId"), new FREObject("user-air")}));
        assertEquals("user-air", AdPopcornSdk.getInstance(activity).getSettings().getUsn());

        server.completeCampaign("user-air", "c1");
        function.call(context, new FREObject[]{new FREObject("getEarnableTotalRewardInfo")});
        waitFor(() -> !context.statusEvents.isEmpty());
        assertEquals("OnEarnableTotalRewardInfo", context.statusEvents.get(0)[0]);
        JSONObject total = new JSONObject(context.statusEvents.get(0)[1]);
        assertEquals(true, total.getBoolean("queryResult"));
        assertEquals("offer c1 is done: the video is what is left", "50", total.getString("totalReward"));

        function.call(context, new FREObject[]{new FREObject("loadPopupAd")});
        waitFor(() -> context.statusEvents.size() == 2);
        assertEquals("OnLoadPopupAdSuccess", context.statusEvents.get(1)[0]);
        function.call(context, new FREObject[]{new FREObject("showPopupAd")});
        assertEquals("OnShowPopupAdSuccess", context.statusEvents.get(2)[0]);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PopupAdDialog);

        function.call(context, new FREObject[]{new FREObject("loadVideoAd")});
        waitFor(() -> context.statusEvents.size() == 4);
        assertEquals("OnLoadVideoAdSuccess", context.statusEvents.get(3)[0]);
    }

    @Test
    public void aneFunctionIgnoresUnknownNamesAndMissingArguments() throws Exception {
        FREContext context = new FREContext(activity);
        AdpopcornFunction function = new AdpopcornFunction();
        assertNull(function.call(context, new FREObject[]{new FREObject("noSuchMethod")}));
        assertNull(function.call(context, new FREObject[]{new FREObject("setUserId")}));
        assertNull(function.call(context, new FREObject[]{new FREObject(7)}));
        Thread.sleep(200);
        assertTrue(context.statusEvents.isEmpty());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNull(started);
    }
}
