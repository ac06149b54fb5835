/*
 * Draws a clock face made of two rotating dials, an outer one of seconds and an inner one of
 * minutes, each with 60 ticks and a zero-padded label on every fifth. The hour appears in large
 * text at the centre and the minute in a filled badge to its right. setTime stores fractional
 * seconds and minutes plus the formatted hour and minute strings, then invalidates. onDraw turns
 * these into ring rotations so the current value's label lands right of centre, where the badge
 * sits. setHtFr sets alpha, which fades the outer labels and stretches an outline around the badge
 * toward the right.
 */
package com.pelmetec.ralrenia.commons.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.b_2;

import com.pelmetec.ralrenia.R;

import java.util.Calendar;
import java.util.Locale;

public class ConcentricClock extends View {
    public final Paint tickPaint;
    public final Paint textPaint;
    public final Paint badgePaint;
    public final Paint ringPaint;
    public int tickColor;
    public float minutes;
    public int hourColor;
    public float seconds;
    public int minuteColor;
    public final Rect textBounds;
    public final RectF badgeRect;
    public float alpha;
    public String hourText;
    public String minuteText;
    public float sizeFactor;

    public ConcentricClock(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        tickPaint = new Paint();
        textPaint = new Paint();
        badgePaint = new Paint();
        ringPaint = new Paint();
        tickColor = -1;
        minutes = 10.0f;
        seconds = 30.0f;
        textBounds = new Rect();
        badgeRect = new RectF();
        alpha = 1.0f;
        sizeFactor = 1.2f;

        this.tickPaint.setAntiAlias(true);
        this.tickPaint.setStrokeCap(Paint.Cap.ROUND);
        this.tickPaint.setStyle(Paint.Style.STROKE);
        this.tickPaint.setStrokeWidth(2.0f);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setSubpixelText(true);
        this.textPaint.setTypeface(getContext().getResources().getFont(R.font.p_sans_regular));
        this.badgePaint.setAntiAlias(true);
        this.badgePaint.setStyle(Paint.Style.FILL);
        this.badgePaint.setColor(-16777216);
        this.ringPaint.setAntiAlias(true);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setStrokeWidth(2.5f);
    }

