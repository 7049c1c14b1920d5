/*
 * Builds a floating menu in the bottom-right corner. It has a fixed column with chat and store
 * icons, and a toggle icon that fans a stack of hidden action icons upward and pulls them back.
 * Clicks on any icon other than the toggle go to OnFloatingViewListener, unless a toggle rotation
 * is running. Opening and closing both use rotateIcon, which sets mIsAnimate until its rotation
 * ends, and getItems, which yields only entries that are active and not excepted. setItemsActive,
 * setActive and setExceptItem change those per-item flags, and the first two collapse the menu
 * before they do.
 */
package com.drareza.quickcam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drareza.quickcam.R;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.video.agora.ItemEndAction;

import java.util.ArrayList;
import java.util.List;

public class FloatingView extends RelativeLayout implements View.OnClickListener
{
	public static final int INITIAL_VALUE = 0;
	
	/**
	 * IDS and DRAWABLE_RES_IDS are paired by index, and only the first min of their two lengths
	 * become items. Index order is also fan-out order: among the shown items, the first ends
	 * closest to the toggle.
	 */
	private final int[] IDS = new int[] {R.id.iv_report, R.id.iv_block, R.id.iv_sound, R.id.iv_camera, R.id.iv_switch, R.id.iv_blind, R.id.iv_live};
	private final int[] DRAWABLE_RES_IDS = new int[] {R.drawable.icon_report2, R.drawable.icon_block2, R.drawable.icon_sound, R.drawable.icon_camera, R.drawable.icon_camera_front, R.drawable.icon_blind_off, R.drawable.icon_live2};
	
	private final long ANIMATION_DURATION = 300L;
	
	private ArrayList<ItemInfo> mItemList = new ArrayList<>();
	private ImageView mFloatingIcon;
	private OnFloatingViewListener mListener;
	/**
	 * True from the start of a toggle rotation until that rotation's end action runs; item clicks
	 * are dropped meanwhile.
	 */
	private boolean mIsAnimate;
	private boolean mIsOpen;
	private boolean mIsActive = true;
	
	public FloatingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		int count = Math.min(IDS.length, DRAWABLE_RES_IDS.length);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		LinearLayout layout = new LinearLayout(getContext());
		// The id lets the stacked items and the toggle be placed ABOVE this column.
		layout.setId(R.id.layout);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(layout, layoutParams);
		
		ImageView iconImageView = new ImageView(getContext());
		iconImageView.setId(R.id.iv_chat);
		iconImageView.setImageResource(R.drawable.icon_chat);
		iconImageView.setOnClickListener(this);
		
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(Utils.dpToPx(getContext(), 40), Utils.dpToPx(getContext(), 40));
		imageLayoutParams.setMargins(0, 0, 0, Utils.dpToPx(getContext(), 12));
		layout.addView(iconImageView, imageLayoutParams);
		
		iconImageView = new ImageView(getContext());
		iconImageView.setId(R.id.iv_store);
		iconImageView.setImageResource(R.drawable.icon_store);
		iconImageView.setOnClickListener(this);
		layout.addView(iconImageView, new LinearLayout.LayoutParams(Utils.dpToPx(getContext(), 40), Utils.dpToPx(getContext(), 40)));
		
