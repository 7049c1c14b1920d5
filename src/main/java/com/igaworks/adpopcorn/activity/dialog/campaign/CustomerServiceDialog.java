/*
 * Builds a customer-service inquiry dialog entirely in code, fetches the list of inquiry campaigns
 * from a server and sends the inquiry the user fills in. onCreate runs applyStyles, then
 * buildLayout, then requestCampaigns, and that order matters: applyStyles creates the drawables,
 * option lists and network client that the later two use. The campaign list arrives in
 * onNetResponseListener and fills the parallel lists campaigns and categoryTitles, where
 * categoryTitles carries one extra trailing default entry. Picking an entry in showCategoryPicker
 * calls showStep with a layout variant chosen by the campaign's type code, and the send button
 * leads to submitInquiry. Both network replies return through the same listener method and are
 * told apart by request id 7 or 8.
 */
package com.igaworks.adpopcorn.activity.dialog.campaign;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.renewal.checkbox.AgreeCheckBox;
import com.igaworks.adpopcorn.activity.widget.AlertToast;
import com.igaworks.adpopcorn.renewal.checkbox.ChoiceIndicator;
import com.igaworks.adpopcorn.activity.dialog.DialogThemes;
import com.igaworks.adpopcorn.renewal.layout.ApRewardOfferWallLayout;
import com.igaworks.adpopcorn.activity.layout.topbar.TpmnOfferWallLayout;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.CampaignItem;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.support.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the network listener so that both the campaign-list request and the inquiry
 * submission report back through onNetResponseListener on this same instance.
 */
public class CustomerServiceDialog extends Dialog implements ApNetworkController.NetResponseListener{

    /**
     * Fallback target for the FAQ button, used when the stored landing URL preference is null or
     * empty.
     */
    private static final String FAQ_URL = "https://help.example/faq";

    private LinearLayout rootLayout;

    private TextView categoryText;

    private LinearLayout formLayout;

    private TextView descriptionText;

    private LinearLayout nameRow;

    private EditText nameInput;

    private LinearLayout phoneRow;

    private EditText phoneInput;

    private LinearLayout emailRow;

    private EditText emailUserInput;

    private EditText emailDomainInput;

    private TextView sendButton;

    private TextView privacyText;

    private TextView noticeText;

    private LinearLayout agreeRow;

    private EditText messageInput;

    private ListView optionList;

    private Context context;

    private AdRequestParams deviceInfo;

    private ApNetworkController networkClient;

    /**
     * Read only by requestCampaigns when useCustomUsn is set; a null or empty value there falls
     * back to the ad id.
     */
    private String customUsn = "";

    /**
     * Dialog theme, passed on to every child dialog this class opens and compared against the
     * translucent fullscreen theme before the history dialog is opened.
     */
    private int theme;

    /**
     * When true, line breaks are removed from the inquiry guide text, and the flag is handed to
     * the child dialogs.
     */
    private boolean stripLineBreaks;

    private DialogStrings config;

    private boolean fullScreen;

    /**
     * Chooses where requestCampaigns takes the usn from, and whether applyStyles offers the third
     * question type, which is the one that opens the withdrawal confirmation.
     */
    private boolean useCustomUsn;

    private LinearLayout categoryLayout;

    /**
     * Full-size overlay holding a spinner; it is stacked above the scroll view and is toggled by
     * showLoading and hideLoading around each request.
     */
    private LinearLayout loadingLayout;

    /**
     * Inquiry campaigns in the order the response handler builds them; index i matches
     * categoryTitles index i for every title except the trailing default one.
     */
    private ArrayList<CampaignItem> campaigns;

    /**
     * Titles shown in the category picker. It is seeded with the default title, and campaign
     * titles are inserted in front of it, so after the first response the last index is the
     * non-campaign choice.
     */
    private ArrayList<String> categoryTitles;

    /**
     * Labels for the option list shown in step 5; the index of the tapped row becomes
     * selectedQuestionType, which updateMessage maps to guide text.
     */
    private ArrayList<String> questionTypes;

    /**
     * Email domain choices; the last entry is treated as the free-entry option in
     * showContactPicker.
     */
    private ArrayList<String> contactTypes;

    /**
     * Index into categoryTitles; -1 means nothing has been picked yet, and submitInquiry rejects
     * that with a toast.
     */
    private int selectedCampaign = -1;

    private int selectedQuestionType = 0;

    private int selectedContactType = 0;

    private OptionAdapter optionAdapter;

    /**
     * Single slot for whichever message dialog is open. Most callers dismiss a showing one before
     * assigning a new one, so normally only one is visible at a time.
     */
    private DialogThemes.CommonMessageDialog alertDialog;

    /**
     * Shared by the category and domain pickers, so opening either one first dismisses whichever
     * picker is showing.
     */
    private DialogThemes.ListSelectDialog listDialog;

    /**
     * History dialog opened from the top bar; onStop dismisses it if it is still showing.
     */
    private RewardHistoryDialog inquiryDialog;

    private AgreeCheckBox agreeCheckBox;

    /**
     * Offerwall passed to the constructor. It supplies the offerwall type for the history dialog
     * and for the feed-title choice, and it is closed after an agreement withdrawal.
     */
    private TpmnOfferWallLayout offerWallView;
    /**
     * The constructor sets this to null; every place that tests both offerwall references checks
     * this one first.
     */
    private ApRewardOfferWallLayout offerWallLayout;

    /**
     * Backgrounds built once in applyStyles and attached in createContentView and createTopBar;
     * nameBackground is shared by both the name and phone inputs.
     */
    private GradientDrawable topBarBackground;

    private GradientDrawable sendButtonBackground;

    private GradientDrawable faqBackground;

    private GradientDrawable campaignBackground;

    private GradientDrawable faqButtonBackground;

    private GradientDrawable nameBackground;

    private GradientDrawable emailBackground;

    private GradientDrawable emailDomainBackground;

    private GradientDrawable messageBackground;

