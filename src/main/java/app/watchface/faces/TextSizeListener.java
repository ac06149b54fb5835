/*
 * Applies each float produced by a ValueAnimator as the held TextView's text size, letting the
 * animator drive the clock resize.
 */
package app.watchface.faces;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class TextSizeListener implements ValueAnimator.AnimatorUpdateListener {
    public final TextView view;

    public TextSizeListener(TextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float val = (float) animation.getAnimatedValue();
        view.setTextSize(val);
    }
}
