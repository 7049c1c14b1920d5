/*
 * A WebView that renders an in-app message. configure sets up the settings, the JavaScript bridge
 * and the clients; when a page at about:blank finishes loading, the message HTML is injected
 * through a page script function. HTTP errors, load errors and a renderer killed by the system
 * close the message through InAppMessageManager.onClose2, as do the back key and, for sticky
 * banners only, a horizontal fling. The manager singleton holds the shared state: inProgress
 * blocks closing by back key, and isShown allows closing by swipe.
 */
package io.selvedex.sdk.inappmessage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.inapp.InAppMessageManager;
import io.selvedex.sdk.model.InAppEvent;
import io.selvedex.sdk.utils.CommonUtils;

import java.lang.reflect.Field;

/*
 * 인앱 메시지를 표시하는 WebView
 *
 */
public final class InAppMessageView extends WebView {
    /**
     * Reflective handle to BrowserFrame's static sConfigCallback. It stays null when the class or
     * field is not available, because the static block ignores that exception.
     */
    public static final Field configCallbackField;
    /**
     * Becomes true after the first about:blank load finishes, so later about:blank finishes do not
     * inject the HTML again.
     */
    public boolean pageLoaded = false;
    /**
     * Lets inner classes and BannerAnimationListener refer to this view.
     */
    public final InAppMessageView self = this;

    static {
        Field field = null;
        try {
            final Class clazz = Class.forName("android.webkit.BrowserFrame");
            field = clazz.getDeclaredField("sConfigCallback");
            field.setAccessible(true);
        } catch (Exception ignored) {
            // ignored
        }

        configCallbackField = field;
    }

    public InAppMessageView(final Context context) {
        // Passes the application context, not the given one, so the view keeps no reference to an
        // activity context.
        super(context.getApplicationContext(), null);
        // Setting even a no-op click listener makes the view clickable.
        setOnClickListener(v -> { });
    }

