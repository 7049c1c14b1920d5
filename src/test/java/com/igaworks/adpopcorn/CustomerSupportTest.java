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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.drareza.quickcam.activity.ViewClickAction;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAdPopcornParticipateEventListener;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.renewal.ApRewardOfferWallActivity;
import com.igaworks.adpopcorn.renewal.dialog.CustomerSupportDialog;
import com.igaworks.adpopcorn.server.AdServerStandIn;
import com.igaworks.adpopcorn.server.AdServerStandIn.CampaignEntry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The customer-support dialog (inquiry, reward history, FAQ) over the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomerSupportTest {
    private AdServerStandIn server;
    private Activity activity;
    private final DialogStrings strings = DialogStrings.getInstance();

    @Before
    public void setUp() throws Exception {
        server = AdServerStandIn.start(0);
        ApNetworkController.serverUrl = server.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Adpopcorn.setUserId(activity, "user-cs");
        server.addCampaign(new CampaignEntry("c1", "offer", "Install the game", "Install and open it", 300, 1, 0));
        server.addCampaign(new CampaignEntry("c2", "offer", "Sign up", "Create an account", 500, 7, 0));
        server.addFaq("When is the reward paid?", server.url() + "/landing/faq1");
        server.completeCampaign("user-cs", "c2");
        final List<Boolean> joined = new ArrayList<>();
        AdpopcornExtension.tryParticipateCampaign(activity, "c1", new IAdPopcornParticipateEventListener() {
            public void OnParticipateResult(boolean success, int code, String message, String landingUrl) {
                joined.add(success);
            }
        });
        waitFor(() -> !joined.isEmpty());
        assertTrue(joined.get(0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the dialog from AdpopcornExtension.openCSPage and waits until its lists are loaded. */
    private Dialog openCsPage() throws Exception {
        AdpopcornExtension.openCSPage(activity, "user-cs");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomerSupportDialog);
        waitUntilLoaded(dialog);
        return dialog;
    }

    private static void waitUntilLoaded(Dialog dialog) throws Exception {
        View root = dialog.getWindow().getDecorView();
        ListView history = lists(root).get(0);
        View progress = null;
        for (View view : Views.all(root)) {
            if (view instanceof ProgressBar) {
                progress = (View) view.getParent();
            }
        }
        final View overlay = progress;
        waitFor(() -> history.getAdapter().getCount() > 0 && overlay.getVisibility() == View.GONE);
    }

    private static List<ListView> lists(View root) {
        List<ListView> lists = new ArrayList<>();
        for (View view : Views.all(root)) {
            if (view instanceof ListView) {
                lists.add((ListView) view);
            }
        }
        return lists;
    }

    private static List<EditText> fields(View root) {
        List<EditText> fields = new ArrayList<>();
        for (View view : Views.all(root)) {
            if (view instanceof EditText) {
                fields.add((EditText) view);
            }
        }
        return fields;
    }

    /** Goes to the inquiry tab, picks the first campaign in the type list and fills the form. */
    private View fillInquiry(Dialog dialog, String message) {
        View root = dialog.getWindow().getDecorView();
        ((View) withText(root, strings.inquiryTabText).getParent()).performClick();
        ((View) withText(root, strings.selectTypeText).getParent()).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        ListView typeList = lists(types.getWindow().getDecorView()).get(0);
        assertEquals("the joined campaign and the privacy inquiry", 2, typeList.getAdapter().getCount());
        typeList.performItemClick(null, 0, 0);
        assertNotNull(withText(root, "Install the game"));
        List<EditText> fields = fields(root);
        fields.get(0).setText("Kim Minji");
        fields.get(1).setText("01012345678");
        fields.get(2).setText("minji@example.com");
        fields.get(3).setText(message);
        for (View view : Views.all(root)) {
            if (view instanceof com.igaworks.adpopcorn.renewal.checkbox.AgreeCheckBox) {
                view.performClick();
            }
        }
        View submit = null;
        for (View view : Views.all(root)) {
            if (view instanceof android.widget.TextView && strings.inquiryTabText.equals(String.valueOf(((android.widget.TextView) view).getText()))) {
                submit = view;
            }
        }
        assertTrue(submit.isEnabled());
        return submit;
    }

    @Test
    public void inquiryFromOpenCSPageReachesTheServer() throws Exception {
        Dialog dialog = openCsPage();
        fillInquiry(dialog, "My reward did not arrive.").performClick();
        waitFor(() -> !server.inquiries.isEmpty());
        JSONObject inquiry = server.inquiries.get(0);
        assertEquals("Kim Minji", inquiry.getString("customer_name"));
        assertEquals("01012345678", inquiry.getString("customer_phone"));
        assertEquals("minji@example.com", inquiry.getString("customer_email"));
        assertEquals("My reward did not arrive.", inquiry.getString("message"));
        // The type list opened by fillInquiry is already a newer dialog, so wait for the answer's.
        waitFor(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), strings.inquiryCompleteTitle) != null);
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), strings.inquiryCompleteTitle));
    }

    @Test
    public void emptyMessageIsRefused() throws Exception {
        Dialog dialog = openCsPage();
        fillInquiry(dialog, "").performClick();
        assertEquals("Please enter a message.", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertTrue(server.inquiries.isEmpty());
    }

    @Test
    public void rewardHistoryAndFaqListWhatTheServerHolds() throws Exception {
        Dialog dialog = openCsPage();
        List<ListView> lists = lists(dialog.getWindow().getDecorView());
        ListView history = lists.get(0);
        assertEquals(1, history.getAdapter().getCount());
        assertNotNull(withText(history.getAdapter().getView(0, null, history), "Sign up"));
        ListView faq = lists.get(1);
        assertEquals(1, faq.getAdapter().getCount());
        assertNotNull(withText(faq.getAdapter().getView(0, null, faq), "When is the reward paid?"));
        faq.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.url() + "/landing/faq1", opened.getDataString());
    }

    @Test
    public void offerwallHeaderOpensCustomerSupport() throws Exception {
        AdpopcornExtension.setClientRewardCallbackListener(activity, new IAPClientRewardCallbackListener() {
            public void onGetRewardInfo(boolean success, String message, APClientRewardItem[] items) {
            }

            public void onDidGiveRewardItemResult(boolean success, String message, int resultCode, String rewardKey) {
            }
        });
        Adpopcorn.openOfferWall(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("showing=" + com.igaworks.adpopcorn.support.AdPopcornSdk.getInstance(activity).isOfferwallShowing(), intent);
        Activity offerwall = Robolectric.buildActivity(ApRewardOfferWallActivity.class, intent).setup().get();
        List<View> header = new ArrayList<>();
        waitFor(() -> {
            for (View view : Views.all(offerwall.getWindow().getDecorView())) {
                if (view.hasOnClickListeners() && shadowOf(view).getOnClickListener() instanceof ViewClickAction) {
                    header.add(view);
                }
            }
            return !header.isEmpty();
        });
        header.get(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomerSupportDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitUntilLoaded(dialog);
        assertNotNull(withText(lists(dialog.getWindow().getDecorView()).get(0).getAdapter().getView(0, null, null), "Sign up"));
        // The offerwall screen is left open here, so it is never reported closed.
        com.igaworks.adpopcorn.support.AdPopcornSdk.getInstance(activity).setOfferwallShowing(false);
    }
}
