/*
 * Draws a ring gauge inside a square of the view's shorter side, inset by the stroke width. A
 * background arc of sweepAngle degrees starts at startAngle, and a slightly thicker progress arc
 * covers the first progressFraction of that sweep.
 */
package com.pelmetec.ralrenia.commons.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgress extends View {
    public final Paint paint;
    public final RectF bounds;
    public float size;
    public int backgroundColor;
    public float strokeWidth;
    public int progressColor;
    public float progressFraction;
    public float startAngle;
    public float sweepAngle;

    public CircularProgress(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.paint = new Paint();
        this.bounds = new RectF();
        this.backgroundColor = -12303292;
        this.progressColor = -1;
        this.strokeWidth = 5.0f;
        this.progressFraction = 0.7f;
        this.startAngle = 300.0f;
        this.sweepAngle = 300.0f;
        // getWidth and getHeight are still 0 during construction, so size starts at 0 and the arcs
        // get real bounds only once onSizeChanged runs.
        this.size = (float) Math.min(getWidth(), getHeight());
        this.paint.setAntiAlias(true);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth);
        invalidate();
    }

    /**
     * Clears progress and leaves a gap of the given degrees centred on 270°, the top in Android's
     * clockwise-from-east angles. For 60, start is 300 and sweep is 300, so the arc runs round to
     * 240° and the empty wedge spans 240°–300°.
     */
    public final void resetArc(int degrees) {
        this.progressFraction = 0.0f;
        this.startAngle = ((float) degrees) / 2.0f + 270.0f;
        this.sweepAngle = (float) (360 - degrees);
        invalidate();
    }

    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.bounds.set(this.strokeWidth, this.strokeWidth, this.size - this.strokeWidth, this.size - this.strokeWidth);
        this.paint.setColor(this.backgroundColor);
        this.paint.setStrokeWidth(this.strokeWidth);
        canvas.drawArc(this.bounds, this.startAngle, this.sweepAngle, false, this.paint);
        this.paint.setColor(this.progressColor);
        // One pixel wider so the progress arc fully covers the edges of the background arc beneath
        // it.
        this.paint.setStrokeWidth(this.strokeWidth + 1.0f);
        canvas.drawArc(this.bounds, this.startAngle, this.sweepAngle * this.progressFraction, false, this.paint);
    }

    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.size = (float) Math.min(getWidth(), getHeight());
        invalidate();
    }
}
