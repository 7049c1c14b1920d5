/*
 * Shows one campaign as a popup ad dialog whose view tree is built in code, in a portrait or a
 * landscape arrangement, from the campaign's image, title, description, reward condition and
 * reward amount. onCreate sets the dim level, prepares three gradient drawables the builders
 * share, and then calls one builder, which wires every click handler. Tapping the reward button
 * runs joinCampaign, which shows a loading dialog and posts a join request tagged REQ_JOIN with
 * this dialog as listener. The reply comes back through onNetResponseListener to handleJoinResult,
 * which closes the loading dialog and either opens the redirect URL or shows an alert. The hide
 * actions record the campaign key through PreferenceStore: directly in portrait, and in landscape
 * through the check box state that confirmAndDismiss reads.
 */
package com.igaworks.adpopcorn.activity.dialog;

import com.igaworks.adpopcorn.renewal.checkbox.AgreeCheckBox;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewHelper;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.BitmapLoader;
import com.igaworks.adpopcorn.support.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the network listener so joinCampaign can pass this dialog as the callback. The fields
 * hold state that the builders, the click handlers and the response handler share.
 */
public class PopupAdDialog extends Dialog implements ApNetworkController.NetResponseListener {
    /**
     * Request id sent with the join call; onNetResponseListener routes only this id to
     * handleJoinResult.
     */
    private static final int REQ_JOIN = 1;

    private Context context;
    private Campaign campaign;
    /**
     * Picks the builder in onCreate and is also passed to each alert dialog, so alerts follow the
     * popup's orientation.
     */
    private boolean landscape;
    /**
     * Created on the first join tap and reused for later taps on the same dialog.
     */
    private ApNetworkController apiClient;
    /**
     * Assigned only by buildLandscapeView, so it stays null in portrait; confirmAndDismiss checks
     * for null before reading it.
     */
    private AgreeCheckBox checkBox;
    private DialogStrings settings;
    /**
     * Non-null only while a loading dialog is showing; dismissLoading closes it and clears the
     * field.
     */
    private DialogThemes.LoadingDialog loadingDialog;
    /**
     * Holds the one alert currently on screen; showAlert dismisses any alert still showing before
     * it builds a new one.
     */
    private DialogThemes.CommonMessageDialog alertDialog;
    /**
     * titleGradient backs the portrait text overlay and overlayGradient the landscape one;
     * rewardButtonBg backs the reward button in both layouts. All three are created in onCreate
     * before a builder runs.
     */
    private GradientDrawable titleGradient;
    private GradientDrawable overlayGradient;
    private GradientDrawable rewardButtonBg;

