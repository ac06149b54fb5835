/*
 * Animation listener that sets its view to GONE when an animation ends; WearUtils.fadeOut uses it
 * so a faded-out view stops taking layout space.
 */
package app.watchface;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HideOnEndListener extends AnimatorListenerAdapter {

    public final View view;

    public HideOnEndListener(final View view) {
        super();
        this.view = view;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        view.setVisibility(View.GONE);
    }
}
