package v6;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.pelmetec.ralrenia.commons.views.BlinkyView;

/**
 * The ambient pulse: the face redraws every frame while it runs and stops redrawing (style 3) after.
 */
public final class PulseListener extends AnimatorListenerAdapter {
    private final BlinkyView view;

    public PulseListener(BlinkyView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.stateListener.onStateChanged(0);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.stateListener.onStateChanged(3);
    }
}
