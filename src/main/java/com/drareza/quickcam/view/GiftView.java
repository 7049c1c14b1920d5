/*
 * Shows a slide-up menu of five fixed gifts and plays the animations for a sent or received gift.
 * The constructor builds the GiftInfo table. The first changed layout binds that table by index to
 * the menu's five item views, which then report clicks to OnGiftListener. playGiftAnimation either
 * flies a copy of the sender's gift icon to the centre or hands the flight to GiftFlyStartAction.
 * showGiftEffect adds a centred effect view with a message and posts mHideEffectRunnable to run
 * four seconds later; only one effect view is kept, in mGiftEffectView.
 */
package com.drareza.quickcam.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.drareza.quickcam.R;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.GiftInfo;
import com.drareza.quickcam.util.Utils;

import com.drareza.quickcam.view.GiftFlyStartAction;

public class GiftView extends RelativeLayout implements View.OnClickListener
{
	public static final int INITIAL_VALUE = 0;
	
	private boolean mIsInit;
	
	private GiftInfo[] mGiftInfos;
	/**
	 * Handler() binds to the looper of the constructing thread, so the delayed effect task runs on
	 * that thread.
	 */
	private Handler mHandler = new Handler();
	private Runnable mHideEffectRunnable = new ViewTask(this, 1);
	
	/**
	 * Bottom edge from the latest changed layout.
	 */
	private int mPrevBottom;
	
	private View mGiftLayout;
	private View mGiftEffectView;
	
	private OnGiftListener mListener;
	
	private boolean mIsOpen;
	
	public GiftView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// The arrays are parallel by index, so gift i takes entry i of each, and the names are the
		// formatted prices.
		final int length = 5;
		
		String[] names = new String[] {Utils.formatNumber(5000), Utils.formatNumber(10000), Utils.formatNumber(20000),
			Utils.formatNumber(50000), Utils.formatNumber(100000)};
		int[] prices = new int[] {5000, 10000, 20000, 50000, 100000};
		int[] resIds = new int[] {R.drawable.icon_gift1, R.drawable.icon_gift2, R.drawable.icon_gift3, R.drawable.icon_gift4, R.drawable.icon_gift5};
		int[] gifImageResIds = new int[] {R.drawable.icon_gift1_large, R.drawable.icon_gift2_large, R.drawable.icon_gift3_large,
			R.drawable.icon_gift4_large, R.drawable.icon_gift5_large};
		
		// count is 5, matching the five item views bound in onLayout.
		int count = Math.min(length, names.length);
		GiftInfo info;
		
		mGiftInfos = new GiftInfo[count];
		
