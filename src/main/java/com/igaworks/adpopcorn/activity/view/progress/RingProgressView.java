package com.igaworks.adpopcorn.activity.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.View;

/**
 * A round progress: a background ring and, over it, an arc from the top for progress / max,
 * coloured from the start to the end colour. Style 2 draws rings of the given stroke width (dp);
 * other styles fill the circle and the sector.
 */
public class RingProgressView extends View {
    public static final int STYLE_RING = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float strokeWidth;
    private int style = STYLE_RING;
    private int backgroundColor = 0xFFF6F6F6;
    private int startColor = 0xFFFF9900;
    private int endColor = 0xFFFF9900;
    private int max = 100;
    private int progress;

    public RingProgressView(Context context, int strokeWidthDp) {
        super(context);
        strokeWidth = strokeWidthDp * context.getResources().getDisplayMetrics().density;
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setProgressStartColor(int color) {
        startColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        endColor = color;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean ring = style == STYLE_RING;
        float inset = ring ? strokeWidth / 2 : 0;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        paint.setStyle(ring ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        paint.setShader(null);
        paint.setColor(backgroundColor);
        canvas.drawOval(bounds, paint);
        paint.setShader(new SweepGradient(bounds.centerX(), bounds.centerY(), startColor, endColor));
        float sweep = max > 0 ? 360f * Math.min(progress, max) / max : 0;
        canvas.drawArc(bounds, -90, sweep, !ring, paint);
    }
}
