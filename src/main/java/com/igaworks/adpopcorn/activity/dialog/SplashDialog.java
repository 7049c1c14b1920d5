/*
 * Shows a reward-total dialog whose layout is picked in onCreate from a style setting: mode 1
 * builds a ring-progress layout, mode 2 a static overlay card, and any other value a default
 * layout with a progress bar. The mode-1 and default layouts run a ValueAnimator that counts from
 * 0 to totalReward. Each frame is formatted with thousands separators into rewardView and mirrored
 * in that layout's progress widget, and once the count ends a Handler dismisses the dialog one
 * second later. The overlay layout shows the formatted total at once and schedules dismissal three
 * seconds after it is built. The view fields are filled by whichever builder runs and are read
 * later by the animator callbacks, so a builder must assign them before starting its animator.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.view.progress.RingProgressView;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewHelper;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.BitmapLoader;
import com.igaworks.adpopcorn.support.PreferenceStore;

import java.text.DecimalFormat;

/**
 * Content is built in code rather than inflated, and only inside onCreate, so the view fields stay
 * null until the dialog is first shown.
 */
public class SplashDialog extends Dialog {
	private Context context;
	/**
	 * Shared DialogStrings instance that supplies the title and pre-text strings used by every
	 * layout.
	 */
	private DialogStrings sdkConfig;
	/**
	 * Set only by buildDefaultView; it stays null in the other two modes.
	 */
	private ProgressBar progressBar;
	/**
	 * Reassigned by each builder; the animator listeners read this field on every frame, so they
	 * write to whichever view the last builder created.
	 */
	private TextView rewardView;
	/**
	 * Holds the unit text; set only by the overlay and default layouts.
	 */
	private TextView subtitleView;
	/**
	 * Used as the animator end value and as the progress maximum, cast to int at each of those
	 * uses.
	 */
	private long totalReward;
	private String rewardUnit;
	/**
	 * Set only by buildMediaModeView.
	 */
	private RingProgressView ringProgressView;

	/**
	 * Only stores its arguments; themeId goes to Dialog, and no views are built until onCreate.
	 */
	public SplashDialog(Context context, long totalReward, String rewardUnit, int themeId) {
		super(context, themeId);
		this.context = context;
		this.totalReward = totalReward;
		this.rewardUnit = rewardUnit;
		sdkConfig = DialogStrings.getInstance();
	}

	/**
	 * Stacks two equal 280dp squares centred in one FrameLayout: a lower one holding the ring and
	 * an upper column with the icon, title, pre-text and animated reward line, so the text sits
	 * inside the ring.
	 */
	private View buildMediaModeView() {
		// All sizes below are in dp and are converted with DisplayUtils.dpToPx at each use.
		int contentSize = 280;
		int marginTop = 67;
		int logoSize = 40;
		int logoSize2 = 41;
		int marginBottomTitle = 24;
		int titleSize = 22;
		int guideTextSize = 14;
		int subTextSize = 14;

		FrameLayout mainRootView = new FrameLayout(context.getApplicationContext());
		mainRootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// 프로그래스 바 루트
		LinearLayout progressBarRootView = new LinearLayout(this.context);
		progressBarRootView.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams progressBarRootViewParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(this.context, contentSize), DisplayUtils.dpToPx(this.context, contentSize));
		progressBarRootViewParams.gravity = Gravity.CENTER;
		progressBarRootView.setLayoutParams(progressBarRootViewParams);

