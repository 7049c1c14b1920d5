/*
 * Shows an ad campaign's web page inside a full-screen dialog and credits a reward once the user
 * has read it for long enough. The two constructors copy URLs, titles, reward and strings from a
 * campaign into fields. onCreate builds the view tree and loads the page. The touch listener adds
 * up vertical swipe distance and starts a 150 ms progress loop on the main thread, which fills the
 * reward ring until rewardSeconds have passed and then flips singlePage to true. The exit, result
 * and confirm overlays, the back key and the page's "apreward" JavaScript bridge all read and
 * change the same state flags, so their behaviour depends on that order of events.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.view.APWebView;
import com.igaworks.adpopcorn.activity.view.progress.RingProgressView;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.CampaignEventListener;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewHelper;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.CampaignInfo;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.BitmapLoader;
import com.igaworks.adpopcorn.support.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A Dialog whose layout is built in code. singlePage marks the reward as done and multiPage marks
 * a paged series; most methods branch on these two flags.
 */
public class WebViewDialog extends Dialog {
	private Context context;
	private APWebView webView;
	/**
	 * navBar and confirmPopup are created only for multi-page dialogs. exitButtonRow and
	 * exitConfirmRow are the two button rows inside the exit popup, and only one of them is shown
	 * at a time.
	 */
	private LinearLayout navBar, exitButtonRow, exitConfirmRow, confirmPopup;
	private RelativeLayout miniCard;
	private TextView titleView, nextText, prevText;
	private ImageView nextButton, prevButton;
	private FrameLayout rewardBadge;
	private RingProgressView rewardProgress;
	private LinearLayout exitPopup;
	private Handler progressHandler;
	private Runnable progressTask;
	/**
	 * singlePage is true when the campaign already reports completion or when the progress loop
	 * finishes. timerRunning gates each tick of the loop. autoStart becomes true once swiping
	 * passes swipeLimit. webtoonStarted is set from JavaScript. pageLoading is set by a tap and
	 * cleared when a page finishes or a link is opened externally.
	 */
	private boolean singlePage, timerRunning, autoStart, multiPage, webtoonStarted, pageLoading = false;
	/**
	 * tapSlop is the largest movement in raw touch pixels that still counts as a tap. swipeLimit
	 * is the total vertical distance needed before the timer starts. progressTicks and
	 * timerDuration are both in milliseconds. pageIndex indexes pagePaths.
	 */
	private int progressTicks, timerDuration, tapSlop = 200, swipeLimit = 1000, pageIndex;
	private LinearLayout resultPopup;
	private long rewardAmount;
	/**
	 * baseUrl defaults to "" and currentPath is appended to it for series pages. closeUrl is
	 * opened outside the dialog when the user moves past the last series page.
	 */
	private String resultTitleText, resultMessageText, pendingResultTitle, resultMessageFormat, exitConfirmLabel, completeLabel, currentPath = "", closeUrl, baseUrl = "";
	private String popupDescription,exitMessage,titleHeading,confirmLabel, cancelLabel;
	private int rewardSeconds = 0;
	private String titleText = "";
	private CampaignEventListener closeCallback;
	private TextView resultTitleView, resultMessageView, resultButtonView;
	private DialogStrings strings;
	/**
	 * Header colours for the non-series layout; the constructor branch for type 53 replaces them
	 * with a dark bar and white icons.
	 */
	private int headerBackgroundColor = Color.parseColor("#ffffff");
	private int headerIconColor = Color.parseColor("#191919");

	/**
	 * When false, createContentView turns off the WebView cache and clears any cache that is
	 * already stored.
	 */
	private boolean useNewsCache = false;
	
	private GradientDrawable dialogBackground, circleBackground, badgeBackground, resultButtonBackground,
	cancelButtonBackground, okButtonBackground;
	
	/**
	 * Replaced by the campaign's series list in the type-53 branch; otherwise it stays empty.
	 */
	private List<String> pagePaths = new ArrayList<String>();;
	
