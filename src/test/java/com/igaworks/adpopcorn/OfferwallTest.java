package com.igaworks.adpopcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.renewal.ApRewardOfferWallActivity;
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
import java.util.List;
import java.util.function.BooleanSupplier;

/** The offerwall screen opened from a host activity over the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfferwallTest {
    static AdServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdServerStandIn.start(0);
        server.addCampaign(new CampaignEntry("c1", "offer", "Install the game", "Install and open it", 300, 1, 0));
        server.addCampaign(new CampaignEntry("c2", "offer", "Sign up", "Create an account", 500, 7, 0));
        server.addCampaign(new CampaignEntry("m1", "cpm", "Visit the shop", "See the deals", 20, 43, 0));
    }

    @Before
    public void pointTheSdkAtTheServer() {
        ApNetworkController.serverUrl = server.url();
    }

    static ActivityController<ApRewardOfferWallActivity> opened;

    @After
    public void closeTheOfferwall() {
        if (opened != null) {
            opened.pause().stop().destroy();
            opened = null;
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The shown view whose text is the given one. */
    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view with the text (or its clickable parent) in the latest dialog. */
    static void tapInDialog(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Clicks the view with the text, or its clickable parent. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        waitUntil(() -> true);
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static final IAPClientRewardCallbackListener NO_REWARDS = new IAPClientRewardCallbackListener() {
        @Override
        public void onGetRewardInfo(boolean success, String message, APClientRewardItem[] items) {
        }

        @Override
        public void onDidGiveRewardItemResult(boolean success, String message, int resultCode, String rewardKey) {
        }
    };

    /** Opens the offerwall as a host activity does and starts the activity it asks for. */
    static ApRewardOfferWallActivity open(String usn) {
        Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> AdPopcornSdk.getInstance(app).getSettings().isInitialized());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Adpopcorn.setUserId(host, usn);
        AdpopcornExtension.setClientRewardCallbackListener(host, NO_REWARDS);
        Adpopcorn.openOfferWall(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("the offerwall activity is started", intent);
        assertEquals(ApRewardOfferWallActivity.class.getName(), intent.getComponent().getClassName());
        opened = Robolectric.buildActivity(ApRewardOfferWallActivity.class, intent).setup();
        return opened.get();
    }

    /** Taps the list row that shows the text, as a finger on the row does. */
    static void tapRow(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        View row = view;
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        waitUntil(() -> true);
    }

    /** Opens the offerwall and accepts the agreement step. */
    static View openAgreed(String usn) {
        ApRewardOfferWallActivity wall = open(usn);
        View root = wall.getWindow().getDecorView();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DialogStrings.getInstance().agreeText) != null) {
            tapInDialog(DialogStrings.getInstance().agreeText);
            tapInDialog(DialogStrings.getInstance().agreementAcceptLabel);
        }
        return root;
    }

    @Test
    public void offerwallListsTheStandInsCampaignsByTab() {
        View root = openAgreed("u-list");
        waitUntil(() -> texts(root).contains("Install the game"));
        List<String> texts = texts(root);
        assertTrue(texts.contains("Sign up"));
        assertTrue(texts.contains("300P"));
        assertTrue(texts.contains("Install and open it "));
        assertTrue("a CPM row shows its title and reward", texts.contains("Visit the shop") && texts.contains("20P"));
        assertTrue("no stray loading label", !texts.contains(DialogStrings.getInstance().messageText));

        DialogStrings strings = DialogStrings.getInstance();
        tap(root, strings.tabTitleType9);
        waitUntil(() -> !texts(root).contains("Install the game") && texts(root).contains(strings.emptyMessage));
        tap(root, strings.tabTitleType0);
        waitUntil(() -> texts(root).contains("Install the game") && !texts(root).contains(strings.emptyMessage));
    }

    @Test
    public void tappingACampaignChecksJoinsAndOpensItsLanding() {
        View root = openAgreed("u-join");
        waitUntil(() -> texts(root).contains("Install the game"));
        tapRow(root, "Install the game");
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Install the game"));
        tapInDialog("300P Get reward");
        Application app = RuntimeEnvironment.getApplication();
        Intent[] landing = new Intent[1];
        waitUntil(() -> (landing[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(server.url() + "/landing/c1", landing[0].getDataString());
    }

    @Test
    public void aFinishedCampaignShowsItsMessage() {
        CampaignEntry ended = server.addCampaign(new CampaignEntry("c9", "offer", "Old offer", "Gone soon", 100, 1, 0));
        View root = openAgreed("u-ended");
        waitUntil(() -> texts(root).contains("Old offer"));
        ended.ended = true;
        tapRow(root, "Old offer");
        try {
        waitUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(DialogStrings.getInstance().checkFailedMessage));
        } finally {
            server.addCampaign(new CampaignEntry("c9", "offer", "Old offer", "Gone soon", 100, 1, 0)).ended = true;
        }
    }

    @Test
    public void aNewsJoinThatGetsNoAnswerShowsTheErrorUnderItsTitle() {
        // The stand-in serves no news join, so the wall gets an empty answer.
        CampaignEntry news = server.addCampaign(new CampaignEntry("n5", "news", "Evening news", "Read the news", 7, 46, 0));
        try {
            View root = openAgreed("u-news");
            waitUntil(() -> texts(root).contains("Evening news"));
            tapRow(root, "Evening news");
            DialogStrings strings = DialogStrings.getInstance();
            waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                    && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(strings.networkErrorMessage));
            assertEquals(List.of(strings.networkErrorTitle, strings.networkErrorMessage, strings.confirmButtonText),
                    texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        } finally {
            news.ended = true;
        }
    }

    @Test
    public void decliningTheAgreementClosesTheOfferwall() {
        ApRewardOfferWallActivity wall = open("u-close");
        tapInDialog(DialogStrings.getInstance().agreementDeclineLabel);
        assertTrue("declining the agreement closes the offerwall", wall.isFinishing());
    }
}
