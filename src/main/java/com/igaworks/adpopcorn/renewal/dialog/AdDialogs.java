/*
 * Builds the SDK's modal dialogs entirely in code, with no layout resources: a consent dialog with
 * an agree checkbox, a one- or two-button message dialog, a spinner-only loading dialog, and a
 * single-choice list anchored to the bottom of the screen. Each dialog sets window dimming in its
 * constructor. Each adds the show-when-locked window flag in onAttachedToWindow when a stored
 * preference is set, and builds its view tree in onCreate, so views and sizes are created only
 * when the dialog is first shown. The confirm, message and choice dialogs post a runnable after
 * layout that measures their content and caps its container at a maximum height, so long content
 * scrolls. getDialogTheme picks the theme that callers pass to these constructors.
 */
package com.igaworks.adpopcorn.renewal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.renewal.checkbox.AgreeCheckBox;
import com.igaworks.adpopcorn.renewal.checkbox.ChoiceIndicator;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Container class for the Adpopcorn in-app dialogs.
 */
public class AdDialogs {

	/** Resolve the translucent dialog theme to use, accounting for fullscreen calling activities. */
	public static int getDialogTheme(Context context) {
		// The cast throws when the context is not an Activity, for example an application context;
		// the catch then falls through to the non-fullscreen theme.
		try {
			int flags = ((Activity) context).getWindow().getAttributes().flags;
			// Masking with FLAG_FULLSCREEN keeps only that bit, so other flags on the calling
			// window do not affect the choice; only a fullscreen caller gets the fullscreen
			// translucent theme.
			if( ( flags & WindowManager.LayoutParams.FLAG_FULLSCREEN ) == WindowManager.LayoutParams.FLAG_FULLSCREEN )
				return android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		} catch( Exception ignored ) { }
		// Returned for non-fullscreen activities and for every context that made the lookup above
		// throw.
		return android.R.style.Theme_Translucent_NoTitleBar;
	}

	/**
	 * Confirm dialog with a title banner, notice body, agree checkbox and confirm/cancel buttons.
	 */
	public static class ConfirmDialog extends Dialog {
		private Context context;
		/**
		 * Width in pixels, set at the start of createContentView and reused by adjustScrollHeight
		 * when it replaces the scroller's layout params.
		 */
		private int width;
		/**
		 * Selects the 420dp layout instead of 300dp, and also lowers the body's maximum scroll
		 * height from 330dp to 140dp.
		 */
		private boolean wide;
		private String title;
	private String cancelText;
	private String confirmText;
	/**
	 * checkBox and confirmButton are created in createContentView; the toggle and click helpers
	 * read them, so those helpers only work once onCreate has run.
	 */
	private AgreeCheckBox checkBox;
	private TextView confirmButton;
	private View.OnClickListener cancelListener;
	/**
	 * Invoked from the confirm button, not from the checkbox, with the checkbox passed as the
	 * clicked view.
	 */
	private View.OnClickListener checkListener;
	private GradientDrawable titleBackground;
	private GradientDrawable contentBackground;
	private GradientDrawable cancelBackground;
	private GradientDrawable confirmBackground;
	/**
	 * Filled with the offerwall main color; it replaces confirmBackground on the confirm button
	 * while the checkbox is selected.
	 */
	private GradientDrawable selectedBackground;
	/**
	 * The notice lines and checkbox label come from here, loaded in initBackgrounds.
	 */
	private DialogStrings texts;
	
	/**
	 * Only stores arguments and sets dimming; views are built later in onCreate, after the window
	 * exists.
	 */
	public ConfirmDialog(Context context, int dialogTheme, String title, String message, int messageMode, String cancelText, View.OnClickListener cancelListener, String confirmText, View.OnClickListener checkListener, boolean wide) {
		super(context, dialogTheme);
		
		// DIALOG_BG_OPACITY is a percentage; the float cast happens before the division, so 60
		// gives a dim amount of 0.6 rather than the integer result 0.
		float opacity = (float)StyleManager.getInstance().getInt("DIALOG_BG_OPACITY")/100;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// A fresh LayoutParams is applied, carrying FLAG_DIM_BEHIND and the dim amount as its only
		// non-default settings.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount=opacity;
		getWindow().setAttributes(lp);
		
		this.context=context;
		this.cancelListener=cancelListener;
		this.checkListener=checkListener;
		this.title=title;
		this.cancelText=cancelText;
		this.confirmText=confirmText;
		this.wide=wide;
	}

	@Override
	public void onAttachedToWindow() {
		// The preference is read on every attach, so a change to it takes effect the next time any
		// of these dialogs is shown.
		if (PreferenceStore.getInstance().getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); // show the dialog over the lock screen
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initBackgrounds must run first: it loads texts and creates the drawables that
		// createContentView reads, and reversing the order would leave them null.
		initBackgrounds();
		setContentView(createContentView());
	}

