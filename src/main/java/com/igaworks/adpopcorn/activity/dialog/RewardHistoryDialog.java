/*
 * Shows a dialog that fetches the user's completed reward campaigns from the server and lists them
 * as a table with date, campaign name and reward columns. onCreate builds the view tree first: a
 * top bar with close controls, an optional shadow, a header row, and a ListView with a footer
 * text. It then sends one history request while a loading dialog is shown. The network callback
 * parses the JSON reply into the campaigns list, which it shares with HistoryAdapter, and sets the
 * footer to either the empty-history message or the notice. A failed or unparseable reply opens a
 * retry dialog whose confirm button sends the same request again.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import androidx.fragment.app.r0_2;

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

/**
 * Acts as its own network listener: requestHistory passes this to sendRequest, and the reply comes
 * back through onNetResponseListener.
 */
public class RewardHistoryDialog extends Dialog implements ApNetworkController.NetResponseListener{
	/**
	 * When true, onCreate adds FLAG_FULLSCREEN to the window after the dim attributes are set.
	 */
	private boolean fullScreen;
	
	/**
	 * Supplies titles, headers and messages; onCreate replaces the constructor argument with
	 * DialogStrings.getInstance().
	 */
	private DialogStrings config;
	private Context context;
	/**
	 * Kept so the retry dialog is built with the same theme as this dialog.
	 */
	private int theme;
	private LinearLayout contentLayout;
	/**
	 * At most one loading dialog is held, because showLoading dismisses the previous one before
	 * creating another.
	 */
	private DialogThemes.LoadingDialog loadingDialog;
	
	/* for network */
	private ApNetworkController apiRequester;
	/**
	 * Filled in onCreate from the SDK settings and supplies the app key, adid and usn, so
	 * requestHistory needs onCreate to have run first.
	 */
	private AdRequestParams userInfo;	
	/* UI */
	private HistoryAdapter adapter;
	/**
	 * Shared by reference with the adapter; handleResponse clears and refills this same instance
	 * so the adapter sees the new rows.
	 */
	private ArrayList<RewardHistoryItem> campaigns;
	private ListView historyList;
	/**
	 * This is a list footer, not a ListView empty view. It sits below the rows and shows either
	 * the empty-history message or the notice.
	 */
	private TextView emptyView;
	
	/**
	 * The current retry dialog, or null once it has been dismissed through dismissRetryDialog.
	 */
	private DialogThemes.CommonMessageDialog confirmDialog;
	
	private boolean isWide;
	/**
	 * Only handleResponse reads this value, and the usn constructor leaves it at 0.
	 */
	private int historyType; // 2 shows the feed title of each campaign
	/**
	 * Only read when usesCustomUsn is true; a null or empty value falls back to the adid in
	 * requestHistory.
	 */
	private String customUsn = "";
	private boolean usesCustomUsn;

	/**
	 * Requests history with the usn from the SDK settings; historyType picks which title field
	 * each row displays.
	 */
	public RewardHistoryDialog(Context context, int theme, boolean wide, DialogStrings config, boolean full, int historyType) {
		super(context, theme);
		this.context = context;
		this.theme = theme;
		this.isWide = wide;
		this.config = config;
		this.fullScreen = full;
		this.usesCustomUsn = false;
		this.historyType = historyType;
	}
	
	/**
	 * Requests history for the given usn instead of the settings usn. historyType stays 0, so rows
	 * always show Title and never FeedTitle.
	 */
	public RewardHistoryDialog(Context context, int theme, boolean wide, DialogStrings config, boolean full,String usn) {
		super(context, theme);
		this.context = context;
		this.theme = theme;
		this.isWide = wide;
		this.config = config;
		this.fullScreen = full;
		this.customUsn = usn;
		this.usesCustomUsn = true;
	}

