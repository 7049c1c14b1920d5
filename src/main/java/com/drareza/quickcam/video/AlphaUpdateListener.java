/*
 * Fades the given image view in or out by setting its alpha from the animator's progress on each
 * frame.
 */
package com.drareza.quickcam.video;

import android.animation.ValueAnimator;

import androidx.appcompat.widget.AppCompatImageView;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final AppCompatImageView view;

    public AlphaUpdateListener( AppCompatImageView view ) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate( ValueAnimator animator ) {
        // Uses the animated fraction rather than the animated value, so the alpha follows the
        // animation's progress whatever values the animator was given.
        view.setAlpha( animator.getAnimatedFraction() );
    }
}
