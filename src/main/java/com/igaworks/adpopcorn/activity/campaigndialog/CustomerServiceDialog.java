/*
 * Shows a full-window customer-support dialog. On creation it builds its drawables and view tree
 * in code, shows a loading overlay and posts a request for the support campaign list. The response
 * fills a picker of campaign titles. Picking a campaign either switches the form between layout
 * states (email only; name, phone and email; or a read-only category guide), or, for link and mail
 * campaigns, offers to hand off to a browser or mail app. Sending needs the agreement checkbox,
 * then submitInquiry validates and posts the fields. Both requests return through
 * onNetResponseListener, told apart by request codes 7 and 8, while the selection indexes, the
 * parallel campaign lists and one shared messageDialog field tie the steps together.
 */
package com.igaworks.adpopcorn.activity.campaigndialog;

import com.igaworks.adpopcorn.support.AdPopcornSdk;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.util.StateSet;
import android.util.TypedValue;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.dialog.DialogThemes;
import com.igaworks.adpopcorn.activity.dialog.DialogThemes.CommonMessageDialog;
import com.igaworks.adpopcorn.activity.dialog.DialogThemes.OptionListDialog;
import com.igaworks.adpopcorn.renewal.layout.ApRewardOfferWallLayout;
import com.igaworks.adpopcorn.activity.layout.offerwall.OneStoreOfferwallLayout;
import com.igaworks.adpopcorn.activity.layout.offerwall2.OtherOfferWallLayout;
import com.igaworks.adpopcorn.activity.widget.AlertToast;
import com.igaworks.adpopcorn.renewal.checkbox.ChoiceIndicator;
import com.igaworks.adpopcorn.renewal.checkbox.AgreeCheckBox;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.CampaignItem;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.support.BitmapLoader;
import com.igaworks.adpopcorn.support.PreferenceStore;

import com.igaworks.adpopcorn.network.ApNetworkController;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own network listener, so the list request and the submit request both deliver
 * results to onNetResponseListener on this instance.
 */
public class CustomerServiceDialog extends Dialog implements ApNetworkController.NetResponseListener {

	/**
	 * When set, strips the line breaks from the guide text and adds bottom margins to the message
	 * box; it is also passed on to every child dialog this one opens.
	 */
	private boolean compact;
	/**
	 * Passed to super and reused for every message and history dialog opened from here; the
	 * platform translucent fullscreen theme also forces fullScreen on when history is opened.
	 */
	private int themeResId;
	private Context context;

	private DialogStrings config;

	private AdRequestParams userInfo;
	private ApNetworkController requester;

	/**
	 * Index into campaignTitles of the picked entry, with -1 meaning nothing picked yet. Positions
	 * before the last also index campaigns, because both lists receive each parsed item at
	 * position 0.
	 */
	private int selectedCampaignIndex = -1;
	/**
	 * Index into categoryNames for the radio-style list shown in state 5; it drives both the
	 * adapter's checked row and the guide text that updateMessageHint writes.
	 */
	private int selectedCategoryIndex = 0;

	/**
	 * Only one message dialog is tracked at a time; each new one replaces this reference, so click
	 * handlers dismiss whatever it points to when they run.
	 */
	private CommonMessageDialog messageDialog;

	private OptionListDialog optionDialog;
	private RewardHistoryDialog menuDialog;

	private LinearLayout loadingLayout;
	private LinearLayout rootLayout;
	
	/**
	 * Parsed campaigns in reverse response order, index-aligned with campaignTitles except that
	 * campaignTitles carries one extra trailing default entry.
	 */
	private ArrayList<CampaignItem> campaigns;
	/**
	 * Ends with the default title seeded in initResources, which the picker treats as the choice
	 * that shows the category list rather than as a real campaign.
	 */
	private ArrayList<String> campaignTitles;

	private TextView descriptionText;

	private FrameLayout nameContainer;
	private FrameLayout phoneContainer;
	private FrameLayout categoryDropdown;
	private LinearLayout emailRow;
	private FrameLayout emailIdContainer;
	private FrameLayout emailDomainContainer;
	private EditText emailDomainInput;
	/**
	 * Index into emailDomains; the last index is the custom-entry choice that unlocks typing in
	 * emailDomainInput.
	 */
	private int selectedDomainIndex = 0;
	private ArrayList<String> emailDomains;
	private EditText emailIdInput;
	private ListView categoryList;

	private ImageView dividerView;

	private EditText nameInput;

	private EditText phoneInput;

	private EditText messageInput;

	private TextView noticeText;
	private TextView footerText;
	private TextView sendButton;

	private ArrayList<String> categoryNames;
	private CategoryAdapter categoryAdapter;

	private GradientDrawable buttonDrawable;

	private LinearLayout agreementRow;
	private AgreeCheckBox agreeCheckBox;
	
	/**
	 * Read by loadCsCampaigns and the history button; when set with an empty customUsn, the list
	 * request falls back to the advertising id.
	 */
	private boolean useCustomUsn = false;
	private String customUsn = "";

	/**
	 * Adds FLAG_FULLSCREEN in initResources and is handed on to the history dialog.
	 */
	private boolean fullScreen = false;
	
	/**
	 * Background of the message box; state 5 removes it and states 1 and 2 put it back.
	 */
	private StateListDrawable inputBackground;
	
	private StateListDrawable sendButtonBackground;
	private ColorStateList sendButtonTextColor;

	private LinearLayout contentLayout;

	private TextView categoryLabel;

	private ApRewardOfferWallLayout offerWallLayout;
	private OneStoreOfferwallLayout offerWallLayoutBase;
	private OtherOfferWallLayout otherOfferWallLayout;

	/**
	 * Opened with ACTION_VIEW by the FAQ link inside the notice box.
	 */
	private String faqUrl = "https://m.store.example/mobilepoc/web/customer/faqList.omp?category=MW000406 ";

	/**
	 * Only stores arguments; views and data are built later in onCreate, so nothing here touches
	 * the window. The config argument is replaced by the DialogStrings singleton in initResources.
	 */
	public CustomerServiceDialog(Context context, int themeResId, boolean compact, DialogStrings config,boolean fullScreen, OneStoreOfferwallLayout offerWallLayoutBase) {
		super(context, themeResId);
		this.context = context;
		this.themeResId = themeResId;
		this.compact = compact;
		this.config = config;
		this.fullScreen = fullScreen;
		this.useCustomUsn = false;
		offerWallLayout = null;
		this.offerWallLayoutBase = offerWallLayoutBase;
	}

	/** The LotteMembers wall's customer service: the same dialog over OtherOfferWallLayout. */
	public CustomerServiceDialog(Context context, int themeResId, boolean compact, DialogStrings config, boolean fullScreen, OtherOfferWallLayout otherOfferWallLayout) {
		// The cast on null selects the other constructor overload; without it the call would be
		// ambiguous between the two layout parameter types.
		this(context, themeResId, compact, config, fullScreen, (OneStoreOfferwallLayout) null);
		this.otherOfferWallLayout = otherOfferWallLayout;
	}