		for (int i = 0; i < count; i++)
		{
			info = new GiftInfo();
			
			info.giftName = names[i];
			info.price = prices[i];
			info.imageResourceId = resIds[i];
			info.gifImageResourceId = gifImageResIds[i];
			
			mGiftInfos[i] = info;
		}
	}
	
	public static void removeGiftEffect(GiftView aView)
	{
		aView.removeView(aView.mGiftEffectView);
	}
	
	/**
	 * mGiftLayout is only set in onLayout, so this needs a layout pass first. It slides the menu
	 * down by its own height over 300 ms, then hides it and calls onOverlayOpened.
	 */
	public final void hideMenu()
	{
		mIsOpen = false;
		
		final TranslateAnimation aniHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		aniHide.setDuration(300);
		aniHide.setInterpolator(new AccelerateDecelerateInterpolator());
		aniHide.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
			
			@Override
			public final void onAnimationEnd(Animation animation)
			{
				mGiftLayout.setVisibility(GONE);
				if (mListener != null)
					mListener.onOverlayOpened();
			}
		});
		mGiftLayout.startAnimation(aniHide);
	}
	
	/**
	 * Slides the menu up from one own-height below into place; it is skipped before the first
	 * layout.
	 */
	public final void showMenu()
	{
		if (mGiftLayout != null)
		{
			mIsOpen = true;
			
			mGiftLayout.setVisibility(VISIBLE);
			
			TranslateAnimation aniShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
			aniShow.setDuration(300);
			aniShow.setInterpolator(new AccelerateDecelerateInterpolator());
			mGiftLayout.startAnimation(aniShow);
		}
	}
	
	public final void showGiftEffect(int aUserType, GiftInfo aGift)
	{
		// Removing the old effect and cancelling the pending mHideEffectRunnable first keeps one
		// effect on screen and restarts the four-second delay for the new one.
		removeView(mGiftEffectView);
		mHandler.removeCallbacks(mHideEffectRunnable);
		
		mGiftEffectView = inflate(getContext(), R.layout.v_gift_effect, null);
		
		ImageView iv = mGiftEffectView.findViewById(R.id.iv);
		RequestManager requestManager = Glide.with(iv);
		// DATA caches the source data on disk. These options become the defaults for later loads
		// through this manager.
		RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
		synchronized (requestManager)
		{
			requestManager.setDefaultRequestOptions(options);
		}
		requestManager.asDrawable().load(aGift.gifImageResourceId)
			.listener(new RequestListener<Drawable>()
			{
				@Override
				public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
				{
					// The message is set only once the image is ready, so a failed load leaves the
					// layout's own text. Multiplying before dividing keeps integer precision: a
					// 5000 price credits 50 times the percent.
					final TextView tv = (TextView) mGiftEffectView.findViewById(R.id.tv);
					// -1 marks the receiving side, which is credited DEDUCT_REWARD_PERCENT of the price
					tv.setText(Html.fromHtml(aUserType == -1
						? GiftView.this.getResources().getString(R.string.gift_receive_message, Utils.formatNumber((aGift.price * Define.DEDUCT_REWARD_PERCENT) / 100))
						: GiftView.this.getResources().getString(R.string.gift_message, Utils.formatNumber(aGift.price))));
					// Returning false lets Glide put the drawable into iv itself.
					return false;
				}
				
				@Override
				public final boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource)
				{
					return false;
				}
			}).into(iv);
		
		RelativeLayout.LayoutParams giftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		giftParams.addRule(CENTER_IN_PARENT);
		addView(mGiftEffectView, giftParams);
		
		mHandler.postDelayed(mHideEffectRunnable, 4000);
	}
	
	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		
		if (changed)
		{
			// Binding runs once, on the first changed layout, when the menu and its five item
			// views must already be in the tree for findViewById.
			if (!mIsInit)
			{
				mIsInit = true;
				
				final int length = 5;
				final int[] ids = new int[] {R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5};
				
				mGiftLayout = findViewById(R.id.layout_menu);
				mGiftLayout.setOnTouchListener(new TouchBlocker());
				
				GiftInfo info;
				View item;
				ImageView iv;
				TextView tv;
				
				for (int i = 0; i < length; i++)
				{
					info = mGiftInfos[i];
					item = findViewById(ids[i]);
					
					iv = item.findViewById(R.id.iv);
					iv.setImageResource(info.imageResourceId);
					
					tv = item.findViewById(R.id.tv);
					tv.setText(info.giftName);
					
					// The tag carries the GiftInfo that onClick reads back.
					item.setTag(info);
					item.setOnClickListener(this);
				}
			}
			
			// Recorded on every changed layout, not only the first.
			mPrevBottom = b;
		}
	}
	
	public final GiftInfo findGiftByPrice(int aPrice)
	{
		// Linear scan. The prices here are distinct, so at most one gift matches; an unknown price
		// returns null.
		for (GiftInfo gift : mGiftInfos)
		{
			if (gift.price == aPrice)
				return gift;
		}
		
		return null;
	}
	
	public final boolean isOpen()
	{
		return mIsOpen;
	}
	
	public final void playGiftAnimation(final int aUserType, View aTarget, final GiftInfo aGiftInfo)
	{
		// Type -2 with a target takes the fly-from-target path; every other call goes through
		// GiftFlyStartAction.
		if (aUserType == -2 && aTarget != null)
		{
			try
			{
				Rect rect = new Rect();
				
				// getGlobalVisibleRect returns false when no part of the target's icon is visible;
				// the effect is then shown at once with no flight.
				if (aTarget.findViewById(R.id.iv).getGlobalVisibleRect(rect))
				{
					View gift;
					
					final int statusBarHeight;
					// getIdentifier returns 0 when the resource is missing, which INITIAL_VALUE
					// matches, so the offset falls back to 0.
					int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
					if (resourceId != INITIAL_VALUE)
					{
						statusBarHeight = getResources().getDimensionPixelSize(resourceId);
					}
					else
					{
						statusBarHeight = 0;
					}
					
					gift = new ImageView(getContext());
					gift.measure(MeasureSpec.makeMeasureSpec(rect.right - rect.left, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(rect.bottom - rect.top, MeasureSpec.EXACTLY));
					gift.setTranslationX(rect.left);
					// Subtracting the status bar height shifts the window-based rect into this
					// view's space, on the assumption that this view starts right below the status
					// bar.
					gift.setTranslationY(rect.top - statusBarHeight);
					
					((ImageView) gift).setImageResource(aGiftInfo.imageResourceId);
					
					addView(gift);
					
					ViewPropertyAnimator ani = gift.animate();
					ani.setDuration(500);
					// The targets centre the copy: with a 1080 px wide view and a 120 px icon,
					// translationX goes to 540 - 60 = 480.
					ani.translationX(getWidth() / 2 - (rect.right - rect.left) / 2);
					ani.translationY(getHeight() / 2 - (rect.bottom - rect.top) / 2);
					// AnticipateInterpolator pulls the icon back slightly before it moves forward.
					ani.setInterpolator(new AnticipateInterpolator());
					ani.withEndAction(new GiftRemover(aUserType, (ImageView) gift, aGiftInfo, this));
					ani.start();
				}
				else
				{
					showGiftEffect(aUserType, aGiftInfo);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			ImageView iv = new ImageView(getContext());
			iv.setImageResource(aGiftInfo.imageResourceId);
			
			addView(iv);
			
			// Posting delays the start to a later pass of the UI thread's queue, after addView has
			// returned.
			iv.post(new GiftFlyStartAction(this, iv, aUserType, aGiftInfo, 1));
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if (mListener != null)
		{
			switch (v.getId())
			{
			case R.id.layout1:
			case R.id.layout2:
			case R.id.layout3:
			case R.id.layout4:
			case R.id.layout5:
				if (mListener != null)
				{
					// The tag is the GiftInfo set in onLayout; a null tag sends nothing.
					GiftInfo gift = (GiftInfo) v.getTag();
					if (gift != null)
					{
						mListener.onGiftClick(v, gift);
					}
				}
				break;
			}
		}
	}
	
	public void setOnGiftListener(OnGiftListener aListener)
	{
		mListener = aListener;
	}
	
	public interface OnGiftListener extends IFocusChangeListener
	{
		public void onGiftClick(View v, GiftInfo aGift);
	}
}
