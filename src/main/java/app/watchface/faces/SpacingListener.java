/*
 * Animator update listener that moves a clock's letter spacing and its layout's top and bottom
 * padding together. Each value is start plus delta times the animator's current value, so one
 * 0-to-1 animator drives both.
 */
package app.watchface.faces;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

public final class SpacingListener implements ValueAnimator.AnimatorUpdateListener {
    public final TextView clock;
    public final View layout;
    public final float startSpacing;
    public final float spacingDelta;
    public final float startPadding;
    public final float paddingDelta;
    
    public SpacingListener(TextView clock, float startSpacing, float spacingDelta, float startPadding, float paddingDelta, View layout) {
        this.clock = clock;
        this.startSpacing = startSpacing;
        this.spacingDelta = spacingDelta;
        this.startPadding = startPadding;
        this.paddingDelta = paddingDelta;
        this.layout = layout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float letterSpacing = startSpacing + (spacingDelta * (float)animator.getAnimatedValue());

        clock.setLetterSpacing(letterSpacing);

        // Padding is truncated to whole pixels and applied to top and bottom alike, while start
        // and end padding keep their values; e.g. start 31.5 with delta -13 gives 25 at value 0.5.
        int topBottomPadding = (int)(startPadding + (paddingDelta * (float)animator.getAnimatedValue()));
        layout.setPadding(layout.getPaddingStart(), topBottomPadding, layout.getPaddingEnd(), topBottomPadding);
    }
}
