package com.igaworks.adpopcorn;

import static com.igaworks.adpopcorn.Views.waitFor;
import static com.igaworks.adpopcorn.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.dialog.CampaignDialog;
import com.igaworks.adpopcorn.activity.dialog.PopupAdDialog;
import com.igaworks.adpopcorn.cores.common.APPopupAdError;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.interfaces.IAPOpenCampaignPageEventListener;
import com.igaworks.adpopcorn.interfaces.IAPPopupAdEventListener;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.server.AdServerStandIn;
import com.igaworks.adpopcorn.server.AdServerStandIn.CampaignEntry;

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

/** Popup ads and the campaign page, opened by a host activity over the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopupAdTest {
    private AdServerStandIn server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    private final IAPPopupAdEventListener popupListener = new IAPPopupAdEventListener() {
        public void OnLoadPopupAdSuccess() { events.add("loaded"); }
        public void OnLoadPopupAdFailure(APPopupAdError error) { events.add("load failed " + error.getErrorCode()); }
        public void OnShowPopupAdSuccess() { events.add("shown"); }
        public void OnShowPopupAdFailure(APPopupAdError error) { events.add("show failed " + error.getErrorCode()); }
        public void OnPopupAdClose() { events.add("closed"); }
    };

    @Before
    public void setUp() throws Exception {
        server = AdServerStandIn.start(0);
        ApNetworkController.serverUrl = server.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Adpopcorn.setUserId(activity, "user-popup");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadedPopupAdIsShownJoinedAndClosed() throws Exception {
        server.addCampaign(new CampaignEntry("p1", "popup", "Spring sale", "Open the shop once", 200, 1, 0));
        Adpopcorn.loadPopupAd(activity, popupListener);
        waitFor(() -> events.contains("loaded"));

        Adpopcorn.showPopupAd(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PopupAdDialog);
        assertTrue(dialog.isShowing());
        assertNotNull(withText(dialog.getWindow().getDecorView(), "Spring sale"));
        assertTrue("light title on the dark gradient", Color.luminance(withText(dialog.getWindow().getDecorView(), "Spring sale").getCurrentTextColor()) > 0.5f);
        assertTrue(events.contains("shown"));

        ((View) withText(dialog.getWindow().getDecorView(), "+200").getParent()).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals(server.url() + "/landing/p1", landing.getDataString());

        dialog.dismiss();
        waitFor(() -> events.contains("closed"));
        assertTrue("the only popup was shown", events.contains("load failed 5005"));
    }

    @Test
    public void withoutPopupCampaignTheListenerHearsTheError() throws Exception {
        Adpopcorn.loadPopupAd(activity, popupListener);
        waitFor(() -> !events.isEmpty());
        assertEquals("load failed 1000", events.get(0));
    }

    @Test
    public void openCampaignPageShowsTheCampaignAndJoinsIt() throws Exception {
        server.addCampaign(new CampaignEntry("c1", "offer", "Install the game", "Install and open it", 300, 1, 0));
        Adpopcorn.openCampaignPage(activity, "c1", pageListener());
        waitFor(() -> events.contains("opened"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CampaignDialog);
        assertNotNull(withText(dialog.getWindow().getDecorView(), "Install the game"));
        assertTrue("every text can be seen", Views.all(dialog.getWindow().getDecorView()).stream().noneMatch(v -> v instanceof TextView
                && v.isShown() && ((TextView) v).length() > 0 && Color.alpha(((TextView) v).getCurrentTextColor()) == 0));

        withText(dialog.getWindow().getDecorView(), DialogStrings.getInstance().positiveText).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(server.url() + "/landing/c1", shadowOf(activity).getNextStartedActivity().getDataString());

        dialog.dismiss();
        waitFor(() -> events.contains("closed"));
    }

    @Test
    public void openCampaignPageOfAnEndedCampaignFails() throws Exception {
        server.addCampaign(new CampaignEntry("c2", "offer", "Old offer", "Gone", 100, 1, 0)).ended = true;
        Adpopcorn.openCampaignPage(activity, "c2", pageListener());
        waitFor(() -> !events.isEmpty());
        assertEquals("failed", events.get(0));
    }

    private IAPOpenCampaignPageEventListener pageListener() {
        return new IAPOpenCampaignPageEventListener() {
            public void OnOpenSuccess() { events.add("opened"); }
            public void OnOpenFailure() { events.add("failed"); }
            public void OnClosed() { events.add("closed"); }
        };
    }
}
