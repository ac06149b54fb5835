/*
 * Drives each frame of the clock transition. Every animator update turns the animated fraction
 * into a straight blend from each base value toward base plus delta, for the container's size, the
 * clock text size and the background image alpha.
 */
package app.watchface.faces;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class ClockUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    public final ViewGroup.LayoutParams layoutParams;
    public final int baseWidth;
    public final int widthDelta;
    public final View container;
    public final TextView textView;
    public final float baseTextSize;
    public final float textSizeDelta;
    public final ImageView imageView;
    public final float baseAlpha;
    public final float alphaDelta;

    public ClockUpdateListener(ViewGroup.LayoutParams layoutParams, int baseWidth, int widthDelta, View container, TextView textView, float baseTextSize, float textSizeDelta, ImageView imageView, float baseAlpha, float alphaDelta)
    {
        this.layoutParams = layoutParams;
        this.baseWidth = baseWidth;
        this.widthDelta = widthDelta;
        this.container = container;
        this.textView = textView;
        this.baseTextSize = baseTextSize;
        this.textSizeDelta = textSizeDelta;
        this.imageView = imageView;
        this.baseAlpha = baseAlpha;
        this.alphaDelta = alphaDelta;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation)
    {
        float step = (Float) animation.getAnimatedValue();
        // Width and height get the same value, so the container stays square; with base 400 and
        // delta -40, a fraction of 0.5 gives 380.
        layoutParams.width = layoutParams.height = (int) (baseWidth + widthDelta * step);
        container.setLayoutParams(layoutParams);
        // The single-argument setTextSize works in scaled pixels, so the base and the delta must
        // be in that unit as well.
        textView.setTextSize(baseTextSize + textSizeDelta * step);
        imageView.setAlpha(baseAlpha + alphaDelta * step);
    }
}
