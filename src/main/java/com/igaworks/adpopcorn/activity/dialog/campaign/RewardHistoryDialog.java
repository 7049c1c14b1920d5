/*
 * Shows a dialog listing the current user's completed reward campaigns. The whole view tree is
 * built in code. onCreate sets up the window, builds the layout through initContentView, then
 * calls requestHistory, which shows a loading dialog and posts a JSON request tagged with action
 * code 9. The network controller calls back onNetResponseListener, which closes the loading dialog
 * and passes action 9 to handleHistoryResponse. That method refills the items list it shares with
 * RewardHistoryAdapter, toggles the empty-message footer and refreshes the list. On any failure it
 * opens a confirm dialog, whose retry button runs requestHistory again.
 */
package com.igaworks.adpopcorn.activity.dialog.campaign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 적립 내역 다이얼로그
 *
 */
public class RewardHistoryDialog extends Dialog implements ApNetworkController.NetResponseListener {
    /* 네트워크 */
    private ApNetworkController requestSender;

    /* 데이터 */
    private AdRequestParams userInfo;
    /**
     * Read by requestHistory only when useUserName is true; a null or empty value then falls back
     * to the advertising ID.
     */
    private String userName = "";

    /* 레이아웃 요소 */
    private Context context;

    /**
     * Created in createHistoryLayout, so this view field and the others below stay null until
     * onCreate has run initContentView.
     */
    private TextView descriptionText;
    /**
     * Shown together with emptyText only when a successful response carries zero campaigns; hidden
     * otherwise.
     */
    private LinearLayout emptyDivider;
    /**
     * Holds the no-history message when the list is empty, and an empty string while hidden.
     */
    private TextView emptyText;
    /**
     * Added to the ListView as a footer, so it sits below the rows and scrolls with them.
     */
    private LinearLayout emptyLayout;
    /**
     * Fills the space left under the description text and the table header.
     */
    private ListView historyList;

    /**
     * Vertical container holding, in order, the top bar, a thin divider and the history area; set
     * as the dialog's content view.
     */
    private LinearLayout rootLayout;

    /**
     * Set to false by the constructor; chooses which identifier requestHistory sends as usn.
     */
    private boolean useUserName;
    /**
     * Passed on to the confirm dialog's constructor, although that dialog is then made
     * non-cancelable before it is shown.
     */
    private boolean cancelable;
    /**
     * Reused as the theme for the confirm dialog. The loading dialog takes its theme from
     * DialogThemes instead.
     */
    private int themeId;
    /**
     * The constructor stores the passed value, but onCreate replaces it with
     * DialogStrings.getInstance() before any view reads it, so every label comes from that
     * singleton.
     */
    private DialogStrings config;

    /**
     * Holds a reference to the same list instance as items, so handleHistoryResponse edits that
     * list in place and then notifies the adapter.
     */
    private RewardHistoryAdapter adapter;

    /* 리스트 */
    private ArrayList<RewardHistoryItem> items;

    /* 서브 다이얼로그 */
    private DialogThemes.LoadingDialog loadingDialog;
    /**
     * At most one confirm dialog is kept; showConfirmDialog dismisses any showing one before
     * creating a new one.
     */
    private DialogThemes.CommonMessageDialog confirmDialog;

    /* 설정값 */
    private int type;
    /**
     * When true, onCreate adds FLAG_FULLSCREEN to the window, hiding the status bar.
     */
    private boolean fullScreen;



    /**
     * 생성자
     *
     * @param cancelable 취소 가능
     */
    public RewardHistoryDialog(Context context, int themeId, boolean cancelable, DialogStrings config, boolean fullScreen, int type) {
        // Only stores settings here. The user info, network controller and views are created in
        // onCreate, so those fields stay null until the dialog is created.
        super(context, themeId);
        this.context = context;
        this.themeId = themeId;
        this.cancelable = cancelable;
        this.config = config;
        this.fullScreen = fullScreen;
        // Always false here, so requestHistory sends the SDK's usn unless this field is changed
        // later.
        this.useUserName = false;
        this.type = type;
    }


