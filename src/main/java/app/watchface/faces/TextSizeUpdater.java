/*
 * Applies each value a ValueAnimator produces as the text size of both the hours and minutes
 * views, so the two resize together.
 */
package app.watchface.faces;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class TextSizeUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final TextView hrsText;
    public final TextView minsText;

    public TextSizeUpdater(TextView hrsText, TextView minsText) {
        super();
        this.hrsText = hrsText;
        this.minsText = minsText;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must be given float values, as setAmbient does with setFloatValues.
        float val = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        hrsText.setTextSize(val);
        minsText.setTextSize(val);
    }

}
