/*
 * Passes taps on the chat list to the fragment: the press Y is stored, and a release within touch
 * slop of it calls the tap handler. Returning false leaves every touch unconsumed, so the list
 * still scrolls.
 */
package com.drareza.quickcam.video

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs

/**
 * 스크린 클릭 시 처리
 */
class ChatTapListener(
    private val downY: AtomicReference<Float?>,
    private val touchSlop: Int,
    private val fragment: VideoChattingFragment
) : RecyclerView.OnItemTouchListener {

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> downY.set(e.y)
            // Only vertical movement counts; e.g. slop 8, down at 100, up at 105 gives 5 < 8, a
            // tap. With no recorded press, 0 is the baseline.
            MotionEvent.ACTION_UP -> if (abs(e.y - (downY.get() ?: 0f)).toInt() < touchSlop) {
                fragment.onSingleTapUp(e)
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