	private View createContentView() {
		// Example: at a density of 2, wide gives 840px and narrow 600px; every full-width row
		// below reuses this value.
		width = wide ? DisplayUtils.dpToPx(context,420) : DisplayUtils.dpToPx(context,300);
		
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(new LinearLayout.LayoutParams( width, LayoutParams.WRAP_CONTENT));
		content.setGravity(Gravity.CENTER);
		
		//title
		TextView titleTV = new TextView(context);
		// The 59dp title sits on the top-rounded background and is followed by a 1dp divider whose
		// color comes from the style manager.
		titleTV.setLayoutParams(new LinearLayout.LayoutParams( width, DisplayUtils.dpToPx(context,59)));
		titleTV.setGravity(Gravity.CENTER);
		TextStyler.applyStyle(titleTV, title, 18, Color.parseColor("#212529"), null, 0, 0, TruncateAt.END, false);
		titleTV.setBackgroundDrawable(titleBackground);
		content.addView(titleTV);
		
		ImageView divider = new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, DisplayUtils.dpToPx(context,1));
		lp.gravity = Gravity.CENTER;
		divider.setLayoutParams(lp);
		divider.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getString("MATERIAL_STYLE_COMMON_DIALOG_TITLE_DIVIDER_COLOR")));
		content.addView(divider);
		
		//body
		final ScrollView scroller = new ScrollView(context);
		// The scroller starts at WRAP_CONTENT; the runnable posted below may later fix its height.
		scroller.setBackgroundColor(Color.parseColor("#ffffff"));
		scroller.setLayoutParams(new LinearLayout.LayoutParams( width, LayoutParams.WRAP_CONTENT));
		content.addView(scroller);
		
		// body holds every notice line and is the view measured when deciding whether to cap the
		// scroller.
		final LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setLayoutParams(new LinearLayout.LayoutParams( width, LayoutParams.WRAP_CONTENT));
		body.setGravity(Gravity.CENTER);
		body.setBackgroundDrawable(contentBackground);
		scroller.addView(body);
		
		TextView notice = new TextView(context);
		notice.setLayoutParams(new LinearLayout.LayoutParams( width, LayoutParams.WRAP_CONTENT));
		// The first line gets 16dp padding on the left, top and right but none below, so it runs
		// straight into the column that follows.
		notice.setPadding(DisplayUtils.dpToPx(context,16), DisplayUtils.dpToPx(context,16), DisplayUtils.dpToPx(context,16), 0);
		
		TextStyler.applyStyle(notice, this.texts.noticeLine1, 14, Color.parseColor("#66737F"), null, 0, 0, null, false);
		body.addView(notice);

		FrameLayout warningFrame = new FrameLayout(context);
		warningFrame.setLayoutParams(new LinearLayout.LayoutParams( width, LayoutParams.WRAP_CONTENT));
		warningFrame.setBackgroundColor(Color.parseColor("#ffffff"));
		body.addView(warningFrame);
		
		LinearLayout bodyMessage = new LinearLayout(context);
		
		FrameLayout.LayoutParams flp;
		if(wide) {
			// 388dp and 268dp are the dialog width less the 16dp left and right margins (420 − 32
			// and 300 − 32), so this column lines up with the first line's padding.
			flp = new FrameLayout.LayoutParams( DisplayUtils.dpToPx(context,388), LayoutParams.WRAP_CONTENT);
		}
		else {
			flp = new FrameLayout.LayoutParams( DisplayUtils.dpToPx(context,268), LayoutParams.WRAP_CONTENT);
		}
		flp.leftMargin = DisplayUtils.dpToPx(context,16);
		flp.rightMargin = DisplayUtils.dpToPx(context,16);
		flp.topMargin = DisplayUtils.dpToPx(context,12);
		
		bodyMessage.setLayoutParams(flp);
		bodyMessage.setOrientation(LinearLayout.VERTICAL);
		warningFrame.addView(bodyMessage);
		
		TextView notice2 = new TextView(context);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.bottomMargin = DisplayUtils.dpToPx(context,2);
		notice2.setLayoutParams(llp);
		TextStyler.applyStyle(notice2, this.texts.noticeLine2, 14, Color.parseColor("#66737F"), null, 0, 0, null, false);
		bodyMessage.addView(notice2);

		TextView notice3 = new TextView(context);
		llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.bottomMargin = DisplayUtils.dpToPx(context,12);
		notice3.setLayoutParams(llp);
		TextStyler.applyStyle(notice3, this.texts.noticeLine3, 14, Color.parseColor("#212529"), null, 0, 0, null, false);
		bodyMessage.addView(notice3);
		
		TextView notice4 = new TextView(context);
		llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.bottomMargin = DisplayUtils.dpToPx(context,2);
		notice4.setLayoutParams(llp);
		TextStyler.applyStyle(notice4, this.texts.noticeLine4, 14, Color.parseColor("#66737F"), null, 0, 0, null, false);
		bodyMessage.addView(notice4);
		
		TextView notice5 = new TextView(context);
		llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.bottomMargin = DisplayUtils.dpToPx(context,16);
		notice5.setLayoutParams(llp);
		TextStyler.applyStyle(notice5, this.texts.noticeLine5, 14, Color.parseColor("#212529"), null, 0, 0, null, false);
		bodyMessage.addView(notice5);
		
		// Posting defers the check until after layout, when body.getHeight() holds a measured
		// value; called directly here the height would still be 0 and the scroller would never be
		// capped.
		scroller.post(new Runnable() {
			@Override
			public void run() {
				ConfirmDialog.adjustScrollHeightFromOuter(ConfirmDialog.this, body, scroller);
			}
		});
		
		//checkbox
		LinearLayout checkboxContainer = new LinearLayout(context);
		// The checkbox row is a fixed 20dp tall, matching the 20dp box and label height.
		checkboxContainer .setLayoutParams(new LinearLayout.LayoutParams( width, DisplayUtils.dpToPx(context,20)));
		checkboxContainer .setGravity(Gravity.CENTER_VERTICAL);
		checkboxContainer.setBackgroundColor(Color.parseColor("#ffffff"));
		checkboxContainer.setOrientation(LinearLayout.HORIZONTAL);
		
		this.checkBox = new AgreeCheckBox(context);
		LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams( DisplayUtils.dpToPx(context,20), DisplayUtils.dpToPx(context,20));
		clp.rightMargin = DisplayUtils.dpToPx(context,8);
		clp.leftMargin = DisplayUtils.dpToPx(context,16);
		clp.gravity=Gravity.CENTER;
		this.checkBox.setLayoutParams(clp);
		// Starting unselected matches the grey confirmBackground the confirm button gets below;
		// the two change together only through the toggle helpers.
		this.checkBox.setSelected(false);
		// A tap on the box reaches this listener, and a tap on the label or elsewhere in the row
		// reaches the container's listener; either way the selection flips once.
		this.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfirmDialog.toggleSelectionFromOuter(ConfirmDialog.this, v);
			}
		});
		
		TextView checkboxTV = new TextView(context);
		LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context,20));
		tvlp.gravity=Gravity.CENTER;
		tvlp.rightMargin = DisplayUtils.dpToPx(context,16);
		checkboxTV .setLayoutParams(tvlp);
		// With font padding removed and a 20dp height, the label text centers against the 20dp
		// box.
		checkboxTV .setIncludeFontPadding(false);
		checkboxTV.setGravity(Gravity.CENTER_VERTICAL);
		
		TextStyler.applyStyle(checkboxTV, this.texts.agreeText, 14, Color.parseColor("#212529"), null, 0, 0, null, false);
		checkboxContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConfirmDialog.toggleFromOuter(ConfirmDialog.this, v);
				
			}
		});
		checkboxContainer.addView(checkBox);
		checkboxContainer.addView(checkboxTV);
		
		content.addView(checkboxContainer);
		
		// The row is 82dp: a 20dp top margin plus 46dp buttons leaves 16dp of rounded white below
		// them.
		LinearLayout buttons = new LinearLayout(context);
		buttons.setLayoutParams(new LinearLayout.LayoutParams( width, DisplayUtils.dpToPx(context,82)));
		buttons.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setBackgroundDrawable(contentBackground);
		
		TextView cancelTV = new TextView(context);
		cancelTV.setGravity(Gravity.CENTER);
		// Zero width with weight 1 makes both buttons split the leftover width equally; narrow
		// example: 300 − 16 − 10 − 16 = 258dp, so each is 129dp.
		LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams( 0, DisplayUtils.dpToPx(context,46),1);
		blp.topMargin = DisplayUtils.dpToPx(context,20);
		blp.leftMargin = DisplayUtils.dpToPx(context,16);
		blp.rightMargin = DisplayUtils.dpToPx(context,10);
		cancelTV.setLayoutParams(blp);
		
		TextStyler.applyStyle(cancelTV, cancelText, 16, Color.parseColor("#9CA6AF"), null, 0, 1, TruncateAt.END, false);
		cancelTV.setBackgroundDrawable(cancelBackground);
		// The caller's listener is attached directly; nothing here dismisses the dialog on cancel.
		cancelTV.setOnClickListener(cancelListener);
	
		this.confirmButton = new TextView(context);
		this.confirmButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams blp2 = new LinearLayout.LayoutParams( 0, DisplayUtils.dpToPx(context,46),1);
		blp2.topMargin = DisplayUtils.dpToPx(context,20);
		blp2.rightMargin = DisplayUtils.dpToPx(context,16);
		this.confirmButton.setLayoutParams(blp2);
		
		TextStyler.applyStyle(this.confirmButton, confirmText, 16, Color.parseColor("#ffffff"), null, 0, 1, TruncateAt.END, false);
		this.confirmButton.setBackgroundDrawable(confirmBackground);
		// The click is not gated on the checkbox state; whether the user agreed is left to the
		// listener, which receives the checkbox.
		this.confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfirmDialog.notifyCheckClickFromOuter(ConfirmDialog.this, v);
			}
		});
		
		buttons.addView(cancelTV);
		buttons.addView(this.confirmButton);
		
		content.addView(buttons);
		return content;
	}

	private void initBackgrounds() {
		// Loading the strings here ties them to onCreate, so the notice text reflects
		// DialogStrings at the moment the dialog is first shown.
		this.texts = DialogStrings.getInstance();
		this.texts.load();
		// the title rounds only its top corners, the content only its bottom corners
		int radius = DisplayUtils.dpToPx(context,14);
		// Each drawable uses the same color at both gradient stops, so it renders as a solid fill
		// with the given corners.
		titleBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFFFFFFF,0xFFFFFFFF});
		titleBackground.setShape(GradientDrawable.RECTANGLE);
		// The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
		// bottom-left corners, so only the top two are rounded here.
		titleBackground.setCornerRadii(new float[]{radius,radius,radius,radius,0,0,0,0});
		titleBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			
		contentBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFFFFFFF,0xFFFFFFFF});
		contentBackground.setShape(GradientDrawable.RECTANGLE);
		contentBackground.setCornerRadii(new float[]{0,0,0,0,radius,radius,radius,radius});
		contentBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			
		cancelBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFF1F2F4,0xFFF1F2F4});
		cancelBackground.setShape(GradientDrawable.RECTANGLE);
		cancelBackground.setCornerRadius(DisplayUtils.dpToPx(context,8));
		cancelBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			
		confirmBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFB8BFC6,0xFFB8BFC6});
		confirmBackground.setShape(GradientDrawable.RECTANGLE);
		confirmBackground.setCornerRadius(DisplayUtils.dpToPx(context,8));
		confirmBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		// mainOfferwallColor is read once here, so a later change to it does not reach an
		// already-created dialog.
		selectedBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{ApRewardStyle.mainOfferwallColor,ApRewardStyle.mainOfferwallColor});
		selectedBackground.setShape(GradientDrawable.RECTANGLE);
		selectedBackground.setCornerRadius(DisplayUtils.dpToPx(context,8));
		selectedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}
	
	/**
	 * The clicked view is ignored and the checkbox is passed instead; with a null checkListener
	 * the confirm button does nothing.
	 */
	private void notifyCheckClick(View v) {
		if(this.checkListener != null) {
			this.checkListener.onClick(this.checkBox);
		}
	}
	/**
	 * Narrow example: body measured at 400dp exceeds the 330dp cap, so the scroller is fixed at
	 * 330dp and scrolls; a 200dp body leaves it at WRAP_CONTENT.
	 */
	private void adjustScrollHeight(LinearLayout body, ScrollView scroller) {
		int maxHeight = wide ? DisplayUtils.dpToPx(context,140) : DisplayUtils.dpToPx(context,330);
		if(body != null && body.getHeight() >= maxHeight) {
			scroller.setLayoutParams(new LinearLayout.LayoutParams( width, maxHeight));
		}
	}
	/**
	 * The state is flipped first and then read back, so the button background always follows the
	 * new state; confirmButton is set in the same createContentView pass as checkBox, so it exists
	 * here.
	 */
	private void toggleSelection(View v) {
		if( this.checkBox != null) {
			this.checkBox.setSelected(!this.checkBox.isSelected());
			if(this.checkBox.isSelected())
				this.confirmButton.setBackgroundDrawable(selectedBackground);
			else
				this.confirmButton.setBackgroundDrawable(confirmBackground);
		}
	}
	/**
	 * These static helpers forward to private methods of the given dialog; the anonymous listeners
	 * and runnables above call through them.
	 */
	public static void notifyCheckClickFromOuter(ConfirmDialog dialog, View v) {
		dialog.notifyCheckClick(v);
	}
	public static void adjustScrollHeightFromOuter(ConfirmDialog dialog, LinearLayout body, ScrollView scroller) {
		dialog.adjustScrollHeight(body, scroller);
	}
	public static void toggleSelectionFromOuter(ConfirmDialog dialog, View v) {
		dialog.toggleSelection(v);
	}
	/**
	 * Same flip-and-recolor logic as toggleSelection, reached from the checkbox row rather than
	 * the box.
	 */
	private void toggleCheck(View v) {
		if( this.checkBox != null) {
			this.checkBox.setSelected(!this.checkBox.isSelected());
			if(this.checkBox.isSelected())
				this.confirmButton.setBackgroundDrawable(selectedBackground);
			else
				this.confirmButton.setBackgroundDrawable(confirmBackground);
		}
	}

	public static void toggleFromOuter(ConfirmDialog dialog, View v) {
		dialog.toggleCheck(v);
	}
	}
	
	/**
	 * Message dialog with a title banner and one or two text buttons.
	 */
	public static class MessageDialog extends Dialog {
		private String title;
		private String message;
		private String leftText;
		private String rightText;
		/**
		 * 1 for the single-button constructor, 2 for the two-button one; createContentView
		 * branches on it for sizes, colors and which buttons are attached.
		 */
		private int buttonMode;
		private View.OnClickListener leftListener;
		private View.OnClickListener rightListener;
		/**
		 * Only changes the message's maximum scroll height here; the dialog width stays 300dp
		 * either way.
		 */
		private boolean wide;
		private Context context;
		private DialogStrings texts;
		private GradientDrawable titleBackground;
		private GradientDrawable buttonRowBackground;
		private GradientDrawable primaryBackground;
		private GradientDrawable secondaryBackground;

		/**
		 * Two-button variant.
		 * @param okText text of the left button
		 * @param cancelText text of the right button
		 */
		public MessageDialog(Context context, int dialogTheme, String title, String message, int messageMode, String okText, View.OnClickListener okListener, String cancelText, View.OnClickListener cancelListener, boolean wide) {
			// okText and okListener go to the left button, cancelText and cancelListener to the
			// right; the left button gets the grey secondary style and the right one the primary
			// color.
			super(context, dialogTheme);
			
			float opacity = (float)StyleManager.getInstance().getInt("DIALOG_BG_OPACITY")/100;
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			lp.dimAmount=opacity;
			getWindow().setAttributes(lp);
			
			this.context=context;
			this.leftListener=okListener;
			this.rightListener=cancelListener;
			this.title=title;
			this.message=message;
			this.leftText=okText;
			this.rightText=cancelText;
			this.buttonMode=2;
			this.wide=wide;
		}

		/**
		 * Single-button variant.
		 * @param okText text of the only button
		 * @param okListener invoked when the button is clicked
		 */
		public MessageDialog(Context context, int dialogTheme, String title, String message, int messageMode, String okText, View.OnClickListener okListener, boolean wide, boolean allowBack) {
			// In this variant rightText and rightListener stay null, and only the left button is
			// added to the layout.
			super(context, dialogTheme);
			
			float opacity = (float)StyleManager.getInstance().getInt("DIALOG_BG_OPACITY")/100;
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			lp.dimAmount=opacity;
			getWindow().setAttributes(lp);
			
			this.context=context;
			this.leftListener=okListener;
			this.title=title;
			this.message=message;
			this.leftText=okText;
			
			this.buttonMode=1;
			this.wide=wide;
		}

		@Override
		public void onAttachedToWindow() {
			// Same lock-screen preference check as the other dialogs, read on each attach.
			if (PreferenceStore.getInstance().getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)){
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); // show the dialog over the lock screen
			}
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// initBackgrounds must precede createContentView, which reads the four drawables it
			// creates.
			initBackgrounds();
			setContentView(createContentView());
		}

		private View createContentView() {
			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);
			// Fixed at 300dp regardless of wide; the title, scroller, message and button row all
			// use the same width.
			content.setLayoutParams(new LinearLayout.LayoutParams( DisplayUtils.dpToPx(context,300), LayoutParams.WRAP_CONTENT));
			content.setGravity(Gravity.CENTER);
			
			//title
			TextView titleTV = new TextView(context);
			// The 51dp title keeps its text 16dp from the top with top gravity rather than
			// centering it vertically.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( DisplayUtils.dpToPx(context,300), DisplayUtils.dpToPx(context,51));
			titleTV.setPadding(0, DisplayUtils.dpToPx(context,16), 0, 0);
			titleTV.setLayoutParams(llp);
			titleTV.setBackgroundDrawable(titleBackground);
			titleTV.setGravity( Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			
			TextStyler.applyStyle(titleTV, title, 18, Color.parseColor("#212529"), null, 0, 0, TruncateAt.END, false);
			content.addView(titleTV);
			
			//message
			final ScrollView scroller = new ScrollView(context);
			scroller.setBackgroundColor(Color.parseColor("#ffffff"));
			scroller.setLayoutParams(new LinearLayout.LayoutParams( DisplayUtils.dpToPx(context,300), LayoutParams.WRAP_CONTENT));
			
			final TextView messageTV = new TextView(context);
			messageTV.setLayoutParams(new LinearLayout.LayoutParams( DisplayUtils.dpToPx(context,300), LayoutParams.WRAP_CONTENT));
			messageTV.setBackgroundColor(Color.parseColor("#ffffff"));
			
			TextStyler.applyStyle(messageTV, message, 14, Color.parseColor("#66737F"), null, 0, 0, null, false);
			messageTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// Only horizontal padding is applied; vertical spacing comes from the fixed title and
			// button-row heights.
			messageTV.setPadding( DisplayUtils.dpToPx(context,16), 0,  DisplayUtils.dpToPx(context,16), 0);
			
			scroller.addView(messageTV);
			// As in ConfirmDialog, the height check waits until after layout so messageTV has a
			// measured height.
			scroller.post(new Runnable() {
				@Override
				public void run() {
					MessageDialog.adjustScrollHeightFromOuter(MessageDialog.this, messageTV, scroller);
				}
			});
			content.addView(scroller);

			// A 78dp row with centered gravity places the 46dp buttons 16dp from its top and
			// bottom.
			LinearLayout buttonContainer = new LinearLayout(context);
			buttonContainer.setLayoutParams(new LinearLayout.LayoutParams( DisplayUtils.dpToPx(context,300), DisplayUtils.dpToPx(context,78)));
			buttonContainer.setBackgroundDrawable(buttonRowBackground);
			buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
			buttonContainer.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams btnLp;
			TextView leftButton = new TextView(context);
			leftButton.setGravity(Gravity.CENTER);
			if(buttonMode == 1) {
				// Single mode: one 268dp primary button. Two-button mode: 129 + 10 + 129 = 268dp,
				// so both layouts span the same width inside the 300dp row.
				btnLp = new LinearLayout.LayoutParams( DisplayUtils.dpToPx(context,268), DisplayUtils.dpToPx(context,46));
				TextStyler.applyStyle(leftButton, leftText, 16, Color.parseColor("#ffffff"), null, 0, 1, TruncateAt.END, false);
				leftButton.setBackgroundDrawable(primaryBackground);
			} else {
				btnLp = new LinearLayout.LayoutParams( DisplayUtils.dpToPx(context,129), DisplayUtils.dpToPx(context,46));
				btnLp.rightMargin = DisplayUtils.dpToPx(context,10);
				TextStyler.applyStyle(leftButton, leftText, 16, Color.parseColor("#9CA6AF"), null, 0, 1, TruncateAt.END, false);
				leftButton.setBackgroundDrawable(secondaryBackground);
			}			
			leftButton.setLayoutParams(btnLp);
			leftButton.setOnClickListener(leftListener);
			
			// The right button is built in both modes but attached only in mode 2.
			TextView rightButton = new TextView(context);
			rightButton.setGravity(Gravity.CENTER);
			rightButton.setLayoutParams(new LinearLayout.LayoutParams( DisplayUtils.dpToPx(context,129), DisplayUtils.dpToPx(context,46)));
			
			TextStyler.applyStyle(rightButton, rightText, 16, Color.parseColor("#ffffff"), null, 0, 1, TruncateAt.END, false);
			rightButton.setBackgroundDrawable(primaryBackground);
			rightButton.setOnClickListener(rightListener);
	
			// The constructors only ever set 1 or 2, so exactly one branch runs.
			if(buttonMode == 1) {
				buttonContainer.addView(leftButton);
			}
			else if(buttonMode == 2) {
				buttonContainer.addView(leftButton);
				buttonContainer.addView(rightButton);
			}
			content.addView(buttonContainer);
			return content;
		}
		
		/**
		 * Wide example: a 200dp message exceeds the 160dp cap, so the scroller is fixed at 160dp;
		 * in narrow mode the cap is 230dp.
		 */
		private void adjustScrollHeight(TextView messageTV, ScrollView scroller) {
			int maxHeight = wide ? DisplayUtils.dpToPx(context,160) : DisplayUtils.dpToPx(context,230);
			
			if(messageTV != null && messageTV.getHeight() >= maxHeight) {
				// The replacement params keep the 300dp width, so only the height changes.
				scroller.setLayoutParams(new LinearLayout.LayoutParams( DisplayUtils.dpToPx(context,300), maxHeight));
			}
		}
		public static void adjustScrollHeightFromOuter(MessageDialog dialog, TextView messageTV, ScrollView scroller) {
			dialog.adjustScrollHeight(messageTV, scroller);
		}

	private void initBackgrounds() {
		this.texts = DialogStrings.getInstance();
		this.texts.load();
		// 12dp corners here, against 14dp in ConfirmDialog.
		int radius = DisplayUtils.dpToPx(context,12);

		titleBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFFFFFFF,0xFFFFFFFF});
		titleBackground.setShape(GradientDrawable.RECTANGLE);
		titleBackground.setCornerRadii(new float[]{radius,radius,radius,radius,0,0,0,0});
		titleBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		buttonRowBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFFFFFFF,0xFFFFFFFF});
		buttonRowBackground.setShape(GradientDrawable.RECTANGLE);
		buttonRowBackground.setCornerRadii(new float[]{0,0,0,0,radius,radius,radius,radius});
		buttonRowBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// Primary is the filled offerwall color used for the single button and the right button;
		// secondary is the light grey behind the left button in two-button mode.
		primaryBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{ApRewardStyle.mainOfferwallColor, ApRewardStyle.mainOfferwallColor});
		primaryBackground.setShape(GradientDrawable.RECTANGLE);
		primaryBackground.setCornerRadius(DisplayUtils.dpToPx(context,8));
		primaryBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		secondaryBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFF1F2F4,0xFFF1F2F4});
		secondaryBackground.setShape(GradientDrawable.RECTANGLE);
		secondaryBackground.setCornerRadius(DisplayUtils.dpToPx(context,8));
		secondaryBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}
}

	public static class LoadingDialog extends Dialog {
		private Context context;
		/**
		 * Replaced twice: with white in the constructor and then with LOADING_BAR_COLOR in
		 * createLoadingView, which is the value that reaches the spinner.
		 */
		private int loadingColor = 0x0000;
		
		public LoadingDialog(Context context, int dialogTheme) {
			super(context, dialogTheme);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			// Unlike the other dialogs, the dim amount is a fixed 0.6 and does not read
			// DIALOG_BG_OPACITY.
			lp.dimAmount=0.6f;
			getWindow().setAttributes(lp);
			
        	// Setting a status bar color needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, and the
        	// light-status-bar flag is available only from API 23, hence the version check.
        	if( StyleManager.getInstance().getInt("OFFERWALL_CUSTOM_MEDIA_MODE") == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);	
        		getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
				// SYSTEM_UI_FLAG_LIGHT_STATUS_BAR draws dark status icons so they stay visible on
				// the white bar; this call replaces the whole visibility mask with that one flag.
				getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        	}
			
			this.context=context;
			this.loadingColor = 0xFFFFFFFF;
		}

		@Override
		public void onAttachedToWindow() {
			if (PreferenceStore.getInstance().getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)){
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); // show the dialog over the lock screen
			}
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(createLoadingView());
		}

		private View createLoadingView() {
			LinearLayout content = new LinearLayout(context);
			// A 329dp row with 10dp top and bottom padding, holding only the centered spinner.
			content.setLayoutParams(new LinearLayout.LayoutParams( DisplayUtils.dpToPx(context,329), LayoutParams.WRAP_CONTENT));
			content.setPadding(0, DisplayUtils.dpToPx(context,10), 0, DisplayUtils.dpToPx(context,10));
			content.setOrientation(LinearLayout.HORIZONTAL);
			content.setGravity(Gravity.CENTER);
			
			ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
			progressBar.setLayoutParams(new LinearLayout.LayoutParams( DisplayUtils.dpToPx(context,40), DisplayUtils.dpToPx(context,40)));
			loadingColor = StyleManager.getInstance().getInt("LOADING_BAR_COLOR");
			// MULTIPLY tints the indeterminate drawable with the configured color.
			progressBar.getIndeterminateDrawable().setColorFilter(loadingColor, Mode.MULTIPLY);
			content.addView(progressBar);
			
			return content;
		}
	}
	
	public static class SingleChoiceDialog extends Dialog {
		/**
		 * -1 means no choice yet, in which case the adapter shows the first row as checked.
		 */
		private int selectedIndex;
		private Context context;
		private ArrayList<String> items;
		/**
		 * Either 420dp or MATCH_PARENT; despite the name, this value sets the width of the content
		 * column, title, list and footer.
		 */
		private int listHeight;
		private LinearLayout footer;
		private boolean fullHeight;
		private ChoiceAdapter adapter;
		private AdapterView.OnItemClickListener itemListener;
		private GradientDrawable headerBackground;
		private GradientDrawable footerBackground;

		/**
		 * Unlike the other dialogs, the drawables are created here in the constructor, so they are
		 * ready before onCreate.
		 */
		public SingleChoiceDialog(Context context, int dialogTheme, ArrayList<String> items, int selectedIndex, boolean fullHeight, AdapterView.OnItemClickListener itemListener) {
			super(context, dialogTheme);
		
			float opacity = (float)StyleManager.getInstance().getInt("DIALOG_BG_OPACITY")/100;
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			lp.dimAmount=opacity;
			getWindow().setAttributes(lp);
		
			this.context=context;
			this.items=items;
			this.itemListener=itemListener;
			this.fullHeight=fullHeight;
			this.selectedIndex=selectedIndex;
			int radius = DisplayUtils.dpToPx(context,12);
			headerBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFFFFFFF, 0xFFFFFFFF});
			headerBackground.setShape(GradientDrawable.RECTANGLE);
			headerBackground.setCornerRadii(new float[]{radius,radius,radius,radius,0,0,0,0});
			headerBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			// Runs from transparent white at the top to opaque white at the bottom, with square
			// corners since no radii are set.
			footerBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0x00FFFFFF,0xFFFFFFFF});
			footerBackground.setShape(GradientDrawable.RECTANGLE);
			footerBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		}

		@Override
		public void onAttachedToWindow() {
			if (PreferenceStore.getInstance().getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)){
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); // show the dialog over the lock screen
			}
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(createContentView());
		}

		private View createContentView() {
			if(fullHeight)
				listHeight = DisplayUtils.dpToPx(context,420);
			else
				listHeight = ViewGroup.LayoutParams.MATCH_PARENT;
			
			FrameLayout frame = new FrameLayout(context);
			// The root fills the window, so the content column and footer can be gravity-anchored
			// to its bottom edge.
			frame.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);
			
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( listHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Bottom gravity makes the list sit as a sheet at the bottom of the screen.
			lp.gravity=Gravity.BOTTOM|Gravity.CENTER;
			content.setLayoutParams(lp);
			
			content.setGravity(Gravity.BOTTOM|Gravity.CENTER);
			frame.addView(content);
			
			TextView title = new TextView(context);
			title.setLayoutParams(new LinearLayout.LayoutParams( listHeight, DisplayUtils.dpToPx(context,45)));
			title.setBackgroundDrawable(headerBackground);
			title.setGravity(Gravity.TOP|Gravity.CENTER);
			title.setPadding(0, DisplayUtils.dpToPx(context,20), 0, 0);
			
			TextStyler.applyStyle(title, DialogStrings.getInstance().choiceTitle, 18, Color.parseColor("#212529"), null, 0, 0, TruncateAt.END, false);
			content.addView(title);
			
			final ListView listView = new ListView(context);
			listView.setLayoutParams(new LinearLayout.LayoutParams( listHeight, ViewGroup.LayoutParams.WRAP_CONTENT));
			adapter = new ChoiceAdapter(context, items);
			listView.setAdapter(adapter);
			listView.setDividerHeight(0);
			listView.setPadding( DisplayUtils.dpToPx(context,20), 0, DisplayUtils.dpToPx(context,20), 0);
			listView.setBackgroundColor(Color.parseColor("#ffffff"));
			listView.setVerticalScrollBarEnabled(false);
			listView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			// Runs after layout; by then the footer created further down exists. Example: a 1600px
			// screen at density 2 gives 1600 − 200 = 1400px; a 1500px list is capped at 1400px and
			// the footer is shown.
			listView.post(new Runnable() {
				@Override
				public void run() {
					int maxHeight = DisplayUtils.getScreenHeight()- DisplayUtils.dpToPx(SingleChoiceDialog.this.context, 100);
					if( listView != null && listView.getHeight() >= maxHeight) {
						listView.setLayoutParams( new LinearLayout.LayoutParams( listHeight, maxHeight));
						footer.setVisibility(View.VISIBLE);
					}
				}
			});
			// Records the tapped row and invalidates the adapter so every visible row recomputes
			// its checked state, then forwards the click; the dialog is not dismissed here.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
		        if(adapter != null) {
					selectedIndex=position;
					adapter.notifyDataSetInvalidated();
				}
				if(itemListener != null) {
					itemListener.onItemClick(parent, view, position, id);
				} }
			});
			// Scrolls the preselected row into view; index 0 is already at the top, and -1 is
			// skipped.
			if(selectedIndex > 0)
				listView.setSelection(selectedIndex);
			content.addView(listView);
			
			// Added to the frame after the content, so it draws on top of the list's bottom edge.
			footer = new LinearLayout(context);
			FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams( listHeight, DisplayUtils.dpToPx(context,40));
			lp3.gravity = Gravity.BOTTOM|Gravity.CENTER;
			footer.setLayoutParams(lp3);
			footer.setGravity(Gravity.BOTTOM|Gravity.CENTER);
			footer.setOrientation(LinearLayout.VERTICAL);
			footer.setBackgroundDrawable(footerBackground);
			// INVISIBLE keeps it laid out but hidden until the list is capped.
			footer.setVisibility(View.INVISIBLE);
			frame.addView(footer);
			
			return frame;
		}

		/**
		 * A non-static inner class, so getView reads the dialog's current selectedIndex on every
		 * bind.
		 */
		public class ChoiceAdapter extends BaseAdapter {
			private Context context;
			private List<String> items;

			public ChoiceAdapter(Context context, List<String> items) {
				this.context = context;
				this.items = items;
			}

			@Override
			public int getCount() {
				// A null list shows no rows, so getView's items.get is reached only when items is
				// non-null.
				if (items == null)
					return 0;
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				// getItem returns null and getItemId returns 0 for every row, so the forwarded
				// item-click id is always 0 and only position identifies the choice.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout itemLayout;
				TextView text;
				ChoiceIndicator checkbox;
				// New rows tag their children with ids 0 and 1 so recycled rows can find them
				// again through findViewById.
				if (convertView == null) {
					itemLayout = new LinearLayout(context);
					itemLayout.setLayoutParams(new AbsListView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context,42)));
					itemLayout.setGravity(Gravity.CENTER_VERTICAL);

					text = new TextView(context);
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( 0, ViewGroup.LayoutParams.MATCH_PARENT,1);
					llp.rightMargin=DisplayUtils.dpToPx(context,20);
					text.setLayoutParams(llp);
					text.setGravity(Gravity.CENTER_VERTICAL);
					text.setId(0);

					checkbox = new ChoiceIndicator(context);
					LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams( DisplayUtils.dpToPx(context,20), DisplayUtils.dpToPx(context,20));
					checkbox.setLayoutParams(lp2);
					checkbox.setId(1);
					itemLayout.addView(text);
					itemLayout.addView(checkbox);
				} else {
					itemLayout = (LinearLayout) convertView;
					text = (TextView) itemLayout.findViewById(0);
					checkbox = (ChoiceIndicator) itemLayout.findViewById(1);
				}
				int disabledColor = Color.parseColor("#808c99");
				int color = -1;
				// Example: with selectedIndex -1 only row 0 is checked; with selectedIndex 3 only
				// row 3 is checked; every other row is unchecked.
				if(selectedIndex == -1) {
					if(position == 0)
						checkbox.setSelected(true);
					else
						checkbox.setSelected(false);
				} else if(selectedIndex == position) {
					checkbox.setSelected(true);
				} else {
					checkbox.setSelected(false);
				}
				
				// Checked rows use dark text and the rest the grey #808c99, so the label color
				// always follows the indicator.
				if( checkbox.isSelected()) {
					color = Color.parseColor("#212529");
				} else {
					color = disabledColor;
				}
				// One line, truncated at the end, so long labels do not break the fixed 42dp row
				// height.
				TextStyler.applyStyle(text, items.get(position), 16, color, null, 0, 1, TruncateAt.END, false);
				return itemLayout;
			}
		}
	}
	
}
