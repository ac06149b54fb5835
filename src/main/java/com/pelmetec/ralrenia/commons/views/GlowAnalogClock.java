/*
 * Draws an analog clock's minute and hour hands as thin glowing triangles, plus optional tick
 * marks, with a paint in SCREEN transfer mode so overlapping strokes lighten. setTime stores
 * fractional minutes and hours and invalidates. onDraw turns them into angles and builds each hand
 * in the shared handPath. In normal mode it paints two blurred passes in a darkened colour, then a
 * sharp core blended halfway toward white. Low-power mode drops the glow passes and the ticks, and
 * onSizeChanged rescales both blur radii to the view size.
 */
package com.pelmetec.ralrenia.commons.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.b_2;

import java.util.Calendar;

import androidx.core.graphics.ColorUtils;

public class GlowAnalogClock extends View {
    public final Path handPath;
    public final Paint paint;
    public BlurMaskFilter outerBlur;
    public BlurMaskFilter innerBlur;
    public int ringColor;
    public float hours;
    public int hourColor;
    public float minutes;
    public int minuteColor;
    public boolean lowPower;
    public float scale;
    public float glowAlpha;
    public boolean showTicks;

    public GlowAnalogClock(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.handPath = new Path();
        this.paint = new Paint();
        this.ringColor = -1;
        this.hours = 10.0f;
        this.minutes = 10.0f;
        this.lowPower = true;
        this.outerBlur = new BlurMaskFilter(25.0f, BlurMaskFilter.Blur.NORMAL);
        this.innerBlur = new BlurMaskFilter(2.0f, BlurMaskFilter.Blur.NORMAL);
        this.scale = 1.0f;
        this.glowAlpha = 0.7f;
        this.showTicks = false;
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
    }

    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = ((float) getWidth()) / 2.0f;
        float height = ((float) getHeight()) / 2.0f;
        // Both angles start at 180° and drop 6° per minute, while the hour hand moves 30° per
        // hour; at 3.5 hours the hour angle is 180 − 105 = 75°.
        float minuteAngle = 180.0f - ((this.minutes / 60.0f) * 360.0f);
        float hourAngle = 180.0f - ((((this.hours * 5.0f) / 60.0f) * 360.0f));
        double centerX = (double) width;
        double centerY = (double) height;
        // Twelve ticks 30° apart run inward from the half-width, to 0.93 on indices 0, 3, 6 and 9
        // and to 0.96 on the rest. The style goes back to FILL afterward because the hands are
        // filled paths.
        if (this.showTicks && !this.lowPower) {
            this.paint.setStrokeWidth(0.008f * width);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setMaskFilter(this.innerBlur);
            this.paint.setColor(ColorUtils.blendARGB(Color.WHITE, this.ringColor, 0.7f));
            for (int i = 0; i < 12; i++) {
                double radians = Math.toRadians((double) (i * 360.0f / 12.0f));
                float innerRadius = (i % 3 == 0 ? 0.93f : 0.96f) * width;
                canvas.drawLine((float) ((Math.sin(radians) * centerX) + centerX), (float) b_2.a(radians, centerX, centerY), (float) ((Math.sin(radians) * ((double) innerRadius)) + centerX), (float) b_2.a(radians, (double) innerRadius, centerY), this.paint);
            }
            this.paint.setStyle(Paint.Style.FILL);
        }
        this.paint.setColor(this.minuteColor);
        this.handPath.reset();
        // Each hand is a triangle: two base points 90° either side of the hand angle at
        // 0.015×scale of the half-width, and a tip at 0.85 of the half-width for minutes or 0.55
        // for hours.
        double leftRadius = (double) (this.scale * 0.015f * width);
        double leftRadians = Math.toRadians((double) (minuteAngle + 90.0f));
        this.handPath.moveTo((float) ((Math.sin(leftRadians) * leftRadius) + centerX), (float) b_2.a(leftRadians, leftRadius, centerY));
        double rightRadius = (double) (this.scale * 0.015f * width);
        double rightRadians = Math.toRadians((double) (minuteAngle - 90.0f));
        this.handPath.lineTo((float) ((Math.sin(rightRadians) * rightRadius) + centerX), (float) b_2.a(rightRadians, rightRadius, centerY));
        double tipRadians = Math.toRadians((double) minuteAngle);
        double tipRadius = (double) (0.85f * width);
        this.handPath.lineTo((float) ((Math.sin(tipRadians) * tipRadius) + centerX), (float) b_2.a(tipRadians, tipRadius, centerY));
        this.handPath.close();
        // Drawing the blurred path twice under SCREEN mode strengthens the glow. The colour is
        // pulled toward black by 1 − glowAlpha, which is 30% at the default 0.7.
        if (!this.lowPower) {
            this.paint.setColor(ColorUtils.blendARGB(this.minuteColor, Color.BLACK, 1.0f - this.glowAlpha));
            this.paint.setMaskFilter(this.outerBlur);
            canvas.drawPath(this.handPath, this.paint);
            canvas.drawPath(this.handPath, this.paint);
        }
        this.paint.setColor(ColorUtils.blendARGB(Color.WHITE, this.minuteColor, 0.5f));
        this.paint.setMaskFilter(this.innerBlur);
        canvas.drawPath(this.handPath, this.paint);
        // The hub circle uses the minute hand's core paint and is drawn before the hour hand, so
        // the hour hand covers it.
        canvas.drawCircle(width, height, this.scale * 0.015f * width, this.paint);
        this.paint.setColor(this.hourColor);
        this.handPath.reset();
        double leftRadius2 = (double) (this.scale * 0.015f * width);
        double leftRadians2 = Math.toRadians((double) (90.0f + hourAngle));
        this.handPath.moveTo((float) ((Math.sin(leftRadians2) * leftRadius2) + centerX), (float) b_2.a(leftRadians2, leftRadius2, centerY));
        double rightRadius2 = (double) (this.scale * 0.015f * width);
        double rightRadians2 = Math.toRadians((double) (hourAngle - 90.0f));
        this.handPath.lineTo((float) ((Math.sin(rightRadians2) * rightRadius2) + centerX), (float) b_2.a(rightRadians2, rightRadius2, centerY));
        double tipRadians2 = Math.toRadians((double) hourAngle);
        double tipRadius2 = (double) (width * 0.55f);
        this.handPath.lineTo((float) ((Math.sin(tipRadians2) * tipRadius2) + centerX), (float) b_2.a(tipRadians2, tipRadius2, centerY));
        this.handPath.close();
        if (!this.lowPower) {
            this.paint.setColor(ColorUtils.blendARGB(this.hourColor, Color.BLACK, 1.0f - this.glowAlpha));
            this.paint.setMaskFilter(this.outerBlur);
            canvas.drawPath(this.handPath, this.paint);
            canvas.drawPath(this.handPath, this.paint);
        }
        this.paint.setColor(ColorUtils.blendARGB(Color.WHITE, this.hourColor, 0.5f));
        this.paint.setMaskFilter(this.innerBlur);
        canvas.drawPath(this.handPath, this.paint);
    }

    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int size = Math.min(w, h);
        // The blur radii follow the shorter side, so 400 px gives 24 px of glow and 0.8 px of core
        // blur. Until the first size change, the constructor's 25 and 2 are used.
        this.outerBlur = new BlurMaskFilter(((float) size) * 0.06f, BlurMaskFilter.Blur.NORMAL);
        this.innerBlur = new BlurMaskFilter(((float) size) * 0.002f, BlurMaskFilter.Blur.NORMAL);
    }

    public void setLowPower(boolean lowPower) {
        this.lowPower = lowPower;
        invalidate();
    }

    /**
     * Calendar.HOUR runs 0–11, so hours covers one turn of the dial; 3:30:00 gives minutes 30 and
     * hours 3.5. A null calendar changes nothing.
     */
    public void setTime(Calendar calendar) {
        if (calendar != null) {
            this.minutes = (((float) ((((float) calendar.get(13)) + (((float) calendar.get(14)) / 1000.0f)) / 60.0f)) + ((float) calendar.get(12)));
            this.hours = ((float) calendar.get(10)) + (this.minutes / 60.0f);
            invalidate();
        }
    }
}
