package com.igaworks.adpopcorn;

import static com.igaworks.adpopcorn.OfferwallTest.find;
import static com.igaworks.adpopcorn.OfferwallTest.tapRow;
import static com.igaworks.adpopcorn.OfferwallTest.texts;
import static com.igaworks.adpopcorn.OfferwallTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.igaworks.adpopcorn.activity.ApOfferWallActivity_NT;
import com.igaworks.adpopcorn.activity.campaigndialog.CustomerServiceDialog;
import com.igaworks.adpopcorn.activity.campaigndialog.RewardHistoryDialog;
import com.igaworks.adpopcorn.activity.dialog.DialogThemes;
import com.igaworks.adpopcorn.activity.layout.offerwall2.TopBarView;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.interfaces.IOnestoreEventListener;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.renewal.checkbox.AgreeCheckBox;
import com.igaworks.adpopcorn.server.AdServerStandIn;
import com.igaworks.adpopcorn.server.AdServerStandIn.CampaignEntry;
import com.igaworks.adpopcorn.support.AdPopcornSdk;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/** The older offerwalls that AdpopcornExtension's media walls open (OneStore, BerryPopcorn, LotteMembers), over the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OlderOfferwallTest {
    static AdServerStandIn server;
    static final List<String> participated = new ArrayList<>();
    static final IOnestoreEventListener LISTENER = new IOnestoreEventListener() {
        public void OnParticipatedSuccess(String url, String campaignKey, String tid) {
            participated.add(url + " " + campaignKey);
        }

        public void OnClosedOfferWallPage() {
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdServerStandIn.start(0);
        server.addCampaign(new CampaignEntry("c1", "offer", "Install the game", "Install and open it", 300, 1, 0));
        server.addCampaign(new CampaignEntry("c2", "offer", "Sign up", "Create an account", 500, 7, 0));
    }

    static ActivityController<ApOfferWallActivity_NT> wall;

    @After
    public void closeTheWall() {
        if (wall != null) {
            wall.pause().stop().destroy();
            wall = null;
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Calls the opener from a host activity as the user, and starts the activity it asks for. */
    static ActivityController<ApOfferWallActivity_NT> open(String usn, Consumer<Activity> opener) {
        ApNetworkController.serverUrl = server.url();
        Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> AdPopcornSdk.getInstance(app).getSettings().isInitialized());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Adpopcorn.setUserId(host, usn);
        AdpopcornExtension.setClientRewardCallbackListener(host, OfferwallTest.NO_REWARDS);
        opener.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ApOfferWallActivity_NT.class.getName(), intent.getComponent().getClassName());
        return wall = Robolectric.buildActivity(ApOfferWallActivity_NT.class, intent).setup();
    }

    static void tapIn(View root, String text) {
        waitUntil(() -> find(root, text) != null);
        OfferwallTest.tap(root, text);
    }

    /** The showing dialog of the type (an empty view while there is none). */
    static View shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog.getWindow().getDecorView();
            }
        }
        return new View(RuntimeEnvironment.getApplication());
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void oneStoreWallListsTheCampaignsAndATapJoins() {
        open("u-media0", host -> AdpopcornExtension.openOnestoreOfferWall(host, null, "app-onestore", "hash", false, LISTENER));
        View root = wall.get().getWindow().getDecorView();
        waitUntil(() -> texts(root).contains("Install the game") && texts(root).contains("Sign up"));
        tapRow(root, "Install the game");
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && texts(dialog()).contains("Install the game"));
        tapIn(dialog(), "Get 300P");
        waitUntil(() -> server.joined("u-media0", "c1"));
        assertEquals(Set.of(server.url() + "/landing/c1 c1"), new HashSet<>(participated));
    }

    /** Ticks the privacy agreement of the BerryPopcorn and LotteMembers walls and accepts it. */
    static void agree() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Views.all(dialog()).stream().filter(v -> v instanceof AgreeCheckBox).findFirst().get().performClick();
        OfferwallTest.tapInDialog(DialogStrings.getInstance().agreementAcceptLabel);
    }

    /** Waits for the wall to open the landing page of the campaign, as the browser would get it. */
    static void landingOpens(String campaignKey) {
        String landing = server.url() + "/landing/" + campaignKey;
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(wall.get()).getNextStartedActivity()) != null && landing.equals(next[0].getDataString()));
    }

    @Test
    public void berryPopcornWallListsTheCampaignsInItsTabsAndATapJoins() {
        open("u-berry", AdpopcornExtension::openBerryPopcornOfferWall);
        View root = wall.get().getWindow().getDecorView();
        agree();
        DialogStrings strings = DialogStrings.getInstance();
        waitUntil(() -> texts(root).containsAll(List.of(strings.customMediaTabTitleType8, "Install the game", "Sign up")));
        OfferwallTest.tap(root, strings.customMediaTabTitleType9);
        waitUntil(() -> !texts(root).contains("Install the game"));
        OfferwallTest.tap(root, strings.customMediaTabTitleType8);
        waitUntil(() -> texts(root).contains("Install the game"));
        tapRow(root, "Install the game");
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && texts(dialog()).contains("Install the game"));
        String join = String.format(strings.rewardButtonFormat, "");
        tapIn(dialog(), texts(dialog()).stream().filter(text -> text.startsWith(join)).findFirst().get());
        waitUntil(() -> server.joined("u-berry", "c1"));
        landingOpens("c1");
    }

    @Test
    public void lotteMembersWallListsItsTabsAndATapJoins() {
        server.addCampaign(new CampaignEntry("w1", "webtoon", "Webtoon day", "Read the webtoon", 5, 53, 0));
        server.addCampaign(new CampaignEntry("n1", "news", "Morning news", "Read the news", 7, 46, 0));
        open("u-lotte", AdpopcornExtension::openLotteMembersOfferWall);
        View root = wall.get().getWindow().getDecorView();
        agree();
        DialogStrings strings = DialogStrings.getInstance();
        // The first tab (type 11) lists the quick campaigns that have a landing page: the webtoon.
        waitUntil(() -> texts(root).containsAll(List.of(strings.tabTitleType11, strings.tabTitleType8, strings.tabTitleType9, "Read the webtoon ")));
        assertFalse(texts(root).contains("Read the news "));
        assertFalse(texts(root).contains("Install the game"));
        OfferwallTest.tap(root, strings.tabTitleType8);
        waitUntil(() -> texts(root).containsAll(List.of("Install the game", "Sign up")) && !texts(root).contains("Read the webtoon "));
        tapRow(root, "Install the game");
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && texts(dialog()).contains("Install the game"));
        tapIn(dialog(), "Install the game");
        waitUntil(() -> server.joined("u-lotte", "c1"));
        landingOpens("c1");
    }

    @Test
    public void customerServiceAndRewardHistoryShowTheUsersCampaigns() {
        server.completeCampaign("u-cs", "c2");
        open("u-cs", host -> AdpopcornExtension.openOnestoreOfferWall(host, null, "app-onestore", "hash", false, LISTENER));
        View root = wall.get().getWindow().getDecorView();
        waitUntil(() -> texts(root).contains("Install the game"));
        tapRow(root, "Install the game");
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && texts(dialog()).contains("Install the game"));
        tapIn(dialog(), "Get 300P");
        waitUntil(() -> server.joined("u-cs", "c1"));
        OfferwallTest.tap(root, "Reward history");
        waitUntil(() -> texts(shown(RewardHistoryDialog.class)).containsAll(List.of("Sign up", "500")));
        OfferwallTest.tap(root, "Customer support");
        waitUntil(() -> Views.all(shown(CustomerServiceDialog.class)).stream().anyMatch(v -> v instanceof ProgressBar && !v.isShown()));
        tapIn(shown(CustomerServiceDialog.class), DialogStrings.getInstance().selectTypeText);
        waitUntil(() -> texts(shown(DialogThemes.OptionListDialog.class)).contains("Install the game"));
    }

    @Test
    public void berryPopcornAndLotteMembersWallsOpenTheirCustomerServiceAndRewardHistory() {
        server.completeCampaign("u-cs2", "c2");
        open("u-cs2", AdpopcornExtension::openBerryPopcornOfferWall);
        View root = wall.get().getWindow().getDecorView();
        agree();
        waitUntil(() -> texts(root).contains("Install the game"));
        OfferwallTest.tap(root, DialogStrings.getInstance().inquiryTabText);
        waitUntil(() -> texts(shown(com.igaworks.adpopcorn.activity.dialog.campaign.CustomerServiceDialog.class))
                .contains(DialogStrings.getInstance().bottomRightText));
        tapIn(shown(com.igaworks.adpopcorn.activity.dialog.campaign.CustomerServiceDialog.class), DialogStrings.getInstance().bottomRightText);
        waitUntil(() -> texts(shown(com.igaworks.adpopcorn.activity.dialog.campaign.RewardHistoryDialog.class)).containsAll(List.of("Sign up", "500")));
        closeTheWall();

        open("u-cs2", AdpopcornExtension::openLotteMembersOfferWall);
        View lotte = wall.get().getWindow().getDecorView();
        waitUntil(() -> texts(lotte).contains(DialogStrings.getInstance().tabTitleType11));
        Views.all(lotte).stream().filter(v -> v instanceof TopBarView).findFirst().get().findViewById(2).performClick();
        waitUntil(() -> texts(shown(CustomerServiceDialog.class)).contains(DialogStrings.getInstance().bottomRightText));
        tapIn(shown(CustomerServiceDialog.class), DialogStrings.getInstance().bottomRightText);
        waitUntil(() -> texts(shown(RewardHistoryDialog.class)).containsAll(List.of("Sign up", "500")));
    }
}
