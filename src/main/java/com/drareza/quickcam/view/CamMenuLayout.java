/*
 * Overlay layout that fades with horizontal scroll gestures and reports its opacity. A
 * GestureDetector receives every touch. Scrolls change the alpha by twice the scrolled share of
 * the width, clamped to 0 to 1, and a single tap reports onOverlayClosed. On finger up, a partial
 * alpha snaps to 0 or 1 with a 200 ms animation. While fully transparent, the layout intercepts
 * touches so its children get no clicks.
 */
package com.drareza.quickcam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;

public class CamMenuLayout extends RelativeLayout implements GestureDetector.OnGestureListener, View.OnTouchListener {
    private float mAlpha = 1.0f;
    private GestureDetectorCompat mGestureDetector;
    private OnTabUpListener mListener;
    /**
     * Recomputed on every finger up and true only when the alpha has reached 0.
     */
    private boolean mPreventClicks;
    /**
     * Set on layout changes and used as the divisor for scroll-to-alpha conversion.
     */
    private int mWidth;

    public interface OnTabUpListener {
        void onSlideOffset(float alpha);

        void onOverlayClosed();
    }

    public CamMenuLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOnTouchListener(this);
        this.mGestureDetector = new GestureDetectorCompat(context, this);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning true from onDown lets the detector deliver the later scroll and tap callbacks.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Once fully faded, child views stop receiving touches and this layout handles them
        // instead.
        return super.onInterceptTouchEvent(motionEvent) || this.mPreventClicks;
    }

    @Override
    public void onLayout(boolean z, int left, int top, int right, int bottom) {
        super.onLayout(z, left, top, right, bottom);
        if (z) {
            this.mWidth = right - left;
        }
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        // distanceX is positive when the finger moves left. For example, width 1000 and distanceX
        // 100 lower the alpha by 0.2, and moving right raises it.
        float alpha = this.mAlpha - ((distanceX * 2.0f) / ((float) this.mWidth));
        this.mAlpha = alpha;
        if (alpha < 0.0f) {
            this.mAlpha = 0.0f;
        } else if (alpha > 1.0f) {
            this.mAlpha = 1.0f;
        }
        setAlpha(this.mAlpha);
        OnTabUpListener onTabUpListener = this.mListener;
        if (onTabUpListener != null) {
            onTabUpListener.onSlideOffset(this.mAlpha);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        OnTabUpListener onTabUpListener = this.mListener;
        if (onTabUpListener != null) {
            onTabUpListener.onOverlayClosed();
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_UP (1) decides the final state of a partial fade; values already at 0 or 1 are
        // left alone.
        if (motionEvent.getAction() == 1) {
            float alpha = this.mAlpha;
            if (alpha > 0.0f && alpha < 1.0f) {
                float target = 0.0f;
                // Above 0.4 snaps to opaque and at or below snaps to transparent, so 0.5 becomes 1
                // and 0.3 becomes 0.
                if (alpha > 0.4f) {
                    target = 1.0f;
                }
                animate().alpha(target).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                // The stored alpha takes the target at once while the view is still animating
                // toward it.
                this.mAlpha = target;
                OnTabUpListener onTabUpListener = this.mListener;
                if (onTabUpListener != null) {
                    onTabUpListener.onSlideOffset(target);
                }
            }
            this.mPreventClicks = this.mAlpha == 0.0f;
        }
        // The up event also reaches the detector after the snap logic, so taps are still
        // recognised.
        return this.mGestureDetector.onTouchEvent(motionEvent);
    }

    public void setOnTabUpListener(OnTabUpListener onTabUpListener) {
        this.mListener = onTabUpListener;
    }
}