		// One params object is shared by every stacked item and by the toggle, so they all rest at
		// the same spot above the column; the fan-out comes only from translationY.
		layoutParams = new RelativeLayout.LayoutParams(Utils.dpToPx(getContext(), 40), Utils.dpToPx(getContext(), 40));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ABOVE, R.id.layout);
		layoutParams.setMargins(0, 0, 0, Utils.dpToPx(getContext(), 12));
		
		for (int i = 0; i < count; i++)
		{
			iconImageView = new ImageView(getContext());
			iconImageView.setId(IDS[i]);
			iconImageView.setImageResource(DRAWABLE_RES_IDS[i]);
			iconImageView.setVisibility(GONE);
			iconImageView.setOnClickListener(this);
			// Items start GONE and are made VISIBLE by the start action of the open animation.
			addView(iconImageView, layoutParams);
			
			mItemList.add(new ItemInfo(iconImageView));
		}
		
		mFloatingIcon = new ImageView(getContext());
		mFloatingIcon.setId(R.id.iv_option);
		mFloatingIcon.setImageResource(R.drawable.icon_open);
		mFloatingIcon.setOnClickListener(this);
		// Added last, the toggle draws over the stacked items while they sit at rest.
		addView(mFloatingIcon, layoutParams);
	}
	
	@Override
	public void onClick(View v)
	{
		// Any view other than the toggle is passed to the listener, unless a toggle rotation is
		// still running.
		if (v.getId() != R.id.iv_option)
		{
			if (!mIsAnimate && mListener != null)
			{
				mListener.onFloatingItemClick(v);
			}
		}
		else
		{
			// Flips mIsOpen and branches on the new value.
			if (mIsOpen = !mIsOpen)
			{
				rotateIcon(v, -45);
				
				List<View> itemList = getItems();
				
				int count = itemList.size();
				// Example with 54dp = 150 px and three shown items: targets are -150, -300 and
				// -450 px, with start delays of 150, 100 and 50 ms, so the farthest item starts
				// first.
				int dp = -Utils.dpToPx(getContext(), 54);
				
				for (int i = 0; i < count; ++i)
				{
					View itemView = itemList.get(i);
					
					itemView.animate().translationY(dp * i + dp).setDuration(ANIMATION_DURATION).setStartDelay((50 * count) - (50 * i))
						.setInterpolator(new AccelerateDecelerateInterpolator()).withStartAction(() -> itemView.setVisibility(VISIBLE)).start();
				}
			}
			else
			{
				rotateIcon(v, 0);
				animateItemsBack();
			}
		}
	}
	
	/**
	 * Static so that the lambda in rotateIcon can clear the flag when the rotation ends.
	 */
	public static void resetAnimating(FloatingView aView)
	{
		aView.mIsAnimate = false;
	}
	
	/**
	 * Returns the views to animate, in list order, skipping any entry that is inactive or
	 * excepted.
	 */
	private List<View> getItems()
	{
		ArrayList<View> itemList = new ArrayList<>();
		
		int count = mItemList.size();
		ItemInfo itemInfo;
		
		for (int i = 0; i < count; ++i)
		{
			itemInfo = mItemList.get(i);
			if (itemInfo.active && !itemInfo.except)
			{
				itemList.add(itemInfo.view);
			}
		}
		return itemList;
	}
	
	/**
	 * Does nothing when already closed, so callers may call it in any state.
	 */
	public final void collapse()
	{
		if (mIsOpen)
		{
			mIsOpen = false;
			
			rotateIcon(mFloatingIcon, 0);
			animateItemsBack();
		}
	}
	
	/**
	 * Moves items back to rest in list order, so the item nearest the toggle starts first, with
	 * delays of 0, 50, 100 ms and so on.
	 */
	public final void animateItemsBack()
	{
		List<View> itemList = getItems();
		int count = itemList.size();
		
		for (int i = 0; i < count; ++i)
		{
			View itemView = itemList.get(i);
			itemView.animate().translationY(0).setDuration(ANIMATION_DURATION).setStartDelay(50 * i)
				.setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new ItemEndAction(itemView, 1)).start();
		}
	}
	
	public final void rotateIcon(View aView, float aRotate)
	{
		// Set before the rotation starts and cleared by its end action, so the click block lasts
		// ANIMATION_DURATION. Item translations can run longer because of their start delays.
		mIsAnimate = true;
		aView.animate().rotation(aRotate).setDuration(ANIMATION_DURATION).setInterpolator(new AccelerateDecelerateInterpolator())
			.withEndAction(() -> resetAnimating(this)).start();
	}
	
	public final void setItemsActive(int[] aIndexes, boolean active)
	{
		// Collapsing first matters: getItems skips inactive items, so an item turned off while
		// open would otherwise stay translated.
		collapse();
		
		int index;
		
		for (int i : aIndexes)
		{
			// Indexes count from the end: 1 is the last item (iv_live) and the item count is the
			// first (iv_report). Zero or values above the count fall outside the list.
			index = mItemList.size() - i;
			mItemList.get(index).active = active;
		}
	}
	
	public int getItemLength()
	{
		return Math.min(IDS.length, DRAWABLE_RES_IDS.length);
	}
	
	public void setActive(boolean active)
	{
		if (active != mIsActive)
		{
			collapse();
			mIsActive = active;
			
			// The loop stops before index 0, so the first item (iv_report) keeps its own active
			// flag.
			for (int i = mItemList.size() - 1; i > 0; --i)
			{
				mItemList.get(i).active = active;
			}
		}
	}
	
	public void setExceptItem(int aIndex)
	{
		// Uses the same from-the-end indexing as setItemsActive; an excepted item is left out of
		// getItems whatever its active flag.
		ItemInfo itemInfo = mItemList.get(mItemList.size() - aIndex);
		itemInfo.except = true;
	}

	public void setGiftIconVisibility(int visibility)
	{
		// Looks up the store icon by id among this view's descendants.
		View giftIcon = findViewById(R.id.iv_store);
		if (giftIcon != null)
			giftIcon.setVisibility(visibility);
	}
	
	public void setOnFloatingViewListener(OnFloatingViewListener aListener)
	{
		mListener = aListener;
	}
	
	/**
	 * Per-item state read by getItems: the view plus its active and except flags.
	 */
	public class ItemInfo
	{
		View view;
		boolean active = true;
		boolean except = false;
		
		public ItemInfo(ImageView iv)
		{
			view = iv;
		}
	}
	
	public interface OnFloatingViewListener
	{
		public void onFloatingItemClick(View v);
	}
}
