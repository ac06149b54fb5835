/*
 * Turns each 0..1 progress value of the ambient animation into a square size for the face
 * container and a height fraction for the ConcentricClock. The fraction equals the progress when
 * going active and 1 minus the progress when going ambient.
 */
package app.watchface.faces;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

import com.pelmetec.ralrenia.commons.views.ConcentricClock;

public final class PixelConcentricFaceUpdater implements ValueAnimator.AnimatorUpdateListener {
    private final ConcentricClock clock;
    private final boolean ambient;
    private final LinearLayout.LayoutParams layoutParams;
    private final int startWidth;
    private final int delta;
    private final View view;

    public PixelConcentricFaceUpdater(ConcentricClock clock1, boolean ambient1, LinearLayout.LayoutParams _lp, int _s, int _e, View _view) {
        clock = clock1;
        ambient = ambient1;
        layoutParams = _lp;
        startWidth = _s;
        delta = _e;
        view = _view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator was given float values, so the boxed value is a Float.
        float ht = (Float) animator.getAnimatedValue();
        // Going ambient from 400 px with a delta of -20, at progress 0.25 the clock fraction is
        // 0.75 and the size is 400 - 5 = 395.
        float aHt = (!ambient)? ht: 1f - ht;
        // the size follows the raw progress, only the clock height is reversed in ambient mode
        int wd = (int) (startWidth + delta * ht);
        clock.setHtFr(aHt);
        layoutParams.width = layoutParams.height = wd;
        view.setLayoutParams(layoutParams);
    }
}
