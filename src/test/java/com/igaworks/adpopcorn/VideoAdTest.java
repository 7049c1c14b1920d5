package com.igaworks.adpopcorn;

import static com.igaworks.adpopcorn.Views.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.cores.common.APVideoError;
import com.igaworks.adpopcorn.interfaces.IAPLoadVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPShowVideoAdEventListener;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.server.AdServerStandIn;
import com.igaworks.adpopcorn.server.AdServerStandIn.CampaignEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

/** Video ads loaded and shown by a host activity over the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoAdTest {
    private AdServerStandIn server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    private final IAPLoadVideoAdEventListener loadListener = new IAPLoadVideoAdEventListener() {
        public void OnLoadVideoAdSuccess() { events.add("loaded"); }
        public void OnLoadVideoAdFailure(APVideoError error) { events.add("load failed " + error.getErrorCode()); }
    };

    private final IAPShowVideoAdEventListener showListener = new IAPShowVideoAdEventListener() {
        public void OnShowVideoAdSuccess() { events.add("shown"); }
        public void OnShowVideoAdFailure(APVideoError error) { events.add("show failed " + error.getErrorCode()); }
        public void OnVideoAdClose() { events.add("closed"); }
    };

    @Before
    public void setUp() throws Exception {
        server = AdServerStandIn.start(0);
        ApNetworkController.serverUrl = server.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Adpopcorn.setUserId(activity, "user-video");
        server.addCampaign(new CampaignEntry("v1", "video", "Watch the trailer", "Watch it to the end", 50, 1, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadedVideoPlaysInTheVideoActivityAndItsEndEarnsTheReward() throws Exception {
        Adpopcorn.loadVideoAd(activity, loadListener);
        waitFor(() -> events.contains("loaded"));
        Adpopcorn.showVideoAd(activity, showListener);
        waitFor(() -> events.contains("shown"));
        assertTrue("the only video was shown", events.contains("load failed 5005"));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApVideoAdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.url() + "/video/v1.mp4", intent.getStringExtra("videoURL"));
        ActivityController<ApVideoAdActivity> player = Robolectric.buildActivity(ApVideoAdActivity.class, intent).setup();
        VideoView videoView = null;
        for (View view : Views.all(player.get().getWindow().getDecorView())) {
            if (view instanceof VideoView) {
                videoView = (VideoView) view;
            }
        }
        assertEquals(server.url() + "/video/v1.mp4", shadowOf(videoView).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());

        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        waitFor(() -> !server.rewards().isEmpty());
        assertEquals("user-video", server.rewards().get(0).usn);
        assertEquals("v1", server.rewards().get(0).campaign.key);

        player.pause().stop().destroy();
        assertTrue(events.contains("closed"));
    }

    @Test
    public void closingBeforeTheEndEarnsNothing() throws Exception {
        Adpopcorn.loadVideoAd(activity, loadListener);
        waitFor(() -> events.contains("loaded"));
        Adpopcorn.showVideoAd(activity, showListener);
        waitFor(() -> events.contains("shown"));
        Robolectric.buildActivity(ApVideoAdActivity.class, shadowOf(activity).getNextStartedActivity()).setup().pause().stop().destroy();
        assertTrue(events.contains("closed"));
        Thread.sleep(300);
        assertTrue(server.rewards().isEmpty());
    }

    @Test
    public void videoCompletedMeanwhileIsRefused() throws Exception {
        Adpopcorn.loadVideoAd(activity, loadListener);
        waitFor(() -> events.contains("loaded"));
        server.completeCampaign("user-video", "v1");
        Adpopcorn.showVideoAd(activity, showListener);
        waitFor(() -> events.contains("show failed 2000"));
        assertFalse(events.contains("shown"));
    }

    @Test
    public void withoutVideoCampaignTheLoadFails() throws Exception {
        server.addCampaign(new CampaignEntry("v1", "video", "Watch the trailer", "Watch it to the end", 50, 1, 0)).ended = true;
        Adpopcorn.loadVideoAd(activity, loadListener);
        waitFor(() -> !events.isEmpty());
        assertEquals("load failed 1000", events.get(0));
    }
}
