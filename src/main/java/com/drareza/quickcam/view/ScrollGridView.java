/*
 * Grid that asks a listener for more data when the user stops scrolling with the last item on
 * screen. onScroll records the latest visible range, and onScrollStateChanged reads it once
 * scrolling becomes idle. The grid registers itself as its own scroll listener, so replacing that
 * listener stops the requests.
 */
package com.drareza.quickcam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.drareza.quickcam.R;

/**
 * 스크롤 그리드 뷰.
 */
public class ScrollGridView extends GridView implements AbsListView.OnScrollListener {
    private OnListRequestListener mListRequestListener;

    private int mFirstVisibleItem;
    private int mVisibleItemCount;
    private int mTotalItemCount;

    /**
     * 생성자.
     *
     * @param context 컨텍스트
     * @param attrs   attrs
     */
    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnScrollListener(this);

        // ARGB value with zero alpha, so the background is fully transparent.
        setBackgroundColor(0x0000ff00);

        View view = View.inflate(getContext(), R.layout.layout_empty, null);

        setEmptyView(view);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The range is only stored here; the end check waits until scrolling stops.
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
        mTotalItemCount = totalItemCount;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when idle and the visible range reaches the end: a first item of 12 plus 8 visible
        // equals a total of 20. An empty grid never requests, and the request fires again each
        // time scrolling settles at the end.
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (mTotalItemCount > 0) && ((mFirstVisibleItem + mVisibleItemCount) == mTotalItemCount)) {
            // Without a listener, reaching the end does nothing.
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