    /**
     * Reads a stored boolean, defaulting to false. When it is true, the window gets
     * FLAG_SHOW_WHEN_LOCKED so the dialog can appear over the lock screen.
     */
    @Override
    public void onAttachedToWindow() {
        PreferenceStore ps = PreferenceStore.getInstance();
        boolean useFlagShowandLockscreen = ps.getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false);
        if(useFlagShowandLockscreen){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    /**
     * 진입점
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style value is a percentage: 60 becomes 60 / 100.0F = 0.6 dim. The float literal
        // keeps the division from truncating to 0.
        int bg_opacity = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY");
        float opacity = bg_opacity / 100.0F;
        // A fresh WindowManager.LayoutParams defaults to MATCH_PARENT width and height. Setting it
        // as the window attributes therefore also makes the dialog fill the screen, besides
        // setting the dim.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = opacity;
        this.getWindow().setAttributes(layoutParams);

        // config 가져오기
        config = DialogStrings.getInstance();

        // 전체화면 수정
        if (fullScreen) this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 유저 정보 얻기
        userInfo = AdPopcornSdk.getInstance(context).getSettings();

        // 매개체
        requestSender = new ApNetworkController(context);

        // status bar color
        if (Build.VERSION.SDK_INT >= 23) {
            // setStatusBarColor requires the window to draw the system bar backgrounds, hence this
            // flag first.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, the reason for the version check. It
            // switches the status-bar icons to dark so they stay visible on the white bar.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // 레이아웃 초기화
        initContentView();

        // 요청
        requestHistory();
    }

    /**
     * 네트워크 응답
     */
    @Override
    public void onNetResponseListener(int actionType, NetResponse response) {
        // The loading dialog is closed for every callback before dispatching. Only action 9, the
        // code requestHistory sends, is handled; any other code just closes the loading dialog.
        try {
            // 로딩 해제
            dismissLoadingDialog();

            // 분기
            switch (actionType) {
                // Must match the action code given to requestWithJson in requestHistory.
                case 9:
                    // Any exception escaping the handler is caught below, so the dialog stays open
                    // with its current rows.
                    handleHistoryResponse(response);
                    break;
            }

        } catch (Exception e) {

        }
    }

    /**
     * 히스토리 핸들
     * @param response
     */
    private void handleHistoryResponse(NetResponse response) {
        // 로딩 스탑
        dismissLoadingDialog();

        // 파싱
        boolean hasError = true;
        // hasError stays true if the response is null, the body is empty, Result is false,
        // CompletedCampaigns is missing or null, or parsing throws. Each of these ends in the
        // confirm dialog.
        if (response != null) {
            try {
                // The body is parsed as a JSON object such as
                // {"Result":true,"CompletedCampaigns":[...]}.
                if (response.getBody() != null && response.getBody().length() > 0) {
                    JSONObject result = new JSONObject(response.getBody());
                    // getBoolean throws if Result is absent or not a boolean. The catch below then
                    // leaves hasError true.
                    if (result.getBoolean("Result") &&
                            result.has("CompletedCampaigns") &&
                            !result.isNull("CompletedCampaigns")) {



                        // slot
                        JSONArray slot = result.getJSONArray("CompletedCampaigns");

                        // Cleared before refilling so that a retry replaces the rows instead of
                        // appending duplicates.
                        if (items != null) items.clear(); // null이 아닌경우 비우기

                        // Each array entry becomes one item. Title, Date and Reward each default
                        // to an empty string when missing or null.
                        for (int i = 0, cnt = slot.length(); i < cnt; i++) {
                            // getJSONObject throws if an entry is not an object, aborting the loop
                            // with any earlier rows already added.
                            JSONObject data = slot.getJSONObject(i);
                            String campaign_name = "";
                            if (data.has("Title") && !data.isNull("Title")) {
                                // For example {"Title":"Quiz","Date":"…","Reward":"50"} gives an
                                // item with title Quiz and reward 50.
                                campaign_name = data.getString("Title");
                            }

                            // type이 2이면 campaign name 대신 feed title 사용
                            if (this.type == 2) {
                                // With type 2, FeedTitle replaces Title only when it is present
                                // and non-null; otherwise the Title value, or an empty string,
                                // remains.
                                if (data.has("FeedTitle") && !data.isNull("FeedTitle")) {
                                    campaign_name = data.getString("FeedTitle");
                                }
                            }

                            String campaign_date = "";
                            if (data.has("Date") && !data.isNull("Date")) {
                                campaign_date = data.getString("Date");
                            }

                            String campaign_reward = "";
                            if (data.has("Reward") && !data.isNull("Reward")) {
                                // Reward is read with getString, so a numeric JSON value is stored
                                // as its text form.
                                campaign_reward = data.getString("Reward");
                            }

                            // 객체 생성
                            RewardHistoryItem item = new RewardHistoryItem();
                            item.setTitle(campaign_name);
                            item.setDate(campaign_date);
                            item.setReward(campaign_reward);

                            // items was created by createHistoryLayout, which onCreate runs before
                            // requestHistory, so the list exists by the time a response arrives.
                            items.add(item);
                        }

                        // 비었을때 확인하기
                        String empty_msg = "";
                        // For example, "CompletedCampaigns":[] leaves zero items, so the footer
                        // text and its divider become visible with the no-history message.
                        if (items != null && items.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyDivider.setVisibility(View.VISIBLE);

                            empty_msg = config.noHistoryText;
                            TextStyler.applyStyle(emptyText, empty_msg, 12, Color.parseColor("#8c8c8c"), null, 0, 0, TextUtils.TruncateAt.END, false);
                        } else {
                            // With one or more rows the footer parts are hidden, and the text is
                            // set to an empty string, clearing any earlier message.
                            emptyText.setVisibility(View.GONE);
                            emptyDivider.setVisibility(View.GONE);

                            TextStyler.applyStyle(emptyText, empty_msg, 12, Color.parseColor("#8c8c8c"), null, 0, 0, TextUtils.TruncateAt.END, false);
                        }

                        // 어댑터 갱신
                        adapter.notifyDataSetChanged();

                        // Cleared only once every row is parsed and the list refreshed. An
                        // exception midway leaves the rows added so far and still opens the
                        // confirm dialog.
                        hasError = false;
                    }
                }
            } catch (Exception e) {
                // Parse failures fall through to the hasError check below rather than leaving the
                // method.
                dismissLoadingDialog();
            }
        }

        // The user then chooses between closing the message and retrying the request.
        if (hasError) {
            // 데이터 확인 실패 시 확인 다이얼로그
            showConfirmDialog();
        }
    }

    /**
     * 확인 다이얼로그 닫기
     */
    private void dismissConfirmDialog() {
        // Dismisses and forgets the dialog only when it is showing; a created but hidden dialog
        // keeps its reference until replaced.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * 로딩 다이얼로그 닫기
     */
    private void dismissLoadingDialog() {
        // Exceptions thrown while dismissing are logged, not propagated, so callers such as the
        // response handler can continue.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                // Cleared so that a later call does nothing until showLoadingDialog creates a new
                // one.
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 확인 다이얼로그 열기
     */
    private void showConfirmDialog() {
        try {
            // 중복 다이얼로그 닫기
            dismissConfirmDialog();

            // Left button closes only this message. Right button retries, which opens a new
            // loading dialog and sends the request before this message is dismissed.
            confirmDialog = new DialogThemes.CommonMessageDialog(context, themeId, config.dialogTitle, config.networkErrorMessage, -1,
                    config.closeText, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeConfirm(RewardHistoryDialog.this);
                }
            }, config.retryText, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 재 시도
                    retryHistory(RewardHistoryDialog.this);
                    // 다이얼로그 닫기
                    closeConfirm(RewardHistoryDialog.this);
                }
            }, cancelable);
            // Forced non-cancelable whatever the cancelable argument was, so back or an outside
            // touch cannot close it; one of the two buttons must be used.
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * 재 시도
     */
    public static void retryHistory(RewardHistoryDialog adgatehistory) {
        // Static helper used by the retry listener; it simply reruns requestHistory on the given
        // dialog.
        adgatehistory.requestHistory();
    }
    /**
     * 확인 다이얼로그 닫기
     */
    public static void closeConfirm(RewardHistoryDialog rewardhistory) {
        // Closes only the confirm dialog. The history dialog stays open showing whatever rows it
        // already had.
        rewardhistory.dismissConfirmDialog();
        // 닫기만 함
    }

    /**
     * 로딩 다이얼로그 열기
     *
     */
    public void showLoadingDialog(boolean cancelable) {
        // Any existing loading dialog is closed first, so at most one is on screen.
        try {
            // 중복 다이얼로그 닫기
            dismissLoadingDialog();

            // The context must be an Activity. Otherwise the cast throws, the exception is logged
            // and no loading dialog appears, while the caller goes on sending the request.
            if (!((Activity) context).isFinishing()) {
                // 로딩 다이얼로그 열기
                loadingDialog = new DialogThemes.LoadingDialog(context, DialogThemes.getDialogTheme(context));
                loadingDialog.setCancelable(cancelable);
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 요청
     */
    private void requestHistory() {
        // The loading dialog is non-cancelable, so it stays up until the response callback or an
        // exception here closes it.
        try {
            // 로딩 다이얼로그 열기
            showLoadingDialog(false);

            // Only the language code of the device default locale is sent, for example "ko" for a
            // Korean locale.
            Locale locale = Locale.getDefault();

            JSONObject jsonData = new JSONObject();
            jsonData.put("app_key", userInfo.getAppKey());
            jsonData.put("adid", userInfo.getAdId());
            jsonData.put("language", locale.getLanguage());
            String usn = "";
            // With useUserName, a non-empty userName wins and the advertising ID is the fallback;
            // without it, the SDK usn is sent.
            if (useUserName)
                usn = userName != null && userName.length() > 0 ? userName : userInfo.getAdId();
            else
                usn = userInfo.getUsn();
            jsonData.put("usn", usn);

            // 요청

            if(AdPopcornSdk.isTestMode){
                // Test mode selects the staging endpoint. Both branches use action 9 and register
                // this dialog as the listener, which ties the response to handleHistoryResponse.
                requestSender.requestWithJson(9, "https://api-staging.rewards.example/ap/v1/sdk/media/campaignhistory", jsonData, this);
            }else {
                requestSender.requestWithJson(9, "https://api.rewards.example/ap/v1/sdk/media/campaignhistory", jsonData, this);
            }
        } catch (Exception e) {
            // 로딩 다이얼로그 닫기
            dismissLoadingDialog();
        }
    }

    /**
     * 레이아웃 초기화
     */
    private void initContentView() {
        // Children are added in display order: top bar, 0.5dp divider, then the history area,
        // which takes the remaining height.
        rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams requestViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(requestViewParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        rootLayout.addView(createTopBar());

        //  line
        LinearLayout horizontalDivider ;
        horizontalDivider = new LinearLayout(context);
        // The divider is 0.5dp high and stretches the full width.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 0.5F));
        horizontalDivider.setLayoutParams(dividerParams);
        horizontalDivider.setOrientation(LinearLayout.VERTICAL);
        horizontalDivider.setBackgroundColor(Color.parseColor("#d2d2d2"));

        rootLayout.addView(horizontalDivider);

        rootLayout.addView(createHistoryLayout());

        // Must run before requestHistory, since the response handler writes into the views and
        // list created here.
        setContentView(rootLayout);
    }

    private RelativeLayout createTopBar() {
        // The close icon's width and height come from the style settings in dp and are converted
        // to pixels below.
        APSize top_bar_close_btn_size = StyleManager.getInstance().getSize("TOP_BAR_CLOSE_BTN_RESOURCE_SIZE");

        RelativeLayout topBar = new RelativeLayout(context);
        RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A fixed 65dp height replaces the WRAP_CONTENT given above.
        topBarParams.height = DisplayUtils.dpToPx(context, 65);
        topBar.setLayoutParams(topBarParams);
        topBar.setBackgroundColor(Color.parseColor("#ffffff"));

        TextView tv_title = new TextView(context);
        RelativeLayout.LayoutParams tv_title_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The title is centered in the whole bar, independent of the close icon on the left.
        tv_title_layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv_title.setLayoutParams(tv_title_layoutParams);

        int top_bar_text_color = StyleManager.getInstance().getInt("TOP_BAR_TEXT_COLOR");
        int top_bar_text_size = StyleManager.getInstance().getInt("TOP_BAR_TEXT_SIZE_DP");
        boolean top_bar_text_bold = StyleManager.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");
        TextStyler.applyStyle(tv_title, config.historyTabText, top_bar_text_size, top_bar_text_color, null, 0, 1, TextUtils.TruncateAt.END, top_bar_text_bold);
        tv_title.setGravity(Gravity.CENTER);
        topBar.addView(tv_title);




        // The back icon sits 12dp from the left edge, vertically centered, and stretched to the
        // styled size by FIT_XY.
        ImageView btn_close = new ImageView(context);
        RelativeLayout.LayoutParams btn_close_params = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, top_bar_close_btn_size.getWidth()),
                DisplayUtils.dpToPx(context, top_bar_close_btn_size.getHeight()));


        btn_close.setScaleType(ImageView.ScaleType.FIT_XY);
        btn_close.setImageResource(R.drawable.tpmn_back);

        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing closes the whole history dialog.
                dismiss();
            }
        });


        btn_close_params.leftMargin = DisplayUtils.dpToPx(context, 12);
        btn_close_params.addRule(RelativeLayout.CENTER_VERTICAL);
        btn_close_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btn_close.setLayoutParams(btn_close_params);


        btn_close.setScaleType(ImageView.ScaleType.FIT_XY);
        topBar.addView(btn_close);


        // An invisible 42 by 65dp strip is added after the icon, so it is drawn on top of it and
        // catches taps across the full bar height at the left edge. Tapping it also dismisses the
        // dialog.
        LinearLayout back = new LinearLayout(context);
        RelativeLayout.LayoutParams back_params = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 42),
                DisplayUtils.dpToPx(context, 65));


        back_params.addRule(RelativeLayout.CENTER_VERTICAL);
        back_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        back.setLayoutParams(back_params);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });



        topBar.addView(back);
        return topBar;
    }


    /**
     * A height of 0 with weight 1 makes this area fill whatever the top bar and divider leave in
     * the root layout.
     */
    private LinearLayout createHistoryLayout() {
        LinearLayout historyLayout = new LinearLayout(context);
        LinearLayout.LayoutParams requestViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        historyLayout.setLayoutParams(requestViewParams);
        historyLayout.setOrientation(LinearLayout.VERTICAL);
        historyLayout.setBackgroundColor(Color.parseColor("#fcfcfc"));
        historyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        historyLayout.setFocusable(true);
        historyLayout.setFocusableInTouchMode(true);

        // Replaces the CENTER_HORIZONTAL gravity set a few lines earlier, so children are centered
        // both ways.
        historyLayout.setGravity(Gravity.CENTER);
        int lr_padding = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_LR_PADDING");
        int top_padding = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TOP_PADDING");
        // Left, right and top padding come from the style settings in dp; the bottom is 0 so the
        // list reaches the window edge.
        historyLayout.setPadding(DisplayUtils.dpToPx(context, lr_padding), DisplayUtils.dpToPx(context, top_padding), DisplayUtils.dpToPx(context, lr_padding), 0);

        // 설명
        descriptionText = new TextView(context);
        LinearLayout.LayoutParams description_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        description_params.topMargin = DisplayUtils.dpToPx(context, 18);
        description_params.bottomMargin = DisplayUtils.dpToPx(context, 18);
        descriptionText.setLayoutParams(description_params);
        historyLayout.addView(descriptionText);

        // The notice text sits above the table with 18dp margins above and below.
        TextStyler.applyStyle(descriptionText, config.historyNoticeText, 12, Color.parseColor("#969696"), null, 0, 0, TextUtils.TruncateAt.END, false);

        // 테이블 헤더
        LinearLayout tableHeadLayout = new LinearLayout(context);
        // The header row is 41dp high. Its three cells share the width by weight.
        LinearLayout.LayoutParams historyLayout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 41));
        tableHeadLayout.setLayoutParams(historyLayout_params);
        tableHeadLayout.setOrientation(LinearLayout.HORIZONTAL);
        tableHeadLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        tableHeadLayout.setBackgroundColor(Color.parseColor("#efefef"));

        int head_text_color = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_COLOR");
        int head_text_size = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_SIZE_DP");

        TextView textView1 = new TextView(context);
        // Weights 111, 140 and 109 sum to 360. On a 360px-wide row with no margins the date column
        // would get 111px. The rows in getView use the same weights, so the columns line up.
        LinearLayout.LayoutParams textView1_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,111);
        textView1_params.rightMargin = 0;
        textView1.setLayoutParams(textView1_params);
        textView1.setGravity(Gravity.CENTER);
        TextStyler.applyStyle(textView1, config.dateColumnLabel, head_text_size, head_text_color, null, 0, 0, TextUtils.TruncateAt.END, false);
        tableHeadLayout.addView(textView1);

        TextView textView2 = new TextView(context);
        LinearLayout.LayoutParams textView2_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,140);
        // The header title cell has 10dp side margins, while row titles use 7dp, so the title
        // columns differ slightly in width.
        textView2_params.rightMargin = DisplayUtils.dpToPx(context, 10);
        textView2_params.leftMargin = DisplayUtils.dpToPx(context, 10);
        textView2.setLayoutParams(textView2_params);
        textView2.setGravity(Gravity.CENTER);
        TextStyler.applyStyle(textView2, config.titleColumnLabel, head_text_size, head_text_color, null, 0, 0, TextUtils.TruncateAt.END, false);
        tableHeadLayout.addView(textView2);

        TextView textView3 = new TextView(context);
        LinearLayout.LayoutParams textView3_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,109);
        textView3.setLayoutParams(textView3_params);
        textView3.setGravity(Gravity.CENTER);
        TextStyler.applyStyle(textView3, config.rewardColumnLabel, head_text_size, head_text_color, null, 0, 0, TextUtils.TruncateAt.END, false);
        tableHeadLayout.addView(textView3);

        // 테이블 헤더 추가
        historyLayout.addView(tableHeadLayout);

        /* 리스트 */
        items = new ArrayList<RewardHistoryItem>();
        historyList = new ListView(context);
        LinearLayout.LayoutParams history_list_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        historyList.setLayoutParams(history_list_params);
        // The list created just above is handed to the adapter by reference; handleHistoryResponse
        // later clears and refills this same instance.
        adapter = new RewardHistoryAdapter(context, items);

        historyList.setAdapter(adapter);
        // With divider height 0 the ListView draws no dividers of its own; each row supplies its
        // own 1dp line.
        historyList.setDivider(new ColorDrawable(0xFFFFFF));
        historyList.setDividerHeight(0);
        // A fully transparent selector means tapped rows show no highlight.
        historyList.setSelector(new ColorDrawable(0x00000000));

        /* empty text */

        emptyLayout = new LinearLayout(context);
        // AbsListView.LayoutParams is used because this view becomes a direct child of the
        // ListView as a footer.
        emptyLayout.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        emptyLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyText = new TextView(context);
        // Fixed 81dp height for the empty-state message, centered in that box.
        LinearLayout.LayoutParams emptyText_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 81));
        emptyText.setLayoutParams(emptyText_params);
        emptyText.setGravity(Gravity.CENTER);

        emptyLayout.addView(emptyText);

        emptyDivider = new LinearLayout(context);
        emptyDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 1)));
        emptyDivider.setGravity(Gravity.CENTER);
        emptyDivider.setBackgroundColor(Color.parseColor("#f7f7f8"));
        emptyDivider.setOrientation(LinearLayout.HORIZONTAL);

        emptyLayout.addView(emptyDivider);

        // The footer is always attached; whether anything shows depends on the visibility
        // handleHistoryResponse sets on its children.
        historyList.addFooterView(emptyLayout);

        historyLayout.addView(historyList);
        return historyLayout;
    }



    /**
     * 리워드 내역 어답터
     *
     */
    public class RewardHistoryAdapter extends BaseAdapter {
        /**
         * Inner class that keeps its own reference to the shared items list and reads it on every
         * getCount and getView call.
         */
        private Context context;
        private List<RewardHistoryItem> items;

        private int textColor;
        private int rewardTextColor;
        private int dividerColor;

        private int textSize;
        private int rewardTextSize;

        public RewardHistoryAdapter(Context context, List<RewardHistoryItem> items) {
            this.context = context;
            this.items = items;

            // Row colors and sizes are read from StyleManager once, when the adapter is created,
            // and not re-read for each row.
            textColor = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_COLOR");
            rewardTextColor = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR");
            dividerColor = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_DIVIDER_COLOR");

            textSize = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_SIZE_DP");
            rewardTextSize = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_SIZE_DP");
        }

        @Override
        public int getCount() {
            // A null list is treated as empty, so the ListView shows only the footer.
            if (items == null) return 0;
            return items.size();
        }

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
            // Builds a new row when convertView is null. Otherwise it reuses a recycled row and
            // finds its cells by id.
            LinearLayout view = null;
            TextView date_textview = null;
            TextView title_textview = null;
            TextView reward_textview = null;

            if (convertView == null) {
                view = new LinearLayout(context);
                // Each row is 36dp: a 35dp cell strip plus a 1dp divider line.
                view.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 36)));
                view.setOrientation(LinearLayout.VERTICAL);

                // 리스트
                LinearLayout trl = new LinearLayout(context);
                trl.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DisplayUtils.dpToPx(context, 35)));
                trl.setGravity(Gravity.CENTER);
                trl.setOrientation(LinearLayout.HORIZONTAL);
                // Ids 0 to 4 are assigned so recycled rows can be searched with findViewById,
                // which only looks among that row's own descendants.
                trl.setId(0);

                date_textview = new TextView(context);
                date_textview.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,111));
                date_textview.setGravity(Gravity.CENTER);
                date_textview.setId(1);
                trl.addView(date_textview);

                title_textview = new TextView(context);
                LinearLayout.LayoutParams title_TextView_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,140);
                title_TextView_params.rightMargin = DisplayUtils.dpToPx(context, 7);
                title_TextView_params.leftMargin = DisplayUtils.dpToPx(context, 7);
                title_textview.setLayoutParams(title_TextView_params);
                // Titles are left-aligned and vertically centered; the date and reward cells are
                // fully centered.
                title_textview.setGravity(Gravity.CENTER | Gravity.LEFT);
                title_textview.setId(2);
                trl.addView(title_textview);

                reward_textview = new TextView(context);
                reward_textview.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,109));
                reward_textview.setGravity(Gravity.CENTER);
                reward_textview.setId(3);
                trl.addView(reward_textview);

                view.addView(trl);

                // 경계선
                LinearLayout file = new LinearLayout(context);
                file.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 1)));
                file.setGravity(Gravity.CENTER);
                // The divider color comes from the style settings read in the constructor.
                file.setBackgroundColor(dividerColor);
                file.setOrientation(LinearLayout.HORIZONTAL);
                file.setId(4);
                view.addView(file);
            } else {
                // A recycled row already has its cells, so only their text is reset below.
                view = (LinearLayout) convertView;

                LinearLayout trl = (LinearLayout) view.findViewById(0);
                date_textview = (TextView) view.findViewById(1);
                title_textview = (TextView) view.findViewById(2);
                reward_textview = (TextView) view.findViewById(3);
            }

            // Text is applied on every call, whether new or recycled, so a reused row never keeps
            // the previous item's values.
            TextStyler.applyStyle(date_textview, items.get(position).getDate(), textSize, textColor, null, 0, 1, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(title_textview, items.get(position).getTitle(), textSize, textColor, null, 0, 1, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(reward_textview, items.get(position).getReward(), rewardTextSize, rewardTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);

            return view;
        }
    }
}
