/*
 * Fades an image view in step with a value animator by copying the animator's current fraction
 * onto the view's alpha.
 */
package com.drareza.quickcam.activity;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	public final ImageView imageView;

	public AlphaUpdateListener(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animator) {
		// The animated fraction usually runs from 0 to 1, so the image goes from transparent to
		// opaque.
		float alpha = animator.getAnimatedFraction();
		imageView.setAlpha(alpha);
	}
}