    /**
     * Offsets by the exact centre of the text bounds so the glyphs' measured box, not the
     * baseline, is centred on (x, y). It reuses the shared textBounds and overwrites what it held.
     */
    public final void drawCenteredText(Canvas canvas, Paint paint, String text, float x, float y) {
        paint.getTextBounds(text, 0, text.length(), this.textBounds);
        canvas.drawText(text, x - this.textBounds.exactCenterX(), y - this.textBounds.exactCenterY(), paint);
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = ((float) getWidth()) / 2.0f;
        float height = ((float) getHeight()) / 2.0f;
        // Tick i sits at this angle plus 6i degrees, and x is centre plus sin(angle)×radius, so
        // the tick whose index equals the current second lands at 90°, where x is largest. For
        // seconds 15.5 the angle is −3°, which puts label 15 at 87°, just short of that point.
        float secondsAngle = 90.0f - (this.seconds / 60.0f) * 360.0f;
        float minutesAngle = 90.0f - (this.minutes / 60.0f) * 360.0f;
        for (int i = 0; i < 60; i++) {
            float offset = ((float) i) * 6.0f;
            double radians = Math.toRadians((double) (secondsAngle + offset));
            double centerX = (double) width;
            double centerY = (double) height;
            // Outer ring: second labels and ticks
            if (i % 5 == 0) {
                double labelRadius = (double) (0.84f * width);
                float labelY = (float) b_2.a(radians, labelRadius, centerY);
                this.textPaint.setColor(this.tickColor);
                // Scaling the colour's own alpha by this.alpha fades only the seconds labels; the
                // minute labels below call setColor again, which brings back tickColor's own
                // alpha.
                this.textPaint.setAlpha((int) (Color.alpha(this.tickColor) * this.alpha));
                this.textPaint.setTextSize(0.12f * width);
                drawCenteredText(canvas, this.textPaint, String.format(Locale.getDefault(), "%02d", new Object[]{Integer.valueOf(i)}), (float) ((Math.sin(radians) * labelRadius) + centerX), labelY);
            }
            // Ticks on every fifth index start further in (0.93 versus 0.97 of the half-width),
            // and all of them run out to the half-width.
            float innerRadius = (i % 5 == 0 ? 0.93f : 0.97f) * width;
            this.tickPaint.setColor(this.tickColor);
            canvas.drawLine((float) ((Math.sin(radians) * ((double) innerRadius)) + centerX), (float) b_2.a(radians, (double) innerRadius, centerY), (float) ((Math.sin(radians) * centerX) + centerX), (float) b_2.a(radians, centerX, centerY), this.tickPaint);
            // Inner ring: minute labels and ticks
            this.textPaint.setColor(this.tickColor);
            double minuteRadians = Math.toRadians((double) (offset + minutesAngle));
            if (i % 5 == 0) {
                this.textPaint.setTextSize(0.115f * width);
                drawCenteredText(canvas, this.textPaint, String.format(Locale.getDefault(), "%02d", new Object[]{Integer.valueOf(i)}), (float) ((Math.sin(minuteRadians) * ((double) (0.55f * width))) + centerX), (float) b_2.a(minuteRadians, (double) (0.55f * width), centerY));
            }
            float minuteInnerRadius = (i % 5 == 0 ? 0.66f : 0.7f) * width;
            this.tickPaint.setColor(this.tickColor);
            canvas.drawLine((float) ((Math.sin(minuteRadians) * ((double) minuteInnerRadius)) + centerX), (float) b_2.a(minuteRadians, (double) minuteInnerRadius, centerY), (float) ((Math.sin(minuteRadians) * ((double) (0.73f * width))) + centerX), (float) b_2.a(minuteRadians, (double) (0.73f * width), centerY), this.tickPaint);
        }
        this.textPaint.setTextSize(0.46f * width);
        this.textPaint.setColor(this.hourColor);
        drawCenteredText(canvas, this.textPaint, this.hourText, width, height);
        float badgeX = width + (0.51f * width);
        this.textPaint.setColor(this.minuteColor);
        this.textPaint.setTextSize(0.21f * width);
        this.textPaint.getTextBounds(this.minuteText, 0, this.minuteText.length(), this.textBounds);
        // The badge is a square with a half-side of 1.2× the minute text's height, centred 0.51
        // half-widths right of centre, with corners half that size.
        float badgeHalf = this.textBounds.height() * 1.2f;
        this.badgeRect.set(badgeX - badgeHalf, height - badgeHalf, badgeX + badgeHalf, height + badgeHalf);
        RectF rect = this.badgeRect;
        float cornerRadius = badgeHalf * 0.5f;
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, this.badgePaint);
        drawCenteredText(canvas, this.textPaint, this.minuteText, badgeX, height);
        float ringHalf = this.textBounds.height() * 1.3f;
        this.badgeRect.left = badgeX - ringHalf;
        this.badgeRect.right = badgeX + ringHalf;
        RectF ringRect = this.badgeRect;
        // Only the right edge stretches, to right + alpha×(width×sizeFactor − right). For a 400-px
        // view with text height 20 and alpha 1, ringHalf is 26 and the edge moves from 328 to 480,
        // past the view; at alpha 0 it stays at 328. Top and bottom keep the badge's 1.2× extent.
        ringRect.right = ((((float) getWidth()) * this.sizeFactor) - ringRect.right) * this.alpha + ringRect.right;
        RectF outline = this.badgeRect;
        canvas.drawRoundRect(outline, ringHalf, ringHalf, this.ringPaint);
    }

    public void setHtFr(float alpha) {
        this.alpha = alpha;
        invalidate();
    }

    /**
     * Reads the Calendar fields SECOND, MILLISECOND and MINUTE, so 10:07:30.500 gives seconds 30.5
     * and minutes about 7.508. The hour string follows the device's 24-hour setting, and a null
     * calendar changes nothing. onDraw reads hourText and minuteText, so a time must be set before
     * the first draw.
     */
    public void setTime(Calendar calendar) {
        if (calendar != null) {
            this.seconds = ((float) calendar.get(13)) + (((float) calendar.get(14)) / 1000.0f);
            this.minutes = ((float) calendar.get(12)) + (this.seconds / 60.0f);
            this.hourText = DateFormat.format(DateFormat.is24HourFormat(getContext()) ? "HH" : "hh", calendar).toString();
            this.minuteText = DateFormat.format("mm", calendar).toString();
            invalidate();
        }
    }
}
