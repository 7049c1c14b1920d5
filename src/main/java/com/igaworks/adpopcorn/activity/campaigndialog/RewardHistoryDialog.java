/*
 * Shows a dialog listing the user's completed reward campaigns, built entirely in code as a top
 * bar over a white panel holding a label, a three-column header and a ListView. onCreate reads the
 * style and string singletons, creates the network controller, builds the views and then sends the
 * history request while a loading dialog is shown. The reply arrives through onNetResponseListener
 * with sequence 9. handleHistoryResponse parses it into the shared historyItems list, and
 * HistoryAdapter, which holds that same list, is told to redraw. A failed or unreadable reply
 * opens a non-cancelable error dialog whose retry button sends the request again.
 */
package com.igaworks.adpopcorn.activity.campaigndialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.dialog.DialogThemes;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.RewardHistoryItem;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.support.BitmapLoader;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardHistoryDialog extends Dialog implements ApNetworkController.NetResponseListener {
    /**
     * Theme id passed to the constructor and handed to the base Dialog; it is reused as the theme
     * of the error dialog.
     */
    private int mode;
    private Context context;
    /**
     * Source of every label and message text. onCreate replaces it with the DialogStrings
     * singleton, so the value given to the constructor is only used before onCreate runs.
     */
    private DialogStrings config;

    private LinearLayout contentLayout;

    private TextView headerText;

    private DialogThemes.CommonMessageDialog errorDialog;
    private DialogThemes.LoadingDialog progressDialog;

    private LinearLayout emptyContainer;

    /**
     * The same list instance is handed to historyAdapter in createListLayout.
     * handleHistoryResponse therefore clears and refills it in place, and never assigns a new
     * list, so the adapter keeps seeing the current rows.
     */
    private ArrayList<RewardHistoryItem> historyItems;
    private HistoryAdapter historyAdapter;
    private ListView historyList;
    private TextView emptyText;
    /**
     * Together with emptyText, this divider is made visible only when a reply parses to zero rows.
     */
    private LinearLayout emptyDivider;

    /**
     * Selects the column weights used by both the header and each row: 0.27/0.46/0.27 when true,
     * 0.28/0.54/0.18 when false. Each set sums to 1.0, so the three columns always fill the row
     * width.
     */
    private boolean narrowColumns;

    private ApNetworkController requester;
    private AdRequestParams userInfo;
    /**
     * Only the value 2 changes parsing: in that case an entry's FeedTitle, when present, replaces
     * its Title. The constructor that takes a user key leaves this at 0.
     */
    private int historyType;
    /**
     * Set by whichever constructor is used: false for the one taking a history type, true for the
     * one taking a user key string. It decides where requestHistory takes the usn field from.
     */
    private boolean customUserKey;
    private String userKey = "";

    private boolean fullScreen;
    /**
     * Built in onCreate before initContentView, because createListLayout sets it as the column
     * header background and would get null if the order were reversed.
     */
    private GradientDrawable headerBackground;

    /**
     * Returns a bar of the configured height with the title and a back control. In navigation mode
     * the title is left-aligned with a 58dp margin so it clears the back icon; otherwise it is
     * centered.
     */
    private RelativeLayout createTopBar() {
        boolean navigationmode = StyleManager.getInstance().getBoolean("OFFERWALL_NAVIGATION_TOP_BAR_MODE");

        RelativeLayout topBar = new RelativeLayout(this.context);
        int topBarHeight = StyleManager.getInstance().getInt("TOP_BAR_HEIGHT");
        RelativeLayout.LayoutParams topBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(this.context, topBarHeight));
        topBar.setLayoutParams(topBarLayoutParams);
        topBar.setBackgroundColor(StyleManager.getInstance().getInt("TOP_BAR_BG_COLOR"));


        TextView tvTitle = new TextView(this.context);
        RelativeLayout.LayoutParams tvTitleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if(navigationmode){
            tvTitleLayoutParams.leftMargin = DisplayUtils.dpToPx(context, 58);
            tvTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            tvTitleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        tvTitleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvTitle.setLayoutParams(tvTitleLayoutParams);

        int topBarTextColor = StyleManager.getInstance().getInt("TOP_BAR_TEXT_COLOR");
        int topBarTextSize = StyleManager.getInstance().getInt("TOP_BAR_TEXT_SIZE_DP");
        boolean topBarTextBold = StyleManager.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");

        // The title is limited to one line and ellipsized at the end when it is too long.
        TextStyler.applyStyle(tvTitle, this.config.historyTabText, topBarTextSize, topBarTextColor,
                null, Typeface.NORMAL, 1, TextUtils.TruncateAt.END, topBarTextBold);

        tvTitle.setGravity(Gravity.CENTER);
        topBar.addView(tvTitle);

        ImageView btnBack = new ImageView(this.context);
        RelativeLayout.LayoutParams leftBtnLayoutParams = null;
        int topBarBackBtnResourceId = StyleManager.getInstance().getInt("TOP_BAR_BACK_BTN_RESOURCE_ID");
        // When the configured back-button resource id equals -100, a bundled 24dp arrow image is
        // loaded by name. Any other value uses the packaged drawable, sized from
        // TOP_BAR_BACK_BTN_RESOURCE_SIZE.
        if (topBarBackBtnResourceId == -100) {
            leftBtnLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 24), DisplayUtils.dpToPx(context, 24));
            BitmapLoader.showBitmap(this.context, "igaw_ap_ic_arrow_back.png", btnBack, false);
        } else {
            APSize backBtnResourceSize = StyleManager.getInstance().getSize("TOP_BAR_BACK_BTN_RESOURCE_SIZE");

            leftBtnLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, backBtnResourceSize.getWidth()), DisplayUtils.dpToPx(context, backBtnResourceSize.getHeight()));
            btnBack.setScaleType(ImageView.ScaleType.FIT_XY);
            btnBack.setImageResource(R.drawable.onestore_gnb_gnb_back);
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardHistoryDialog.this.dismiss();
            }
        });
        // The icon sits 20dp from the left edge, so the default 24dp icon spans 20dp to 44dp.
        leftBtnLayoutParams.leftMargin = DisplayUtils.dpToPx(context, 20);
        leftBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnBack.setLayoutParams(leftBtnLayoutParams);
        btnBack.setScaleType(ImageView.ScaleType.FIT_XY);
        topBar.addView(btnBack);

        // Transparent strip 42dp wide and the full bar height, added after the icon so it lies on
        // top of it at the left edge. It gives a taller tap area, and both it and the icon dismiss
        // the dialog.
        LinearLayout backButtonLayer = new LinearLayout(this.context);
        RelativeLayout.LayoutParams buttonLayerLayoutParams =
                new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 42), DisplayUtils.dpToPx(context, topBarHeight));
        buttonLayerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonLayerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButtonLayer.setLayoutParams(buttonLayerLayoutParams);
        backButtonLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardHistoryDialog.this.dismiss();
            }
        });
        topBar.addView(backButtonLayer);

        return topBar;
    }


    /**
     * Used when the request should send the usn stored in the SDK settings. historyType chooses
     * which title field each row shows.
     */
    public RewardHistoryDialog(Context context, int theme, boolean narrowColumns, DialogStrings config, boolean fullScreen, int historyType) {
        super(context, theme);
        this.context = context;
        this.mode = theme;
        this.narrowColumns = narrowColumns;
        this.config = config;
        this.fullScreen = fullScreen;

        this.customUserKey = false;
        this.historyType = historyType;
    }

    /**
     * Used when the caller supplies its own user key. If it is null or empty, requestHistory sends
     * the advertising id as usn instead.
     */
    public RewardHistoryDialog(Context context, int theme, boolean narrowColumns, DialogStrings config, boolean fullScreen, String usn) {
        super(context, theme);
        this.context = context;
        this.mode = theme;
        this.narrowColumns = narrowColumns;
        this.config = config;
        this.fullScreen = fullScreen;
        this.userKey = usn;
        this.customUserKey = true;
    }

    /**
     * Static accessor the inner adapter calls, so each row reads the same narrowColumns flag as
     * the header and the cells line up under their headings.
     */
    public static boolean isNarrowLayout(RewardHistoryDialog dialog) {
        return dialog.narrowColumns;
    }

    /**
     * Replaces any showing error dialog with a new one made from the current config strings. Any
     * exception while building or showing it is swallowed, so in that case the user sees no error
     * at all.
     */
    private void showErrorDialog() {
        try {
            dismissErrorDialog();

            String title = this.config.title;
            String content = this.config.networkErrorMessage;
            String closeText = this.config.closeText;
            String retryText = this.config.retryText;

            // The -1 argument and the trailing narrowColumns flag are passed straight through to
            // CommonMessageDialog.
            this.errorDialog = new DialogThemes.CommonMessageDialog(context, mode, title, content, -1, closeText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RewardHistoryDialog.this.hideErrorDialog();
                }
            }, retryText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry sends a new request first, which opens the loading dialog, and only
                    // then closes this error dialog.
                    RewardHistoryDialog.this.reloadHistory();
                    RewardHistoryDialog.this.hideErrorDialog();
                }
            }, this.narrowColumns);
            // Not cancelable, so only the close or retry button can dismiss it.
            this.errorDialog.setCancelable(false);
            this.errorDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Turns one history reply into rows. Every failure path ends in the error dialog: an empty
     * reply, a false or absent Result, a missing or null CompletedCampaigns, or any JSON exception
     * thrown while parsing.
     */
    private void handleHistoryResponse(NetResponse response) {
        // The loading dialog is removed before parsing, so it is gone whether the reply succeeds
        // or fails.
        this.dismissProgressDialog();

        try {
            // A null response, a null body and a zero-length body all count as a failure.
            if (response == null || response.getBody() == null || response.getBody().length() <= 0) {
                this.showErrorDialog();
                return;
            }

            JSONObject jObject = new JSONObject(response.getBody());

            // getBoolean throws when Result is missing or is not a boolean, and the catch below
            // turns that into the error dialog. For example, a body of {"Result":false} shows the
            // error dialog and leaves the old rows in place.
            boolean isResult = jObject.getBoolean("Result");

            if (!isResult || !jObject.has("CompletedCampaigns") || jObject.isNull("CompletedCampaigns")) {
                this.showErrorDialog();
            } else {
                JSONArray jHistory = jObject.getJSONArray("CompletedCampaigns");

                // Cleared in place so a retry replaces the rows instead of appending to them.
                if (historyItems != null)
                    historyItems.clear();

                RewardHistoryItem item = null;
                String title;
                String date;
                String reward;

                // Each entry always yields one row. A missing or null field becomes an empty
                // string, so {"Title":"A"} gives a row with title A and an empty date and reward.
                for (int i = 0; i < jHistory.length(); i++) {
                    JSONObject jObjHistory = jHistory.getJSONObject(i);
                    title = "";
                    date = "";
                    reward = "";
                    if (jObjHistory.has("Title") && !jObjHistory.isNull("Title")) {
                        title = jObjHistory.getString("Title");
                    }

                    // Example: with historyType 2, {"Title":"A","FeedTitle":"B"} shows B. With any
                    // other type, or when FeedTitle is missing or null, it shows A.
                    if (this.historyType == 2 &&
                            jObjHistory.has("FeedTitle") && !jObjHistory.isNull("FeedTitle")) {
                        title = jObjHistory.getString("FeedTitle");
                    }

                    if (jObjHistory.has("Date") && !jObjHistory.isNull("Date")) {
                        date = jObjHistory.getString("Date");
                    }

                    // Reward is read with getString, so a numeric JSON value such as 100 is stored
                    // as the text "100".
                    if (jObjHistory.has("Reward") && !jObjHistory.isNull("Reward")) {
                        reward = jObjHistory.getString("Reward");
                    }

                    item = new RewardHistoryItem();
                    item.setTitle(title);
                    item.setDate(date);
                    item.setReward(reward);
                    historyItems.add(item);
                }

                // Example: {"Result":true,"CompletedCampaigns":[]} yields zero items. The styled
                // empty message and its divider then appear above the footer note.
                if (historyItems != null && historyItems.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyDivider.setVisibility(View.VISIBLE);
                    TextStyler.applyStyle(emptyText, this.config.emptyMessage, 12, Color.parseColor("#8c8c8c"),
                            null, Typeface.NORMAL, 0, TextUtils.TruncateAt.END, false);
                } else {
                    // When rows exist, the footer's empty text is cleared as well as hidden.
                    emptyText.setVisibility(View.GONE);
                    emptyDivider.setVisibility(View.GONE);
                    TextStyler.applyStyle(emptyText, "", 12, Color.parseColor("#8c8c8c"),
                            null, Typeface.NORMAL, 0, TextUtils.TruncateAt.END, false);
                }

                // Required because the adapter reads the same list. Without this call the ListView
                // keeps the count and rows it had before.
                historyAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // The loading dialog was already dismissed at the top, and this call does nothing then
            // because the field is null.
            this.dismissProgressDialog();
            this.showErrorDialog();
        }
    }

    /**
     * The reference is cleared only when the dialog is showing. A dialog that exists but is not
     * showing stays referenced until the next showErrorDialog replaces it.
     */
    private void dismissErrorDialog() {
        if (this.errorDialog != null && this.errorDialog.isShowing()) {
            this.errorDialog.dismiss();
            this.errorDialog = null;
        }
    }

    private void hideErrorDialog() {
        dismissErrorDialog();
    }

    /**
     * Can be called repeatedly: after the first dismissal the field is null, so later calls do
     * nothing. Exceptions from dismiss are printed and swallowed.
     */
    private void dismissProgressDialog() {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reloadHistory() {
        this.requestHistory();
    }

    /**
     * Sends the history request with sequence 9 and returns at once; the reply comes back through
     * onNetResponseListener. It needs userInfo and requester, which onCreate creates, so it must
     * not run before onCreate.
     */
    private void requestHistory() {
        try {
            // The loading dialog is shown before sending and is not cancelable by back press. It
            // is closed when the reply arrives or when sending fails.
            showProgressDialog(false);
            Locale lc = Locale.getDefault();
            JSONObject inputJson = new JSONObject();
            inputJson.put("app_key", userInfo.getAppKey());
            inputJson.put("adid", userInfo.getAdId());
            // Two-letter language of the device default locale, for example "en".
            inputJson.put("language", lc.getLanguage());
            // Example: with a user key of "" or null, usn is the advertising id; with "u1" it is
            // "u1". The history-type constructor always sends the stored usn from settings.
            if (this.customUserKey) {
                inputJson.put("usn", (this.userKey != null && this.userKey.length() > 0) ? this.userKey : userInfo.getAdId());
            } else {
                inputJson.put("usn", userInfo.getUsn());
            }

            // The test-mode flag picks the test endpoint over the live one. Both send sequence 9,
            // which onNetResponseListener routes to handleHistoryResponse.
            if (AdPopcornSdk.isTestMode) {
                requester.requestWithJson(9, "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/campaignhistory", inputJson, this);
            } else {
                requester.requestWithJson(9, "https://apapi.adpopcorn.com/ap/v1/sdk/media/campaignhistory", inputJson, this);
            }
        } catch (Exception e) {
            dismissProgressDialog();
        }
    }

    /**
     * Stacks the top bar above the list panel. The panel has height 0 with weight 1, so it takes
     * all the height the bar leaves.
     */
    private void initContentView() {
        contentLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams contentLayer_param = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentLayer_param);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(createTopBar());


        contentLayout.addView(createListLayout());
        setContentView(contentLayout);
    }

    /**
     * Builds the panel and also creates historyItems, historyList and historyAdapter. It must
     * therefore run before any reply is handled, because handleHistoryResponse uses all three.
     */
    private LinearLayout createListLayout() {
        LinearLayout listContainer = new LinearLayout(this.context);
        LinearLayout.LayoutParams listContainerLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                0, 1f);
        listContainer.setLayoutParams(listContainerLayoutParams);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        listContainer.setBackgroundColor(Color.WHITE);
        listContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        listContainer.setFocusable(true);
        listContainer.setFocusableInTouchMode(true);
        int dialogLrPadding = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_LR_PADDING");
        int dialogTopPadding = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TOP_PADDING");
        // CENTER here replaces the CENTER_HORIZONTAL set a few lines above.
        listContainer.setGravity(Gravity.CENTER);
        listContainer.setPadding(DisplayUtils.dpToPx(context, dialogLrPadding), DisplayUtils.dpToPx(context, dialogTopPadding),
                DisplayUtils.dpToPx(context, dialogLrPadding), 0);

        headerText = new TextView(this.context);
        LinearLayout.LayoutParams headerTextLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        headerTextLayoutParams.bottomMargin = DisplayUtils.dpToPx(this.context, 10);
        headerText.setLayoutParams(headerTextLayoutParams);
        listContainer.addView(headerText);
        // Section label above the table, 15 size black text, using the same historyTabText string
        // as the top bar title.
        TextStyler.applyStyle(headerText, this.config.historyTabText, 15, Color.parseColor("#000000"),
                null, Typeface.NORMAL, 0, TextUtils.TruncateAt.END, false);

        LinearLayout headerFrame = new LinearLayout(this.context);
        LinearLayout.LayoutParams headerFrameParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(this.context, 35));
        headerFrame.setLayoutParams(headerFrameParams);
        headerFrame.setOrientation(LinearLayout.HORIZONTAL);
        headerFrame.setGravity(Gravity.CENTER_HORIZONTAL);
        // Rounded, flat-colored background built in onCreate.
        headerFrame.setBackgroundDrawable(headerBackground);

        int rowTextColor = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_COLOR");
        int rowTextSize = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_SIZE_DP");

        LinearLayout.LayoutParams layoutParams = null;

        TextView historyComplete = new TextView(this.context);
        // Example: the date column takes 27% of the header width when narrow and 28% otherwise.
        // The same numbers are repeated in HistoryAdapter.getView, so both must change together.
        if (narrowColumns) {
            layoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 0.27f);
        } else {
            layoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 0.28f);
        }
        layoutParams.rightMargin = 0;
        historyComplete.setLayoutParams(layoutParams);
        historyComplete.setGravity(Gravity.CENTER);
        TextStyler.applyStyle(historyComplete, this.config.dateColumnLabel, rowTextSize, rowTextColor,
                null, Typeface.NORMAL, 0, TextUtils.TruncateAt.END, false);

        headerFrame.addView(historyComplete);

        TextView historyTitle = new TextView(this.context);
        if (narrowColumns) {
            layoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 0.46f);
        } else {
            layoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 0.54f);
        }
        // The 10dp margins on each side of the title column are repeated in every row, so row
        // titles start at the same position as their heading.
        layoutParams.rightMargin = DisplayUtils.dpToPx(context, 10);
        layoutParams.leftMargin = DisplayUtils.dpToPx(context, 10);
        historyTitle.setLayoutParams(layoutParams);

        historyTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        TextStyler.applyStyle(historyTitle, this.config.titleColumnLabel, rowTextSize, rowTextColor,
                null, Typeface.NORMAL, 0, TextUtils.TruncateAt.END, false);

        headerFrame.addView(historyTitle);

        TextView historyReward = new TextView(this.context);
        if (narrowColumns) {
            layoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 0.27f);
        } else {
            layoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 0.18f);
        }
        historyReward.setLayoutParams(layoutParams);
        historyReward.setGravity(Gravity.CENTER);

        TextStyler.applyStyle(historyReward, this.config.rewardColumnLabel, rowTextSize, rowTextColor,
                null, Typeface.NORMAL, 0, TextUtils.TruncateAt.END, false);

        headerFrame.addView(historyReward);

        listContainer.addView(headerFrame);

        // The one list shared with the adapter for the life of the dialog.
        historyItems = new ArrayList<RewardHistoryItem>();
        historyList = new ListView(this.context);
        // Height 0 with weight 1 lets the list fill whatever space the panel has left below the
        // header.
        layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0, 1f);
        historyList.setLayoutParams(layoutParams);
        historyAdapter = new HistoryAdapter(context, historyItems);
        historyList.setAdapter(historyAdapter);
        // Divider height 0 turns off the ListView's own dividers; each row draws its own 1dp line.
        historyList.setDivider(new ColorDrawable(0xffffff));
        historyList.setDividerHeight(0);
        // Transparent selector, so tapping a row shows no highlight.
        historyList.setSelector(new ColorDrawable(Color.TRANSPARENT));


        // list footer: empty message, divider and note
        emptyContainer = new LinearLayout(context);
        // AbsListView.LayoutParams is used because this container is added to the ListView as a
        // footer.
        AbsListView.LayoutParams firstDividerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        emptyContainer.setLayoutParams(firstDividerParams);
        emptyContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        emptyContainer.setOrientation(LinearLayout.VERTICAL);

        emptyText = new TextView(context);
        // Fixed 81dp box for the empty message. Until a reply arrives it holds no text.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 81));
        emptyText.setLayoutParams(layoutParams);
        emptyText.setGravity(Gravity.CENTER);
        emptyContainer.addView(emptyText);

        emptyDivider = new LinearLayout(context);
        layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 1));
        emptyDivider.setLayoutParams(layoutParams);
        emptyDivider.setGravity(Gravity.CENTER);
        emptyDivider.setBackgroundColor(Color.parseColor("#f7f7f8"));
        emptyDivider.setOrientation(LinearLayout.HORIZONTAL);
        emptyContainer.addView(emptyDivider);

        TextView testBottom = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DisplayUtils.dpToPx(context, 10);
        testBottom.setLayoutParams(layoutParams);
        // Adds 6dp of extra space between the wrapped lines of the footer note.
        testBottom.setLineSpacing(DisplayUtils.dpToPx(context, 6), 1f);
        testBottom.setGravity(Gravity.LEFT);
        TextStyler.applyStyle(testBottom, this.config.footerNote, 13, Color.parseColor("#8c8c8c"),
                null, Typeface.NORMAL, 0, TextUtils.TruncateAt.END, false);
        emptyContainer.addView(testBottom);
        // The footer scrolls with the rows and follows the last one. The footer note stays visible
        // in every state; only the empty text and divider change.
        historyList.addFooterView(emptyContainer);


        listContainer.addView(historyList);

        return listContainer;
    }

    /**
     * Shows one loading dialog, dismissing any earlier one first. The context must be an Activity:
     * otherwise the cast throws, the exception is printed, and no dialog appears. Nothing is shown
     * while the activity is finishing.
     */
    public void showProgressDialog(boolean cancelable) {
        try {
            dismissProgressDialog();

            if (!((Activity) context).isFinishing()) {
                progressDialog = new DialogThemes.LoadingDialog(context,
                        DialogThemes.getDialogTheme(context));
                progressDialog.setCancelable(cancelable);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // The window is shown over the lock screen only when the stored preference flag is true.
        // It defaults to false when the flag was never written.
        if (PreferenceStore.getInstance().getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Example: DIALOG_BG_OPACITY of 60 gives a dim amount of 0.6 behind the dialog.
        float opacity = (float) StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100f;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = opacity;
        getWindow().setAttributes(params);

        // Overwrites the strings given to the constructor, so all text from here on comes from the
        // singleton.
        config = DialogStrings.getInstance();
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Both userInfo and requester must exist before requestHistory runs at the end of this
        // method.
        this.userInfo = AdPopcornSdk.getInstance(context).getSettings();
        requester = new ApNetworkController(context);

        // Both gradient colors are the same value, so the header background is a flat color.
        int rowBG1Color = 0xFFF7F7F8;
        int rowBG2Color = 0xFFF7F7F8;

        headerBackground = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{rowBG1Color, rowBG2Color});

        headerBackground.setShape(GradientDrawable.RECTANGLE);
        headerBackground.setCornerRadius(DisplayUtils.dpToPx(this.context, 5f));
        headerBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // On API 23 and later the status bar is drawn white, and the decor view gets a system UI
        // flag given as a raw number.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
            getWindow().getDecorView().setSystemUiVisibility(8192);
        }
        // Views are built before the request, because handling the reply touches emptyText,
        // emptyDivider and historyAdapter.
        this.initContentView();
        this.requestHistory();
    }

    @Override
    public void onNetResponseListener(int seq, NetResponse response) {
        try {
            this.dismissProgressDialog();
            switch (seq) {
                case 9:
                    this.handleHistoryResponse(response);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws one fixed-height row per history item. Text styles are read once when the adapter is
     * built. Each row's children get fixed ids so a recycled row can find them again.
     */
    public class HistoryAdapter extends BaseAdapter {
        private int textColor;
        private int textSize;
        private int rewardTextSize;
        private int rewardTextColor;

        public HistoryAdapter(Context c, List<RewardHistoryItem> historyItems) {
            this.context = c;
            this.items = historyItems;

            this.textColor = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_COLOR");
            this.rewardTextColor = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR");
            int dividerColor = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_DIVIDER_COLOR");

            this.textSize = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_SIZE_DP");
            this.rewardTextSize = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_SIZE_DP");

        }

        /**
         * Context
         */
        private Context context;
        private List<RewardHistoryItem> items;

        @Override
        public int getCount() {
            // A null list is treated as having no rows.
            if (items == null) {
                return 0;
            } else {
                return items.size();
            }
        }

        /**
         * getView reads items directly by position and does not use this method or getItemId.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout listItemLayer = null;
            TextView completeAt = null;
            TextView completeTitle = null;
            TextView completeReward = null;

            // A new row is 51dp tall: a 50dp content strip over a 1dp divider line.
            if (convertView == null) {
                listItemLayer = new LinearLayout(context);
                android.widget.AbsListView.LayoutParams mLayoutParams = new android.widget.AbsListView.LayoutParams(
                        android.widget.AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 51));
                listItemLayer.setLayoutParams(mLayoutParams);
                listItemLayer.setOrientation(LinearLayout.VERTICAL);

                LinearLayout listItem = new LinearLayout(context);
                mLayoutParams = new android.widget.AbsListView.LayoutParams(
                        android.widget.AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 50));
                listItem.setLayoutParams(mLayoutParams);
                listItem.setGravity(Gravity.CENTER);
                listItem.setOrientation(LinearLayout.HORIZONTAL);
                // Ids 0 to 4 are assigned so the recycling branch below can find the children with
                // findViewById.
                listItem.setId(0);

                completeAt = new TextView(context);
                LinearLayout.LayoutParams layoutParams = null;
                // Same weights as the matching header column in createListLayout, so each cell
                // sits under its heading.
                if (isNarrowLayout(RewardHistoryDialog.this)) {
                    layoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 0.27f);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 0.28f);
                }
                completeAt.setLayoutParams(layoutParams);
                completeAt.setGravity(Gravity.CENTER);
                completeAt.setId(1);
                listItem.addView(completeAt);

                completeTitle = new TextView(context);
                if (isNarrowLayout(RewardHistoryDialog.this)) {
                    layoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 0.46f);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 0.54f);
                }
                layoutParams.rightMargin = DisplayUtils.dpToPx(context, 10);
                layoutParams.leftMargin = DisplayUtils.dpToPx(context, 10);
                completeTitle.setLayoutParams(layoutParams);
                completeTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                completeTitle.setId(2);
                listItem.addView(completeTitle);

                completeReward = new TextView(context);
                if (isNarrowLayout(RewardHistoryDialog.this)) {
                    layoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 0.27f);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 0.18f);
                }
                completeReward.setLayoutParams(layoutParams);
                completeReward.setGravity(Gravity.CENTER);
                completeReward.setId(3);
                listItem.addView(completeReward);

                listItemLayer.addView(listItem);

                LinearLayout dividerLine = new LinearLayout(context);
                android.widget.AbsListView.LayoutParams mLayoutParams3 = new android.widget.AbsListView.LayoutParams(
                        android.widget.AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 1));
                dividerLine.setLayoutParams(mLayoutParams3);
                dividerLine.setGravity(Gravity.CENTER);
                dividerLine.setBackgroundColor(Color.parseColor("#f7f7f8"));
                dividerLine.setOrientation(LinearLayout.HORIZONTAL);
                dividerLine.setId(4);
                listItemLayer.addView(dividerLine);

            } else {
                // A recycled view is taken to be a row built by the branch above, with ids 1 to 3
                // on its text cells.
                listItemLayer = (LinearLayout) convertView;
                LinearLayout listItem = (LinearLayout) listItemLayer.findViewById(0);
                completeAt = (TextView) listItemLayer.findViewById(1);
                completeTitle = (TextView) listItemLayer.findViewById(2);
                completeReward = (TextView) listItemLayer.findViewById(3);
            }

            // Every call rewrites all three cells, so a recycled row never keeps text from its
            // earlier item. Each cell is one line, ellipsized at the end.
            TextStyler.applyStyle(completeAt, items.get(position).getDate(), this.textSize, this.textColor,
                    null, Typeface.NORMAL, 1, TextUtils.TruncateAt.END, false);

            TextStyler.applyStyle(completeTitle, items.get(position).getTitle(), this.textSize, this.textColor,
                    null, Typeface.NORMAL, 1, TextUtils.TruncateAt.END, false);

            TextStyler.applyStyle(completeReward, items.get(position).getReward(), this.rewardTextSize, this.rewardTextColor,
                    null, Typeface.NORMAL, 1, TextUtils.TruncateAt.END, false);

            return listItemLayer;
        }
    }
}
