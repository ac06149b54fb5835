/*
 * Draws a field of four-pointed stars that turns with the seconds of a clock, plus a thin glowing
 * streak that crosses from above the top edge. onSizeChanged fills stars with random positions,
 * sizes and alphas, and setTime sets seconds and so the rotation. startShooting drives
 * shootProgress through shootAnimator and starts itself again at each end while shootEnabled
 * holds. pulseAnimator only writes driftProgress, so the pulse shows on the next redraw that
 * setTime or the shooting animation asks for. shootPath is one shared path, reset before each star
 * and again for the streak.
 */
package com.pelmetec.ralrenia.commons.views;

import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Rotating field of stars with an occasional shooting star.
 */
public class StarField extends View {

    /**
     * Loops 0 to 1 to 0 every 500 ms forever; its value grows stars whose pulse factor is 1 by up
     * to one pixel.
     */
    public final ValueAnimator pulseAnimator;
    /**
     * Rebuilt with a radius of 2% of the view size once that size is known; pulsing stars use it
     * only while shooting is on.
     */
    public BlurMaskFilter starBlur;
    public final Paint starPaint;
    public final Paint glowPaint;
    public final Random random;
    public final Path shootPath = new Path();
    // Each star: 1 = x, 2 = y, 3 = size, 4 = alpha, 5 = pulse factor
    public final ArrayList<Map<Integer, Double>> stars = new ArrayList<>();
    /**
     * Seconds within the minute; each second turns the field 6 degrees, so 15 gives a quarter
     * turn.
     */
    public float seconds = 30;
    /**
     * Runs 0 to 1 along the streak's flight; 1 leaves it at the far end of its path.
     */
    public float shootProgress = 0f;
    public float driftProgress = 0f;
    public float shootStartX = 450f;
    /**
     * 135 sends the streak down and to the left, -135 down and to the right.
     */
    public float shootAngle = 135f;
    public float shootLength = 200f;
    public final ValueAnimator shootAnimator;
    /**
     * Scales both star counts; at 0.5 there are 50 to 80 small stars and 15 to 30 large ones.
     */
    public float starDensity = 0.5f;
    public float sizeScale = 0.5f;
    public boolean shootEnabled = true;

    public StarField(Context context, AttributeSet attrs) {
        super(context, attrs);
        random = new Random();
        shootAnimator = new ValueAnimator();
        pulseAnimator = new ValueAnimator();
        starPaint = new Paint();
        starPaint.setAntiAlias(true);
        starPaint.setColor(Color.WHITE);
        starPaint.setStyle(Paint.Style.FILL);
        starBlur = new BlurMaskFilter(10f, BlurMaskFilter.Blur.SOLID);
        starPaint.setMaskFilter(starBlur);

        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);
        glowPaint.setColor(Color.parseColor("#BBDEFB"));
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaint.setMaskFilter(new BlurMaskFilter(4f, BlurMaskFilter.Blur.SOLID));

        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setFloatValues(0f,1f,0f);
        pulseAnimator.setDuration(500);
        pulseAnimator.addUpdateListener(animation -> driftProgress = (float) animation.getAnimatedValue());
        pulseAnimator.start();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // One full turn per minute, e.g. 45 s gives 270 degrees about the centre.
        float rotation = (seconds / 60f) * 360f;

        // Only the stars are rotated; restoring before the streak keeps the streak unrotated.
        canvas.save();
        canvas.rotate(rotation, w / 2f, h / 2f);
        for (Map<Integer, Double> star : stars) {
            float x = (float) (double) star.get(1);
            float y = (float) (double) star.get(2);
            float s = (float) (double) star.get(5);
            float len = (float) (double) star.get(3);
            // The pulse factor is 0 or 1, so only factor-1 stars change size, growing by
            // driftProgress pixels.
            len = driftProgress * s + len;
            // Four-pointed star, traced point by point
            float quarter = len / 4;
            // Starts at the inner corner up-left of the centre and walks eight vertices: inner
            // corners at plus or minus len/4 and spike tips len beyond them, up, right, down and
            // left, e.g. len 8 puts the tips 10 from the centre.
            float px = x - quarter;
            float py = y - quarter;
            shootPath.reset();
            shootPath.moveTo(px, py);
            px += quarter;
            py -= len;
            shootPath.lineTo(px, py);
            px += quarter;
            py += len;
            shootPath.lineTo(px, py);
            px += len;
            py += quarter;
            shootPath.lineTo(px, py);
            px -= len;
            py += quarter;
            shootPath.lineTo(px, py);
            px -= quarter;
            py += len;
            shootPath.lineTo(px, py);
            px -= quarter;
            py -= len;
            shootPath.lineTo(px, py);
            shootPath.lineTo(px - len, py - quarter);
            shootPath.close();
            // Both branches set alpha and mask filter because starPaint is shared by all stars;
            // pulsing stars draw opaque and blurred only while shooting is on.
            if (s > 0 && shootEnabled) {
                starPaint.setAlpha(255);
                starPaint.setMaskFilter(starBlur);
            } else {
                starPaint.setAlpha(star.get(4).intValue());
                starPaint.setMaskFilter(null);
            }
            canvas.drawPath(shootPath, starPaint);
        }
        canvas.restore();

        // The streak travels 1.5 widths plus its own length per run; with w 400 and shootLength
        // 300 that is 900, so at progress 0.5 it is 450 px along its heading from (shootStartX,
        // -100).
        float distance = 1.5f * w + shootLength;
        float startX = (float) (shootStartX - (distance * shootProgress) * sin(toRadians(shootAngle)));
        float startY = (float) (-100 - (distance * shootProgress) * cos(toRadians(shootAngle)));