    // Applies basic theme/fullscreen setup, builds gradient drawables for all custom views, and resets UI state
    private void applyStyles() {
        // Corner radius from the style table, reused for the FAQ, campaign, name, email and
        // message backgrounds.
        int dialogCornerRound = StyleManager.getInstance().getInt("CS_DIALOG_ALL_LAYOUT_CORNER_ROUND_DP");
        config = DialogStrings.getInstance();
        // Sets the fullscreen window flag before any content is built, when the constructor asked
        // for it.
        if(fullScreen)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The start and end colours are the same, so this gradient draws a solid fill with a 1dp
        // outline.
        topBarBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("TOP_BAR_BG_COLOR"), StyleManager.getInstance().getInt("TOP_BAR_BG_COLOR")});
        topBarBackground.setShape(GradientDrawable.RECTANGLE);
        topBarBackground.setCornerRadius(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("REWARD_HISTORY_BTN__CORNER_ROUND_DP")));
        topBarBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        topBarBackground.setStroke(DisplayUtils.dpToPx(context,1), StyleManager.getInstance().getInt("REWARD_HISTORY_BTN_LINE_COLOR"));

        sendButtonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-12231749, -10280571});
        sendButtonBackground.setShape(GradientDrawable.RECTANGLE);
        sendButtonBackground.setCornerRadius(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP")));
        sendButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        int faqLayoutColor = StyleManager.getInstance().getInt("CS_DIALOG_FAQ_LAYOUT_BG_COLOR");
        int faqLayoutOutlineColor = StyleManager.getInstance().getInt("CS_DIALOG_FAQ_LAYOUT_STROKE_COLOR");
        int faqLayoutOutlineDp = StyleManager.getInstance().getInt("CS_DIALOG_FAQ_LAYOUT_STROKE_DP");

        faqBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{faqLayoutColor, faqLayoutColor});
        faqBackground.setShape(GradientDrawable.RECTANGLE);
        faqBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The corner radius is applied to the FAQ card only when the style value is positive;
        // otherwise the card keeps square corners.
        if(dialogCornerRound > 0)
            faqBackground.setCornerRadius(dialogCornerRound);
        faqBackground.setStroke(DisplayUtils.dpToPx(context,faqLayoutOutlineDp), faqLayoutOutlineColor);

        int sendBtnCornerRound = StyleManager.getInstance().getInt("CS_DIALOG_SEND_BTN_CORNER_ROUND_DP");
        int sendBtnBgColor = StyleManager.getInstance().getInt("CS_DIALOG_SEND_BTN_BG_COLOR");

        GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{sendBtnBgColor, sendBtnBgColor});
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setCornerRadius(DisplayUtils.dpToPx(context, (float)sendBtnCornerRound));
        normalDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{sendBtnBgColor, sendBtnBgColor});
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        // An alpha of 204 out of 255 is about 80 percent opacity, which makes the pressed state a
        // slightly faded copy of the normal one.
        pressedDrawable.setAlpha(204);
        pressedDrawable.setCornerRadius(DisplayUtils.dpToPx(context, (float)sendBtnCornerRound));
        pressedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        GradientDrawable disabledDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-14211752, -14211752});
        // An alpha of 127 out of 255 is roughly half opacity.
        disabledDrawable.setAlpha(127);
        disabledDrawable.setShape(GradientDrawable.RECTANGLE);
        disabledDrawable.setCornerRadius(DisplayUtils.dpToPx(context, 22.5f));
        disabledDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        int campaignLayoutColor = StyleManager.getInstance().getInt("CS_DIALOG_CAMPAIGN_LAYOUT_BG_COLOR");
        campaignBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{campaignLayoutColor, campaignLayoutColor});
        campaignBackground.setShape(GradientDrawable.RECTANGLE);
        campaignBackground.setCornerRadius(DisplayUtils.dpToPx(context, dialogCornerRound));
        campaignBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        campaignBackground.setStroke(StyleManager.getInstance().getInt("CS_DIALOG_CAMPAIGN_LAYOUT_STROKE_DP"), StyleManager.getInstance().getInt("CS_DIALOG_CAMPAIGN_LAYOUT_STROKE_COLOR"));

        faqButtonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1, -1});
        faqButtonBackground.setShape(GradientDrawable.RECTANGLE);
        faqButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        faqButtonBackground.setCornerRadius(DisplayUtils.dpToPx(context, 10));

        nameBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("CS_DIALOG_NAME_PHONE_LAYOUT_BG_COLOR"), StyleManager.getInstance().getInt("CS_DIALOG_NAME_PHONE_LAYOUT_BG_COLOR")});
        nameBackground.setShape(GradientDrawable.RECTANGLE);
        nameBackground.setCornerRadius(DisplayUtils.dpToPx(context, dialogCornerRound));
        nameBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        nameBackground.setStroke(StyleManager.getInstance().getInt("CS_DIALOG_NAME_PHONE_LAYOUT_STROKE_DP"), StyleManager.getInstance().getInt("CS_DIALOG_NAME_PHONE_LAYOUT_STROKE_COLOR"));

        emailBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("CS_DIALOG_EMAIL_LAYOUT_BG_COLOR"), StyleManager.getInstance().getInt("CS_DIALOG_EMAIL_LAYOUT_BG_COLOR")});
        emailBackground.setShape(GradientDrawable.RECTANGLE);
        emailBackground.setCornerRadius(DisplayUtils.dpToPx(context, dialogCornerRound));
        emailBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        emailBackground.setStroke(StyleManager.getInstance().getInt("CS_DIALOG_EMAIL_LAYOUT_STROKE_DP"), StyleManager.getInstance().getInt("CS_DIALOG_EMAIL_LAYOUT_STROKE_COLOR"));

        emailDomainBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("CS_DIALOG_EMAIL_LAYOUT_BG_COLOR"), StyleManager.getInstance().getInt("CS_DIALOG_EMAIL_LAYOUT_BG_COLOR")});
        emailDomainBackground.setShape(GradientDrawable.RECTANGLE);
        emailDomainBackground.setCornerRadius(DisplayUtils.dpToPx(context, dialogCornerRound));
        emailDomainBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        emailDomainBackground.setStroke(StyleManager.getInstance().getInt("CS_DIALOG_EMAIL_LAYOUT_STROKE_DP"), StyleManager.getInstance().getInt("CS_DIALOG_EMAIL_LAYOUT_STROKE_COLOR"));

        messageBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("CS_DIALOG_MESSAGE_LAYOUT_BG_COLOR"), StyleManager.getInstance().getInt("CS_DIALOG_MESSAGE_LAYOUT_BG_COLOR")});
        messageBackground.setShape(GradientDrawable.RECTANGLE);
        messageBackground.setCornerRadius(DisplayUtils.dpToPx(context, dialogCornerRound));
        messageBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        messageBackground.setStroke(StyleManager.getInstance().getInt("CS_DIALOG_MESSAGE_LAYOUT_STROKE_DP"), StyleManager.getInstance().getInt("CS_DIALOG_MESSAGE_LAYOUT_STROKE_COLOR"));

        // The settings object supplies the app key, ad id and usn for requestCampaigns, and the
        // client sends both requests; both must exist before onCreate calls requestCampaigns.
        deviceInfo = AdPopcornSdk.getInstance(context).getSettings();
        networkClient = new ApNetworkController(context);

        // Resets every selection each time onCreate runs, so a dialog shown again starts with no
        // campaign chosen, the first question type and the first domain.
        selectedCampaign = -1;
        selectedQuestionType = 0;
        selectedContactType = 0;
        campaigns = new ArrayList<CampaignItem>();
        categoryTitles = new ArrayList<String>();

        // The default title is the only seed entry. The response handler inserts campaign titles
        // at index 0, which keeps this entry last, and the picker and send button rely on that
        // position.
        categoryTitles.add(config.defaultCampaignTitle);

        questionTypes = new ArrayList<String>();
        questionTypes.add(config.inquiryCategoryFirst);
        questionTypes.add(config.inquiryCategorySecond);
        // With useCustomUsn false, three question types are offered; index 2 is the one that makes
        // updateMessage open the withdrawal confirmation.
        if(!useCustomUsn) {
            questionTypes.add(config.inquiryCategoryThird);
        }

        contactTypes = new ArrayList<String>();
        // Order matters: the fourth and last entry is the free-entry choice that showContactPicker
        // unlocks for typing.
        contactTypes.add(config.emailDomain1);
        contactTypes.add(config.emailDomain2);
        contactTypes.add(config.emailDomain3);
        contactTypes.add(config.emailDomainCustom);
    }

    // Builds the scrollable content area: header text, FAQ card, category picker, form rows and send button
    private FrameLayout createContentView() {
        // The frame stacks the scroll view and the loading overlay; the overlay is added second,
        // so it is drawn on top.
        FrameLayout contentFrame = new FrameLayout(context);
        contentFrame.setLayoutParams(new LayoutParams(-1, -1));

        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // fillViewport stretches the container to at least the visible height even while the form
        // is hidden.
        scrollView.setFillViewport(true);

        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LayoutParams(-1, -1));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.parseColor("#fcfcfc"));
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.setPadding(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("CS_DIALOG_LR_PADDING")), DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("CS_DIALOG_TOP_PADDING")), DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("CS_DIALOG_LR_PADDING")), 0);

        TextView titleText = new TextView(context);
        LayoutParams titleParams = new LayoutParams(-1, -2);
        titleText.setLayoutParams(titleParams);
        titleText.setGravity(Gravity.LEFT);
        titleText.setIncludeFontPadding(false);
        TextStyler.applyStyle(titleText, config.faqTitle, 15, Color.parseColor("#4e4e4e"), null, 0, 1, TextUtils.TruncateAt.END, true);
        container.addView(titleText);

        TextView subtitleText = new TextView(context);
        subtitleText.setLayoutParams(titleParams);
        subtitleText.setGravity(Gravity.LEFT);
        subtitleText.setIncludeFontPadding(false);
        TextStyler.applyStyle(subtitleText, config.faqDescription, 15, Color.parseColor("#4e4e4e"), null, 0, 1, TextUtils.TruncateAt.END, false);
        container.addView(subtitleText);

        FrameLayout faqContainer = new FrameLayout(context);
        LayoutParams faqParams = new LayoutParams(-1, DisplayUtils.dpToPx(context,124));
        faqParams.topMargin = DisplayUtils.dpToPx(context,16);
        faqParams.bottomMargin = DisplayUtils.dpToPx(context,16);
        faqContainer.setLayoutParams(faqParams);
        faqContainer.setBackgroundDrawable(faqBackground);
        faqContainer.setPadding(DisplayUtils.dpToPx(context,20), DisplayUtils.dpToPx(context,24), 0, 0);

        TextView faqBody = new TextView(context);
        faqBody.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        faqBody.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // Joins the four notice lines with newlines into one text block inside the FAQ card.
        TextStyler.applyStyle(faqBody, config.noticeLine1 + "\n" + config.noticeLine2 + "\n" + config.noticeLine3 + "\n" + config.noticeLine4, 11, Color.parseColor("#919191"), null, 0, 0, TextUtils.TruncateAt.END, false);

        faqBody.setLineSpacing(DisplayUtils.dpToPx(context, 8), 1.0f);
        faqBody.setPadding(0, 0, DisplayUtils.dpToPx(context,20), 0);
        faqContainer.addView(faqBody);

        TextView faqButton = new TextView(context);
        FrameLayout.LayoutParams faqButtonParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context,60), DisplayUtils.dpToPx(context,20));
        faqButtonParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        faqButtonParams.bottomMargin = DisplayUtils.dpToPx(context,19);
        faqButtonParams.rightMargin = DisplayUtils.dpToPx(context,12);
        faqButton.setLayoutParams(faqButtonParams);
        faqButton.setGravity(Gravity.CENTER);
        faqButton.setBackgroundDrawable(faqButtonBackground);
        TextStyler.applyStyle(faqButton, config.faqLinkText, 11, Color.parseColor("#424242"), null, 0, 0, TextUtils.TruncateAt.END, false);
        faqContainer.addView(faqButton);

        // Opens the FAQ page in an external viewer. The stored preference URL wins when it is
        // non-empty, and any failure, such as no app able to handle the intent, is caught and only
        // logged.
        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String landingUrl = FAQ_URL;

                try {
                    landingUrl = PreferenceStore.getInstance().getString2(context, "adpopcorn_sdk_flag","no_ad_landingurl",FAQ_URL);
                    if(landingUrl == null || landingUrl.length() <= 0) {
                        landingUrl = FAQ_URL;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(landingUrl));
                    context.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        container.addView(faqContainer);

        // Tapping anywhere on this row opens the category picker, whose choice decides which form
        // variant showStep displays.
        categoryLayout = new LinearLayout(context);
        LayoutParams categoryParams = new LayoutParams(-1, DisplayUtils.dpToPx(context,49));
        categoryParams.bottomMargin = DisplayUtils.dpToPx(context,10);
        categoryLayout.setLayoutParams(categoryParams);
        categoryLayout.setOrientation(LinearLayout.HORIZONTAL);
        categoryLayout.setBackgroundColor(-1);
        categoryLayout.setGravity(Gravity.CENTER);
        categoryLayout.setBackgroundDrawable(campaignBackground);
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryPicker();
            }
        });

        categoryText = new TextView(context);
        // A width of 0 with weight 1 lets the label take all the space left beside the fixed 9dp
        // arrow.
        LayoutParams categoryTextParams = new LayoutParams(0, DisplayUtils.dpToPx(context,49), 1.0f);
        categoryText.setLayoutParams(categoryTextParams);
        categoryText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TextStyler.applyStyle(categoryText, config.selectTypeText, 12, Color.parseColor("#2a2a2a"), null, 0, 0, TextUtils.TruncateAt.END, false);
        categoryText.setPadding(DisplayUtils.dpToPx(context,20), 0, 0, 0);
        categoryLayout.addView(categoryText);

        ImageView categoryArrow = new ImageView(context);
        LayoutParams categoryArrowParams = new LayoutParams(DisplayUtils.dpToPx(context,9), DisplayUtils.dpToPx(context,7));
        categoryArrowParams.rightMargin = DisplayUtils.dpToPx(context,20);
        categoryArrow.setLayoutParams(categoryArrowParams);
        categoryArrow.setImageResource(R.drawable.tpmn_indicator);
        categoryLayout.addView(categoryArrow);
        container.addView(categoryLayout);

        // Holds everything below the category row; showStep(0) hides it completely until a
        // category is chosen.
        formLayout = new LinearLayout(context);
        formLayout.setLayoutParams(new LayoutParams(-1, -2));
        formLayout.setOrientation(LinearLayout.VERTICAL);

        descriptionText = new TextView(context);
        LayoutParams descriptionParams = new LayoutParams(-1, -2);
        descriptionParams.bottomMargin = DisplayUtils.dpToPx(context,5);
        descriptionText.setLayoutParams(descriptionParams);
        descriptionText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        descriptionText.setLineSpacing(DisplayUtils.dpToPx(context,6), 1.0f);
        descriptionText.setIncludeFontPadding(false);
        String descItem = config.inquiryGuideText;
        // With stripLineBreaks set, the guide text becomes one paragraph; for example,
        // "line1\nline2" turns into "line1line2".
        if(stripLineBreaks) {
            descItem = descItem.replaceAll("\n", "");
        }
        TextStyler.applyStyle(descriptionText, descItem, 13, Color.parseColor("#181818"), null, 0, 0, TextUtils.TruncateAt.END, false);

        formLayout.addView(descriptionText);

        nameRow = new LinearLayout(context);
        LayoutParams nameRowParams = new LayoutParams(-1, DisplayUtils.dpToPx(context,49));
        nameRow.setLayoutParams(nameRowParams);
        nameRow.setOrientation(LinearLayout.HORIZONTAL);

        nameInput = new EditText(context);
        LayoutParams nameInputParams = new LayoutParams(-1, -1);
        nameInputParams.bottomMargin = DisplayUtils.dpToPx(context,5);
        nameInput.setLayoutParams(nameInputParams);
        nameInput.setGravity(Gravity.CENTER_VERTICAL);
        TextStyler.applyStyle(nameInput, "", 12, Color.parseColor("#2a2a2a"), null, 0, 1, TextUtils.TruncateAt.END, false);
        nameInput.setHint(config.nameHint + config.requiredHintSuffix);
        nameInput.setHintTextColor(Color.parseColor("#919191"));
        nameInput.setBackgroundDrawable(nameBackground);
        nameInput.setPadding(DisplayUtils.dpToPx(context,20), 0, 0, 0);
        nameRow.addView(nameInput);
        formLayout.addView(nameRow);

        phoneRow = new LinearLayout(context);
        LayoutParams phoneRowParams = new LayoutParams(-1, DisplayUtils.dpToPx(context,49));
        phoneRowParams.bottomMargin = DisplayUtils.dpToPx(context,8);
        phoneRow.setLayoutParams(phoneRowParams);
        phoneRow.setOrientation(LinearLayout.HORIZONTAL);

        phoneInput = new EditText(context);
        LayoutParams phoneInputParams = new LayoutParams(-1, -1);
        phoneInput.setLayoutParams(phoneInputParams);
        phoneInput.setGravity(Gravity.CENTER_VERTICAL);
        TextStyler.applyStyle(phoneInput, "", 12, Color.parseColor("#2a2a2a"), null, 0, 1, TextUtils.TruncateAt.END, false);
        phoneInput.setHint(config.phoneHint + config.requiredHintSuffix);
        phoneInput.setHintTextColor(Color.parseColor("#919191"));
        phoneInput.setBackgroundDrawable(nameBackground);
        phoneInput.setPadding(DisplayUtils.dpToPx(context,20), 0, 0, 0);
        // Numeric keypad only; submitInquiry also rejects entries shorter than 10 characters.
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneRow.addView(phoneInput);
        formLayout.addView(phoneRow);

        emailRow = new LinearLayout(context);
        LayoutParams emailRowParams = new LayoutParams(-1, DisplayUtils.dpToPx(context,49));
        emailRowParams.bottomMargin = DisplayUtils.dpToPx(context,8);
        emailRow.setLayoutParams(emailRowParams);
        emailRow.setOrientation(LinearLayout.HORIZONTAL);

        emailUserInput = new EditText(context);
        LayoutParams emailUserParams = new LayoutParams(0, -1, 1.0f);
        emailUserInput.setLayoutParams(emailUserParams);
        emailUserInput.setGravity(Gravity.CENTER_VERTICAL);
        TextStyler.applyStyle(emailUserInput, "", 12, Color.parseColor("#2a2a2a"), null, 0, 1, TextUtils.TruncateAt.END, false);
        emailUserInput.setHint(config.emailHint + config.requiredHintSuffix);
        emailUserInput.setHintTextColor(Color.parseColor("#919191"));
        emailUserInput.setBackgroundDrawable(emailBackground);
        emailUserInput.setPadding(DisplayUtils.dpToPx(context,20), 0, 0, 0);
        emailRow.addView(emailUserInput);

        TextView atSign = new TextView(context);
        atSign.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(context,22), -1));
        atSign.setGravity(Gravity.CENTER);
        TextStyler.applyStyle(atSign, "@", 12, Color.parseColor("#2a2a2a"), null, 0, 0, TextUtils.TruncateAt.END, false);
        emailRow.addView(atSign);

        // The domain box opens the domain picker. The input inside starts disabled and filled with
        // the first preset domain, and only the free-entry choice enables it.
        LinearLayout emailDomainLayout = new LinearLayout(context);
        emailDomainLayout.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(context,140), DisplayUtils.dpToPx(context,49)));
        emailDomainLayout.setOrientation(LinearLayout.HORIZONTAL);
        emailDomainLayout.setGravity(Gravity.CENTER);
        emailDomainLayout.setBackgroundDrawable(emailDomainBackground);
        emailDomainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContactPicker();
            }
        });

        emailDomainInput = new EditText(context);
        LayoutParams emailDomainInputParams = new LayoutParams(DisplayUtils.dpToPx(context,99), DisplayUtils.dpToPx(context,49));
        emailDomainInput.setLayoutParams(emailDomainInputParams);
        emailDomainInput.setGravity(Gravity.CENTER_VERTICAL);
        TextStyler.applyStyle(emailDomainInput, config.emailDomain1, 12, Color.parseColor("#2a2a2a"), null, 0, 1, TextUtils.TruncateAt.END, false);
        emailDomainInput.setHint(config.emailDomainCustom);
        emailDomainInput.setBackgroundColor(Color.parseColor("#00000000"));
        emailDomainInput.setHintTextColor(Color.parseColor("#919191"));
        emailDomainInput.setPadding(DisplayUtils.dpToPx(context,20), 0, 0, 0);
        emailDomainLayout.addView(emailDomainInput);
        emailDomainInput.setEnabled(false);

        ImageView emailArrow = new ImageView(context);
        LayoutParams emailArrowParams = new LayoutParams(DisplayUtils.dpToPx(context,11), DisplayUtils.dpToPx(context,6));
        emailArrowParams.gravity = Gravity.CENTER;
        emailArrowParams.leftMargin = DisplayUtils.dpToPx(context,15);
        emailArrowParams.rightMargin = DisplayUtils.dpToPx(context,15);
        emailArrow.setLayoutParams(emailArrowParams);
        emailArrow.setScaleType(ImageView.ScaleType.FIT_XY);
        emailArrow.setImageResource(R.drawable.tpmn_indicator);
        emailDomainLayout.addView(emailArrow);
        emailRow.addView(emailDomainLayout);
        formLayout.addView(emailRow);

        // Fixed 96dp list of question types, shown only in step 5; each row draws a selection
        // indicator from selectedQuestionType.
        optionList = new ListView(context);
        LayoutParams optionListParams = new LayoutParams(-1, DisplayUtils.dpToPx(context,96));
        optionListParams.bottomMargin = DisplayUtils.dpToPx(context,11);
        optionList.setLayoutParams(optionListParams);
        optionAdapter = new OptionAdapter(context, questionTypes);
        optionList.setAdapter(optionAdapter);
        optionList.setDivider(new ColorDrawable(0));
        optionList.setDividerHeight(1);
        optionList.setSelector(new ColorDrawable(0));
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Stores the tapped index, invalidates the adapter so every row rebinds and moves
                // the indicator, then replaces the message with the matching guide text.
                selectedQuestionType = position;
                if(optionAdapter != null) {
                    optionAdapter.notifyDataSetInvalidated();
                }
                updateMessage();
            }
        });
        formLayout.addView(optionList);

        messageInput = new EditText(context);
        LayoutParams messageInputParams = new LayoutParams(-1, DisplayUtils.dpToPx(context,104));
        messageInput.setLayoutParams(messageInputParams);
        messageInput.setGravity(Gravity.LEFT);
        TextStyler.applyStyle(messageInput, "", 12, Color.parseColor("#2a2a2a"), null, 0, 0, TextUtils.TruncateAt.END, false);
        messageInput.setHint(config.messageHint + config.requiredHintSuffix);
        messageInput.setHintTextColor(Color.parseColor("#919191"));
        messageInput.setBackgroundDrawable(messageBackground);
        messageInput.setPadding(DisplayUtils.dpToPx(context,20), DisplayUtils.dpToPx(context,13), 0, 0);
        formLayout.addView(messageInput);

        privacyText = new TextView(context);
        LayoutParams privacyParams = new LayoutParams(-2, -2);
        privacyParams.topMargin = DisplayUtils.dpToPx(context,10);
        privacyParams.bottomMargin = DisplayUtils.dpToPx(context,12);
        privacyText.setIncludeFontPadding(false);
        privacyText.setLayoutParams(privacyParams);
        privacyText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TextStyler.applyStyle(privacyText, config.inquiryNoticeText, 12, Color.parseColor("#2a2a2a"), null, 0, 0, TextUtils.TruncateAt.END, false);
        formLayout.addView(privacyText);

        noticeText = new TextView(context);
        LayoutParams noticeTextParams = new LayoutParams(-2, -2);
        noticeTextParams.bottomMargin = DisplayUtils.dpToPx(context,12);
        noticeText.setIncludeFontPadding(false);
        noticeText.setLayoutParams(privacyParams);
        noticeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        noticeText.setLineSpacing(DisplayUtils.dpToPx(context,6), 1.0f);
        TextStyler.applyStyle(noticeText, config.inquiryFooter, 12, Color.parseColor("#2a2a2a"), null, 0, 0, TextUtils.TruncateAt.END, false);

        formLayout.addView(noticeText);

        agreeRow = new LinearLayout(context);
        LayoutParams agreeRowParams = new LayoutParams(-1, -1);
        agreeRowParams.bottomMargin = DisplayUtils.dpToPx(context,30);
        agreeRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        agreeRow.setLayoutParams(agreeRowParams);
        agreeRow.setOrientation(LinearLayout.HORIZONTAL);

        agreeCheckBox = new AgreeCheckBox(context);
        LayoutParams agreeCheckBoxParams = new LayoutParams(DisplayUtils.dpToPx(context,21), DisplayUtils.dpToPx(context,21));
        agreeCheckBox.setLayoutParams(agreeCheckBoxParams);
        agreeCheckBox.setSelected(false);
        // Toggles the agreement box and sets the send button to full opacity when it is ticked and
        // 0.3 when it is not; the opacity is only a visual cue, since the send handler checks the
        // box itself.
        agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(agreeCheckBox != null && sendButton != null) {
                    agreeCheckBox.setSelected(!agreeCheckBox.isSelected());
                    sendButton.setAlpha(agreeCheckBox.isSelected() ? 1f : 0.3f );
                }
            }
        });

        TextView agreeText = new TextView(context);
        LayoutParams agreeTextParams = new LayoutParams(0, -1, 1);
        agreeTextParams.leftMargin = DisplayUtils.dpToPx(context, 12);
        agreeText.setLayoutParams(agreeTextParams);
        agreeText.setGravity(Gravity.CENTER_VERTICAL);
        TextStyler.applyStyle(agreeText, config.agreeLabelText, 12, Color.parseColor("#2a2a2a"), null, 0, 0, TextUtils.TruncateAt.END, false);

        agreeRow.addView(agreeCheckBox);
        agreeRow.addView(agreeText);

        formLayout.addView(agreeRow);

        APSize sendBtnSize = StyleManager.getInstance().getSize("CS_DIALOG_SEND_BTN_SIZE");
        sendButton = new TextView(context);
        LayoutParams sendButtonParams = new LayoutParams(DisplayUtils.dpToPx(context,sendBtnSize.getWidth()), DisplayUtils.dpToPx(context,sendBtnSize.getHeight()));
        sendButtonParams.gravity = Gravity.CENTER_HORIZONTAL;
        sendButtonParams.bottomMargin = DisplayUtils.dpToPx(context,20);
        sendButton.setLayoutParams(sendButtonParams);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setBackgroundDrawable(sendButtonBackground);

        TextStyler.applyStyle(sendButton, config.sendButtonText, StyleManager.getInstance().getInt("CS_DIALOG_SEND_BTN_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CS_DIALOG_SEND_BTN_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, false);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last title is the non-campaign entry and has no item in campaigns, so it
                // must never reach submitInquiry, which indexes campaigns by selectedCampaign. With
                // the agreement ticked, a value of -1 still passes and gets the "no campaign" toast
                // there.
                if(agreeCheckBox != null && agreeCheckBox.isSelected() && selectedCampaign != categoryTitles.size() - 1) {
                    submitInquiry();
                }

            }
        });
        // Starts dimmed to match the unticked agreement box.
        sendButton.setAlpha(0.3f);
        formLayout.addView(sendButton);
        container.addView(formLayout);


        scrollView.addView(container);
        contentFrame.addView(scrollView);

        // The overlay is visible as soon as it is built; requestCampaigns keeps it visible and the
        // response handler hides it.
        loadingLayout = new LinearLayout(context);
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(-1, -1);
        loadingLayout.setLayoutParams(loadingParams);
        loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
        loadingLayout.setGravity(Gravity.CENTER);

        ProgressBar loadingSpinner = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        ViewGroup.LayoutParams spinnerParams = new ViewGroup.LayoutParams(DisplayUtils.dpToPx(context,50), DisplayUtils.dpToPx(context,50));
        loadingSpinner.setLayoutParams(spinnerParams);
        loadingLayout.addView(loadingSpinner);

        contentFrame.addView(loadingLayout);

        return contentFrame;
    }
    // Builds the top bar with the back arrow, centered title and the history button
    private RelativeLayout createTopBar() {
        APSize closeBtnSize = StyleManager.getInstance().getSize("TOP_BAR_CLOSE_BTN_RESOURCE_SIZE");
        APSize inquiryBtnSize = StyleManager.getInstance().getSize("REWARD_HISTORY_BTN_SIZE");

        RelativeLayout topBar = new RelativeLayout(context);
        topBar.setLayoutParams(new RelativeLayout.LayoutParams(-1, DisplayUtils.dpToPx(context,65)));
        topBar.setBackgroundColor(Color.parseColor("#ffffff"));

        // Top-right button that opens the reward history dialog with this dialog's theme, text and
        // fullscreen settings.
        TextView inquiryButton = new TextView(context);
        RelativeLayout.LayoutParams inquiryBtnParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context,inquiryBtnSize.getWidth()),  DisplayUtils.dpToPx(context,inquiryBtnSize.getHeight()));
        inquiryBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        inquiryBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        inquiryBtnParams.rightMargin = DisplayUtils.dpToPx(context,20);
        inquiryButton.setLayoutParams(inquiryBtnParams);
        inquiryButton.setGravity(Gravity.CENTER);
        inquiryButton.setBackgroundDrawable(topBarBackground);
        String inquiryBtnText = config != null && config.bottomRightText.length() > 10 ? config.bottomRightText : config.bottomRightText;
        // Titles longer than 10 characters get a text size 2 smaller than the style value.
        int inquiryBtnTextSize = config != null && config.bottomRightText.length() > 10 ? StyleManager.getInstance().getInt("REWARD_HISTORY_BTN_TEXT_SIZE_DP") - 2 : StyleManager.getInstance().getInt("REWARD_HISTORY_BTN_TEXT_SIZE_DP");

        TextStyler.applyStyle(inquiryButton, inquiryBtnText, inquiryBtnTextSize, StyleManager.getInstance().getInt("REWARD_HISTORY_BTN_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, false);
        topBar.addView(inquiryButton);

        inquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The translucent fullscreen theme forces fullScreen to true before the history
                // dialog is created; the field stays true afterwards.
                if(theme == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
                    fullScreen = true;
                }
                // Offerwall type 0 is passed on when no offerwall was given to the constructor.
                int offerwallType = 0;
                if(offerWallView != null) {
                    offerwallType = offerWallView.getOfferwallType();
                }
                inquiryDialog = new RewardHistoryDialog(context, theme, stripLineBreaks, config, fullScreen, offerwallType);
                inquiryDialog.show();
            }
        });

        TextView titleText = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setLayoutParams(titleParams);

        int titleTextColor = StyleManager.getInstance().getInt("TOP_BAR_TEXT_COLOR");
        int titleTextSize = StyleManager.getInstance().getInt("TOP_BAR_TEXT_SIZE_DP");
        boolean titleTextBold = StyleManager.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");
        TextStyler.applyStyle(titleText, config.csTitleText, titleTextSize, titleTextColor, null, 0, 1, TextUtils.TruncateAt.END, titleTextBold);
        titleText.setGravity(Gravity.CENTER);
        topBar.addView(titleText);

        // Back arrow on the left that dismisses this dialog.
        ImageView closeButton = new ImageView(context);
        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context,closeBtnSize.getWidth()),  DisplayUtils.dpToPx(context,closeBtnSize.getHeight()));

        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.setImageResource(R.drawable.tpmn_back);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeBtnParams.leftMargin = DisplayUtils.dpToPx(context, 12);

        closeBtnParams.addRule(RelativeLayout.CENTER_VERTICAL,closeButton.getId());
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,closeButton.getId());
        closeButton.setLayoutParams(closeBtnParams);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        topBar.addView(closeButton);

        // An invisible 42dp by 65dp strip on the left edge that also dismisses. It is added after
        // the arrow, so it sits above it and widens the tap area.
        LinearLayout backBtn = new LinearLayout(context);
        RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context,42),  DisplayUtils.dpToPx(context,65));
        backBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backBtn.setLayoutParams(backBtnParams);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        topBar.addView(backBtn);
        return topBar;
    }

    /**
     * Only stores the arguments; no views exist until onCreate runs. useCustomUsn is fixed to
     * false and offerWallLayout to null here.
     */
    public CustomerServiceDialog(Context context, int theme, boolean stripLineBreaks, DialogStrings config, boolean fullScreen, TpmnOfferWallLayout offerWallLayout) {
        super(context, theme);

        this.context = context;
        this.theme = theme;
        this.stripLineBreaks = stripLineBreaks;
        this.config = config;
        this.fullScreen = fullScreen;
        this.useCustomUsn = false;
        this.offerWallLayout = null;
        this.offerWallView = offerWallLayout;
    }

    // Shows only the requested step of the flow and adjusts category/input layout params accordingly
    private void showStep(int step) {
        if(step == 0) {
            formLayout.setVisibility(View.GONE);
            descriptionText.setVisibility(View.GONE);
        } else if(step == 1) {
            formLayout.setVisibility(View.VISIBLE);
            nameRow.setVisibility(View.GONE);
            phoneRow.setVisibility(View.GONE);
            emailRow.setVisibility(View.VISIBLE);
            optionList.setVisibility(View.GONE);
            descriptionText.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            agreeRow.setVisibility(View.VISIBLE);

            // Once a choice is made, the category row shrinks from its initial 49dp to 40dp.
            LayoutParams categoryParams = new LayoutParams(-1, DisplayUtils.dpToPx(context, 40));
            categoryParams.bottomMargin = DisplayUtils.dpToPx(context, 10);
            categoryLayout.setLayoutParams(categoryParams);

            LayoutParams msgParams = new LayoutParams(-1, DisplayUtils.dpToPx(context, 190));
            messageInput.setLayoutParams(msgParams);
            messageInput.setEnabled(true);
            // Clears any guide text that step 5 left in the message box, so the user starts with
            // an empty message.
            messageInput.setText("");
        } else if(step == 2) {
            formLayout.setVisibility(View.VISIBLE);
            nameRow.setVisibility(View.VISIBLE);
            phoneRow.setVisibility(View.VISIBLE);
            emailRow.setVisibility(View.VISIBLE);
            optionList.setVisibility(View.GONE);
            descriptionText.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            agreeRow.setVisibility(View.VISIBLE);

            LayoutParams categoryParams = new LayoutParams(-1, DisplayUtils.dpToPx(context, 40));
            categoryParams.bottomMargin = DisplayUtils.dpToPx(context, 10);
            categoryLayout.setLayoutParams(categoryParams);

            LayoutParams msgParams = new LayoutParams(-1, DisplayUtils.dpToPx(context, 104));
            messageInput.setLayoutParams(msgParams);
            messageInput.setEnabled(true);
            messageInput.setText("");
        } else if(step == 5) {
            formLayout.setVisibility(View.VISIBLE);
            nameRow.setVisibility(View.GONE);
            phoneRow.setVisibility(View.GONE);
            emailRow.setVisibility(View.GONE);
            optionList.setVisibility(View.VISIBLE);
            messageInput.setVisibility(View.VISIBLE);
            descriptionText.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            agreeRow.setVisibility(View.GONE);

            LayoutParams categoryParams = new LayoutParams(-1, DisplayUtils.dpToPx(context, 40));
            categoryParams.bottomMargin = DisplayUtils.dpToPx(context, 19);
            categoryLayout.setLayoutParams(categoryParams);

            LayoutParams msgParams = new LayoutParams(-1, DisplayUtils.dpToPx(context, 143));
            messageInput.setLayoutParams(msgParams);
            // Locks the box because in step 5 it only shows the guide text that updateMessage
            // writes.
            messageInput.setEnabled(false);

            sendButton.setVisibility(View.GONE);

            // Fills the message for the current question type; if index 2 is still selected, this
            // opens the withdrawal confirmation again.
            updateMessage();
        }
    }

    private boolean isValidEmail(String email) {
        boolean isValid = false;

        String regex = "^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        if(m.matches()) {
            isValid = true;
        }
        return isValid;
    }
    private void requestCampaigns() {
        try {
            // Shows the overlay before the request; hideLoading runs when the listener receives
            // the reply.
            showLoading(false);
            JSONObject reqJson = new JSONObject();
            reqJson.put("app_key", deviceInfo.getAppKey());
            reqJson.put("adid", deviceInfo.getAdId());
            // The usn comes from the settings, or, with useCustomUsn, from customUsn with the ad
            // id as fallback when customUsn is null or empty.
            String usn;
            if(useCustomUsn) {
                usn = customUsn;
                if(usn == null || usn.length() <= 0) {
                    usn = deviceInfo.getAdId();
                }
            } else {
                usn = deviceInfo.getUsn();
            }
            reqJson.put("usn", usn);

            // Test mode picks the staging host. Both paths use request id 7, which
            // onNetResponseListener reads as the campaign list. Any exception here is swallowed
            // without a toast.
            if(AdPopcornSdk.isTestMode) {
                this.networkClient.requestWithJson(7, "https://api-staging.example/ap/v1/sdk/media/cscampaign", reqJson, this);
            } else {
                this.networkClient.requestWithJson(7, "https://api.example/ap/v1/sdk/media/cscampaign", reqJson, this);
            }

        } catch (Exception ex) {}
    }
    // Sends the inquiry
    private void submitInquiry() {

        // -1 means no category was picked, so the user gets a toast and nothing is sent.
        if(selectedCampaign == -1) {
            new AlertToast(context).show(config.selectTypeToast, 1, 17 );
        } else {
            try {
                // The campaign index equals the title index, which holds because the send handler
                // never passes the trailing default entry.
                CampaignItem item = campaigns.get(selectedCampaign);
                int type = item.getTypeCode();

                JSONObject reqJson = new JSONObject();

                reqJson.put("auth", campaigns.get(selectedCampaign).getAuth());
                // Type 2 campaigns also require a name and a phone number of at least 10 digits;
                // for example, 9 digits get the invalid-phone toast and 10 are accepted. Checks
                // run in the order name, phone, email, message, and the first failure shows its
                // toast and stops.
                if(type == 2) {
                    if(nameInput == null || nameInput.getText() == null || nameInput.getText().toString().length() <= 0) {
                        new AlertToast(context).show(config.requiredFieldToast, 1, 17 );
                        return;
                    } else {
                        reqJson.put("customer_name", nameInput.getText().toString());
                    }

                    if(phoneInput == null || phoneInput.getText() == null || phoneInput.getText().toString().length() <= 0) {
                        new AlertToast(context).show(config.requiredFieldToast, 1, 17 );
                        return;
                    } else if(phoneInput.getText().toString().length() < 10) {
                        new AlertToast(context).show(config.invalidPhoneToast, 1, 17 );
                        return;
                    } else {
                        reqJson.put("customer_phone", phoneInput.getText().toString());
                    }
                }

                // Every campaign type requires both email halves. The domain half is either a
                // preset filled by the picker or free text typed after choosing the last entry.
                if(emailUserInput == null || emailUserInput.getText() == null || emailUserInput.getText().toString().length() <= 0 || emailDomainInput  == null || emailDomainInput.getText() == null || emailDomainInput.getText().toString().length() <= 0) {
                    new AlertToast(context).show(config.requiredFieldToast, 1, 17 );
                    return;
                } else {

                    String email = emailUserInput.getText().toString().trim();
                    String domain = emailDomainInput.getText().toString().trim();

                    if(isValidEmail(email + "@" + domain)) {
                        reqJson.put("customer_email", email + "@" + domain);
                    } else {
                        new AlertToast(context).show(config.invalidEmailToast, 1, 17 );
                        return;
                    }

                }

                // An empty message gets its own toast; the request is sent only after every
                // earlier check has passed.
                if(messageInput == null || messageInput.getText() == null || messageInput.getText().toString().length() <= 0) {
                    new AlertToast(context).show(config.emptyMessageToast, 1, 17 );
                } else {
                    reqJson.put("message", messageInput.getText().toString());

                    // Request id 8 marks the reply as an inquiry result for onNetResponseListener.
                    // An exception, such as a stale index, is swallowed without feedback.
                    showLoading(false);
                    if(AdPopcornSdk.isTestMode) {
                        this.networkClient.requestWithJson(8, "https://api-staging.example/ap/v1/sdk/media/addcs", reqJson, this);
                    } else {
                        this.networkClient.requestWithJson(8, "https://api.example/ap/v1/sdk/media/addcs", reqJson, this);
                    }

                }

            } catch (Exception ex) {}
        }
    }

    /**
     * Writes the guide text for question index 0, 1 or 2 into the read-only message box. Index 2
     * also starts a two-stage confirmation, and confirming both stages clears the stored agreement
     * flag and closes this dialog and the offerwall.
     */
    private void updateMessage() {
        if(selectedQuestionType == 0) {
            messageInput.setText(config.categoryGuide1);
        } else if(selectedQuestionType == 1){

            messageInput.setText(config.categoryGuide2);
        } else if(selectedQuestionType == 2) {
            messageInput.setText(config.categoryGuide3);
            // Dismisses any showing alert so that the new confirmation replaces it instead of
            // stacking on top.
            if(alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            alertDialog = new DialogThemes.CommonMessageDialog(context, theme, config.withdrawAgreementTitle, config.categoryGuide3 + config.withdrawAgreementMessage, -1, config.cancelText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            }, config.withdrawAgreementConfirm, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if(alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        // Reassigns alertDialog to the completion dialog, so the handlers inside
                        // it now refer to this second dialog.
                        alertDialog = new DialogThemes.CommonMessageDialog(context, theme, config.withdrawAgreementTitle, config.withdrawCompleteMessage, -1, config.confirmButtonText, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Stores false for the user agreement flag before closing
                                // everything.
                                PreferenceStore.getInstance().putBoolean(context, "adpopcorn_parameter", "check_user_agreement", false);

                                if(alertDialog != null) {
                                    alertDialog.dismiss();
                                }

                                dismiss();

                                // The layout reference is tried first, and the offerwall view is
                                // closed only when the layout is null.
                                if(offerWallLayout != null) {

                                    offerWallLayout.exitOfferwall();
                                } else if(offerWallView != null) {
                                    offerWallView.closeOfferwall();
                                }
                            }
                        }, stripLineBreaks, true);
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } catch (Exception ex) {}
                }

            }, stripLineBreaks);
            // Not cancellable, so the user must choose cancel or confirm.
            alertDialog.setCancelable(false);

            alertDialog.show();
        }
    }
    /**
     * Opens a single-choice list of categoryTitles with the current selection marked. The choice
     * sets selectedCampaign and the label, then calls showStep: the trailing default entry leads
     * to step 5, and campaign types 1 and 2 lead to steps 1 and 2. Types 3 and 4 confirm and then
     * hand off outside this dialog, and any other type only updates the label.
     */
    private void showCategoryPicker() {
        try {
            if (listDialog != null && listDialog.isShowing()) {
                listDialog.dismiss();
            }

            // Restores the default entry if the list was emptied, so the picker always has at
            // least one row.
            if (categoryTitles != null && categoryTitles.size() == 0) {
                categoryTitles.add(config.defaultCampaignTitle);
            }

            if (categoryTitles != null && categoryTitles.size() > 0) {
                listDialog = new DialogThemes.ListSelectDialog(context, DialogThemes.getDialogTheme(context), categoryTitles, selectedCampaign, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // A position of -1 returns to step 0, which hides the form.
                        if (position == -1) {
                            showStep(0);
                        } else {
                            selectedCampaign = position;
                            if(categoryText != null) {
                                categoryText.setText(categoryTitles.get(position));
                            }

                            // The last title is the non-campaign entry, so it leads to step 5
                            // without looking it up in campaigns.
                            if(position == categoryTitles.size() - 1) {
                                showStep(5);
                            } else {
                                // Safe to index campaigns here because every position before the
                                // last maps one-to-one onto a campaign.
                                final int type = campaigns.get(position).getTypeCode();
                                final String source = campaigns.get(position).getSource();
                                if(type == 1) {
                                    showStep(1);
                                } else if(type == 2) {
                                    showStep(2);
                                } else if(type == 3 || type == 4) {
                                    if(alertDialog != null && alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }
                                    alertDialog = new DialogThemes.CommonMessageDialog(context, theme, config.externalLinkTitle, config.externalLinkMessage, -1, config.confirmButtonText, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if(alertDialog != null) {
                                                alertDialog.dismiss();
                                            }

                                            dismiss();

                                            if(type == 3) {
                                                try {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setData(Uri.parse(source));
                                                    context.startActivity(intent);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            } else if(type == 4) {
                                                try {
                                                    String mailto = "mailto:";
                                                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                                                    intent.setType("text/plain");
                                                    intent.setData(Uri.parse(mailto + source));
                                                    intent.putExtra(Intent.EXTRA_SUBJECT, config.emailSubject);
                                                    context.startActivity(intent);
                                                } catch (Exception ex) {}
                                            }
                                        }
                                    }, stripLineBreaks, true);
                                    // Cancellable, so backing out keeps the new selection and
                                    // label but leaves the previous step on screen.
                                    alertDialog.setCancelable(true);
                                    alertDialog.show();
                                }
                            }
                        }
                        listDialog.dismiss();
                    }
                });

                listDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the domain list with the current domain marked. The last entry clears the domain box
     * and unlocks it for typing, while any other entry writes that domain and locks the box; with
     * four entries, position 3 is the free-entry choice.
     */
    private void showContactPicker() {
        try {
            if(listDialog != null && listDialog.isShowing()) {
                listDialog.dismiss();
            }

            if(contactTypes != null && contactTypes.size() > 0) {

                listDialog = new DialogThemes.ListSelectDialog(context, DialogThemes.getDialogTheme(context),   contactTypes, selectedContactType, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        selectedContactType = position;
                        if(emailDomainInput != null) {
                            if(selectedContactType == contactTypes.size() - 1) {
                                emailDomainInput.setText("");
                                emailDomainInput.setHint(config.emailDomainCustom);
                                emailDomainInput.setEnabled(true);
                            } else {
                                emailDomainInput.setText(contactTypes.get(position));
                                emailDomainInput.setEnabled(false);
                            }
                        }
                        listDialog.dismiss();
                    }
                });

                listDialog.show();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The try covers a call made before createContentView has built the overlay; the parameter
     * does not change what is shown.
     */
    public void showLoading(boolean blockAllTouch) {
        try{
            loadingLayout.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    private void hideLoading() {
        try{
            loadingLayout.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Adds the show-when-locked window flag only when the stored SDK preference enables it; the
     * default is false.
     */
    @Override
    public void onAttachedToWindow() {

        if(PreferenceStore.getInstance().getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style value is a percentage, so 60 gives a dim amount of 0.6 behind the dialog.
        float dlgBgOp = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100f;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = dlgBgOp;
        getWindow().setAttributes(lp);

        // Must run before buildLayout, which uses the drawables, strings and option lists that
        // applyStyles prepares, and before requestCampaigns, which needs the network client.
        applyStyles();

        buildLayout();
        requestCampaigns();
    }

    /**
     * Stacks the top bar, a 0.5dp grey separator and the scrollable content, then starts in step 0
     * so only the category row is shown.
     */
    private void buildLayout() {
        rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(new LayoutParams(-1, -1));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        rootLayout.addView(createTopBar());

        LinearLayout separator = new LinearLayout(context);
        separator.setLayoutParams(new LayoutParams(-1, DisplayUtils.dpToPx(context, 0.5f)));
        separator.setOrientation(LinearLayout.VERTICAL);
        separator.setBackgroundColor(Color.parseColor("#d2d2d2"));
        rootLayout.addView(separator);

        rootLayout.addView(createContentView());

        setContentView(rootLayout);
        showStep(0);
    }

    @Override
    public void onNetResponseListener(int networkCallNumber, NetResponse response) {
        try {
            // The overlay is hidden for both request ids before the reply is examined.
            hideLoading();
            if(networkCallNumber == 7) {
                // A null response or an empty body leaves the lists unchanged.
                if(response != null && response.getBody().length() > 0) {
                    try {
                        JSONObject resultJson = new JSONObject(response.getBody());

                        if(resultJson.has("CSCampaigns")) {

                            JSONArray csCampaigns = resultJson.getJSONArray("CSCampaigns");
                            if(campaigns != null) {
                                campaigns.clear();
                            }
                            // Clears the titles only when they hold more than the default entry,
                            // so on the first reply the default survives and stays last.
                            if(categoryTitles != null && categoryTitles.size() > 1) {
                                categoryTitles.clear();
                            }

                            // Each campaign is inserted at index 0, which reverses the server
                            // order: [A, B, C] becomes campaigns [C, B, A] and titles [C, B, A,
                            // default]. A missing key throws JSONException, which ends the loop
                            // but keeps the entries already added.
                            for(int i = 0; i < csCampaigns.length(); i++) {
                                JSONObject obj = csCampaigns.getJSONObject(i);

                                String auth = obj.getString("Auth");
                                String landingUrl = obj.getString("CSSource");

                                String title = obj.getString("Title");
                                // For offerwall type 2, a non-null FeedTitle replaces Title; the
                                // layout reference is checked before the view.
                                if(offerWallLayout != null && offerWallLayout.getOfferwallType() == 2 && obj.has("FeedTitle")&& !obj.isNull("FeedTitle")) {
                                    title = obj.getString("FeedTitle");
                                } else if(offerWallView != null && offerWallView.getOfferwallType() == 2 && obj.has("FeedTitle")&& !obj.isNull("FeedTitle")) {
                                    title = obj.getString("FeedTitle");
                                }
                                int csType = obj.getInt("CSTypeCode");
                                CampaignItem item = new CampaignItem();
                                item.setAuth(auth);
                                item.setSource(landingUrl);
                                item.setTitle(title);
                                item.setTypeCode(csType);
                                campaigns.add(0, item);
                                categoryTitles.add(0,title);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if(networkCallNumber == 8) {
                hideLoading();
                if(response != null && response.getBody().length() > 0) {
                    try {
                        JSONObject resultJson = new JSONObject(response.getBody());
                        // Only a true Result shows the completion dialog and returns early; a null
                        // response, an empty body, a false Result or a parse error all fall
                        // through to the failure toast.
                        if(resultJson.getBoolean("Result")) {
                            alertDialog = new DialogThemes.CommonMessageDialog(context, theme, config.inquiryCompleteTitle, config.inquirySentMessage, -1, config.confirmButtonText, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(alertDialog != null) {
                                        alertDialog.dismiss();
                                    }

                                    dismiss();
                                }
                            },stripLineBreaks, true);
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                            return;
                        }
                    } catch (Exception ex) {}
                }

                new AlertToast(context).show(config.inquiryFailToast, 1, 17 );
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // Closes the history dialog together with this one, so it does not outlive it.
        if(inquiryDialog != null && inquiryDialog.isShowing()) {
            inquiryDialog.dismiss();
            inquiryDialog = null;
        }

    }

    /**
     * Binds the question labels to the option list and marks the row whose index equals the outer
     * selectedQuestionType. The click handler works from positions, so getItem and getItemId are
     * not used to find a choice.
     */
    public class OptionAdapter extends BaseAdapter {

        private List<String> questions;
        private Context context;

        public OptionAdapter(Context context, List<String> questionList) {
            this.context = context;
            this.questions = questionList;
        }

        @Override
        public int getCount() {
            int count = 0;
            if(questions == null) {
                count = 0;
            } else {
                count = questions.size();
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ChoiceIndicator circleImage = null;
            TextView qesutionText = null;

            // Builds the row once. Ids 0 and 1 are assigned to the indicator and label so that a
            // recycled row can find them again with findViewById.
            if(convertView == null) {
                LinearLayout listItem = new LinearLayout(context);
                listItem.setLayoutParams(new AbsListView.LayoutParams(-1, DisplayUtils.dpToPx(context,30)));
                listItem.setGravity(Gravity.CENTER_VERTICAL);

                circleImage = new ChoiceIndicator(context);
                LinearLayout.LayoutParams selectCicrcleImageViewParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context,16),  DisplayUtils.dpToPx(context,16));
                selectCicrcleImageViewParams.rightMargin = DisplayUtils.dpToPx(context, 8);
                selectCicrcleImageViewParams.gravity = Gravity.CENTER_VERTICAL;
                circleImage.setLayoutParams(selectCicrcleImageViewParams);
                circleImage.setId(0);

                qesutionText = new TextView(context);
                LinearLayout.LayoutParams qesutionTextParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 298),-1);
                qesutionText.setLayoutParams(qesutionTextParams);
                qesutionText.setGravity(Gravity.CENTER_VERTICAL);
                qesutionText.setIncludeFontPadding(false);
                qesutionText.setId(1);

                listItem.addView(circleImage);
                listItem.addView(qesutionText);
                convertView = listItem;
            } else {
                circleImage = (ChoiceIndicator)convertView.findViewById(0);
                qesutionText = (TextView)convertView.findViewById(1);
            }

            TextStyler.applyStyle(qesutionText, questions.get(i), 13, Color.parseColor("#919191"), null, 0, 2, TextUtils.TruncateAt.END, false);

            // Only the row at the selected index shows its indicator as selected; the click
            // handler's invalidation makes every visible row rebind this state.
            if(selectedQuestionType == i) {
                circleImage.setSelected(true);
            } else {
                circleImage.setSelected(false);
            }
            return convertView;
        }
    }
}
