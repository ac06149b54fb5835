/*
 * Draws hour, minute and optional second hands, sized from half the view width, with no dial
 * behind them. One shared Paint is reset before each stroke, so the order of color, width, style
 * and shadow changes in onDraw decides how each piece looks. setTime turns a Calendar into
 * fractional seconds, minutes and hours and then redraws. setShowSecs toggles the second hand and
 * redraws.
 */
package com.pelmetec.ralrenia.commons.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.b_2;

import java.util.Calendar;

public class NikeAnalogClock extends View {

    public final Paint handPaint = new Paint();

    /**
     * minuteColor and hourColor start at 0, which is fully transparent, until they are assigned.
     */
    public int secondColor = Color.WHITE, minuteColor, hourColor;
    public float hours = 10, minutes = 10, seconds = 30;
    public final int shadowColor = Color.parseColor("#80000000");
    public boolean showSeconds = true;

    public NikeAnalogClock(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        handPaint.setAntiAlias(true);
        handPaint.setStrokeCap(Paint.Cap.ROUND);
        handPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float secondsAngle = (seconds / 60f) * 360f;
        float minuteAngle = (minutes / 60f) * 360f;
        // One hour is 30 degrees, so hours 10.5 gives 315.
        float hourAngle = (5f * hours / 60f) * 360f;
        double angleRadians = Math.toRadians(180 - secondsAngle);
        double minAngleRadians = Math.toRadians(180 - minuteAngle);
        double hourAngleRadians = Math.toRadians(180 - hourAngle);
        float secondsHeadWidth = cx * 0.07f;
        float secondsWidth = cx * 0.023f;
        float centerDotRadius = cx * 0.013f;
        float shadowRadius = cx * .045f;

        // The shadow is on for the hand strokes and is switched off before the centre dots, so the
        // dots cast none.
        handPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        // minute back
        handPaint.setColor(minuteColor);
        handPaint.setStrokeWidth(secondsWidth);
        // Each hand is a thin stem with lengths 0 to 0.18*cx, then a gap of 0.04*cx, then a wide
        // head out to 0.80*cx for minutes or 0.57*cx for hours.
        canvas.drawLine(
                (float) (cx + (Math.sin(minAngleRadians) * 0)),
                (float) b_2.a(minAngleRadians, 0, cy),
                (float) (cx + (Math.sin(minAngleRadians) * (cx * 0.18f))),
                (float) b_2.a(minAngleRadians, cx * 0.18f, cy),
                handPaint);
        // minute front
        handPaint.setStrokeWidth(secondsHeadWidth);
        canvas.drawLine(
                (float) (cx + (Math.sin(minAngleRadians) * (cx * 0.22f))),
                (float) b_2.a(minAngleRadians, cx * 0.22f, cy),
                (float) (cx + (Math.sin(minAngleRadians) * (cx * 0.80f))),
                (float) b_2.a(minAngleRadians, cx * 0.80f, cy),
                handPaint);
        // hour back
        handPaint.setColor(hourColor);
        handPaint.setStrokeWidth(secondsWidth);
        canvas.drawLine(
                (float) (cx + (Math.sin(hourAngleRadians) * 0)),
                (float) b_2.a(hourAngleRadians, 0, cy),
                (float) (cx + (Math.sin(hourAngleRadians) * (cx * 0.18f))),
                (float) b_2.a(hourAngleRadians, cx * 0.18f, cy),
                handPaint);
        // hour front
        handPaint.setStrokeWidth(secondsHeadWidth);
        canvas.drawLine(
                (float) (cx + (Math.sin(hourAngleRadians) * (cx * 0.22f))),
                (float) b_2.a(hourAngleRadians, cx * 0.22f, cy),
                (float) (cx + (Math.sin(hourAngleRadians) * (cx * 0.57f))),
                (float) b_2.a(hourAngleRadians, cx * 0.57f, cy),
                handPaint);
        // center - hour / minute
        handPaint.setShadowLayer(0, 0, 0, Color.BLACK);
        handPaint.setStyle(Paint.Style.FILL);
        handPaint.setColor(hourColor);
        canvas.drawCircle(cx, cy, 4 * centerDotRadius, handPaint);

        if (showSeconds) {
            handPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
            handPaint.setStyle(Paint.Style.STROKE);
            handPaint.setStrokeWidth(centerDotRadius);
            handPaint.setColor(secondColor);
            // The negative start length adds a tail 0.15*cx long on the far side of the centre.
            canvas.drawLine(
                    (float) (cx + (Math.sin(angleRadians) * (cx * -0.15f))),
                    (float) b_2.a(angleRadians, cx * -0.15f, cy),
                    (float) (cx + (Math.sin(angleRadians) * (cx * 0.80f))),
                    (float) b_2.a(angleRadians, cx * 0.80f, cy),
                    handPaint);
            // center - seconds
            handPaint.setShadowLayer(0, 0, 0, Color.BLACK);
            handPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, 3 * centerDotRadius, handPaint);
        }
        // The black cap is the top layer. It is 2x with seconds shown, which leaves a ring of the
        // 3x seconds dot around it, and 2.5x otherwise over the 4x hour dot.
        handPaint.setColor(Color.BLACK);
        canvas.drawCircle(cx, cy, (showSeconds ? 2 : 2.5f) * centerDotRadius, handPaint);
    }

    /**
     * A null Calendar leaves the hands as they are and skips the redraw. Each unit carries the
     * fraction of the next smaller one: 10:10:30.500 gives seconds 30.5, minutes about 10.508 and
     * hours about 10.175. HOUR is the 12-hour field, 0 to 11.
     */
    public void setTime(Calendar time) {
        if (time != null) {
            seconds = time.get(Calendar.SECOND) + (time.get(Calendar.MILLISECOND) / 1000f);
            minutes = time.get(Calendar.MINUTE) + seconds / 60;
            hours = time.get(Calendar.HOUR) + minutes / 60;
            invalidate();
        }
    }

    public void setShowSecs(boolean show) {
        showSeconds = show;
        invalidate();
    }
}
