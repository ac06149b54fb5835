/*
 * Draws two filled rounded bars side by side whose height follows the alpha field, and blinks them
 * by animating alpha from 0.7 down to 0 and back. Both animators share one update listener that
 * stores the animated float in alpha and invalidates, so onDraw picks it up on the next frame.
 * blinkTask runs startBlink whenever it is posted to the handler.
 */
package com.pelmetec.ralrenia.commons.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

import app.watchface.faces.StateListener;

import v6.FadeListener;
import v6.PulseListener;

public class BlinkyView extends View {
    public static final int ZERO;
    public final Paint paint = new Paint();
    public final ValueAnimator fadeAnimator = new ValueAnimator();
    public final ValueAnimator pulseAnimator = new ValueAnimator();
    public final Random random = new Random();
    public final Handler handler = new Handler();
    public StateListener stateListener;
    public int activeStyle = 2;
    public float alpha = 0.7f;
    public final Runnable blinkTask = new Runnable() {
        public final void run() {
            BlinkyView view = BlinkyView.this;
            view.startBlink();
        }
    };

    static {
        ZERO = 0;
    }

    public BlinkyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                BlinkyView.this.alpha = (Float) valueAnimator.getAnimatedValue();
                BlinkyView.this.invalidate();
            }
        };
        this.fadeAnimator.setDuration((long) 300);
        this.fadeAnimator.addUpdateListener(updateListener);
        this.fadeAnimator.addListener(new FadeListener(this));
        // Only timing is set for the pulse animator: a 500 ms delay, then 7 s of animation.
        this.pulseAnimator.setStartDelay((long) 500);
        this.pulseAnimator.setDuration((long) 7000);
        this.pulseAnimator.addUpdateListener(updateListener);
        this.pulseAnimator.addListener(new PulseListener(this));
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(-1);
    }

    /**
     * Cancels any running fade or pulse and drops a pending blinkTask first, so a repeated call
     * restarts the blink at 0.7 instead of stacking animations or setting off a second blink
     * later.
     */
    public final void startBlink() {
        this.fadeAnimator.cancel();
        this.pulseAnimator.cancel();
        this.handler.removeCallbacks(this.blinkTask);
        this.fadeAnimator.setFloatValues(0.7f, 0.0f, 0.7f);
        this.fadeAnimator.start();
    }

    /**
     * With half-width w, the bar centres sit at 0.5w and 1.5w, each bar is w/2 wide with corner
     * radius w/20, and its height rises from the vertical centre by alpha×w/2. For a 200×200 view
     * the bars span x 25–75 and 125–175 and, at alpha 0.7, run from y 65 to 105; at alpha 0 only
     * the 5-px strip below the centre is left.
     */
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = ((float) getWidth()) / 2.0f;
        float height = ((float) getHeight()) / 2.0f;
        float factor = width / 2.0f;
        float leftX = width - factor;
        float rightX = width + factor;
        float barHeight = this.alpha * factor;
        float radius = 0.1f * factor;
        float halfBarWidth = 0.5f * factor;
        Paint barPaint = this.paint;
        float top = height - barHeight;
        float bottom = height + radius;
        canvas.drawRoundRect(leftX - halfBarWidth, top, leftX + halfBarWidth, bottom, radius, radius, barPaint);
        canvas.drawRoundRect(rightX - halfBarWidth, top, rightX + halfBarWidth, bottom, radius, radius, this.paint);
    }

    public void setColor(int color) {
        this.paint.setColor(color);
    }
}
