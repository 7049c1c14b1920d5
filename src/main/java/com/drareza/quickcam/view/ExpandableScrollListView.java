package com.drareza.quickcam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * Expandable list that asks its listener for the next page when scrolling stops at the last row,
 * as ScrollListView does for plain lists.
 */
public class ExpandableScrollListView extends ExpandableListView implements AbsListView.OnScrollListener
{
	private OnListRequestListener mListRequestListener;
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	private int mTotalItemCount;

	public ExpandableScrollListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOnScrollListener(this);
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		mTotalItemCount = totalItemCount;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == SCROLL_STATE_IDLE && mTotalItemCount > 0 && mFirstVisibleItem + mVisibleItemCount == mTotalItemCount
				&& mListRequestListener != null)
		{
			mListRequestListener.onLoadMore();
		}
	}

	public void setOnListRequestListener(OnListRequestListener l)
	{
		mListRequestListener = l;
	}

	public interface OnListRequestListener
	{
		void onLoadMore();

		default void onRequestRefresh()
		{
		}

		default void onRequestPrevious()
		{
		}
	}
}