    /**
     * @param landscape true=가로(landscape) 레이아웃, false=세로(portrait) 레이아웃
     */
    public PopupAdDialog(Context context, int themeResId, boolean landscape, Campaign campaign) {
        // No views are built here; construction waits for onCreate, and both builders dereference
        // campaign without a check, so it must be non-null by then.
        super(context, themeResId);
        this.context = context;
        this.landscape = landscape;
        this.campaign = campaign;
    }
    @Override
    public void onAttachedToWindow() {
        // Reads a stored SDK flag that defaults to false; only when it is true does the window get
        // FLAG_SHOW_WHEN_LOCKED, which lets the dialog show over the lock screen.
        if (PreferenceStore.getInstance().getBoolean2(context,
                "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 다이얼로그 배경 투명도 설정
        int maskOpacity = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY");
        // The style value is read as a percentage, so an opacity of 60 gives a dim amount of 0.6
        // behind the dialog.
        float dimAmount = maskOpacity / 100f;
        // A fresh LayoutParams is applied in which only the flags and dimAmount fields are set by
        // this code.
        WindowManager.LayoutParams lpl = new WindowManager.LayoutParams();
        lpl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpl.dimAmount = dimAmount;
        getWindow().setAttributes(lpl);

        // Shared string holder that supplies the button labels, the reward unit and every alert
        // title and message used below.
        settings = DialogStrings.getInstance();

        // 그라디언트 속성 설정
        titleGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.TRANSPARENT, Color.parseColor("#ff000000")});
        titleGradient.setShape(GradientDrawable.RECTANGLE);
        titleGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Same top-to-bottom fade as titleGradient but ending in a partly transparent black, used
        // behind the landscape text.
        overlayGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.TRANSPARENT, Color.parseColor("#CC000000")});
        overlayGradient.setShape(GradientDrawable.RECTANGLE);
        overlayGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Both gradient stops use the same style color, so the result is a solid fill with rounded
        // 2dp corners.
        rewardButtonBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{StyleManager.getInstance().getInt("POPUP_AD_REWARD_BTN_BG_COLOR"),
                        StyleManager.getInstance().getInt("POPUP_AD_REWARD_BTN_BG_COLOR")});
        rewardButtonBg.setShape(GradientDrawable.RECTANGLE);
        rewardButtonBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        rewardButtonBg.setCornerRadius(DisplayUtils.dpToPx(context,2));

        // Must run after the gradients above are assigned, because both builders attach them as
        // backgrounds.
        View popupView = landscape ? buildLandscapeView() : buildPortraitView();
        setContentView(popupView);
    }
    /**
     * Builds a vertical column: a flexible spacer, a 420dp-tall content frame, a second flexible
     * spacer, and a 48dp footer that holds the hide and close actions. Inside the frame, the
     * image, the text overlay and the black reward bar are stacked by gravity and margins.
     */
    private View buildPortraitView() {
        String title  = campaign.getTitle();
        String description = campaign.getDescription();
        String rewardCondition = campaign.getRewardCondition();
        String rewardAmount = campaign.getRewardText();

        // 광고 및 버튼 사이즈
        int adPortraitWidth = DisplayUtils.dpToPx(context, 300);
        int adPortraitHeight = DisplayUtils.dpToPx(context, 325);
        int adBgHeight = DisplayUtils.dpToPx(context, 420);
        int adDescHeight = DisplayUtils.dpToPx(context, 180);
        int bottomBarWidth = DisplayUtils.dpToPx(context, 300);
        int bottomBarHeight = DisplayUtils.dpToPx(context, 95);
        int rewaradButtonWidth = DisplayUtils.dpToPx(context, 270);
        int rewaradButtonHeight = DisplayUtils.dpToPx(context, 42);
        int footerHeight = DisplayUtils.dpToPx(context, 48);

        // 전체 레이아웃 생성
        LinearLayout layout = new LinearLayout(context.getApplicationContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        // Height 0 with weight 1 on this spacer and on footerBg splits the leftover height evenly.
        // For example, on an 800dp-tall window, 800 − 420 − 48 = 332dp remains, giving 166dp above
        // the frame and 166dp below it.
        View adBg = new View(context.getApplicationContext());
        LinearLayout.LayoutParams adBgLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1.0f
        );
        adBg.setLayoutParams(adBgLp);

        layout.addView(adBg);

        // 메인 컨텐츠 영역
        FrameLayout contentLayout = new FrameLayout(context.getApplicationContext());
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                adBgHeight
        );
        contentParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.setLayoutParams(contentParams);

        // 광고 이미지 뷰
        ImageView adImageView = new ImageView(context.getApplicationContext());
        FrameLayout.LayoutParams adImageParams = new FrameLayout.LayoutParams(
                adPortraitWidth,
                adPortraitHeight);
        adImageParams.gravity = Gravity.CENTER_HORIZONTAL;
        adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Requests the portrait image at the 300×325dp display size and fills the view with center
        // crop, so images with a different aspect ratio are trimmed rather than letterboxed.
        ImageLoader.loadImage(context, campaign.getPortraitImageUrl(), adImageView,
                DisplayUtils.dpToPx(context, 300),
                DisplayUtils.dpToPx(context, 325),
                null);
        adImageView.setLayoutParams(adImageParams);

        contentLayout.addView(adImageView);

        // 하단 광고 정보 레이아웃
        LinearLayout adDescLayout = new LinearLayout(context.getApplicationContext());
        FrameLayout.LayoutParams adDescParams = new FrameLayout.LayoutParams(
                adPortraitWidth,
                adDescHeight
        );
        // Bottom gravity with a 95dp bottom margin puts this 180dp overlay at 420 − 95 − 180 =
        // 145dp down to 325dp, so it covers the lower part of the image and ends where the reward
        // bar begins.
        adDescParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        adDescParams.bottomMargin = bottomBarHeight; // 기존 버튼 영역 고려
        adDescLayout.setOrientation(LinearLayout.VERTICAL);
        adDescLayout.setGravity(Gravity.BOTTOM);
        // Text is laid out from the bottom of the overlay, so short titles and descriptions sit on
        // the darkest end of titleGradient.
        adDescLayout.setBackgroundDrawable(titleGradient);
        adDescLayout.setLayoutParams(adDescParams);

        contentLayout.addView(adDescLayout);

        // 제목 텍스트
        TextView adTextTitle = new TextView(context.getApplicationContext());
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        adTextTitle.setLayoutParams(titleParams);
        int titleSize = StyleManager.getInstance().getInt("POPUP_AD_TITLE_TEXT_SIZE_DP");
        int titleColor = StyleManager.getInstance().getInt("POPUP_AD_TITLE_TEXT_COLOR");
        TextStyler.applyStyle(adTextTitle, title, titleSize, titleColor, null, 0, 0, TextUtils.TruncateAt.END, true);
        adTextTitle.setPadding(
                DisplayUtils.dpToPx(context, 15), 0,
                DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 4)
        );
        adTextTitle.setGravity(Gravity.LEFT);

        adDescLayout.addView(adTextTitle);

        // 설명 텍스트
        TextView adTextDesc = new TextView(context.getApplicationContext());
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        adTextDesc.setLayoutParams(descParams);

        int descTextSize = StyleManager.getInstance().getInt("POPUP_AD_DESC_TEXT_SIZE_DP");
        int descTextColor = StyleManager.getInstance().getInt("POPUP_AD_DESC_TEXT_COLOR");
        TextStyler.applyStyle(adTextDesc, description, descTextSize, descTextColor, null, 0, 0, TextUtils.TruncateAt.END, false);
        adTextDesc.setPadding(
                DisplayUtils.dpToPx(context, 15), 0,
                DisplayUtils.dpToPx(context, 15), 0
        );
        adTextDesc.setGravity(Gravity.LEFT);

        adDescLayout.addView(adTextDesc);

        // 하단 버튼 영역
        LinearLayout bottomBar = new LinearLayout(context.getApplicationContext());
        // Bottom gravity pins this 300×95dp bar to the bottom of the 420dp frame, directly under
        // the image.
        FrameLayout.LayoutParams bottomBarParams = new FrameLayout.LayoutParams(
                bottomBarWidth,
                bottomBarHeight
        );
        bottomBarParams.topMargin = adDescHeight;
        bottomBarParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        bottomBar.setOrientation(LinearLayout.VERTICAL);
        bottomBar.setBackgroundColor(Color.parseColor("#000000"));
        bottomBar.setLayoutParams(bottomBarParams);

        contentLayout.addView(bottomBar);

        // 리워드 조건 레이아웃
        LinearLayout rewardConditionLayout = new LinearLayout(context.getApplicationContext());
        LinearLayout.LayoutParams rewardConditionParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The bar's contents add up to its full height: 10dp margin + 18dp condition row + 10dp
        // margin + 42dp button + 15dp margin = 95dp.
        rewardConditionParams.topMargin = DisplayUtils.dpToPx(context, 10);

        rewardConditionLayout.setOrientation(LinearLayout.HORIZONTAL);
        rewardConditionLayout.setLayoutParams(rewardConditionParams);

        bottomBar.addView(rewardConditionLayout);

        // 리워드 조건 아이콘
        ImageView rewardConditionIcon = new ImageView(context.getApplicationContext());
        LinearLayout.LayoutParams iconParams2 = new LinearLayout.LayoutParams(
                DisplayUtils.dpToPx(context, 18),
                DisplayUtils.dpToPx(context, 18)
        );
        iconParams2.leftMargin = DisplayUtils.dpToPx(context, 15);
        iconParams2.rightMargin = DisplayUtils.dpToPx(context, 6);
        rewardConditionIcon.setLayoutParams(iconParams2);
        BitmapLoader.showBitmap(context, "igaw_ap_tcpa_ic_download_circle.png", rewardConditionIcon
                , false);
        // MULTIPLY tints the bundled icon with the style color, keeping its transparent areas
        // transparent.
        rewardConditionIcon.setColorFilter(StyleManager.getInstance().getInt("PORTRAIT_POPUP_AD_REWARD_CONDITION_ICON_COLOR"), PorterDuff.Mode.MULTIPLY);

        rewardConditionLayout.addView(rewardConditionIcon);

        // 리워드 조건 텍스트
        TextView rewardConditionText = new TextView(context.getApplicationContext());
        rewardConditionText.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(context, 18)
        ));
        // The condition text uses a fixed size of 12 and a fixed 18dp row height matching the
        // icon; only its color comes from the style.
        TextStyler.applyStyle(rewardConditionText, rewardCondition, 12, StyleManager.getInstance().getInt("PORTRAIT_POPUP_AD_REWARD_CONDITION_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, false);
        rewardConditionText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        rewardConditionText.setIncludeFontPadding(false);

        rewardConditionLayout.addView(rewardConditionText);

        // 리워드 버튼
        LinearLayout rewardButton = new LinearLayout(context.getApplicationContext());
        // At 270dp inside the 300dp bar with center gravity, the button leaves 15dp on each side.
        LinearLayout.LayoutParams rewardButtonParams = new LinearLayout.LayoutParams(
                rewaradButtonWidth,
                rewaradButtonHeight
        );
        rewardButtonParams.gravity = Gravity.CENTER;
        rewardButtonParams.topMargin = DisplayUtils.dpToPx(context, 10);
        rewardButtonParams.bottomMargin = DisplayUtils.dpToPx(context, 15);

        rewardButton.setOrientation(LinearLayout.HORIZONTAL);
        rewardButton.setGravity(Gravity.CENTER_VERTICAL);
        rewardButton.setBackgroundDrawable(rewardButtonBg);
        rewardButton.setLayoutParams(rewardButtonParams);
        // The whole button row is the tap target, so tapping the amount, the unit or the arrow
        // also starts joinCampaign.
        rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinCampaign();
            }
        });

        bottomBar.addView(rewardButton);

        // 리워드 금액
        TextView rewordbuttonTextView = new TextView(context.getApplicationContext());
        // Width 0 with weight 1 gives the amount text all of the space the unit text and the arrow
        // do not use, which pushes those two to the right edge.
        rewordbuttonTextView.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1
        ));
        // The amount is shown with a leading plus, so a reward text of 100 appears as +100.
        TextStyler.applyStyle(rewordbuttonTextView, "+" + rewardAmount, 18, StyleManager.getInstance().getInt("POPUP_AD_REWARD_BTN_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
        rewordbuttonTextView.setPadding(
                DisplayUtils.dpToPx(context, 12), 0,
                DisplayUtils.dpToPx(context, 12), 0
        );
        rewordbuttonTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        rewardButton.addView(rewordbuttonTextView);

        // 리워드 단위
        TextView rewordbuttonUnitTextView = new TextView(context.getApplicationContext());
        rewordbuttonUnitTextView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        TextStyler.applyStyle(rewordbuttonUnitTextView, settings.rewardUnitText, 12, StyleManager.getInstance().getInt("POPUP_AD_REWARD_BTN_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
        rewordbuttonUnitTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        rewardButton.addView(rewordbuttonUnitTextView);

        // 화살표 아이콘
        ImageView arrowIcon = new ImageView(context.getApplicationContext());
        LinearLayout.LayoutParams iconParams3 = new LinearLayout.LayoutParams(
                DisplayUtils.dpToPx(context, 18),
                DisplayUtils.dpToPx(context, 18)
        );
        iconParams3.leftMargin = DisplayUtils.dpToPx(context, 6);
        iconParams3.rightMargin = DisplayUtils.dpToPx(context, 12);
        iconParams3.gravity = Gravity.CENTER_VERTICAL;
        arrowIcon.setLayoutParams(iconParams3);
        BitmapLoader.showBitmap(context, "igaw_ap_tcpa_ic_chevron_circle_fill_right.png", arrowIcon, true);

        rewardButton.addView(arrowIcon);

        layout.addView(contentLayout);

        View footerBg = new View(context.getApplicationContext());
        LinearLayout.LayoutParams footerBgLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1.0f
        );
        footerBg.setLayoutParams(footerBgLp);
        layout.addView(footerBg);

        // Footer 레이아웃
        LinearLayout footerLayout = new LinearLayout(context.getApplicationContext());
        footerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                footerHeight
        ));
        footerLayout.setOrientation(LinearLayout.HORIZONTAL);
        footerLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));

        layout.addView(footerLayout);

        // 그만보기 텍스트
        TextView todayClose = new TextView(context.getApplicationContext());
        // The two footer labels each take weight 1 at width 0, so they split the footer width
        // minus the 1dp divider equally.
        todayClose.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                footerHeight,
                1.0f
        ));
        TextStyler.applyStyle(todayClose, settings.hidePopupText, 14, Color.parseColor("#7f000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
        todayClose.setGravity(Gravity.CENTER);
        // Records the campaign key as hidden before dismissing; the null check only skips the
        // record, and the dialog closes either way.
        todayClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (campaign != null){
                    PreferenceStore.getInstance().markPopupHidden(context, campaign.getCampaignKey());
                }
                dismiss();
            }
        });

        footerLayout.addView(todayClose);

        // 구분선
        ImageView dividerImage = new ImageView(context.getApplicationContext());
        dividerImage.setLayoutParams(new LinearLayout.LayoutParams(
                DisplayUtils.dpToPx(context, 1),
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        dividerImage.setBackgroundColor(Color.parseColor("#14000000"));

        footerLayout.addView(dividerImage);

        // 확인 버튼
        TextView okButton = new TextView(context.getApplicationContext());
        okButton.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                footerHeight,
                1.0f
        ));
        TextStyler.applyStyle(okButton, settings.closeText, 14, Color.parseColor("#7f000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
        okButton.setGravity(Gravity.CENTER);
        // Closes without recording anything, unlike the hide label next to it.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        footerLayout.addView(okButton);

        return layout;
    }

    /**
     * Builds a 274dp content frame, with a full-width image, a top text overlay, a close button
     * and a 70dp reward bar, above a short footer. The footer holds a check box and a hide label
     * that decide whether closing records the campaign as hidden.
     */
    private View buildLandscapeView() {

        String title  = campaign.getTitle();
        String description = campaign.getDescription();
        String rewardCondition = campaign.getRewardCondition();
        String rewardAmount = campaign.getRewardText();

        // 광고 및 버튼 사이즈
        int adLandscapeWidth = DisplayUtils.dpToPx(context, 524);
        int adLandscapeHeight = DisplayUtils.dpToPx(context, 274);
        int adBgHeight = DisplayUtils.dpToPx(context, 274);
        int adDescHeight = DisplayUtils.dpToPx(context, 204);
        int bottomBarWidth = DisplayUtils.dpToPx(context, 524);
        int bottomBarHeight = DisplayUtils.dpToPx(context, 70);
        int rewaradButtonWidth = DisplayUtils.dpToPx(context, 492);
        int rewaradButtonHeight = DisplayUtils.dpToPx(context, 42);
        int footerHeight = DisplayUtils.dpToPx(context, 24);

        // 전체 레이아웃 생성
        LinearLayout layout = new LinearLayout(context.getApplicationContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // With no spacers in this layout, center gravity centers the content frame and the footer
        // together as one block, both vertically and horizontally.
        layout.setGravity(Gravity.CENTER);

        // 메인 컨텐츠 영역
        FrameLayout contentLayout = new FrameLayout(context.getApplicationContext());
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                adBgHeight
        );
        contentParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.setLayoutParams(contentParams);

        layout.addView(contentLayout);

        // 광고 이미지 뷰
        ImageView adImageView = new ImageView(context.getApplicationContext());
        FrameLayout.LayoutParams adImageParams = new FrameLayout.LayoutParams(
                adLandscapeWidth,
                adLandscapeHeight
        );
        adImageParams.gravity = Gravity.CENTER_HORIZONTAL;
        adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadImage(context, campaign.getLandscapeImageUrl(), adImageView,
                DisplayUtils.dpToPx(context, 300),
                DisplayUtils.dpToPx(context, 325),
                null);
        adImageView.setLayoutParams(adImageParams);

        contentLayout.addView(adImageView);

        // 하단 광고 정보 레이아웃
        LinearLayout adDescLayout = new LinearLayout(context.getApplicationContext());
        FrameLayout.LayoutParams adDescParams = new FrameLayout.LayoutParams(
                adLandscapeWidth,
                adDescHeight
        );
        adDescParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The 204dp overlay has a 70dp bottom margin in a 274dp frame, so it spans 0–204dp, the
        // whole image area above the reward bar.
        adDescParams.bottomMargin = bottomBarHeight; // 기존 버튼 영역 고려
        adDescLayout.setOrientation(LinearLayout.VERTICAL);
        adDescLayout.setGravity(Gravity.BOTTOM);
        adDescLayout.setBackgroundDrawable(overlayGradient);
        adDescLayout.setLayoutParams(adDescParams);

        contentLayout.addView(adDescLayout);

        // 버튼 닫기 버튼
        LinearLayout closeButtonLayout = new LinearLayout(context.getApplicationContext());
        // This layout covers the same 0–204dp region as the text overlay and is added after it, so
        // the close button is drawn on top. Its right and top gravity, with 4dp margins, place the
        // 32dp button in the image's top-right corner.
        FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams(
                adLandscapeWidth,
                adDescHeight
        );
        closeButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        closeButtonLayout.setOrientation(LinearLayout.VERTICAL);
        closeButtonLayout.setGravity(Gravity.RIGHT | Gravity.TOP);
        closeButtonLayout.setLayoutParams(closeButtonLayoutParams);

        contentLayout.addView(closeButtonLayout);

        ImageView closeButton = new ImageView(context.getApplicationContext());
        LinearLayout.LayoutParams closeButtonParams = new LinearLayout.LayoutParams(
                DisplayUtils.dpToPx(context, 32),
                DisplayUtils.dpToPx(context, 32)
        );
        closeButtonParams.topMargin = DisplayUtils.dpToPx(context, 4);
        closeButtonParams.rightMargin = DisplayUtils.dpToPx(context, 4);
        closeButtonParams.gravity = Gravity.RIGHT | Gravity.TOP;
        closeButton.setLayoutParams(closeButtonParams);
        BitmapLoader.showBitmap(context, "igaw_ap_tcpa_close_button.png", closeButton, false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the campaign as hidden only if the check box is selected, then closes
                // the dialog.
                confirmAndDismiss();
            }
        });

        closeButtonLayout.addView(closeButton);

        // 제목 텍스트
        TextView adTextTitle = new TextView(context.getApplicationContext());
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        adTextTitle.setLayoutParams(titleParams);
        int titleSize = StyleManager.getInstance().getInt("POPUP_AD_TITLE_TEXT_SIZE_DP");
        int titleColor = StyleManager.getInstance().getInt("POPUP_AD_TITLE_TEXT_COLOR");
        TextStyler.applyStyle(adTextTitle, title, titleSize, titleColor, null, 0, 0, TextUtils.TruncateAt.END, true);
        adTextTitle.setPadding(
                DisplayUtils.dpToPx(context, 15), 0,
                DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 4)
        );
        adTextTitle.setGravity(Gravity.LEFT);

        adDescLayout.addView(adTextTitle);

        // 설명 텍스트
        TextView adTextDesc = new TextView(context.getApplicationContext());
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        adTextDesc.setLayoutParams(descParams);

        int descTextSize = StyleManager.getInstance().getInt("POPUP_AD_DESC_TEXT_SIZE_DP");
        int descTextColor = StyleManager.getInstance().getInt("POPUP_AD_DESC_TEXT_COLOR");
        TextStyler.applyStyle(adTextDesc, description, descTextSize, descTextColor, null, 0, 0, TextUtils.TruncateAt.END, false);
        adTextDesc.setPadding(
                DisplayUtils.dpToPx(context, 15), 0,
                DisplayUtils.dpToPx(context, 15), 0
        );
        adTextDesc.setGravity(Gravity.LEFT);

        adDescLayout.addView(adTextDesc);

        // 하단 버튼 영역
        LinearLayout bottomBar = new LinearLayout(context.getApplicationContext());
        // The 70dp bar is pinned to the bottom of the frame; the 42dp button centered inside it
        // leaves (70 − 42) / 2 = 14dp above and below.
        FrameLayout.LayoutParams bottomBarParams = new FrameLayout.LayoutParams(
                bottomBarWidth,
                bottomBarHeight
        );
        bottomBarParams.topMargin = adDescHeight;
        bottomBarParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_HORIZONTAL);
        bottomBar.setBackgroundColor(Color.parseColor("#cc000000"));
        bottomBar.setLayoutParams(bottomBarParams);

        contentLayout.addView(bottomBar);

        // 리워드 버튼
        LinearLayout rewardButton = new LinearLayout(context.getApplicationContext());
        LinearLayout.LayoutParams rewardButtonParams = new LinearLayout.LayoutParams(
                rewaradButtonWidth,
                rewaradButtonHeight
        );
        rewardButtonParams.gravity = Gravity.CENTER;

        rewardButton.setOrientation(LinearLayout.HORIZONTAL);
        rewardButton.setLayoutParams(rewardButtonParams);
        rewardButton.setBackgroundDrawable(rewardButtonBg);
        rewardButton.setGravity(Gravity.CENTER_VERTICAL);
        rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinCampaign();
            }
        });

        bottomBar.addView(rewardButton);

        // 리워드 조건 아이콘
        ImageView rewardConditionIcon = new ImageView(context.getApplicationContext());
        // In landscape the condition icon and text sit inside the reward button row, not on a
        // separate row as in portrait, so tapping them also starts joinCampaign.
        LinearLayout.LayoutParams iconParams2 = new LinearLayout.LayoutParams(
                DisplayUtils.dpToPx(context, 18),
                DisplayUtils.dpToPx(context, 18)
        );
        iconParams2.leftMargin = DisplayUtils.dpToPx(context, 15);
        iconParams2.rightMargin = DisplayUtils.dpToPx(context, 6);
        iconParams2.gravity = Gravity.CENTER_VERTICAL;
        rewardConditionIcon.setLayoutParams(iconParams2);
        BitmapLoader.showBitmap(context, "igaw_ap_tcpa_ic_download_circle.png", rewardConditionIcon
                , false);
        rewardConditionIcon.setColorFilter(StyleManager.getInstance().getInt("LANDSCAPE_POPUP_AD_REWARD_CONDITION_ICON_COLOR"), PorterDuff.Mode.MULTIPLY);

        rewardButton.addView(rewardConditionIcon);

        // 리워드 조건 텍스트
        TextView rewardConditionText = new TextView(context.getApplicationContext());
        rewardConditionText.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        TextStyler.applyStyle(rewardConditionText, rewardCondition, 12, StyleManager.getInstance().getInt("LANDSCAPE_POPUP_AD_REWARD_CONDITION_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, false);
        rewardConditionText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        rewardConditionText.setIncludeFontPadding(false);

        rewardButton.addView(rewardConditionText);

        // 리워드 금액
        TextView rewordbuttonTextView = new TextView(context.getApplicationContext());
        // Weight 1 at width 0 lets the amount absorb the free width between the condition text and
        // the unit and arrow on the right.
        rewordbuttonTextView.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1
        ));
        TextStyler.applyStyle(rewordbuttonTextView, "+" + rewardAmount, 16, StyleManager.getInstance().getInt("POPUP_AD_REWARD_BTN_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
        rewordbuttonTextView.setPadding(
                DisplayUtils.dpToPx(context, 12), 0,
                DisplayUtils.dpToPx(context, 12), 0
        );
        rewordbuttonTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        rewardButton.addView(rewordbuttonTextView);

        // 리워드 단위
        TextView rewordbuttonUnitTextView = new TextView(context.getApplicationContext());
        LinearLayout.LayoutParams rewordbuttonUnitTextViewlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        rewordbuttonUnitTextView.setLayoutParams(rewordbuttonUnitTextViewlp);
        TextStyler.applyStyle(rewordbuttonUnitTextView, settings.rewardUnitText, 12, StyleManager.getInstance().getInt("POPUP_AD_REWARD_BTN_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
        rewordbuttonUnitTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        rewardButton.addView(rewordbuttonUnitTextView);

        // 화살표 아이콘
        ImageView arrowIcon = new ImageView(context.getApplicationContext());
        LinearLayout.LayoutParams iconParams3 = new LinearLayout.LayoutParams(
                DisplayUtils.dpToPx(context, 18),
                DisplayUtils.dpToPx(context, 18)
        );
        iconParams3.leftMargin = DisplayUtils.dpToPx(context, 6);
        iconParams3.rightMargin = DisplayUtils.dpToPx(context, 12);
        iconParams3.gravity = Gravity.CENTER_VERTICAL;
        arrowIcon.setLayoutParams(iconParams3);
        BitmapLoader.showBitmap(context, "igaw_ap_tcpa_ic_chevron_circle_fill_right.png", arrowIcon, true);

        rewardButton.addView(arrowIcon);

        LinearLayout footerLayout = new LinearLayout(context.getApplicationContext());
        // The footer is as wide as the image (524dp) and has right and center-vertical gravity, so
        // the check box and label line up under the image's right edge, 4dp below the frame.
        LinearLayout.LayoutParams footerLayoutp = new LinearLayout.LayoutParams(
                adLandscapeWidth,
                footerHeight
        );
        footerLayoutp.topMargin = DisplayUtils.dpToPx(context, 4);
        footerLayout.setLayoutParams(footerLayoutp);
        footerLayout.setOrientation(LinearLayout.HORIZONTAL);
        footerLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        layout.addView(footerLayout);

        // Kept in a field because confirmAndDismiss reads its selected state when the dialog
        // closes.
        checkBox = new AgreeCheckBox(context.getApplicationContext());
        LinearLayout.LayoutParams checkBoxp = new LinearLayout.LayoutParams(
                DisplayUtils.dpToPx(context, 24),
                DisplayUtils.dpToPx(context, 24)
        );
        checkBoxp.rightMargin = DisplayUtils.dpToPx(context, 8);
        checkBoxp.gravity = Gravity.CENTER_VERTICAL;
        checkBox.setLayoutParams(checkBoxp);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox != null){
                    // Each tap flips the selection; selection is the only state confirmAndDismiss
                    // looks at.
                    checkBox.setSelected(!checkBox.isSelected());
                }
            }
        });
        footerLayout.addView(checkBox);

        // Starts unselected, so the close button alone does not record the campaign as hidden
        // unless the user ticks the box first.
        checkBox.setSelected(false);

        TextView okButton = new TextView(context.getApplicationContext());
        LinearLayout.LayoutParams okButtonp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                footerHeight
        );
        okButton.setLayoutParams(okButtonp);
        TextStyler.applyStyle(okButton, settings.hidePopupText, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
        okButton.setGravity(Gravity.CENTER);
        // Although this label shows the hide text, tapping it forces the box to selected before
        // confirmAndDismiss runs, so this path always records the campaign as hidden.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox != null){
                    checkBox.setSelected(true);
                }
                confirmAndDismiss();
            }
        });

        footerLayout.addView(okButton);

        return layout;
    }

    @Override
    public void onNetResponseListener(int requestId, NetResponse resp) {
        // Only REQ_JOIN is handled; responses with any other request id are ignored.
        switch (requestId) {
            case REQ_JOIN:
                handleJoinResult(resp);
                break;
            default:
                break;
        }
    }
    /**
     * Closes the loading dialog first, then picks one alert or the redirect. Traced: a null
     * response shows the no-response alert; a timeout shows the join-fail alert; an empty body
     * shows the no-response alert; a body that is not valid JSON, or lacks Result, ResultMsg or
     * ResultCode, shows the join-fail alert.
     */
    private void handleJoinResult(NetResponse resp) {
        dismissLoading();
        // A null response also enters this branch; the inner non-null check then sends it on to
        // the no-response alert below.
        if (resp == null || !resp.isTimeout()) {
            if (resp != null && resp.getBody().length() > 0) {
                try {
                    AdLogger.log(context, "APPopupAdDialog", "callbackJoinPopupAd result = " + resp.getBody(), 3);
                    // Result, ResultMsg and ResultCode are read with the strict getters, so if any
                    // one is missing a JSONException is thrown and execution falls through to the
                    // join-fail alert.
                    JSONObject json = new JSONObject(resp.getBody());
                    boolean result = json.getBoolean("Result");
                    String resultmsg = json.getString("ResultMsg");
                    int errorCode = json.getInt("ResultCode");
                    String redirectUrl = "";

                    // A missing key and a JSON null are both treated as no redirect, leaving the
                    // URL as an empty string.
                    if ((!json.has("RedirectURL") || json.isNull("RedirectURL"))) {
                        redirectUrl = "";
                    } else {
                        redirectUrl = json.getString("RedirectURL");
                    }

                    // On success the popup itself is not dismissed; only an ACTION_VIEW intent for
                    // the redirect URL is started.
                    if (result) {
                        AdLogger.log(context, "APPopupAdDialog", "callbackJoinPopupAd success, redirectURL = " + redirectUrl, 3);
                        dismissLoading();

                        Intent redirectIntent = new Intent(Intent.ACTION_VIEW);
                        redirectIntent.setData(Uri.parse(redirectUrl));
                        // If starting the activity throws, for example because no installed app
                        // handles the URI, the redirect-fail alert is shown in its place.
                        try {
                                context.startActivity(redirectIntent);
                        } catch (Exception e) {
                            showAlert(settings.joinResultTitle, settings.redirectFailMessage);
                        }
                        return;
                    } else if (errorCode == 999 || errorCode == 1000) {
                        showAlert(settings.joinResultTitle, settings.joinResultMessage);
                        return;
                    } else {
                        showAlert(settings.joinResultTitle, resultmsg);
                        return;
                    }
                } catch (JSONException e) {
                }

                // Reached only after the try block throws a JSONException, since every path inside
                // the try returns.
                showAlert(settings.joinFailTitle, settings.joinFailMessage);
                return;
            }

            // Reached when the response is null or its body is empty.
            showAlert(settings.noResponseTitle, settings.noResponseMessage);
            return;
        }
        // Reached only for a non-null response that reports a timeout.
        showAlert(settings.joinFailTitle, settings.joinFailMessage);
    }
    /**
     * Safe to call more than once, because the field is cleared after the first dismiss.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Always tied to the popup's context and orientation, and cannot be dismissed by back or by an
     * outside touch. If building or showing it throws, the exception is swallowed and no alert
     * appears.
     */
    private void showAlert(String title, String message) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        String closeButtonText = settings.closeText;
        try {
            alertDialog = new DialogThemes.CommonMessageDialog(context,
                    DialogThemes.getDialogTheme(context),
                    title, message, -1, closeButtonText,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The close button dismisses only the alert and clears the field; the
                            // popup underneath stays open.
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                                alertDialog = null;
                            }
                        }
                    }, landscape, false);
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } catch (Exception ignored) {
        }
    }

    private void joinCampaign() {
        try {
            // The loading dialog is shown before the request is built, so every failure path below
            // must call dismissLoading.
            showLoading();
            if (apiClient == null) {
                apiClient = new ApNetworkController(context);
            }
            String url = null;
            // The join payload carries the campaign's auth value, the current network type from
            // NetworkUtil, and a fixed channel_code of 4.
            JSONObject json = new JSONObject();
            json.put("auth", campaign.getAuth());
            json.put("network", NetworkUtil.getNetworkType(context));
            json.put("channel_code", 4);
            // The static AdPopcornSdk.isTestMode flag selects one of two endpoint URLs at the
            // moment of each tap.
            if (AdPopcornSdk.isTestMode) {
                url = "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/joincampaign";
            } else {
                url = "https://apapi.adpopcorn.com/ap/v1/sdk/media/joincampaign";
            }
            // Passing REQ_JOIN and this dialog routes the reply back through onNetResponseListener
            // to handleJoinResult.
            apiClient.requestWithJson(REQ_JOIN, url, json, this);

            // The click action is reported right after the request is issued, before any reply
            // arrives, so it is recorded whatever the join result turns out to be.
            if (context != null && campaign != null){
                AdPopcornSdk.getInstance(context).collectAdPopcornAction("click_popup_ad", campaign.getCampaignKey());
            }
        } catch (Exception e) {
            // Any exception while building or sending the request closes the loading dialog and
            // shows the join-fail alert.
            dismissLoading();
            showAlert(settings.joinFailTitle, settings.joinFailMessage);
        }
    }
    /**
     * Shared close path for the landscape close button and hide label. It records the campaign key
     * as hidden only when the check box exists and is selected, which never happens in portrait
     * since checkBox stays null there.
     */
    private void confirmAndDismiss() {
        try {
            if (campaign != null && checkBox != null && checkBox.isSelected()) {
                PreferenceStore.getInstance().markPopupHidden(context, campaign.getCampaignKey());
            }
            dismissLoading();
        } catch (Exception ignored) {
        } finally {
            // In a finally block so the popup closes even if writing the preference or closing the
            // loading dialog throws.
            dismiss();
        }
    }

    /**
     * Casts the context to Activity; if it is not one, or if the activity is finishing, no loading
     * dialog is shown and loadingDialog stays null, which dismissLoading handles.
     */
    private void showLoading() {
        try {
            if (!((Activity) context).isFinishing()) {
                loadingDialog = new DialogThemes.LoadingDialog(context, DialogThemes.getDialogTheme(context));
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * Once the dialog stops, the whole view tree under the window's decor view is handed to
     * ViewHelper.releaseViews.
     */
    @Override
    public void onStop() {
        super.onStop();
        ViewHelper.releaseViews(getWindow().getDecorView());

    }
}
