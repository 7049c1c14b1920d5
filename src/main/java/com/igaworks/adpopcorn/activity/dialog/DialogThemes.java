/*
 * Builds several Android dialogs entirely in code, without layout resources: a message dialog with
 * one or two buttons in three layouts, three single-choice list dialogs, a spinner-only loading
 * dialog and two consent dialogs with an agree checkbox. Each dialog class copies its texts,
 * listeners and flags in its constructor, which also replaces the window attributes to set the dim
 * amount; the view tree, and in some classes the drawables, are created later in onCreate. Sizes
 * are written in dp and turned into pixels through DisplayUtils.dpToPx, while colors, sizes and
 * switches come from the StyleManager singleton and some texts from DialogStrings. Callers pick a
 * theme with getDialogTheme and receive clicks through the listeners they pass in. Every dialog
 * also checks a stored preference when its window attaches and, if it is set, lets the window show
 * over the lock screen.
 */
package com.igaworks.adpopcorn.activity.dialog;

import com.igaworks.adpopcorn.renewal.checkbox.ChoiceIndicator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;


import com.igaworks.adpopcorn.renewal.checkbox.AgreeCheckBox;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder for one theme helper and the nested dialog classes; it keeps no state of its own, and
 * each nested class is static, so it is created with just a Context and a theme.
 */
public class DialogThemes {

