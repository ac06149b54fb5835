/*
 * Applies each integer from the size animation as both the width and the height of one view's
 * layout params, which keeps the view square, and sets the params back so the view re-lays out.
 */
package app.watchface.faces;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

public final class PaperClipFaceSizeUpdater implements ValueAnimator.AnimatorUpdateListener {
    private final LinearLayout.LayoutParams layoutParams;
    private final View view;

    public PaperClipFaceSizeUpdater(LinearLayout.LayoutParams _lp, View _view) {
        layoutParams = _lp;
        view = _view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        int sizeVal = (int)animator.getAnimatedValue();
        layoutParams.width = layoutParams.height = sizeVal;
        view.setLayoutParams(layoutParams);
    }
}
