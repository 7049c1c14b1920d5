/*
 * Lays out a RecyclerView's items in one horizontal row, each one fifth of the screen width and
 * the full inner height of the RecyclerView. onLayoutChildren scraps the attached views, then
 * adds, measures and places one view per adapter position from left to right, and finally recycles
 * scrapped views that were not reused. resolveChildMeasureSpec shrinks each item's spec by its
 * margins plus decoration insets.
 */
package com.drareza.quickcam.video

import android.content.Context
import android.graphics.Rect
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

/**
 * 아이템을 화면 너비의 1/5 크기로 가로 방향으로 배치한다.
 */
class GiftLayoutManager(context: Context) : RecyclerView.LayoutManager() {

    private val tempRect = Rect()
    /**
     * Read once at construction, so item widths follow the device screen, not the RecyclerView's
     * own width.
     */
    private val screenWidth = context.resources.displayMetrics.widthPixels

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        recycler ?: return
        detachAndScrapAttachedViews(recycler)

        val totalSpace = screenWidth - paddingLeft - paddingRight
        // Integer division: with a 1080-pixel screen and no padding each item is 216 wide, so
        // positions 0 to 4 start at 0, 216, 432, 648 and 864.
        val itemWidth = totalSpace / 5
        val itemHeight = height - paddingTop - paddingBottom
        var left = paddingLeft
        // Every position is placed, with no check against the visible width, so position 5 starts
        // at 5 × itemWidth.
        for (position in 0 until itemCount) {
            val itemView = recycler.getViewForPosition(position)
            addView(itemView, -1)

            val widthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY)
            val heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY)

            calculateItemDecorationsForChild(itemView, tempRect)
            val lp = itemView.layoutParams as RecyclerView.LayoutParams
            val left1 = lp.leftMargin + tempRect.left
            val right1 = lp.rightMargin + tempRect.right
            val widthS = resolveChildMeasureSpec(widthSpec, left1, right1)
            val top1 = lp.topMargin + tempRect.top
            val bottom1 = lp.bottomMargin + tempRect.bottom
            val heightS = resolveChildMeasureSpec(heightSpec, top1, bottom1)

            measureChild(itemView, MeasureSpec.getSize(widthS), MeasureSpec.getSize(heightS))
            itemView.measure(widthS, heightS)

            layoutDecorated(
                itemView,
                left,
                paddingTop,
                left + itemWidth,
                paddingTop + itemHeight,
            )

            left += itemWidth
        }

        // Copied first because recycleView removes a scrapped view from the recycler's scrap list
        // while the loop runs.
        for (holder in recycler.scrapList.toList()) {
            recycler.recycleView(holder.itemView)
        }
    }

    fun resolveChildMeasureSpec(
        parentSize: Int,
        padding: Int,
        margin: Int,
    ): Int {
        // Example: an EXACTLY 216 spec with 8 on each side becomes EXACTLY 200; UNSPECIFIED specs
        // and zero insets come back unchanged, and the size never drops below 0.
        if (padding == 0 && margin == 0) return parentSize
        val mode = MeasureSpec.getMode(parentSize)
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            return MeasureSpec.makeMeasureSpec(
                max(0, MeasureSpec.getSize(parentSize) - padding - margin),
                mode
            )
        }
        return parentSize
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
    }
}