		// (*^▽^*) 앱 아이콘
		ImageView icon = new ImageView(this.context);
		// The icon is 41dp wide by 40dp tall and sits 67dp below the top of the square.
		LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, logoSize2), DisplayUtils.dpToPx(this.context, logoSize));
		iconViewParams.setMargins(0, DisplayUtils.dpToPx(this.context, marginTop), 0, 0);
		iconViewParams.gravity = Gravity.CENTER_HORIZONTAL;
		icon.setLayoutParams(iconViewParams);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setImageResource(R.drawable.onestore_ic_sc_appicon);
		progressBarRootView.addView(icon);

		TextView title = new TextView(this.context);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		titleParams.setMargins(0, DisplayUtils.dpToPx(this.context, 8), 0, DisplayUtils.dpToPx(this.context, marginBottomTitle));
		title.setLayoutParams(titleParams);
		TextStyler.applyStyle(title
				, sdkConfig.splashTitle
				, titleSize
				, StyleManager.getInstance().getInt("SPLASH_DIALOG_TOTAL_REWARD_PRE_TEXT_COLOR")
				, null
				, 0
				, 0
				, TextUtils.TruncateAt.END
				, false);

		title.setGravity(Gravity.CENTER);
		title.setSingleLine();
		progressBarRootView.addView(title);

		TextView guideText2 = new TextView(this.context);
		LinearLayout.LayoutParams guideText2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		guideText2.setLayoutParams(guideText2Params);
		TextStyler.applyStyle(guideText2
				, sdkConfig.rewardPreText
				, guideTextSize
				, StyleManager.getInstance().getInt("SPLASH_DIALOG_TOTAL_REWARD_PRE_TEXT_COLOR")
				, null
				, 0
				, 0
				, TextUtils.TruncateAt.END
				, false);

		guideText2.setGravity(Gravity.CENTER);
		guideText2.setSingleLine();
		progressBarRootView.addView(guideText2);

		// 보상수치 라인 루트
		LinearLayout rewardRootView = new LinearLayout(this.context);
		rewardRootView.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentViewParams.gravity = Gravity.CENTER;
		rewardRootView.setGravity(Gravity.CENTER_HORIZONTAL);
		rewardRootView.setLayoutParams(contentViewParams);
		progressBarRootView.addView(rewardRootView);

		//1,000 P 텍스트
		rewardView = new TextView(this.context);
		// Fixed 20dp height; the initial pre-text plus unit is replaced by the first animation
		// frame.
		LinearLayout.LayoutParams rewardViewParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(this.context, 20));
		rewardView.setLayoutParams(rewardViewParams);

		TextStyler.applyStyle(rewardView
				, (sdkConfig.rewardPreText + rewardUnit)
				, subTextSize
				, StyleManager.getInstance().getInt("SPLASH_DIALOG_TOTAL_REWARD_TEXT_COLOR")
				, null
				, 0
				, 0
				, TextUtils.TruncateAt.END
				, false);

		rewardView.setGravity(Gravity.CENTER);
		rewardView.setSingleLine();
		rewardRootView.addView(rewardView);

		// 프로그래스 바 루트
		LinearLayout progressBarRootView2 = new LinearLayout(this.context);
		FrameLayout.LayoutParams progressBarRootViewParams2 = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(this.context, contentSize), DisplayUtils.dpToPx(this.context, contentSize));
		progressBarRootViewParams2.gravity = Gravity.CENTER;
		progressBarRootView2.setOrientation(LinearLayout.HORIZONTAL);
		progressBarRootView2.setGravity(Gravity.CENTER);
		progressBarRootView2.setLayoutParams(progressBarRootViewParams2);

		ringProgressView = new RingProgressView(this.context, 3);
		ringProgressView.setStyle(2);
		ringProgressView.setProgressBackgroundColor(Color.parseColor("#878787"));
		ringProgressView.setProgressStartColor(Color.parseColor("#ffffff"));
		ringProgressView.setProgressEndColor(Color.parseColor("#ffffff"));
		// The ring maximum equals the animator's end value, so each animated integer maps directly
		// to ring progress.
		ringProgressView.setMax((int) totalReward);
		ringProgressView.setProgress(0);
		progressBarRootView2.addView(ringProgressView);

		// The ring container is added before the text column at the end of this method, so the
		// text is drawn over the ring.
		mainRootView.addView(progressBarRootView2);

		try {
			ValueAnimator valueAnimator = new ValueAnimator();
			// Integer endpoints make the animator interpolate with its integer evaluator, so
			// getAnimatedValue yields an Integer for the format call and the cast below.
			valueAnimator.setObjectValues(0, (int) totalReward);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					try {
						// The pattern groups by thousands with the default locale's separator,
						// e.g. 12345 becomes "12,345", then the unit is appended directly.
						DecimalFormat format = new DecimalFormat("###,###");
						String strResult = format.format(animation.getAnimatedValue());
						rewardView.setText(strResult + rewardUnit);
						ringProgressView.setProgress((Integer)animation.getAnimatedValue());
					} catch (Exception innerE) {
						rewardView.setText(totalReward + rewardUnit);
						ringProgressView.setProgress((int) totalReward);
					}
				}
			});

			valueAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The Handler binds to the looper of the thread that ends the animation; the
					// one-second pause leaves the final total visible, and the isShowing check
					// skips a dialog that was already closed.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								if(isShowing()){
									dismiss();
								}
							} catch (Exception e) { }
						}
					}, 1000);
				}
			});

			// The count takes 1.2 s here against 0.8 s in the default layout, so this dialog stays
			// up about 2.2 s in all.
			valueAnimator.setDuration(1200);
			valueAnimator.start();
		} catch (Exception e) {
			if(rewardView != null){
				rewardView.setText(totalReward + rewardUnit);
			}
		}

		// 상단 rootView에 추가(가장 상단에 있어야함)
		mainRootView.addView(progressBarRootView);

		return mainRootView;
	}
	/**
	 * Builds a translucent black full-screen layer holding a 270x210dp gradient card, lifted by a
	 * 150dp bottom margin, with the exclaimed pre-text, an icon, the total and its unit; nothing
	 * animates.
	 */
	private View buildOverlayView(){
		int guideText1Size = 18;
		int rewardTextSize = 33;
		int rewardUnitSize = 16;
		int pointIconWidth = 26;
		int pointIconHeight = 23;
		int contentViewWidth = 270;
		int bottomMargin = 150;
		int contentViewHeight = 210;
		int pointRootViewHeight = 39;
		int pointRewardTextMarginRight = 6;
		int pointRewardTextMarginLeft = 12;
		int rewardUnitHeight = 19;
		//전체 화면 설정
		LinearLayout mainRootView = new LinearLayout(this.context);
		mainRootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mainRootView.setOrientation(LinearLayout.VERTICAL);
		mainRootView.setGravity(Gravity.CENTER);
		// ARGB colour: black with alpha d1 out of ff, so the screen behind stays faintly visible.
		mainRootView.setBackgroundColor(Color.parseColor("#d1000000"));

		//그라디언트 알림창 레이아웃 설정
		LinearLayout gradientContentView = new LinearLayout(this.context);
		LinearLayout.LayoutParams gradientContentViewParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, contentViewWidth), DisplayUtils.dpToPx(this.context, contentViewHeight));
		gradientContentViewParams.setMargins(0,0,0,DisplayUtils.dpToPx(this.context,bottomMargin));
		gradientContentView.setLayoutParams(gradientContentViewParams);
		gradientContentView.setOrientation(LinearLayout.VERTICAL);
		gradientContentView.setGravity(Gravity.CENTER);
		gradientContentView.setBackgroundResource(R.drawable.tpmn_bggradient);
		mainRootView.addView(gradientContentView);

		//알림1 텍스트
		TextView guideText1 = new TextView(this.context);
		LinearLayout.LayoutParams guideText1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(this.context, 20));
		guideText1Params.gravity = Gravity.CENTER;
		guideText1.setLayoutParams(guideText1Params);

		String txt_guide1 = sdkConfig.rewardPreText + "!";
		TextStyler.applyStyle(guideText1
				, txt_guide1
				, guideText1Size
				, StyleManager.getInstance().getInt("SPLASH_DIALOG_TOTAL_REWARD_TEXT_COLOR")
				, null
				, 0
				, 0
				, TextUtils.TruncateAt.END
				, false);

		guideText1.setGravity(Gravity.CENTER);
		// The view has not been laid out yet, so getWidth() is 0 here and the gradient runs
		// vertically over the text height; CLAMP holds the end colours beyond that span.
		Shader textShader = new LinearGradient(0,0,guideText1.getWidth(),guideText1.getTextSize(),
				new int[]{Color.parseColor("#aed9ff"),Color.parseColor("#e3c7ff")},null,Shader.TileMode.CLAMP);
		guideText1.getPaint().setShader(textShader);
		// The same shadow (4dp blur, 2dp downward offset, half-alpha black) is applied to the
		// reward number and unit below.
		guideText1.getPaint().setShadowLayer(DisplayUtils.dpToPx(context, 4), DisplayUtils.dpToPx(context, 0), DisplayUtils.dpToPx(context, 2), Color.parseColor("#80000000"));
		gradientContentView.addView(guideText1);

		//포인트레이아웃 루트레이아웃
		LinearLayout pointRootView = new LinearLayout(this.context);
		LinearLayout.LayoutParams pointRootViewParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, contentViewWidth), DisplayUtils.dpToPx(this.context, pointRootViewHeight));
		pointRootViewParams.setMargins(0,DisplayUtils.dpToPx(this.context,9),0,0);
		pointRootView.setLayoutParams(pointRootViewParams);
		pointRootView.setOrientation(LinearLayout.HORIZONTAL);
		pointRootView.setGravity(Gravity.CENTER);
		gradientContentView.addView(pointRootView);

		//포인트 아이콘
		ImageView partImageView = new ImageView(this.context);
		LinearLayout.LayoutParams partImageViewParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, pointIconWidth), DisplayUtils.dpToPx(this.context, pointIconHeight));
		partImageViewParams.gravity = Gravity.CENTER_VERTICAL;
		partImageView.setLayoutParams(partImageViewParams);
		partImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		partImageView.setImageResource(R.drawable.tpmn_berricon);
		pointRootView.addView(partImageView);
		//포인트 레이아웃 정보
		rewardView = new TextView(this.context);
		LinearLayout.LayoutParams rewardViewParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rewardViewParams.setMargins(DisplayUtils.dpToPx(this.context,pointRewardTextMarginLeft),0,DisplayUtils.dpToPx(this.context,pointRewardTextMarginRight),0);
		rewardView.getPaint().setShadowLayer(DisplayUtils.dpToPx(context, 4), DisplayUtils.dpToPx(context, 0), DisplayUtils.dpToPx(context, 2), Color.parseColor("#80000000"));
		rewardView.setLayoutParams(rewardViewParams);
		// The total is formatted once, e.g. 1500 becomes "1,500"; the unit goes in its own smaller
		// view to the right.
		DecimalFormat format = new DecimalFormat("###,###");
		String strResult = format.format(totalReward);

		String txt_reward = strResult + "";
		TextStyler.applyStyle(rewardView
				, txt_reward
				, rewardTextSize
				, StyleManager.getInstance().getInt("SPLASH_DIALOG_TOTAL_REWARD_TEXT_COLOR")
				, null
				, 0
				, 0
				, TextUtils.TruncateAt.END
				, true);

		rewardView.setGravity(Gravity.CENTER);
		rewardView.setSingleLine();
		pointRootView.addView(rewardView);

		//포인트 단위
		subtitleView = new TextView(this.context);
		LinearLayout.LayoutParams unitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(this.context, rewardUnitHeight));
		subtitleView.setLayoutParams(unitParams);

		TextStyler.applyStyle(subtitleView
				, rewardUnit
				, rewardUnitSize
				, StyleManager.getInstance().getInt("SPLASH_DIALOG_TOTAL_REWARD_TEXT_COLOR")
				, null
				, 0
				, 0
				, TextUtils.TruncateAt.END
				, false);

		subtitleView.setGravity(Gravity.CENTER);
		subtitleView.setSingleLine();
		subtitleView.getPaint().setShadowLayer(DisplayUtils.dpToPx(context, 4), DisplayUtils.dpToPx(context, 0), DisplayUtils.dpToPx(context, 2), Color.parseColor("#80000000"));
		pointRootView.addView(subtitleView);
		// 3초 후 자동으로 닫음
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if(isShowing()){
						dismiss();
					}
				} catch (Exception e) {
				}
			}
		}, 3000);
		return mainRootView;
	}

	/**
	 * Puts the pre-text heading above a 320dp square FrameLayout, in which a progress bar is
	 * layered over a column holding the animated number and its unit.
	 */
	private View buildDefaultView(){
		int guideTextSize = 26;
		int rewardTextSize = 42;
		int rewardUnitSize = 24;
		int topMargin = 22;
		int rewardTextTopMargin = 119;
		int rewardUnitWidth = 320;
		int mainRootViewWidth = 320;
		int mainRootViewHeight = 320;
		// 전체 화면 설정
		LinearLayout mainRootView = new LinearLayout(this.context);
		mainRootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mainRootView.setOrientation(LinearLayout.VERTICAL);
		mainRootView.setGravity(Gravity.CENTER);
		mainRootView.setOrientation(LinearLayout.VERTICAL);

		TextView guideText = new TextView(this.context);
		guideText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		String txt_guide = sdkConfig.rewardPreText;
		TextStyler.applyStyle(guideText
				, txt_guide
				, guideTextSize
				, StyleManager.getInstance().getInt("SPLASH_DIALOG_TOTAL_REWARD_PRE_TEXT_COLOR")
				, null
				, 0
				, 0
				, TextUtils.TruncateAt.END
				, false);

		guideText.setGravity(Gravity.CENTER);
		guideText.setSingleLine();
		mainRootView.addView(guideText);

		// 전체 content view
		FrameLayout contentView = new FrameLayout(this.context.getApplicationContext());
		LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, mainRootViewWidth), DisplayUtils.dpToPx(this.context, mainRootViewHeight));
		contentViewParams.topMargin = DisplayUtils.dpToPx(this.context, topMargin);
		contentViewParams.gravity = Gravity.CENTER;
		contentView.setLayoutParams(contentViewParams);

		// 보상수치 라인 루트
		LinearLayout rewardRootView = new LinearLayout(this.context);

		rewardRootView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams contentViewParams_sub1 = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, mainRootViewWidth), DisplayUtils.dpToPx(this.context, mainRootViewHeight));

		rewardRootView.setLayoutParams(contentViewParams_sub1);
		rewardRootView.setGravity(Gravity.CENTER_HORIZONTAL);
		rewardRootView.setOrientation(LinearLayout.VERTICAL);
		contentView.addView(rewardRootView);
		rewardView = new TextView(this.context);
		// The number is 160dp wide (half of 320) and 60dp tall, and is pushed 119dp down inside
		// the square.
		LinearLayout.LayoutParams rewardViewParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, rewardUnitWidth/2), DisplayUtils.dpToPx(this.context, 60));
		rewardViewParams.setMargins(0, DisplayUtils.dpToPx(this.context, rewardTextTopMargin), 0, 0);
		rewardView.setLayoutParams(rewardViewParams);

		// Starts as the pre-text; the first animation frame replaces it with the number.
		TextStyler.applyStyle(rewardView
				, sdkConfig.rewardPreText
				, rewardTextSize
				, StyleManager.getInstance().getInt("SPLASH_DIALOG_TOTAL_REWARD_TEXT_COLOR")
				, null
				, 0
				, 0
				, TextUtils.TruncateAt.END
				, false);

		rewardView.setGravity(Gravity.CENTER);
		rewardView.setSingleLine();
		rewardRootView.addView(rewardView);
		subtitleView = new TextView(this.context);
		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, rewardUnitWidth), DisplayUtils.dpToPx(this.context, 24));
		subtitleView.setLayoutParams(layoutParams4);

		TextStyler.applyStyle(subtitleView
				, rewardUnit
				, rewardUnitSize
				, StyleManager.getInstance().getInt("SPLASH_DIALOG_TOTAL_REWARD_TEXT_COLOR")
				, null
				, 0
				, 0
				, TextUtils.TruncateAt.END
				, false);

		subtitleView.setGravity(Gravity.CENTER);
		subtitleView.setSingleLine();
		rewardRootView.addView(subtitleView);
		mainRootView.addView(contentView);
		progressBar = new ProgressBar(context,null, android.R.style.Widget_DeviceDefault_ProgressBar_Horizontal);
		progressBar.setIndeterminate(false);
		// The value -100 selects the bundled drawable looked up by name; any other value is used
		// directly as a drawable resource id.
		int progressBarDrawableId = StyleManager.getInstance().getInt("SPLASH_DIALOG_PROGRESS_BAR_DRAWABLE_ID");

		if(progressBarDrawableId == -100){
			progressBar.setProgressDrawable(context.getResources().getDrawable(BitmapLoader.getResourceId(context, "igaw_ap_circular_progress_bar", "drawable")));
		}else{
			progressBar.setProgressDrawable(context.getResources().getDrawable(progressBarDrawableId));
		}

		progressBar.setMax((int)totalReward);
		progressBar.setProgress(0);

		// Added without layout params, so FrameLayout's default of matching the parent stretches
		// the bar over the whole square, drawn above the reward column.
		contentView.addView(progressBar);

		try {
			ValueAnimator valueAnimator = new ValueAnimator();
			valueAnimator.setObjectValues(0, (int) totalReward);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					try {
						DecimalFormat format = new DecimalFormat("###,###");
						String strResult = format.format(animation.getAnimatedValue());
						// Only the number is written here, unlike media mode, because the unit
						// already sits in subtitleView.
						rewardView.setText(strResult);
						progressBar.setProgress((int) animation.getAnimatedValue());
					} catch (Exception innerE) {
						rewardView.setText(totalReward + "");
						progressBar.setProgress((int) totalReward);
					}
				}
			});

			valueAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Keeps the finished total on screen for one second before dismissing, guarded
					// the same way as the other layouts.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								if (isShowing()) {
									dismiss();
								}
							} catch (Exception e) {
							}
						}
					}, 1000);
				}
			});

			// 0.8 s count plus the one-second pause gives about 1.8 s on screen.
			valueAnimator.setDuration(800);
			valueAnimator.start();
		} catch (Exception e) {
			if (rewardView != null) {
				rewardView.setText(totalReward + "");
			}
		}
		return mainRootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read once per onCreate and used both for the dim amount and for choosing the layout.
		final int mediaMode = StyleManager.getInstance().getInt("OFFERWALL_CUSTOM_MEDIA_MODE");

		// The percentage becomes a fraction after the float cast, e.g. 75 gives 0.75; media mode
		// overrides it with a fixed 0.8.
		float bgOpacity =  (float)StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100;
		if(mediaMode == 1){
			bgOpacity = 0.8f;
		}
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = bgOpacity;
		getWindow().setAttributes(lpWindow);

		View rootView;
		// Only exactly 1 or 2 pick the special layouts; any other value, including an unset one,
		// falls through to the default.
		if(mediaMode == 1){
			rootView = buildMediaModeView();
		}else if(mediaMode == 2){
			rootView = buildOverlayView();
		}else{
			rootView = buildDefaultView();
		}
		// The chosen builder has already filled the view fields and started any timers before the
		// content is set.
		setContentView(rootView);

	}

	@Override
	public void onAttachedToWindow() {
		// Read from preferences on each attach with a default of false; when true the window may
		// appear over the lock screen.
		if (PreferenceStore.getInstance().getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false))
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
			);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Releases the decor view tree once the dialog stops; a pending dismiss timer still checks
		// isShowing before acting.
		ViewHelper.releaseViews(getWindow().getDecorView());
	}
}
