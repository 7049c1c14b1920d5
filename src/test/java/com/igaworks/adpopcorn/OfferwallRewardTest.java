package com.igaworks.adpopcorn;

import static com.igaworks.adpopcorn.OfferwallTest.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.drareza.quickcam.Backend;
import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.PaymentA;
import com.drareza.quickcam.server.StubServer;
import com.drareza.quickcam.util.Utils;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.renewal.ApRewardOfferWallActivity;
import com.igaworks.adpopcorn.server.AdServerStandIn;
import com.igaworks.adpopcorn.server.AdServerStandIn.CampaignEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The store's offerwall button and the client reward that comes back to the app. */
@RunWith(RobolectricTestRunner.class)
public class OfferwallRewardTest {
    private static StubServer backend;
    private static AdServerStandIn adServer;

    @BeforeClass
    public static void startServers() throws Exception {
        backend = Backend.start();
        adServer = AdServerStandIn.start(0);
        adServer.addCampaign(new CampaignEntry("c1", "offer", "Install the game", "Install and open it", 300, 1, 0));
    }

    @AfterClass
    public static void stopServers() {
        Backend.stop(backend);
        adServer.stop();
    }

    @Test
    public void theStoreButtonOpensTheOfferwallAndItsRewardIsCreditedOnce() {
        ApNetworkController.serverUrl = adServer.url();
        int userKey = backend.addUser("01020000077", "buyer", 1, 30, 1000, true);
        Backend.logIn(backend, userKey);
        PaymentA store = Robolectric.buildActivity(PaymentA.class).setup().get();

        store.findViewById(R.id.layout2).performClick();
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(ApRewardOfferWallActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ApRewardOfferWallActivity> wall = Robolectric.buildActivity(ApRewardOfferWallActivity.class, intent).setup();
        tapInDialog(DialogStrings.getInstance().agreeText);
        tapInDialog(DialogStrings.getInstance().agreementAcceptLabel);
        Backend.waitUntil(() -> OfferwallTest.texts(wall.get().getWindow().getDecorView()).contains("Install the game"));

        // The user finishes the campaign outside and comes back to the offerwall.
        adServer.completeCampaign(String.valueOf(userKey), "c1");
        wall.pause().resume();

        TextView points = store.findViewById(R.id.tv_point);
        Backend.waitUntil(() -> points.getText().toString().equals(Utils.formatNumber(1300)));
        assertTrue("the SDK was told the reward was given", adServer.rewards().get(0).given);
        // Coming back again finds nothing pending, so nothing is credited twice.
        wall.pause().resume();
        Backend.waitUntil(() -> true);
        assertEquals(Utils.formatNumber(1300), points.getText().toString());
        wall.pause().stop().destroy();
    }
}
