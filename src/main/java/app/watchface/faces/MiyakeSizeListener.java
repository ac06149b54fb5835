/*
 * Applies each animated value as both the width and the height of one view's layout params,
 * keeping it square. The cast requires the animator to be set up with integer values, as
 * MiyakeClockFace does with setIntValues.
 */
package app.watchface.faces;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class MiyakeSizeListener implements ValueAnimator.AnimatorUpdateListener
{
    public final ViewGroup.LayoutParams layoutParams;
    public final View view;

    public MiyakeSizeListener(ViewGroup.LayoutParams layoutParams, View view)
    {
        this.layoutParams = layoutParams;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        final int size = (int) animation.getAnimatedValue();
        layoutParams.height = layoutParams.width = size;
        view.setLayoutParams(layoutParams);
    }
}
