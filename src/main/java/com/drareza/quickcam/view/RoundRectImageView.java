/*
 * Image view that clips itself to a rounded rectangle and fills that shape with its background
 * drawable or a color. It then draws the image inside a second rounded clip inset by a padding,
 * leaving a rim of the fill. When fixed, its height is forced to a ratio of its width.
 */
package com.drareza.quickcam.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.drareza.quickcam.R;
import com.drareza.quickcam.util.Utils;

/**
 * 모서리를 둥글게 처리하는 커스텀 image view.
 */
public class RoundRectImageView extends androidx.appcompat.widget.AppCompatImageView {
    private int mRadius;
    private int mPadding;
    private int mBackgroundColor;
    private boolean mFixed;
    private float mVerticalSpacingRatio;

    /**
     * 생성자.
     *
     * @param context 컨텍스트
     * @param attrs   attrs
     */
    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Ensures onDraw is called for this view.
        setWillNotDraw(false);

        setScaleType(ScaleType.CENTER_CROP);

        // Attributes are read by index. The defaults are a 5dp radius, no padding, an opaque white
        // fill, fixed sizing and a ratio of 1.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.RoundRect);
        mRadius = t.getDimensionPixelSize(3, Utils.dpToPx(context, 5));
        mPadding = t.getDimensionPixelSize(2, 0);
        mBackgroundColor = t.getColor(0, 0xffffffff);
        mFixed = t.getBoolean(1, true);
        mVerticalSpacingRatio = t.getFloat(4, 1f);
        t.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {


        Path border = new Path();
        Rect rect = new Rect();

        canvas.getClipBounds(rect);

        RectF rectF = new RectF(rect);

        border.addRoundRect(rectF, mRadius, mRadius, Path.Direction.CW);

        // The outer clip keeps the fill inside the rounded corners.
        canvas.clipPath(border);

        if (getBackground() != null) {
            getBackground().draw(canvas);
        } else {
            canvas.drawColor(mBackgroundColor);
        }
        Path border2 = new Path();
        // The inner rectangle shrinks each side by the padding but keeps the outer radius, so the
        // image sits inside a rim of the fill.
        RectF rectF2 = new RectF(rect.left + mPadding, rect.top + mPadding, rect.right - mPadding, rect.bottom - mPadding);
        border2.addRoundRect(rectF2, mRadius, mRadius, Path.Direction.CW);
        canvas.clipPath(border2);
        super.onDraw(canvas);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When fixed, the height is exactly the width times the ratio, truncated; a width of 300
        // with a ratio of 0.75 gives a height of 225. Otherwise the parent's height spec is passed
        // through unchanged.
        super.onMeasure(widthMeasureSpec, mFixed ? MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * mVerticalSpacingRatio), MeasureSpec.EXACTLY) : heightMeasureSpec);
    }
}
