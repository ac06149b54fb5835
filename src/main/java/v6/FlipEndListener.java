package v6;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.pelmetec.ralrenia.commons.views.FlipClock;

/**
 * When the top fold ends, the front top half shows the new value flat again and the bottom half
 * folds down from edge-on over the old value; when that ends the back bottom half holds the new
 * value and the front bottom half goes back edge-on, as in low power.
 */
public final class FlipEndListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    private final FlipClock clock;
    private final String value;

    public FlipEndListener(FlipClock clock, String value) {
        this.clock = clock;
        this.value = value;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (animation == clock.topAnimator) {
            clock.topText.setText(value);
            clock.topPiece.setRotationX(0.0f);
            clock.bottomAnimator.setFloatValues(90.0f, 0.0f);
            clock.bottomAnimator.setDuration(400);
            clock.bottomAnimator.removeAllUpdateListeners();
            clock.bottomAnimator.addUpdateListener(this);
            clock.bottomAnimator.addListener(this);
            clock.bottomAnimator.start();
        } else {
            clock.bottomBackText.setText(value);
            clock.bottomPiece.setRotationX(90.0f);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        clock.bottomPiece.setRotationX((Float) animation.getAnimatedValue());
    }
}
