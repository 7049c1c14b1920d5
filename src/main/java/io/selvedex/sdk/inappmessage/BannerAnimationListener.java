/*
 * Listens to a message view's animation: it marks the manager's inProgress flag true when the
 * animation starts and clears the view's animation when it ends. While inProgress is true, the
 * back key no longer closes the message.
 */
package io.selvedex.sdk.inappmessage;

import android.view.animation.Animation;

import io.selvedex.sdk.inapp.InAppMessageManager;

public final class BannerAnimationListener implements Animation.AnimationListener {
    public final InAppMessageView webView;

    public BannerAnimationListener(InAppMessageView webView) { this.webView = webView; }

    @Override
    public void onAnimationEnd(final Animation animation) { webView.self.clearAnimation(); }

    @Override
    public void onAnimationRepeat(final Animation animation) {}

    @Override
    public void onAnimationStart(final Animation animation) { InAppMessageManager.getInstance().inProgress.set(true); }
}
