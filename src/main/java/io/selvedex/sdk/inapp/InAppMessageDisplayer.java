/*
 * Places an in-app message view inside the activity's content view (android.R.id.content).
 * attachView finds that parent and, if it has not been laid out yet (height 0), waits for a global
 * layout pass. addViewToParent then adds the view invisible, with layout params chosen by message
 * type, and posts a ViewShowTask. It shares the InAppMessageManager singleton's flags: it reads
 * isShown and clears inProgress on its failure paths. It also remembers the focused view so the
 * soft keyboard can be hidden and shown again around the message.
 */
package io.selvedex.sdk.inapp;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.guard.DisplayUtils;
import io.selvedex.sdk.inappmessage.InAppMessageController;
import io.selvedex.sdk.inappmessage.InAppMessageView;
import io.selvedex.sdk.utils.CommonUtils;

public final class InAppMessageDisplayer {
    public final DfnInAppMessage inAppMessage;
    public final InAppMessageCallback listener;
    /**
     * Must be set before attachView runs; if it is null, attachView logs and clears the manager's
     * inProgress flag instead of adding anything.
     */
    public InAppMessageView view;
    /**
     * Captured from activity.getCurrentFocus() in attachView and may be null; hideKeyboard does
     * nothing while it is null, and showKeyboard passes it to showSoftInput.
     */
    public View focusedView = null;
    /**
     * Set to true only from the asynchronous ResultReceiver callback in hideKeyboard and never
     * reset in this class.
     */
    public boolean keyboardHidden = false;

    public InAppMessageDisplayer(DfnInAppMessage dfnInAppMessage, InAppMessageController.WebViewCallback webViewCallback) {
        inAppMessage = dfnInAppMessage;
        listener = webViewCallback;
    }

