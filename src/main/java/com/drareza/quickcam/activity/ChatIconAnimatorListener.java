/*
 * Swaps the chat button's image while an Animator runs. The alternate chat icon is shown from the
 * start of the animation. When the animation ends or is cancelled, the normal icon comes back at
 * full opacity. The VideoChatA is kept as a field, but only the ImageView is changed.
 */
package com.drareza.quickcam.activity;

import android.animation.Animator;
import android.widget.ImageView;

import com.drareza.quickcam.R;

class ChatIconAnimatorListener implements Animator.AnimatorListener {
    final VideoChatA activity;
    final ImageView button;

    public ChatIconAnimatorListener(VideoChatA a, ImageView imageView) {
        this.activity = a;
        this.button = imageView;
    }

    /**
     * Cancel and end restore the same state, so however the animation stops, the button is not
     * left on the alternate icon or with a changed alpha.
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
        this.button.setAlpha(1.0f);
        this.button.setImageResource(R.drawable.icon_chat);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.button.setAlpha(1.0f);
        this.button.setImageResource(R.drawable.icon_chat);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.button.setImageResource(R.drawable.icon_chat2);
    }
}