    /**
     * Chooses a translucent, title-less theme that follows the host window's fullscreen setting.
     * The context has to be an Activity: any other Context makes the cast throw, the exception is
     * swallowed and the plain theme is returned. Example: an activity whose window flags contain
     * FLAG_FULLSCREEN gets Theme_Translucent_NoTitleBar_Fullscreen; one without that flag, or a
     * non-Activity context, gets Theme_Translucent_NoTitleBar.
     */
    public static int getDialogTheme(Context context) {
        try {
            // Masking with the flag and comparing the result to the same flag tests only that one
            // bit, so other flags set on the activity's window do not change the outcome.
            if ((((Activity)context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                return android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
            }
        } catch (Exception e) {
        }
        return android.R.style.Theme_Translucent_NoTitleBar;
    }

    /**
     * Message dialog with a title, scrolling text and one or two buttons. Which constructor is
     * used fixes the button count; onCreate then runs initDrawables and picks a builder by
     * styleMode: 1 builds the wide layout, 2 the compact one, any other value the standard one.
     * The builders read the drawables and color lists that initDrawables stores in fields, so that
     * order has to be kept. The button listeners come straight from the caller, and nothing in
     * this class dismisses the dialog on a click.
     */
    public static class CommonMessageDialog extends Dialog {

        /**
         * Builds a fixed-width column of title, optional divider, scrolling message and button
         * row, each as wide as dialogWidth dp. The USE_MATERIAL_STYLE_COMMON_DIALOG switch changes
         * every part together: the plain look uses a centered title and centered buttons with
         * drawable backgrounds, while the material look uses a left-aligned title, a divider line
         * and right-aligned text buttons whose text dims while pressed. Both branches size the
         * buttons from style APSize values.
         */
        private View buildStandardView() {
            // Read once and reused by every branch below, so the title, divider, message and
            // buttons all follow the same look.
            boolean USE_MATERIAL_STYLE_COMMON_DIALOG = StyleManager.getInstance().getBoolean("USE_MATERIAL_STYLE_COMMON_DIALOG");
            
            LinearLayout commomDialogWrapper = new LinearLayout(context);
            commomDialogWrapper.setOrientation(LinearLayout.VERTICAL);
            // dialogWidth is 300 unless changed, so the column is 300 dp wide; at density 2 that
            // is 600 px, and every child below gets the same width so the edges of the card line
            // up.
            commomDialogWrapper.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(context, dialogWidth), LayoutParams.WRAP_CONTENT));
            commomDialogWrapper.setGravity(Gravity.CENTER);
            
            TextView dialogTitle = new TextView(context);
            
            if(!USE_MATERIAL_STYLE_COMMON_DIALOG){//일반 스타일
            	// Plain title: wrap_content height with the text centered, so a long title can
            	// grow the header over several lines.
            	dialogTitle.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(context, dialogWidth), LayoutParams.WRAP_CONTENT));
            	dialogTitle.setGravity(Gravity.CENTER);
            	
            	TextStyler.applyStyle(dialogTitle, this.title, StyleManager.getInstance().getInt("COMMON_DIALOG_TITLE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMMON_DIALOG_TITLE_TEXT_COLOR"), null, 0, 0, TruncateAt.END, false);
            	// The 45 dp padding on each side leaves 300 - 90 = 210 dp for the title text, with
            	// 18 dp above and 13 dp below it.
            	dialogTitle.setPadding(DisplayUtils.dpToPx(context, 45), DisplayUtils.dpToPx(context, 18), DisplayUtils.dpToPx(context, 45), DisplayUtils.dpToPx(context, 13));
            	dialogTitle.setLineSpacing(DisplayUtils.dpToPx(context, 5), 1);
            }else{//M 스타일
            	// Material title: a fixed 54 dp height with the text centered vertically at the
            	// left and 15 dp padding on each side, so the header keeps one height whatever the
            	// title.
            	dialogTitle.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(context, dialogWidth), DisplayUtils.dpToPx(context, 54)));
            	dialogTitle.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
            	
            	TextStyler.applyStyle(dialogTitle, this.title, StyleManager.getInstance().getInt("COMMON_DIALOG_TITLE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMMON_DIALOG_TITLE_TEXT_COLOR"), null, 0, 0, TruncateAt.END, false);
            	dialogTitle.setPadding(DisplayUtils.dpToPx(context, 15), 0,DisplayUtils.dpToPx(context, 15),0);
            	
            }
            
            // topBackground is assigned by initDrawables and rounds only the upper corners, so the
            // title forms the top edge of the card; it is null if this builder runs before
            // initDrawables.
            dialogTitle.setBackgroundDrawable(topBackground);
            commomDialogWrapper.addView(dialogTitle);
            if(USE_MATERIAL_STYLE_COMMON_DIALOG){//M 스타일
            	int dividerSidePadding = StyleManager.getInstance().getInt("DIALOG_DIVIDER_LR_PADDING");
            	LinearLayout linearLayoutDivider = new LinearLayout(context);
            	linearLayoutDivider.setOrientation(LinearLayout.VERTICAL);
            	linearLayoutDivider.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(context, dialogWidth), DisplayUtils.dpToPx(context, 1)));
            	linearLayoutDivider.setBackgroundColor(Color.parseColor("#ffffff"));
            	
            	ImageView imageView = new ImageView(context);
            	// The line width is the card width in px minus twice the side padding in px, both
            	// converted separately by dpToPx.
            	LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, dialogWidth) - DisplayUtils.dpToPx(context, dividerSidePadding * 2), DisplayUtils.dpToPx(context, 1));
                parentParams.gravity = Gravity.CENTER;

            	imageView.setLayoutParams(parentParams);               
            	// Color.parseColor throws IllegalArgumentException for a string it cannot parse,
            	// and that exception would stop the whole build.
            	imageView.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getString(("MATERIAL_STYLE_COMMON_DIALOG_TITLE_DIVIDER_COLOR"))));
            	linearLayoutDivider.addView(imageView);
            	
            	commomDialogWrapper.addView(linearLayoutDivider);
            }
            // The message scroller starts at wrap_content height; the runnable posted below may
            // later fix its height so long text scrolls inside it.
            ScrollView messageScroller = new ScrollView(context);
            messageScroller.setBackgroundColor(Color.parseColor("#ffffff"));
            messageScroller.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(context, dialogWidth), LayoutParams.WRAP_CONTENT));
            
            TextView messageContent = new TextView(context);
            messageContent.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(context, dialogWidth), LayoutParams.WRAP_CONTENT));
            messageContent.setBackgroundColor(Color.parseColor("#ffffff"));
            // Both branches style the text the same way; they differ in gravity, line spacing and
            // padding.
            if(!USE_MATERIAL_STYLE_COMMON_DIALOG){//일반 스타일
            	TextStyler.applyStyle(messageContent, this.message, StyleManager.getInstance().getInt("COMMON_DIALOG_MESSAGE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMMON_DIALOG_MESSAGE_TEXT_COLOR"), null, 0, 0, null, false);
            	// -1, the field's default, means the caller gave no gravity and the TextView keeps
            	// its own; any other value is applied as given, and only in this plain branch.
            	if (this.contentGravity != -1) {
            		messageContent.setGravity(this.contentGravity);
            	}
            	messageContent.setLineSpacing(DisplayUtils.dpToPx(context, 6), 1);
            	// 28 dp side padding and 21 dp top / 15 dp bottom padding frame the message inside
            	// the 300 dp card.
            	messageContent.setPadding(DisplayUtils.dpToPx(context, 28), DisplayUtils.dpToPx(context, 21), DisplayUtils.dpToPx(context, 28), DisplayUtils.dpToPx(context, 15));
            }else{//M 스타일
            	TextStyler.applyStyle(messageContent, this.message, StyleManager.getInstance().getInt("COMMON_DIALOG_MESSAGE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMMON_DIALOG_MESSAGE_TEXT_COLOR"), null, 0, 0, null, false);
            	messageContent.setGravity(Gravity.LEFT);
            	// Material message: left-aligned with 15 dp sides, 20 dp on top and no bottom
            	// padding, since the button row follows directly.
            	messageContent.setPadding(DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, 15), 0);
            }
            
            messageScroller.addView(messageContent);
            // Posted so it runs after the first layout pass, when getHeight holds the real text
            // height instead of 0. If the text is at least the cap (160 dp when wideLayout is set,
            // otherwise 230 dp), the scroller gets that fixed height and the rest scrolls; shorter
            // text keeps wrap_content. Example at density 2: a 600 px message with wideLayout
            // false is at least 460 px, so the scroller becomes 460 px tall.
            messageScroller.post(new Runnable() {
                @Override
                public void run() {
                    int minHeight = DisplayUtils.dpToPx(context, wideLayout ? 160 : 230);
                    if (messageContent != null && messageContent.getHeight() >= minHeight) {
                        messageScroller.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(context, dialogWidth), minHeight));
                    }
                }
            });
            commomDialogWrapper.addView(messageScroller);
            
            // Button sizes come from the style as APSize width and height in dp, read as separate
            // sizes for the positive and the negative button.
            APSize positiveButtonSize = StyleManager.getInstance().getSize("COMMON_DIALOG_POSITIVE_BTN_SIZE");
            APSize negativeButtonSize = StyleManager.getInstance().getSize("COMMON_DIALOG_NEGATIVE_BTN_SIZE");
            LinearLayout layoutButtons = new LinearLayout(context);
            // The row is the positive button height plus 30 dp; a 40 dp button gives a 70 dp row,
            // leaving space around the buttons.
            layoutButtons.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(context, dialogWidth), DisplayUtils.dpToPx(context, positiveButtonSize.getHeight()+30)));
            layoutButtons.setOrientation(LinearLayout.HORIZONTAL);
            // The plain look puts the buttons at the top center of the row, the material look at
            // its right edge, centered vertically.
            layoutButtons.setGravity(!USE_MATERIAL_STYLE_COMMON_DIALOG? (Gravity.TOP| Gravity.CENTER_HORIZONTAL):(Gravity.RIGHT| Gravity.CENTER_VERTICAL));//M 스타일
            layoutButtons.setBackgroundDrawable(bottomBackground);
            // cancelButton is always the first button: with two buttons it is the negative one,
            // with one button it is the only one, and its look then follows firstButtonPrimary.
            TextView cancelButton = new TextView(context);
            cancelButton.setGravity(Gravity.CENTER);
            LayoutParams params;
            // Sizing the first button: when it stands alone, the plain look fixes it at 200 dp
            // wide with the positive height, and the material look uses the positive size with a 5
            // dp right margin. With two buttons it takes the negative size and a gap before the
            // second button, 10 dp in the plain look and 8 dp in the material one.
            if (this.buttonCount == 1) {
            	if(!USE_MATERIAL_STYLE_COMMON_DIALOG){//일반 스타일
            		params = new LayoutParams(DisplayUtils.dpToPx(context, 200), DisplayUtils.dpToPx(context, positiveButtonSize.getHeight()));
            	}else{//M 스타일
            		params = new LayoutParams(DisplayUtils.dpToPx(context, positiveButtonSize.getWidth()), DisplayUtils.dpToPx(context, positiveButtonSize.getHeight()));
            		params.rightMargin = DisplayUtils.dpToPx(context, 5);
            	}
            }else {
            	params = new LayoutParams(DisplayUtils.dpToPx(context, negativeButtonSize.getWidth()), DisplayUtils.dpToPx(context, negativeButtonSize.getHeight()));
            	if(!USE_MATERIAL_STYLE_COMMON_DIALOG){//일반 스타일
            		params.rightMargin = DisplayUtils.dpToPx(context, 10);
            	}else{//M 스타일
            		 params.rightMargin =DisplayUtils.dpToPx(context, 8);
            	}
            }
            
            cancelButton.setLayoutParams(params);
            // firstButtonPrimary is false for every two-button dialog and comes from isPrimary
            // only in the one-button constructor; it decides whether the first button uses the
            // negative or the positive text size, color and background.
            if (!this.firstButtonPrimary) {
            	if (!USE_MATERIAL_STYLE_COMMON_DIALOG) {
                	TextStyler.applyStyle(cancelButton, this.firstButtonText, StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP"), Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR")), null, 0, 1, TruncateAt.END, false);
                    cancelButton.setBackgroundDrawable(negativeBackground);
				}else{//M 스타일
					
					TextStyler.applyStyle(cancelButton, this.firstButtonText, 
							StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP"), 
							Color.parseColor(StyleManager.getInstance().getString("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR")), 
							null, 0, 1, TruncateAt.END, false);
					// Material buttons get no background drawable; buttonTextColors, built by
					// initDrawables for the same style modes that reach this builder, replaces the
					// color applyStyle just set with one that dims while pressed.
					cancelButton.setTextColor(buttonTextColors);
					
				}
			}else{
				if (!USE_MATERIAL_STYLE_COMMON_DIALOG) {
					TextStyler.applyStyle(cancelButton, this.firstButtonText, StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP"), Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR")), null, 0, 1, TruncateAt.END, false);
					// A primary single button in the plain look uses the positive background and
					// text style, so it looks like the confirm button of a two-button dialog.
					cancelButton.setBackgroundDrawable(positiveBackground);
				}else{//M 스타일
					
					TextStyler.applyStyle(cancelButton, this.firstButtonText, 
							StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP"), 
							Color.parseColor(StyleManager.getInstance().getString("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR")), 
							null, 0, 1, TruncateAt.END, false);
					
					cancelButton.setTextColor(buttonTextColors);
					
				}
			}
            // The caller's listener is attached as is; a null listener leaves the button without a
            // click handler.
            cancelButton.setOnClickListener(this.firstClickListener);
            // The second button is built even for a one-button dialog, but it is only added to the
            // row when buttonCount is 2.
            TextView confirmButton = new TextView(context);
            confirmButton.setGravity(Gravity.CENTER);
            if(!USE_MATERIAL_STYLE_COMMON_DIALOG){//일반 스타일
            confirmButton.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(context, positiveButtonSize.getWidth()), DisplayUtils.dpToPx(context, positiveButtonSize.getHeight())));
            TextStyler.applyStyle(confirmButton, this.secondButtonText, StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR"), null, 0, 1, TruncateAt.END, false);
            confirmButton.setBackgroundDrawable(positiveBackground);            
            }else{//M 스타일
            	// The code treats -100 as "not set": when
            	// PRIVACY_POLICE_DIALOG_AGREE_BTN_TEXT_COLOR holds a real color it is used as a
            	// single text color with no pressed state; otherwise the material text color is
            	// applied and then replaced by the pressed-aware buttonTextColors.
            	int positiveBtnColor = StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_AGREE_BTN_TEXT_COLOR");
            	if(positiveBtnColor != -100){
            		TextStyler.applyStyle(confirmButton, this.secondButtonText, 
            				StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP"), 
            				StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_AGREE_BTN_TEXT_COLOR"), 
            				null, 0, 1, TruncateAt.END, false);
            	}else{
            		TextStyler.applyStyle(confirmButton, this.secondButtonText, 
            				StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP"), 
            				StyleManager.getInstance().getInt("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR"), 
            				null, 0, 1, TruncateAt.END, false);
            		confirmButton.setTextColor(buttonTextColors);
            	}
            	
            	// Same -100 test for the background: positiveBackground is attached only when the
            	// agree button color is set, and otherwise the material confirm button has no
            	// background. The fill of that drawable itself comes from
            	// COMMON_DIALOG_POSITIVE_BTN_BG_COLOR in initDrawables.
            	int positiveBtnBgColor = StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_AGREE_BTN_COLOR");
            	if(positiveBtnBgColor != -100){
            		 confirmButton.setBackgroundDrawable(positiveBackground);       
            	}
            	LayoutParams positiveBtnParams = new LayoutParams(DisplayUtils.dpToPx(context, positiveButtonSize.getWidth()), DisplayUtils.dpToPx(context, positiveButtonSize.getHeight()));
            	// A 15 dp right margin keeps the confirm button off the right edge, since the
            	// material row aligns its buttons to the right.
            	positiveBtnParams.rightMargin = DisplayUtils.dpToPx(context, 15);
            	confirmButton.setLayoutParams(positiveBtnParams);
			}
            confirmButton.setOnClickListener(this.secondClickListener);
            // Only the counts 1 and 2 add anything; the two constructors set exactly these values,
            // so the row holds either the first button alone or both buttons in order.
            if (this.buttonCount == 1) {
                layoutButtons.addView(cancelButton);
            } else if (this.buttonCount == 2) {
                layoutButtons.addView(cancelButton);
                layoutButtons.addView(confirmButton);
            }
            commomDialogWrapper.addView(layoutButtons);
            return commomDialogWrapper;
        }

        /**
         * Layout for styleMode 2. Widths come from the screen width minus 40 dp instead of
         * dialogWidth; the title is offset 192 dp from the top, the message area is at least 108.5
         * dp tall, a 1 dp line separates it from a row of flat text buttons that share the width
         * evenly. Button text sizes and colors are fixed in code here rather than read from the
         * style.
         */
        private View buildCompactView() {

            // Screen width in pixels as returned by DisplayUtils; every width below is this minus
            // 40 dp. Example: a 1080 px screen at density 3 gives 1080 - 120 = 960 px.
            int displayWidth = DisplayUtils.getScreenWidth();                        
            
            LinearLayout dialogWrapper = new LinearLayout(this.context);
            dialogWrapper.setOrientation(LinearLayout.VERTICAL);
            dialogWrapper.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            dialogWrapper.setGravity(49);
            
            TextView dialogTitle = new TextView(this.context);            
            LayoutParams parentParams = new LayoutParams(displayWidth - DisplayUtils.dpToPx(this.context, 40), DisplayUtils.dpToPx(this.context, 50));            
            // The title's 192 dp top margin sets how far the card sits from the top of the dialog
            // window.
            parentParams.topMargin = DisplayUtils.dpToPx(this.context, 192);
            
            dialogTitle.setLayoutParams(parentParams);
            dialogTitle.setGravity(17);
            
            TextStyler.applyStyle(dialogTitle, this.title, StyleManager.getInstance().getInt("COMMON_DIALOG_TITLE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMMON_DIALOG_TITLE_TEXT_COLOR"), null, 0, 0, TruncateAt.END, false);
            dialogTitle.setBackgroundDrawable(this.topBackground);
            dialogWrapper.addView(dialogTitle);
            
            final ScrollView messageScroller = new ScrollView(this.context);
            messageScroller.setBackgroundColor(Color.parseColor("#ffffff"));


            messageScroller.setLayoutParams(new LayoutParams(displayWidth - DisplayUtils.dpToPx(this.context, 40), LayoutParams.WRAP_CONTENT));
            
            final TextView messageContent = new TextView(this.context);            
            
            messageContent.setLayoutParams(new LayoutParams(displayWidth - DisplayUtils.dpToPx(this.context, 40), LayoutParams.WRAP_CONTENT));
            messageContent.setBackgroundColor(Color.parseColor("#ffffff"));
            
            // The message uses the style's text size and color; gravity, padding and the minimum
            // height are fixed below for this layout.
            TextStyler.applyStyle(messageContent, this.message, StyleManager.getInstance().getInt("COMMON_DIALOG_MESSAGE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMMON_DIALOG_MESSAGE_TEXT_COLOR"), null, 0, 0, null, false);            

            messageContent.setGravity(17);
            messageContent.setLineSpacing(DisplayUtils.dpToPx(this.context, 6), 1);
            messageContent.setPadding(DisplayUtils.dpToPx(this.context, 20), DisplayUtils.dpToPx(this.context, 20), DisplayUtils.dpToPx(this.context, 20), DisplayUtils.dpToPx(this.context, 20));
            // Keeps the body from collapsing for short text: even a one-line message gets at least
            // 108.5 dp of height.
            messageContent.setMinimumHeight(DisplayUtils.dpToPx(this.context, 108.5f));
            messageScroller.addView(messageContent);
            // Same cap rule as the standard layout, 160 dp with wideLayout and 230 dp without; the
            // width passed with the cap is again the screen width minus 40 dp, taken from the
            // displayWidth captured above.
            messageScroller.post(new Runnable() {
                @Override
                public void run() {
                    int minHeight = DisplayUtils.dpToPx(context, wideLayout ? 160 : 230);
                    if (messageContent != null && messageContent.getHeight() >= minHeight) {
                        messageScroller.setLayoutParams(new LayoutParams(displayWidth - DisplayUtils.dpToPx(context, 40), minHeight));
                    }
                }
            });
            dialogWrapper.addView(messageScroller);
            LinearLayout divider = new LinearLayout(this.context);            
            // A 1 dp line across the card width separates the message from the buttons.
            divider.setLayoutParams(new LayoutParams(displayWidth - DisplayUtils.dpToPx(this.context, 40), DisplayUtils.dpToPx(this.context, 1)));
            divider.setOrientation(LinearLayout.HORIZONTAL);
            divider.setBackgroundColor(Color.parseColor("#ececec"));
            dialogWrapper.addView(divider);
            
            LinearLayout buttonWrapper = new LinearLayout(this.context);
            // The button row is 49.5 dp tall and carries bottomBackground, whose lower corners
            // close the card.
            buttonWrapper.setLayoutParams(new LayoutParams(displayWidth - DisplayUtils.dpToPx(this.context, 40), DisplayUtils.dpToPx(this.context, 49.5f)));
            buttonWrapper.setOrientation(LinearLayout.HORIZONTAL);
            buttonWrapper.setGravity(17);
            buttonWrapper.setBackgroundDrawable(this.bottomBackground);
            TextView cancelButton = new TextView(this.context);
            cancelButton.setGravity(17);
            LayoutParams buttonParams;
            // A single button fills the whole row. Two buttons each get zero width and weight 1,
            // so they split the row equally. Example: a 960 px row gives two 480 px buttons.
            if (this.buttonCount == 1) {
                buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // The colors are fixed strings: a lone first button uses the same color as the
                // confirm button below, while a paired first button gets a different one, so the
                // two buttons are told apart by text color only.
                TextStyler.applyStyle(cancelButton, this.firstButtonText, 14, Color.parseColor("#6280e3"), null, 0, 1, TruncateAt.END, false);
            } else {
                buttonParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
                TextStyler.applyStyle(cancelButton, this.firstButtonText, 14, Color.parseColor("#929292"), null, 0, 1, TruncateAt.END, false);
            }
            cancelButton.setLayoutParams(buttonParams);
            cancelButton.setOnClickListener(this.firstClickListener);
            TextView confirmButton = new TextView(this.context);
            confirmButton.setGravity(17);
            confirmButton.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
            TextStyler.applyStyle(confirmButton, this.secondButtonText, 14, Color.parseColor("#6280e3"), null, 0, 1, TruncateAt.END, false);
            confirmButton.setOnClickListener(this.secondClickListener);
            // As in the standard layout, only counts 1 and 2 add buttons, and the confirm view is
            // left out when there is one button.
            if (this.buttonCount == 1) {
                buttonWrapper.addView(cancelButton);
            } else if (this.buttonCount == 2) {
                buttonWrapper.addView(cancelButton);
                buttonWrapper.addView(confirmButton);
            }
            dialogWrapper.addView(buttonWrapper);
            return dialogWrapper;
        }

        /**
         * Layout for styleMode 1: a wrapper filling the whole window places a content card using
         * its gravity value. The card has rounded top corners from contentBackground and holds a
         * left-aligned message and a centered row of buttons, 40 dp tall with a 15 dp bottom
         * margin. This layout shows no title.
         */
        private View buildWideView() {
            LinearLayout dialogWrapper = new LinearLayout(this.context);
            dialogWrapper.setOrientation(LinearLayout.VERTICAL);
            dialogWrapper.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            dialogWrapper.setGravity(81);
            int displayWidth = DisplayUtils.getScreenWidth();
            LinearLayout contentWrapper = new LinearLayout(this.context);
            contentWrapper.setOrientation(LinearLayout.VERTICAL);
            // The card is 480 dp wide when wideLayout is set, or when the screen is at least 480
            // dp wide; otherwise it fills the width. Example at density 2: a 720 px screen is
            // under the 960 px threshold and gets a full-width card, while a 1080 px screen gets a
            // 960 px one.
            LayoutParams contentParams = this.wideLayout ? new LayoutParams(DisplayUtils.dpToPx(this.context, 480), LayoutParams.WRAP_CONTENT) : (displayWidth >= DisplayUtils.dpToPx(this.context, 480) ? new LayoutParams(DisplayUtils.dpToPx(this.context, 480), LayoutParams.WRAP_CONTENT) : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            contentWrapper.setLayoutParams(contentParams);
            // contentBackground is only created by initDrawables when styleMode is 1, which is the
            // only mode that reaches this builder.
            contentWrapper.setBackgroundDrawable(this.contentBackground);
            dialogWrapper.addView(contentWrapper);
            
            TextView messageText = new TextView(this.context);
            LayoutParams messageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            
            messageParams.bottomMargin = DisplayUtils.dpToPx(this.context, 25);
            messageText.setLayoutParams(messageParams);
            messageText.setGravity(3);
            
            // The message style is fixed in code here (size 15 and a set color), not taken from
            // the style keys the other layouts use.
            TextStyler.applyStyle(messageText, this.message, 15, Color.parseColor("#454545"), null, 0, 0, TruncateAt.END, false);
            // 25 dp side padding and 30 dp on top, with a 25 dp bottom margin on the view, frame
            // the message above the buttons.
            messageText.setPadding(DisplayUtils.dpToPx(this.context, 25), DisplayUtils.dpToPx(this.context, 30), DisplayUtils.dpToPx(this.context, 25), 0);
            messageText.setLineSpacing(DisplayUtils.dpToPx(this.context, 6), 1);
            contentWrapper.addView(messageText);
            
            LinearLayout buttonWrapper = new LinearLayout(this.context);
            LayoutParams wrapperParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.context, 40));
            
            wrapperParams.bottomMargin = DisplayUtils.dpToPx(this.context, 15);
            buttonWrapper.setLayoutParams(wrapperParams);
            buttonWrapper.setOrientation(LinearLayout.HORIZONTAL);
            buttonWrapper.setGravity(17);
            
            TextView cancelButton = new TextView(this.context);
            cancelButton.setGravity(17);
            LayoutParams buttonParams;
            // A single button is 180 dp wide and always takes the negative background and
            // negativeTextColors; firstButtonPrimary is not read in this layout.
            if (this.buttonCount == 1) {
                buttonParams = new LayoutParams(DisplayUtils.dpToPx(this.context, 180), LayoutParams.MATCH_PARENT);
                cancelButton.setLayoutParams(buttonParams);
                cancelButton.setOnClickListener(this.firstClickListener);
                buttonWrapper.addView(cancelButton);
                TextStyler.applyStyle(cancelButton, this.firstButtonText, 16, Color.parseColor("#3e3877"), null, 0, 0, TruncateAt.END, false);
                cancelButton.setBackgroundDrawable(this.negativeBackground);
                // setTextColor replaces the color given to applyStyle with the pressed-aware list,
                // so the text dims while the button is held.
                cancelButton.setTextColor(this.negativeTextColors);
            } else {
                // Two buttons are 160 dp each with a 10 dp gap between them, 330 dp in all, which
                // fits inside the 480 dp card.
                buttonParams = new LayoutParams(DisplayUtils.dpToPx(this.context, 160), LayoutParams.MATCH_PARENT);
                
                buttonParams.rightMargin = DisplayUtils.dpToPx(this.context, 10);
                cancelButton.setLayoutParams(buttonParams);
                cancelButton.setBackgroundDrawable(this.negativeBackground);
                cancelButton.setOnClickListener(this.firstClickListener);
                TextStyler.applyStyle(cancelButton, this.firstButtonText, 16, Color.parseColor("#3e3877"), null, 0, 0, TruncateAt.END, false);
                TextView confirmButton = new TextView(this.context);
                confirmButton.setGravity(17);
                confirmButton.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(this.context, 160), LayoutParams.MATCH_PARENT));
                confirmButton.setOnClickListener(this.secondClickListener);
                confirmButton.setBackgroundDrawable(this.positiveBackground);
                TextStyler.applyStyle(confirmButton, this.secondButtonText, 16, Color.parseColor("#ffffff"), null, 0, 0, TruncateAt.END, false);
                // Both color lists are set after applyStyle so they override its fixed colors, the
                // negative list dimming its text while pressed.
                cancelButton.setTextColor(this.negativeTextColors);
                confirmButton.setTextColor(this.positiveTextColors);
                buttonWrapper.addView(cancelButton);
                buttonWrapper.addView(confirmButton);
            }
            contentWrapper.addView(buttonWrapper);
            return dialogWrapper;
        }

        /**
         * Loads DialogStrings and builds the drawables and color lists the builders read. The top
         * and bottom shapes are made for every mode. Mode 1 also builds the content card shape,
         * two accent shapes, the button state lists and separate text color lists for each button;
         * mode 2 builds no button drawables, since its layout uses flat text buttons; any other
         * mode builds the button state lists plus buttonTextColors.
         */
        private void initDrawables() {
            this.commonManager = DialogStrings.getInstance();
            this.commonManager.load();
            
            boolean USE_MATERIAL_STYLE_COMMON_DIALOG = StyleManager.getInstance().getBoolean("USE_MATERIAL_STYLE_COMMON_DIALOG");

            // Outer corner radius in px. The top shape rounds the two upper corners and the bottom
            // shape the two lower ones, so the title and button row together close one rounded
            // card.
            int topRadius = DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("COMMON_DIALOG_CORNER_ROUND_DP"));
            
            //Top GradientDrawable
            if(!USE_MATERIAL_STYLE_COMMON_DIALOG){//일반 스타일
	            // In the plain look, compact mode gets the same color twice, a flat fill, while
	            // the other modes get two different colors, a vertical gradient; the material look
	            // uses one flat color.
	            this.topBackground = (this.styleMode == 2) ? 
	            		new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -789517, -789517 }) : 
	            		new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -789517, -920587 });
            }else{//M 스타일
            	this.topBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1, -1 });
            }
            topBackground.setShape(GradientDrawable.RECTANGLE);
            // setCornerRadii takes eight values, an x and y radius for each corner starting at
            // top-left and going clockwise; here only the first two corners are rounded.
            topBackground.setCornerRadii(new float[] { topRadius, topRadius, topRadius, topRadius, 0.0F, 0.0F, 0.0F, 0.0F });
            topBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            
          //Bottom GradientDrawable
            this.bottomBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1, -1 });
            this.bottomBackground.setShape(GradientDrawable.RECTANGLE);
            this.bottomBackground.setCornerRadii(new float[] { 0.0F, 0.0F, 0.0F, 0.0F, topRadius, topRadius, topRadius, topRadius });
            this.bottomBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            // Mode 1 is the wide layout; these drawables feed buildWideView.
            if (this.styleMode == 1) {
                //content GradientDrawable
                this.contentBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1, -1 });
                this.contentBackground.setShape(GradientDrawable.RECTANGLE);
                // 15 dp radius on the two upper corners only, so the card has rounded top corners
                // and square lower ones.
                this.contentBackground.setCornerRadii(new float[] { DisplayUtils.dpToPx(this.context, 15),
                        DisplayUtils.dpToPx(this.context, 15), DisplayUtils.dpToPx(this.context, 15),
                        DisplayUtils.dpToPx(this.context, 15), 0.0F, 0.0F, 0.0F, 0.0F });
                this.contentBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                
                //Accent GradientDrawable
                int[] accentColors = new int[] { -1510401, -1510401 };
                this.accentBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, accentColors);
                this.accentBackground.setShape(GradientDrawable.RECTANGLE);
                this.accentBackground.setCornerRadius(DisplayUtils.dpToPx(this.context, 5));
                this.accentBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                
                //Accent pressed GradientDrawable
                int[] accentPressedColors = new int[] { -13532426, -13532426 };
                this.accentPressedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, accentPressedColors);
                this.accentPressedBackground.setShape(GradientDrawable.RECTANGLE);
                this.accentPressedBackground.setCornerRadius(DisplayUtils.dpToPx(this.context, 5));
                this.accentPressedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                
                // Button corner radius from the style, in px, shared by all four button shapes in
                // this branch.
                int buttonRadius = DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP"));
                int maxColor = StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR");
                int[] colors = new int[] { maxColor, maxColor };
                
                //Normal positive Button Drawable
                GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                normalDrawable.setShape(GradientDrawable.RECTANGLE);
                normalDrawable.setCornerRadius(buttonRadius);
                normalDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                
                //Pressed positive Button Drawable
                GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                pressedDrawable.setShape(GradientDrawable.RECTANGLE);
                // The pressed shape keeps the same fill at alpha 204 of 255, 80 percent, so a
                // press makes the button slightly translucent rather than changing its color.
                pressedDrawable.setAlpha(204);
                pressedDrawable.setCornerRadius(buttonRadius);
                pressedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                
              //Normal negative Button Drawable
                int nMaxColor = StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR");
                int[] nColors = new int[] { nMaxColor, nMaxColor };
                GradientDrawable nNormalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, nColors);
                nNormalDrawable.setShape(GradientDrawable.RECTANGLE);
                nNormalDrawable.setCornerRadius(buttonRadius);
                nNormalDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                int stokeWidth = DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_STROKE_DP"));
                // Negative buttons get an outline whose width is COMMON_DIALOG_BTN_STROKE_DP in px
                // and whose color is parsed from the style string.
                nNormalDrawable.setStroke(stokeWidth, Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));
                
    			//Pressed negative Button Drawable
                int[] nDColors = new int[] { nMaxColor, nMaxColor };
                GradientDrawable nPressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, nDColors);
                nPressedDrawable.setShape(GradientDrawable.RECTANGLE);
                nPressedDrawable.setAlpha(204);
                nPressedDrawable.setCornerRadius(buttonRadius);
                nPressedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                nPressedDrawable.setStroke(stokeWidth, Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));
                
                //positiveButton Backgound StateListDrawable
                this.positiveBackground = new StateListDrawable();
                // A StateListDrawable uses the first entry whose state set matches the view's
                // state, so the entry with the state value must be added before the empty
                // catch-all set; reversed, the empty set would match first every time.
                this.positiveBackground.addState(new int[] { 16842919 }, pressedDrawable);
                this.positiveBackground.addState(new int[] {}, normalDrawable);
                
                //negativeButton Backgound StateListDrawable
                this.negativeBackground = new StateListDrawable();
                this.negativeBackground.addState(new int[] { 16842919 }, nPressedDrawable);
                this.negativeBackground.addState(new int[] {}, nNormalDrawable);
                
                String posClr = "#ffffff";
                String posPrdClr = "#ffffff";
                // Color lists also use the first matching entry: the pressed state set comes first
                // and the empty set is the default. Both positive colors are the same string, so
                // the positive text does not change when pressed.
                this.positiveTextColors = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{Color.parseColor(posPrdClr), Color.parseColor(posClr)});
                String negClr = "#4b469c";
                String negPrdClr = "#7f4b469c";
                // The pressed negative color is the normal one with a 7f alpha byte in front, so
                // the text becomes about half transparent while held.
                this.negativeTextColors = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{Color.parseColor(negPrdClr), Color.parseColor(negClr)});
            } else if (this.styleMode != 2) {
                int stokeWidth;
                int buttonRadius = DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP"));
                int maxColor = StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR");
                int[] colors = new int[] { maxColor, maxColor };
                
                //Normal positive Button Drawable
                GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                normalDrawable.setShape(GradientDrawable.RECTANGLE);
                normalDrawable.setCornerRadius(buttonRadius);
                normalDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                
                //Pressed positive Button Drawable
                GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                pressedDrawable.setShape(GradientDrawable.RECTANGLE);
                // Here the pressed shapes use alpha 125 of 255, about 49 percent, a stronger fade
                // than the 204 used in mode 1.
                pressedDrawable.setAlpha(125);
                pressedDrawable.setCornerRadius(buttonRadius);
                pressedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                
                //Normal negative Button Drawable
                int nMaxColor = StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR");
                int[] nColors = new int[] { nMaxColor, nMaxColor };
                GradientDrawable nNormalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, nColors);
                nNormalDrawable.setShape(GradientDrawable.RECTANGLE);
                nNormalDrawable.setCornerRadius(buttonRadius);
                nNormalDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                stokeWidth = DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_STROKE_DP"));
                nNormalDrawable.setStroke(stokeWidth, Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));
                
                //Pressed negative Button Drawable
                int[] nDColors = new int[] { nMaxColor, nMaxColor };
                GradientDrawable nPressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, nDColors);
                nPressedDrawable.setShape(GradientDrawable.RECTANGLE);
                nPressedDrawable.setAlpha(125);
                nPressedDrawable.setCornerRadius(buttonRadius);
                nPressedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                nPressedDrawable.setStroke(stokeWidth, Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));
                
                //positiveButton Backgound StateListDrawable
                this.positiveBackground = new StateListDrawable();
                this.positiveBackground.addState(new int[] { 16842919 }, pressedDrawable);
                this.positiveBackground.addState(new int[] {}, normalDrawable);
                
                //negativeButton Backgound StateListDrawable
                this.negativeBackground = new StateListDrawable();
                this.negativeBackground.addState(new int[] { 16842919 }, nPressedDrawable);
                this.negativeBackground.addState(new int[] {}, nNormalDrawable);
                
                // toAlphaColorString is given the material text color and 50; its result is parsed
                // for the pressed state, while the default state uses the raw color int.
                String prdHexCode = TextStyler.toAlphaColorString(StyleManager.getInstance().getInt("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR"), 50);
                this.buttonTextColors = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{Color.parseColor(prdHexCode), StyleManager.getInstance().getInt("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR")});
            }
        }

        /**
         * Two-button constructor: the first button is the negative side and the second the confirm
         * side. It only stores the arguments and sets the dim amount; drawables and views are made
         * later in onCreate.
         */
        public CommonMessageDialog(Context context, int theme, String title, String message, int contentGravity, 
        		String firstButtonText, final View.OnClickListener firstClickListener, String secondButtonText, final View.OnClickListener secondClickListener, boolean wideLayout) {
            super(context, theme);
            
            // DIALOG_BG_OPACITY is a percentage; dividing by 100.0f gives the 0 to 1 dim amount,
            // so 60 becomes 0.6. A float divisor is needed, since integer division would turn 60
            // into 0.
            float alphaPercentage = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") /100.0f;
            WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
            localLayoutParams.flags = 2;
            localLayoutParams.dimAmount = alphaPercentage;
            // The whole attribute set of this dialog's window is replaced by the fresh
            // LayoutParams above.
            getWindow().setAttributes(localLayoutParams);
            
            this.context = context;
            this.firstClickListener = firstClickListener;
            this.secondClickListener = secondClickListener;
            this.title = title;
            this.message = message;
            this.firstButtonText = firstButtonText;
            this.secondButtonText = secondButtonText;
            this.contentGravity = contentGravity;
            // Fixed at 2 here; the builders add both buttons only for this value.
            this.buttonCount = 2;
            this.firstButtonPrimary = false;
            this.wideLayout = wideLayout;
        }

        /**
         * One-button constructor: isPrimary decides whether the single button looks positive or
         * negative in the standard layout. The second text and listener stay null, and the unused
         * confirm view the builders create is never added.
         */
        public CommonMessageDialog(Context context, int theme, String title, String message, int contentGravity, String firstButtonText, View.OnClickListener firstClickListener, boolean wideLayout, boolean isPrimary) {
            super(context, theme);
            
            float alphaPercentage = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") /100.0f;
            WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
            localLayoutParams.flags = 2;
            localLayoutParams.dimAmount = alphaPercentage;
            // styleMode is already set at this point, because field initializers run after super()
            // returns and before the rest of the constructor body. On API 23 (M) and up, in the
            // wide mode the status bar is given the color #ffffff with the light status bar flag,
            // so its icons are drawn dark.
            if(styleMode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
        		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        		getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
        		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        	}
            getWindow().setAttributes(localLayoutParams);
            this.context = context;
            this.firstClickListener = firstClickListener;
            this.title = title;
            this.message = message;
            this.contentGravity = contentGravity;
            this.firstButtonText = firstButtonText;
            this.buttonCount = 1;
            this.firstButtonPrimary = isPrimary;
            this.wideLayout = wideLayout;
        }

        /**
         * Read when the dialog object is created: 1 selects the wide layout, 2 the compact layout
         * and any other value the standard one, both for the builder and for initDrawables.
         */
        private int styleMode = StyleManager.getInstance().getInt("OFFERWALL_CUSTOM_MEDIA_MODE");
        private String message;
        /**
         * -1 means no gravity was given; only the plain branch of buildStandardView applies this
         * value.
         */
        private int contentGravity = -1;
        private String title;
        private Context context;
        private int buttonCount;
        private String firstButtonText;
        private String secondButtonText;
        private View.OnClickListener firstClickListener;
        private View.OnClickListener secondClickListener;
        private GradientDrawable contentBackground;
        private GradientDrawable accentBackground;
        private GradientDrawable accentPressedBackground;
        private GradientDrawable topBackground;
        private GradientDrawable bottomBackground;
        private StateListDrawable negativeBackground;
        private ColorStateList negativeTextColors;
        private StateListDrawable positiveBackground;
        private ColorStateList positiveTextColors;
        private DialogStrings commonManager;

        /**
         * Selects the shorter 160 dp cap on the message scroller in the standard and compact
         * layouts, and forces the 480 dp card in the wide layout.
         */
        private boolean wideLayout;
        private boolean firstButtonPrimary;
        
        /**
         * Card width in dp for buildStandardView; the other builders size themselves from the
         * screen instead.
         */
        private int dialogWidth = 300;
        
        //M 스타일 버튼컬러
        private ColorStateList buttonTextColors;

        
        /**
         * onCreate runs when the dialog is first shown, so the style values read by initDrawables
         * and the builders are the ones current at that moment.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Must come before the builder, which reads topBackground, bottomBackground and the
            // button drawables that initDrawables assigns.
            initDrawables();

            if(this.styleMode == 1) {
                setContentView(buildWideView());
            }else if(this.styleMode == 2) {
            	setContentView(buildCompactView());
            }else{
            	setContentView(buildStandardView());
            }
        }
        
        /**
         * Checked each time the window attaches: when the stored boolean under adpopcorn_sdk_flag
         * is true, the window may show over the lock screen; false or missing (default false)
         * leaves the window flags as they are.
         */
        @Override
        public void onAttachedToWindow() {
            PreferenceStore sp = PreferenceStore.getInstance();
            if(sp.getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }
    }

    /**
     * Single-choice list in a rounded 300 dp card with a mark at the right end of each row. A row
     * click stores its position, rebuilds the rows so the mark moves, and forwards the click to
     * the caller's listener; nothing here dismisses the dialog.
     */
    public static class ItemListDialog extends Dialog {

        private View buildView() {
            LinearLayout dialogWrapper = new LinearLayout(this.context);
            dialogWrapper.setOrientation(LinearLayout.VERTICAL);
            dialogWrapper.setLayoutParams(new AbsListView.LayoutParams(DisplayUtils.dpToPx(context, 300), LayoutParams.WRAP_CONTENT));
            dialogWrapper.setGravity(Gravity.CENTER);
            
            ListView listView = new ListView(this.context);
            listView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), LayoutParams.WRAP_CONTENT));
            // The adapter is made anew on each build over the same items; it reads selectedIndex
            // from the enclosing dialog, so changing that field and invalidating is all it takes
            // to move the mark.
            this.adapter = new ItemListAdapter(this.context, this.items);
            
            listView.setAdapter(this.adapter);
            // Divider color from the style, drawn 1 px high between rows.
            listView.setDivider(new ColorDrawable(StyleManager.getInstance().getInt("COMMON_LIST_DIALOG_DIVIDER_COLOR")));
            listView.setDividerHeight(1);
            listView.setPadding(DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, 6), DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, 6));
            
            listView.setBackgroundDrawable(background);
            listView.setVerticalScrollBarEnabled(false);
            // A transparent selector (color 0) hides the list's own press highlight, so the mark
            // in each row is the only sign of selection.
            listView.setSelector(new ColorDrawable(0));
            // Posted to run after layout: a list 215 dp or taller is fixed at 215 dp and scrolls,
            // while a shorter one keeps wrap_content. Example at density 2: the cap is 430 px,
            // room for a little over five 40 dp rows.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        if (listView.getHeight() >= DisplayUtils.dpToPx(context, 215)) {
                            listView.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(context, 300), DisplayUtils.dpToPx(context, 215)));
                        }
                    }
                }
            });
            
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (adapter != null) {
                        selectedIndex = position;
                        // notifyDataSetInvalidated makes the list rebuild its rows, so getView
                        // runs again and reads the new selectedIndex.
                        adapter.notifyDataSetInvalidated();
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(adapterView, view, position, id);
                    }
                }
            });
            
            // Scrolls to the starting choice; 0 is already at the top and -1 means no choice, so
            // only positive indexes need scrolling.
            if (this.selectedIndex > 0) {
                listView.setSelection(this.selectedIndex);
            }
            dialogWrapper.addView(listView);
            return dialogWrapper;
        }

        /**
         * Stores the arguments and sets the dim amount, then builds the card background, a 6 dp
         * rounded shape; the list itself is created in onCreate.
         */
        public ItemListDialog(Context context, int theme, ArrayList<String> items, int selectedIndex, boolean locationBased, AdapterView.OnItemClickListener clickListener) {
            super(context, theme);
            float alphaPercentage = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") /100.0f;
            WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
            localLayoutParams.flags = 2;
            localLayoutParams.dimAmount = alphaPercentage;
            getWindow().setAttributes(localLayoutParams);
            
            this.context = context;
            this.items = items;
            this.itemClickListener = clickListener;
            this.selectedIndex = selectedIndex;
            
            int roundDip = DisplayUtils.dpToPx(context, 6);
            
            this.background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1, -1 });
            this.background.setShape(GradientDrawable.RECTANGLE);
            this.background.setCornerRadius(roundDip);
            this.background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }

        private Context context;
        private ArrayList<String> items;
        private AdapterView.OnItemClickListener itemClickListener;
        private GradientDrawable background;
        private ItemListAdapter adapter;
        private int selectedIndex;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(buildView());
        }

        /**
         * Draws each row as a label and a selection mark. getItem returns null and getItemId
         * returns 0, so the position is the only way a listener can tell which row was chosen.
         */
        public class ItemListAdapter extends BaseAdapter {

            public ItemListAdapter(Context context2, List<String> items2) {
                context = context2;
                items = items2;
            }

            @Override
            public int getCount() {
                // A null list is shown as an empty list instead of failing.
                if (items == null) {
                    return 0;
                }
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
            	LinearLayout rowWrapper;
            	TextView textLabel;
            	ChoiceIndicator itemEnableCheckbox;
                // New rows are built once and their label and mark get ids 0 and 1, so a recycled
                // row can find them again with findViewById.
                if (convertView == null) {
                    rowWrapper = new LinearLayout(context);
                    rowWrapper.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 40)));
                    rowWrapper.setGravity(Gravity.CENTER_VERTICAL);

                    LayoutParams labelParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                    // The label takes all width left over after the 16 dp mark, with a 20 dp gap
                    // before it.
                    labelParams.weight = 1f;
                    labelParams.rightMargin = DisplayUtils.dpToPx(context, 20);
                    textLabel = new TextView(context);
                    textLabel.setLayoutParams(labelParams);
                    textLabel.setGravity(Gravity.CENTER_VERTICAL);
                    textLabel.setId(0);

                    itemEnableCheckbox = new ChoiceIndicator(context);
                    itemEnableCheckbox.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(context, 16), DisplayUtils.dpToPx(context, 16)));
                    itemEnableCheckbox.setPadding(DisplayUtils.dpToPx(context, 3), DisplayUtils.dpToPx(context, 3), DisplayUtils.dpToPx(context, 3), DisplayUtils.dpToPx(context, 3));
                    itemEnableCheckbox.setId(1);
                    
                    rowWrapper.addView(textLabel);
                    rowWrapper.addView(itemEnableCheckbox);
                } else {
                    rowWrapper = (LinearLayout)convertView;
                    textLabel = (TextView)rowWrapper.findViewById(0);
                    itemEnableCheckbox = (ChoiceIndicator)rowWrapper.findViewById(1);
                }
                
				TextStyler.applyStyle(textLabel, items.get(position), StyleManager.getInstance().getInt("COMMON_LIST_DIALOG_TITLE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMMON_LIST_DIALOG_TITLE_TEXT_COLOR"), null, 0, 1, TruncateAt.END, false);
				
                // -1 means no stored choice, and this adapter then marks row 0 as the default;
                // otherwise only the row equal to selectedIndex is marked. Each branch sets the
                // mark explicitly, which a recycled row needs to drop an old mark. Example:
                // selectedIndex 3 marks only row 3, selectedIndex -1 marks row 0.
                if (selectedIndex == -1) {
                    if (position == 0) {
                        itemEnableCheckbox.setSelected(true);
                    } else {
                        itemEnableCheckbox.setSelected(false);
                    }
                } else if (selectedIndex == position) {
                    itemEnableCheckbox.setSelected(true);
                } else {
                    itemEnableCheckbox.setSelected(false);
                }
                return rowWrapper;
            }

            private Context context;
            private List<String> items;
        }
        
        /**
         * Same lock-screen preference check as the other dialogs, run each time the window
         * attaches.
         */
        @Override
        public void onAttachedToWindow() {
            PreferenceStore sp = PreferenceStore.getInstance();
            if(sp.getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }
    }

    /**
     * Choice list shown as a card with rounded top corners, placed by the wrapper's gravity and at
     * most 480 dp wide in landscape or on wide screens. Each row shows a centered label with a
     * mark on its left and a hidden copy of the mark on its right that keeps the label centered. A
     * click stores the position, redraws the rows and forwards the click; nothing here dismisses
     * the dialog.
     */
    public static class OptionListDialog extends Dialog {

        private View buildView() {
            LinearLayout dialogWrapper = new LinearLayout(this.context);
            dialogWrapper.setOrientation(LinearLayout.VERTICAL);
            dialogWrapper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            dialogWrapper.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            
            int displayWidth = DisplayUtils.getScreenWidth();
            LinearLayout listLayout = new LinearLayout(this.context);
            listLayout.setOrientation(LinearLayout.VERTICAL);
            
            LayoutParams layoutParams;

            // landscape is measured once in the constructor. In landscape the card is always 480
            // dp; in other orientations it is 480 dp only when the screen is at least that wide,
            // and full width otherwise.
            if(this.landscape){
                layoutParams = new LayoutParams(DisplayUtils.dpToPx(this.context, 480), LayoutParams.WRAP_CONTENT);
            }else{
                if(displayWidth >= DisplayUtils.dpToPx(this.context, 480)) {
                    layoutParams = new LayoutParams(DisplayUtils.dpToPx(this.context, 480), LayoutParams.WRAP_CONTENT);
                }else{
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }
            }
            listLayout.setLayoutParams(layoutParams);
            listLayout.setGravity(Gravity.BOTTOM);
            
            int paddingHorizontal = DisplayUtils.dpToPx(this.context, 25);
            int paddingVertical = DisplayUtils.dpToPx(this.context, 30);
            // 25 dp side and 30 dp top and bottom padding surround the list inside the card.
            listLayout.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            listLayout.setBackgroundDrawable(this.topBackground);
            dialogWrapper.addView(listLayout);
            
            ListView listView = new ListView(this.context);
            listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            this.adapter = new OptionListAdapter(this.context, this.items);
            listView.setAdapter(this.adapter);
            listView.setDividerHeight(0);
            listView.setVerticalScrollBarEnabled(false);
            listView.setSelector(new ColorDrawable(0));
            // The cap is 90 percent of the screen height minus 60 dp. Example: a 2000 px screen at
            // density 3 gives 1800 - 180 = 1620 px; a list at least that tall is fixed to it and
            // scrolls.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        int bottomPadding = DisplayUtils.dpToPx(context, 60);
                        if (listView.getHeight() >= (int)((DisplayUtils.getScreenHeight() * 0.9)) - bottomPadding) {
                            listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)((DisplayUtils.getScreenHeight() * 0.9)) - bottomPadding));
                        }
                    }
                }
            });
            
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (adapter != null) {
                        selectedIndex = position;
                        adapter.notifyDataSetInvalidated();
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(adapterView, view, position, id);
                    }
                }
            });
            
            // As in ItemListDialog, only a positive starting index scrolls the list.
            if (this.selectedIndex > 0) {
                listView.setSelection(this.selectedIndex);
            }
            listLayout.addView(listView);
            
            return dialogWrapper;
        }

        public OptionListDialog(Context context, int theme, ArrayList<String> items, int selectedIndex, AdapterView.OnItemClickListener clickListener) {
            super(context, theme);
            float alphaPercentage = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") /100.0f;
            WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
            localLayoutParams.flags = 2;
            localLayoutParams.dimAmount = alphaPercentage;
            getWindow().setAttributes(localLayoutParams);
            // On API 23 (M) and up this dialog always sets the #ffffff status bar with dark icons,
            // whatever the style mode.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
        		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        		getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
        		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        	}
            
            // Measured once; both buildView and the label max width in each row read this stored
            // value.
            landscape = checkOrientation(context);
            
            this.topBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1, -1 });
            this.topBackground.setShape(GradientDrawable.RECTANGLE);
            // Only the two upper corners are rounded, 15 dp each, matching a card whose lower edge
            // sits on the window edge.
            this.topBackground.setCornerRadii(new float[] { DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 15), 0.0F, 0.0F, 0.0F, 0.0F });
            this.topBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            this.context = context;
            this.items = items;
            this.itemClickListener = clickListener;
            this.selectedIndex = selectedIndex;
        }
        
        /**
         * Returns true only for ORIENTATION_LANDSCAPE; portrait and any other value give false.
         * The context must be an Activity, and unlike getDialogTheme a failed cast is not caught
         * here.
         */
        private boolean checkOrientation(Context context) {
        	boolean isLandscape = false;
            Activity hostActivity = ((Activity)context);
            Configuration config = hostActivity.getResources().getConfiguration();
        	if(config != null) {
                if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                	isLandscape = true;
                }else if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                	isLandscape = false;
                }
            }
			return isLandscape;
		}
        
        private boolean landscape;
        private Context context;
        private ArrayList<String> items;
        private AdapterView.OnItemClickListener itemClickListener;
        private GradientDrawable topBackground;
        private OptionListAdapter adapter;
        private int selectedIndex;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(buildView());
        }

        /**
         * Row adapter for OptionListDialog; getItem and getItemId return null and 0, so the click
         * position is what identifies a choice.
         */
        public class OptionListAdapter extends BaseAdapter {
            public OptionListAdapter(Context context2, List<String> items2) {
                context = context2;
                items = items2;
            }

            @Override
            public int getCount() {
                if (items == null) {
                    return 0;
                }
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

            /**
             * Only the left mark gets an id; the right one stays invisible and is never looked up,
             * it only balances the row so the label stays centered.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
            	LinearLayout rowWrapper;
                ChoiceIndicator itemEnableCheckbox;
                ChoiceIndicator itemNotEnableCheckbox;
                TextView textLabel;
                if (convertView == null) {
                    rowWrapper = new LinearLayout(context);
                    rowWrapper.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 45)));
                    rowWrapper.setGravity(Gravity.CENTER);

                    LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    labelParams.leftMargin = DisplayUtils.dpToPx(context, 10);
                    labelParams.rightMargin = DisplayUtils.dpToPx(context, 10);

                    textLabel = new TextView(context);
                    textLabel.setLayoutParams(labelParams);
                    // Max width keeps long labels from pushing the marks out: 430 dp inside the
                    // 480 dp landscape card and 254 dp otherwise, besides the 10 dp margins and 18
                    // dp marks on each side.
                    if(landscape){
                    	textLabel.setMaxWidth(DisplayUtils.dpToPx(context, 430));
                    }else{
                    	textLabel.setMaxWidth(DisplayUtils.dpToPx(context, 254));
                    }
                    textLabel.setGravity(Gravity.CENTER);
                    textLabel.setId(0);

                    LayoutParams checkboxParams = new LayoutParams(DisplayUtils.dpToPx(context, 18), DisplayUtils.dpToPx(context, 18));
                    
                    itemEnableCheckbox = new ChoiceIndicator(context);
                    itemEnableCheckbox.setLayoutParams(checkboxParams);
                    itemEnableCheckbox.setId(1);
                    itemNotEnableCheckbox = new ChoiceIndicator(context);
                    itemNotEnableCheckbox.setLayoutParams(checkboxParams);
                    itemNotEnableCheckbox.setVisibility(View.INVISIBLE);
                    
                    rowWrapper.addView(itemEnableCheckbox);
                    rowWrapper.addView(textLabel);
                    rowWrapper.addView(itemNotEnableCheckbox);
                } else {
                    rowWrapper = (LinearLayout)convertView;
                    textLabel = (TextView)rowWrapper.findViewById(0);
                    itemEnableCheckbox = (ChoiceIndicator)rowWrapper.findViewById(1);
                }
                
                TextStyler.applyStyle(textLabel, items.get(position), 17, Color.parseColor("#000000"), null, 0, 1, TruncateAt.END, false);
                
                // Here -1 marks no row, unlike the row-0 default of ItemListAdapter. For the
                // chosen row the label color is set after applyStyle, so it replaces the #000000
                // that applyStyle just gave it.
                if (selectedIndex == -1) {
                    itemEnableCheckbox.setSelected(false);
                } else if (selectedIndex == position) {
                    itemEnableCheckbox.setSelected(true);
                    textLabel.setTextColor(Color.parseColor("#3a3294"));
                } else {
                    itemEnableCheckbox.setSelected(false);
                }
                return rowWrapper;
            }

            private Context context;
            private List<String> items;
        }
        
        @Override
        public void onAttachedToWindow() {
            PreferenceStore sp = PreferenceStore.getInstance();
            if(sp.getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }
    }

    /**
     * Choice list with its own cancel and confirm buttons. A row tap only stores and marks the
     * position and makes the confirm button fully opaque; the caller's listener runs when confirm
     * is pressed, with a null AdapterView and the stored index. Cancel dismisses the dialog;
     * confirm does not.
     */
    public static class ListSelectDialog extends Dialog {

        private View buildView() {
            // Screen width as returned by DisplayUtils, combined with dpToPx values; the card,
            // list and button row are each this minus 80 dp.
            int displayWidthDip = DisplayUtils.getScreenWidth();
            LinearLayout dialogWrapper = new LinearLayout(this.context);
            dialogWrapper.setOrientation(LinearLayout.VERTICAL);
            dialogWrapper.setLayoutParams(new LayoutParams((displayWidthDip - DisplayUtils.dpToPx(context, 80)), LayoutParams.WRAP_CONTENT));
            dialogWrapper.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            
            ListView listView = new ListView(this.context);
            LayoutParams listViewParams = new LayoutParams((displayWidthDip - DisplayUtils.dpToPx(context, 80)), LayoutParams.WRAP_CONTENT);
            // The list starts 168 dp below the top of the wrapper, which sets where the card
            // appears in the window.
            listViewParams.topMargin = DisplayUtils.dpToPx(context, 168);
            listView.setLayoutParams(listViewParams);
            this.adapter = new ListSelectAdapter(this.context, this.items);
            listView.setAdapter(this.adapter);
            listView.setDivider(new ColorDrawable(-1250068));
            listView.setDividerHeight(DisplayUtils.dpToPx(context, 1));
            listView.setPadding(DisplayUtils.dpToPx(context, 20), 0, DisplayUtils.dpToPx(context, 20), 0);
            listView.setBackgroundDrawable(topBackground);
            listView.setVerticalScrollBarEnabled(false);
            listView.setSelector(new ColorDrawable(0));
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // The cap is 90 percent of the screen height minus 120 dp. Example: 2000 px at
                    // density 3 gives 1800 - 360 = 1440 px; a list at least that tall is fixed to
                    // it and scrolls.
                    int maxHeight = (int)(DisplayUtils.getScreenHeight() * 0.9) - DisplayUtils.dpToPx(context, 120);
                    if (listView != null) {
                        int marginHorizontal = DisplayUtils.dpToPx(context, 80);
                        if (listView.getHeight() >= maxHeight) {
                            listView.setLayoutParams(new LayoutParams((displayWidthDip - marginHorizontal), maxHeight));
                        }
                    }
                }
            });
            
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Any row tap makes the confirm button fully opaque. positiveButton is
                    // assigned further down in buildView, before the dialog can receive any tap.
                    positiveButton.setAlpha(1f);
                    if (adapter != null) {
                        selectedIndex = position;
                        adapter.notifyDataSetInvalidated();
                    }
                }
            });
            
            if (this.selectedIndex > 0) {
                listView.setSelection(this.selectedIndex);
            }
            dialogWrapper.addView(listView);
            LinearLayout buttonWrapper = new LinearLayout(this.context);
            buttonWrapper.setOrientation(LinearLayout.HORIZONTAL);
            buttonWrapper.setLayoutParams(new LayoutParams((displayWidthDip - DisplayUtils.dpToPx(context, 80)), DisplayUtils.dpToPx(context, 56)));
            buttonWrapper.setGravity(17);
            buttonWrapper.setBackgroundDrawable(this.bottomBackground);
            TextView cancelButton = new TextView(this.context);
            cancelButton.setGravity(17);
            LayoutParams btnParam = new LayoutParams(DisplayUtils.dpToPx(context, 110), DisplayUtils.dpToPx(context, 32));
            btnParam.leftMargin = DisplayUtils.dpToPx(context, 20);
            btnParam.rightMargin = DisplayUtils.dpToPx(context, 20);
            cancelButton.setLayoutParams(btnParam);
            cancelButton.setBackgroundDrawable(this.negativeBackground);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dismiss closes the dialog without calling the caller's listener.
                    dismiss();
                }
            });
            // Button texts come from DialogStrings; this class only fetches the instance in its
            // constructor and does not call load itself.
            TextStyler.applyStyle(cancelButton, this.commonManager.cancelText, 12, Color.parseColor("#929292"), null, 0, 0, TruncateAt.END, false);
            this.positiveButton = new TextView(this.context);
            this.positiveButton.setGravity(17);
            LayoutParams positiveBtnParam = new LayoutParams(DisplayUtils.dpToPx(context, 110), DisplayUtils.dpToPx(context, 32));
            positiveBtnParam.rightMargin = DisplayUtils.dpToPx(context, 20);
            this.positiveButton.setLayoutParams(positiveBtnParam);
            this.positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener gets selectedIndex, which stays -1 if the dialog opened without
                    // a choice and no row was tapped.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, view, selectedIndex, 0);
                    }
                }
            });
            positiveButton.setBackgroundDrawable(this.positiveBackground);
            // -1 as input means no choice yet, so the confirm button starts at 30 percent opacity.
            if (this.selectedIndex == -1) {
                positiveButton.setAlpha(0.3f);
            }
            TextStyler.applyStyle(this.positiveButton, this.commonManager.confirmText, 12, Color.parseColor("#ffffff"), null, 0, 0, TruncateAt.END, false);
            buttonWrapper.addView(cancelButton);
            buttonWrapper.addView(this.positiveButton);
            dialogWrapper.addView(buttonWrapper);
            return dialogWrapper;
        }

        /**
         * Stores the arguments, sets the dim amount and builds all four backgrounds here instead
         * of in onCreate; the view is built in onCreate.
         */
        public ListSelectDialog(Context context, int theme, ArrayList<String> items, int selectedIndex, AdapterView.OnItemClickListener clickListener) {
            super(context, theme);
            float alphaPercentage = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100.0f;
        	WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
            localLayoutParams.flags = 2;
            localLayoutParams.dimAmount = alphaPercentage;
            getWindow().setAttributes(localLayoutParams);
            
            this.context = context;
            this.items = items;
            this.itemClickListener = clickListener;
            this.selectedIndex = selectedIndex;

            this.commonManager = DialogStrings.getInstance();
            int topRadius = DisplayUtils.dpToPx(context, 8);
            
            this.topBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1, -1 });
            this.topBackground.setShape(GradientDrawable.RECTANGLE);
            this.topBackground.setCornerRadii(new float[] { topRadius, topRadius, topRadius, topRadius, 0.0F, 0.0F, 0.0F, 0.0F });
            this.topBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            this.bottomBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1, -1 });
            this.bottomBackground.setShape(GradientDrawable.RECTANGLE);
            this.bottomBackground.setCornerRadii(new float[] { 0.0F, 0.0F, 0.0F, 0.0F, topRadius, topRadius, topRadius, topRadius });
            this.bottomBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            // The confirm button uses a fixed two-color vertical gradient, not style colors, with
            // the style's button corner radius.
            this.positiveBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -12231749, -10280571 });
            this.positiveBackground.setShape(GradientDrawable.RECTANGLE);
            this.positiveBackground.setCornerRadius(DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP")));
            this.positiveBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            
            int nMaxColor = StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR");
            int[] nColors = new int[] { nMaxColor, nMaxColor };
            this.negativeBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, nColors);
            this.negativeBackground.setShape(GradientDrawable.RECTANGLE);
            this.negativeBackground.setCornerRadius(DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP")));
            this.negativeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            this.negativeBackground.setStroke(DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_STROKE_DP")), Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));
        }

        private Context context;
        private ArrayList<String> items;
        private AdapterView.OnItemClickListener itemClickListener;
        private TextView positiveButton;
        private GradientDrawable topBackground;
        private GradientDrawable bottomBackground;
        private GradientDrawable negativeBackground;
        private GradientDrawable positiveBackground;
        private ListSelectAdapter adapter;
        private int selectedIndex;
        private DialogStrings commonManager;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(buildView());
        }

        /**
         * Rows are 52 dp tall with the mark on the left and a weighted label filling the rest of
         * the width; -1 marks no row.
         */
        public class ListSelectAdapter extends BaseAdapter {

            public ListSelectAdapter(Context context2, List<String> items2) {
                context = context2;
                items = items2;
            }

            @Override
            public int getCount() {
                if (items == null) {
                    return 0;
                }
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
            	LinearLayout rowWrapper;
            	ChoiceIndicator itemEnableCheckbox;
            	TextView textLabel;
                if (convertView == null) {
                    rowWrapper = new LinearLayout(context);
                    // AbsListView.LayoutParams is needed because the row's parent is the ListView.
                    rowWrapper.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 52)));
                    rowWrapper.setGravity(Gravity.CENTER_VERTICAL);
                    
                    LayoutParams labelParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
                    labelParams.leftMargin = DisplayUtils.dpToPx(context, 12);
                    labelParams.rightMargin = DisplayUtils.dpToPx(context, 37);
                    textLabel = new TextView(context);
                    textLabel.setLayoutParams(labelParams);
                    textLabel.setGravity(Gravity.CENTER_VERTICAL);
                    textLabel.setId(0);
                    itemEnableCheckbox = new ChoiceIndicator(context);
                    itemEnableCheckbox.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, 20)));
                    itemEnableCheckbox.setId(1);
                    rowWrapper.addView(itemEnableCheckbox);
                    rowWrapper.addView(textLabel);
                } else {
                    rowWrapper = (LinearLayout)convertView;
                    textLabel = (TextView)rowWrapper.findViewById(0);
                    itemEnableCheckbox = (ChoiceIndicator)rowWrapper.findViewById(1);
                }
                
                TextStyler.applyStyle(textLabel, items.get(position), 12, Color.parseColor("#2a2a2a"), null, 0, 1, TruncateAt.END, false);
                // Each branch sets the mark explicitly, so a recycled row never keeps the mark of
                // the position it showed before.
                if (selectedIndex == -1) {
                    itemEnableCheckbox.setSelected(false);
                } else if (selectedIndex == position) {
                    itemEnableCheckbox.setSelected(true);
                } else {
                    itemEnableCheckbox.setSelected(false);
                }
                
                return rowWrapper;
            }

            private Context context;
            private List<String> items;
        }
        
        @Override
        public void onAttachedToWindow() {
            PreferenceStore sp = PreferenceStore.getInstance();
            if(sp.getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }
    }

    /**
     * Spinner-only dialog: a 40 dp large indeterminate ProgressBar centered in a 329 dp row,
     * tinted from LOADING_BAR_COLOR. Its dim amount is fixed at 0.6 rather than read from the
     * style opacity.
     */
    public static class LoadingDialog extends Dialog {

        private Context context;
        private int tintColor = 0;
        
        private View buildView() {
            LinearLayout dialogWrapper = new LinearLayout(this.context);
            
            LayoutParams wrapperParams;
            wrapperParams = new LayoutParams(DisplayUtils.dpToPx(context, 329), LayoutParams.WRAP_CONTENT);
            
            dialogWrapper.setLayoutParams(wrapperParams);
            int viewPadding = DisplayUtils.dpToPx(context, 10);
            
            dialogWrapper.setPadding(0, viewPadding, 0, viewPadding);
            dialogWrapper.setOrientation(LinearLayout.HORIZONTAL);
            dialogWrapper.setGravity(Gravity.CENTER);
            
            ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
            progress.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 40), DisplayUtils.dpToPx(context, 40)));
            // The -1 stored by the constructor is replaced here, so the spinner always uses the
            // style color.
            tintColor = StyleManager.getInstance().getInt("LOADING_BAR_COLOR");
            // MULTIPLY combines tintColor with the spinner drawable's own colors, so the shown
            // color depends on both.
            progress.getIndeterminateDrawable().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
            dialogWrapper.addView(progress);
            return dialogWrapper;
        }

        public LoadingDialog(Context context, int theme) {
            super(context, theme);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.flags = 2;
            layoutParams.dimAmount = 0.6f;
            getWindow().setAttributes(layoutParams);
            
            // Mode 1 gives this dialog the #ffffff status bar with dark icons on API 23 and up, as
            // the wide-mode message dialog does.
            if (StyleManager.getInstance().getInt("OFFERWALL_CUSTOM_MEDIA_MODE") == 1) {
            	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            		getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
            		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            	}
            }
            this.context = context;
            this.tintColor = -1;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(buildView());
        }
        
        @Override
        public void onAttachedToWindow() {
            PreferenceStore sp = PreferenceStore.getInstance();
            if(sp.getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }
    }

    /**
     * Consent dialog: title, then either a custom text from the style or three titled sections
     * from DialogStrings, an agree row with a checkbox, and cancel and confirm buttons. The
     * confirm listener gets the checkbox view, so the caller reads isSelected to learn whether the
     * user agreed; an unchecked box does not stop the click.
     */
    public static class PrivacyPolicyCheckDialog extends Dialog {

        /**
         * The header, divider and button row follow the same plain and material branches as the
         * standard message dialog; the body and agree row are specific to this dialog.
         */
        private View buildView() {

            boolean USE_MATERIAL_STYLE_COMMON_DIALOG = StyleManager.getInstance().getBoolean("USE_MATERIAL_STYLE_COMMON_DIALOG");

            LinearLayout dialogWrapper = new LinearLayout(this.context);
            dialogWrapper.setOrientation(LinearLayout.VERTICAL);
            dialogWrapper.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(this.context, dialogWidth), LayoutParams.WRAP_CONTENT));
            dialogWrapper.setGravity(Gravity.CENTER);
            TextView dialogTitle = new TextView(this.context);
            
            if(!USE_MATERIAL_STYLE_COMMON_DIALOG){//일반 스타일
            	dialogTitle.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(this.context, dialogWidth), LayoutParams.WRAP_CONTENT));
            	dialogTitle.setGravity(Gravity.CENTER);
            	TextStyler.applyStyle(dialogTitle, this.title, StyleManager.getInstance().getInt("COMMON_DIALOG_TITLE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMMON_DIALOG_TITLE_TEXT_COLOR"), null, 0, 0, TruncateAt.END, false);
            	dialogTitle.setPadding(DisplayUtils.dpToPx(this.context, 45), DisplayUtils.dpToPx(this.context, 18), DisplayUtils.dpToPx(this.context, 45), DisplayUtils.dpToPx(this.context, 13));
            	dialogTitle.setLineSpacing(DisplayUtils.dpToPx(this.context, 5), 1f);
            }else{//M 스타일
            	dialogTitle.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(this.context, dialogWidth), DisplayUtils.dpToPx(this.context, 54)));
            	dialogTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            	
            	TextStyler.applyStyle(dialogTitle, this.title, StyleManager.getInstance().getInt("COMMON_DIALOG_TITLE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMMON_DIALOG_TITLE_TEXT_COLOR"), null, 0, 0, TruncateAt.END, false);
            	dialogTitle.setPadding(DisplayUtils.dpToPx(this.context, 15), 0, DisplayUtils.dpToPx(this.context, 15), 0);
            	
            }
            dialogTitle.setBackgroundDrawable(this.topBackground);
            dialogWrapper.addView(dialogTitle);
            if(USE_MATERIAL_STYLE_COMMON_DIALOG){//M 스타일
            	int dividerSidePadding = StyleManager.getInstance().getInt("DIALOG_DIVIDER_LR_PADDING");
            	LinearLayout linearLayoutDivider = new LinearLayout(this.context);
            	linearLayoutDivider.setOrientation(LinearLayout.VERTICAL);
            	linearLayoutDivider.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(this.context, dialogWidth), DisplayUtils.dpToPx(this.context, 1)));
            	linearLayoutDivider.setBackgroundColor(Color.parseColor("#ffffff"));
            	
            	ImageView imageView = new ImageView(this.context);
            	LayoutParams dividerParams = new LayoutParams(DisplayUtils.dpToPx(this.context, dialogWidth) - DisplayUtils.dpToPx(this.context, dividerSidePadding * 2), DisplayUtils.dpToPx(this.context, 1));
            	dividerParams.gravity = Gravity.CENTER;
            	imageView.setLayoutParams(dividerParams);
            	imageView.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getString("MATERIAL_STYLE_COMMON_DIALOG_TITLE_DIVIDER_COLOR")));
            	linearLayoutDivider.addView(imageView);
            	
            	dialogWrapper.addView(linearLayoutDivider);
            }
            
            // A custom text from the style settings replaces the message
            String privacypoliceMessage = StyleManager.getInstance().getString("PRIVACY_POLICE_DIALOG_CUSTOM_TEXT");
            if(privacypoliceMessage != null && privacypoliceMessage.length() > 0){
            	this.message = privacypoliceMessage;
            }
            
            
            // Same test as above: with custom text the body is one scrolling message as in the
            // message dialog, otherwise the three fixed sections are built.
            if(privacypoliceMessage != null && privacypoliceMessage.length() > 0){
            	
            	ScrollView messageScroller = new ScrollView(context);
            	messageScroller.setBackgroundColor(Color.parseColor("#ffffff"));
            	messageScroller.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(context, dialogWidth), LayoutParams.WRAP_CONTENT));
            	
            	TextView messageContent = new TextView(context);
            	messageContent.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(context, dialogWidth), LayoutParams.WRAP_CONTENT));
            	messageContent.setBackgroundColor(Color.parseColor("#ffffff"));
            	
            	if(!USE_MATERIAL_STYLE_COMMON_DIALOG){//일반 스타일
            		TextStyler.applyStyle(messageContent, this.message, StyleManager.getInstance().getInt("COMMON_DIALOG_MESSAGE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMMON_DIALOG_MESSAGE_TEXT_COLOR"), null, 0, 0, null, false);
            		if (this.contentGravity != -1) {
            			messageContent.setGravity(this.contentGravity);
            		}
            		messageContent.setLineSpacing(DisplayUtils.dpToPx(context, 6), 1f);
            		messageContent.setPadding(DisplayUtils.dpToPx(context, 28), DisplayUtils.dpToPx(context, 21), DisplayUtils.dpToPx(context, 28), DisplayUtils.dpToPx(context, 15));
            	}else{//M 스타일
            		TextStyler.applyStyle(messageContent, this.message, StyleManager.getInstance().getInt("COMMON_DIALOG_MESSAGE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMMON_DIALOG_MESSAGE_TEXT_COLOR"), null, 0, 0, null, false);
            		messageContent.setGravity(Gravity.LEFT);
            		messageContent.setPadding(DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, 15), 0);
            	}
            	
            	messageScroller.addView(messageContent);
            	messageScroller.post(new Runnable() {
            		@Override
            		public void run() {
            			// isCompact picks the cap: 160 dp when set, 230 dp otherwise; text at
            			// least that tall makes the scroller that height.
            			int minHeight = DisplayUtils.dpToPx(context, isCompact ? 160 : 230);
            			if (messageContent != null && messageContent.getHeight() >= minHeight) {
            				messageScroller.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(context, dialogWidth), minHeight));
            			}
            		}
            	});
            	dialogWrapper.addView(messageScroller);
            	
            } else {
                // Without custom text, the sections sit in borderLayout inside this ScrollView,
                // whose height is capped by the runnable posted at the end of this branch.
                ScrollView scrollView = new ScrollView(this.context);
                scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
                scrollView.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(this.context, dialogWidth), LayoutParams.WRAP_CONTENT));
                dialogWrapper.addView(scrollView);

                LinearLayout borderLayout = new LinearLayout(this.context);
                borderLayout.setOrientation(LinearLayout.VERTICAL);
                borderLayout.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(this.context, dialogWidth), LayoutParams.WRAP_CONTENT));
                borderLayout.setGravity(Gravity.CENTER);
                scrollView.addView(borderLayout);

                TextView castTitle = new TextView(this.context);
                LayoutParams textParams = new LayoutParams(DisplayUtils.dpToPx(this.context, dialogWidth), LayoutParams.WRAP_CONTENT);
                
                castTitle.setLayoutParams(textParams);
                castTitle.setBackgroundColor(Color.parseColor("#ffffff"));
                castTitle.setPadding(DisplayUtils.dpToPx(this.context, 15), DisplayUtils.dpToPx(this.context, 15), DisplayUtils.dpToPx(this.context, 15), DisplayUtils.dpToPx(this.context, 15));
                // The main heading of the sections uses its own style keys for size and color.
                TextStyler.applyStyle(castTitle, this.commonManager.privacyTitle, StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_MAIN_TITLE_SIZE_DP"), StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_MAIN_TITLE_TEXT_COLOR"), null, 0, 0, null, false);
                borderLayout.addView(castTitle);
                
                FrameLayout frame = new FrameLayout(this.context);
                LayoutParams frameParams = new LayoutParams(DisplayUtils.dpToPx(this.context, dialogWidth), LayoutParams.WRAP_CONTENT);
                frame.setLayoutParams(frameParams);
                frame.setBackgroundColor(Color.parseColor("#ffffff"));
                borderLayout.addView(frame);
                
                
                LinearLayout castTexts = new LinearLayout(this.context);
                // Inner padding of the sections box, in dp from the style, applied equally on all
                // four sides.
                int padding = StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_PADDING");
                castTexts.setBackgroundColor(StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_BACKGROUND_COLOR"));
                // 15 dp margins on each side make the box 300 - 30 = 270 dp wide.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(this.context, dialogWidth) - DisplayUtils.dpToPx(this.context, 30), LayoutParams.WRAP_CONTENT);
                
                params.leftMargin = DisplayUtils.dpToPx(this.context, 15);
                params.rightMargin = DisplayUtils.dpToPx(this.context, 15);
                castTexts.setLayoutParams(params);
                castTexts.setPadding(DisplayUtils.dpToPx(this.context, padding), 
                		DisplayUtils.dpToPx(this.context, padding), 
                		DisplayUtils.dpToPx(this.context, padding), 
                		DisplayUtils.dpToPx(this.context, padding));
                castTexts.setOrientation(LinearLayout.VERTICAL);
                frame.addView(castTexts);
                
                TextView castTitle1 = new TextView(this.context);
                TextView castText1 = new TextView(this.context);
                TextView castTitle2 = new TextView(this.context);
                TextView castText2 = new TextView(this.context);
                TextView castTitle3 = new TextView(this.context);
                TextView castText3 = new TextView(this.context);
                
                castTitle1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // One line high until the text is known to wrap
                castText1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_SIZE_DP") + 4)));
                castTitle2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                castText2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                castTitle3.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                castText3.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                
                TextStyler.applyStyle(castTitle1, this.commonManager.privacyDescTitle1, 
                		StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_SIZE_DP"),
                		StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_TEXT_COLOR"), null, 0, 0, null, false);
                
                TextStyler.applyStyle(castTitle2, this.commonManager.privacyDescTitle2,
                		StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_SIZE_DP"),
                		StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_TEXT_COLOR"), null, 0, 0, null, false);
                TextStyler.applyStyle(castTitle3, this.commonManager.privacyDescTitle3,
                		StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_SIZE_DP"),
                		StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_TEXT_COLOR"), null, 0, 0, null, false);
                
                
                // The first description switches to its alternate text (no app usage) when the SDK does not collect actions.
                // The other sections have no alternate.
                TextStyler.applyStyle(castText1, !AdPopcornSdk.getInstance(context).isCollecting() ? this.commonManager.privacyDescMessage1Alt : this.commonManager.privacyDescMessage1,
                		StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_SIZE_DP"),
                		StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_COLOR"), null, 0, 0, null, false);
                
                TextStyler.applyStyle(castText2, this.commonManager.privacyDescMessage2,
                		StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_SIZE_DP"),
                		StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_COLOR"), null, 0, 0, null, false);
                TextStyler.applyStyle(castText3, this.commonManager.privacyDescMessage3,
                		StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_SIZE_DP"),
                		StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_COLOR"), null, 0, 0, null, false);
                
                // Posted to run after layout: if the first description wraps past one line it gets
                // wrap_content so every line shows; a single line keeps the fixed one-line height.
                castText1.post(new Runnable() {

                    @Override
                    public void run() {
                    	if(castText1.getLineCount() > 1){
                    		castText1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    	}
                    }
                });
                
                castText1.setPadding(0, DisplayUtils.dpToPx(this.context, 2), 0, 0);
                
                castTexts.addView(castTitle1);
                castTexts.addView(castText1);
                
                // Each later section title gets 15 dp above it to separate it from the text
                // before, and each text 2 dp below its title.
                castTitle2.setPadding(0, DisplayUtils.dpToPx(context, 15), 0, 0);
                castText2.setPadding(0, DisplayUtils.dpToPx(context, 2), 0, 0);
                castTexts.addView(castTitle2);
                castTexts.addView(castText2);

                castTitle3.setPadding(0, DisplayUtils.dpToPx(context, 15), 0, 0);
                castText3.setPadding(0, DisplayUtils.dpToPx(context, 2), 0, 0);
                castTexts.addView(castTitle3);
                castTexts.addView(castText3);

                // The cap for the sections area is 140 dp when isCompact is set and 330 dp
                // otherwise. Example at density 2: sections 800 px tall with isCompact false are
                // fixed to 660 px and scroll.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        int minHeight = DisplayUtils.dpToPx(context, isCompact ? 140 : 330);
                        if (borderLayout != null && borderLayout.getHeight() >= minHeight) {
                            scrollView.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(context, dialogWidth), minHeight));
                        }
                    }
                });
            }
            
            LinearLayout displayProfile;
	        displayProfile = new LinearLayout(this.context);
	        displayProfile.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(this.context, dialogWidth), DisplayUtils.dpToPx(this.context, 58)));
	        displayProfile.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	        displayProfile.setOrientation(LinearLayout.HORIZONTAL);
	        displayProfile.setBackgroundColor(Color.parseColor("#ffffff"));
	        // A new checkbox is made unselected on every build. Both the box and the whole agree
	        // row toggle it, so a tap anywhere on the row flips the same state.
	        this.checkBox = new AgreeCheckBox(this.context);
	        
	        LayoutParams checkboxParams;
	        // Checkbox size in dp from the style, with 15 dp before it and 4 dp before the agree
	        // text.
	        APSize checkboxSize = StyleManager.getInstance().getSize("PRIVACY_POLICE_DIALOG_CHECKBOX_SIZE");
	        
	        checkboxParams = new LayoutParams(DisplayUtils.dpToPx(this.context, checkboxSize.getWidth()), DisplayUtils.dpToPx(this.context, checkboxSize.getHeight()));
	        checkboxParams.rightMargin = DisplayUtils.dpToPx(this.context, 4);
	        checkboxParams.leftMargin = DisplayUtils.dpToPx(this.context, 15);
	        checkboxParams.gravity = Gravity.CENTER;
	        this.checkBox.setLayoutParams(checkboxParams);
	        this.checkBox.setSelected(false);
	        this.checkBox.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                if (checkBox != null) {
	                    checkBox.setSelected(!checkBox.isSelected());
	                }
	            }
	        });
	        
	        TextView displayMessage = new TextView(this.context);
	        LayoutParams messageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        messageParams.gravity = Gravity.CENTER;
	        messageParams.rightMargin = DisplayUtils.dpToPx(this.context, 15);
	        displayMessage.setLayoutParams(messageParams);
	        displayMessage.setIncludeFontPadding(false);
	        displayMessage.setGravity(16);
	        TextStyler.applyStyle(displayMessage, this.commonManager.privacyAgreeText, StyleManager.getInstance().getInt("COMMON_DIALOG_MESSAGE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMMON_DIALOG_MESSAGE_TEXT_COLOR"), null, 0, 0, null, false);
	        displayProfile.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                if (checkBox != null) {
	                    checkBox.setSelected(!checkBox.isSelected());
	                }
	            }
	        });
	        displayProfile.addView(this.checkBox);
	        displayProfile.addView(displayMessage);
            dialogWrapper.addView(displayProfile);

            APSize positiveButtonSize = StyleManager.getInstance().getSize("COMMON_DIALOG_POSITIVE_BTN_SIZE");
            APSize negativeButtonSize = StyleManager.getInstance().getSize("COMMON_DIALOG_NEGATIVE_BTN_SIZE");
            LinearLayout layoutButtons = new LinearLayout(this.context);
            // Row height is the positive button height plus 30 dp, as in the standard message
            // dialog.
            layoutButtons.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(this.context, dialogWidth), DisplayUtils.dpToPx(this.context, positiveButtonSize.getHeight() + 30)));
            layoutButtons.setOrientation(LinearLayout.HORIZONTAL);
            layoutButtons.setGravity(!USE_MATERIAL_STYLE_COMMON_DIALOG ? (Gravity.TOP | Gravity.CENTER_HORIZONTAL) : (Gravity.RIGHT | Gravity.CENTER_VERTICAL));
            layoutButtons.setBackgroundDrawable(bottomBackground);
            TextView cancelButton = new TextView(this.context);
            cancelButton.setGravity(17);
            // The cancel button always takes the negative size; only its margin, colors and
            // background differ between the two looks.
            LayoutParams cancelItemParams = new LayoutParams(DisplayUtils.dpToPx(this.context, negativeButtonSize.getWidth()), DisplayUtils.dpToPx(this.context, negativeButtonSize.getHeight()));
            if(!USE_MATERIAL_STYLE_COMMON_DIALOG){//일반 스타일
            	cancelItemParams.rightMargin = DisplayUtils.dpToPx(this.context, 10);
            	cancelButton.setLayoutParams(cancelItemParams);
            	TextStyler.applyStyle(cancelButton, this.negativeText, StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR"), null, 0, 1, TruncateAt.END, false);
            	cancelButton.setBackgroundDrawable(this.negativeBackground);
            }else{//M 스타일
            	cancelItemParams.rightMargin = DisplayUtils.dpToPx(this.context, 8);
            	cancelButton.setLayoutParams(cancelItemParams);
            	TextStyler.applyStyle(cancelButton, this.negativeText, StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR"), null, 0, 1, TruncateAt.END, false);
            	cancelButton.setTextColor(this.buttonTextColors);
            }
            cancelButton.setOnClickListener(this.negativeClickListener);
            TextView confirmButton = new TextView(this.context);
            confirmButton.setGravity(17);
            if(!USE_MATERIAL_STYLE_COMMON_DIALOG){//일반 스타일
            	confirmButton.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(this.context, positiveButtonSize.getWidth()), DisplayUtils.dpToPx(this.context, positiveButtonSize.getHeight())));
            	TextStyler.applyStyle(confirmButton, this.positiveText, StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR"), null, 0, 1, TruncateAt.END, false);
            	confirmButton.setBackgroundDrawable(this.positiveBackground);
            }else{//M 스타일
            	// The code treats -100 as "not set" for the agree text and background colors, as
            	// in the standard message dialog.
            	if(StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_AGREE_BTN_TEXT_COLOR") != -100){
            		TextStyler.applyStyle(confirmButton, this.positiveText, StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_AGREE_BTN_TEXT_COLOR"), null, 0, 1, TruncateAt.END, false);
            	}else{
            		TextStyler.applyStyle(confirmButton, this.positiveText, StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR"), null, 0, 1, TruncateAt.END, false);
            		confirmButton.setTextColor(this.buttonTextColors);
            	}
            	if(StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_AGREE_BTN_COLOR") != -100){
            		confirmButton.setBackgroundDrawable(this.positiveBackground);
            	}
            	LayoutParams positiveBtnParams = new LayoutParams(DisplayUtils.dpToPx(this.context, positiveButtonSize.getWidth()), DisplayUtils.dpToPx(this.context, positiveButtonSize.getHeight()));
            	positiveBtnParams.rightMargin = DisplayUtils.dpToPx(this.context, 15);
            	confirmButton.setLayoutParams(positiveBtnParams);
            }
            
            // The checkbox, not the clicked button, is handed to the caller, so
            // positiveClickListener can read its state.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (positiveClickListener != null) {
                        positiveClickListener.onClick(checkBox);
                    }
                }
            });
            
            layoutButtons.addView(cancelButton);
            layoutButtons.addView(confirmButton);
            dialogWrapper.addView(layoutButtons);
            return dialogWrapper;
        }

        /**
         * Loads DialogStrings, which buildView reads for the section texts, and builds the shapes
         * and color lists. Unlike the message dialog, the button state lists and buttonTextColors
         * are always built, since both looks in buildView use them. The positive fill is
         * PRIVACY_POLICE_DIALOG_AGREE_BTN_COLOR when that is set, otherwise
         * COMMON_DIALOG_POSITIVE_BTN_BG_COLOR.
         */
        private void initDrawables() {
            this.commonManager = DialogStrings.getInstance();
            this.commonManager.load();

            boolean USE_MATERIAL_STYLE_COMMON_DIALOG = StyleManager.getInstance().getBoolean("USE_MATERIAL_STYLE_COMMON_DIALOG");

            int topRadius = DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("COMMON_DIALOG_CORNER_ROUND_DP"));
            
            //Top GradientDrawable
            if(!USE_MATERIAL_STYLE_COMMON_DIALOG){//일반 스타일
            	// The plain header gets a flat fill (the same color twice); the material header
            	// uses another flat color.
            	this.topBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -920587, -920587 });
            }else{//M 스타일
            	this.topBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1, -1 });
            	
            }
            topBackground.setShape(GradientDrawable.RECTANGLE);
            topBackground.setCornerRadii(new float[] { topRadius, topRadius, topRadius, topRadius, 0.0F, 0.0F, 0.0F, 0.0F });
            topBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            
          //Bottom GradientDrawable
            this.bottomBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1, -1 });
            this.bottomBackground.setShape(GradientDrawable.RECTANGLE);
            this.bottomBackground.setCornerRadii(new float[] { 0.0F, 0.0F, 0.0F, 0.0F, topRadius, topRadius, topRadius, topRadius });
            this.bottomBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            
          //positive GradientDrawable
                int buttonRadius = DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP"));
                int maxColor = StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR");
                
                // -100 is treated as "not set": only a real agree color replaces the positive
                // button fill.
                if(StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_AGREE_BTN_COLOR") != -100){
                	maxColor = StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_AGREE_BTN_COLOR");
                }
                
                int[] colors = new int[] { maxColor, maxColor };
                
                //Normal positive Button Drawable
                GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                normalDrawable.setShape(GradientDrawable.RECTANGLE);
                normalDrawable.setCornerRadius(buttonRadius);
                normalDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                
                //Pressed positive Button Drawable
                GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                pressedDrawable.setShape(GradientDrawable.RECTANGLE);
                // Both pressed shapes use alpha 125 of 255, about 49 percent, over the same fill
                // as the normal shape.
                pressedDrawable.setAlpha(125);
                pressedDrawable.setCornerRadius(buttonRadius);
                pressedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                
                //Normal negative Button Drawable
                int nMaxColor = StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR");
                int[] nColors = new int[] { nMaxColor, nMaxColor };
                GradientDrawable nNormalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, nColors);
                nNormalDrawable.setShape(GradientDrawable.RECTANGLE);
                nNormalDrawable.setCornerRadius(buttonRadius);
                nNormalDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                int stokeWidth = DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_STROKE_DP"));
                nNormalDrawable.setStroke(stokeWidth, Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));
                
                //Pressed negative Button Drawable
                GradientDrawable nPressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, nColors);
                nPressedDrawable.setShape(GradientDrawable.RECTANGLE);
                nPressedDrawable.setAlpha(125);
                nPressedDrawable.setCornerRadius(buttonRadius);
                nPressedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                nPressedDrawable.setStroke(stokeWidth, Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));
                
                //positiveButton Backgound StateListDrawable
                this.positiveBackground = new StateListDrawable();
                // The pressed entry is added before the empty catch-all set so it can match first.
                this.positiveBackground.addState(new int[] { 16842919 }, pressedDrawable);
                this.positiveBackground.addState(new int[] {}, normalDrawable);
                
                //negativeButton Backgound StateListDrawable
                this.negativeBackground = new StateListDrawable();
                this.negativeBackground.addState(new int[] { 16842919 }, nPressedDrawable);
                this.negativeBackground.addState(new int[] {}, nNormalDrawable);
                
                String prdHexCode = TextStyler.toAlphaColorString(StyleManager.getInstance().getInt("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR"), 50);
                this.buttonTextColors = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{Color.parseColor(prdHexCode), StyleManager.getInstance().getInt("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR")});
                
        }

        /**
         * Stores the arguments and sets the dim amount; drawables and views are made in onCreate.
         * The isBigFont argument is stored as isCompact and picks the smaller scroll caps.
         */
        public PrivacyPolicyCheckDialog(Context context, int theme, String title, String message, int messageGravity, String negativeButtonText, final View.OnClickListener negativeButtonClickListener, String positiveButtonText, final View.OnClickListener positiveButtonClickListener, boolean isBigFont) {
            super(context, theme);
            
            float alphaPercentage = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") /100.0f;
            WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
            localLayoutParams.flags = 2;
            localLayoutParams.dimAmount = alphaPercentage;
            getWindow().setAttributes(localLayoutParams);
            this.context = context;
            this.negativeClickListener = negativeButtonClickListener;
            this.positiveClickListener = positiveButtonClickListener;
            this.title = title;
            this.message = message;
            this.contentGravity = messageGravity;
            this.negativeText = negativeButtonText;
            this.positiveText = positiveButtonText;
            this.isCompact = isBigFont;
        }

        private String message;
        private int contentGravity = -1;
        private String title;
        private Context context;
        private String negativeText;
        private View.OnClickListener negativeClickListener;
        private String positiveText;
        private View.OnClickListener positiveClickListener;
        private GradientDrawable topBackground;
        private GradientDrawable bottomBackground;
        private StateListDrawable negativeBackground;
        private StateListDrawable positiveBackground;
        private ColorStateList buttonTextColors;
        private AgreeCheckBox checkBox;
        private DialogStrings commonManager;
        
        private boolean isCompact;
        private int dialogWidth = 300;
        

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // initDrawables must run first, since it loads the strings and sets every drawable
            // buildView reads.
            super.onCreate(savedInstanceState);
            initDrawables();
            setContentView(buildView());
        }
        
        /**
         * Same lock-screen preference check as the other dialogs, run each time the window
         * attaches.
         */
        @Override
        public void onAttachedToWindow() {
            PreferenceStore sp = PreferenceStore.getInstance();
            if(sp.getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }
    }
    
    /**
     * Consent dialog at a fixed 320 dp width: it always shows the three sections, puts the
     * checkbox at the right of the agree row and keeps the confirm button at 30 percent opacity
     * until the box is checked. As in PrivacyPolicyCheckDialog, the confirm listener gets the
     * checkbox view, and a click reaches it whatever the checkbox state.
     */
    public static class PrivacyPolicyDialog extends Dialog {
    	
    	private View buildView() {
    		
    		// Every part of this dialog uses this one width: 320 dp, 640 px at density 2.
    		int width = DisplayUtils.dpToPx(this.context, 320);
    		
    		LinearLayout dialogWrapper = new LinearLayout(this.context);
    		dialogWrapper.setOrientation(LinearLayout.VERTICAL);
    		dialogWrapper.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
    		dialogWrapper.setGravity(Gravity.CENTER);
    		TextView dialogTitle = new TextView(this.context);
    		
    		// Fixed 48 dp header with the title at the left, 20 dp in from the edge.
    		dialogTitle.setLayoutParams(new LayoutParams(width, DisplayUtils.dpToPx(this.context, 48)));
    		dialogTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    		
    		TextStyler.applyStyle(dialogTitle, this.title, StyleManager.getInstance().getInt("COMMON_DIALOG_TITLE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMMON_DIALOG_TITLE_TEXT_COLOR"), null, 0, 0, TruncateAt.END, false);
    		
    		int titleLeftPadding = DisplayUtils.dpToPx(this.context, 20);
    		dialogTitle.setPadding(titleLeftPadding, 0, 0, 0);
    		
    		dialogTitle.setBackgroundDrawable(this.topBackground);
    		dialogWrapper.addView(dialogTitle);
    		
    		ScrollView scrollView = new ScrollView(this.context);
    		scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
    		scrollView.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
    		dialogWrapper.addView(scrollView);
    		
    		LinearLayout borderLayout = new LinearLayout(this.context);
    		borderLayout.setOrientation(LinearLayout.VERTICAL);
    		borderLayout.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
    		borderLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    		scrollView.addView(borderLayout);
    		
    		TextView castTitle = new TextView(this.context);
    		LayoutParams textParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
    		
    		castTitle.setLayoutParams(textParams);
    		castTitle.setBackgroundColor(Color.parseColor("#ffffff"));
    		castTitle.setPadding(DisplayUtils.dpToPx(this.context, 20), DisplayUtils.dpToPx(this.context, 18), DisplayUtils.dpToPx(this.context, 20), DisplayUtils.dpToPx(this.context, 26));
    		TextStyler.applyStyle(castTitle, this.commonManager.privacyTitle, StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_MAIN_TITLE_SIZE_DP"), StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_MAIN_TITLE_TEXT_COLOR"), null, 0, 0, null, false);
    		borderLayout.addView(castTitle);
    		
    		FrameLayout frame = new FrameLayout(this.context);
    		LayoutParams frameParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
    		frame.setLayoutParams(frameParams);
    		frame.setBackgroundColor(Color.parseColor("#ffffff"));
    		borderLayout.addView(frame);
    		
    		LinearLayout castTexts = new LinearLayout(this.context);
    		castTexts.setBackgroundColor(StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_BACKGROUND_COLOR"));
    		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
    		castTexts.setLayoutParams(params);
    		// 20 dp side padding with no vertical padding; sections are spaced by the paddings set
    		// on the titles below.
    		castTexts.setPadding(DisplayUtils.dpToPx(this.context, 20), 0, DisplayUtils.dpToPx(this.context, 20), 0);
    		castTexts.setOrientation(LinearLayout.VERTICAL);
    		frame.addView(castTexts);
    		
    		TextView castTitle1 = new TextView(this.context);
    		TextView castText1 = new TextView(this.context);
    		TextView castTitle2 = new TextView(this.context);
    		TextView castText2 = new TextView(this.context);
    		TextView castTitle3 = new TextView(this.context);
    		TextView castText3 = new TextView(this.context);
    		
    		castTitle1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    		castText1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    		castTitle2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    		castText2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    		castTitle3.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    		castText3.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    		
    		TextStyler.applyStyle(castTitle1, this.commonManager.privacyDescTitle1, 
    				StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_SIZE_DP"),
    				StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_TEXT_COLOR"), null, 0, 0, null, false);
    		
    		TextStyler.applyStyle(castTitle2, this.commonManager.privacyDescTitle2,
    				StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_SIZE_DP"),
    				StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_TEXT_COLOR"), null, 0, 0, null, false);
    		TextStyler.applyStyle(castTitle3, this.commonManager.privacyDescTitle3,
    				StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_SIZE_DP"),
    				StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_SUB_TITLE_TEXT_COLOR"), null, 0, 0, null, false);
    		
    		TextStyler.applyStyle(castText1, !AdPopcornSdk.getInstance(context).isCollecting() ? this.commonManager.privacyDescMessage1Alt : this.commonManager.privacyDescMessage1,
    				StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_SIZE_DP"),
    				StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_COLOR"), null, 0, 0, null, false);
    		
    		TextStyler.applyStyle(castText2, this.commonManager.privacyDescMessage2,
    				StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_SIZE_DP"),
    				StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_COLOR"), null, 0, 0, null, false);
    		TextStyler.applyStyle(castText3, this.commonManager.privacyDescMessage3,
    				StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_SIZE_DP"),
    				StyleManager.getInstance().getInt("PRIVACY_POLICE_DIALOG_DESC_MESSAGE_TEXT_COLOR"), null, 0, 0, null, false);
    		
    		// Posted to run after layout; a first description that wraps past one line gets
    		// wrap_content height.
    		castText1.post(new Runnable() {
    			
    			@Override
    			public void run() {
    				if(castText1.getLineCount() > 1){
    					castText1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    				}
    			}
    		});
    		
    		castText1.setPadding(0, DisplayUtils.dpToPx(this.context, 3), 0, 0);
    		
    		castTexts.addView(castTitle1);
    		castTexts.addView(castText1);
    		
    		// Later section titles get 22 dp above them and each text 3 dp below its title, a
    		// wider spacing than the 15 and 2 dp of PrivacyPolicyCheckDialog.
    		castTitle2.setPadding(0, DisplayUtils.dpToPx(context, 22), 0, 0);
    		castText2.setPadding(0, DisplayUtils.dpToPx(context, 3), 0, 0);
    		castTexts.addView(castTitle2);
    		castTexts.addView(castText2);
    		
    		castTitle3.setPadding(0, DisplayUtils.dpToPx(context, 22), 0, 0);
    		castText3.setPadding(0, DisplayUtils.dpToPx(context, 3), 0, 0);
    		castTexts.addView(castTitle3);
    		castTexts.addView(castText3);
    		
    		scrollView.post(new Runnable() {
    			@Override
    			public void run() {
    				// Caps the sections area at 140 dp when isCompact is set, 330 dp otherwise; at
    				// density 2 an area of 700 px with isCompact true becomes 280 px and scrolls.
    				int minHeight = DisplayUtils.dpToPx(context, isCompact ? 140 : 330);
    				if (borderLayout != null && borderLayout.getHeight() >= minHeight) {
    					scrollView.setLayoutParams(new LayoutParams(width, minHeight));
    				}
    			}
    		});
    		
    		LinearLayout displayProfile;
    		
    		displayProfile = new LinearLayout(this.context);
    		displayProfile.setLayoutParams(new LayoutParams(width, DisplayUtils.dpToPx(this.context, 76)));
    		displayProfile.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    		displayProfile.setOrientation(LinearLayout.HORIZONTAL);
    		displayProfile.setBackgroundColor(Color.parseColor("#ffffff"));
    		
    		TextView displayMessage = new TextView(this.context);
    		// Zero width with weight 1 lets the agree text take all the row width left of the
    		// checkbox.
    		LayoutParams messageParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    		messageParams.gravity = Gravity.CENTER;
    		messageParams.leftMargin = DisplayUtils.dpToPx(this.context, 20);
    		
    		displayMessage.setLayoutParams(messageParams);
    		
    		displayMessage.setIncludeFontPadding(false);
    		displayMessage.setGravity(Gravity.CENTER_VERTICAL);
    		
    		// The agree text uses a fixed size 12 and a fixed color, not the style keys.
    		TextStyler.applyStyle(displayMessage, this.commonManager.privacyAgreeText, 12, Color.parseColor("#2c2c2c"), null, 0, 0, null, false);
    		displayProfile.addView(displayMessage);
    		
    		this.checkBox = new AgreeCheckBox(this.context);
    		
    		LayoutParams checkboxParams;
    		APSize checkboxSize = StyleManager.getInstance().getSize("PRIVACY_POLICE_DIALOG_CHECKBOX_SIZE");
    		
    		checkboxParams = new LayoutParams(DisplayUtils.dpToPx(this.context, checkboxSize.getWidth()), DisplayUtils.dpToPx(this.context, checkboxSize.getHeight()));
    		checkboxParams.gravity = Gravity.CENTER;
    		checkboxParams.rightMargin = DisplayUtils.dpToPx(this.context, 20);
    		this.checkBox.setLayoutParams(checkboxParams);
    		this.checkBox.setSelected(false);
    		// Only the checkbox toggles here; the row has no click listener in this dialog. The
    		// confirm button's opacity follows the new state: 1.0 when checked, 0.3 when not.
    		this.checkBox.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if (checkBox != null) {
    					checkBox.setSelected(!checkBox.isSelected());
    				}
    				if (checkBox.isSelected()) {
    					positiveButton.setAlpha(1f);
    				}else{
    					positiveButton.setAlpha(0.3f);
    				}
    			}
    		});
    		
    		displayProfile.addView(checkBox);
    		dialogWrapper.addView(displayProfile);
    		
    		APSize positiveButtonSize = StyleManager.getInstance().getSize("COMMON_DIALOG_POSITIVE_BTN_SIZE");
    		APSize negativeButtonSize = StyleManager.getInstance().getSize("COMMON_DIALOG_NEGATIVE_BTN_SIZE");
    		LinearLayout layoutButtons = new LinearLayout(this.context);
    		// The button row is the positive height plus 20 dp, 10 dp less than in the other
    		// consent dialog.
    		layoutButtons.setLayoutParams(new LayoutParams(width, DisplayUtils.dpToPx(this.context, positiveButtonSize.getHeight() + 20)));
    		layoutButtons.setOrientation(LinearLayout.HORIZONTAL);
    		layoutButtons.setGravity(49);
    		layoutButtons.setBackgroundDrawable(bottomBackground);
    		TextView cancelButton = new TextView(this.context);
    		cancelButton.setGravity(17);
    		LayoutParams cancelItemParams = new LayoutParams(DisplayUtils.dpToPx(this.context, negativeButtonSize.getWidth()), DisplayUtils.dpToPx(this.context, negativeButtonSize.getHeight()));
    		// 24 dp separates the cancel button from the confirm button.
    		cancelItemParams.rightMargin = DisplayUtils.dpToPx(this.context, 24);
    		cancelButton.setLayoutParams(cancelItemParams);
    		TextStyler.applyStyle(cancelButton, this.negativeText, StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR"), null, 0, 1, TruncateAt.END, false);
    		cancelButton.setBackgroundDrawable(this.negativeBackground);
    		cancelButton.setOnClickListener(this.negativeClickListener);
    		this.positiveButton = new TextView(this.context);
    		this.positiveButton.setGravity(17);
    		LayoutParams confirmItemParams = new LayoutParams(DisplayUtils.dpToPx(this.context, positiveButtonSize.getWidth()), DisplayUtils.dpToPx(this.context, positiveButtonSize.getHeight()));
    		this.positiveButton.setLayoutParams(confirmItemParams);
    		TextStyler.applyStyle(this.positiveButton, this.positiveText, StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR"), null, 0, 1, TruncateAt.END, false);
    		this.positiveButton.setBackgroundDrawable(this.positiveBackground);
    		
    		// Starts dimmed to match the unchecked checkbox; the checkbox listener raises it to
    		// full opacity once checked.
    		this.positiveButton.setAlpha(0.3f);
    		
    		// The checkbox view is handed to the caller so its state decides what confirming
    		// means.
    		this.positiveButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View view) {
    				if (positiveClickListener != null) {
    					positiveClickListener.onClick(checkBox);
    				}
    			}
    		});
    		
    		layoutButtons.addView(cancelButton);
    		layoutButtons.addView(this.positiveButton);
    		dialogWrapper.addView(layoutButtons);
    		return dialogWrapper;
    	}
    	
    	/**
    	 * Loads DialogStrings for the section texts and builds plain shapes with no pressed
    	 * states: a flat header fill, a white-backed bottom shape, a fixed two-color gradient for
    	 * confirm and an outlined negative shape from the style.
    	 */
    	private void initDrawables() {
    		
    		this.commonManager = DialogStrings.getInstance();
    		this.commonManager.load();
    		
    		
    		int topRadius = DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("COMMON_DIALOG_CORNER_ROUND_DP"));
    		
    		//Top GradientDrawable
    		this.topBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -789517, -789517 });
    		this.topBackground.setShape(GradientDrawable.RECTANGLE);
    		this.topBackground.setCornerRadii(new float[] { topRadius, topRadius, topRadius, topRadius, 0.0F, 0.0F, 0.0F, 0.0F });
    		this.topBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    		
    		//Bottom GradientDrawable
    		this.bottomBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1, -1 });
    		this.bottomBackground.setShape(GradientDrawable.RECTANGLE);
    		this.bottomBackground.setCornerRadii(new float[] { 0.0F, 0.0F, 0.0F, 0.0F, topRadius, topRadius, topRadius, topRadius });
    		this.bottomBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    		
    		//positive GradientDrawable
    		this.positiveBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -12231749, -10280571 });
    		this.positiveBackground.setShape(GradientDrawable.RECTANGLE);
    		this.positiveBackground.setCornerRadius(DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP")));
    		this.positiveBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    		
    		//negative GradientDrawable
    		int maxColor = StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR");
    		
    		// Same color twice gives a flat fill; the outline width and color come from the same
    		// style keys as the other dialogs.
    		this.negativeBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { maxColor, maxColor });
    		this.negativeBackground.setShape(GradientDrawable.RECTANGLE);
    		this.negativeBackground.setCornerRadius(DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP")));
    		this.negativeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    		this.negativeBackground.setStroke(DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_STROKE_DP")), Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));
    	}
    	
    	private String title;
    	private Context context;
    	private String negativeText;
    	private View.OnClickListener negativeClickListener;
    	private String positiveText;
    	private View.OnClickListener positiveClickListener;
    	private GradientDrawable topBackground;
    	private GradientDrawable bottomBackground;
    	private GradientDrawable negativeBackground;
    	private GradientDrawable positiveBackground;
    	private AgreeCheckBox checkBox;
    	private DialogStrings commonManager;
    	
    	private boolean isCompact;
    	
    	private TextView positiveButton;
    	
    	
    	/**
    	 * initDrawables runs before buildView, which reads the strings and drawables it sets.
    	 */
    	@Override
    	public void onCreate(Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);
    		initDrawables();
    		setContentView(buildView());
    	}
    	
    	
    	/**
    	 * Same lock-screen preference check as the other dialogs, run each time the window
    	 * attaches.
    	 */
    	@Override
    	public void onAttachedToWindow() {
    		PreferenceStore sp = PreferenceStore.getInstance();
    		if(sp.getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)){
    			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    		}
    	}
    	
    	/**
    	 * Stores the texts, listeners and isCompact and sets the dim amount from
    	 * DIALOG_BG_OPACITY; drawables and views are made in onCreate.
    	 */
    	public PrivacyPolicyDialog(Context context, int theme, String title, String message, int messageGravity, String negativeButtonText, final View.OnClickListener negativeButtonClickListener, String positiveButtonText, final View.OnClickListener positiveButtonClickListener, boolean isCompact) {
    		super(context, theme);
    		
    		float alphaPercentage = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100.0f;
    		WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
    		localLayoutParams.flags = 2;
    		localLayoutParams.dimAmount = alphaPercentage;
    		getWindow().setAttributes(localLayoutParams);
    		
    		
    		this.context = context;
    		
    		this.negativeClickListener = negativeButtonClickListener;
    		this.positiveClickListener = positiveButtonClickListener;
    		this.title = title;
    		
    		this.negativeText = negativeButtonText;
    		this.positiveText = positiveButtonText;
    		
    		this.isCompact = isCompact;
    		
    	}
    	
    }
}
