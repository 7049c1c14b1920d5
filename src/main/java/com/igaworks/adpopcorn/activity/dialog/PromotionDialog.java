/*
 * Builds a dialog that promotes one Campaign, stacking a theme-colored line, a banner image, a
 * PromotionLayout frame, a pick image, a spacer and a close icon vertically. onCreate first sets
 * the window dimming from the DIALOG_BG_OPACITY style, then builds and installs the view tree.
 * onStop hands the decor view to ViewHelper.releaseViews. Taps on the banner and the promotion
 * frame go to the caller's listener, while taps on the background, pick image, spacer or close
 * icon dismiss the dialog.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.igaworks.adpopcorn.activity.layout.PromotionLayout;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.ViewHelper;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.BitmapLoader;
import com.igaworks.adpopcorn.support.PreferenceStore;

public class PromotionDialog extends Dialog {

	private Context context;
	private Campaign campaign;
	private boolean largeLayout;
	private int screenHeight;
	private int layoutMode;
	private boolean compactHeader;
	private android.view.View.OnClickListener clickListener;
	
	public PromotionDialog(Context context, int theme, int screenHeight, Campaign campaign, boolean compactHeader, boolean largeLayout, int layoutMode, android.view.View.OnClickListener clickListener) {
		super(context, theme);

		this.context = context;
		this.campaign = campaign;
		this.largeLayout = largeLayout;
		this.screenHeight = screenHeight;
		this.layoutMode = layoutMode;
		this.compactHeader = compactHeader;
		this.clickListener = clickListener;
	}

	/**
	 * Scales a height by 376/720; for example, 1280 px becomes (int)(1280 / 720.0 * 376.0) = 668
	 * px.
	 */
	private int toScaledHeight(int height) {
		return (int)(height / 720.0 * 376.0);
	}
	
	private View buildContentView() {
		// With a 1280 px screen at 2x density, this is 1280 - 34 = 1246 px, which scales to 650
		// px.
		final int bannerHeight = this.toScaledHeight(this.screenHeight - DisplayUtils.dpToPx(this.context, 17));
		
		LinearLayout layout = new LinearLayout(this.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(lp);
		layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(DisplayUtils.dpToPx(this.context, 6), 0, DisplayUtils.dpToPx(this.context, 6), 0);
		// Taps that reach the outer layout, outside children that have their own listeners, close
		// the dialog.
		layout.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PromotionDialog.this.dismiss();
			}
		});

		
		View vLine = new View(context);
		LayoutParams vlp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 3));
		// The top margin is 9 dp with a compact header and 56 dp otherwise.
		vlp.topMargin = DisplayUtils.dpToPx(context, this.compactHeader ? 9 : 56);		
		vLine.setLayoutParams(vlp);
		// Color.parseColor throws IllegalArgumentException if the style string is not a valid
		// color.
		vLine.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getString("OFFERWALL_THEME_COLOR")));
		
		layout.addView(vLine);		
		
		final ImageView bannerImage = new ImageView(context);
		LayoutParams ip = new LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight);
		bannerImage.setLayoutParams(ip);
		ImageLoader.showImage(context, campaign.getBannerUrl(), bannerImage, 0, 0, new ImageLoader.ImageDownloadCallback() {
			
			@Override
			public void onImageLoaded(Bitmap bitmap) {
				// The theme background is applied only once a non-null bitmap arrives, so a failed
				// load leaves the banner area without it.
				if(bitmap != null) {
					bannerImage.setImageBitmap(bitmap);
					bannerImage.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getString("OFFERWALL_THEME_COLOR")));									
				}
			}
		});
		bannerImage.setPadding(DisplayUtils.dpToPx(context, 3), 0, DisplayUtils.dpToPx(context, 3), 0);
		layout.addView(bannerImage);
		
		bannerImage.setOnClickListener(clickListener);

		final FrameLayout menuFrame = new FrameLayout(this.context);
		menuFrame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		menuFrame.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getString("OFFERWALL_THEME_COLOR")));
		menuFrame.setPadding(DisplayUtils.dpToPx(this.context, 3), 0, DisplayUtils.dpToPx(this.context, 3), 0);
		menuFrame.setOnClickListener(clickListener);

		// largeLayout is given to both create and bind, and the layout is passed to its own bind
		// call together with the campaign.
		PromotionLayout promotionLayout = PromotionLayout.create(context, 0, 0, 0, largeLayout);
		promotionLayout.bind(promotionLayout, context, campaign, true, largeLayout, layoutMode);
		menuFrame.addView(promotionLayout);
		layout.addView(menuFrame);
		
		ImageView pick = new ImageView(this.context);
		LayoutParams pickLP = new LayoutParams(DisplayUtils.dpToPx(this.context,128), DisplayUtils.dpToPx(this.context, 128));
		pickLP.topMargin = DisplayUtils.dpToPx(this.context, 18);
		pickLP.gravity = Gravity.CENTER;
		pick.setLayoutParams(pickLP);
		BitmapLoader.showBitmap(this.context, "igaw_ap_ic_pick.png", pick, false);
		// The pick image is tinted by multiplying its pixels with the theme color.
		pick.setColorFilter(StyleManager.getInstance().getInt("OFFERWALL_THEME_COLOR"), PorterDuff.Mode.MULTIPLY);

		pick.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PromotionDialog.this.dismiss();
			}
		});
		layout.addView(pick);
		
		View v = new View(this.context);
		// A zero-height view with weight 1 takes all remaining vertical space, which pushes the
		// close icon to the bottom.
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F);
		v.setLayoutParams(lp);		
		v.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PromotionDialog.this.dismiss();
			}
		});
		layout.addView(v);
		
		ImageView btnClose = new ImageView(this.context);
		lp = new LayoutParams(DisplayUtils.dpToPx(this.context, 14), DisplayUtils.dpToPx(this.context, 14));
		// In a vertical LinearLayout only the horizontal part of this gravity applies, so the icon
		// is aligned right and the spacer above keeps it low.
		lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		lp.bottomMargin = DisplayUtils.dpToPx(this.context, 18);
		lp.rightMargin = DisplayUtils.dpToPx(this.context, 18);
		btnClose.setLayoutParams(lp);
		BitmapLoader.showBitmap(this.context, "igaw_ap_ic_close.png", btnClose, false);				
		
		btnClose.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PromotionDialog.this.dismiss();
			}
		});
		layout.addView(btnClose);
		
		return layout;
	}
	
	@Override
	public void onAttachedToWindow() {
		// The lookup defaults to false, so without the stored flag the dialog does not show over a
		// locked screen.
		if(PreferenceStore.getInstance().getBoolean2(this.context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The opacity style is a percentage, so 60 gives a dim amount of 0.6.
		float bgAlpha = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100F;
		// A fresh LayoutParams replaces the window attributes wholesale, leaving only the dim flag
		// and dim amount set beyond the defaults of a new LayoutParams.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = bgAlpha;		  
		this.getWindow().setAttributes(lp);
		
		View contentView = this.buildContentView();
		this.setContentView(contentView);
	}

	@Override
	public void onStop() {
		super.onStop();

		// This releases the whole view tree under the decor view once the dialog stops.
		ViewHelper.releaseViews(this.getWindow().getDecorView());
	}
	
}
