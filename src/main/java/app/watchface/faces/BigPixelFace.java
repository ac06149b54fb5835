/*
 * Draws a digital hours-and-minutes face from a layout inflated once, rendering the detached view
 * onto the canvas each frame. setSize sizes the text from the screen height and a size-percentage
 * preference. applyFontWeight maps prop 21 to a variable-font weight. setAmbient halves that
 * weight at once while animating the text to a slightly smaller size and reporting style changes
 * to the listener.
 */
package app.watchface.faces;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.Preference;
import com.pelmetec.ralrenia.commons.data.RuleSet;

import app.watchface.WearUtils;
import complications.ComplicationLayout;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.HashMap;
import java.util.Map;

public final class BigPixelFace extends WatchFace {

  public final ValueAnimator animator;
  public View faceView;
  public float textScale = 50;
  /**
   * Full weight for active mode; ambient uses fontWeight / 2 with integer division, so 300 becomes
   * 150 and 100 becomes 50.
   */
  public int fontWeight = 300;

  public BigPixelFace(Context context,
                      Preference pref,
                      Map ranges,
                      StateListener listener) {
    super(context, pref, ranges, listener);
    this.name = "Big Pixel Face";
    this.previewId = R.drawable.preview_big_pixel_face;
    this.activeStyle = 2;
    this.ambientStyle = 3;
    this.animator = new ValueAnimator();

    if (context != null) {
      animator.setDuration(500);
      animator.setInterpolator(new FastOutSlowInInterpolator());
      // Never attached to a window, so draw measures and lays the view out to the bounds before
      // drawing it.
      faceView = LayoutInflater.from(context).inflate(R.layout.big_pixel_face_lt, null);
      applyFontWeight();
    }
  }

  @Override
  public void release() {
    super.release();
    // Listeners go first because cancel would otherwise still run onAnimationEnd and report a
    // style after release.
    animator.removeAllListeners();
    animator.removeAllUpdateListeners();
    animator.cancel();
  }

  @Override
  public ComplicationLayout createLayout() {
    return new ComplicationLayout();
  }

  @Override
  public HashMap createPrefs() {
    return new HashMap();
  }

  @Override
  public Preference createDefaultPref() {
    Preference p = new Preference();
    p.putProp(21, -2);
    p.putColor(1, new ColorPref(Color.parseColor("#CE93D8"), 0));
    p.putColor(2, new ColorPref(Color.parseColor("#9FA8DA"), 0));
    p.putProp(20, 85);
    return p;
  }

  @Override
  public RuleSet createConfig() {
    RuleSet c = new RuleSet();
    c.addRule(21, new RuleSet.Rule(new int[]{-1, -2, -4}, 2));
    RuleSet.Rule color = new RuleSet.Rule(0);
    color.steps = new int[]{1, 4};
    c.addRule(1, color);
    c.addRule(2, color);
    c.addRule(20, new RuleSet.Rule(60, 100));
    return c;
  }

  @Override
  public void setAmbient(boolean mode) {
    super.setAmbient(mode);
    // applyFontWeight sets the full weight first; the next two lines then replace it with the
    // halved weight when mode is true.
    applyFontWeight();
    // Removing listeners before cancel stops the previous run's onAnimationEnd, which cancel still
    // fires, from reporting a stale style.
    animator.removeAllListeners();
    animator.removeAllUpdateListeners();
    animator.cancel();
    TextView hoursTv = faceView.findViewById(R.id.hrs_tv);
    TextView minuteTv = faceView.findViewById(R.id.mins_tv);
    hoursTv.setFontVariationSettings("'wght' " + (mode ? fontWeight / 2 : fontWeight));
    minuteTv.setFontVariationSettings("'wght' " + (mode ? fontWeight / 2 : fontWeight));
    // Ambient shrinks to 95% of textScale, e.g. 60 becomes 57; the weight change above is applied
    // at once, not animated.
    float toSize = mode ? 0.95f * textScale : textScale;
    animator.setFloatValues(WearUtils.pxToDp(hoursTv.getTextSize()), toSize);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        listener.onStateChanged(0);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Colours are reapplied only after the size settles, alongside the final style report.
        listener.onStateChanged(mode ? ambientStyle : activeStyle);
        setTextColorPref(hoursTv, defaultPref.getColor(1, null));
        setTextColorPref(minuteTv, defaultPref.getColor(2, null));
      }
    });
    animator.addUpdateListener(new PixelTextSizeUpdater(hoursTv, minuteTv));
    animator.start();
  }

  @Override
  public void draw(Canvas canvas, Rect bounds) {
    calendar.setTimeInMillis(System.currentTimeMillis());
    TextView hoursTv = faceView.findViewById(R.id.hrs_tv);
    TextView minuteTv = faceView.findViewById(R.id.mins_tv);
    // The hour pattern follows the device's 24-hour setting: HH gives 00 to 23, hh gives 01 to 12.
    hoursTv.setText(DateFormat.format(DateFormat.is24HourFormat(context) ? "HH" : "hh", calendar));
    minuteTv.setText(DateFormat.format("mm", calendar));
    measureExactly(faceView, bounds);
    faceView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
    faceView.draw(canvas);
  }

  @Override
  public void setSize(int w, int h) {
    width = w;
    height = h;

    View parentLt = faceView.findViewById(R.id.parent_lt);
    ViewGroup.LayoutParams lp = parentLt.getLayoutParams();
    lp.width = w;
    lp.height = h;
    parentLt.setLayoutParams(lp);
    // Only the height counts: for h = 400 px, 172 px goes through pxToDp and is then scaled by
    // prop 20, 85/100 by default.
    textScale = (WearUtils.pxToDp(0.43f * h));
    textScale = textScale * (defaultPref.getProp(20, 0) / 100f);
    TextView hoursTv = faceView.findViewById(R.id.hrs_tv);
    TextView minuteTv = faceView.findViewById(R.id.mins_tv);
    hoursTv.setTextSize(textScale);
    minuteTv.setTextSize(textScale);
    setTextColorPref(hoursTv, defaultPref.getColor(1, null));
    setTextColorPref(minuteTv, defaultPref.getColor(2, null));
  }

  public void applyFontWeight() {
    calendar.setTimeInMillis(System.currentTimeMillis());
    TextView hoursTv = faceView.findViewById(R.id.hrs_tv);
    TextView minuteTv = faceView.findViewById(R.id.mins_tv);
    // Only -1, -2 and -4 change the weight; any other value keeps the previous weight, initially
    // 300.
    switch (defaultPref.getProp(21, 0)) {
      case -1:
        fontWeight = 100;
        break;

      case -2:
        fontWeight = 300;
        break;

      case -4:
        fontWeight = 500;
        break;
    }
    // Weights take the form 'wght' 300 in CSS font-variation syntax and only affect fonts with a
    // weight axis.
    hoursTv.setFontVariationSettings("'wght' " + fontWeight);
    minuteTv.setFontVariationSettings("'wght' " + fontWeight);
    setTextColorPref(hoursTv, defaultPref.getColor(1, null));
    setTextColorPref(minuteTv, defaultPref.getColor(2, null));
  }
}
