/*
 * Paints an analog dial: twelve numerals placed by angle, a banded ring rotated to the hour with a
 * highlight and a swept shadow, a minute-hand line, and a central disc drawn last. updateShaders
 * builds the gradients and the size-based shadow layers whenever onSizeChanged reports a new size,
 * and onDraw only reads them. The hour and minute are public fields that onDraw reads on every
 * pass. Assigning hourValue or minuteValue does not redraw the view by itself.
 */
package com.pelmetec.ralrenia.commons.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.b_2;

import com.pelmetec.ralrenia.R;

import androidx.core.content.res.ResourcesCompat;

import app.watchface.WearUtils;

public class MiyakeClock extends View {

    public final Paint numberPaint = new Paint(), ringPaint = new Paint(), shinePaint = new Paint(),
            shadowPaint = new Paint(), facePaint = new Paint(), handPaint = new Paint();
    public final Rect textBounds = new Rect();
    public final Path ringPath = new Path(), circlePath = new Path();
    /**
     * Read only when updateShaders builds the highlight gradient, so a new color shows after the
     * next size change.
     */
    public int shineColor = Color.WHITE;
    public float hourValue = 10, minuteValue = 10;

    public MiyakeClock(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        numberPaint.setAntiAlias(true);
        numberPaint.setStrokeCap(Paint.Cap.ROUND);
        numberPaint.setStyle(Paint.Style.FILL);
        numberPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.p_sans_bold));
        numberPaint.setTextSize(WearUtils.dpToPx(30));
        numberPaint.setColor(Color.WHITE);

        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.parseColor("#121212"));
        ringPaint.setStyle(Paint.Style.FILL);

        shinePaint.setAntiAlias(true);
        shinePaint.setColor(Color.WHITE);
        shinePaint.setStyle(Paint.Style.FILL);

        facePaint.setAntiAlias(true);
        facePaint.setColor(Color.parseColor("#0a0a0a"));
        facePaint.setStyle(Paint.Style.FILL);

        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setStyle(Paint.Style.FILL);

        handPaint.setAntiAlias(true);
        handPaint.setStrokeWidth(10);
        handPaint.setColor(Color.WHITE);
        handPaint.setStyle(Paint.Style.STROKE);
        handPaint.setShadowLayer(10, 0, 0, Color.BLACK);
    }

    /**
     * Does nothing when either dimension is zero, which keeps the previous shaders. The highlight
     * centre uses the same 90-degree placement as onDraw, giving x = cx + 0.8*cx. Its gradient is
     * solid shineColor out to 40% of the 0.2*cx radius and then fades to transparent.
     */
    public final void updateShaders(int width, int height) {
        int diameter = Math.min(width, height);
        if (diameter > 0) {
            float sectionRadius = 0.2f, sectionOffset = 0.8f;
            float cx = width / 2f, cy = height / 2f;
            float shineAngle = 90;
            double shineAngleRad = Math.toRadians(shineAngle);
            float shineCx = (float) (cx + (Math.sin(shineAngleRad) * (cx * sectionOffset)));
            float shineCy = (float) b_2.a(shineAngleRad, cx * sectionOffset, cy);
            numberPaint.setTextSize(0.067f * diameter);
            shinePaint.setShader(new RadialGradient(shineCx, shineCy, cx * sectionRadius,
                    new int[]{shineColor, 0x0}, new float[]{0.4f, 1f}, Shader.TileMode.CLAMP));
            // Opaque black from 0.12 to 0.88 of the turn, fading to transparent over 0.08-0.12 and
            // 0.88-0.92. Only a wedge of about 43 degrees either side of the shader's 0-degree
            // axis lets the ring show through.
            shadowPaint.setShader(new SweepGradient(cx, cy,
                    new int[]{Color.TRANSPARENT, Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                    new float[]{0.08f, 0.12f, 0.88f, 0.92f}));
            handPaint.setShadowLayer(0.022f * diameter, 0, 0, Color.BLACK);
            facePaint.setShadowLayer(0.067f * diameter, 0, 0, Color.BLACK);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = cx;
        float sectionCount = 16, borderFr = 0.015f;
        float shineRadius = 0.2f, shineOffset = 0.8f;
        float minuteAngle = (minuteValue / 60f) * 360f;
        // Each hour is 30 degrees: hourValue 10 gives 300, and minuteValue 10 gives a minute angle
        // of 60.
        float hourAngle = (5f * hourValue / 60f) * 360f;
        // Number of digits
        int digits = 12;
        // Define the angle between each digit
        float angle = 360 / digits;
        for (int i = 1; i <= digits; i++) {
            // Using 180 - angle makes the sine 0 at 12 and 1 at 3. For example, i=3 gives 90
            // degrees and x = cx + 0.8*radius, while i=12 gives -180 and x = cx.
            double currentAngle = Math.toRadians(180 - (angle * i));
            float dCx = (float) (cx + (Math.sin(currentAngle) * (radius * shineOffset)));
            float dCy = (float) b_2.a(currentAngle, radius * shineOffset, cy);
            String num = String.valueOf(i);
            numberPaint.getTextBounds(num, 0, num.length(), textBounds);
            // Subtracting the bounds' centre puts the middle of each numeral's ink, not its
            // baseline start, on the computed point.
            float x = dCx - textBounds.exactCenterX();
            float y = dCy - textBounds.exactCenterY();
            canvas.drawText(num, x, y, numberPaint);
        }

        canvas.save();
        // Rotating by hourAngle - 90 turns the canvas +x axis toward the hour: 0 hours points it
        // straight up and 3 leaves it unrotated. The highlight and the shadow gap below therefore
        // follow the hour.
        canvas.rotate(hourAngle - 90, cx, cy);
        ringPath.reset();
        // Even-odd filling turns the nested circles into alternating filled and empty bands.
        ringPath.setFillType(Path.FillType.EVEN_ODD);
        float sectionRadius = radius;
        for (int i = 0; i < sectionCount; i++) {
            // Steps alternate between 2 and 1 border widths, 8 of each, so after the loop the
            // radius is 1 - 24*0.015 = 0.64 of radius. The extra circle below at 0.61 adds one
            // more edge.
            sectionRadius -= (radius * borderFr) * ((i % 2 == 0) ? 2 : 1);
            ringPath.addCircle(cx, cy, sectionRadius, Path.Direction.CW);
        }
        ringPath.addCircle(cx, cy, sectionRadius - (radius * borderFr * 2), Path.Direction.CW);
        canvas.drawPath(ringPath, ringPaint);
        double shineAngleRad = Math.toRadians(90);
        float shineCx = (float) (cx + (Math.sin(shineAngleRad) * (radius * shineOffset)));
        float shineCy = (float) b_2.a(shineAngleRad, radius * shineOffset, cy);
        circlePath.reset();
        circlePath.addCircle(shineCx, shineCy, radius * shineRadius, Path.Direction.CW);
        // op replaces ringPath with its intersection with the highlight circle, so the full ring
        // must already be drawn above.
        ringPath.op(circlePath, Path.Op.INTERSECT);
        canvas.drawPath(ringPath, shinePaint);
        // Drawn after the highlight while the canvas is still rotated, so the sweep gradient
        // darkens everything except the wedge around the rotated 0-degree axis.
        canvas.drawCircle(cx, cy, radius, shadowPaint);
        canvas.restore();

        double angleRad = Math.toRadians(180 - minuteAngle);
        // Length arguments run from radius * 0 to the full radius, with the same 180 - angle
        // convention as the numerals. The line is drawn after restore, so the hour rotation does
        // not apply to it.
        canvas.drawLine((float) (cx + (Math.sin(angleRad) * (radius * 0))),
                (float) b_2.a(angleRad, radius * 0, cy),
                (float) (cx + (Math.sin(angleRad) * (radius))),
                (float) b_2.a(angleRad, radius, cy),
                handPaint);

        // Drawn last so the disc and its shadow cover the inner part of the ring and the hand.
        canvas.drawCircle(cx, cy, radius * 0.48f, facePaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShaders(w, h);
    }
}
