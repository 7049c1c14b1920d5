/*
 * Swaps the chat button's icon for the length of an animation: the alternate icon on start, then
 * the normal icon at full opacity on end.
 */
package com.drareza.quickcam.video

import android.animation.Animator
import androidx.appcompat.widget.AppCompatImageView
import com.drareza.quickcam.R

/**
 * 메세지 버튼 애니메이션 설정
 *
 * @property view 버튼
 */
class MessageIconAnimatorListener(
    private val view: AppCompatImageView
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // Resets alpha to fully opaque, whatever value the animation ended on.
        view.alpha = 1F
        view.setImageResource(R.drawable.icon_chat)
    }

    /**
     * Left empty because a cancelled animator still calls onAnimationEnd, which restores the icon.
     */
    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {
        view.setImageResource(R.drawable.icon_chat2)
    }
}
