package com.igaworks.adpopcorn;

import static com.igaworks.adpopcorn.OfferwallTest.NO_REWARDS;
import static com.igaworks.adpopcorn.OfferwallTest.find;
import static com.igaworks.adpopcorn.OfferwallTest.tap;
import static com.igaworks.adpopcorn.OfferwallTest.tapInDialog;
import static com.igaworks.adpopcorn.OfferwallTest.tapRow;
import static com.igaworks.adpopcorn.OfferwallTest.texts;
import static com.igaworks.adpopcorn.OfferwallTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.igaworks.adpopcorn.activity.dialog.WebViewDialog;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.renewal.ApRewardOfferWallActivity;
import com.igaworks.adpopcorn.renewal.layout.ApRewardOfferWallLayout;
import com.igaworks.adpopcorn.server.AdServerStandIn;
import com.igaworks.adpopcorn.server.AdServerStandIn.CampaignEntry;
import com.igaworks.adpopcorn.support.AdPopcornSdk;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The custom-layout offerwall: custom media 4 and a layout embedded by the host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomOfferwallTest {
    private static AdServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdServerStandIn.start(0);
        server.addSubTab(1, "Games");
        server.addSubTab(2, "Apps");
        server.addCampaign(new CampaignEntry("g1", "offer", "Play the game", "Reach level 3", 200, 1, 1));
        server.addCampaign(new CampaignEntry("a1", "offer", "Try the app", "Open it once", 400, 1, 2));
    }

    @Before
    public void pointTheSdkAtTheServer() {
        ApNetworkController.serverUrl = server.url();
        waitUntil(() -> AdPopcornSdk.getInstance(RuntimeEnvironment.getApplication()).getSettings().isInitialized());
    }

    private ActivityController<ApRewardOfferWallActivity> opened;

    @After
    public void closeTheOfferwall() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void acceptAgreementIfAsked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), DialogStrings.getInstance().agreeText) != null) {
            tapInDialog(DialogStrings.getInstance().agreeText);
            tapInDialog(DialogStrings.getInstance().agreementAcceptLabel);
        }
    }

    @Test
    public void customMediaFourListsTheCampaignsByTabAndJoinsOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Adpopcorn.setUserId(host, "u-custom");
        AdpopcornExtension.setClientRewardCallbackListener(host, NO_REWARDS);
        AdpopcornExtension.openCustomMediaOfferwall(host, 4);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ApRewardOfferWallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("offerwallCustomMediaNo", 0));
        opened = Robolectric.buildActivity(ApRewardOfferWallActivity.class, intent).setup();
        Activity wall = opened.get();
        View root = wall.getWindow().getDecorView();
        acceptAgreementIfAsked();
        DialogStrings strings = DialogStrings.getInstance();
        waitUntil(() -> texts(root).containsAll(Arrays.asList(strings.tabTitleType10, strings.tabTitleType11, "Play the game", "Try the app")));
        assertTrue("rewards show styled, not as markup", texts(root).toString().contains("400P") && !texts(root).toString().contains("<b>"));
        assertTrue("the reward bar adds the listed offers", texts(root).contains("600"));
        tapRow(root, "Try the app");
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Try the app"));
        tapInDialog("400P Get reward");
        Intent[] landing = new Intent[1];
        waitUntil(() -> (landing[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(server.url() + "/landing/a1", landing[0].getDataString());
        // Tabs with and without offers in turn, and a sub tab: the reward bar header stays out of the rows.
        tap(root, strings.tabTitleType10);
        waitUntil(() -> !texts(root).contains("Play the game"));
        tap(root, strings.tabTitleType8);
        waitUntil(() -> texts(root).contains("Play the game"));
        tap(root, "Apps");
        waitUntil(() -> !texts(root).contains("Play the game") && texts(root).contains("Try the app"));
        tap(root, strings.tabTitleType11);
        waitUntil(() -> !texts(root).contains("Try the app"));
        tap(root, strings.tabTitleType0);
        waitUntil(() -> texts(root).contains("Play the game"));
    }

    /** A host activity showing an offerwall layout of its own, whose page events go to the list. */
    private static ApRewardOfferWallLayout hostLayout(String usn, List<String> events) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Adpopcorn.setUserId(host, usn);
        AdpopcornExtension.setClientRewardCallbackListener(host, NO_REWARDS);
        ApRewardOfferWallLayout layout = new ApRewardOfferWallLayout(host);
        host.setContentView(layout);
        layout.setViewTypeLoadListener(new ApRewardOfferWallLayout.IViewTypeEventListener() {
            @Override
            public void OnLoadedOfferWallPage() {
                events.add("loaded");
            }

            @Override
            public void OnCompletedWebViewCampaign() {
                events.add("completed");
            }
        });
        return layout;
    }

    @Test
    public void anEmbeddedLayoutLoadsAndTellsTheHost() {
        List<String> events = new ArrayList<>();
        ApRewardOfferWallLayout layout = hostLayout("u-embed", events);
        Activity host = (Activity) layout.getContext();
        AdpopcornExtension.setDefaultViewTypeTabLayout(host, layout);
        AdpopcornExtension.setCustomOfferwallLayout(host, layout);
        layout.resume();
        acceptAgreementIfAsked();
        waitUntil(() -> events.contains("loaded"));
        assertTrue(texts(layout).containsAll(Arrays.asList("Play the game", "200P", "Try the app", "400P")));
        tap(layout, DialogStrings.getInstance().tabTitleType8);
        tap(layout, "Apps");
        waitUntil(() -> !texts(layout).contains("Play the game") && texts(layout).contains("Try the app"));
        assertEquals(host, layout.getContext());
    }

    @Test
    public void aCpmTabLayoutTellsTheHostOfACompletedWebViewCampaign() {
        server.addCampaign(new CampaignEntry("w1", "offer", "Read the page", "Stay on it", 50, 51, 0));
        List<String> events = new ArrayList<>();
        ApRewardOfferWallLayout layout = hostLayout("u-web", events);
        Activity host = (Activity) layout.getContext();
        AdpopcornExtension.setDefaultViewTypeCPMTabLayout(host, layout);
        AdpopcornExtension.setCustomOfferwallLayout(host, layout);
        layout.resume();
        acceptAgreementIfAsked();
        DialogStrings strings = DialogStrings.getInstance();
        waitUntil(() -> texts(layout).containsAll(Arrays.asList(strings.tabTitleType10, strings.tabTitleType11, "Read the page")));
        tapRow(layout, "Read the page");
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Read the page"));
        tapInDialog("50P Get reward");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof WebViewDialog);
        // Reading the page: a swipe starts the stay timer (RewardConditionSec 20 s on the main looper's clock).
        View page = Views.all(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream().filter(v -> v instanceof WebView).findFirst().get();
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 400, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 100, 0));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("+50"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        waitUntil(() -> events.contains("completed"));
    }
}
