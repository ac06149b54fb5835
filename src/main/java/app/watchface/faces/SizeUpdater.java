/*
 * Frame listener for the ambient transition that writes each animated float as the text size of
 * the hour, minute and second views, so all three stay the same size.
 */
package app.watchface.faces;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class SizeUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final TextView hrsView;
    public final TextView minsView;
    public final TextView secsView;

    public SizeUpdater(TextView hrsView, TextView minsView, TextView secsView) {
        this.hrsView = hrsView;
        this.minsView = minsView;
        this.secsView = secsView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The value is in the unit TextView.setTextSize(float) uses, scaled pixels.
        float value = (float) animation.getAnimatedValue();
        hrsView.setTextSize(value);
        minsView.setTextSize(value);
        secsView.setTextSize(value);
    }
}