    /**
     * Reopens the soft keyboard for the view that had focus when attachView ran; "input_method" is
     * Context.INPUT_METHOD_SERVICE and flag 1 is InputMethodManager.SHOW_IMPLICIT.
     */
    public static void showKeyboard(InAppMessageDisplayer inAppMessageDisplayer, Activity activity) {

        if (!CommonUtils.isNull(activity)) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
            if (!CommonUtils.isNull(inputMethodManager)) {
                inputMethodManager.showSoftInput(inAppMessageDisplayer.focusedView, 1);
            }
        }
    }

    /**
     * Looks up the same content view that attachView adds to and removes the message view from it.
     * Returns true once removeView completes, and false for a null activity, view, window, decor
     * view or content view, or on an IllegalStateException.
     */
    public static boolean removeViewFromParent(Activity activity, InAppMessageView inAppMessageView) {
        if (CommonUtils.isNull(activity)) {
            AbxLog.d("activity is null", true);
            return false;
        } else if (CommonUtils.isNull(inAppMessageView)) {
            AbxLog.d("view is null", true);
            return false;
        } else {
            ViewGroup viewGroup = null;
            Window window = activity.getWindow();
            if (CommonUtils.isNull(window)) {
                AbxLog.d("parentWindow is null", true);
            } else {
                View decorView = window.getDecorView();
                if (!CommonUtils.isNull(decorView)) {
                    viewGroup = (ViewGroup) decorView.findViewById(android.R.id.content);
                } else {
                    AbxLog.d("parentDecorView is null", true);
                }
            }
            if (CommonUtils.isNull(viewGroup)) {
                AbxLog.d("parentView is null", true);
                return false;
            }

            try {
                // ViewGroup.removeView does nothing for a view that is not its child, so a true
                // result does not prove the view was attached here.
                viewGroup.removeView(inAppMessageView);
                AbxLog.d("Removed view: " + inAppMessageView + "\nfrom parent: " + viewGroup + "\n" + activity, true);
                return true;
            } catch (IllegalStateException e) {
                AbxLog.e(e, true);
                return false;
            }
        }
    }

    /**
     * Returns MATCH_PARENT (-1) params filling the content view for every type except
     * sticky_banner, including when the message or its type is null. A sticky banner spans the
     * width minus 8dp margins on the left and right, is 98dp tall with an 8dp top margin, and its
     * gravity depends on position.
     */
    public final FrameLayout.LayoutParams getLayoutParams(Activity activity) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);

        if (CommonUtils.isNull(inAppMessage)) {
            AbxLog.d("getLayoutParams inAppMessage is null", true);
            return layoutParams;
        }
        if (CommonUtils.isNull(inAppMessage.getType())) {
            AbxLog.d("getLayoutParams inAppMessageType is null", true);
            return layoutParams;
        }

        if ("sticky_banner".equals(inAppMessage.getType())) {
            FrameLayout.LayoutParams stickyBannerLayoutParams = new FrameLayout.LayoutParams(-1, (int) DisplayUtils.dpToPx(activity, 98.0f));
            stickyBannerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            stickyBannerLayoutParams.rightMargin = (int) DisplayUtils.dpToPx(activity, 8.0f);
            stickyBannerLayoutParams.leftMargin = (int) DisplayUtils.dpToPx(activity, 8.0f);
            stickyBannerLayoutParams.topMargin = (int) DisplayUtils.dpToPx(activity, 8.0f);
            String position;
            stickyBannerLayoutParams.gravity = Gravity.TOP;

            position = inAppMessage.getPosition();
            // A null or empty position keeps the TOP gravity set above; any other non-empty value
            // than "top" selects BOTTOM. For example, "bottom" gives Gravity.BOTTOM but still
            // keeps the 8dp topMargin.
            if (!CommonUtils.isNullOrEmpty(position)) {
                if (position.equals("top")) {
                    stickyBannerLayoutParams.gravity = Gravity.TOP;
                } else {
                    stickyBannerLayoutParams.gravity = Gravity.BOTTOM;
                }
                AbxLog.d("getLayoutParams inAppMessageType stickyBannerAlign : " + position, true);
            }
            return stickyBannerLayoutParams;
        }

        return layoutParams;
    }

    /**
     * Detaches the view from this parent and from any other parent before adding it. It gives up
     * and clears inProgress if a parent remains or if the manager already reports a message shown.
     * Otherwise it adds the view and posts a ViewShowTask to the parent's message queue, so that
     * task runs after the add has been handled. Any exception also clears inProgress, so a later
     * show2 is not refused as in progress.
     */
    public final void addViewToParent(final Activity activity, final ViewGroup parentViewGroup, final InAppMessageView inAppMessageView, final DfnInAppMessage inAppMessage, final boolean isRetry, final String str) {
        AbxLog.d("adding inAppMessageView to parentViewGroup", true);
        try {
            parentViewGroup.removeView(inAppMessageView);
            if (CommonUtils.notNull(inAppMessageView.getParent())) {
                AbxLog.d("view's parent is removed. because view already has a parent.", true);
                ((ViewGroup) inAppMessageView.getParent()).removeView(inAppMessageView);
            }
            if (CommonUtils.notNull(inAppMessageView.getParent())) {
                AbxLog.d("view already has a parent", true);
                InAppMessageManager.SingletonHolder.INSTANCE.inProgress.set(false);
                return;
            } else if (InAppMessageManager.SingletonHolder.INSTANCE.isShown.get()) {
                AbxLog.d("InAppMessage is already shown", true);
                InAppMessageManager.SingletonHolder.INSTANCE.inProgress.set(false);
                return;
            } else {
                // 4 is View.INVISIBLE: the view takes part in layout but is not drawn while the
                // posted ViewShowTask is pending.
                inAppMessageView.setVisibility(4);
                parentViewGroup.addView(inAppMessageView, getLayoutParams(activity));
                parentViewGroup.post(new ViewShowTask(activity, inAppMessageView, parentViewGroup, inAppMessage, this, str, isRetry));
            }
        } catch (Exception e) {
            AbxLog.e("addInAppMessageViewToViewGroup failed. ", e, true);
            InAppMessageManager.SingletonHolder.INSTANCE.inProgress.set(false);
        }
    }

    /**
     * Resolves the activity's content view and hands the message view to addViewToParent. When the
     * content view has height 0, it registers a global layout listener and returns at once, and
     * the add happens on the next layout pass. A null view or null content view logs and clears
     * the manager's inProgress flag.
     */
    public final void attachView(final Activity activity, final DfnInAppMessage inAppMessage, final boolean isRetry, final String str) {
        String warnMsg;
        if (CommonUtils.isNull(view)) {
            warnMsg = "view is null";
        } else {
            ViewGroup parentViewGroup = null;
            Window parentWindow = activity.getWindow();
            if (CommonUtils.isNull(parentWindow)) {
                AbxLog.d("parentWindow is null", true);
            } else {
                View parentDecorView = parentWindow.getDecorView();
                if (CommonUtils.isNull(parentDecorView)) {
                    AbxLog.d("parentDecorView is null", true);
                } else {
                    parentViewGroup = (ViewGroup) parentDecorView.findViewById(android.R.id.content);
                }
            }

            if (!CommonUtils.isNull(parentViewGroup)) {
                AbxLog.d("parentViewGroup : " + parentViewGroup.getChildCount(), true);
                // Recorded before the message view is added, so hideKeyboard and showKeyboard act
                // on the view that held focus beforehand.
                focusedView = activity.getCurrentFocus();
                // A height of 0 means the content view has not been measured yet; adding now would
                // lay the message out against a zero-sized parent.
                if (parentViewGroup.getHeight() == 0) {
                    ViewTreeObserver viewTreeObserver = parentViewGroup.getViewTreeObserver();
                    if (viewTreeObserver.isAlive()) {
                        final ViewGroup layoutParent = parentViewGroup;

                        // waits for the first layout pass so the content view has a height
                        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                            public final void onGlobalLayout() {
                                String viewNullWarnMsg;
                                if (CommonUtils.isNull(layoutParent)) {
                                    viewNullWarnMsg = "parentViewGroup is null";
                                } else {
                                    if (!CommonUtils.isNull(InAppMessageDisplayer.this.view)) {
                                        AbxLog.d("Detected root view height of " + layoutParent.getHeight() + " in onGlobalLayout isRetry : " + isRetry, true);
                                        layoutParent.removeView(InAppMessageDisplayer.this.view);
                                        addViewToParent(activity, layoutParent, InAppMessageDisplayer.this.view, inAppMessage, isRetry, str);
                                        // The listener removes itself only on this path; when the
                                        // message view is null it stays registered, and every
                                        // later layout pass logs and clears inProgress again.
                                        layoutParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        return;
                                    }
                                    viewNullWarnMsg = "contentView is null";
                                }
                                AbxLog.d(viewNullWarnMsg, true);
                                InAppMessageManager.SingletonHolder.INSTANCE.inProgress.set(false);
                            }

                        };

                        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
                    }
                    return;
                }
                AbxLog.d("Detected root view height of " + parentViewGroup.getHeight() + " in normal isRetry : " + isRetry, true);
                // The content view already has a height, so the view is added right away without
                // waiting for layout.
                addViewToParent(activity, parentViewGroup, view, inAppMessage, isRetry, str);
                return;
            }
            warnMsg = "parentViewGroup is null";
        }
        AbxLog.d(warnMsg, true);
        InAppMessageManager.SingletonHolder.INSTANCE.inProgress.set(false);
    }

    /**
     * Hides the keyboard using the window token of the view that was focused at attach time, with
     * HIDE_NOT_ALWAYS. The result arrives later through the ResultReceiver.
     */
    public final void hideKeyboard(Activity activity) {
        if (focusedView == null) {
            return;
        }
        if (CommonUtils.isNull(activity)) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
        if (CommonUtils.isNull(inputMethodManager)) {
            return;
        }
        // With a null Handler, onReceiveResult runs on whichever thread delivers the result, not
        // necessarily the main thread.
        inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS, new ResultReceiver(null) {

            public final void onReceiveResult(int resultCode, Bundle bundle) {
                super.onReceiveResult(resultCode, bundle);
                // 1 and 3 are InputMethodManager.RESULT_UNCHANGED_HIDDEN and RESULT_HIDDEN; both
                // mean the keyboard ends up hidden.
                if (resultCode == 1 || resultCode == 3) {
                    keyboardHidden = true;
                }
            }
        });
    }

}
