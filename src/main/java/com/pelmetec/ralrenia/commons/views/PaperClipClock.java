/*
 * Draws hour and minute hands shaped as rounded, paper-clip-like outlines over a translucent fill,
 * plus a centre dot. Each hand is drawn along the canvas +x axis after the canvas is rotated so
 * that axis points to the hand's angle, and the rotation is undone afterwards. setTime turns a
 * Calendar into fractional minutes and 12-hour hours and then redraws.
 */
package com.pelmetec.ralrenia.commons.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

public class PaperClipClock extends View {

    public final Paint clipPaint = new Paint();

    public final int shadowColor = Color.parseColor("#1A000000");
    public int hourColor = Color.WHITE, minuteColor = Color.WHITE, centerColor = Color.WHITE;
    public float hours = 10, minutes = 10;

    public PaperClipClock(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        clipPaint.setAntiAlias(true);
        clipPaint.setStrokeCap(Paint.Cap.ROUND);
        clipPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // All sizes scale with half the view width. centerRadius is 0.07 of it and the stroke is
        // 0.3 of that, or 0.021. The hands reach 0.45 (hour) and 0.7 (minute).
        float radius = 1f * cx;
        float minuteAngle = (minutes / 60f) * 360f;
        float hourAngle = (5f * hours / 60f) * 360f;
        float centerRadius = radius * .07f;
        float clipWidth = centerRadius * .3f;

        clipPaint.setStrokeWidth(clipWidth);

        canvas.save();
        // hourAngle - 90 points +x at the hour: 3 o'clock gives 0 and leaves the axis unrotated,
        // while 12 points it straight up.
        canvas.rotate(hourAngle - 90, cx, cy);
        clipPaint.setShadowLayer(0, 0, 0, Color.BLACK);
        // A shadow-free translucent fill comes first, then the same rectangle is stroked with a
        // blurred shadow, so only the outline casts a shadow.
        clipPaint.setStyle(Paint.Style.FILL);
        clipPaint.setColor(shadowColor);
        canvas.drawRoundRect(cx - centerRadius, cy - centerRadius, cx + .45f * radius,
                cy + centerRadius, centerRadius, centerRadius, clipPaint);
        clipPaint.setShadowLayer(centerRadius, 0, 0, Color.BLACK);
        clipPaint.setStyle(Paint.Style.STROKE);
        clipPaint.setColor(hourColor);
        canvas.drawRoundRect(cx - centerRadius, cy - centerRadius, cx + .45f * radius,
                cy + centerRadius, centerRadius, centerRadius, clipPaint);
        canvas.restore();

        canvas.save();
        canvas.rotate(minuteAngle - 90, cx, cy);
        clipPaint.setShadowLayer(0, 0, 0, Color.BLACK);
        clipPaint.setStyle(Paint.Style.FILL);
        clipPaint.setColor(shadowColor);
        canvas.drawRoundRect(cx - centerRadius, cy - centerRadius, cx + .7f * radius,
                cy + centerRadius, centerRadius, centerRadius, clipPaint);
        clipPaint.setShadowLayer(centerRadius, 0, 0, Color.BLACK);
        clipPaint.setStyle(Paint.Style.STROKE);
        clipPaint.setColor(minuteColor);
        canvas.drawRoundRect(cx - centerRadius, cy - centerRadius, cx + .7f * radius,
                cy + centerRadius, centerRadius, centerRadius, clipPaint);
        canvas.restore();

        clipPaint.setShadowLayer(0, 0, 0, Color.BLACK);
        clipPaint.setStyle(Paint.Style.FILL);
        clipPaint.setColor(centerColor);
        // The radius equals the stroke width, so the dot is about as wide as two clip strokes.
        canvas.drawCircle(cx, cy, clipWidth, clipPaint);
    }

    /**
     * Null is ignored. Seconds feed into minutes and minutes into hours, so 4:30:00 gives minutes
     * 30 and hours 4.5, which puts the hour hand halfway between 4 and 5.
     */
    public void setTime(Calendar time) {
        if (time != null) {
            float seconds = time.get(Calendar.SECOND) + (time.get(Calendar.MILLISECOND) / 1000f);
            minutes = time.get(Calendar.MINUTE) + (seconds / 60);
            hours = time.get(Calendar.HOUR) + (minutes / 60);
            invalidate();
        }
    }
}