    @Override
    public void destroy() {
        try {
            // Clears the static field before super.destroy(). Any failure is ignored, so destroy
            // always proceeds.
            if (configCallbackField != null) configCallbackField.set(null, null);
        } catch (Exception ignored) {
            // ignored
        }

        super.destroy();
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // In touch mode, key events take the default path here, and onKeyDown still applies its
        // back rule. Outside touch mode, back closes the message and is consumed, unless
        // inProgress is set, in which case WebView handles it.
        if (this.isInTouchMode()) {
            return super.dispatchKeyEvent(event);
        } else {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                final InAppMessageManager manager = InAppMessageManager.getInstance();
                if (manager.inProgress.get()) {
                    return super.dispatchKeyEvent(event);
                } else {
                    manager.onClose2(InAppEvent.KEY_DOWN_KEYCODE_BACK);

                    return true;
                }
            }

            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the message and returns true to consume the key, except while inProgress is
        // set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final InAppMessageManager manager = InAppMessageManager.getInstance();
            if (manager.inProgress.get()) {
                return super.onKeyDown(keyCode, event);
            } else {
                manager.onClose2(InAppEvent.KEY_DOWN_KEYCODE_BACK);

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void configure(final DfnInAppMessage message, final InAppMessageBridge selvedexBridge) {
        // Clears cache, history, form data and the view so that nothing from earlier content
        // carries into this message.
        clearCache(true);
        clearHistory();
        clearFormData();
        clearView();
        setBackgroundColor(Color.TRANSPARENT);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        int apiVersion = Build.VERSION.SDK_INT;
        setLayerType(LAYER_TYPE_HARDWARE, null);

        setWebChromeClient(new InAppWebChromeClient());

        if (apiVersion >= 26) {
            // On API 26 and up, excludes this view and all its descendants from autofill.
            setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        // Page JavaScript reaches the bridge under the name selvedexBridge.
        addJavascriptInterface(selvedexBridge, "selvedexBridge");
        // The client keeps the HTML and type so it can inject them once about:blank has finished
        // loading.
        setWebViewClient(new InAppWebViewClient(message.getHtml(), message.getType()));

        final WebSettings settings = getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // LOAD_NO_CACHE makes every resource load bypass the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setPluginState(WebSettings.PluginState.ON);


        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(true);

        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(false);
        settings.setDefaultTextEncodingName("utf-8");

        // Pages loaded over HTTPS may not pull HTTP resources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Only sticky banners get swipe-to-close; other types have no touch listener.
        if ("sticky_banner".equals(message.getType())) {
            setOnTouchListener(new SwipeTouchListener(getContext(), new SwipeGestureListener()));
        }
    }

    /**
     * Injects the message HTML after the blank page loads and closes the message on load failures.
     */
    public final class InAppWebViewClient extends WebViewClient {
        public String html = "";
        public String messageType = "";

        public InAppWebViewClient(final String html, String messageType) {
            this.html = html;
            this.messageType = messageType;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            AbxLog.d("onPageStarted url: " + url, true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AbxLog.d("onPageFinished url: " + url, true);

            if ("about:blank".equals(url)) {
                if (!pageLoaded) {
                    // The HTML is placed inside a JavaScript backtick template literal, so it must
                    // be escaped first.
                    final String literal = escapeTemplateLiteral(html);
                    // sticky_banner calls DfnPopUp.appendHTMLForNativeSticky, and every other type
                    // calls DfnPopUp.appendHTMLForNative.
                    if ("sticky_banner".equals(messageType)) {
                        self.loadUrl("javascript:DfnPopUp.appendHTMLForNativeSticky(`" + literal + "`)");
                    } else {
                        self.loadUrl("javascript:DfnPopUp.appendHTMLForNative(`" + literal + "`)");
                    }
                }

                pageLoaded = true;
            }
        }

        /**
         * Backslashes are escaped first so the backslashes added for backticks and dollars are not
         * doubled. Example: C:\d `q` $v becomes C:\\d \`q\` \$v. A null value returns null.
         */
        private String escapeTemplateLiteral(final String value) {
            if (value == null) {
                return null;
            }
            return value.replace("\\", "\\\\").replace("`", "\\`").replace("$", "\\$");
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

            // Without a response the log shows -1 and an empty reason. Any HTTP error on any
            // resource closes the message.
            int statusCode = -1;
            String reasonPhrase = "";
            if (CommonUtils.notNull(errorResponse)) {
                statusCode = errorResponse.getStatusCode();
                reasonPhrase = errorResponse.getReasonPhrase();
            }
            AbxLog.w("onReceivedHttpError: " + statusCode + "/" + reasonPhrase, true);
            InAppMessageManager.getInstance().onClose2(InAppEvent.WEB_VIEW_HTTP_ERROR);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            int errorCode = -1;
            CharSequence errorDescription = "";
            // Error details are read only on API 23 and up; otherwise the log shows -1 and an
            // empty description. The message is closed either way.
            if (CommonUtils.notNull(error) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                errorCode = error.getErrorCode();
                errorDescription = error.getDescription();
            }
            AbxLog.w("onReceivedError: " + errorCode + "/" + errorDescription, true);
            InAppMessageManager.getInstance().onClose2(InAppEvent.WEB_VIEW_ERROR);
        }

        @Override
        public boolean onRenderProcessGone(final WebView view, final RenderProcessGoneDetail detail) {
            // A null detail cannot be inspected, so it falls back to the default handling.
            if (CommonUtils.isNull(detail)) {
                AbxLog.d("RenderProcessGoneDetail is null", true);
                return super.onRenderProcessGone(view, detail);
            }

            // On API 26 and up, a crash is logged and reported as not handled by returning false.
            // A renderer ended by the system closes the message and returns true. Below API 26,
            // the default handling applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (detail.didCrash()) {
                    AbxLog.d("webview rendering process crashed", true);
                    return false;
                } else {
                    // 시스템이 렌더링 프로세스를 종료한 경우 메시지를 닫음
                    InAppMessageManager.getInstance().onClose2(InAppEvent.CLOSE_BY_SYSTEM_KILL);
                    return true;
                }
            }

            return super.onRenderProcessGone(view, detail);
        }
    }

    /**
     * An empty marker type. The fling listener casts its callback to SwipeGestureListener before
     * calling it.
     */
    @SuppressWarnings("unused")
    public interface SwipeCallback {
    }

    // 메시지가 표시된 상태에서만 스와이프로 닫음
    public static final class SwipeGestureListener implements SwipeCallback {
        /**
         * The right and left handlers differ only in the InAppEvent they report. While isShown is
         * false, a swipe only logs.
         */
        void onSwipeRight() {
            final InAppMessageManager manager = InAppMessageManager.getInstance();
            if (manager.isShown.get()) {
                manager.onClose2(InAppEvent.CLOSE_BY_SWIPE_RIGHT);
            } else {
                AbxLog.w("inAppMessage is Animating..", true);
            }
        }

        void onSwipeLeft() {
            final InAppMessageManager manager = InAppMessageManager.getInstance();
            if (manager.isShown.get()) {
                manager.onClose2(InAppEvent.CLOSE_BY_SWIPE_LEFT);
            } else {
                AbxLog.w("inAppMessage is Animating..", true);
            }
        }
    }

    public final class SwipeTouchListener implements OnTouchListener {
        public final GestureDetector gestureDetector;

        public SwipeTouchListener(Context context, SwipeGestureListener callback) {
            // The detector turns the raw touch stream into fling callbacks for the listener below.
            this.gestureDetector = new GestureDetector(context, new SwipeInAppMessageWebViewListener(callback));
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns the detector's result, so events it does not consume still reach the
            // WebView's normal touch handling.
            return gestureDetector.onTouchEvent(event);
        }

        public final class SwipeInAppMessageWebViewListener extends GestureDetector.SimpleOnGestureListener {
            /**
             * Distance is in pixels and velocity in pixels per second.
             */
            private static final int SWIPE_MIN_DISTANCE = 30;
            private static final int SWIPE_THRESHOLD_VELOCITY = 30;
            public final SwipeCallback callback;
            public SwipeInAppMessageWebViewListener(SwipeGestureListener callback) {
                this.callback = callback;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning false leaves the down event to the WebView, so taps and scrolling on
                // the page still work.
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    float diffAbs_Y = Math.abs(e1.getY() - e2.getY());
                    float diffAbs_X = Math.abs(e1.getX() - e2.getX());
                    float offX = e2.getX() - e1.getX();

                    // A fling counts only if it is mostly horizontal, longer than 30 px and faster
                    // than 30 px/s. Example: 40 px right, 10 px vertical at 500 px/s gives 40>10,
                    // 40>30 and 500>30 with offX +40, so it is a right swipe; 25 px is ignored.
                    if (diffAbs_X > diffAbs_Y && diffAbs_X > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        if (offX > 0) {
                            ((SwipeGestureListener) callback).onSwipeRight();
                        } else {
                            ((SwipeGestureListener) callback).onSwipeLeft();
                        }

                        return true;
                    }
                } catch (Exception e) {
                    // An exception during evaluation is printed and the fling is reported as not
                    // handled.
                    e.printStackTrace();
                }

                return false;
            }
        }
    }

    /**
     * Sends page console output to AbxLog with its line number and source.
     */
    private static final class InAppWebChromeClient extends WebChromeClient {
        @SuppressWarnings("deprecation")
        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            AbxLog.d(message + " -- From line " + lineNumber + " of " + sourceID, true);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            AbxLog.d(consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId(), true);
            // Returning true marks each console message as handled.
            return true;
        }
    }
}
