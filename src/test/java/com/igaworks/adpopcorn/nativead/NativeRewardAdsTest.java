package com.igaworks.adpopcorn.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.igaworks.adpopcorn.Adpopcorn;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.nativead.custom.ApCustomRewardCPM;
import com.igaworks.adpopcorn.nativead.custom.ApCustomRewardCPMError;
import com.igaworks.adpopcorn.nativead.custom.ApCustomRewardCPMEventListener;
import com.igaworks.adpopcorn.nativead.custom.ApCustomRewardCPMModel;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.server.AdServerStandIn;
import com.igaworks.adpopcorn.server.AdServerStandIn.CampaignEntry;
import com.igaworks.adpopcorn.support.AdPopcornSdk;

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
import java.util.concurrent.Callable;

/** The native reward ads placed in a host activity, over the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeRewardAdsTest {
    private AdServerStandIn server;
    private Activity host;
    private FrameLayout slot;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AdServerStandIn.start(0);
        ApNetworkController.serverUrl = server.url();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        slot = new FrameLayout(host);
        host.setContentView(slot);
        waitFor(() -> AdPopcornSdk.getInstance(host).getSettings().isInitialized());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    private static List<View> find(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static View textView(View root, String text) {
        for (View view : find(root, TextView.class, new ArrayList<>())) {
            if (text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /** The first card of the ad's carousel once the pager laid it out. */
    private View firstCard(View ad) throws Exception {
        waitFor(() -> {
            List<View> lists = find(ad, RecyclerView.class, new ArrayList<>());
            return !lists.isEmpty() && ((RecyclerView) lists.get(0)).getChildCount() > 0;
        });
        return ((RecyclerView) find(ad, RecyclerView.class, new ArrayList<>()).get(0)).getChildAt(0);
    }

    @Test
    public void inFeedAdLoadsShowsAndJoinsItsCampaign() throws Exception {
        Adpopcorn.setUserId(host, "feed-user");
        server.addCampaign(new CampaignEntry("f1", "offer", "Play the puzzle", "Reach level 5", 300, 1, 0));
        ApNativeReward ad = new ApNativeReward(host);
        slot.addView(ad);
        ad.setNativeRewardEventListener(new ApNativeRewardEventListener() {
            public void onNativeAdLoadSuccess() { events.add("loaded"); }
            public void onNativeAdLoadFailed(ApNativeRewardError error) { events.add("failed " + error.getErrorCode()); }
            public void onCampaignClicked() { events.add("clicked"); }
            public void onShortcutClicked() { events.add("shortcut"); }
        });

        ad.loadAd();
        waitFor(() -> events.contains("loaded"));
        View card = firstCard(ad);
        assertNotNull(textView(card, "Play the puzzle"));
        waitFor(() -> find(card, ImageView.class, new ArrayList<>()).stream().anyMatch(v -> ((ImageView) v).getDrawable() != null));
        assertNotNull("the shortcut shows the stand-in's total reward", textView(ad, "300"));

        card.performClick();
        assertEquals("clicked", events.get(1));
        Dialog detail = ShadowDialog.getLatestDialog();
        textView(detail.getWindow().getDecorView(), DialogStrings.getInstance().positiveText).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent landing = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals(server.url() + "/landing/f1", landing.getDataString());
    }

    @Test
    public void inFeedAdWithoutCampaignReportsTheError() throws Exception {
        ApNativeReward ad = new ApNativeReward(host);
        slot.addView(ad);
        ad.setNativeRewardEventListener(new ApNativeRewardEventListener() {
            public void onNativeAdLoadSuccess() { events.add("loaded"); }
            public void onNativeAdLoadFailed(ApNativeRewardError error) { events.add("failed " + error.getErrorCode()); }
            public void onCampaignClicked() { }
            public void onShortcutClicked() { }
        });
        ad.loadAd();
        waitFor(() -> !events.isEmpty());
        assertEquals("failed 1000", events.get(0));
        assertEquals(0, ad.getChildCount());
    }

    @Test
    public void cpmCarouselReportsImpressionAndAClickEarnsTheReward() throws Exception {
        Adpopcorn.setUserId(host, "cpm-user");
        CampaignEntry cpm = new CampaignEntry("p1", "cpm", "Visit the shop", "See today's deals", 20, 43, 0);
        cpm.integrationTypeCode = 40;
        server.addCampaign(cpm);
        server.addCampaign(new CampaignEntry("p2", "cpm", "Read the review", "Two minutes", 10, 43, 0));
        ApNativeRewardCPM ad = new ApNativeRewardCPM(host);
        slot.addView(ad);
        ad.setNativeRewardEventListener(new ApNativeRewardCPMEventListener() {
            public void onNativeAdLoadSuccess() { events.add("loaded"); }
            public void onNativeAdLoadFailed(ApNativeRewardCPMError error) { events.add("failed " + error.getErrorCode()); }
            public void onImpression() { events.add("impression"); }
            public void onClicked() { events.add("clicked"); }
        });

        ad.loadAd();
        waitFor(() -> events.contains("loaded"));
        View card = firstCard(ad);
        assertNotNull(textView(card, "Visit the shop"));
        waitFor(() -> events.contains("impression") && server.trackings.contains("impression/p1"));

        card.performClick();
        waitFor(() -> events.contains("clicked") && !server.rewards().isEmpty());
        assertEquals("cpm-user", server.rewards().get(0).usn);
        assertEquals("p1", server.rewards().get(0).campaign.key);
        waitFor(() -> server.trackings.contains("click/p1"));
        assertEquals(server.url() + "/landing/p1", shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void customCpmHandsOverItsModelsAndAClickJoinsOne() throws Exception {
        Adpopcorn.setUserId(host, "custom-user");
        CampaignEntry cpm = new CampaignEntry("k1", "cpm", "Watch the trailer", "30 seconds", 15, 43, 0);
        cpm.integrationTypeCode = 40;
        server.addCampaign(cpm);
        final List<ApCustomRewardCPMModel> models = new ArrayList<>();
        ApCustomRewardCPM ad = new ApCustomRewardCPM(host);
        ad.setCustomRewardCPMEventListener(new ApCustomRewardCPMEventListener() {
            public void onCustomRewardCPMLoadSuccess(List<ApCustomRewardCPMModel> campaigns) { models.addAll(campaigns); events.add("loaded"); }
            public void onCustomRewardCPMLoadFailed(ApCustomRewardCPMError error) { events.add("failed " + error.getErrorCode()); }
            public void onCustomRewardCPMClickSuccess() { events.add("click ok"); }
            public void onCustomRewardCPMClickFailed(ApCustomRewardCPMError error) { events.add("click failed " + error.getErrorCode()); }
        });

        ad.loadAd();
        waitFor(() -> !events.isEmpty());
        assertEquals("loaded", events.get(0));
        assertEquals(1, models.size());
        assertEquals("Watch the trailer", models.get(0).getTitle());
        assertEquals(15, models.get(0).getReward());

        ad.clickCampaign(models.get(0).getId());
        waitFor(() -> events.size() == 2 && !server.rewards().isEmpty());
        assertEquals("click ok", events.get(1));
        assertEquals("k1", server.rewards().get(0).campaign.key);
        assertEquals(server.url() + "/landing/k1", shadowOf(host).getNextStartedActivity().getDataString());

        // A rewarded campaign clicked again only opens its landing and tracks the click: no new join, no second reward.
        ad.clickCampaign(models.get(0).getId());
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(server.url() + "/landing/k1", shadowOf(host).getNextStartedActivity().getDataString());
        waitFor(() -> server.trackings.stream().filter("click/k1"::equals).count() == 2);
        assertEquals(2, events.size());
        assertEquals(1, server.rewards().size());
    }
}