	@Override
	public void onAttachedToWindow() {
		// A stored preference decides whether the dialog may appear over the lock screen; if the
		// preference is missing it defaults to false and the flags are left unchanged.
		if (PreferenceStore.getInstance().getBoolean2(context,
				"adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}
	
	private RelativeLayout createTopBar() {
		// True puts the title at the left with a 15dp margin; false centres it horizontally in the
		// bar.
		boolean isLeftMode = StyleManager.getInstance().getBoolean("OFFERWALL_NAVIGATION_TOP_BAR_MODE");

		RelativeLayout topBar = new RelativeLayout(context);
		// This dp height is also reused for the close touch strip, so that strip spans the full
		// bar height.
		int height = StyleManager.getInstance().getInt("TOP_BAR_HEIGHT");
		topBar.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				DisplayUtils.dpToPx(context, height)
		));
		topBar.setBackgroundColor(StyleManager.getInstance().getInt("TOP_BAR_BG_COLOR"));


		// Title
		TextView title = new TextView(context);
		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		if(isLeftMode) {
			titleParam.leftMargin = DisplayUtils.dpToPx(context, 15);
			titleParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}else{
			titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		titleParam.addRule(RelativeLayout.CENTER_VERTICAL);
		title.setLayoutParams(titleParam);

		int titleColor = StyleManager.getInstance().getInt("TOP_BAR_TEXT_COLOR");
		int titleSize = StyleManager.getInstance().getInt("TOP_BAR_TEXT_SIZE_DP");
		boolean bold = StyleManager.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");
		TextStyler.applyStyle(title, config.rewardHistoryTitle, titleSize, titleColor, null, 0, 1, TextUtils.TruncateAt.END, bold);
		title.setGravity(Gravity.CENTER);
		topBar.addView(title);

		// Close button
		ImageView closeBtn = new ImageView(context);
		RelativeLayout.LayoutParams buttonParam;

		// A value of -100 selects the bundled close image at a fixed 24dp square. Any other value
		// is used as a drawable resource id, drawn at the configured size and stretched with
		// FIT_XY.
		if(StyleManager.getInstance().getInt("TOP_BAR_CLOSE_BTN_RESOURCE_ID") == -100) {
			buttonParam = new RelativeLayout.LayoutParams(
					DisplayUtils.dpToPx(context, 24), DisplayUtils.dpToPx(context, 24)
			);
			BitmapLoader.showBitmap(context, "igaw_ap_ic_close.png", closeBtn, false);
		}else{
			APSize buttonSize = StyleManager.getInstance().getSize("TOP_BAR_CLOSE_BTN_RESOURCE_SIZE");
			buttonParam = new RelativeLayout.LayoutParams(
					DisplayUtils.dpToPx(context, buttonSize.getWidth()), DisplayUtils.dpToPx(context, buttonSize.getHeight())
			);
			closeBtn.setScaleType(ImageView.ScaleType.FIT_XY);
			closeBtn.setImageResource(StyleManager.getInstance().getInt("TOP_BAR_CLOSE_BTN_RESOURCE_ID"));
		}
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The 8dp gap from the right edge applies to both kinds of close image.
		buttonParam.rightMargin = DisplayUtils.dpToPx(context, 8);
		r0_2.l(buttonParam, RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_RIGHT, closeBtn, buttonParam);
		closeBtn.setScaleType(ImageView.ScaleType.FIT_XY);
		topBar.addView(closeBtn);

		// Larger touch area for closing, over the close button
		View closeView = new LinearLayout(context);
		RelativeLayout.LayoutParams viewParam = new RelativeLayout.LayoutParams(
				DisplayUtils.dpToPx(context, 42),
				DisplayUtils.dpToPx(context, height)
		);
		viewParam.addRule(RelativeLayout.CENTER_VERTICAL);
		viewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeView.setLayoutParams(viewParam);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		topBar.addView(closeView);

		return topBar;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The opacity setting is a percentage; for example, 60 gives a dimAmount of 0.6f.
		float dimAmount = (float) StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100f;
		// These attributes set FLAG_DIM_BEHIND as the window's flags, which is why the fullscreen
		// flag is added only after setAttributes.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = dimAmount;
		getWindow().setAttributes(params);
		
		config = DialogStrings.getInstance();
		if (fullScreen)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		AdPopcornSdk sdk = AdPopcornSdk.getInstance(context);
		userInfo = sdk.getSettings();
		apiRequester = new ApNetworkController(context);
		// Order matters here: the reply fills campaigns, adapter and emptyView, and those only
		// exist once buildContent has run createListLayout.
		buildContent();
		requestHistory();
	}
	
	private void showRetryDialog() {
		try {
			// Closes any earlier retry dialog so that only one is shown at a time.
			dismissRetryDialog();
			String title = config.errorTitle;
			String description = config.errorMessage;
			String negativeBtn = config.cancelText;
			String positiveBtn = config.confirmText;
			// Cancel only closes the retry dialog and leaves this dialog showing whatever list it
			// already has. Confirm sends the request again, which opens a new loading dialog, and
			// then closes the retry dialog.
			confirmDialog = new DialogThemes.CommonMessageDialog(context, theme, 
			title, description, -1, negativeBtn, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissRetryDialog();
				}
			}, positiveBtn, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestHistory();
					dismissRetryDialog();
				}
			}, isWide);
			// Not cancelable, so the back key cannot close it and the user must press one of its
			// two buttons.
			confirmDialog.setCancelable(false);
			confirmDialog.show();
		} catch (Exception e) {}
	}
	
	private void dismissRetryDialog() {
		// Only a dialog that is still showing is dismissed and cleared; otherwise the reference
		// stays until the next showRetryDialog call replaces it.
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}
	
	private void requestHistory() {
		try {
			// Not cancelable; it stays until the reply arrives or until building the request
			// throws.
			showLoading(false);
			Locale locale = Locale.getDefault();
	    	JSONObject jsonParams = new JSONObject();
	    	jsonParams.put("app_key", userInfo.getAppKey());
	    	jsonParams.put("adid", userInfo.getAdid());
	    	// Sends the language code of the device's default locale, such as "en".
	    	jsonParams.put("language", locale.getLanguage());
	    	String usn = "";
	    	
	    	if(usesCustomUsn) {
	    		// A non-empty custom usn wins and a null or empty one falls back to the adid;
	    		// without a custom usn the settings usn is sent.
	    		usn = (this.customUsn != null) && (this.customUsn.length() > 0) ? this.customUsn : userInfo.getAdid();
			}else{
				usn = userInfo.getUsn();
			}
	    	
	    	jsonParams.put("usn", usn);
	    	// Request type 9 is the value onNetResponseListener checks to route the reply to
	    	// handleResponse; test mode selects the staging host.
	    	if (AdPopcornSdk.isTestMode)
	    		apiRequester.sendRequest(9, "https://api-staging.example/v1/sdk/media/campaignhistory", jsonParams, this);
	    	else
	    		apiRequester.sendRequest(9, "https://api.example/v1/sdk/media/campaignhistory", jsonParams, this);
		} catch (Exception e) {
			// A failure while building or sending only closes the loading dialog, and no retry
			// dialog is offered.
			dismissLoading();
		}
	}
	
	private void buildContent() {
		// Stacks the top bar, the optional shadow and then the list area vertically; the list
		// area's weight gives it the remaining height.
		contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		contentLayout.addView(createTopBar());

		if(StyleManager.getInstance().getBoolean("ENABLE_REWARD_HISTORY_DIALOG_TOP_BAR_SHADOW")){
			contentLayout.addView(createShadowView());
		}

		contentLayout.addView(createListLayout());
		setContentView(contentLayout);
	}
	
	private LinearLayout createListLayout() {
		LinearLayout mainLayout = new LinearLayout(context);
		// Height 0 with weight 1 lets this area fill whatever space the top bar and shadow leave.
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.WHITE);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mainLayout.setFocusable(true);
		mainLayout.setFocusableInTouchMode(true);
		int paddingLR = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_LR_PADDING");
		int paddingTop = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TOP_PADDING");
		// Bottom padding is 0, so the list reaches the bottom edge of the dialog.
		mainLayout.setPadding(DisplayUtils.dpToPx(context, paddingLR), DisplayUtils.dpToPx(context, paddingTop),
				DisplayUtils.dpToPx(context, paddingLR), 0);
		
		// head
		LinearLayout headLayout = new LinearLayout(context);
		// The header row has a fixed height of 30dp.
		headLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 30)));
		headLayout.setOrientation(LinearLayout.HORIZONTAL);
		headLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		int tableHeadBG = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_HEAD_BG_COLOR");
		int tableHeadTextColor = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_COLOR");
		int tableHeadTextSize = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_HEAD_TEXT_SIZE_DP");
		
		TextView completionDate = new TextView(context);
		
		
		LinearLayout.LayoutParams completionDateParam;
		// Wide mode uses column widths of 158, 278 and 158dp (594dp in total); narrow mode uses
		// 108, 149 and 83dp (340dp in total). HistoryAdapter repeats the same widths so that row
		// cells line up under each header.
		if(isWide){
			completionDateParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 158), LinearLayout.LayoutParams.MATCH_PARENT);
		}else{
			completionDateParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 108), LinearLayout.LayoutParams.MATCH_PARENT);
		}
		completionDateParam.rightMargin = 0;
		completionDate.setLayoutParams(completionDateParam);
		completionDate.setGravity(Gravity.CENTER);
		TextStyler.applyStyle(completionDate, config.dateHeader, 
				tableHeadTextSize, tableHeadTextColor, null, 0, 0, TextUtils.TruncateAt.END, false);
		completionDate.setBackgroundColor(tableHeadBG);
		headLayout.addView(completionDate);
		
		
		TextView adName = new TextView(context);
		LinearLayout.LayoutParams adNameParam;
		if(isWide){
			adNameParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 278), LinearLayout.LayoutParams.MATCH_PARENT);
		}else{
			adNameParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 150-1), LinearLayout.LayoutParams.MATCH_PARENT);
		}
		adNameParam.rightMargin = 0;
		adName.setLayoutParams(adNameParam);
		adName.setGravity(Gravity.CENTER);
		TextStyler.applyStyle(adName, config.campaignNameHeader, 
				tableHeadTextSize, tableHeadTextColor, null, 0, 0, TextUtils.TruncateAt.END, false);
		adName.setBackgroundColor(tableHeadBG);
		headLayout.addView(adName);
		
		
		TextView rewardText = new TextView(context);
		
		LinearLayout.LayoutParams rewardTextParam;
		
		if(isWide){
			rewardTextParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 158), LinearLayout.LayoutParams.MATCH_PARENT);
		}else{
			rewardTextParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 83), LinearLayout.LayoutParams.MATCH_PARENT);
		}
		rewardText.setLayoutParams(rewardTextParam);
		rewardText.setGravity(Gravity.CENTER);
		TextStyler.applyStyle(rewardText, config.rewardHeader, 
				tableHeadTextSize, tableHeadTextColor, null, 0, 0, TextUtils.TruncateAt.END, false);
		rewardText.setBackgroundColor(tableHeadBG);
		headLayout.addView(rewardText);
		
		mainLayout.addView(headLayout);
		// Starts as an empty list handed to the adapter; handleResponse later fills this same
		// instance.
		campaigns = new ArrayList<RewardHistoryItem>();
		historyList = new ListView(context);
		historyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		adapter = new HistoryAdapter(context, campaigns);
		historyList.setAdapter(adapter);
		// The transparent 1dp divider leaves a gap between rows; the visible lines come from the
		// divider views each row draws itself.
		historyList.setDivider(new ColorDrawable(Color.TRANSPARENT));
		historyList.setDividerHeight(DisplayUtils.dpToPx(context, 1));
		// A transparent selector means a tapped row shows no highlight.
		historyList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Footer text below the list; filled in once the history is loaded
		emptyView = new TextView(context);
		AbsListView.LayoutParams emptyParam = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		emptyView.setPadding(0, DisplayUtils.dpToPx(context, 15), 0, DisplayUtils.dpToPx(context, 10));
		emptyView.setLayoutParams(emptyParam);
		emptyView.setGravity(Gravity.CENTER);
		// As a footer it scrolls after the last row and is present even when there are no rows.
		// Its text stays empty until handleResponse sets it.
		historyList.addFooterView(emptyView);
		mainLayout.addView(historyList);
		return mainLayout;
	}
	
	private View createShadowView() {
		ImageView shadow = new ImageView(context);
		// A 5dp-high strip is placed under the top bar.
		shadow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 5)));
		// If the image fails to load, the error is printed and the plain ImageView is still
		// returned, so buildContent continues.
		try {
			BitmapLoader.showBitmap(context, "igaw_ap_shadow.png", shadow, false);
			shadow.setScaleType(ImageView.ScaleType.FIT_XY);
			shadow.setBackgroundColor(Color.WHITE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shadow;
	}
	
	/**
	 * The context must be an Activity; otherwise the cast throws, the exception is printed and no
	 * loading dialog appears. A finishing Activity also gets none.
	 */
	public void showLoading(boolean cancel) {
		try {
			dismissLoading();
			if (!((Activity) context).isFinishing()) {
				loadingDialog = new DialogThemes.LoadingDialog(context, DialogThemes.getDialogTheme(context));
				loadingDialog.setCancelable(cancel);
				loadingDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void dismissLoading() {
		try {
			// Clearing the field makes repeated calls harmless; the response path calls this twice
			// in a row.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onNetResponseListener(int requestType, NetResponse response) {
    	try {
    		dismissLoading();
			if (requestType == 9)
				handleResponse(response);
		} catch (Exception e) {}
    }
	
	private void handleResponse(NetResponse response) {
		dismissLoading();

		try{
			// A null, missing or empty body jumps to the catch block and then to the retry dialog,
			// just like a false Result.
			if ((response == null) || (response.getBody() == null) || (response.getBody().length() <= 0))
				throw new Exception();
			JSONObject jsonObject = new JSONObject(response.getBody());

			// Failure here means Result is false, or CompletedCampaigns is absent or null. A
			// missing Result key makes getBoolean throw, which ends the same way.
			if (!jsonObject.getBoolean("Result") || !jsonObject.has("CompletedCampaigns") || jsonObject.isNull("CompletedCampaigns"))
				throw new Exception();
			JSONArray campaignArry = jsonObject.getJSONArray("CompletedCampaigns");
			// Old rows are cleared only after the array is read, so a reply that fails the checks
			// above keeps the previous list.
			if (campaigns != null)
				campaigns.clear();
			for (int i = 0; i < campaignArry.length(); i++) {
				JSONObject item = campaignArry.getJSONObject(i);
				// With historyType 2, a present FeedTitle replaces Title; otherwise Title is used,
				// or an empty string if it is missing or null. For example, {Title:"A",
				// FeedTitle:"B"} shows B for type 2 and A for any other type.
				String title = "";
				if (item.has("Title") && !item.isNull("Title"))
					title = item.getString("Title");
				if(this.historyType == 2) {
					if (item.has("FeedTitle") && !item.isNull("FeedTitle"))
						title = item.getString("FeedTitle");
				}

				String date = "";
				// Date and Reward are kept exactly as the server sends them; missing or null
				// values become empty cells.
				if (item.has("Date") && !item.isNull("Date"))
					date = item.getString("Date");
				String reward = "";
				if (item.has("Reward") && !item.isNull("Reward"))
					reward = item.getString("Reward");

				RewardHistoryItem data = new RewardHistoryItem();
				data.setTitle(title);
				data.setDate(date);
				data.setReward(reward);
				campaigns.add(data);
			}

			// The adapter is notified once, after the whole list has been rebuilt.
			adapter.notifyDataSetChanged();

			// An empty array still counts as success and shows the empty-history message rather
			// than the retry dialog; when rows exist, the notice text appears below them.
			if (campaigns != null && campaigns.size() == 0){
				TextStyler.applyStyle(emptyView, config.emptyHistoryMessage,
						12, Color.parseColor("#919191"), null, 0, 0, TextUtils.TruncateAt.END, false);
			}else{
				TextStyler.applyStyle(emptyView, config.historyNotice,
						12, Color.parseColor("#919191"), null, 0, 0, TextUtils.TruncateAt.END, false);
			}
			// Returning here skips the retry dialog, which is reached only through the catch path.
			return;
		} catch (Exception e) {
			dismissLoading();
		}
		showRetryDialog();
	}
	
	/**
	 * Renders each RewardHistoryItem as a 25dp row of three cells whose widths copy the header
	 * columns. Colours and sizes are read once in the constructor, so later style changes do not
	 * reach rows built by this adapter.
	 */
	public class HistoryAdapter extends BaseAdapter {
		private Context context;
		private List<RewardHistoryItem> items;
		private int textColor, rewardTextColor, dividerColor,
			textSize, rewardTextSize;
		
		public HistoryAdapter(Context context, List<RewardHistoryItem> items) {
			super();
			this.context = context;
			this.items = items;
			textColor = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_COLOR");
			rewardTextColor = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_COLOR");
			dividerColor = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_DIVIDER_COLOR");
			textSize = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_TEXT_SIZE_DP");
			rewardTextSize = StyleManager.getInstance().getInt("REWARD_HISTORY_DIALOG_TABLE_ROW_REWARD_TEXT_SIZE_DP");
		}

		@Override
		public int getCount() {
			// A null list is treated as zero rows.
			if (items == null)
				return 0;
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
			LinearLayout rowLayout;
			TextView completionTxt, adNameTxt, rewardTxt;
			// New rows are built only when no recycled view is given. Recycled rows find their
			// text views again by the ids 0, 1 and 2 set below, so those ids must stay distinct
			// within a row.
			if (convertView == null) {
				rowLayout = new LinearLayout(context);

				// Every row has a fixed height of 25dp.
				AbsListView.LayoutParams rowLayoutParam = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 25));
				rowLayout.setLayoutParams(rowLayoutParam);
				rowLayout.setGravity(Gravity.CENTER);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				
				LinearLayout completionLayout = new LinearLayout(context);
				LinearLayout.LayoutParams completionLayoutParam;
				
				if(isWide){
					completionLayoutParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 158), LinearLayout.LayoutParams.MATCH_PARENT);
				}else{
					completionLayoutParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 108), LinearLayout.LayoutParams.MATCH_PARENT);
				}
				completionLayoutParam.rightMargin = 0;
				completionLayout.setLayoutParams(completionLayoutParam);
				completionLayout.setGravity(Gravity.CENTER);
				completionLayout.setOrientation(LinearLayout.VERTICAL);
				completionTxt = new TextView(context);

				LinearLayout.LayoutParams completionTxtParam;

				if(isWide){
					// Height 0 with weight 1 lets the text fill the cell above its 1dp divider.
					// Each text view is narrower than its cell; for example, 142dp sits inside
					// 158dp in wide mode and 90dp inside 108dp in narrow mode.
					completionTxtParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 142), 0, 1);
				}else{
					completionTxtParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 90), 0, 1);
				}

				completionTxt.setLayoutParams(completionTxtParam);
				completionTxt.setGravity(Gravity.CENTER);
				completionTxt.setId(0);
				
				// Because it is added after the text, this line sits at the bottom of the cell,
				// level with the other cells' dividers.
				ImageView toptDivider = new ImageView(context);
				toptDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 1)));
				toptDivider.setBackgroundColor(dividerColor);
				
				completionLayout.addView(completionTxt);
				completionLayout.addView(toptDivider);

				rowLayout.addView(completionLayout);
				
				LinearLayout adNameLayout = new LinearLayout(context);
				LinearLayout.LayoutParams adNameTxtLayoutParam;
				if(isWide){
					adNameTxtLayoutParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 278), LinearLayout.LayoutParams.MATCH_PARENT);
				}else{
					adNameTxtLayoutParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 150-1), LinearLayout.LayoutParams.MATCH_PARENT);
				}
				adNameTxtLayoutParam.rightMargin = 0;
				adNameLayout.setLayoutParams(adNameTxtLayoutParam);
				adNameLayout.setGravity(Gravity.CENTER);
				adNameLayout.setOrientation(LinearLayout.VERTICAL);
				adNameTxt = new TextView(context);
				LinearLayout.LayoutParams nameTxtParam;
				
				if(isWide){
					nameTxtParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 264), 0, 1);
				}else{
					nameTxtParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 130), 0, 1);
				}
				// The name cell and the reward cell each keep a 3dp right margin.
				nameTxtParam.rightMargin = DisplayUtils.dpToPx(context, 3);
				adNameTxt.setLayoutParams(nameTxtParam);
				adNameTxt.setGravity(Gravity.CENTER);
				adNameTxt.setId(1);
				
				ImageView bottomDivider = new ImageView(context);
				bottomDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 1)));
				bottomDivider.setBackgroundColor(dividerColor);
				
				adNameLayout.addView(adNameTxt);
				adNameLayout.addView(bottomDivider);
				rowLayout.addView(adNameLayout);
				
				LinearLayout rewardTxtLayout = new LinearLayout(context);
				LinearLayout.LayoutParams rewardTxtLayoutParam;
				
				if(isWide){
					rewardTxtLayoutParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 158), LinearLayout.LayoutParams.MATCH_PARENT);
				}else{
					rewardTxtLayoutParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 83), LinearLayout.LayoutParams.MATCH_PARENT);
				}
				
				rewardTxtLayoutParam.rightMargin = DisplayUtils.dpToPx(context, 3);
				rewardTxtLayout.setLayoutParams(rewardTxtLayoutParam);
				rewardTxtLayout.setGravity(Gravity.CENTER);
				rewardTxtLayout.setOrientation(LinearLayout.VERTICAL);
				
				rewardTxt = new TextView(context);
				LinearLayout.LayoutParams rewardTxtParam;
				
				if(isWide){
					rewardTxtParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 142), 0, 1);
				}else{
					rewardTxtParam = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 64), 0, 1);
				}
				
				rewardTxt.setLayoutParams(rewardTxtParam);
				rewardTxt.setGravity(Gravity.CENTER);
				rewardTxt.setId(2);
				
				// A fresh divider is created here because a view can have only one parent, and the
				// name cell already owns the previous one.
				bottomDivider = new ImageView(context);
				bottomDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 1)));
				bottomDivider.setBackgroundColor(dividerColor);
				
				rewardTxtLayout.addView(rewardTxt);
				rewardTxtLayout.addView(bottomDivider);
				rowLayout.addView(rewardTxtLayout);
				
			} else {
				rowLayout = (LinearLayout) convertView;
				completionTxt = (TextView) rowLayout.findViewById(0);
				adNameTxt = (TextView) rowLayout.findViewById(1);
				rewardTxt = (TextView) rowLayout.findViewById(2);
			}
			// Text is set for both new and recycled rows, so a recycled row never keeps an older
			// item's values. The reward column uses its own size and colour.
			TextStyler.applyStyle(completionTxt, items.get(position).getDate(), 
					textSize, textColor, null, 0, 1, TextUtils.TruncateAt.END, false);
			TextStyler.applyStyle(adNameTxt, items.get(position).getTitle(), 
					textSize, textColor, null, 0, 1, TextUtils.TruncateAt.END, false);
			TextStyler.applyStyle(rewardTxt, items.get(position).getReward(), 
					rewardTextSize, rewardTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);
			return rowLayout;
		}
		
	}
}
