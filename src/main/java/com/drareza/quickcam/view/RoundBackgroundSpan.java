/*
 * Span that replaces its text with the same text drawn over a rounded rectangle of its own color,
 * with a padding added on each side of the text.
 */
package com.drareza.quickcam.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackgroundSpan extends ReplacementSpan {
    private int mBackgroundColor;
    private int mTextColor;
    private int mRadius;
    private int mPadding;

    public RoundBackgroundSpan(int backgroundColor, int textColor, int radius, int padding) {
        mBackgroundColor = backgroundColor;
        mTextColor = textColor;
        mRadius = radius;
        mPadding = padding;
    }

    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) paint.measureText(text, start, end);
    }


    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The box spans the line from top to bottom and is the text width plus the padding on each
        // side. Text width 40 with padding 6 gives a box 52 wide, with the text starting at x + 6.
        RectF rectF = new RectF(x, top, x + paint.measureText(text, start, end) + (mPadding * 2), bottom);

        // The shared paint is recolored first for the box, then for the text, so it is left with
        // the text color.
        paint.setColor(mBackgroundColor);
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
        paint.setColor(mTextColor);
        canvas.drawText(text, start, end, x + mPadding, y, paint);
    }


}
