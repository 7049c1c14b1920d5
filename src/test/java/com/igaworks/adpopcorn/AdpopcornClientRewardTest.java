package com.igaworks.adpopcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAPRewardInfoCallbackListener;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.server.AdServerStandIn;
import com.igaworks.adpopcorn.server.AdServerStandIn.CampaignEntry;
import com.igaworks.adpopcorn.support.AdPopcornSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The SDK's public calls without UI, over the ad server stand-in (client reward mode, see the manifest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdpopcornClientRewardTest {
    private Application app;
    private AdServerStandIn server;
    private final List<Object[]> rewardInfos = new ArrayList<>();
    private final List<Object[]> giveResults = new ArrayList<>();

    private final IAPClientRewardCallbackListener listener = new IAPClientRewardCallbackListener() {
        @Override
        public void onGetRewardInfo(boolean success, String message, APClientRewardItem[] items) {
            rewardInfos.add(new Object[]{success, message, items});
        }

        @Override
        public void onDidGiveRewardItemResult(boolean success, String message, int resultCode, String rewardKey) {
            giveResults.add(new Object[]{success, message, resultCode, rewardKey});
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AdServerStandIn.start(0);
        ApNetworkController.serverUrl = server.url();
        server.addCampaign(new CampaignEntry("c1", "offer", "Install the game", "Install and open it", 300, 1, 0));
        server.addCampaign(new CampaignEntry("c2", "offer", "Sign up", "Create an account", 500, 7, 0));
        waitFor(() -> AdPopcornSdk.getInstance(app).getSettings().isInitialized());
    }

    @After
    public void tearDown() {
        server.stop();
        AdpopcornExtension.setClientRewardCallbackListener(app, listener);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    private APClientRewardItem[] pendingRewards() throws Exception {
        rewardInfos.clear();
        AdpopcornExtension.getClientPendingRewardItems(app);
        waitFor(() -> !rewardInfos.isEmpty());
        return (APClientRewardItem[]) rewardInfos.get(0)[2];
    }

    @Test
    public void pendingRewardsOfTheUserReachTheListener() throws Exception {
        Adpopcorn.setUserId(app, "user-1");
        AdpopcornExtension.setClientRewardCallbackListener(app, listener);
        server.completeCampaign("user-1", "c1");
        server.completeCampaign("someone-else", "c2");

        APClientRewardItem[] items = pendingRewards();

        assertEquals(true, rewardInfos.get(0)[0]);
        assertEquals(1, items.length);
        assertEquals("c1", items[0].getCampaignKey());
        assertEquals("Install the game", items[0].getCampaignTitle());
        assertEquals(300, items[0].getRewardQuantity());
        assertEquals(server.rewards().get(0).rtid, items[0].getRTID());
    }

    @Test
    public void didGiveRewardItemCompletesItOnce() throws Exception {
        Adpopcorn.setUserId(app, "user-2");
        AdpopcornExtension.setClientRewardCallbackListener(app, listener);
        server.completeCampaign("user-2", "c2");
        APClientRewardItem item = pendingRewards()[0];

        item.didGiveRewardItem();
        waitFor(() -> !giveResults.isEmpty());

        assertEquals(true, giveResults.get(0)[0]);
        assertEquals(item.getRTID(), giveResults.get(0)[3]);
        assertTrue(server.rewards().get(0).given);
        // The same reward cannot be completed twice.
        item.didGiveRewardItem();
        waitFor(() -> giveResults.size() == 2);
        assertEquals(false, giveResults.get(1)[0]);
    }

    @Test
    public void setAppKeyAndHashKeySignsTheRewardRequests() throws Exception {
        Adpopcorn.setUserId(app, "user-3");
        AdpopcornExtension.setClientRewardCallbackListener(app, listener);
        server.completeCampaign("user-3", "c1");
        server.registerApp("other_app", "other_hash");
        AdpopcornExtension.setAppKeyAndHashKey(app, "other_app", "wrong_hash");
        rewardInfos.clear();
        AdpopcornExtension.getClientPendingRewardItems(app);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a request signed with the wrong hash key is refused", rewardInfos.isEmpty());

        AdpopcornExtension.setAppKeyAndHashKey(app, "other_app", "other_hash");
        assertEquals("c1", pendingRewards()[0].getCampaignKey());
        AdpopcornExtension.setAppKeyAndHashKey(app, "quickcam_app_key", "quickcam_hash_key");
    }

    @Test
    public void earnableTotalRewardLeavesOutWhatTheUserCompleted() throws Exception {
        Adpopcorn.setUserId(app, "user-4");
        server.completeCampaign("user-4", "c1");
        final List<Object[]> infos = new ArrayList<>();
        AdpopcornExtension.getEarnableTotalRewardInfo(app, new IAPRewardInfoCallbackListener() {
            @Override
            public void OnEarnableTotalRewardInfo(boolean success, int totalCount, String totalReward) {
                infos.add(new Object[]{success, totalCount, totalReward});
            }
        });
        waitFor(() -> !infos.isEmpty());
        assertEquals(true, infos.get(0)[0]);
        assertEquals(1, infos.get(0)[1]);
        assertEquals("500", infos.get(0)[2]);
    }

    @Test
    public void clientModeWithoutRewardListenerFailsAndOpensNoOfferwall() throws Exception {
        AdpopcornExtension.setClientRewardCallbackListener(app, null);
        try {
            AdPopcornSdk.getInstance(app).checkClientRewardSetting(app);
            fail("client mode without a reward listener must fail");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("igaworks_reward_server_type"));
        }
        Adpopcorn.openOfferWall(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(AdPopcornSdk.getInstance(app).isOfferwallShowing());
    }
}
