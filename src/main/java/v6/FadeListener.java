package v6;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.pelmetec.ralrenia.commons.views.BlinkyView;

/**
 * A blink's fade: the face redraws every frame while it runs, then goes back to its own style and
 * the next blink is queued a few seconds later.
 */
public final class FadeListener extends AnimatorListenerAdapter {
    private final BlinkyView view;

    public FadeListener(BlinkyView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.stateListener.onStateChanged(0);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.stateListener.onStateChanged(view.activeStyle);
        view.handler.postDelayed(view.blinkTask, 2000 + view.random.nextInt(4000));
    }
}