	/**
	 * Must run before initLayout, because it creates the drawables, color lists, network
	 * controller and lists that the view builders read. Resetting the three indexes here makes
	 * each onCreate start with no campaign picked, category 0 and the first domain.
	 */
	private void initResources() {

		int ALL_LAYOUT_CORNER_ROUND_VALUE = StyleManager.getInstance().getInt("CS_DIALOG_ALL_LAYOUT_CORNER_ROUND_DP");

		// Overrides the constructor's config, so every string used below comes from the singleton.
		config = DialogStrings.getInstance();
		
		if(fullScreen){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// A two-stop gradient with equal colors draws a single flat fill; here it is the rounded
		// background of the notice box.
		buttonDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				0xfff7f7f8,0xfff7f7f8});
		buttonDrawable.setShape(GradientDrawable.RECTANGLE);
		buttonDrawable.setCornerRadius(DisplayUtils.dpToPx(context, 10.0f));
		buttonDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		GradientDrawable drawable_normal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				StyleManager.getInstance().getInt("CS_DIALOG_MESSAGE_LAYOUT_BG_COLOR"),StyleManager.getInstance().getInt("CS_DIALOG_MESSAGE_LAYOUT_BG_COLOR")});
		drawable_normal.setShape(GradientDrawable.RECTANGLE);
		drawable_normal.setCornerRadius(DisplayUtils.dpToPx(context, ALL_LAYOUT_CORNER_ROUND_VALUE));
		drawable_normal.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		drawable_normal.setStroke(DisplayUtils.dpToPx(context, 1), StyleManager.getInstance().getInt("CS_DIALOG_MESSAGE_LAYOUT_STROKE_COLOR"));

		GradientDrawable drawable_focused = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				StyleManager.getInstance().getInt("CS_DIALOG_MESSAGE_LAYOUT_BG_COLOR"),StyleManager.getInstance().getInt("CS_DIALOG_MESSAGE_LAYOUT_BG_COLOR") });
		drawable_focused.setShape(GradientDrawable.RECTANGLE);
		drawable_focused.setCornerRadius(DisplayUtils.dpToPx(context, ALL_LAYOUT_CORNER_ROUND_VALUE));
		drawable_focused.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		drawable_focused.setStroke(DisplayUtils.dpToPx(context, 1), 0xff2d297a);

		// StateListDrawable uses the first entry whose states match, so pressed is tested before
		// focused and WILD_CARD must stay last as the fallback. The focused entry differs from the
		// normal one only in its stroke color.
		inputBackground = new StateListDrawable();
		inputBackground.addState(new int[] { android.R.attr.state_pressed }, drawable_normal);
		inputBackground.addState(new int[] { android.R.attr.state_focused }, drawable_focused);
		inputBackground.addState(StateSet.WILD_CARD, drawable_normal);

		int POSITIVE_BG_COLOR = StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR");

		GradientDrawable sendDrawable_normal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				POSITIVE_BG_COLOR,POSITIVE_BG_COLOR });
		sendDrawable_normal.setShape(GradientDrawable.RECTANGLE);
		sendDrawable_normal.setCornerRadius(DisplayUtils.dpToPx(context, 22.5f));
		sendDrawable_normal.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		GradientDrawable sendDrawable_pressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				POSITIVE_BG_COLOR,POSITIVE_BG_COLOR });
		sendDrawable_pressed.setShape(GradientDrawable.RECTANGLE);
		// Alpha 204 of 255 leaves the pressed fill at 80 percent opacity.
		sendDrawable_pressed.setAlpha(204);
		sendDrawable_pressed.setCornerRadius(DisplayUtils.dpToPx(context, 22.5f));
		sendDrawable_pressed.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		GradientDrawable sendDrawable_disabled = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				0xff272558,0xff272558 });
		// Alpha 127 of 255 leaves the disabled fill about half transparent.
		sendDrawable_disabled.setAlpha(127);
		sendDrawable_disabled.setShape(GradientDrawable.RECTANGLE);
		sendDrawable_disabled.setCornerRadius(DisplayUtils.dpToPx(context, 22.5f));
		sendDrawable_disabled.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// A pressed button shows the pressed fill because that entry is listed first. A button
		// that is not enabled and not pressed, for example before the agreement box is ticked,
		// matches the -state_enabled entry.
		sendButtonBackground = new StateListDrawable();
		sendButtonBackground.addState(new int[] { android.R.attr.state_pressed }, sendDrawable_pressed);
		sendButtonBackground.addState(new int[] { -android.R.attr.state_enabled }, sendDrawable_disabled);
		sendButtonBackground.addState(StateSet.WILD_CARD, sendDrawable_normal);

		// Uses the same order as the background list; the empty state set matches anything, so it
		// must come last.
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_pressed },
				new int[] { -android.R.attr.state_enabled },
				new int[] { }
		};
		int[] colors = new int[] {
				Color.parseColor("#ffffff"),
				Color.parseColor("#80ffffff"),
				Color.parseColor("#ffffff")
		};
		sendButtonTextColor = new ColorStateList(states, colors);
		
		// These settings supply the app key, advertising id and usn sent with the campaign
		// request.
		userInfo = AdPopcornSdk.getInstance(context).getSettings();
		requester = new ApNetworkController(context);

		selectedCampaignIndex = -1;
		selectedCategoryIndex = 0;
		selectedDomainIndex = 0;

		campaigns = new ArrayList<CampaignItem>();
		campaignTitles = new ArrayList<String>();
		// Seeds the trailing default entry; onNetResponseListener inserts parsed titles in front
		// of it, so a response [A, B] yields [B, A, default].
		campaignTitles.add(config.defaultCampaignTitle);

		categoryNames = new ArrayList<String>();
		categoryNames.add(config.inquiryCategoryFirst);
		categoryNames.add(config.inquiryCategorySecond);

		// Holds three fixed domains followed by the custom-entry label; showEmailDomainDialog
		// relies on the custom entry being last.
		emailDomains = new ArrayList<String>();
		emailDomains.add(config.emailDomain1);
		emailDomains.add(config.emailDomain2);
		emailDomains.add(config.emailDomain3);
		emailDomains.add(config.emailDomainCustom);
	}

	/**
	 * Stacks the top bar above the scrolling form. State 0 then hides the form body, so only the
	 * campaign picker and the notices show until a campaign is chosen.
	 */
	private void initLayout() {

		rootLayout = new LinearLayout(context);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(createTopBar());

		rootLayout.addView(createFormLayout());

		setContentView(rootLayout);

		updateViewsForState(0);
	}

	/**
	 * Builds the header: a history text button on the right, a title placed left or centered, and
	 * a back icon with a wider invisible touch strip. The navigation-mode flag decides whether the
	 * history button gets its alignment rules and where the title sits. The back icon and the
	 * strip both dismiss the dialog.
	 */
	private RelativeLayout createTopBar(){

		final boolean IS_NAVIGATION_TOPBAR = StyleManager.getInstance().getBoolean("OFFERWALL_NAVIGATION_TOP_BAR_MODE");
		RelativeLayout lyt_top;
		TextView lbl_ranking_title;

		lyt_top = new RelativeLayout(context);

		final int TOP_BAR_HEIGHT_DP = StyleManager.getInstance().getInt("TOP_BAR_HEIGHT");

		RelativeLayout.LayoutParams top_layout_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, TOP_BAR_HEIGHT_DP));


		lyt_top.setLayoutParams(top_layout_param);
		lyt_top.setBackgroundColor(StyleManager.getInstance().getInt("TOP_BAR_BG_COLOR"));

		// history click button
		TextView iv_history = new TextView(context);
		RelativeLayout.LayoutParams iv_history_layout_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 21));

		if(IS_NAVIGATION_TOPBAR) {
			iv_history_layout_param.addRule(RelativeLayout.CENTER_VERTICAL);
			iv_history_layout_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			iv_history_layout_param.rightMargin = DisplayUtils.dpToPx(context, 20);
		}

		iv_history.setLayoutParams(iv_history_layout_param);

		iv_history.setGravity(Gravity.CENTER);
		TextStyler.applyStyle(iv_history, config.bottomRightText, StyleManager.getInstance().getInt("REWARD_HISTORY_BTN_TEXT_SIZE_DP"),
				StyleManager.getInstance().getInt("REWARD_HISTORY_BTN_TEXT_COLOR"), null, 0, 1, TruncateAt.END, false);
		lyt_top.addView(iv_history);

		iv_history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Writes the field rather than a local, so after history is opened with this theme
				// the dialog stays flagged fullscreen for later openings.
				if(themeResId == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen){
					fullScreen = true;
				}

				// History opens either for the custom usn or for the offer wall type of the first
				// non-null layout in the order shown. When no layout is set, type 0 is used.
				if(useCustomUsn){
					menuDialog = new RewardHistoryDialog(context, themeResId, compact, config, fullScreen, customUsn);
				}else {
					int showReviewType = 0;
					if (offerWallLayout != null) {
						showReviewType = offerWallLayout.getOfferwallType();
					} else if (offerWallLayoutBase != null) {
						showReviewType = offerWallLayoutBase.getOfferwallType();
					} else if (otherOfferWallLayout != null) {
						showReviewType = otherOfferWallLayout.getOfferwallType();
					}
					menuDialog = new RewardHistoryDialog(context, themeResId, compact, config, fullScreen, showReviewType);
				}
				menuDialog.show();
			}
		});

		lbl_ranking_title = new TextView(context);
		RelativeLayout.LayoutParams param_lbl_title = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (IS_NAVIGATION_TOPBAR) {
			param_lbl_title.leftMargin = DisplayUtils.dpToPx(context, 58);
			param_lbl_title.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		} else {

			param_lbl_title.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		
		param_lbl_title.addRule(RelativeLayout.CENTER_VERTICAL);
		lbl_ranking_title.setLayoutParams(param_lbl_title);
		int TOP_BAR_TEXT_COLOR = StyleManager.getInstance().getInt("TOP_BAR_TEXT_COLOR");
		int TOP_BAR_TEXT_SIZE_DP = StyleManager.getInstance().getInt("TOP_BAR_TEXT_SIZE_DP");
		boolean isBold = StyleManager.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");

		TextStyler.applyStyle(lbl_ranking_title, config.csTitleText, TOP_BAR_TEXT_SIZE_DP,
				TOP_BAR_TEXT_COLOR, null,
				0, 1, TruncateAt.END,isBold);
		
		lbl_ranking_title.setGravity(Gravity.CENTER);
		
		lyt_top.addView(lbl_ranking_title);

		ImageView iv_back = new ImageView(context);

		RelativeLayout.LayoutParams layout_ic_back;

		// A style value of -100 selects the bundled asset image at a fixed 24dp. Any other value
		// uses the packaged drawable, sized by the style's width and height.
		if (StyleManager.getInstance().getInt("TOP_BAR_BACK_BTN_RESOURCE_ID") == -100) {
			layout_ic_back = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 24),
					DisplayUtils.dpToPx(context, 24));

			BitmapLoader.showBitmap(context, "igaw_ap_ic_arrow_back.png", iv_back, false);
		} else {
			APSize backBtnSize = StyleManager.getInstance().getSize("TOP_BAR_BACK_BTN_RESOURCE_SIZE");
			layout_ic_back = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, backBtnSize.getWidth()),
					DisplayUtils.dpToPx(context, backBtnSize.getHeight()));
			iv_back.setScaleType(ImageView.ScaleType.FIT_XY);
			iv_back.setImageResource(R.drawable.onestore_gnb_gnb_back);
		}
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout_ic_back.leftMargin = DisplayUtils.dpToPx(context, 20);
		layout_ic_back.rightMargin = DisplayUtils.dpToPx(context,8);
		
		layout_ic_back.addRule(RelativeLayout.CENTER_VERTICAL);
		layout_ic_back.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		iv_back.setLayoutParams(layout_ic_back);
		iv_back.setScaleType(ImageView.ScaleType.FIT_XY);
		lyt_top.addView(iv_back);

		// Transparent strip 42dp wide and full bar height over the back icon's area. Added after
		// the icon, it sits on top and also takes taps around the small icon.
		LinearLayout ll_back = new LinearLayout(context);

		RelativeLayout.LayoutParams layout_ll_back = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 42), DisplayUtils.dpToPx(context, TOP_BAR_HEIGHT_DP));

		layout_ll_back.addRule(RelativeLayout.CENTER_VERTICAL);
		layout_ll_back.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		ll_back.setLayoutParams(layout_ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		lyt_top.addView(ll_back);

		return lyt_top;
	}

	/**
	 * Builds the scrolling form and a loading overlay stacked in one FrameLayout. The overlay is
	 * added last and starts visible, so it covers the form until hideLoading runs. Everything
	 * after the campaign dropdown goes into contentLayout, which lets state 0 hide it in one step.
	 * The views kept in fields here are later shown, hidden or resized by updateViewsForState.
	 */
	private FrameLayout createFormLayout() {

		FrameLayout contentFrame = new FrameLayout(context);
		contentFrame.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		ScrollView wholeScrollView = new ScrollView(context);
		wholeScrollView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		wholeScrollView.setFillViewport(true);

		LinearLayout wholeLayout = new LinearLayout(context);
		wholeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		wholeLayout.setOrientation(LinearLayout.VERTICAL);
		wholeLayout.setBackgroundColor(Color.WHITE);
		// Making the container focusable in touch mode lets it take focus ahead of the input
		// fields it contains.
		wholeLayout.setFocusable(true);
		wholeLayout.setFocusableInTouchMode(true);

		final int CS_DIALOG_LEFT_RIGHT_PADDING_DP_VALUE = StyleManager.getInstance().getInt("CS_DIALOG_LR_PADDING");
		final int CS_DIALOG_TOP_PADDING_DP_VALUE = StyleManager.getInstance().getInt("CS_DIALOG_TOP_PADDING");
		wholeLayout.setPadding(DisplayUtils.dpToPx(context, CS_DIALOG_LEFT_RIGHT_PADDING_DP_VALUE),
				DisplayUtils.dpToPx(context, CS_DIALOG_TOP_PADDING_DP_VALUE),
				DisplayUtils.dpToPx(context, CS_DIALOG_LEFT_RIGHT_PADDING_DP_VALUE), 0);

		TextView titleText = new TextView(context);
		LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLayout.topMargin = DisplayUtils.dpToPx(context, 10);
		titleLayout.bottomMargin = DisplayUtils.dpToPx(context, 10);
		titleText.setLayoutParams(titleLayout);
		titleText.setGravity(Gravity.LEFT);
		titleText.setIncludeFontPadding(false);
		TextStyler.applyStyle(titleText, config.csTitleText, 15,
				Color.parseColor("#000000"), null, 0, 1, TruncateAt.END, false);
		wholeLayout.addView(titleText);

		LinearLayout noticeLayout = new LinearLayout(context);
		LinearLayout.LayoutParams noticeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		noticeLayoutParams.bottomMargin = DisplayUtils.dpToPx(context, 10);
		noticeLayout.setLayoutParams(noticeLayoutParams);
		noticeLayout.setOrientation(LinearLayout.VERTICAL);
		noticeLayout.setBackgroundDrawable(buttonDrawable);
		noticeLayout.setPadding(DisplayUtils.dpToPx(context, CS_DIALOG_LEFT_RIGHT_PADDING_DP_VALUE),
				DisplayUtils.dpToPx(context, CS_DIALOG_TOP_PADDING_DP_VALUE),
				DisplayUtils.dpToPx(context, CS_DIALOG_LEFT_RIGHT_PADDING_DP_VALUE), 0);
		wholeLayout.addView(noticeLayout);

		TextView guideText = new TextView(context);
		LinearLayout.LayoutParams noticeTextLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 98));
		noticeTextLayout.topMargin = DisplayUtils.dpToPx(context, 20);
		guideText.setLayoutParams(noticeTextLayout);
		guideText.setGravity(Gravity.LEFT);
		TextStyler.applyStyle(guideText, config.noticeLine1 + "\n" +
						config.noticeLine2 + "\n" +
						config.noticeLine3 + "\n" +
						config.noticeLine4, 12,
				Color.parseColor("#000000"), null, 0, 0, TruncateAt.END, false);
		guideText.setLineSpacing(DisplayUtils.dpToPx(context, 10), 1);
		noticeLayout.addView(guideText);

		// Shrinks the notice text once it has been laid out over five or more lines
		Handler handler = new Handler();
		final TextView finalGuideText = guideText;
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					if(finalGuideText != null){
						if(finalGuideText.getLineCount() >= 5){
							finalGuideText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
						}
					}
				} catch (Exception e) {

				}
			}
		}
		);

		TextView faqLink = new TextView(context);
		LinearLayout.LayoutParams faqLinkParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 40));
		faqLinkParams.gravity = Gravity.CENTER_HORIZONTAL;
		faqLinkParams.bottomMargin = DisplayUtils.dpToPx(context, 6);
		faqLink.setLayoutParams(faqLinkParams);
		faqLink.setGravity(Gravity.CENTER);
		TextStyler.applyStyle(faqLink, config.faqLinkText, 13,
				Color.parseColor("#4b469c"), null, 0, 0, TruncateAt.END, false);
		noticeLayout.addView(faqLink);

		faqLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(faqUrl));
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// This dropdown opens the campaign picker built from campaignTitles, not the category
		// list; its label shows the picked title.
		categoryDropdown = new FrameLayout(context);
		LinearLayout.LayoutParams categoryDropdownLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 43));
		categoryDropdownLayout.bottomMargin = DisplayUtils.dpToPx(context, 10);
		categoryDropdown.setLayoutParams(categoryDropdownLayout);
		categoryDropdown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCategoryDialog();
			}
		});

		LinearLayout categoryBar = new LinearLayout(context);
		FrameLayout.LayoutParams categoryBarLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 8));
		categoryBarLayout.gravity = Gravity.BOTTOM;
		categoryBar.setLayoutParams(categoryBarLayout);
		categoryBar.setGravity(Gravity.BOTTOM);
		categoryBar.setBackgroundResource(R.drawable.onestore_input_bg);
		categoryDropdown.addView(categoryBar);

		categoryLabel = new TextView(context);
		FrameLayout.LayoutParams categoryLabelLayout = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 260), ViewGroup.LayoutParams.MATCH_PARENT);
		categoryLabelLayout.leftMargin = DisplayUtils.dpToPx(context, 15);
		categoryLabelLayout.rightMargin = DisplayUtils.dpToPx(context, 45);
		categoryLabel.setLayoutParams(categoryLabelLayout);
		categoryLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		TextStyler.applyStyle(categoryLabel, config.selectTypeText, 15,
				Color.parseColor("#8c8c8c"), null, 0, 0, TruncateAt.END, false);
		categoryLabel.setPadding(0, 0, 0, 0);
		categoryLabel.setSingleLine();
		categoryDropdown.addView(categoryLabel);

		ImageView categoryDropdownIcon = new ImageView(context);
		FrameLayout.LayoutParams categoryDropdownIconLayout = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 30), DisplayUtils.dpToPx(context, 30));
		categoryDropdownIconLayout.rightMargin = DisplayUtils.dpToPx(context, 5);
		categoryDropdownIconLayout.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		categoryDropdownIcon.setLayoutParams(categoryDropdownIconLayout);
		categoryDropdownIcon.setImageResource(R.drawable.onestore_btn_dropdown_n);
		categoryDropdown.addView(categoryDropdownIcon);
		wholeLayout.addView(categoryDropdown);

		contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		wholeLayout.addView(contentLayout);

		descriptionText = new TextView(context);
		LinearLayout.LayoutParams descriptionLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		descriptionLayout.bottomMargin = DisplayUtils.dpToPx(context, 40);
		descriptionText.setLayoutParams(descriptionLayout);
		descriptionText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		descriptionText.setLineSpacing(DisplayUtils.dpToPx(context, 6), 1.0f);
		descriptionText.setIncludeFontPadding(false);
		// In compact mode every newline is removed, joining the guide's lines into one paragraph.
		String descriptionTextString = config.inquiryGuideText;
		if (compact)
			descriptionTextString = descriptionTextString.replaceAll("\n", "");
		TextStyler.applyStyle(descriptionText, descriptionTextString, 13,
				Color.parseColor("#8c8c8c"), null, 0, 0, TruncateAt.END, false);
		contentLayout.addView(descriptionText);

		nameContainer = new FrameLayout(context);
		LinearLayout.LayoutParams nameContainerLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 43));
		nameContainerLayout.bottomMargin = DisplayUtils.dpToPx(context, 12);
		nameContainer.setLayoutParams(nameContainerLayout);
		LinearLayout nameBar = new LinearLayout(context);
		FrameLayout.LayoutParams nameBarLayout = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 8));
		nameBarLayout.gravity = Gravity.BOTTOM;
		nameBar.setLayoutParams(nameBarLayout);
		nameBar.setGravity(Gravity.BOTTOM);
		nameBar.setBackgroundResource(R.drawable.onestore_input_bg);
		nameContainer.addView(nameBar);

		nameInput = new EditText(context);
		FrameLayout.LayoutParams nameInputLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		nameInputLayout.leftMargin = DisplayUtils.dpToPx(context, 15);
		nameInput.setLayoutParams(nameInputLayout);
		nameInput.setGravity(Gravity.CENTER_VERTICAL);
		TextStyler.applyStyle(nameInput, "", 15,
				Color.parseColor("#000000"), null, 0, 1, TruncateAt.END, false);
		nameInput.setHint(config.nameHint + config.requiredHintSuffix);
		nameInput.setHintTextColor(Color.parseColor("#a4a4a4"));
		nameInput.setPadding(0, 0, 0, 0);
		nameInput.setBackgroundColor(Color.parseColor("#00000000"));
		nameContainer.addView(nameInput);
		contentLayout.addView(nameContainer);

		phoneContainer = new FrameLayout(context);
		LinearLayout.LayoutParams phoneContainerLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 43));
		phoneContainerLayout.bottomMargin = DisplayUtils.dpToPx(context, 12);
		phoneContainer.setLayoutParams(phoneContainerLayout);
		LinearLayout phoneBar = new LinearLayout(context);
		FrameLayout.LayoutParams phoneBarLayout = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 8));
		phoneBarLayout.gravity = Gravity.BOTTOM;
		phoneBar.setLayoutParams(phoneBarLayout);
		phoneBar.setGravity(Gravity.BOTTOM);
		phoneBar.setBackgroundResource(R.drawable.onestore_input_bg);
		phoneContainer.addView(phoneBar);

		phoneInput = new EditText(context);
		FrameLayout.LayoutParams phoneInputLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		phoneInputLayout.leftMargin = DisplayUtils.dpToPx(context, 15);
		phoneInput.setLayoutParams(phoneInputLayout);
		phoneInput.setGravity(Gravity.CENTER_VERTICAL);
		TextStyler.applyStyle(phoneInput, "", 15,
				Color.parseColor("#000000"), null, 0, 1, TruncateAt.END, false);
		phoneInput.setHint(config.phoneHint + config.requiredHintSuffix);
		phoneInput.setHintTextColor(Color.parseColor("#a4a4a4"));
		phoneInput.setPadding(0, 0, 0, 0);
		phoneInput.setBackgroundColor(Color.parseColor("#00000000"));
		// Accepts digits only; submitInquiry then requires at least 10 characters for type 2
		// campaigns.
		phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneContainer.addView(phoneInput);
		contentLayout.addView(phoneContainer);

		emailRow = new LinearLayout(context);
		LinearLayout.LayoutParams emailRowLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 43));
		emailRowLayout.bottomMargin = DisplayUtils.dpToPx(context, 12);
		emailRow.setLayoutParams(emailRowLayout);
		emailRow.setOrientation(LinearLayout.HORIZONTAL);

		emailIdContainer = new FrameLayout(context);
		LinearLayout.LayoutParams emailIdContainerLayout = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		emailIdContainer.setLayoutParams(emailIdContainerLayout);
		LinearLayout emailIdBar = new LinearLayout(context);
		FrameLayout.LayoutParams emailIdBarLayout = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 8));
		emailIdBarLayout.gravity = Gravity.BOTTOM;
		emailIdBar.setLayoutParams(phoneBarLayout);
		emailIdBar.setGravity(Gravity.BOTTOM);
		emailIdBar.setBackgroundResource(R.drawable.onestore_input_bg);
		emailIdContainer.addView(emailIdBar);

		emailIdInput = new EditText(context);
		LinearLayout.LayoutParams emailIdInputLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		emailIdInput.setLayoutParams(emailIdInputLayout);
		emailIdInput.setGravity(Gravity.CENTER_VERTICAL);
		TextStyler.applyStyle(emailIdInput, "", 15,
				Color.parseColor("#000000"), null, 0, 1, TruncateAt.END, false);
		emailIdInput.setHint(config.emailHint + config.requiredHintSuffix);
		emailIdInput.setHintTextColor(Color.parseColor("#a4a4a4"));
		emailIdInput.setBackgroundColor(Color.parseColor("#00000000"));
		emailIdInput.setPadding(DisplayUtils.dpToPx(context, 15), 0, 0, 0);
		emailIdContainer.addView(emailIdInput);
		emailRow.addView(emailIdContainer);

		TextView atText = new TextView(context);
		LinearLayout.LayoutParams atTextLayout = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 22), ViewGroup.LayoutParams.MATCH_PARENT);
		atText.setLayoutParams(atTextLayout);
		atText.setGravity(Gravity.CENTER);
		TextStyler.applyStyle(atText, "@", 13,
				Color.parseColor("#181818"), null, 0, 0, TruncateAt.END, false);
		emailRow.addView(atText);

		emailDomainContainer = new FrameLayout(context);
		LinearLayout.LayoutParams emailDomainContainerLayout = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 150), ViewGroup.LayoutParams.MATCH_PARENT);
		emailDomainContainer.setLayoutParams(emailDomainContainerLayout);
		// The container and the row that fills it both open the domain picker, so a tap anywhere
		// in the domain field reaches it.
		emailDomainContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmailDomainDialog();
			}
		});

		LinearLayout emailDomainBar = new LinearLayout(context);
		FrameLayout.LayoutParams emailDomainBarLayout = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 8));
		emailDomainBarLayout.gravity = Gravity.BOTTOM;
		emailDomainBar.setLayoutParams(emailDomainBarLayout);
		emailDomainBar.setGravity(Gravity.BOTTOM);
		emailDomainBar.setBackgroundResource(R.drawable.onestore_input_bg);
		emailDomainContainer.addView(emailDomainBar);

		final LinearLayout emailDomainRow = new LinearLayout(context);
		FrameLayout.LayoutParams emailDomainRowLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		emailDomainRow.setGravity(Gravity.CENTER_VERTICAL);
		emailDomainRow.setLayoutParams(emailDomainRowLayout);
		emailDomainRow.setOrientation(LinearLayout.HORIZONTAL);
		emailDomainRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmailDomainDialog();
			}
		});
		emailDomainContainer.addView(emailDomainRow);

		emailDomainInput = new EditText(context);
		LinearLayout.LayoutParams emailDomainInputLayout = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 90), ViewGroup.LayoutParams.MATCH_PARENT);
		emailDomainInputLayout.rightMargin = DisplayUtils.dpToPx(context, 10);
		emailDomainInput.setLayoutParams(emailDomainInputLayout);
		emailDomainInput.setGravity(Gravity.CENTER_VERTICAL);
		// Starts showing the first domain and disabled, which matches selectedDomainIndex 0; only
		// the custom-entry choice enables typing.
		TextStyler.applyStyle(emailDomainInput, config.emailDomain1, 15,
				Color.parseColor("#000000"), null, 0, 1, TruncateAt.END, false);
		emailDomainInput.setHint(config.emailDomainCustom);
		emailDomainInput.setBackgroundColor(Color.parseColor("#00000000"));
		emailDomainInput.setHintTextColor(Color.parseColor("#a4a4a4"));
		emailDomainInput.setPadding(DisplayUtils.dpToPx(context, 15), 0, 0, 0);
		emailDomainRow.addView(emailDomainInput);
		emailDomainInput.setEnabled(false);

		ImageView emailDomainDropdownIcon = new ImageView(context);
		LinearLayout.LayoutParams emailDomainDropdownIconLayout = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 30), DisplayUtils.dpToPx(context, 30));
		emailDomainDropdownIconLayout.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		emailDomainDropdownIconLayout.rightMargin = DisplayUtils.dpToPx(context, 5);
		emailDomainDropdownIcon.setLayoutParams(emailDomainDropdownIconLayout);
		emailDomainDropdownIcon.setImageResource(R.drawable.onestore_btn_dropdown_n);
		emailDomainRow.addView(emailDomainDropdownIcon);
		emailRow.addView(emailDomainContainer);
		contentLayout.addView(emailRow);

		// Radio-style list of categoryNames, shown only in state 5. A tap records the index,
		// redraws the rows so the adapter moves the check mark, and rewrites the guide text in the
		// message box.
		categoryList = new ListView(context);
		LinearLayout.LayoutParams categoryListLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		categoryListLayout.bottomMargin = DisplayUtils.dpToPx(context, 24);
		categoryList.setLayoutParams(categoryListLayout);
		categoryAdapter = new CategoryAdapter(context, categoryNames);
		categoryList.setAdapter(categoryAdapter);
		categoryList.setDivider(new ColorDrawable(Color.TRANSPARENT));
		categoryList.setDividerHeight(DisplayUtils.dpToPx(context, 4));
		categoryList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedCategoryIndex = position;
				if (categoryAdapter != null) {
					categoryAdapter.notifyDataSetInvalidated();
				}
				updateMessageHint();
			}
		});
		contentLayout.addView(categoryList);

		dividerView = new ImageView(context);
		// Width is a fixed pixel value, the screen width less 40dp, so it does not follow the
		// parent's width.
		LinearLayout.LayoutParams dividerViewLayout = new LinearLayout.LayoutParams(DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(context, 40), DisplayUtils.dpToPx(context, 1));
		dividerViewLayout.gravity = Gravity.CENTER;
		dividerView.setLayoutParams(dividerViewLayout);
		dividerView.setBackgroundColor(Color.parseColor("#f7f7f8"));
		contentLayout.addView(dividerView);

		messageInput = new EditText(context);
		// Starts at 143dp; states 1, 2 and 5 replace these params with 190dp, 104dp or
		// wrap-content heights.
		LinearLayout.LayoutParams messageInputLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 143));
		if(compact){
			messageInputLayout.bottomMargin = DisplayUtils.dpToPx(context, 20);
		}
		messageInput.setLayoutParams(messageInputLayout);
		messageInput.setGravity(Gravity.LEFT);
		TextStyler.applyStyle(messageInput, "", 15,
				Color.parseColor("#000000"), null, 0, 0, TruncateAt.END, false);
		messageInput.setHint(config.messageHint + config.requiredHintSuffix);
		messageInput.setHintTextColor(Color.parseColor("#8c8c8c"));
		messageInput.setBackgroundDrawable(inputBackground);
		messageInput.setLineSpacing(DisplayUtils.dpToPx(context, 6), 1);
		messageInput.setPadding(0, DisplayUtils.dpToPx(context, 24), 0, DisplayUtils.dpToPx(context, 20));
		contentLayout.addView(messageInput);

		noticeText = new TextView(context);
		LinearLayout.LayoutParams bottomNoticeTextLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bottomNoticeTextLayout.topMargin = DisplayUtils.dpToPx(context, 10);
		bottomNoticeTextLayout.bottomMargin = DisplayUtils.dpToPx(context, 13);
		// 불필요한 폰트 패딩을 제거
		noticeText.setIncludeFontPadding(false);
		noticeText.setLayoutParams(bottomNoticeTextLayout);
		noticeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		noticeText.setLineSpacing(DisplayUtils.dpToPx(context, 6), 1.0f);
		TextStyler.applyStyle(noticeText,  config.inquiryNoticeText, 13,
				Color.parseColor("#8c8c8c"), null, 0, 0, TruncateAt.END, false);
		contentLayout.addView(noticeText);

		footerText = new TextView(context);
		LinearLayout.LayoutParams footerTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		footerTextLayoutParams.bottomMargin = DisplayUtils.dpToPx(context, 12);
		footerText.setIncludeFontPadding(false);
		footerText.setLayoutParams(bottomNoticeTextLayout);
		footerText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		footerText.setLineSpacing(DisplayUtils.dpToPx(context, 6), 1.0f);
		TextStyler.applyStyle(footerText, config.inquiryFooter, 13,
				Color.parseColor("#8c8c8c"), null, 0, 0, TruncateAt.END, false);
		contentLayout.addView(footerText);

		agreementRow = new LinearLayout(context);
		LinearLayout.LayoutParams agreementRowLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		agreementRowLayout.bottomMargin = DisplayUtils.dpToPx(context, 30);
		agreementRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		agreementRow.setLayoutParams(agreementRowLayout);
		agreementRow.setOrientation(LinearLayout.HORIZONTAL);

		agreeCheckBox = new AgreeCheckBox(context);
		LinearLayout.LayoutParams checkBoxParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 30), DisplayUtils.dpToPx(context, 30));
		agreeCheckBox.setLayoutParams(checkBoxParam);
		agreeCheckBox.setSelected(false);
		// Toggles the selection by hand and mirrors it into the send button's enabled state;
		// nothing else in the form enables that button.
		agreeCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (agreeCheckBox != null && sendButton != null) {
					agreeCheckBox.setSelected(!agreeCheckBox.isSelected());
					if (agreeCheckBox.isSelected()) {
						sendButton.setEnabled(true);
					} else {
						sendButton.setEnabled(false);
					}
				}
			}
		});

		TextView checkBoxText = new TextView(context);
		LinearLayout.LayoutParams checkBoxTxtParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		checkBoxTxtParam.leftMargin = DisplayUtils.dpToPx(context, 12);
		checkBoxText.setLayoutParams(checkBoxTxtParam);
		checkBoxText.setGravity(Gravity.CENTER_VERTICAL);
		TextStyler.applyStyle(checkBoxText, config.agreeLabelText, 15,
				Color.parseColor("#000000"), null, 0, 0, TruncateAt.END, false);
		agreementRow.addView(agreeCheckBox);
		agreementRow.addView(checkBoxText);
		contentLayout.addView(agreementRow);

		sendButton = new TextView(context);
		LinearLayout.LayoutParams sendButtonLayout = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 140), DisplayUtils.dpToPx(context, 45));
		sendButtonLayout.gravity = Gravity.CENTER_HORIZONTAL;
		sendButtonLayout.bottomMargin = DisplayUtils.dpToPx(context, 20);
		sendButton.setLayoutParams(sendButtonLayout);
		sendButton.setGravity(Gravity.CENTER);
		sendButton.setBackgroundDrawable(sendButtonBackground);
		TextStyler.applyStyle(sendButton, config.sendButtonText, StyleManager.getInstance().getInt("CS_DIALOG_SEND_BTN_TEXT_SIZE_DP"),
				StyleManager.getInstance().getInt("CS_DIALOG_SEND_BTN_TEXT_COLOR"), null, 0, 0, TruncateAt.END, false);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last title is the default entry, so sending is refused while it is picked.
				// With nothing picked the index is -1, which differs from size - 1 for any
				// non-empty list, and submitInquiry then shows the select-type toast.
				if (selectedCampaignIndex != campaignTitles.size() - 1 &&
						agreeCheckBox != null && agreeCheckBox.isSelected()) {
					submitInquiry();
				}
			}
		});
		// Starts disabled, so the disabled drawable and text color show until the agreement box is
		// ticked.
		sendButton.setEnabled(false);
		sendButton.setTextColor(sendButtonTextColor);
		contentLayout.addView(sendButton);
		wholeScrollView.addView(wholeLayout);
		contentFrame.addView(wholeScrollView);

		loadingLayout = new LinearLayout(context);
		FrameLayout.LayoutParams loadingLayoutLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		loadingLayout.setLayoutParams(loadingLayoutLayout);
		loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
		loadingLayout.setGravity(Gravity.CENTER);
		// No cancel path is attached; the overlay only goes away when hideLoading runs from the
		// response handler.
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dpToPx(context, 50), DisplayUtils.dpToPx(context, 50)));
		loadingLayout.addView(progressBar);
		contentFrame.addView(loadingLayout);

		return contentFrame;
	}

	/**
	 * Shows the overlay and posts request code 7 with the app key, advertising id and usn; the
	 * result arrives in onNetResponseListener. The usn is the custom one when that mode is on and
	 * the value is non-empty, the advertising id when the mode is on but the value is empty, and
	 * otherwise the settings usn. Exceptions are caught and ignored, which leaves the overlay
	 * showing.
	 */
	private void loadCsCampaigns() {
		try {

			showLoading(false);

			JSONObject reqInfo = new JSONObject();

			reqInfo.put("app_key", userInfo.getAppKey());
			reqInfo.put("adid", userInfo.getAdId());

			if(useCustomUsn){
				if(customUsn != null && customUsn.length() > 0)
					reqInfo.put("usn", customUsn);
				else
					reqInfo.put("usn", userInfo.getAdId());
			}else{
				reqInfo.put("usn", userInfo.getUsn());
			}

			// The static test-mode flag switches between a staging and a production host for the
			// same request.
			if (AdPopcornSdk.isTestMode) {
				requester.requestWithJson(7, "https://apapi-staging.offerwall.example/ap/v1/sdk/media/cscampaign", reqInfo, this);

			} else {
				requester.requestWithJson(7, "https://apapi.offerwall.example/ap/v1/sdk/media/cscampaign", reqInfo, this);

			}

		} catch (Exception e) {
		}
	}

	/**
	 * Switches the form between layouts. State 0 hides the body, 1 shows email only, 2 adds name
	 * and phone, and 5 shows the category list with a read-only prefilled message. Any other value
	 * changes nothing. Only states 1 and 2 reach the tail that re-enables and clears the message
	 * box, because state 5 returns early.
	 */
	private void updateViewsForState(int state) {
		if (state == 0) {
			contentLayout.setVisibility(View.GONE);
			descriptionText.setVisibility(View.GONE);
		} else {
			// States 1 and 2 differ only in the name and phone rows and the message height, 190dp
			// against 104dp, which leaves room for the two extra rows.
			if (state == 1) {
				contentLayout.setVisibility(View.VISIBLE);
				nameContainer.setVisibility(View.GONE);
				phoneContainer.setVisibility(View.GONE);
				emailRow.setVisibility(View.VISIBLE);
				categoryList.setVisibility(View.GONE);
				dividerView.setVisibility(View.GONE);
				descriptionText.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.VISIBLE);
				agreementRow.setVisibility(View.VISIBLE);
				noticeText.setVisibility(View.VISIBLE);
				footerText.setVisibility(View.VISIBLE);

				// 레이아웃 크기 조절
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						DisplayUtils.dpToPx(context, 40)
				);
				layoutParams1.bottomMargin = DisplayUtils.dpToPx(context, 10);
				categoryDropdown.setLayoutParams(layoutParams1);

				// 레이아웃 크기 조절
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						DisplayUtils.dpToPx(context, 190)
				);
				messageInput.setLayoutParams(layoutParams2);
			} else if (state == 2) {
				contentLayout.setVisibility(View.VISIBLE);
				nameContainer.setVisibility(View.VISIBLE);
				phoneContainer.setVisibility(View.VISIBLE);
				emailRow.setVisibility(View.VISIBLE);
				categoryList.setVisibility(View.GONE);
				dividerView.setVisibility(View.GONE);
				descriptionText.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.VISIBLE);
				agreementRow.setVisibility(View.VISIBLE);
				noticeText.setVisibility(View.VISIBLE);
				footerText.setVisibility(View.VISIBLE);

				// 레이아웃 크기 조절
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						DisplayUtils.dpToPx(context, 40)
				);
				layoutParams1.bottomMargin = DisplayUtils.dpToPx(context, 10);
				categoryDropdown.setLayoutParams(layoutParams1);

				// 레이아웃 크기 조절
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						DisplayUtils.dpToPx(context, 104)
				);
				messageInput.setLayoutParams(layoutParams2);
			} else if (state == 5) {
				contentLayout.setVisibility(View.VISIBLE);
				nameContainer.setVisibility(View.GONE);
				phoneContainer.setVisibility(View.GONE);
				emailRow.setVisibility(View.GONE);
				categoryList.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
				messageInput.setVisibility(View.VISIBLE);
				descriptionText.setVisibility(View.GONE);
				sendButton.setVisibility(View.GONE);
				agreementRow.setVisibility(View.GONE);
				noticeText.setVisibility(View.GONE);
				footerText.setVisibility(View.GONE);

				// 레이아웃 크기 조절
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						DisplayUtils.dpToPx(context, 40)
				);
				layoutParams1.bottomMargin = DisplayUtils.dpToPx(context, 19);
				categoryDropdown.setLayoutParams(layoutParams1);

				// 레이아웃 크기 조절
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT
				);
				if (compact)
					layoutParams2.bottomMargin = DisplayUtils.dpToPx(context, 20);
				messageInput.setLayoutParams(layoutParams2);

				messageInput.setEnabled(false);
				messageInput.setBackgroundDrawable(null);
				updateMessageHint();
				return;
			} else {
				return;
			}
			// Undoes state 5, so a user coming from the category view gets an editable, empty box
			// with its outlined background back.
			messageInput.setEnabled(true);
			messageInput.setText("");
			messageInput.setBackgroundDrawable(inputBackground);
		}
	}

	private boolean isValidEmail(String email) {
		String regex = "^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Validates in a fixed order and stops at the first failure with a toast: campaign picked,
	 * then for type 2 a name and a phone, then both email parts, then the message. Only when all
	 * pass does it show the overlay and post request code 8 with the campaign's auth value and the
	 * collected fields. Exceptions are caught and ignored.
	 */
	private void submitInquiry() {
		if (selectedCampaignIndex == -1) {
			new AlertToast(context).show(config.selectTypeToast, Toast.LENGTH_LONG, Gravity.CENTER);
			return;
		}
		try {
			int selectedType = campaigns.get(selectedCampaignIndex).getTypeCode();
			JSONObject params = new JSONObject();
			params.put("auth", campaigns.get(selectedCampaignIndex).getAuth());
			// Name and phone are demanded only for type 2, the campaign type whose state is the
			// only one showing those rows.
			if (selectedType == 2) {
				if (nameInput != null && nameInput.getText() != null && nameInput.getText().toString().length() > 0) {
					params.put("customer_name", nameInput.getText().toString());
				} else {
					new AlertToast(context).show(config.requiredFieldToast, Toast.LENGTH_LONG, Gravity.CENTER);
					return;
				}
				if (phoneInput != null && phoneInput.getText() != null && phoneInput.getText().toString().length() > 0) {
					// Checks the raw text length: "1234567890" (10 characters) passes, "123456789"
					// (9) gets the invalid-phone toast.
					if(phoneInput.getText().toString().length() < 10){
						new AlertToast(context).show(config.invalidPhoneToast, Toast.LENGTH_LONG, Gravity.CENTER);
						return;
					}
					params.put("customer_phone", phoneInput.getText().toString());
				} else {
					new AlertToast(context).show(config.requiredFieldToast, Toast.LENGTH_LONG, Gravity.CENTER);
					return;
				}
			}
			// The emptiness checks run on untrimmed text. An id of only spaces passes here,
			// becomes empty after trim, and then fails isValidEmail with the invalid-email toast.
			if (emailIdInput != null && emailIdInput.getText() != null && emailIdInput.getText().toString().length() > 0&&
					emailDomainInput != null && emailDomainInput.getText() != null && emailDomainInput.getText().toString().length() > 0) {
				String emailId = emailIdInput.getText().toString().trim();
				String emailDomain = emailDomainInput.getText().toString().trim();

				//이메일정보체크
				if(isValidEmail(emailId + "@" + emailDomain))
					params.put("customer_email", emailId + "@" + emailDomain);
				else {
					new AlertToast(context).show(config.invalidEmailToast, Toast.LENGTH_LONG, Gravity.CENTER);
					return;
				}
			} else {
				new AlertToast(context).show(config.requiredFieldToast, Toast.LENGTH_LONG, Gravity.CENTER);
				return;
			}
			if (messageInput != null && messageInput.getText() != null && messageInput.getText().toString().length() > 0)
				params.put("message", messageInput.getText().toString());
			else {
				new AlertToast(context).show(config.emptyMessageToast, Toast.LENGTH_LONG, Gravity.CENTER);
				return;
			}

			// The overlay stays up until onNetResponseListener hides it.
			showLoading(false);

			if (AdPopcornSdk.isTestMode) {
				requester.requestWithJson(8, "https://apapi-staging.offerwall.example/ap/v1/sdk/media/addcs", params, this);
			} else {
				requester.requestWithJson(8, "https://apapi.offerwall.example/ap/v1/sdk/media/addcs", params, this);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Writes the guide text for selectedCategoryIndex into the message box, and leaves it
	 * unchanged for indexes above 2. Index 2 also opens a non-cancelable confirmation dialog.
	 * Confirming that opens a completion dialog whose button stores false for the agreement flag,
	 * dismisses this dialog and closes the first offer wall layout that is set.
	 */
	private void updateMessageHint() {
		if(selectedCategoryIndex == 0){
			messageInput.setText(config.categoryGuide1);
		}else if(selectedCategoryIndex == 1){
			messageInput.setText(config.categoryGuide2);
		}else if(selectedCategoryIndex == 2){
			messageInput.setText(config.categoryGuide3);

			// Closes any message dialog still showing before the field is overwritten, so no
			// dialog is left on screen without a reference.
			if(messageDialog != null 
					&& messageDialog.isShowing()){
				messageDialog.dismiss();
				messageDialog = null;
			}
			messageDialog = new CommonMessageDialog(
					context, themeResId,
					config.withdrawAgreementTitle,
					config.categoryGuide3 + "\n\n" + config.withdrawAgreementMessage,
					-1,
					config.cancelText,
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							if(messageDialog != null 
									&& messageDialog.isShowing()){
								messageDialog.dismiss();
							}

						}
					},
					config.withdrawAgreementConfirm,
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							try {

								if(messageDialog != null
										&& messageDialog.isShowing()){
									messageDialog.dismiss();
								}

								// By the time the field is reassigned here, the first dialog has
								// already been dismissed, so the field now refers to the
								// completion dialog that the next handler dismisses.
								messageDialog = new CommonMessageDialog(context, themeResId, config.withdrawAgreementTitle, config.withdrawCompleteMessage, -1, config.confirmButtonText, new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										// Clears the stored agreement flag before this dialog and
										// the offer wall are closed.
										PreferenceStore.getInstance().putBoolean(
												context,
												"adpopcorn_parameter",
												"check_user_agreement",
												false);

										if(messageDialog != null){
											messageDialog.dismiss();
										}

										dismiss();

										if(offerWallLayout != null)
											offerWallLayout.exitOfferwall();
										else if(offerWallLayoutBase != null)
											offerWallLayoutBase.close();
										else if(otherOfferWallLayout != null)
											otherOfferWallLayout.closeOfferwall();
									}
								}, compact, true);
								
								messageDialog.setCancelable(false);
								messageDialog.show();

							} catch (Exception e) {
							}

						}
					}, compact);
			messageDialog.setCancelable(false);
			messageDialog.show();
		}
	}

	/**
	 * Opens a single-choice list over campaignTitles with the current pick checked. A choice
	 * updates the dropdown label, and the last (default) entry switches to state 5. Other entries
	 * switch on the campaign's type code: 1 and 2 select states 1 and 2. Codes 3 and 4 show a
	 * confirmation that dismisses this dialog and opens the campaign source as a link (3) or a
	 * mail address (4). Any other code changes only the label.
	 */
	private void showCategoryDialog() {
		try {
			if(optionDialog != null && optionDialog.isShowing()){
				optionDialog.dismiss();
			}
			// Re-adds the default entry if the list is empty, so the picker is never empty and the
			// last-entry rule still holds.
			if(campaignTitles != null && campaignTitles.size() == 0){
				campaignTitles.add(config.defaultCampaignTitle);
			}
			if(campaignTitles != null && campaignTitles.size() > 0){
				optionDialog = new OptionListDialog(
						context, DialogThemes.getDialogTheme(context), campaignTitles, selectedCampaignIndex,
						new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
													int position, long id) {
								selectedCampaignIndex = position;
								if(categoryLabel != null){
									categoryLabel.setText(campaignTitles.get(position));
									categoryLabel.setTextColor(Color.BLACK);
								}
								// Tested before touching campaigns: with no parsed campaigns the
								// only entry is the default at position 0, where campaigns.get
								// would fail.
								if (position == campaignTitles.size() - 1) {
									updateViewsForState(5);
								} else {
									// Valid because campaigns and campaignTitles share indexes
									// below the last position.
									final int selectedType = campaigns.get(position).getTypeCode();
									final String messageText = campaigns.get(position).getSource();
									if (selectedType == 1) {
										updateViewsForState(1);
									} else if (selectedType == 2) {
										updateViewsForState(2);
									} else if (selectedType == 3 || selectedType == 4) {
										if(messageDialog != null
												&& messageDialog.isShowing()){
											messageDialog.dismiss();
										}

										messageDialog = new CommonMessageDialog(
												context, themeResId,
												config.externalLinkTitle,
												config.externalLinkMessage,
												-1,
												config.confirmButtonText,
												new View.OnClickListener() {

											@Override
											public void onClick(View view) {
												if(messageDialog != null){
													messageDialog.dismiss();
												}
												dismiss();
												if (selectedType == 3) {
													try {
														Intent intent = new Intent(Intent.ACTION_VIEW);
														intent.setData(Uri.parse(messageText));
														context.startActivity(intent);
													} catch (Exception e) {
														e.printStackTrace();
													}
												} else if (selectedType == 4) {
													try {
														Intent intent = new Intent(Intent.ACTION_SENDTO);
														intent.setType("text/plain");
														intent.setData(Uri.parse("mailto:" + messageText));
														intent.putExtra(Intent.EXTRA_SUBJECT, config.emailSubject);
														context.startActivity(intent);
													} catch (Exception e) {
													}
												}
											}
										},
												compact, true);
										messageDialog.setCancelable(true);
										messageDialog.show();
									}
								}

								// The picker closes after every choice, including those that open
								// a message dialog.
								optionDialog.dismiss();

							}
						});
				optionDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same single-choice picker, over emailDomains. Picking the last (custom) entry clears the
	 * domain field and enables typing. Any other entry writes that domain and disables the field,
	 * so submitInquiry reads whatever text the field holds.
	 */
	private void showEmailDomainDialog() {
		try {
			if(optionDialog != null && optionDialog.isShowing()){
				optionDialog.dismiss();
			}
			if(emailDomains != null && emailDomains.size() > 0){
				optionDialog = new OptionListDialog(
						context, DialogThemes.getDialogTheme(context), emailDomains, selectedDomainIndex,
						new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
													int position, long id) {
								selectedDomainIndex = position;
								if(emailDomainInput != null){
									if(selectedDomainIndex == emailDomains.size() - 1){
										//직접입력
										emailDomainInput.setText("");
										emailDomainInput.setHint(config.emailDomainCustom);
										emailDomainInput.setEnabled(true);
									}else{
										emailDomainInput.setText(emailDomains.get(position));
										emailDomainInput.setEnabled(false);
									}
								}

								optionDialog.dismiss();

							}
						});
				optionDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only hides the overlay view; exceptions, such as a call made before the layout exists, are
	 * printed and ignored.
	 */
	private void hideLoading() {
		try{
			loadingLayout.setVisibility(View.GONE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Public, so code outside the dialog can show the same overlay; it stays until the next
	 * response calls hideLoading.
	 */
	public void showLoading(boolean modal) {
		try{
			loadingLayout.setVisibility(View.VISIBLE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onNetResponseListener(int requetCode, NetResponse res) {
		try {

			hideLoading();

			if (requetCode == 7) {
				//CS Campaign Load
				if (res != null) {
					// The body is dereferenced directly; a null body throws and ends up in the
					// outer catch.
					if (res.getBody().length() > 0) {
						try {
							JSONObject jsonObj = new JSONObject(res.getBody());
							// Without a CSCampaigns key the lists keep whatever they already held.
							if (jsonObj.has("CSCampaigns")) {
								JSONArray jsonArr = jsonObj.getJSONArray("CSCampaigns");
								if(campaigns != null){
									campaigns.clear();
								}
								// The lists are cleared only when more than the default entry is
								// present; with just the default, it is kept so that parsed titles
								// land in front of it.
								if(campaignTitles != null
										&& campaignTitles.size() > 1){
									campaignTitles.clear();
								}
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject itemObj = jsonArr.getJSONObject(i);
									String authString = itemObj.getString("Auth");
									String campaignText = itemObj.getString("CSSource");
									String campaignTitle = itemObj.getString("Title");
									// On a type-2 offer wall, a present, non-null FeedTitle
									// replaces Title. The second test groups the two layout checks
									// together before the FeedTitle checks.
									if(offerWallLayout != null
											&& offerWallLayout.getOfferwallType() == 2
											&& itemObj.has("FeedTitle")
											&& !itemObj.isNull("FeedTitle")){
										campaignTitle = itemObj.getString("FeedTitle");
									}else if((offerWallLayoutBase != null
											&& offerWallLayoutBase.getOfferwallType() == 2
											|| otherOfferWallLayout != null && otherOfferWallLayout.getOfferwallType() == 2)
											&& itemObj.has("FeedTitle")
											&& !itemObj.isNull("FeedTitle")){
										campaignTitle = itemObj.getString("FeedTitle");
									}
									int campaignType = itemObj.getInt("CSTypeCode");
									CampaignItem item = new CampaignItem();
									item.setAuth(authString);
									item.setSource(campaignText);
									item.setTitle(campaignTitle);
									item.setTypeCode(campaignType);
									// Inserting both at index 0 keeps the lists aligned and
									// reverses response order, so items A, B, C become C, B, A
									// followed by the default title.
									campaigns.add(0, item);
									campaignTitles.add(0, campaignTitle);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} else if (requetCode == 8) {

				hideLoading();

				//Email CS
				if (res != null && res.getBody().length() > 0) {
					try {
						JSONObject resultObj = new JSONObject(res.getBody());
						// getBoolean throws when Result is missing, and the catch below then falls
						// through to the failure toast.
						if (resultObj.getBoolean("Result")) {
							messageDialog = new CommonMessageDialog(
									context, themeResId,
									config.inquiryCompleteTitle,
									config.inquirySentMessage,
									-1,
									config.confirmButtonText,
									new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									if (messageDialog != null) {
										messageDialog.dismiss();
									}
									dismiss();
								}
							}, compact, true);
							messageDialog.setCancelable(false);
							messageDialog.show();
							return;
						}
					} catch (Exception e) {
					}
				}

				// Reached on a false Result, a null or empty response, or a parse failure.
				new AlertToast(context).show(config.inquiryFailToast, Toast.LENGTH_LONG, Gravity.CENTER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An inner, non-static adapter, so it reads the dialog's selectedCategoryIndex to mark the
	 * checked row; it keeps the list reference it was given.
	 */
	public class CategoryAdapter extends BaseAdapter {

		private Context context;
		private List<String> items;

		public CategoryAdapter(Context context, List<String> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			if(items == null)
				return 0;
			return items.size();
		}

		/**
		 * The category click handler works from the position alone and never asks the adapter for
		 * items or ids.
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

			LinearLayout wrapper;

			ChoiceIndicator checkBox;
			TextView label;

			// New rows give their children ids 0 and 1, so a recycled row can find them again with
			// findViewById.
			if (convertView == null) {

				wrapper = new LinearLayout(context);
				wrapper.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
				wrapper.setOrientation(LinearLayout.HORIZONTAL);
				wrapper.setGravity(Gravity.CENTER_VERTICAL);

				checkBox = new ChoiceIndicator(context);
				LinearLayout.LayoutParams checkBoxLayout = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 30), DisplayUtils.dpToPx(context, 30));
				checkBoxLayout.rightMargin = DisplayUtils.dpToPx(context, 12);
				checkBoxLayout.gravity = Gravity.TOP;
				checkBox.setLayoutParams(checkBoxLayout);
				checkBox.setId(0);

				label = new TextView(context);
				LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 278), ViewGroup.LayoutParams.WRAP_CONTENT);
				labelLayout.topMargin = DisplayUtils.dpToPx(context, 5);
				labelLayout.gravity = Gravity.TOP;
				label.setLayoutParams(labelLayout);
				label.setGravity(Gravity.TOP);
				label.setIncludeFontPadding(false);
				label.setId(1);

				wrapper.addView(checkBox);
				wrapper.addView(label);

			} else {
				wrapper = (LinearLayout) convertView;

				checkBox = (ChoiceIndicator) wrapper.findViewById(0);
				label = (TextView) wrapper.findViewById(1);
			}

			TextStyler.applyStyle(label, items.get(position), 15,
					Color.parseColor("#919191"), null, 0, 2, TruncateAt.END, false);

			// Only the row matching selectedCategoryIndex shows as selected;
			// notifyDataSetInvalidated from the click handler makes every row pass through here
			// again.
			if (selectedCategoryIndex == position) {
				checkBox.setSelected(true);
			} else {
				checkBox.setSelected(false);
			}
			return wrapper;
		}
	}

	/**
	 * Shows the dialog above the lock screen only when the stored preference flag is true;
	 * otherwise the window flags are left as they are.
	 */
	@Override
	public void onAttachedToWindow() {
		boolean usingWakeUpActivity = PreferenceStore.getInstance().getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false);
		if (usingWakeUpActivity) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int DIALOG_BG_OPACITY = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY");
		float dimAmount = (float)((float)DIALOG_BG_OPACITY / 100.0f);
		WindowManager.LayoutParams lyt_attr = new WindowManager.LayoutParams();

		lyt_attr.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lyt_attr.dimAmount = dimAmount;
		getWindow().setAttributes(lyt_attr);
		final int SDK_INT = Build.VERSION.SDK_INT;
		if (SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		initResources();
		initLayout();
		loadCsCampaigns();
	}

	/**
	 * Closes an open history dialog when this dialog stops and drops the reference, so it does not
	 * outlive this dialog.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.dismiss();
			menuDialog = null;
		}
	}
}
