/*
 * Feeds each float the ValueAnimator produces into the TextView's text size, so a single animation
 * resizes the text on every frame.
 */
package app.watchface.faces;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class ClockTextSizeListener implements ValueAnimator.AnimatorUpdateListener {
    public final TextView textView;

    public ClockTextSizeListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final float dp = (float) animation.getAnimatedValue();
        textView.setTextSize(dp);
    }
}
