/*
 * Applies every animated float from a ValueAnimator as the text size of the hours and minutes
 * views, so both change together frame by frame.
 */
package app.watchface.faces;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class PixelTextSizeUpdater implements ValueAnimator.AnimatorUpdateListener {

  public final TextView hours;
  public final TextView minutes;

  public PixelTextSizeUpdater(TextView hours, TextView minutes) {
    this.hours = hours;
    this.minutes = minutes;
  }

  @Override
  public void onAnimationUpdate(final ValueAnimator animation) {
    float size = (Float) animation.getAnimatedValue();
    hours.setTextSize(size);
    minutes.setTextSize(size);
  }
}
