/*
 * Finishes showing an in-app message once its view has loaded. It makes the wrapper's view
 * visible, gives it focus according to the message type, and then updates two flags on the
 * InAppMessageManager singleton. If the view is missing, it clears both inProgress and isShown and
 * stops. Otherwise inProgress ends false and isShown true. InAppMessageView reads those same flags
 * to decide whether the back key or a swipe may close the message.
 */
package io.selvedex.sdk.inapp;

import android.app.Activity;
import android.view.View;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.utils.CommonUtils;

public final class InAppMessageLoadRunnable implements Runnable { // 인앱 메시지 뷰 로드 완료 처리
    public final InAppMessageDisplayer wrapper;

    public InAppMessageLoadRunnable(final InAppMessageDisplayer wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        AbxLog.d("InAppMessageViewWrapper loadComplete", true);
        // With no view there is nothing to show, so both flags are reset and the manager is not
        // left reporting a message as in progress or shown.
        if (CommonUtils.isNull(wrapper.view)) {
            AbxLog.e("InAppMessageViewWrapper loadComplete failed. ", true);
            InAppMessageManager.getInstance().inProgress.set(false);
            InAppMessageManager.getInstance().isShown.set(false);
            return;
        }

        // invalidate and requestLayout after the visibility change force a redraw and a fresh
        // layout pass for the now-visible view.
        wrapper.view.setVisibility(View.VISIBLE);
        wrapper.view.invalidate();
        wrapper.view.requestLayout();
        // The activity is only used by hideKeyboard in the full_screen and modal branches below.
        final Activity activity = InAppMessageManager.getInstance().getActivity();
        final View view = wrapper.view;

        // sticky_banner only takes focus, and full_screen and modal also hide the keyboard. Any
        // other non-null type matches no case and gets no focus, while a null type takes focus
        // like sticky_banner.
        if (!CommonUtils.isNull(wrapper.inAppMessage.getType())) {
            switch (wrapper.inAppMessage.getType()) {
                case "sticky_banner":
                    // Focus in touch mode lets the view receive key events. A failure is only
                    // logged, so the flag updates at the end still run.
                    try {
                        view.setFocusableInTouchMode(true);
                        view.requestFocus();
                    } catch (Exception e) {
                        AbxLog.e("Caught exception while setting view to focusable in touch mode and requesting focus.", e, true);
                    }
                    break;
                case "full_screen":
                    try {
                        view.setFocusableInTouchMode(true);
                        view.requestFocus();
                    } catch (Exception e) {
                        AbxLog.e("Caught exception while setting view to focusable in touch mode and requesting focus.", e, true);
                    }
                    wrapper.hideKeyboard(activity);
                    break;
                case "modal":
                    try {
                        view.setFocusableInTouchMode(true);
                        view.requestFocus();
                    } catch (Exception e) {
                        AbxLog.e("Caught exception while setting view to focusable in touch mode and requesting focus.", e, true);
                    }
                    wrapper.hideKeyboard(activity);
                    break;
            }
        } else {
            try {
                view.setFocusableInTouchMode(true);
                view.requestFocus();
            } catch (Exception e) {
                AbxLog.e("Caught exception while setting view to focusable in touch mode and requesting focus.", e, true);
            }
        }

        // Reached for every non-null view, including types that matched no case.
        InAppMessageManager.getInstance().inProgress.set(false);
        InAppMessageManager.getInstance().isShown.set(true);
    }
}
