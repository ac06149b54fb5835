package v6;

import android.animation.ValueAnimator;

import com.pelmetec.ralrenia.commons.views.FlipClock;

/**
 * Turns the front top half as the top fold runs.
 */
public final class FlipUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final FlipClock clock;

    public FlipUpdateListener(FlipClock clock) {
        this.clock = clock;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        clock.topPiece.setRotationX((Float) animation.getAnimatedValue());
    }
}
