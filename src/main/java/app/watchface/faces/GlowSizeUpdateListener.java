/*
 * Animator callback that writes each animated integer into both the width and height of the given
 * LayoutParams and reapplies them, keeping the view square. GlowAnalogFace uses it to resize its
 * clock container during ambient transitions.
 */
package app.watchface.faces;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class GlowSizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ViewGroup.LayoutParams layoutParams;
    public final View view;

    public GlowSizeUpdateListener(ViewGroup.LayoutParams layoutParams, View view) {
        this.layoutParams = layoutParams;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int newP = (int) valueAnimator.getAnimatedValue();
        layoutParams.width = layoutParams.height = newP;
        view.setLayoutParams(layoutParams);
    }
}
