/*
 * Slider-like layout whose child progress bar and circle view move together. Dragging on the bar
 * or tapping the two buttons sets the progress in the range 0 to 100. It then shifts the circle
 * horizontally within the stored left and right bounds and notifies the listener. The children and
 * bounds are found in onLayout only when the layout changes, so touches and clicks depend on a
 * completed layout.
 */
package com.drareza.quickcam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.drareza.quickcam.R;
import com.drareza.quickcam.util.Utils;

public class BlindRegulator extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {
    private View mCircle;
    private int mCircleLeft;
    /**
     * The layout left edge in parent coordinates, used as the lowest circle translation.
     */
    private int mLeft;
    private OnBlindChangeListener mListener;
    private ProgressBar mProgressBar;
    /**
     * The right edge less 36dp and 10dp, used as the highest circle translation.
     */
    private int mRight;

    public interface OnBlindChangeListener {
        void onBlindChanged();
    }

    public BlindRegulator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onClick(View view) {
        // Without a listener, button clicks change nothing at all, while drags still move the
        // circle.
        if (this.mListener != null) {
            int progress = this.mProgressBar.getProgress();
            // btn2 raises the progress by 10 up to 100, and any other clicked view lowers it by 10
            // down to 0.
            if (view.getId() == R.id.btn2) {
                progress += 10;
                if (progress > 100) {
                    progress = 100;
                }
            } else {
                progress -= 10;
                if (progress < 0) {
                    progress = 0;
                }
            }
            // The translation is the circle's start plus the progress share of the bar width. For
            // example, start 20, width 400 and progress 30 give 20 + 120 = 140, then clamped
            // between mLeft and mRight.
            int position = this.mCircleLeft + ((this.mProgressBar.getWidth() * progress) / 100);
            int bound = this.mLeft;
            if (position >= bound) {
                bound = this.mRight;
                if (position > bound) {
                    position = bound;
                }
            } else {
                position = bound;
            }
            this.mCircle.setTranslationX((float) position);
            this.mProgressBar.setProgress(progress);
            OnBlindChangeListener onBlindChangeListener = this.mListener;
            if (onBlindChangeListener != null) {
                onBlindChangeListener.onBlindChanged();
            }
        }
    }

    @Override
    public void onLayout(boolean z, int left, int top, int right, int bottom) {
        super.onLayout(z, left, top, right, bottom);
        if (z) {
            this.mLeft = left;
            // The circle and progress bar are looked up again and the listeners reattached on
            // every layout change.
            this.mRight = (right - Utils.dpToPx(getContext(), 36)) - Utils.dpToPx(getContext(), 10);
            this.mCircle = findViewById(R.id.blind_circle);
            this.mCircleLeft = this.mCircle.getLeft();
            this.mProgressBar = (ProgressBar) findViewById(R.id.progress);
            this.mProgressBar.setMax(100);
            this.mProgressBar.setOnTouchListener(this);
            findViewById(R.id.btn1).setOnClickListener(this);
            findViewById(R.id.btn2).setOnClickListener(this);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Only ACTION_DOWN (0) and ACTION_MOVE (2) move the slider; other actions are consumed
        // with no change.
        if (action == 0 || action == 2) {
            // Progress is the touch x as a percentage of the bar width, so x 150 on a 300-pixel
            // bar gives 50. It is not clamped here.
            float x = (motionEvent.getX() * 100.0f) / ((float) view.getWidth());
            // The circle follows the raw touch x from its start, clamped to mLeft and mRight
            // independently of the progress value.
            float x2 = ((float) this.mCircleLeft) + motionEvent.getX();
            int left = this.mLeft;
            if (x2 < ((float) left)) {
                x2 = (float) left;
            } else {
                float right = (float) this.mRight;
                if (x2 > right) {
                    x2 = right;
                }
            }
            this.mCircle.setTranslationX(x2);
            this.mProgressBar.setProgress((int) x);
            OnBlindChangeListener onBlindChangeListener = this.mListener;
            if (onBlindChangeListener != null) {
                onBlindChangeListener.onBlindChanged();
            }
        }
        // Returning true consumes every touch on the bar, including up and cancel.
        return true;
    }

    public void setOnBlindChangeListener(OnBlindChangeListener onBlindChangeListener) {
        this.mListener = onBlindChangeListener;
    }
}