	/**
	 * Builds the dialog from a CampaignInfo. Only partiTypeCode 46 fills the URL, title, reward
	 * and completion state; any other code keeps baseUrl as "" but still loads the news strings.
	 * This constructor never stores the DialogStrings in the strings field and never sets
	 * multiPage.
	 */
	public WebViewDialog(Context context, int theme, CampaignInfo campaign, DialogStrings strings, CampaignEventListener closeCallback) {
		super(context, theme);
		this.context = context;
		this.closeCallback = closeCallback;
		
	
		// Define gradient drawable for dialog background with white top and bottom colors
		dialogBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0xFFFFFFFF, 0xFFFFFFFF }
		);
		// Identical start and end colours give a flat fill. The 8dp corners and the 1dp
		// translucent stroke frame each popup card and the mini card.
		dialogBackground.setShape(GradientDrawable.RECTANGLE);
		dialogBackground.setCornerRadius(DisplayUtils.dpToPx(context, 8));
		dialogBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		dialogBackground.setStroke(DisplayUtils.dpToPx(context, 1), Color.parseColor("#1a000000"));

		// Define gradient drawable for circular background with white top and bottom colors
		circleBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0xFFFFFFFF, 0xFFFFFFFF }
		);
		circleBackground.setShape(GradientDrawable.RECTANGLE);
		// A 29dp radius on the 58dp reward badge makes the rectangle fully round.
		circleBackground.setCornerRadius(DisplayUtils.dpToPx(context, 29));
		circleBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		circleBackground.setStroke(DisplayUtils.dpToPx(context, 1), Color.parseColor("#1a000000"));

		// Define gradient drawable for badge background with orange color
		badgeBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0x1AFF9900, 0x1AFF9900 }
		);
		badgeBackground.setShape(GradientDrawable.RECTANGLE);
		// A 16dp radius on the 32dp amount label makes it a circle.
		badgeBackground.setCornerRadius(DisplayUtils.dpToPx(context, 16));
		badgeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		badgeBackground.setStroke(DisplayUtils.dpToPx(context, 2), Color.parseColor("#33ff9900"));

		// Define gradient drawable for popup button background with blue color
		resultButtonBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0xFF4268EC, 0xFF4268EC }
		);
		resultButtonBackground.setShape(GradientDrawable.RECTANGLE);
		// The corner-radii array holds x,y pairs for top-left, top-right, bottom-right and
		// bottom-left. Only the last four values are set, so just the bottom corners are rounded
		// and the button sits flush inside the 8dp card.
		resultButtonBackground.setCornerRadii(new float[] { 0, 0, 0, 0, DisplayUtils.dpToPx(context, 8), DisplayUtils.dpToPx(context, 8), DisplayUtils.dpToPx(context, 8), DisplayUtils.dpToPx(context, 8) });
		resultButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// Define gradient drawable for cancel button background with gray color
		cancelButtonBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0xFFF4F4F4, 0xFFF4F4F4 }
		);
		cancelButtonBackground.setShape(GradientDrawable.RECTANGLE);
		// Only the bottom-left pair (values 6 and 7) is rounded. The cancel button sits on the
		// left of a two-button row.
		cancelButtonBackground.setCornerRadii(new float[] { 0, 0, 0, 0, 0, 0, DisplayUtils.dpToPx(context, 8), DisplayUtils.dpToPx(context, 8) });
		cancelButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// Define gradient drawable for okay button background with blue color
		okButtonBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0xFF4268EC, 0xFF4268EC }
		);
		okButtonBackground.setShape(GradientDrawable.RECTANGLE);
		// Only the bottom-right pair (values 4 and 5) is rounded. Placed next to the cancel
		// button, the two form one rounded bottom edge.
		okButtonBackground.setCornerRadii(new float[] { 0, 0, 0, 0, DisplayUtils.dpToPx(context, 8), DisplayUtils.dpToPx(context, 8), 0, 0 });
		okButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// With a null campaign every string stays null and baseUrl stays "", so the dialog loads
		// an empty URL.
		if (campaign != null) {
		if (campaign.getPartiTypeCode() == 46) {
		singlePage = campaign.isNewsCompleted();
		baseUrl = campaign.getNewsClickUrl();
		titleText = campaign.getTitle();
		rewardAmount = campaign.getReward();
		}
		// Both the news labels and the threshold settings below are read for any campaign type.
		// Only the URL and reward fields above depend on the type code.
		popupDescription = strings.newsPopupDescription;
		exitMessage = strings.newsExitMessage;
		exitConfirmLabel = strings.newsExitConfirm;
		resultTitleText = strings.newsResultTitle;
		pendingResultTitle = strings.newsPendingTitle;
		resultMessageFormat = strings.newsPendingMessageFormat;
		
		titleHeading  = strings.newsTitle;
		resultMessageText = strings.newsResultMessage;
		confirmLabel = strings.confirmText;
		cancelLabel = strings.cancelText;
		completeLabel = strings.newsCompleteText;
		
		// Replaces the 1000-pixel default. rewardSeconds also sets the ring maximum and the timer
		// length, which are rewardSeconds × 1000.
		swipeLimit = campaign.getWebViewScrollThreshold();
		rewardSeconds = campaign.getRewardConditionSec();
		useNewsCache = campaign.isUseWebViewCache();
		}
	}

	/**
	 * Builds the dialog from a Campaign. Type 46 takes the news strings and type 53 sets up a
	 * paged series with a dark header. Any other type loads the landing URL with the web strings
	 * and always starts not completed.
	 */
	public WebViewDialog(Context context, int theme, Campaign offer, DialogStrings strings, CampaignEventListener closeCallback) {
		super(context, theme);
		this.context = context;
		this.closeCallback = closeCallback;
		
	
		// Define gradient drawable for dialog background with white top and bottom colors
		dialogBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0xFFFFFFFF, 0xFFFFFFFF }
		);
		// These mirror the drawables built in the CampaignInfo constructor, so the dialog looks
		// the same whichever constructor runs.
		dialogBackground.setShape(GradientDrawable.RECTANGLE);
		dialogBackground.setCornerRadius(DisplayUtils.dpToPx(context, 8));
		dialogBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		dialogBackground.setStroke(DisplayUtils.dpToPx(context, 1), Color.parseColor("#1a000000"));

		// Define gradient drawable for circular background with white top and bottom colors
		circleBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0xFFFFFFFF, 0xFFFFFFFF }
		);
		circleBackground.setShape(GradientDrawable.RECTANGLE);
		circleBackground.setCornerRadius(DisplayUtils.dpToPx(context, 29));
		circleBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		circleBackground.setStroke(DisplayUtils.dpToPx(context, 1), Color.parseColor("#1a000000"));

		// Define gradient drawable for badge background with orange color
		badgeBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0x1AFF9900, 0x1AFF9900 }
		);
		badgeBackground.setShape(GradientDrawable.RECTANGLE);
		badgeBackground.setCornerRadius(DisplayUtils.dpToPx(context, 16));
		badgeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		badgeBackground.setStroke(DisplayUtils.dpToPx(context, 2), Color.parseColor("#33ff9900"));

		// Define gradient drawable for popup button background with blue color
		resultButtonBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0xFF4268EC, 0xFF4268EC }
		);
		resultButtonBackground.setShape(GradientDrawable.RECTANGLE);
		resultButtonBackground.setCornerRadii(new float[] { 0, 0, 0, 0, DisplayUtils.dpToPx(context, 8), DisplayUtils.dpToPx(context, 8), DisplayUtils.dpToPx(context, 8), DisplayUtils.dpToPx(context, 8) });
		resultButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// Define gradient drawable for cancel button background with gray color
		cancelButtonBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0xFFF4F4F4, 0xFFF4F4F4 }
		);
		cancelButtonBackground.setShape(GradientDrawable.RECTANGLE);
		cancelButtonBackground.setCornerRadii(new float[] { 0, 0, 0, 0, 0, 0, DisplayUtils.dpToPx(context, 8), DisplayUtils.dpToPx(context, 8) });
		cancelButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// Define gradient drawable for okay button background with blue color
		okButtonBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0xFF4268EC, 0xFF4268EC }
		);
		okButtonBackground.setShape(GradientDrawable.RECTANGLE);
		okButtonBackground.setCornerRadii(new float[] { 0, 0, 0, 0, DisplayUtils.dpToPx(context, 8), DisplayUtils.dpToPx(context, 8), 0, 0 });
		okButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// With a null offer, the strings field stays null and the labels stay unset.
		if (offer != null) {
			if (offer.getPartiType() == 46) {
				singlePage = offer.isCompleted();
				baseUrl = offer.getClickUrl();
				titleText = offer.getAdTitle();
				rewardAmount = offer.getReward();
				
				popupDescription = strings.newsPopupDescription;
				exitMessage = strings.newsExitMessage;
				exitConfirmLabel = strings.newsExitConfirm;
				resultTitleText = strings.newsResultTitle;
				resultMessageText = strings.newsResultMessage;
				pendingResultTitle = strings.newsPendingTitle;
				resultMessageFormat = strings.newsPendingMessageFormat;
			} else if (offer.getPartiType() == 53) {
				headerBackgroundColor = Color.parseColor("#212529");
				headerIconColor = Color.parseColor("#ffffff");
				singlePage = offer.isCompleted();
				titleText = offer.getAdTitle();
				rewardAmount = offer.getReward();
				popupDescription = strings.webtoonPopupDescription;
				exitMessage = strings.webtoonExitMessage;
				exitConfirmLabel = strings.webtoonExitConfirm;
				resultTitleText = strings.webResultTitle;
				resultMessageText = strings.webtoonResultMessage;
				pendingResultTitle = strings.webPendingTitle;
				resultMessageFormat = strings.webtoonPendingMessageFormat;
				// multiPage adds the confirm popup and the bottom navigation bar, and it hides the
				// mini card and badge until startWebtoon runs.
				multiPage = true;
				pagePaths = offer.getSeries();
				// pageIndex is still 0 here, so the first series entry becomes the starting path.
				// An empty series list makes get throw inside the constructor.
				currentPath = pagePaths.get(pageIndex);
				baseUrl = offer.getClickUrl();
				closeUrl = offer.getLandingUrl();
			} else {
				singlePage = false;
				baseUrl = offer.getLandingUrl();
				titleText = offer.getTitle();
				rewardAmount = offer.getRewardQuantity();
				popupDescription = strings.webPopupDescription;
				exitMessage = strings.webExitMessage;
				exitConfirmLabel = strings.webExitConfirm;
				resultTitleText = strings.webResultTitle;
				resultMessageText = strings.webResultMessage;
				pendingResultTitle = strings.webPendingTitle;
				resultMessageFormat = strings.webPendingMessageFormat;
			}
			
			// Each branch shares these labels; the heading uses newsTitle for all types.
			titleHeading  = strings.newsTitle;
			confirmLabel = strings.confirmText;
			cancelLabel = strings.cancelText;
			completeLabel = strings.completeText;
			swipeLimit = offer.getWebViewScrollThreshold();
			rewardSeconds = offer.getRewardConditionSec();
			useNewsCache = offer.isUseWebViewCache();
			// Only this constructor keeps the strings. createConfirmPopup and createNavigationBar
			// read them, and both run only when multiPage is set, which happens only in this
			// constructor.
			this.strings = strings;
		}
	}

	// Touch listener that detects taps and accumulates vertical swipe distance
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		// swipeDistance lives on the listener and is never reset, so the distance adds up across
		// every gesture for the life of the dialog.
		private float downX, downY, swipeDistance = 0;

		// Adds the vertical travel of one gesture and reports whether the total now exceeds
		// swipeLimit. With swipeLimit 1000 and three 400-pixel swipes, the totals are 400, 800 and
		// 1200, so the third swipe returns true.
		private boolean accumulateSwipe(float prev, float curr) {
			float delta = Math.abs(prev - curr);
			swipeDistance += delta;
			return swipeDistance > swipeLimit;
		}

		// A gesture is a tap only when both axes moved no more than tapSlop. With tapSlop 200, a
		// 150-pixel horizontal and 30-pixel vertical move counts as a tap.
		private boolean isTapGesture(float x1, float x2, float y1, float y2) {
			float dx = Math.abs(x1 - x2);
			float dy = Math.abs(y1 - y2);
			return dx <= tapSlop && dy <= tapSlop;
		}

		// Returns false in every case, so the WebView still receives each event and scrolls and
		// clicks as usual.
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float x1 = event.getX();
				float y1 = event.getY();
				// A tap arms pageLoading so that the next http, https or market link opens outside
				// the dialog, as handled in webViewClient.
				if (isTapGesture(downX, x1, downY, y1))
					pageLoading = true;
				// Once autoStart is true, later gestures return here without adding distance.
				// Otherwise the timer waits until the running total passes swipeLimit. A tap's
				// small movement still adds to the total.
				if (autoStart || !accumulateSwipe(downY, y1)) {
					return false;
				}
				// In series mode the timer starts only after the page has called startWebtoon. In
				// other modes it starts only while the reward is not yet complete.
				if (multiPage ? webtoonStarted : !singlePage) {
					autoStart = true;
					startTimer();
				}
				break;
			}
			return false;
		}
	};

	/**
	 * Schedules the first tick 300 ms from now, and each tick reschedules itself every 150 ms.
	 * progressHandler is null until initTimer runs.
	 */
	private void startTimer() {
		try {
			timerRunning = true;
			if (progressHandler != null)
				progressHandler.postDelayed(progressTask, 300L);
		} catch (Exception e) {
		}
	}

	/**
	 * Only clears the flag. The next pending tick sees false, does nothing and does not
	 * reschedule, which ends the loop.
	 */
	public void stopTimer() {
		try {
			timerRunning = false;
		} catch (Exception e) {
		}
	}

	/**
	 * Restarts the loop after a pause, but only if swiping already started it, the reward is not
	 * complete and the exit popup is not showing.
	 */
	public void resumeTimer() {
		try {
			if (autoStart && !singlePage && (exitPopup == null || exitPopup.getVisibility() != View.VISIBLE) && progressHandler != null) {
				timerRunning = true;
				progressHandler.postDelayed(progressTask, 300L);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * When the SDK preference flag is set, the dialog can appear over the lock screen. The
	 * preference is read each time the window attaches.
	 */
	@Override
	public void onAttachedToWindow() {
		if (PreferenceStore.getInstance().getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false))			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}

	/**
	 * The back key and the header back icon both route here, so this method decides whether to
	 * close, confirm or pause.
	 */
	@Override
	public void onBackPressed() {
		// Series not yet started: the first back shows the leave confirmation, and a second back
		// while it is visible closes the dialog. confirmPopup exists only in multi-page layouts.
		if (multiPage && !webtoonStarted) {
			if (confirmPopup != null && confirmPopup.getVisibility() == View.VISIBLE)
				super.onBackPressed();
			else
				confirmPopup.setVisibility(View.VISIBLE);
		} else {
			// A visible exit popup is closed first, and the timer resumes if it had been running.
			if (exitPopup != null && exitPopup.getVisibility() == View.VISIBLE) {
				hideExitPopup();
				resumeTimer();
			} else if (!singlePage) {
				if ((resultPopup == null) || (resultPopup.getVisibility() != View.VISIBLE))
					showNavigation(true);
			} else {
				// Complete: close the dialog, report completion to the listener, then show the
				// result popup with its completed texts.
				super.onBackPressed();
				if (closeCallback != null)
					closeCallback.onCompleted();
				updateResultPopup();
			}
		}
	}

	/**
	 * initTimer must run before any touch can call startTimer. createContentView must run before
	 * the first load because it creates webView and sets its client.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The style setting is a percentage; for example, 60 gives a dim amount of 0.6.
		float dimAmount =  StyleManager.getInstance().getInt("DIALOG_BG_OPACITY")/100.0f;

		WindowManager.LayoutParams attrs = new WindowManager.LayoutParams();
		// The whole flags field is replaced with this raw value rather than having one flag added.
		attrs.flags = 2;
		attrs.dimAmount = dimAmount;
		// Looks up the enter and exit animation style by name from the app's resources.
		attrs.windowAnimations = BitmapLoader.getResourceId(context, "IGAWDialogAnimationFromBottom", "style");
		getWindow().setAttributes(attrs);

		initTimer();

		setContentView(createContentView());

		// Series dialogs start on baseUrl plus the first series path; all others load baseUrl
		// alone.
		if(multiPage) {
			if (webView != null)
				webView.loadUrl(baseUrl + currentPath);	
		}else {
			if (webView != null)
				webView.loadUrl(baseUrl);	
		}
		
		// autoStart is set only by the touch listener, so the timer starts here only if it was
		// already set before the dialog was created.
		if (!singlePage && autoStart) {
			startTimer();
		}
	}

	// Method to create the content view for the WebView
	private View createContentView() {
		// Create a FrameLayout to hold the content view
		FrameLayout contentView = new FrameLayout(context);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// Create a LinearLayout for the main content
		LinearLayout mainContent = new LinearLayout(context);
		mainContent.setOrientation(LinearLayout.VERTICAL);
		mainContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		contentView.addView(mainContent); // Add main content to the FrameLayout

		// Create the top bar and add it to the main content
		View topBar = createTopBar();
		mainContent.addView(topBar);

		LinearLayout topBarDivider = new LinearLayout(context);
		topBarDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 1)));
		topBarDivider.setBackgroundColor(Color.parseColor("#eeeeee"));
		mainContent.addView(topBarDivider);


		// Create a FrameLayout for the web view content
		FrameLayout webContent = new FrameLayout(context.getApplicationContext());
		// The weight of 1 with a height of 0 lets the web area fill whatever height the top bar
		// and divider leave.
		webContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

		// Initialize and set up the WebView
		webView = new APWebView(context.getApplicationContext());
		FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(webViewParams);

		// Apply settings for WebView
		WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

		// JavaScript must be on for the "apreward" bridge: the page calls
		// setBottomNavigationVisibility, startWebtoon, startScroll and closeWebtoon through it.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(webViewClient); 

		// Disable scroll bars
		webView.setVerticalScrollBarEnabled(false);
		webView.setVerticalScrollbarOverlay(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setHorizontalScrollbarOverlay(false);

		webView.setBackgroundColor(Color.WHITE);

		// Set a touch listener for the WebView
		webView.setOnTouchListener(touchListener);

		// Define a JavaScript bridge
		String javaScriptInterfaceName = "apreward";
		// Besides these settings, the dialog object itself is registered below as the "apreward"
		// JavaScript object, which exposes its @JavascriptInterface methods to the page.
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		
		AdLogger.log(context, "APWebViewDialog", "APNewsWebViewDialog isUseNewsWebViewCache : " + useNewsCache, 3);
		// Passing true to clearCache also removes disk-cached files, not only the in-memory cache.
		if(!useNewsCache) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.clearCache(true);
		}
		
		
		// Set the JavaScript interface
		webView.addJavascriptInterface(this, javaScriptInterfaceName);

		// Add the WebView to the web content container
		webContent.addView(webView);

		// Add mini card and reward badge if not in single page mode
		if (!singlePage) {
			// The mini card and reward badge sit on top of the WebView in the same frame, so they
			// float over the page.
			miniCard = createMiniCard();
			webContent.addView(miniCard);
			rewardBadge = (FrameLayout) createRewardBadge();
			webContent.addView(rewardBadge);
		}

		mainContent.addView(webContent); // Add web content to the main content

		// Overlays added to the root frame later are drawn above earlier ones: the exit popup,
		// then the result popup, then the confirm popup and navigation bar in series mode.
		if (!singlePage) {
			View exitPopup = createExitPopup();
			contentView.addView(exitPopup); // Add exit popup to the FrameLayout

			View resultPopup = createResultPopup();
			contentView.addView(resultPopup); // Add result popup to the FrameLayout
		}
		// In series mode the card and badge stay INVISIBLE until startWebtoon shows them. The
		// navigation bar stays GONE until the page or navigatePage changes it.
		if (multiPage) {
			View confirmPopup = createConfirmPopup();
			contentView.addView(confirmPopup); // Add confirm popup to the FrameLayout

			if (miniCard != null)
				miniCard.setVisibility(View.INVISIBLE);
			if (rewardBadge != null)
				rewardBadge.setVisibility(View.INVISIBLE);

			View navigationBar = createNavigationBar();
			contentView.addView(navigationBar); // Add navigation bar to the FrameLayout
			navBar.setVisibility(View.GONE);
		}

		return contentView; // Return the content view
	}

	/**
	 * A full-screen translucent scrim around a 320dp card with leave and stay choices. It starts
	 * GONE and is shown by onBackPressed.
	 */
	private View createConfirmPopup() {
		confirmPopup = new LinearLayout(context);
		FrameLayout.LayoutParams confirmPopupParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		confirmPopupParams.gravity = Gravity.CENTER;
		confirmPopup.setLayoutParams(confirmPopupParams);
		confirmPopup.setOrientation(LinearLayout.VERTICAL);

		confirmPopup.setGravity(Gravity.CENTER);
		confirmPopup.setBackgroundColor(Color.parseColor("#33000000"));

		// Tapping the scrim outside the card only hides the popup; it never closes the dialog.
		confirmPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmPopup.setVisibility(View.GONE);
			}
		});

		LinearLayout inner = new LinearLayout(context);
		LinearLayout.LayoutParams innerLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 320), LayoutParams.WRAP_CONTENT);
		innerLayoutParams.gravity = Gravity.CENTER;
		inner.setLayoutParams(innerLayoutParams);
		inner.setOrientation(LinearLayout.VERTICAL);
		inner.setBackgroundDrawable(dialogBackground);
		confirmPopup.addView(inner);


		// Title for the confirmation dialog
		TextView confirmTitle = new TextView(context);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 23));
		titleParams.gravity = Gravity.CENTER;
		titleParams.topMargin = DisplayUtils.dpToPx(context, 24);
		titleParams.bottomMargin = DisplayUtils.dpToPx(context, 6);
		confirmTitle.setLayoutParams(titleParams);
		inner.addView(confirmTitle);

		// Apply style to title text
		TextStyler.applyStyle(confirmTitle, strings.webtoonLeaveTitle, 16, Color.parseColor("#191919"), null, 0, 
				1, TextUtils.TruncateAt.END, false);

		// Description text for the confirmation dialog
		TextView popupMessage = new TextView(context);
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 220), LayoutParams.WRAP_CONTENT);
		
		messageParams.bottomMargin = DisplayUtils.dpToPx(context, 24);
		messageParams.gravity = Gravity.CENTER;
		popupMessage.setLayoutParams(messageParams);
		popupMessage.setGravity(Gravity.CENTER);
		inner.addView(popupMessage);

		// Apply style to description text
		TextStyler.applyStyle(popupMessage, strings.webtoonLeaveMessage, 14, Color.parseColor("#8E8E8E"), null, 0, 
				2, TextUtils.TruncateAt.END, false);

		// Button row for confirm and cancel actions
		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 42)));
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setGravity(Gravity.CENTER);
		inner.addView(buttonRow);

		// Cancel button
		TextView cancelBtn = new TextView(context);
		LinearLayout.LayoutParams cancelBtnParams = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(context, 42), 1.0f);
		cancelBtnParams.gravity = Gravity.CENTER;
		cancelBtn.setLayoutParams(cancelBtnParams);
		cancelBtn.setGravity(Gravity.CENTER);
		cancelBtn.setBackgroundDrawable(cancelButtonBackground);
		buttonRow.addView(cancelBtn);

		// Apply style to cancel button text
		TextStyler.applyStyle(cancelBtn, cancelLabel, 14, Color.parseColor("#B1B1B1"), null, 0, 
				2, TextUtils.TruncateAt.END, false);

		// The cancel side closes the whole dialog, which also removes any pending timer ticks
		// through dismiss.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		// Confirm button
		TextView confirmBtn = new TextView(context);
		LinearLayout.LayoutParams confirmBtnParams = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(context, 42), 1.0f);
		confirmBtnParams.gravity = Gravity.CENTER;
		confirmBtn.setLayoutParams(confirmBtnParams);
		confirmBtn.setGravity(Gravity.CENTER);
		confirmBtn.setBackgroundDrawable(okButtonBackground);
		buttonRow.addView(confirmBtn);

		// Apply style to confirm button text
		TextStyler.applyStyle(confirmBtn, strings.webtoonStayText, 14, Color.parseColor("#ffffff"), null, 0, 
				2, TextUtils.TruncateAt.END, false);

		// The stay button only hides the popup, so the user goes back to the series page.
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmPopup.setVisibility(View.GONE);
			}
		});

		confirmPopup.setVisibility(View.GONE); // Initially hide the confirmation popup
		return confirmPopup;
	}

	/**
	 * A 56dp bar along the bottom with previous and next controls. Both the icon and the label on
	 * each side call navigatePage with the same direction.
	 */
	private View createNavigationBar() {
		navBar = new LinearLayout(context);
		FrameLayout.LayoutParams navBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 56));
		navBarParams.gravity = Gravity.BOTTOM;
		navBar.setLayoutParams(navBarParams);
		navBar.setOrientation(LinearLayout.HORIZONTAL);
		navBar.setGravity(Gravity.CENTER);
		navBar.setBackgroundColor(Color.parseColor("#212529"));

		prevButton = new ImageView(context);
		LinearLayout.LayoutParams prevButtonParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, 20));
		prevButtonParams.gravity = Gravity.CENTER;
		prevButtonParams.leftMargin = DisplayUtils.dpToPx(context, 16); 
		prevButton.setLayoutParams(prevButtonParams);
		BitmapLoader.showBitmap(context, "ap_webview_prev_navigation.png", prevButton, false);
		// The previous control starts grey because the series always starts at page 0;
		// applyNavigationColors updates it after each move.
		prevButton.setColorFilter(Color.parseColor("#9CA6AF"), PorterDuff.Mode.MULTIPLY);
		navBar.addView(prevButton);
		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				navigatePage(false);
			}
		});

		prevText = new TextView(context);
		LinearLayout.LayoutParams prevTextParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		prevText.setLayoutParams(prevTextParams);
		prevText.setGravity(Gravity.CENTER_VERTICAL);
		navBar.addView(prevText);
		TextStyler.applyStyle(prevText, strings.previousPageText, 14, Color.parseColor("#9CA6AF"), null, 0, 
				1, TextUtils.TruncateAt.END, false);
		prevText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				navigatePage(false);
			}
		});

		View spacer = new View(context);
		LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT, 1.0f);
		spacer.setLayoutParams(spacerParams);
		navBar.addView(spacer);

		nextText = new TextView(context);
		LinearLayout.LayoutParams nextTextParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		nextText.setLayoutParams(nextTextParams);
		nextText.setGravity(Gravity.CENTER_VERTICAL);
		navBar.addView(nextText);
		TextStyler.applyStyle(nextText, strings.nextPageText, 14, Color.parseColor("#ffffff"), null, 0, 
				1, TextUtils.TruncateAt.END, false);
		nextText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				navigatePage(true);
			}
		});

		nextButton = new ImageView(context);
		LinearLayout.LayoutParams nextButtonParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, 20));
		nextButtonParams.gravity = Gravity.CENTER;
		nextButtonParams.rightMargin = DisplayUtils.dpToPx(context, 16);
		nextButton.setLayoutParams(nextButtonParams);
		BitmapLoader.showBitmap(context, "ap_webview_next_navigation.png", nextButton, false);
		nextButton.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				navigatePage(true);
			}
		});
		navBar.addView(nextButton);
		return navBar;
	}

	/**
	 * Sets and returns the flag. webViewClient uses it to clear the tap flag.
	 */
	private boolean setPageLoading(boolean b) {
		pageLoading = b;
		return pageLoading;
	}

	/**
	 * Moves through the series when flag is true (forward) or false (back). The move runs only
	 * while singlePage is true; otherwise it shows the exit popup and changes no page.
	 */
	private void navigatePage(boolean flag) {
		try {
			if (singlePage) {
				int idx;
				if (flag) {
					// On the last page, forward leaves the series and opens closeUrl outside the
					// dialog. For example, with 3 paths and pageIndex 2, the call opens closeUrl
					// and pageIndex stays 2.
					if (pageIndex >= pagePaths.size() - 1) {
						openUrl(closeUrl, false);
						return;
					}
					idx = pageIndex + 1;
				} else {
					// Back on the first page does nothing.
					if (pageIndex <= 0)
						return;
					idx = pageIndex - 1;
				}
				// The index changes before the URL is built, so with pageIndex 1 a forward move
				// loads baseUrl plus pagePaths.get(2) and turns the previous control white.
				pageIndex = idx;
				currentPath = pagePaths.get(pageIndex);
				applyNavigationColors();
				openUrl(baseUrl + currentPath, true);
				setBottomNavigationVisibility(false);
			} else {
				// Not complete: back on page 0 is ignored, and any other press pauses the timer
				// and shows the two-button exit popup.
				if (!flag && pageIndex == 0)
					return;
				showNavigation(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With isSinglePage true, the URL is loaded in the WebView on its own thread through post.
	 * With false, it is handed to the system as an ACTION_VIEW intent.
	 */
	private void openUrl(String url, boolean isSinglePage) {
		try {
			if (isSinglePage) {
				if ((webView != null)) {
					webView.post(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl(url);
						}
					});
				}
			} else {
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
				// Activity. A missing handler or a null URL throws, and the catch swallows the
				// error.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posted to the navigation bar's thread because navigatePage can be reached from paths that
	 * are not on the UI thread.
	 */
	private void applyNavigationColors() {
		if (navBar != null) {
			navBar.post(new Runnable() {
				@Override
				public void run() {
					// Only the previous control changes colour: grey on page 0 and white on any
					// later page. Next is always white because moving past the last page opens
					// closeUrl.
					if (pageIndex == 0) {
						prevText.setTextColor(Color.parseColor("#9CA6AF"));
						prevButton.setColorFilter(Color.parseColor("#9CA6AF"), PorterDuff.Mode.MULTIPLY);
					} else {
						prevText.setTextColor(Color.parseColor("#ffffff"));
						prevButton.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
					}
					nextText.setTextColor(Color.parseColor("#ffffff"));
					nextButton.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
				}
			});
		}
	}

	/**
	 * Despite its name, this shows the exit popup. isExit true shows the cancel/ok row and false
	 * shows the single confirm row. The timer is always paused first, and the popup is shown only
	 * if it is not already visible.
	 */
	private void showNavigation(boolean isExit) {
		try {
			stopTimer();

			if (isExit) {
				if (exitConfirmRow != null)
					exitConfirmRow.setVisibility(View.GONE);
				if (exitButtonRow != null)
					exitButtonRow.setVisibility(View.VISIBLE);
			} else {
				if (exitConfirmRow != null)
					exitConfirmRow.setVisibility(View.VISIBLE);
				if (exitButtonRow != null)
					exitButtonRow.setVisibility(View.GONE);
			}

			// exitPopup exists only when the reward was not complete at build time; otherwise this
			// step is skipped.
			if (exitPopup != null && exitPopup.getVisibility() != View.VISIBLE)
				exitPopup.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
		}
	}

	/**
	 * Called from page JavaScript on a thread that is not the UI thread, so the visibility change
	 * is posted to the bar's own thread.
	 */
	@JavascriptInterface
	public void setBottomNavigationVisibility(boolean flag) {
		try {
			AdLogger.log(context, "ApRewardJsBridge", "setBottomNavigationVisibility : " + flag, 3);
			// navBar exists only in multi-page layouts. In other layouts this line throws and the
			// catch swallows it, leaving nothing changed.
			navBar.post(new Runnable() {
				@Override
				public void run() {
					if (flag)
						navBar.setVisibility(View.VISIBLE);
					else
						navBar.setVisibility(View.GONE);
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Hides the popup without touching the timer; callers pair it with resumeTimer or
	 * updateResultPopup.
	 */
	private void hideExitPopup() {
		try {
			if (exitPopup != null)
				exitPopup.setVisibility(View.GONE);
		} catch (Exception ex) {
		}
	}

	/**
	 * A 240x96dp hint card in the bottom-left with a heading, a description and a close control.
	 */
	private RelativeLayout createMiniCard() {
		miniCard = new RelativeLayout(context);
		FrameLayout.LayoutParams cardLayout = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 240), DisplayUtils.dpToPx(context, 96));
		cardLayout.gravity = Gravity.BOTTOM;
		// In series mode both the card and the badge are lifted to 70dp so they clear the 56dp
		// navigation bar plus a 14dp gap. Otherwise they sit 20dp from the bottom.
		cardLayout.bottomMargin = multiPage ? DisplayUtils.dpToPx(context, 70) : DisplayUtils.dpToPx(context, 20);
		cardLayout.leftMargin = DisplayUtils.dpToPx(context, 30);
		miniCard.setLayoutParams(cardLayout);
		miniCard.setBackgroundDrawable(dialogBackground);

		TextView headingTextView = new TextView(context);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textParams.leftMargin = DisplayUtils.dpToPx(context, 16);
		textParams.rightMargin = DisplayUtils.dpToPx(context, 14);
		textParams.topMargin = DisplayUtils.dpToPx(context, 14);
		headingTextView.setLayoutParams(textParams);
		miniCard.addView(headingTextView);

		TextStyler.applyStyle(headingTextView, titleHeading, 13, Color.parseColor("#191919"), null, 0, 
				1, TextUtils.TruncateAt.END, true);

		TextView descriptionTextView = new TextView(context);
		RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		descParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		descParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		descParams.leftMargin = DisplayUtils.dpToPx(context, 16);
		descParams.rightMargin = DisplayUtils.dpToPx(context, 38);
		descParams.topMargin = DisplayUtils.dpToPx(context, 37);
		descriptionTextView.setLayoutParams(descParams);
		miniCard.addView(descriptionTextView);

		TextStyler.applyStyle(descriptionTextView, popupDescription, 12, Color.parseColor("#707070"), null, 0, 
				3, TextUtils.TruncateAt.END, false);

		ImageView imageView = new ImageView(context);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 9), DisplayUtils.dpToPx(context, 9));
		// The close icon is only 9dp wide, so a transparent 42dp square placed over the same
		// corner below widens the touch target. Both hide the card as INVISIBLE.
		BitmapLoader.showBitmap(context, "igaw_ap_webview_close.png", imageView, false);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (miniCard != null)
					miniCard.setVisibility(View.INVISIBLE);
			}
		});
		imageParams.topMargin = DisplayUtils.dpToPx(context, 18);
		imageParams.rightMargin = DisplayUtils.dpToPx(context, 17);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		imageView.setColorFilter(Color.parseColor("#191919"), PorterDuff.Mode.MULTIPLY);
		imageView.setLayoutParams(imageParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		miniCard.addView(imageView);

		// Added after the icon, so this view lies above it and receives taps in that corner.
		LinearLayout clickArea = new LinearLayout(context);
		RelativeLayout.LayoutParams clickAreaParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 42), DisplayUtils.dpToPx(context, 42));
		clickAreaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		clickAreaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		clickArea.setLayoutParams(clickAreaParams);
		clickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (miniCard != null)
					miniCard.setVisibility(View.INVISIBLE);
			}
		});
		miniCard.addView(clickArea);
		return miniCard;
	}

	/**
	 * A scrim with a 320x239dp card showing the heading, a reward ring, the exit message and two
	 * alternative button rows. showNavigation picks which row is visible before showing the popup.
	 */
	private View createExitPopup() {
		exitPopup = new LinearLayout(context);
		FrameLayout.LayoutParams popupParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupParams.gravity = Gravity.CENTER;
		exitPopup.setLayoutParams(popupParams);
		exitPopup.setOrientation(LinearLayout.VERTICAL);

		exitPopup.setGravity(Gravity.CENTER);
		exitPopup.setBackgroundColor(Color.parseColor("#33000000"));

		// Tapping outside the card dismisses the popup and continues the timer if reading had
		// started it.
		exitPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideExitPopup();
				resumeTimer();
			}
		});

		LinearLayout inner = new LinearLayout(context);
		LinearLayout.LayoutParams innerLayout = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 320), DisplayUtils.dpToPx(context, 239));
		innerLayout.gravity = Gravity.CENTER;
		inner.setLayoutParams(innerLayout);
		inner.setOrientation(LinearLayout.VERTICAL);
		inner.setBackgroundDrawable(dialogBackground);
		exitPopup.addView(inner);

		// Title for the exit popup
		TextView titleView = new TextView(context);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 23));
		headerParams.gravity = Gravity.CENTER;
		headerParams.bottomMargin = DisplayUtils.dpToPx(context, 16);
		headerParams.topMargin = DisplayUtils.dpToPx(context, 24);
		titleView.setLayoutParams(headerParams);
		inner.addView(titleView);

		// Apply style to title text
		TextStyler.applyStyle(titleView, titleHeading, 16, Color.parseColor("#191919"), null, 0, 
				1, TextUtils.TruncateAt.END, true);

		// Reward badge
		FrameLayout badgeLayout = new FrameLayout(context);
		LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 54), DisplayUtils.dpToPx(context, 54));
		badgeParams.gravity = Gravity.CENTER;
		badgeLayout.setLayoutParams(badgeParams);
		badgeLayout.setBackgroundDrawable(circleBackground);

		// A small ring that always shows 1 of 4 steps next to the "+reward" amount. It does not
		// track progressTicks.
		int badgePadding = DisplayUtils.dpToPx(context, 2);
		RingProgressView progressView = new RingProgressView(context, 5);
		progressView.setStyle(2);
		progressView.setPadding(badgePadding, badgePadding, badgePadding, badgePadding);
		progressView.setProgressBackgroundColor(Color.parseColor("#F6F6F6"));
		progressView.setProgressStartColor(Color.parseColor("#FF9900"));
		progressView.setProgressEndColor(Color.parseColor("#FF9900"));
		progressView.setMax(4);
		progressView.setProgress(1);
		badgeLayout.addView(progressView);

		TextView amountTextView = new TextView(context);
		FrameLayout.LayoutParams amountParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 32), DisplayUtils.dpToPx(context, 32));
		amountParams.gravity = Gravity.CENTER;
		amountTextView.setLayoutParams(amountParams);
		amountTextView.setBackgroundDrawable(badgeBackground);
		amountTextView.setGravity(Gravity.CENTER);
		TextStyler.applyStyle(amountTextView, "+" + rewardAmount, 15, Color.parseColor("#ff9900"), null, 0, 
				1, TextUtils.TruncateAt.END, false);
		badgeLayout.addView(amountTextView);
		inner.addView(badgeLayout);

		// Exit popup message
		TextView exitPopupMsg = new TextView(context);
		LinearLayout.LayoutParams popupMsgParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 249), DisplayUtils.dpToPx(context, 40));
		popupMsgParams.topMargin = DisplayUtils.dpToPx(context, 16);
		popupMsgParams.bottomMargin = DisplayUtils.dpToPx(context, 24);
		popupMsgParams.gravity = Gravity.CENTER;
		exitPopupMsg.setLayoutParams(popupMsgParams);
		exitPopupMsg.setGravity(Gravity.CENTER);
		inner.addView(exitPopupMsg);

		// Apply style to exit popup message
		TextStyler.applyStyle(exitPopupMsg, exitMessage, 14, Color.parseColor("#707070"), null, 0, 
				3, TextUtils.TruncateAt.END, false);

		// The single-button row used when the reward badge is tapped. Its listener is set on the
		// row, so a tap anywhere on the row hides the popup and resumes the timer.
		exitConfirmRow = new LinearLayout(context);
		LinearLayout.LayoutParams exitConfirmRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 42));
		exitConfirmRow.setLayoutParams(exitConfirmRowParams);
		exitConfirmRow.setOrientation(LinearLayout.HORIZONTAL);
		exitConfirmRow.setGravity(Gravity.CENTER);
		inner.addView(exitConfirmRow);

		// Confirmation button in the exit confirm row
		TextView confirmButton = new TextView(context);
		LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 42));
		confirmParams.gravity = Gravity.CENTER;
		confirmButton.setLayoutParams(confirmParams);
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setBackgroundDrawable(resultButtonBackground);
		exitConfirmRow.addView(confirmButton);

		// Apply style to confirm button text
		TextStyler.applyStyle(confirmButton, confirmLabel, 14, Color.parseColor("#ffffff"), null, 0, 
				2, TextUtils.TruncateAt.END, false);

		exitConfirmRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideExitPopup();
				resumeTimer();
			}
		});

		// The two-button row used by the back key and navigation while not complete.
		exitButtonRow = new LinearLayout(context);
		LinearLayout.LayoutParams exitButtonRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 42));
		exitButtonRow.setLayoutParams(exitButtonRowParams);
		exitButtonRow.setOrientation(LinearLayout.HORIZONTAL);
		exitButtonRow.setGravity(Gravity.CENTER);
		inner.addView(exitButtonRow);

		TextView cancelExitBtn = new TextView(context);
		LinearLayout.LayoutParams cancelExitBtnParams = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(context, 42), 1.0f);
		cancelExitBtnParams.gravity = Gravity.CENTER;
		cancelExitBtn.setLayoutParams(cancelExitBtnParams);
		cancelExitBtn.setGravity(Gravity.CENTER);
		cancelExitBtn.setBackgroundDrawable(cancelButtonBackground);
		exitButtonRow.addView(cancelExitBtn);

		// Apply style to cancel button text
		TextStyler.applyStyle(cancelExitBtn, cancelLabel, 14, Color.parseColor("#B1B1B1"), null, 0, 
				2, TextUtils.TruncateAt.END, false);

		// Cancel gives up for now: it hides the exit popup and shows the result popup. Since
		// singlePage is still false, that popup shows the pending title and the message with the
		// required seconds.
		cancelExitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideExitPopup();
				updateResultPopup();
			}
		});

		TextView okExitBtn = new TextView(context);
		LinearLayout.LayoutParams oKParams = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(context, 42), 1.0f);
		oKParams.gravity = Gravity.CENTER;
		okExitBtn.setLayoutParams(oKParams);
		okExitBtn.setGravity(Gravity.CENTER);
		okExitBtn.setBackgroundDrawable(okButtonBackground);
		exitButtonRow.addView(okExitBtn);

		// Apply style to ok button text
		TextStyler.applyStyle(okExitBtn, exitConfirmLabel, 14, Color.parseColor("#ffffff"), null, 0, 
				2, TextUtils.TruncateAt.END, false);
		// Set an onClickListener for the OK button
		okExitBtn.setOnClickListener(new View.OnClickListener() {
			// The ok side keeps the user on the page; the timer picks up again from its current
			// progressTicks.
			@Override
			public void onClick(View view) {
				// Hide the exit popup and resume the timer
				hideExitPopup();
				resumeTimer();
			}
		});

		// Hidden at first; showNavigation is the only place that shows it.
		exitPopup.setVisibility(View.GONE);
		return exitPopup;
	}

	/**
	 * A round 58dp badge in the bottom-right. Its ring shows the timer's progress, and the reward
	 * amount sits in the centre.
	 */
	private View createRewardBadge() {
		rewardBadge = new FrameLayout(context);
		FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 58), DisplayUtils.dpToPx(context, 58));
		badgeParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		badgeParams.bottomMargin = multiPage ? DisplayUtils.dpToPx(context, 70) : DisplayUtils.dpToPx(context, 20);
		badgeParams.rightMargin = DisplayUtils.dpToPx(context, 20);
		rewardBadge.setLayoutParams(badgeParams);
		rewardBadge.setBackgroundDrawable(circleBackground);

		int badgePadding = DisplayUtils.dpToPx(context, 2);
		rewardProgress = new RingProgressView(context, 5);
		rewardProgress.setStyle(2);
		rewardProgress.setPadding(badgePadding, badgePadding, badgePadding, badgePadding);
		rewardProgress.setProgressBackgroundColor(Color.parseColor("#F6F6F6"));
		rewardProgress.setProgressStartColor(Color.parseColor("#FF9900"));
		rewardProgress.setProgressEndColor(Color.parseColor("#FF9900"));
		// The maximum is in milliseconds to match progressTicks. For example, rewardSeconds 10
		// gives a maximum of 10000, and each 150 ms tick adds 150.
		rewardProgress.setMax(rewardSeconds * 1000);
		rewardProgress.setProgress(0);
		rewardBadge.addView(rewardProgress);

		TextView amountTextView = new TextView(context);
		FrameLayout.LayoutParams amountParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 32), DisplayUtils.dpToPx(context, 32));
		amountParams.gravity = Gravity.CENTER;
		amountTextView.setLayoutParams(amountParams);
		amountTextView.setBackgroundDrawable(badgeBackground);
		amountTextView.setGravity(Gravity.CENTER);
		TextStyler.applyStyle(amountTextView, "+" + rewardAmount, 15, Color.parseColor("#ff9900"), null, 0, 
				1, TextUtils.TruncateAt.END, false);
		rewardBadge.addView(amountTextView);
		// Tapping the badge pauses the timer and shows the exit popup with its single confirm
		// button.
		rewardBadge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Show the exit popup with its single confirm button
				showNavigation(false);
			}
		});
		return rewardBadge;
	}

	/**
	 * A scrim with a 320dp card whose title, message and button text updateResultPopup sets
	 * depending on completion.
	 */
	private View createResultPopup() {
		resultPopup = new LinearLayout(context);
		FrameLayout.LayoutParams resultPopupParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		resultPopupParams.gravity = Gravity.CENTER;
		resultPopup.setLayoutParams(resultPopupParams);
		resultPopup.setOrientation(LinearLayout.VERTICAL);

		resultPopup.setGravity(Gravity.CENTER);
		resultPopup.setBackgroundColor(Color.parseColor("#33000000"));

		resultPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdLogger.log(context, "APWebViewDialog", "click outside resultpopup", 3);
				// The scrim closes the result views only after completion; while pending, a tap
				// outside does nothing.
				if (singlePage)
					hideResultViews();
			}
		});

		LinearLayout inner = new LinearLayout(context);
		LinearLayout.LayoutParams innerLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 320), LayoutParams.WRAP_CONTENT);
		innerLayoutParams.gravity = Gravity.CENTER;
		inner.setLayoutParams(innerLayoutParams);
		inner.setOrientation(LinearLayout.VERTICAL);
		inner.setBackgroundDrawable(dialogBackground);
		resultPopup.addView(inner);

		resultTitleView = new TextView(context);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 23));
		titleParams.gravity = Gravity.CENTER;
		titleParams.topMargin = DisplayUtils.dpToPx(context, 24);
		titleParams.bottomMargin = DisplayUtils.dpToPx(context, 6);
		resultTitleView.setLayoutParams(titleParams);
		inner.addView(resultTitleView);
		TextStyler.applyStyle(resultTitleView, resultTitleText, 16, Color.parseColor("#191919"), null, 0, 
				1, TextUtils.TruncateAt.END, true);

		resultMessageView = new TextView(context);
		LinearLayout.LayoutParams popupMessageParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 220), LayoutParams.WRAP_CONTENT);
		popupMessageParams.bottomMargin = DisplayUtils.dpToPx(context, 24);
		popupMessageParams.gravity = Gravity.CENTER;
		resultMessageView.setLayoutParams(popupMessageParams);
		resultMessageView.setGravity(Gravity.CENTER);
		inner.addView(resultMessageView);
		TextStyler.applyStyle(resultMessageView, resultMessageText, 14, Color.parseColor("#8E8E8E"), null, 0, 
				2, TextUtils.TruncateAt.END, false);

		resultButtonView = new TextView(context);
		LinearLayout.LayoutParams closePopupBtnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 42));
		closePopupBtnParams.gravity = Gravity.CENTER;
		resultButtonView.setLayoutParams(closePopupBtnParams);
		resultButtonView.setGravity(Gravity.CENTER);
		resultButtonView.setBackgroundDrawable(resultButtonBackground);
		inner.addView(resultButtonView);

		// Apply style to result button text
		TextStyler.applyStyle(resultButtonView, confirmLabel, 14, Color.parseColor("#ffffff"), null, 0, 
				2, TextUtils.TruncateAt.END, false);
		// In a completed series the button only hides the result views so the user can keep moving
		// through the pages. In every other case it also closes the dialog.
		resultButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (multiPage && singlePage)
					hideResultViews();
				else {
					hideResultViews();
					dismiss();
				}
			}
		});

		// Hidden at first; updateResultPopup is the only place that shows it.
		resultPopup.setVisibility(View.GONE);
		return resultPopup;
	}

	// WebViewClient to handle page loading and navigation
	private WebViewClient webViewClient = new WebViewClient() {
		private boolean handleUrl(WebView webView, String url) {
			AdLogger.log(context, "APWebViewDialog", "urlLoading : " + url, 3);
			// After a user tap, open web and market links outside the dialog
			if (pageLoading && (url != null)
					&& (url.contains("http://") || url.contains("https://") || url.startsWith("market://"))) {
				// Clearing the flag first means only the first link after a tap leaves the dialog;
				// later redirects load inside it.
				setPageLoading(false);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			} else {
				// Any other URL is loaded in the same WebView, including links the user did not
				// tap, such as script redirects.
				webView.loadUrl(url);
				return false;
			}
		}

		// Ends the tap window when a page finishes, so a tap that led to no navigation does not
		// send a later link outside.
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			AdLogger.log(context, "APWebViewDialog", "onPageFinished : " + url, 3);
			setPageLoading(false);
		};

		// The request-based overload is called on newer platform levels and the string-based one
		// on older ones. Both delegate to handleUrl and fall back to false if an error occurs.
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
			try {
				String url = request.getUrl().toString();
				AdLogger.log(context, "APWebViewDialog", "shouldOverrideUrlLoading : " + url, 3);
				return handleUrl(webView, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			try {
				AdLogger.log(context, "APWebViewDialog", "shouldOverrideUrlLoading : " + url, 3);
				return handleUrl(webView, url);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return false;
		}
	};

	/**
	 * The page may call this through the bridge; it only logs, because swiping is measured by the
	 * touch listener instead.
	 */
	@JavascriptInterface
	public void startScroll() {
		try {
			AdLogger.log(context, "ApRewardJsBridge", "Android ignore startScroll", 3);

		} catch (Exception ex) {
		}
	}

	/**
	 * Called by the page when the series begins. It unblocks the swipe timer and changes back
	 * handling, then shows or removes the overlays on the WebView's thread.
	 */
	@JavascriptInterface
	public void startWebtoon() {
		try {
			AdLogger.log(context, "ApRewardJsBridge", "startWebtoon", 3);
			webtoonStarted = true;
			webView.post(new Runnable() {
				@Override
				public void run() {
					// Before completion the card and badge reappear. After completion they are
					// removed (GONE) because no reward remains to count.
					if (!singlePage) {
						if (miniCard != null)
							miniCard.setVisibility(View.VISIBLE);
						if (rewardBadge != null)
							rewardBadge.setVisibility(View.VISIBLE);
					} else {
						if (miniCard != null)
							miniCard.setVisibility(View.GONE);
						if (rewardBadge != null)
							rewardBadge.setVisibility(View.GONE);
					}
				}
			});

		} catch (Exception ex) {
		}
	}

	/**
	 * Lets the page close the dialog; dismiss also removes any pending timer tick.
	 */
	@JavascriptInterface
	public void closeWebtoon() {
		try {
			AdLogger.log(context, "ApRewardJsBridge", "closeWebtoon", 3);
			dismiss();
		} catch (Exception ex) {
		}
	}

	// Initialize the timer for progress updates
	private void initTimer() {
		// Bound to the main looper so every tick can touch views no matter which thread started
		// the timer.
		progressHandler = new Handler(Looper.getMainLooper());
		timerRunning = false;
		progressTicks = 0;
		// Read once here, after the constructor has set rewardSeconds. The value is in
		// milliseconds to match the ring maximum.
		timerDuration = rewardSeconds * 1000;

		// Each run adds 150 ms and reschedules itself every 150 ms until the total reaches
		// timerDuration. For rewardSeconds 10, the 67th run reaches 10050 ≥ 10000, about 10.2 s
		// after the 300 ms first delay.
		progressTask = new Runnable() {
			@Override
			public void run() {
				// Stopping or completing makes the next run do nothing and end the loop.
				// singlePage true also keeps a stray run from counting again.
				if (timerRunning && !singlePage) {
					progressTicks += 150;
					try {
						// rewardProgress is created only when the reward was not complete at build
						// time.
						rewardProgress.setProgress(progressTicks);
					} catch (Exception e) {
						rewardProgress.setProgress(rewardSeconds * 1000);
					}

					// With rewardSeconds 0, timerDuration is 0, so the first run completes
					// immediately.
					if (progressTicks < timerDuration) {
						progressHandler.postDelayed(progressTask, 150L);
					} else {
						AdLogger.log(context, "APWebViewDialog", "on complete", 3);
						// Setting singlePage here switches the whole dialog to completed mode:
						// back closes it, navigatePage pages through the series and the result
						// popup uses its completed texts.
						singlePage = true;
						updateResultPopup();
						if (closeCallback != null)
							closeCallback.onCompleted();
					}
				}
			}
		};
	}

	/**
	 * Removes every pending tick so the loop cannot run or report completion after the dialog is
	 * gone.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		AdLogger.log(context, "APWebViewDialog", "APNewsWebViewDialog dismiss", 3);
		try {
			if (progressHandler != null)
				progressHandler.removeCallbacks(progressTask);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the result popup and sets its texts from the current completion state. It can run on a
	 * dialog built without the popup, in which case each view step is skipped.
	 */
	private void updateResultPopup() {
		if (resultPopup != null)
			resultPopup.setVisibility(View.VISIBLE);

		if (singlePage) {
			if (resultTitleView != null)
				TextStyler.applyStyle(resultTitleView, resultTitleText, 16, Color.parseColor("#191919"), null, 0, 
						1, TextUtils.TruncateAt.END, true);
			if (resultMessageView != null)
				TextStyler.applyStyle(resultMessageView, resultMessageText, 14, Color.parseColor("#8E8E8E"), null, 0, 
						2, TextUtils.TruncateAt.END, false);
			if (resultButtonView != null) {
				// After completion, a series dialog shows the confirm label because its button
				// keeps the dialog open. Other dialogs show the complete label and close when it
				// is tapped.
				if (multiPage)
					TextStyler.applyStyle(resultButtonView, confirmLabel, 14, Color.parseColor("#ffffff"), null, 0, 
							1, TextUtils.TruncateAt.END, false);
				else
					TextStyler.applyStyle(resultButtonView, completeLabel, 14, Color.parseColor("#ffffff"), null, 0, 
							1, TextUtils.TruncateAt.END, false);
			}
		} else {
			if (resultTitleView != null)
				TextStyler.applyStyle(resultTitleView, pendingResultTitle, 16, Color.parseColor("#191919"), null, 0, 
						1, TextUtils.TruncateAt.END, true);
			// String.format fills resultMessageFormat with rewardSeconds. For example, a format
			// holding %d with rewardSeconds 15 shows 15 at that spot.
			if (resultMessageView != null)
				TextStyler.applyStyle(resultMessageView, String.format(resultMessageFormat, rewardSeconds), 14, Color.parseColor("#8E8E8E"), null, 0,  
						2, TextUtils.TruncateAt.END, false);
			if (resultButtonView != null)
				TextStyler.applyStyle(resultButtonView, confirmLabel, 14, Color.parseColor("#ffffff"), null, 0, 
						1, TextUtils.TruncateAt.END, false);
		}
	}

	/**
	 * When the dialog stops, the window's view tree is handed to ViewHelper.releaseViews.
	 */
	@Override
	public void onStop() {
		super.onStop();
		ViewHelper.releaseViews(getWindow().getDecorView());
	}

	/**
	 * A 48dp header with a back icon and the campaign title. Its colour comes from the header
	 * fields that the constructor set.
	 */
	private View createTopBar() {

		RelativeLayout topBar = new RelativeLayout(context);
		topBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 48)));
		topBar.setBackgroundColor(headerBackgroundColor);

		ImageView exitBtn = new ImageView(context);
		RelativeLayout.LayoutParams exitBtnParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 24), DisplayUtils.dpToPx(context, 24));
		BitmapLoader.showBitmap(context, "ap_webview_back_navigation.png", exitBtn, false);
		// The icon and the wider 42x48dp click area laid over it both call onBackPressed, so
		// tapping them acts exactly like the back key.
		exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		exitBtnParams.leftMargin = DisplayUtils.dpToPx(context, 16);
		exitBtnParams.rightMargin = DisplayUtils.dpToPx(context, 8);
		exitBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		exitBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		exitBtn.setColorFilter(headerIconColor, PorterDuff.Mode.MULTIPLY);
		exitBtn.setLayoutParams(exitBtnParams);
		exitBtn.setScaleType(ImageView.ScaleType.FIT_XY);
		topBar.addView(exitBtn);

		LinearLayout clickArea = new LinearLayout(context);
		RelativeLayout.LayoutParams clickAreaParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 42), DisplayUtils.dpToPx(context, 48));
		clickAreaParams.addRule(RelativeLayout.CENTER_VERTICAL);
		clickAreaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		clickArea.setLayoutParams(clickAreaParams);
		clickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		topBar.addView(clickArea);

		this.titleView = new TextView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Series headers centre a larger white title. Other headers align the title left after the
		// back icon.
		if(multiPage) {
			titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			TextStyler.applyStyle(titleView, titleText, 18, Color.parseColor("#ffffff"), null, 0, 
					1, TextUtils.TruncateAt.END, true);
		}else {
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// The 45dp left margin clears the icon's 16dp margin plus its 24dp width, leaving a
			// 5dp gap.
			titleParams.leftMargin = DisplayUtils.dpToPx(context, 45);
			titleParams.rightMargin = DisplayUtils.dpToPx(context, 24);

			TextStyler.applyStyle(titleView, titleText, 14, Color.parseColor("#191919"), null, 0, 
					1, TextUtils.TruncateAt.END, true);
		}

		titleView.setLayoutParams(titleParams);
		titleView.setGravity(Gravity.CENTER);

		topBar.addView(titleView);
		return topBar;
	}

	/**
	 * Uses GONE rather than INVISIBLE, so startWebtoon is the only place that brings the card and
	 * badge back.
	 */
	private void hideResultViews() {
		if (rewardBadge != null)
			rewardBadge.setVisibility(View.GONE);
		if (resultPopup != null)
			resultPopup.setVisibility(View.GONE);
		if (miniCard != null)
			miniCard.setVisibility(View.GONE);
	}
}
