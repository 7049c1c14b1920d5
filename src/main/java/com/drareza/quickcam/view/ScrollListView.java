package com.drareza.quickcam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 스크롤 가능한 리스트 뷰.
 */
public class ScrollListView extends ListView implements AbsListView.OnScrollListener {
    private OnListRequestListener mListRequestListener;

    /**
     * The last values from onScroll, checked once scrolling stops.
     */
    private int mFirstVisibleItem;
    private int mVisibleItemCount;
    private int mTotalItemCount;

    /**
     * 생성자.
     *
     * @param context 컨텍스트
     * @param attrs   attrs
     */
    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The view listens to itself; a later setOnScrollListener call replaces this and stops
        // load-more.
        setOnScrollListener(this);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
        mTotalItemCount = totalItemCount;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling stops with the last item visible in a non-empty list; for
        // example 15 + 5 == 20 of 20. It repeats on every stop at the end.
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (mTotalItemCount > 0) && ((mFirstVisibleItem + mVisibleItemCount) == mTotalItemCount)) {
            if (null != mListRequestListener) {
                mListRequestListener.onLoadMore();
            }
        }
    }

    /**
     * 데이터 요청 필요 시 받을 이벤트 리스너의 설정.
     *
     * @param l 이벤트 리스너
     */
    public void setOnListRequestListener(final OnListRequestListener l) {
        // Null turns load-more off.
        mListRequestListener = l;
    }

    /**
     * 데이터 요청 필요 시 받을 이벤트 리스너.
     */
    public interface OnListRequestListener {
        /**
         * 데이터 요청.
         */
        void onLoadMore();
    }
}
