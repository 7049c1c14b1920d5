/*
 * Builds and runs a full-window customer-support dialog with three tabbed pages: completed reward
 * campaigns, FAQ links and an inquiry form. On creation it loads resources and builds every view
 * in code. It then chains JSON requests through ApNetworkController: the campaign-history response
 * (code 9) fills the history and FAQ lists and triggers the support-type request (code 7), whose
 * response fills the inquiry-type picker. Picking a type reshapes the form, and submitting posts
 * the inquiry (code 8). The privacy type instead offers fixed messages and an agreement withdrawal
 * that clears a stored flag and closes the offerwall. State lives in fields: lists the adapters
 * hold by reference, the selected type and privacy option, the progress overlay, and one
 * messageDialog slot reused by every popup.
 */
package com.igaworks.adpopcorn.renewal.dialog;

import com.igaworks.adpopcorn.renewal.checkbox.ChoiceIndicator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.dialog.DialogThemes;
import com.igaworks.adpopcorn.activity.widget.AlertToast;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.CampaignItem;
import com.igaworks.adpopcorn.cores.model.RewardHistoryItem;
import com.igaworks.adpopcorn.cores.model.FaqItem;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.renewal.layout.ApRewardOfferWallLayout;
import com.igaworks.adpopcorn.renewal.layout.custom.ApRewardCustomOfferWallLayout;
import com.igaworks.adpopcorn.renewal.checkbox.AgreeCheckBox;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the network listener routes every request this dialog sends back to
 * onNetResponseListener, which dispatches on the request code.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class CustomerSupportDialog extends Dialog implements ApNetworkController.NetResponseListener {
    // Type-2 adapter over privacyOptions; rebinding it redraws which option indicator is selected.
    private faqAdapter privacyOptionAdapter;
    private EditText nameEditText;
    private EditText phoneEditText;
    private EditText emailEditText;
    private EditText messageEditText;
    private TextView selectedTypeText;
    private TextView guideText;
    private TextView noticeText;
    private TextView agreeDescriptionText;
    private TextView submitButton;
    private AgreeCheckBox agreeCheckBox;
    private AdRequestParams requestParams;
    // Single slot for whichever popup is open (network error, withdrawal, external link, inquiry
    // done). Each flow overwrites it, and the click handlers dismiss through this field, so they
    // act on the dialog held at click time.
    private AdDialogs.MessageDialog messageDialog;
    private List<TextView> tabTexts;
    private List<ImageView> tabIndicators;
    private ListView historyListView;
    private TextView emptyText;
    // Created once in createHistoryPage and shared by reference with historyAdapter, so a response
    // must clear and refill this same list rather than replace it.
    private ArrayList<RewardHistoryItem> historyItems;
    private faqAdapter historyAdapter;
    private ListView faqListView;
    // Starts with five built-in entries from initResources; handleHistoryResponse refills it in
    // place from the server FaqList when that list is non-empty.
    private ArrayList<FaqItem> faqItems;
    private faqAdapter faqListAdapter;
    private ScrollView inquiryScrollView;
    private LinearLayout historyLayout;
    private LinearLayout faqLayout;
    private GradientDrawable roundedGrayBackground;
    private GradientDrawable inputBackground;
    private GradientDrawable messageBackground;
    private GradientDrawable agreeBackground;
    // Gray while the submit view is disabled, the main offerwall color otherwise.
    private StateListDrawable submitBackground;
    private ApNetworkController networkController;
    private AdDialogs.SingleChoiceDialog typeSelectDialog;
    // Support campaigns from the CSCampaigns response; index i here pairs with index i in
    // csTypeTitles.
    private ArrayList<CampaignItem> csCampaigns;
    // Picker labels: one per entry in csCampaigns in the same order, followed by the
    // privacy-inquiry label as the last entry.
    private ArrayList<String> csTypeTitles;
    // Two fixed options, plus a third withdrawal option only when no custom usn was given.
    private ArrayList<String> privacyOptions;
    private ArrayList<String> inquiryCategories;
    // Full-size overlay with a centered spinner, shown by showProgress and hidden by hideProgress.
    private LinearLayout progressLayout;
    private LinearLayout typeSelector;
    private LinearLayout formLayout;
    private LinearLayout nameRow;
    private LinearLayout phoneRow;
    private LinearLayout emailRow;
    private LinearLayout agreeLayout;
    private ListView privacyOptionListView;
    // -1 means no type picked yet; otherwise an index into csTypeTitles, whose last entry is the
    // privacy inquiry.
    private int selectedTypeIndex = -1;
    // Index into privacyOptions; 0 until the user taps another option, so the first option's
    // message is what the privacy form shows first.
    private int selectedPrivacyOption = 0;
    // Matches the tab that createTabBar styles as selected, so selectTab(0) right after layout
    // returns early.
    private int currentTab = 0;
    // Set only by the custom-usn constructor; it drops the withdrawal option and lets
    // requestCsCampaigns send customUsn.
    private boolean hasCustomUsn = false;
    private String customUsn = "";
    // Opens the tapped FAQ entry's link with a VIEW intent, indexing faqItems by position rather
    // than going through the adapter. A bad link or no app to handle it lands in the catch and
    // only prints the trace.
    AdapterView.OnItemClickListener faqItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                String link = CustomerSupportDialog.this.faqItems.get(position).getLink();
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(link));
                CustomerSupportDialog.this.context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private Context context;
    private int themeResId;
    private boolean isLandscape;
    // Replaced in initResources by DialogStrings.getInstance(), so the instance passed to a
    // constructor is used only until onCreate.
    private DialogStrings strings;
    private boolean fullScreen;
    // At most one of these two layouts is non-null. It decides whether FeedTitle replaces
    // support-type titles and which offerwall exitOfferwall closes after a withdrawal.
    private ApRewardOfferWallLayout offerWallLayout;
    private ApRewardCustomOfferWallLayout customOfferWallLayout;

    // Builds a 46dp white bar with a back arrow at the left and the support title; the arrow and a
    // transparent touch strip both dismiss the dialog.
    private RelativeLayout createHeader() {
        RelativeLayout header = new RelativeLayout(this.context);
        header.setLayoutParams(new RelativeLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 46)));
        header.setBackgroundColor(Color.parseColor("#ffffff"));
        ImageView backButton = new ImageView(this.context);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 26), DisplayUtils.dpToPx(this.context, 26));
        backButton.setImageResource(R.drawable.ap_reward_back);
        backButton.setOnClickListener(this::onBackClick);
        backParams.leftMargin = DisplayUtils.dpToPx(this.context, 16);
        backParams.rightMargin = DisplayUtils.dpToPx(this.context, 6);
        // Rules 15 and 9 are RelativeLayout's CENTER_VERTICAL and ALIGN_PARENT_LEFT.
        backParams.addRule(15);
        backParams.addRule(9);
        backButton.setLayoutParams(backParams);
        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        header.addView(backButton);
        // A transparent 42x46dp strip over the 26dp arrow. It is added after the arrow so it lies
        // on top and widens the tap area to the bar's full height.
        LinearLayout linearLayout = new LinearLayout(this.context);
        RelativeLayout.LayoutParams touchParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 42), DisplayUtils.dpToPx(this.context, 46));
        touchParams.addRule(15);
        touchParams.addRule(9);
        linearLayout.setLayoutParams(touchParams);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerSupportDialog.this.dismiss();
            }
        });
        header.addView(linearLayout);
        TextView textView = new TextView(this.context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, DisplayUtils.dpToPx(this.context, 26));
        titleParams.addRule(9);
        titleParams.addRule(15);
        // The 48dp margins on both sides keep the centered title clear of the back arrow, whose
        // left margin plus width is 16 + 26 = 42dp.
        titleParams.leftMargin = DisplayUtils.dpToPx(this.context, 48);
        titleParams.rightMargin = DisplayUtils.dpToPx(this.context, 48);
        textView.setLayoutParams(titleParams);
        TextStyler.applyStyle(textView, this.strings.csTitleText, 18, Color.parseColor("#212529"), null, 0, 1, TextUtils.TruncateAt.END, true);
        // Gravity 17 is CENTER.
        textView.setGravity(17);
        header.addView(textView);
        return header;
    }

    // Variant for the standard offerwall layout; withdrawing agreement later closes that layout.
    public CustomerSupportDialog(Context context, int themeResId, boolean isLandscape, DialogStrings strings, boolean fullScreen, ApRewardOfferWallLayout offerWallLayout) {
        super(context, themeResId);
        this.context = context;
        this.themeResId = themeResId;
        this.isLandscape = isLandscape;
        this.strings = strings;
        this.fullScreen = fullScreen;
        this.offerWallLayout = offerWallLayout;
        this.customOfferWallLayout = null;
        this.hasCustomUsn = false;
    }

    // Variant for the custom offerwall layout; withdrawing agreement later closes that layout.
    public CustomerSupportDialog(Context context, int themeResId, boolean isLandscape, DialogStrings strings, boolean fullScreen, ApRewardCustomOfferWallLayout customOfferWallLayout) {
        super(context, themeResId);
        this.context = context;
        this.themeResId = themeResId;
        this.isLandscape = isLandscape;
        this.strings = strings;
        this.fullScreen = fullScreen;
        this.offerWallLayout = null;
        this.customOfferWallLayout = customOfferWallLayout;
        this.hasCustomUsn = false;
    }

    // Variant with an explicit user number: requestCsCampaigns sends it when non-empty. The
    // withdrawal privacy option is left out, so no offerwall ever needs closing from this variant.
    public CustomerSupportDialog(Context context, int themeResId, boolean isLandscape, DialogStrings strings, boolean fullScreen, String customUsn) {
        super(context, themeResId);
        this.context = context;
        this.themeResId = themeResId;
        this.isLandscape = isLandscape;
        this.strings = strings;
        this.fullScreen = fullScreen;
        this.hasCustomUsn = true;
        this.offerWallLayout = null;
        this.customOfferWallLayout = null;
        this.customUsn = customUsn;
    }

    // Shows a non-cancelable error dialog. Close hides the progress overlay and closes this dialog.
    // Retry sends the history request again and closes this dialog.
    private void showNetworkErrorDialog() {
        try {
            // showProgress makes the overlay visible whatever its argument, so the overlay stays
            // up behind the error popup until one of its buttons is pressed.
            showProgress(false);
            DialogStrings dialogStrings = this.strings;
            String title = dialogStrings.networkErrorTitle;
            String message = dialogStrings.networkErrorMessage;
            String closeText = dialogStrings.closeText;
            String retryText = dialogStrings.retryText;
            this.messageDialog = new AdDialogs.MessageDialog(this.context, this.themeResId, title, message, -1, closeText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomerSupportDialog.this.hideProgress();
                    CustomerSupportDialog.this.messageDialog.dismiss();
                }
            }, retryText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // requestCampaignHistory shows the overlay and the following hideProgress
                    // hides it at once, so the retried history request runs with the overlay
                    // hidden until the chained CS request shows it again.
                    CustomerSupportDialog.this.requestCampaignHistory();
                    CustomerSupportDialog.this.hideProgress();
                    CustomerSupportDialog.this.messageDialog.dismiss();
                }
            }, this.isLandscape);
            // Non-cancelable: only Close or Retry dismisses it, and both hide the overlay.
            this.messageDialog.setCancelable(false);
            this.messageDialog.show();
        } catch (Exception e) {
        }
    }

    // Tabs: 0 = campaign history, 1 = FAQ, 2 = inquiry form
    private void selectTab(int tab) {
        try {
            // Tapping the current tab again does nothing: no restyling and no visibility change.
            if (this.currentTab == tab) {
                return;
            }
            // The selected tab gets a 2dp underline and the others 1dp; gravity 80 is BOTTOM, so
            // both sit at the foot of the tab cell.
            FrameLayout.LayoutParams selectedParams = new FrameLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 2));
            selectedParams.gravity = 80;
            FrameLayout.LayoutParams normalParams = new FrameLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 1.0f));
            normalParams.gravity = 80;
            for (int i = 0; i < 3; i++) {
                TextView textView = this.tabTexts.get(i);
                ImageView indicator = this.tabIndicators.get(i);
                if (tab == i) {
                    textView.setTextColor(Color.parseColor("#212529"));
                    indicator.setBackgroundColor(Color.parseColor("#212529"));
                    // Style 1 is BOLD and paint flag 32 is FAKE_BOLD_TEXT_FLAG; the other branch
                    // clears both, so a tab that loses selection returns to plain text.
                    textView.setTypeface(textView.getTypeface(), 1);
                    textView.setPaintFlags(textView.getPaintFlags() | 32);
                    indicator.setLayoutParams(selectedParams);
                } else {
                    textView.setTextColor(Color.parseColor("#808C99"));
                    indicator.setBackgroundColor(Color.parseColor("#F1F2F4"));
                    textView.setTypeface(null, 0);
                    textView.setPaintFlags(textView.getPaintFlags() & ~32);
                    indicator.setLayoutParams(normalParams);
                }
            }
            this.currentTab = tab;
            if (tab == 0) {
                if (this.historyLayout != null) {
                    this.historyLayout.setVisibility(0);
                }
                if (this.faqLayout != null) {
                    this.faqLayout.setVisibility(8);
                }
                if (this.inquiryScrollView != null) {
                    this.inquiryScrollView.setVisibility(8);
                }
                // The empty-state text shares the page area. On the history tab it shows only when
                // no items were loaded (a null list or size 0); the other tabs always hide it.
                if (this.historyItems == null || this.historyItems.size() == 0) {
                    if (this.emptyText != null) {
                        this.emptyText.setVisibility(0);
                    }
                    return;
                }
                if (this.emptyText != null) {
                    this.emptyText.setVisibility(8);
                }
            } else if (tab == 1) {
                if (this.historyLayout != null) {
                    this.historyLayout.setVisibility(8);
                }
                if (this.faqLayout != null) {
                    this.faqLayout.setVisibility(0);
                }
                if (this.inquiryScrollView != null) {
                    this.inquiryScrollView.setVisibility(8);
                }
                if (this.emptyText != null) {
                    this.emptyText.setVisibility(8);
                }
            } else {
                if (this.historyLayout != null) {
                    this.historyLayout.setVisibility(8);
                }
                if (this.faqLayout != null) {
                    this.faqLayout.setVisibility(8);
                }
                if (this.inquiryScrollView != null) {
                    this.inquiryScrollView.setVisibility(0);
                }
                if (this.emptyText != null) {
                    this.emptyText.setVisibility(8);
                }
            }
        } catch (Exception e) {
        }
    }

    private void onTypeSelectorClick(View view) {
        showTypeSelectDialog();
    }

    // Fills the history list from a campaignhistory response and then requests CS campaigns. The
    // CS campaigns are also requested when the body is empty or Result is false.
    private void handleHistoryResponse(NetResponse netResponse) {
        try {
            // A null or empty body, or a false Result, leaves the lists as they were. The CS
            // campaign request is still sent, and its response hides the progress overlay.
            if (netResponse != null && netResponse.getBody() != null && netResponse.getBody().length() > 0) {
                JSONObject jSONObject = new JSONObject(netResponse.getBody());
                // getBoolean throws when Result is missing. That reaches the outer catch and the
                // network-error popup instead of the CS request.
                if (jSONObject.getBoolean("Result") && jSONObject.has("CompletedCampaigns") && !jSONObject.isNull("CompletedCampaigns")) {
                    JSONArray campaigns = jSONObject.getJSONArray("CompletedCampaigns");
                    // Cleared in place because historyAdapter holds this same list object.
                    if (this.historyItems != null) {
                        this.historyItems.clear();
                    }
                    for (int i = 0; i < campaigns.length(); i++) {
                        JSONObject item = campaigns.getJSONObject(i);
                        // FeedTitle, when present and non-null, wins over Title; likewise DateV2
                        // over Date. Missing fields become empty strings instead of throwing.
                        String title = item.has("Title") && !item.isNull("Title") ? item.getString("Title") : "";
                        if (item.has("FeedTitle") && !item.isNull("FeedTitle")) {
                            title = item.getString("FeedTitle");
                        }
                        String date = item.has("Date") && !item.isNull("Date") ? item.getString("Date") : "";
                        if (item.has("DateV2") && !item.isNull("DateV2")) {
                            date = item.getString("DateV2");
                        }
                        String reward = "";
                        if (item.has("Reward") && !item.isNull("Reward")) {
                            reward = item.getString("Reward");
                        }
                        RewardHistoryItem historyItem = new RewardHistoryItem();
                        historyItem.setTitle(title);
                        historyItem.setDate(date);
                        historyItem.setReward(reward);
                        this.historyItems.add(historyItem);
                    }
                    // Redraws rows after the rebuild; an empty CompletedCampaigns array gives no
                    // rows and the no-history text below.
                    this.historyAdapter.notifyDataSetChanged();
                    // An empty result sets and shows the no-history text; otherwise it is hidden.
                    // This runs whichever tab is active, and selectTab recomputes the visibility
                    // on later switches.
                    if (this.historyItems != null && this.historyItems.size() == 0) {
                        TextStyler.applyStyle(this.emptyText, this.strings.noHistoryText, 12, Color.parseColor("#808C99"), null, 0, 0, TextUtils.TruncateAt.END, false);
                        this.emptyText.setVisibility(0);
                    } else {
                        this.emptyText.setVisibility(8);
                    }
                    // FAQ parsing has its own catch, so a malformed FaqList is swallowed there and
                    // does not stop the CS request below.
                    try {
                        if (jSONObject.has("FaqList") && !jSONObject.isNull("FaqList")) {
                            JSONArray faqList = jSONObject.getJSONArray("FaqList");
                            // An empty FaqList keeps the current entries. A non-empty one replaces
                            // them in place, so faqListAdapter, which holds this list, sees the
                            // change.
                            if (faqList != null && faqList.length() > 0) {
                                if (this.faqItems != null) {
                                    this.faqItems.clear();
                                } else {
                                    this.faqItems = new ArrayList<>();
                                }
                                for (int i = 0; i < faqList.length(); i++) {
                                    JSONObject faq = faqList.getJSONObject(i);
                                    String title = faq.has("Title") && !faq.isNull("Title") ? faq.getString("Title") : "";
                                    String link = faq.has("Link") && !faq.isNull("Link") ? faq.getString("Link") : "";
                                    FaqItem faqItem = new FaqItem();
                                    faqItem.setTitle(title);
                                    faqItem.setLink(link);
                                    this.faqItems.add(faqItem);
                                }
                                this.faqListAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Sent on every path that parsed without error, so the type picker loads even
                    // when history is empty or Result is false.
                    requestCsCampaigns();
                } else {
                    requestCsCampaigns();
                }
            } else {
                requestCsCampaigns();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showNetworkErrorDialog();
        }
    }

    private boolean isValidEmail(String str) {
        return Pattern.compile("^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$").matcher(str).matches();
    }

    private void hideProgress() {
        // The catch absorbs a failure such as a null overlay before initLayout has run.
        try {
            this.progressLayout.setVisibility(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Form modes: 0 = hidden, 1 = email only, 2 = name, phone and email, 5 = privacy options
    private void updateFormLayout(int mode) {
        // Mode 0 hides the whole form and the guide line, leaving only the type selector. Any mode
        // not listed, such as 3, leaves the form as it was.
        if (mode == 0) {
            this.formLayout.setVisibility(8);
            this.guideText.setVisibility(8);
        } else if (mode == 1) {
            this.formLayout.setVisibility(0);
            this.nameRow.setVisibility(8);
            this.phoneRow.setVisibility(8);
            this.emailRow.setVisibility(0);
            this.privacyOptionListView.setVisibility(8);
            this.guideText.setVisibility(0);
            this.submitButton.setVisibility(0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 50));
            layoutParams.bottomMargin = DisplayUtils.dpToPx(this.context, 12);
            this.typeSelector.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 190));
            this.messageEditText.setLayoutParams(layoutParams2);
            this.messageEditText.setEnabled(true);
            // Clears any privacy text left by mode 5 and makes the box editable again.
            this.messageEditText.setText("");
        } else if (mode == 2) {
            this.formLayout.setVisibility(0);
            this.nameRow.setVisibility(0);
            this.phoneRow.setVisibility(0);
            this.emailRow.setVisibility(0);
            this.privacyOptionListView.setVisibility(8);
            this.guideText.setVisibility(0);
            this.submitButton.setVisibility(0);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 50));
            layoutParams3.bottomMargin = DisplayUtils.dpToPx(this.context, 12);
            this.typeSelector.setLayoutParams(layoutParams3);
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 104));
            this.messageEditText.setLayoutParams(layoutParams4);
            this.messageEditText.setEnabled(true);
            this.messageEditText.setText("");
        } else if (mode == 5) {
            this.formLayout.setVisibility(0);
            this.nameRow.setVisibility(8);
            this.phoneRow.setVisibility(8);
            this.emailRow.setVisibility(8);
            this.privacyOptionListView.setVisibility(0);
            this.messageEditText.setVisibility(0);
            this.guideText.setVisibility(8);
            this.submitButton.setVisibility(8);
            LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 50));
            layoutParams5.bottomMargin = DisplayUtils.dpToPx(this.context, 12);
            this.typeSelector.setLayoutParams(layoutParams5);
            LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 143));
            this.messageEditText.setLayoutParams(layoutParams6);
            this.messageEditText.setEnabled(false);
            // If selectedPrivacyOption is still 2 from an earlier visit, this call reopens the
            // withdrawal confirmation at once.
            onPrivacyOptionSelected();
        }
    }

    private void onBackClick(View view) {
        dismiss();
    }

    // Posts app key, ad id and user number to the cscampaign endpoint under request code 7. The
    // overlay stays visible until that response reaches onNetResponseListener.
    private void requestCsCampaigns() {
        try {
            showProgress(false);
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("app_key", this.requestParams.getAppKey());
            jSONObject.put("adid", this.requestParams.getAdId());
            String usn;
            // A non-empty custom usn from the third constructor overrides the settings usn; an
            // empty one falls back to it.
            if (this.hasCustomUsn && this.customUsn != null && this.customUsn.length() > 0) {
                usn = this.customUsn;
            } else {
                usn = this.requestParams.getUsn();
            }
            jSONObject.put("usn", usn);
            String str;
            // Test mode selects the staging host, otherwise the production host.
            if (AdPopcornSdk.isTestMode) {
                str = "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/cscampaign";
            } else {
                str = "https://apapi.adpopcorn.com/ap/v1/sdk/media/cscampaign";
            }
            this.networkController.requestWithJson(7, str, jSONObject, this);
        } catch (Exception e) {
        }
    }

    // First request of the chain, sent from onCreate and from Retry. It carries app key, ad id,
    // the device language code (e.g. "en") and the settings usn under code 9. It always uses the
    // settings usn, even when a custom usn was given.
    private void requestCampaignHistory() {
        try {
            showProgress(false);
            Locale locale = Locale.getDefault();
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("app_key", this.requestParams.getAppKey());
            jSONObject.put("adid", this.requestParams.getAdId());
            jSONObject.put("language", locale.getLanguage());
            jSONObject.put("usn", this.requestParams.getUsn());
            String str;
            if (AdPopcornSdk.isTestMode) {
                str = "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/campaignhistory";
            } else {
                str = "https://apapi.adpopcorn.com/ap/v1/sdk/media/campaignhistory";
            }
            this.networkController.requestWithJson(9, str, jSONObject, this);
        } catch (Exception e) {
            // A failure before sending hides the overlay again, so the dialog is not left behind a
            // spinner.
            hideProgress();
        }
    }

    // The root is a white FrameLayout holding the page column, with the full-size progress overlay
    // added after it so the spinner draws on top of the pages.
    private void initLayout() {
        FrameLayout frameLayout = new FrameLayout(this.context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        frameLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // Orientation 1 is vertical: header, tab bar, then the page area.
        linearLayout.setOrientation(1);
        frameLayout.addView(linearLayout);
        this.progressLayout = new LinearLayout(this.context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        this.progressLayout.setLayoutParams(layoutParams);
        this.progressLayout.setOrientation(0);
        this.progressLayout.setGravity(17);
        ProgressBar progressBar = new ProgressBar(this.context, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dpToPx(this.context, 50), DisplayUtils.dpToPx(this.context, 50)));
        this.progressLayout.addView(progressBar);
        this.progressLayout.setVisibility(8);
        frameLayout.addView(this.progressLayout);
        linearLayout.addView(createHeader());
        linearLayout.addView(createTabBar());
        // Weight 1 gives the page area all height left below the 46dp header and 42dp tab bar. The
        // three pages are stacked in it and switched by visibility.
        FrameLayout frameLayout2 = new FrameLayout(this.context);
        frameLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0f));
        linearLayout.addView(frameLayout2);
        frameLayout2.addView(createHistoryPage());
        frameLayout2.addView(createFaqPage());
        frameLayout2.addView(createInquiryPage());
        // Added last so the empty-state text draws above whichever page is visible; it stays blank
        // until a history response sets it.
        this.emptyText = new TextView(this.context);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-1, -2);
        layoutParams2.gravity = 17;
        this.emptyText.setPadding(0, DisplayUtils.dpToPx(this.context, 15), 0, DisplayUtils.dpToPx(this.context, 10));
        this.emptyText.setLayoutParams(layoutParams2);
        this.emptyText.setGravity(17);
        frameLayout2.addView(this.emptyText);
        setContentView(frameLayout);
        // updateFormLayout(0) uses the form views createInquiryPage made above and hides the form
        // until a type is picked. The history page then shows first, matching currentTab 0.
        updateFormLayout(0);
        if (this.historyLayout != null) {
            this.historyLayout.setVisibility(0);
        }
        if (this.faqLayout != null) {
            this.faqLayout.setVisibility(8);
        }
        if (this.inquiryScrollView != null) {
            this.inquiryScrollView.setVisibility(8);
        }
    }

    // Must run before initLayout: it builds the drawables, request settings, network controller
    // and the option and FAQ lists that the page builders read.
    private void initResources() {
        this.strings = DialogStrings.getInstance();
        if (this.fullScreen) {
            // 1024 is WindowManager FLAG_FULLSCREEN, which hides the status bar.
            getWindow().setFlags(1024, 1024);
        }
        // Pill shape: the 100dp corner radius exceeds half the 38dp notice height, so both ends
        // come out fully round.
        this.roundedGrayBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-394502, -394502});
        this.roundedGrayBackground.setShape(0);
        this.roundedGrayBackground.setCornerRadius(DisplayUtils.dpToPx(this.context, 100));
        this.roundedGrayBackground.setGradientType(0);
        this.inputBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1, -1});
        this.inputBackground.setShape(0);
        this.inputBackground.setCornerRadius(DisplayUtils.dpToPx(this.context, 8));
        this.inputBackground.setGradientType(0);
        this.inputBackground.setStroke(DisplayUtils.dpToPx(this.context, 1), Color.parseColor("#F1F2F4"));
        this.messageBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1, -1});
        this.messageBackground.setShape(0);
        this.messageBackground.setCornerRadius(DisplayUtils.dpToPx(this.context, 8));
        this.messageBackground.setGradientType(0);
        this.messageBackground.setStroke(DisplayUtils.dpToPx(this.context, 1), Color.parseColor("#F1F2F4"));
        this.agreeBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1, -1});
        this.agreeBackground.setShape(0);
        this.agreeBackground.setCornerRadius(DisplayUtils.dpToPx(this.context, 8));
        this.agreeBackground.setGradientType(0);
        this.agreeBackground.setStroke(DisplayUtils.dpToPx(this.context, 1), Color.parseColor("#F1F2F4"));
        // The enabled submit color follows the current main offerwall color, read once here.
        int mainOfferwallColor = ApRewardStyle.mainOfferwallColor;
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{mainOfferwallColor, mainOfferwallColor});
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(DisplayUtils.dpToPx(this.context, 8.0f));
        gradientDrawable.setGradientType(0);
        GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-2762275, -2762275});
        gradientDrawable2.setShape(0);
        gradientDrawable2.setCornerRadius(DisplayUtils.dpToPx(this.context, 8.0f));
        gradientDrawable2.setGradientType(0);
        this.submitBackground = new StateListDrawable();
        // The disabled state is added before the wildcard because a StateListDrawable uses the
        // first matching entry; reversed, the wildcard would always win.
        this.submitBackground.addState(new int[]{-android.R.attr.state_enabled}, gradientDrawable2);
        this.submitBackground.addState(StateSet.WILD_CARD, gradientDrawable);
        // These settings supply the app key, ad id and usn used by every request.
        this.requestParams = AdPopcornSdk.getInstance(this.context).getSettings();
        this.networkController = new ApNetworkController(this.context);
        this.selectedTypeIndex = -1;
        this.selectedPrivacyOption = 0;
        this.csCampaigns = new ArrayList<>();
        this.csTypeTitles = new ArrayList<>();
        // The picker starts with only the privacy entry; support campaign titles are later
        // inserted in front of it.
        this.csTypeTitles.add(this.strings.privacyInquiryText);
        this.privacyOptions = new ArrayList<>();
        this.privacyOptions.add(this.strings.privacyOptionFirst);
        this.privacyOptions.add(this.strings.privacyOptionSecond);
        // Withdrawal is offered only without a custom usn, so privacyOptions holds 2 or 3 entries.
        if (!this.hasCustomUsn) {
            this.privacyOptions.add(this.strings.privacyOptionWithdraw);
        }
        this.inquiryCategories = new ArrayList<>();
        this.inquiryCategories.add(this.strings.inquiryCategoryFirst);
        this.inquiryCategories.add(this.strings.inquiryCategorySecond);
        this.inquiryCategories.add(this.strings.inquiryCategoryThird);
        this.inquiryCategories.add(this.strings.inquiryCategoryFourth);
        this.faqItems = new ArrayList<>();
        // Five built-in FAQ entries, each a title string with its link, shown until a server
        // FaqList replaces them.
        for (int i = 0; i < 5; i++) {
            FaqItem faqItem = new FaqItem();
            if (i == 0) {
                faqItem.setTitle(this.strings.faqFirstTitle);
                faqItem.setLink("https://adpopcorn.notion.site/FAQ-35edb7e2c4ff4311b2bcf616c8e1b022#2dc8698ca97c4beaac840a1e2daaee6b");
            } else if (i == 1) {
                faqItem.setTitle(this.strings.faqSecondTitle);
                faqItem.setLink("https://adpopcorn.notion.site/FAQ-35edb7e2c4ff4311b2bcf616c8e1b022#4760f461db8f41c9bf2b5abe91c60be3");
            } else if (i == 2) {
                faqItem.setTitle(this.strings.faqThirdTitle);
                faqItem.setLink("https://adpopcorn.notion.site/FAQ-35edb7e2c4ff4311b2bcf616c8e1b022#dfca40fc9cc94b53a51b3521ad9c5558");
            } else if (i == 3) {
                faqItem.setTitle(this.strings.faqFourthTitle);
                faqItem.setLink("https://adpopcorn.notion.site/FAQ-35edb7e2c4ff4311b2bcf616c8e1b022#b9dfd6560437424391087400c46f7b2a");
            } else if (i == 4) {
                faqItem.setTitle(this.strings.faqFifthTitle);
                faqItem.setLink("https://adpopcorn.notion.site/FAQ-35edb7e2c4ff4311b2bcf616c8e1b022#d0ec7b2ace3f453db28e3ba735b7d9f2");
            }
            this.faqItems.add(faqItem);
        }
    }

    // Builds the inquiry tab: a scrollable column with the type selector above the form. The form
    // holds the guide, contact rows, privacy options, message box, notice, agreement box and
    // submit view. updateFormLayout later decides which of these show.
    private FrameLayout createInquiryPage() {
        this.inquiryScrollView = new ScrollView(this.context);
        this.inquiryScrollView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // fillViewport stretches the column to the scroll view's height when the form is shorter
        // than the screen.
        this.inquiryScrollView.setFillViewport(true);
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        linearLayout.setOrientation(1);
        linearLayout.setBackgroundColor(-1);
        linearLayout.setFocusable(true);
        linearLayout.setFocusableInTouchMode(true);
        linearLayout.setPadding(DisplayUtils.dpToPx(this.context, 16), DisplayUtils.dpToPx(this.context, 16), DisplayUtils.dpToPx(this.context, 16), 0);
        this.typeSelector = new LinearLayout(this.context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 50));
        layoutParams.bottomMargin = DisplayUtils.dpToPx(this.context, 10);
        this.typeSelector.setLayoutParams(layoutParams);
        this.typeSelector.setOrientation(0);
        this.typeSelector.setGravity(17);
        this.typeSelector.setBackgroundDrawable(this.inputBackground);
        // Tapping anywhere on the selector opens the type picker dialog.
        this.typeSelector.setOnClickListener(this::onTypeSelectorClick);
        this.selectedTypeText = new TextView(this.context);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -1, 1.0f);
        this.selectedTypeText.setLayoutParams(layoutParams2);
        // Gravity 19 is CENTER_VERTICAL with LEFT.
        this.selectedTypeText.setGravity(19);
        TextStyler.applyStyle(this.selectedTypeText, this.strings.selectTypeText, 15, Color.parseColor("#505963"), null, 0, 0, TextUtils.TruncateAt.END, false);
        this.selectedTypeText.setPadding(DisplayUtils.dpToPx(this.context, 14), 0, 0, 0);
        this.typeSelector.addView(this.selectedTypeText);
        ImageView imageView = new ImageView(this.context);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 24), DisplayUtils.dpToPx(this.context, 24));
        layoutParams3.rightMargin = DisplayUtils.dpToPx(this.context, 14);
        imageView.setLayoutParams(layoutParams3);
        imageView.setImageResource(R.drawable.ap_reward_arrow_drop_down);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.typeSelector.addView(imageView);
        linearLayout.addView(this.typeSelector);
        this.formLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -1);
        this.formLayout.setLayoutParams(layoutParams4);
        this.formLayout.setOrientation(1);
        this.guideText = new TextView(this.context);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 42));
        layoutParams5.bottomMargin = DisplayUtils.dpToPx(this.context, 16);
        this.guideText.setLayoutParams(layoutParams5);
        this.guideText.setGravity(19);
        String guide = this.strings.inquiryGuideText;
        // Landscape drops the guide's line breaks so it fits the one 42dp row; "A\nB" becomes
        // "AB".
        String guideShown = this.isLandscape ? guide.replaceAll("\n", "") : guide;
        TextStyler.applyStyle(this.guideText, guideShown, 15, Color.parseColor("#B8BFC6"), null, 0, 0, TextUtils.TruncateAt.END, false);
        this.formLayout.addView(this.guideText);
        this.nameRow = new LinearLayout(this.context);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 50));
        layoutParams6.bottomMargin = DisplayUtils.dpToPx(this.context, 12);
        this.nameRow.setLayoutParams(layoutParams6);
        this.nameRow.setOrientation(0);
        this.nameEditText = new EditText(this.context);
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-1, -1);
        this.nameEditText.setLayoutParams(layoutParams7);
        this.nameEditText.setGravity(16);
        TextStyler.applyStyle(this.nameEditText, "", 15, Color.parseColor("#B8BFC6"), null, 0, 1, TextUtils.TruncateAt.END, false);
        // Each hint appends the required-field suffix to its label.
        this.nameEditText.setHint(this.strings.nameHint + this.strings.requiredHintSuffix);
        this.nameEditText.setHintTextColor(Color.parseColor("#B8BFC6"));
        this.nameEditText.setBackgroundDrawable(this.inputBackground);
        this.nameEditText.setPadding(DisplayUtils.dpToPx(this.context, 14), 0, 0, 0);
        this.nameRow.addView(this.nameEditText);
        this.formLayout.addView(this.nameRow);
        this.phoneRow = new LinearLayout(this.context);
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 50));
        layoutParams8.bottomMargin = DisplayUtils.dpToPx(this.context, 12);
        this.phoneRow.setLayoutParams(layoutParams8);
        this.phoneRow.setOrientation(0);
        this.phoneEditText = new EditText(this.context);
        LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(-1, -1);
        this.phoneEditText.setLayoutParams(layoutParams9);
        this.phoneEditText.setGravity(16);
        TextStyler.applyStyle(this.phoneEditText, "", 15, Color.parseColor("#B8BFC6"), null, 0, 1, TextUtils.TruncateAt.END, false);
        this.phoneEditText.setHint(this.strings.phoneHint + this.strings.requiredHintSuffix);
        this.phoneEditText.setHintTextColor(Color.parseColor("#B8BFC6"));
        this.phoneEditText.setBackgroundDrawable(this.inputBackground);
        this.phoneEditText.setPadding(DisplayUtils.dpToPx(this.context, 14), 0, 0, 0);
        // InputType 2 is TYPE_CLASS_NUMBER, giving a numeric keyboard; submitInquiry still checks
        // for at least 10 characters.
        this.phoneEditText.setInputType(2);
        this.phoneRow.addView(this.phoneEditText);
        this.formLayout.addView(this.phoneRow);
        this.emailRow = new LinearLayout(this.context);
        LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 50));
        layoutParams10.bottomMargin = DisplayUtils.dpToPx(this.context, 12);
        this.emailRow.setLayoutParams(layoutParams10);
        this.emailRow.setOrientation(0);
        this.emailEditText = new EditText(this.context);
        LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(-1, -1);
        this.emailEditText.setLayoutParams(layoutParams11);
        this.emailEditText.setGravity(16);
        TextStyler.applyStyle(this.emailEditText, "", 15, Color.parseColor("#B8BFC6"), null, 0, 1, TextUtils.TruncateAt.END, false);
        this.emailEditText.setHint(this.strings.emailHint + this.strings.requiredHintSuffix);
        this.emailEditText.setHintTextColor(Color.parseColor("#B8BFC6"));
        this.emailEditText.setBackgroundDrawable(this.inputBackground);
        this.emailEditText.setPadding(DisplayUtils.dpToPx(this.context, 14), 0, 0, 0);
        this.emailRow.addView(this.emailEditText);
        this.formLayout.addView(this.emailRow);
        this.privacyOptionListView = new ListView(this.context);
        // 96dp fits three 30dp option rows with 1px dividers (90 + 2 = 92).
        LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 96));
        layoutParams12.bottomMargin = DisplayUtils.dpToPx(this.context, 11);
        this.privacyOptionListView.setLayoutParams(layoutParams12);
        this.privacyOptionAdapter = new faqAdapter(this.context, this.privacyOptions);
        this.privacyOptionListView.setAdapter(this.privacyOptionAdapter);
        this.privacyOptionListView.setDivider(new ColorDrawable(0));
        this.privacyOptionListView.setDividerHeight(1);
        this.privacyOptionListView.setSelector(new ColorDrawable(0));
        // Tapping stores the option, rebinds every row so only that indicator is selected, and
        // rewrites the read-only message box. Tapping the withdrawal row also opens its
        // confirmation.
        this.privacyOptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CustomerSupportDialog.this.selectedPrivacyOption = position;
                if (CustomerSupportDialog.this.privacyOptionAdapter != null) {
                    CustomerSupportDialog.this.privacyOptionAdapter.notifyDataSetInvalidated();
                }
                CustomerSupportDialog.this.onPrivacyOptionSelected();
            }
        });
        this.formLayout.addView(this.privacyOptionListView);
        this.messageEditText = new EditText(this.context);
        LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 104));
        this.messageEditText.setLayoutParams(layoutParams13);
        // Gravity 3 (LEFT) with no vertical bits puts the text at the top-left, as suits
        // multi-line input.
        this.messageEditText.setGravity(3);
        TextStyler.applyStyle(this.messageEditText, "", 15, Color.parseColor("#B8BFC6"), null, 0, 0, TextUtils.TruncateAt.END, false);
        this.messageEditText.setHint(this.strings.messageHint + this.strings.requiredHintSuffix);
        this.messageEditText.setHintTextColor(Color.parseColor("#B8BFC6"));
        this.messageEditText.setBackgroundDrawable(this.messageBackground);
        this.messageEditText.setPadding(DisplayUtils.dpToPx(this.context, 14), DisplayUtils.dpToPx(this.context, 14), 0, 0);
        this.formLayout.addView(this.messageEditText);
        this.noticeText = new TextView(this.context);
        LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams14.topMargin = DisplayUtils.dpToPx(this.context, 10);
        layoutParams14.bottomMargin = DisplayUtils.dpToPx(this.context, 16);
        this.noticeText.setLayoutParams(layoutParams14);
        this.noticeText.setGravity(19);
        TextStyler.applyStyle(this.noticeText, this.strings.inquiryNoticeText, 14, Color.parseColor("#9CA6AF"), null, 0, 0, TextUtils.TruncateAt.END, false);
        this.formLayout.addView(this.noticeText);
        this.agreeLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams layoutParams15 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams15.bottomMargin = DisplayUtils.dpToPx(this.context, 16);
        this.agreeLayout.setGravity(17);
        this.agreeLayout.setLayoutParams(layoutParams15);
        this.agreeLayout.setBackgroundDrawable(this.agreeBackground);
        this.agreeLayout.setOrientation(1);
        LinearLayout agreeRow = new LinearLayout(this.context);
        LinearLayout.LayoutParams layoutParams16 = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 54));
        agreeRow.setGravity(17);
        agreeRow.setLayoutParams(layoutParams16);
        agreeRow.setOrientation(0);
        this.agreeLayout.addView(agreeRow);
        this.agreeCheckBox = new AgreeCheckBox(this.context);
        LinearLayout.LayoutParams layoutParams17 = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 20), DisplayUtils.dpToPx(this.context, 20));
        layoutParams17.leftMargin = DisplayUtils.dpToPx(this.context, 16);
        this.agreeCheckBox.setLayoutParams(layoutParams17);
        // Starts unchecked, matching the submit view, which also starts disabled.
        this.agreeCheckBox.setSelected(false);
        // Toggles the check and copies it onto the submit view's enabled state, which also swaps
        // submitBackground between gray and the main color.
        this.agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CustomerSupportDialog.this.agreeCheckBox != null && CustomerSupportDialog.this.submitButton != null) {
                    CustomerSupportDialog.this.agreeCheckBox.setSelected(!CustomerSupportDialog.this.agreeCheckBox.isSelected());
                    if (CustomerSupportDialog.this.agreeCheckBox.isSelected()) {
                        CustomerSupportDialog.this.submitButton.setEnabled(true);
                    } else {
                        CustomerSupportDialog.this.submitButton.setEnabled(false);
                    }
                }
            }
        });
        TextView agreeLabel = new TextView(this.context);
        LinearLayout.LayoutParams layoutParams18 = new LinearLayout.LayoutParams(0, -1, 1.0f);
        layoutParams18.leftMargin = DisplayUtils.dpToPx(this.context, 8);
        agreeLabel.setLayoutParams(layoutParams18);
        agreeLabel.setGravity(19);
        TextStyler.applyStyle(agreeLabel, this.strings.agreeLabelText, 15, Color.parseColor("#212529"), null, 0, 0, TextUtils.TruncateAt.END, false);
        agreeRow.addView(this.agreeCheckBox);
        agreeRow.addView(agreeLabel);
        ImageView divider = new ImageView(this.context);
        LinearLayout.LayoutParams layoutParams19 = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 1));
        layoutParams19.leftMargin = DisplayUtils.dpToPx(this.context, 16);
        layoutParams19.rightMargin = DisplayUtils.dpToPx(this.context, 16);
        divider.setLayoutParams(layoutParams19);
        divider.setBackgroundColor(Color.parseColor("#F1F2F4"));
        this.agreeLayout.addView(divider);
        this.agreeDescriptionText = new TextView(this.context);
        LinearLayout.LayoutParams layoutParams20 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams20.topMargin = DisplayUtils.dpToPx(this.context, 16);
        layoutParams20.bottomMargin = DisplayUtils.dpToPx(this.context, 16);
        layoutParams20.leftMargin = DisplayUtils.dpToPx(this.context, 16);
        layoutParams20.rightMargin = DisplayUtils.dpToPx(this.context, 16);
        this.agreeDescriptionText.setLayoutParams(layoutParams20);
        this.agreeDescriptionText.setLineSpacing(DisplayUtils.dpToPx(this.context, 6), 1.0f);
        this.agreeDescriptionText.setGravity(19);
        TextStyler.applyStyle(this.agreeDescriptionText, this.strings.agreeDescriptionText, 14, Color.parseColor("#9CA6AF"), null, 0, 0, TextUtils.TruncateAt.END, false);
        this.agreeLayout.addView(this.agreeDescriptionText);
        this.formLayout.addView(this.agreeLayout);
        this.submitButton = new TextView(this.context);
        LinearLayout.LayoutParams layoutParams21 = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 54));
        layoutParams21.gravity = 1;
        layoutParams21.bottomMargin = DisplayUtils.dpToPx(this.context, 20);
        this.submitButton.setLayoutParams(layoutParams21);
        this.submitButton.setGravity(17);
        this.submitButton.setBackgroundDrawable(this.submitBackground);
        // Labelled with the same text as the inquiry tab.
        TextStyler.applyStyle(this.submitButton, this.strings.inquiryTabText, 16, Color.parseColor("#FFFFFF"), null, 0, 0, TextUtils.TruncateAt.END, false);
        // Ignores taps while the last (privacy) entry is selected; in that mode
        // updateFormLayout(5) hides the view anyway. With no type chosen (-1) it still calls
        // submitInquiry, which shows the select-type toast.
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CustomerSupportDialog.this.selectedTypeIndex != CustomerSupportDialog.this.csTypeTitles.size() - 1) {
                    CustomerSupportDialog.this.submitInquiry();
                }
            }
        });
        // Enabled only by ticking the agreement box.
        this.submitButton.setEnabled(false);
        this.formLayout.addView(this.submitButton);
        linearLayout.addView(this.formLayout);
        this.inquiryScrollView.addView(linearLayout);
        return this.inquiryScrollView;
    }

    // FAQ tab: a white padded column whose list fills the page and opens each entry's link on tap.
    private LinearLayout createFaqPage() {
        this.faqLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layoutParams.topMargin = DisplayUtils.dpToPx(this.context, 16);
        this.faqLayout.setLayoutParams(layoutParams);
        this.faqLayout.setOrientation(1);
        this.faqLayout.setBackgroundColor(-1);
        this.faqLayout.setGravity(1);
        this.faqLayout.setPadding(DisplayUtils.dpToPx(this.context, 16), 0, DisplayUtils.dpToPx(this.context, 16), 0);
        this.faqListView = new ListView(this.context);
        this.faqListView.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0f));
        // Type-1 adapter holding faqItems by reference.
        this.faqListAdapter = new faqAdapter(1, this.context, this.faqItems);
        this.faqListView.setAdapter(this.faqListAdapter);
        this.faqListView.setDivider(new ColorDrawable(-394502));
        this.faqListView.setDividerHeight(DisplayUtils.dpToPx(this.context, 1));
        this.faqListView.setSelector(new ColorDrawable(0));
        this.faqListView.setOnItemClickListener(this.faqItemClickListener);
        this.faqLayout.addView(this.faqListView);
        return this.faqLayout;
    }

    // History tab: a pill-shaped notice line above the list of completed campaigns.
    private LinearLayout createHistoryPage() {
        this.historyLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layoutParams.topMargin = DisplayUtils.dpToPx(this.context, 16);
        this.historyLayout.setLayoutParams(layoutParams);
        this.historyLayout.setOrientation(1);
        this.historyLayout.setBackgroundColor(-1);
        this.historyLayout.setGravity(1);
        this.historyLayout.setFocusable(true);
        this.historyLayout.setFocusableInTouchMode(true);
        this.historyLayout.setPadding(DisplayUtils.dpToPx(this.context, 16), 0, DisplayUtils.dpToPx(this.context, 16), 0);
        TextView textView = new TextView(this.context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 38)));
        textView.setGravity(17);
        TextStyler.applyStyle(textView, this.strings.historyNoticeText, 13, Color.parseColor("#808C99"), null, 0, 0, TextUtils.TruncateAt.END, false);
        textView.setBackgroundDrawable(this.roundedGrayBackground);
        this.historyLayout.addView(textView);
        // Created here, so the adapter and handleHistoryResponse share this one list.
        this.historyItems = new ArrayList<>();
        this.historyListView = new ListView(this.context);
        this.historyListView.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0f));
        // The constructor with the list first and type 0 selects history rows.
        this.historyAdapter = new faqAdapter(this.context, this.historyItems, 0);
        this.historyListView.setAdapter(this.historyAdapter);
        this.historyListView.setDivider(new ColorDrawable(-394502));
        this.historyListView.setDividerHeight(DisplayUtils.dpToPx(this.context, 2));
        this.historyListView.setVerticalScrollBarEnabled(false);
        this.historyListView.setSelector(new ColorDrawable(0));
        this.historyLayout.addView(this.historyListView);
        return this.historyLayout;
    }

    // Builds three equal-width tabs (history, FAQ, inquiry). Each tab's label and underline go
    // into tabTexts and tabIndicators at index i, the order selectTab relies on.
    private LinearLayout createTabBar() {
        LinearLayout tabBar = new LinearLayout(this.context);
        // Reset before filling so indices 0 to 2 always point at this bar's views.
        if (this.tabTexts == null) {
            this.tabTexts = new ArrayList<>();
        } else {
            this.tabTexts.clear();
        }
        if (this.tabIndicators == null) {
            this.tabIndicators = new ArrayList<>();
        } else {
            this.tabIndicators.clear();
        }
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 42));
            layoutParams.gravity = 17;
            tabBar.setOrientation(0);
            tabBar.setGravity(17);
            tabBar.setLayoutParams(layoutParams);
            tabBar.setBackgroundColor(Color.parseColor("#ffffff"));
            for (int i = 0; i < 3; i++) {
                FrameLayout frameLayout = new FrameLayout(this.context);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(this.context, 42), 1.0f);
                // Gravity 49 is TOP with CENTER_HORIZONTAL.
                layoutParams2.gravity = 49;
                frameLayout.setLayoutParams(layoutParams2);
                // The tag carries the tab index to the click handler, which passes it to
                // selectTab.
                frameLayout.setTag(Integer.valueOf(i));
                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomerSupportDialog.this.selectTab(((Integer) view.getTag()).intValue());
                    }
                });
                TextView textView = new TextView(this.context);
                textView.setLayoutParams(new FrameLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 42)));
                textView.setGravity(17);
                // Index 0 is history, 1 FAQ and 2 inquiry, the same order selectTab uses for
                // pages.
                String title = i == 1 ? this.strings.faqTabText : i == 2 ? this.strings.inquiryTabText : this.strings.historyTabText;
                TextStyler.applyStyle(textView, title, 16, Color.parseColor("#1e1e21"), null, 0, 1, TextUtils.TruncateAt.END, false);
                textView.setTag(Integer.valueOf(i));
                frameLayout.addView(textView);
                ImageView imageView = new ImageView(this.context);
                imageView.setTag(Integer.valueOf(i));
                FrameLayout.LayoutParams layoutParams3;
                // Tab 0 starts styled as selected, the way selectTab styles it. currentTab starts
                // at 0, so selectTab(0) would return early and not do it.
                if (i == 0) {
                    layoutParams3 = new FrameLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 2));
                    textView.setTextColor(Color.parseColor("#212529"));
                    imageView.setBackgroundColor(Color.parseColor("#212529"));
                    textView.setTypeface(textView.getTypeface(), 1);
                    textView.setPaintFlags(textView.getPaintFlags() | 32);
                } else {
                    layoutParams3 = new FrameLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 1.0f));
                    textView.setTextColor(Color.parseColor("#808C99"));
                    imageView.setBackgroundColor(Color.parseColor("#F1F2F4"));
                    textView.setTypeface(null, 0);
                    textView.setPaintFlags(textView.getPaintFlags() & ~32);
                }
                layoutParams3.gravity = 80;
                imageView.setLayoutParams(layoutParams3);
                frameLayout.addView(imageView);
                tabBar.addView(frameLayout);
                this.tabTexts.add(textView);
                this.tabIndicators.add(imageView);
            }
        } catch (Exception e) {
        }
        return tabBar;
    }

    // Validates the form for the selected support type and posts it to the addcs endpoint under
    // request code 8. Checks run in order: type chosen, then for type 2 name and phone, then email
    // present and well formed, then message. Any failed check shows a toast and sends nothing.
    private void submitInquiry() {
        int selected = this.selectedTypeIndex;
        if (selected == -1) {
            new AlertToast(this.context).show(this.strings.selectTypeToast, 1, 17);
            return;
        }
        try {
            // selectedTypeIndex indexes csCampaigns here; the privacy entry does not reach this
            // point because the submit handler skips it.
            int typeCode = this.csCampaigns.get(selected).getTypeCode();
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("auth", this.csCampaigns.get(this.selectedTypeIndex).getAuth());
            // Only type 2 asks for name and phone; type 1 goes straight to the email check.
            if (typeCode == 2) {
                if (this.nameEditText == null || this.nameEditText.getText() == null || this.nameEditText.getText().toString().length() <= 0) {
                    new AlertToast(this.context).show(this.strings.requiredFieldToast, 1, 17);
                    return;
                }
                jSONObject.put("customer_name", this.nameEditText.getText().toString());
                if (this.phoneEditText == null || this.phoneEditText.getText() == null || this.phoneEditText.getText().toString().length() <= 0) {
                    new AlertToast(this.context).show(this.strings.requiredFieldToast, 1, 17);
                    return;
                }
                // Counts characters: "0101234567" (10) passes, while "010123456" (9) shows the
                // invalid-phone toast.
                if (this.phoneEditText.getText().toString().length() < 10) {
                    new AlertToast(this.context).show(this.strings.invalidPhoneToast, 1, 17);
                    return;
                }
                jSONObject.put("customer_phone", this.phoneEditText.getText().toString());
            }
            // Email is required for every type; an empty field ends in the required-field toast in
            // the else branch below.
            if (this.emailEditText != null && this.emailEditText.getText() != null && this.emailEditText.getText().toString().length() > 0) {
                String email = this.emailEditText.getText().toString().trim();
                if (!isValidEmail(email)) {
                    new AlertToast(this.context).show(this.strings.invalidEmailToast, 1, 17);
                    return;
                }
                jSONObject.put("customer_email", email);
                if (this.messageEditText == null || this.messageEditText.getText() == null || this.messageEditText.getText().toString().length() <= 0) {
                    new AlertToast(this.context).show(this.strings.emptyMessageToast, 1, 17);
                    return;
                }
                jSONObject.put("message", this.messageEditText.getText().toString());
                // The overlay is hidden again when the code-8 response arrives.
                showProgress(false);
                String str;
                if (AdPopcornSdk.isTestMode) {
                    str = "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/addcs";
                } else {
                    str = "https://apapi.adpopcorn.com/ap/v1/sdk/media/addcs";
                }
                this.networkController.requestWithJson(8, str, jSONObject, this);
            } else {
                new AlertToast(this.context).show(this.strings.requiredFieldToast, 1, 17);
            }
        } catch (Exception e) {
        }
    }

    // Writes the fixed message for the selected privacy option into the read-only message box.
    // Option 2 (withdrawal) also opens a confirmation popup.
    private void onPrivacyOptionSelected() {
        int option = this.selectedPrivacyOption;
        if (option == 0) {
            this.messageEditText.setText(this.strings.privacyOptionFirstMessage);
        } else if (option == 1) {
            this.messageEditText.setText(this.strings.privacyOptionSecondMessage);
        } else if (option == 2) {
            this.messageEditText.setText(this.strings.withdrawAgreementMessage);
            // Closes any popup still held, so only the new confirmation occupies the messageDialog
            // slot.
            if (this.messageDialog != null && this.messageDialog.isShowing()) {
                this.messageDialog.dismiss();
                this.messageDialog = null;
            }
            // The body joins the withdrawal message and the confirmation question. Cancel only
            // closes it and leaves option 2 selected.
            this.messageDialog = new AdDialogs.MessageDialog(this.context, this.themeResId, this.strings.withdrawAgreementTitle, this.strings.withdrawAgreementMessage + this.strings.withdrawAgreementConfirm, -1, this.strings.cancelText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CustomerSupportDialog.this.messageDialog != null && CustomerSupportDialog.this.messageDialog.isShowing()) {
                        CustomerSupportDialog.this.messageDialog.dismiss();
                    }
                }
            }, this.strings.withdrawText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (CustomerSupportDialog.this.messageDialog != null && CustomerSupportDialog.this.messageDialog.isShowing()) {
                            CustomerSupportDialog.this.messageDialog.dismiss();
                        }
                        // Withdraw replaces the slot with a completion popup; only that popup's
                        // confirm button performs the withdrawal.
                        CustomerSupportDialog.this.messageDialog = new AdDialogs.MessageDialog(CustomerSupportDialog.this.context, CustomerSupportDialog.this.themeResId, CustomerSupportDialog.this.strings.withdrawAgreementTitle, CustomerSupportDialog.this.strings.withdrawCompleteMessage, -1, CustomerSupportDialog.this.strings.confirmText, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clears the stored user-agreement flag, then closes the popup,
                                // this dialog and the offerwall, through whichever offerwall
                                // layout the constructor received.
                                PreferenceStore.getInstance().putBoolean(CustomerSupportDialog.this.context, "adpopcorn_parameter", "check_user_agreement", false);
                                if (CustomerSupportDialog.this.messageDialog != null) {
                                    CustomerSupportDialog.this.messageDialog.dismiss();
                                }
                                CustomerSupportDialog.this.dismiss();
                                if (CustomerSupportDialog.this.offerWallLayout != null) {
                                    CustomerSupportDialog.this.offerWallLayout.exitOfferwall();
                                } else if (CustomerSupportDialog.this.customOfferWallLayout != null) {
                                    CustomerSupportDialog.this.customOfferWallLayout.exitOfferwall();
                                }
                            }
                        }, CustomerSupportDialog.this.isLandscape, true);
                        CustomerSupportDialog.this.messageDialog.setCancelable(false);
                        CustomerSupportDialog.this.messageDialog.show();
                    } catch (Exception e) {
                    }
                }
            }, this.isLandscape);
            // Non-cancelable, so the user must answer Cancel or Withdraw.
            this.messageDialog.setCancelable(false);
            this.messageDialog.show();
        }
    }

    // Opens the support-type picker over csTypeTitles, replacing any picker already open. A choice
    // stores the index, shows its title, and reshapes the form or, for link types, asks before
    // leaving the app.
    private void showTypeSelectDialog() {
        try {
            if (this.typeSelectDialog != null && this.typeSelectDialog.isShowing()) {
                this.typeSelectDialog.dismiss();
            }
            // Restores the privacy entry if the list was emptied, so the picker always has at
            // least that choice.
            if (this.csTypeTitles != null && this.csTypeTitles.size() == 0) {
                this.csTypeTitles.add(this.strings.privacyInquiryText);
            }
            if (this.csTypeTitles != null && this.csTypeTitles.size() > 0) {
                this.typeSelectDialog = new AdDialogs.SingleChoiceDialog(this.context, DialogThemes.getDialogTheme(this.context), this.csTypeTitles, this.selectedTypeIndex, this.isLandscape, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        CustomerSupportDialog.this.selectedTypeIndex = position;
                        if (CustomerSupportDialog.this.selectedTypeText != null) {
                            CustomerSupportDialog.this.selectedTypeText.setText(CustomerSupportDialog.this.csTypeTitles.get(position));
                        }
                        // The last entry is the privacy inquiry, the others are server campaigns
                        if (position == CustomerSupportDialog.this.csTypeTitles.size() - 1) {
                            CustomerSupportDialog.this.updateFormLayout(5);
                        } else {
                            // Indexing csCampaigns by picker position works because titles and
                            // campaigns were inserted at index 0 together, keeping them aligned.
                            final int typeCode = CustomerSupportDialog.this.csCampaigns.get(position).getTypeCode();
                            final String source = CustomerSupportDialog.this.csCampaigns.get(position).getSource();
                            // Type 1 shows the email-only form and type 2 the full contact form.
                            // Types 3 and 4 ask first; any other code leaves the form as it was.
                            if (typeCode == 1) {
                                CustomerSupportDialog.this.updateFormLayout(1);
                            } else if (typeCode == 2) {
                                CustomerSupportDialog.this.updateFormLayout(2);
                            } else if (typeCode == 3 || typeCode == 4) {
                                // Link types replace any open popup with a confirmation, after
                                // which the user leaves this dialog.
                                if (CustomerSupportDialog.this.messageDialog != null && CustomerSupportDialog.this.messageDialog.isShowing()) {
                                    CustomerSupportDialog.this.messageDialog.dismiss();
                                }
                                CustomerSupportDialog.this.messageDialog = new AdDialogs.MessageDialog(CustomerSupportDialog.this.context, CustomerSupportDialog.this.themeResId, CustomerSupportDialog.this.strings.externalLinkTitle, CustomerSupportDialog.this.strings.externalLinkMessage, -1, CustomerSupportDialog.this.strings.confirmText, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (CustomerSupportDialog.this.messageDialog != null) {
                                            CustomerSupportDialog.this.messageDialog.dismiss();
                                        }
                                        // This dialog is dismissed before the intent starts.
                                        CustomerSupportDialog.this.dismiss();
                                        // Type 3 opens a web page, type 4 writes an e-mail
                                        if (typeCode == 3) {
                                            try {
                                                Intent intent = new Intent("android.intent.action.VIEW");
                                                intent.setData(Uri.parse(source));
                                                CustomerSupportDialog.this.context.startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (typeCode == 4) {
                                            try {
                                                Intent intent = new Intent("android.intent.action.SENDTO");
                                                intent.setType("text/plain");
                                                // source becomes the recipient after mailto:, with
                                                // the preset subject as the extra.
                                                intent.setData(Uri.parse("mailto:" + source));
                                                intent.putExtra("android.intent.extra.SUBJECT", CustomerSupportDialog.this.strings.emailSubject);
                                                CustomerSupportDialog.this.context.startActivity(intent);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }, CustomerSupportDialog.this.isLandscape, true);
                                // Cancelable, so backing out skips the external link and keeps the
                                // dialog.
                                CustomerSupportDialog.this.messageDialog.setCancelable(true);
                                CustomerSupportDialog.this.messageDialog.show();
                            }
                        }
                        // Closes the picker after every choice, whether or not a popup was opened.
                        CustomerSupportDialog.this.typeSelectDialog.dismiss();
                    }
                });
                this.typeSelectDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Makes the centered progress overlay visible; hideProgress reverses it.
    public void showProgress(boolean z) {
        try {
            this.progressLayout.setVisibility(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // 524288 is FLAG_SHOW_WHEN_LOCKED, added only when the stored SDK flag asks for it.
        if (PreferenceStore.getInstance().getBoolean2(this.context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)) {
            getWindow().addFlags(524288);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The order matters: resources, then layout, then the first request. The layout reads the
        // resources, and the request needs the overlay and lists the layout creates.
        super.onCreate(bundle);
        // The style value is a percentage: 60 gives a dimAmount of 0.6.
        float dimAmount = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100.0f;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // A fresh LayoutParams replaces the window attributes; flag 2 is FLAG_DIM_BEHIND, which
        // makes dimAmount take effect.
        layoutParams.flags = 2;
        layoutParams.dimAmount = dimAmount;
        getWindow().setAttributes(layoutParams);
        initResources();
        initLayout();
        requestCampaignHistory();
    }

    // Request codes: 7 = CS campaigns, 8 = inquiry submit, 9 = campaign history
    @Override
    public void onNetResponseListener(int requestCode, NetResponse netResponse) {
        try {
            // Code 9 does not hide the overlay here; handleHistoryResponse chains into the code-7
            // request, whose branch below hides it.
            if (requestCode == 9) {
                handleHistoryResponse(netResponse);
            } else if (requestCode == 7) {
                hideProgress();
                // Without a body the picker keeps what it had, normally just the privacy entry.
                if (netResponse != null && netResponse.getBody().length() > 0) {
                    try {
                        JSONObject jSONObject = new JSONObject(netResponse.getBody());
                        if (jSONObject.has("CSCampaigns")) {
                            JSONArray jSONArray = jSONObject.getJSONArray("CSCampaigns");
                            if (this.csCampaigns != null) {
                                this.csCampaigns.clear();
                            }
                            // When only the privacy entry is present it is kept. Each campaign is
                            // then inserted in front, so privacy stays last and campaigns appear
                            // in reverse response order: A, B become B, A, privacy.
                            if (this.csTypeTitles != null && this.csTypeTitles.size() > 1) {
                                this.csTypeTitles.clear();
                            }
                            for (int i = 0; i < jSONArray.length(); i++) {
                                JSONObject item = jSONArray.getJSONObject(i);
                                // Auth, CSSource, Title and CSTypeCode are required. A missing one
                                // throws a JSONException, and campaigns already added stay in the
                                // lists.
                                String auth = item.getString("Auth");
                                String source = item.getString("CSSource");
                                String title = item.getString("Title");
                                // For an offerwall of type 2, FeedTitle replaces Title when
                                // present.
                                if (this.offerWallLayout != null && this.offerWallLayout.getOfferwallType() == 2 && item.has("FeedTitle") && !item.isNull("FeedTitle")) {
                                    title = item.getString("FeedTitle");
                                } else if (this.customOfferWallLayout != null && this.customOfferWallLayout.getOfferwallType() == 2 && item.has("FeedTitle") && !item.isNull("FeedTitle")) {
                                    title = item.getString("FeedTitle");
                                }
                                int typeCode = item.getInt("CSTypeCode");
                                CampaignItem campaignItem = new CampaignItem();
                                campaignItem.setAuth(auth);
                                campaignItem.setSource(source);
                                campaignItem.setTitle(title);
                                campaignItem.setTypeCode(typeCode);
                                this.csCampaigns.add(0, campaignItem);
                                this.csTypeTitles.add(0, title);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 8) {
                // Code 8 is the inquiry submit.
                hideProgress();
                if (netResponse != null && netResponse.getBody().length() > 0) {
                    try {
                        // Only a true Result shows the completion popup and returns. An empty
                        // body, a false Result or a parse error all fall through to the failure
                        // toast.
                        if (new JSONObject(netResponse.getBody()).getBoolean("Result")) {
                            this.messageDialog = new AdDialogs.MessageDialog(this.context, this.themeResId, this.strings.inquiryCompleteTitle, this.strings.inquiryNoticeText, -1, this.strings.confirmText, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (CustomerSupportDialog.this.messageDialog != null) {
                                        CustomerSupportDialog.this.messageDialog.dismiss();
                                    }
                                    // Confirm closes both the popup and this dialog.
                                    CustomerSupportDialog.this.dismiss();
                                }
                            }, this.isLandscape, true);
                            this.messageDialog.setCancelable(false);
                            this.messageDialog.show();
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
                new AlertToast(this.context).show(this.strings.inquiryFailToast, 1, 17);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // List types: 0 = campaign history, 1 = FAQ, 2 = privacy options
    public class faqAdapter extends BaseAdapter {
        private Context context;
        private int type;
        private List<FaqItem> faqList;
        private List<String> optionList;
        private List<RewardHistoryItem> historyList;

        public faqAdapter(int type, Context context, List<FaqItem> faqList) {
            this.context = context;
            this.type = type;
            this.faqList = faqList;
        }

        /**
         * The option-list constructor always sets type 2.
         */
        public faqAdapter(Context context, List<String> optionList) {
            this.context = context;
            this.type = 2;
            this.optionList = optionList;
        }

        public faqAdapter(Context context, List<RewardHistoryItem> historyList, int type) {
            this.context = context;
            this.type = type;
            this.historyList = historyList;
        }

        @Override
        public int getCount() {
            // Counts only the list that matches the type; a null list or an unknown type gives 0.
            if (this.type == 0) {
                if (this.historyList == null) {
                    return 0;
                }
                return this.historyList.size();
            }
            if (this.type == 1) {
                if (this.faqList == null) {
                    return 0;
                }
                return this.faqList.size();
            }
            if (this.type == 2) {
                if (this.optionList == null) {
                    return 0;
                }
                return this.optionList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId carry no data; click handlers read the backing lists by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0L;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Log.d("TEST111", "type : " + this.type);
            LinearLayout linearLayout;
            TextView textView;
            boolean bold;
            String text;
            int textColor;
            // Type-0 row, 80dp tall: title and reward share a 20dp line, with the date below.
            if (this.type == 0) {
                TextView titleView;
                TextView dateView;
                if (view == null) {
                    linearLayout = new LinearLayout(this.context);
                    linearLayout.setLayoutParams(new AbsListView.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 80)));
                    linearLayout.setGravity(17);
                    linearLayout.setOrientation(1);
                    LinearLayout linearLayout2 = new LinearLayout(this.context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 20));
                    layoutParams.bottomMargin = DisplayUtils.dpToPx(this.context, 2);
                    linearLayout2.setLayoutParams(layoutParams);
                    linearLayout2.setGravity(17);
                    linearLayout2.setOrientation(0);
                    linearLayout.addView(linearLayout2);
                    titleView = new TextView(this.context);
                    titleView.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0f));
                    titleView.setGravity(3);
                    titleView.setId(0);
                    linearLayout2.addView(titleView);
                    textView = new TextView(this.context);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
                    textView.setGravity(17);
                    textView.setId(1);
                    linearLayout2.addView(textView);
                    dateView = new TextView(this.context);
                    dateView.setLayoutParams(new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 18)));
                    dateView.setGravity(3);
                    dateView.setId(2);
                    linearLayout.addView(dateView);
                } else {
                    linearLayout = (LinearLayout) view;
                    titleView = (TextView) linearLayout.findViewById(0);
                    textView = (TextView) linearLayout.findViewById(1);
                    dateView = (TextView) linearLayout.findViewById(2);
                }
                TextStyler.applyStyle(titleView, this.historyList.get(position).getTitle(), 15, Color.parseColor("#212529"), null, 0, 1, TextUtils.TruncateAt.END, true);
                TextStyler.applyStyle(dateView, this.historyList.get(position).getDate(), 13, Color.parseColor("#808C99"), null, 0, 1, TextUtils.TruncateAt.END, false);
                // Reward gets a plus sign, so "100" shows as "+100", bold in the main offerwall
                // color.
                text = "+" + this.historyList.get(position).getReward();
                textColor = ApRewardStyle.mainOfferwallColor;
                bold = true;
            } else if (this.type == 1) {
                if (view == null) {
                    linearLayout = new LinearLayout(this.context);
                    linearLayout.setLayoutParams(new AbsListView.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 63)));
                    linearLayout.setGravity(17);
                    linearLayout.setOrientation(0);
                    textView = new TextView(this.context);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0f));
                    textView.setGravity(19);
                    textView.setId(0);
                    linearLayout.addView(textView);
                    ImageView imageView = new ImageView(this.context);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 20), DisplayUtils.dpToPx(this.context, 20)));
                    imageView.setImageResource(R.drawable.ap_reward_expand_more);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    linearLayout.addView(imageView);
                } else {
                    linearLayout = (LinearLayout) view;
                    textView = (TextView) linearLayout.findViewById(0);
                }
                text = this.faqList.get(position).getTitle();
                textColor = Color.parseColor("#212529");
                bold = false;
            } else if (this.type == 2) {
                ChoiceIndicator checkableView;
                TextView optionView;
                if (view == null) {
                    linearLayout = new LinearLayout(this.context);
                    linearLayout.setLayoutParams(new AbsListView.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 30)));
                    linearLayout.setGravity(16);
                    checkableView = new ChoiceIndicator(this.context);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 16), DisplayUtils.dpToPx(this.context, 16));
                    layoutParams2.rightMargin = DisplayUtils.dpToPx(this.context, 8);
                    layoutParams2.gravity = 16;
                    checkableView.setLayoutParams(layoutParams2);
                    checkableView.setPadding(DisplayUtils.dpToPx(this.context, 3), DisplayUtils.dpToPx(this.context, 3), DisplayUtils.dpToPx(this.context, 3), DisplayUtils.dpToPx(this.context, 3));
                    checkableView.setId(0);
                    optionView = new TextView(this.context);
                    optionView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 298), -1));
                    optionView.setGravity(16);
                    optionView.setIncludeFontPadding(false);
                    optionView.setId(1);
                    linearLayout.addView(checkableView);
                    linearLayout.addView(optionView);
                } else {
                    linearLayout = (LinearLayout) view;
                    checkableView = (ChoiceIndicator) linearLayout.findViewById(0);
                    optionView = (TextView) linearLayout.findViewById(1);
                }
                TextStyler.applyStyle(optionView, this.optionList.get(position), 13, Color.parseColor("#919191"), null, 0, 2, TextUtils.TruncateAt.END, false);
                // The selected state follows selectedPrivacyOption, so notifyDataSetInvalidated
                // after a tap redraws the indicators.
                if (CustomerSupportDialog.this.selectedPrivacyOption == position) {
                    checkableView.setSelected(true);
                    return linearLayout;
                }
                checkableView.setSelected(false);
                return linearLayout;
            } else {
                return null;
            }
            // Shared styling for types 0 and 1: textView is the reward view for history rows and
            // the title for FAQ rows.
            TextStyler.applyStyle(textView, text, 15, textColor, null, 0, 1, TextUtils.TruncateAt.END, bold);
            return linearLayout;
        }
    }
}
