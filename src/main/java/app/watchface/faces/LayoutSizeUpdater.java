/*
 * Copies each animated int into both the width and height of the given layout params and reapplies
 * them, keeping a view square while a ValueAnimator runs.
 */
package app.watchface.faces;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

public final class LayoutSizeUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final LinearLayout.LayoutParams params;
    public final View view;

    public LayoutSizeUpdater(LinearLayout.LayoutParams params, View view) {
        this.params = params;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Needs an int animator such as one set with setIntValues; a float animator fails this
        // cast.
        int val = (Integer) animation.getAnimatedValue();
        params.width = val;
        params.height = val;
        view.setLayoutParams(params);
    }
}