        shootPath.reset();
        shootPath.moveTo(startX, startY);
        // The triangle's base lies headLength further along the same heading, spread 0.4 degrees
        // either side, so the streak lengthens as it flies.
        float headLength = shootProgress * shootLength;
        float angle = shootAngle - .4f;
        shootPath.lineTo(
                (float) (startX - headLength * sin(toRadians(angle))),
                (float) (startY - headLength * cos(toRadians(angle)))
        );
        angle = shootAngle + .4f;
        shootPath.lineTo(
                (float) (startX - headLength * sin(toRadians(angle))),
                (float) (startY - headLength * cos(toRadians(angle)))
        );
        shootPath.lineTo(startX, startY);
        canvas.drawPath(shootPath, glowPaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        w = getWidth();
        h = getHeight();
        // Every resize throws away the old stars and makes a new random set.
        stars.clear();
        float starSize = this.sizeScale * .014f * w;
        // BlurMaskFilter needs a positive radius, so a zero width keeps the previous filter.
        if (w > 0)
            starBlur = new BlurMaskFilter(w * .02f, BlurMaskFilter.Blur.SOLID);
        float x, y, l;
        int a;
        // The bound is drawn again from random at each test, so the count lands between 100 and
        // 160 times density; small stars get length 1 up to 1 + 0.014·sizeScale·w (3.8 for w 400,
        // scale 0.5), alpha 55 to 204 and pulse factor 0.
        for (int i = 0; i < random.nextFloat() * (starDensity * 60f) + 100f * starDensity; i++) {
            x = random.nextFloat() * w;
            y = random.nextFloat() * h;
            l = random.nextFloat() * starSize + 1f;
            a = random.nextInt(150) + 55;

            Map<Integer, Double> star = new LinkedHashMap<>();
            star.put(1, (double) x);
            star.put(2, (double) y);
            star.put(3, (double) l);
            star.put(4, (double) a);
            star.put(5, 0.0);
            stars.add(star);
        }
        // Large stars get twice the size range, alpha 55 to 254 and pulse factor 0 or 1; their
        // count is 30 to 60 times density, with the bound redrawn at each test as above.
        starSize = this.sizeScale * .028f * w;
        for (int i = 0; i < random.nextFloat() * (30f * starDensity) + (30f * starDensity); i++) {
            x = random.nextFloat() * w;
            y = random.nextFloat() * h;
            l = random.nextFloat() * starSize + 1f;
            a = random.nextInt(200) + 55;
            int m = random.nextInt(2);

            Map<Integer, Double> star = new LinkedHashMap<>();
            star.put(1, (double) x);
            star.put(2, (double) y);
            star.put(3, (double) l);
            star.put(4, (double) a);
            star.put(5, (double) m);
            stars.add(star);
        }
    }

    /**
     * Picks a start along the top within the larger view side and aims toward the other side: a
     * start in the right half heads left at 135, else right at -135.
     */
    public final void startShooting() {
        int size = Math.max(getWidth(), getHeight());
        shootStartX = random.nextFloat() * size;
        shootAngle = shootStartX >= size / 2f ? 135f : -135f;
        if (size > 0) {
            starBlur = new BlurMaskFilter(size * .02f, BlurMaskFilter.Blur.SOLID);
            glowPaint.setMaskFilter(new BlurMaskFilter(size * .008f, BlurMaskFilter.Blur.SOLID));
        }
        // Between half and one and a half of that side.
        shootLength = (size / 2f + random.nextFloat() * size);
        // Listeners go before cancel, since cancel reports an end and the old end listener would
        // otherwise start the loop again.
        shootAnimator.removeAllListeners();
        // The update listener is added again below, so each run keeps only one.
        shootAnimator.removeAllUpdateListeners();
        shootAnimator.cancel();
        // Each run lasts 2000 to 3499 ms.
        shootAnimator.setDuration(2000 + random.nextInt(1500));
        shootAnimator.setFloatValues(0f, 1f);
        shootAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (shootEnabled) {
                    // startShooting keeps this delay, so the next streak waits up to 999 ms before
                    // it starts.
                    shootAnimator.setStartDelay(random.nextInt(1000));
                    startShooting();
                }
            }
        });
        shootAnimator.addUpdateListener(animation -> {
            shootProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        shootAnimator.start();
    }

    public void setTime(Calendar calendar) {
        if (calendar != null) {
            // Milliseconds are included so the turn moves smoothly, e.g. 12 s 500 ms gives 12.5.
            seconds = calendar.get(Calendar.SECOND) + (calendar.get(Calendar.MILLISECOND) / 1000f);
            invalidate();
        }
    }

    public void setShoot(boolean shoot) {
        shootEnabled = shoot;
        if (shoot) {
            startShooting();
            starPaint.setMaskFilter(starBlur);
            pulseAnimator.resume();
        } else {
            starPaint.setMaskFilter(null);
            // Listeners are removed before cancel so its end callback cannot start a new streak.
            shootAnimator.removeAllListeners();
            shootAnimator.cancel();
            // Sets the pause before the streak that the next setShoot(true) starts.
            shootAnimator.setStartDelay(random.nextInt(500));
            pulseAnimator.pause();
            // Parks the streak at the far end of its path instead of leaving it mid-flight.
            shootProgress = 1f;
            invalidate();
        }
    }

}
