/*
 * Draws a digital hours-and-minutes face by filling two text views in a layout inflated once, then
 * rendering that detached view onto the canvas each frame. setSize derives the text size from the
 * screen and a size-percentage preference. applyOutlineStyle chooses which digits are outlined.
 * setAmbient animates the size between the active value and a smaller ambient one while reporting
 * style changes to the listener. Until setSize runs, textScale keeps its default of 50 and
 * setAmbient animates toward that.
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
import com.pelmetec.ralrenia.commons.views.NoPadTextView;

import app.watchface.WearUtils;
import complications.ComplicationLayout;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.HashMap;
import java.util.Map;

public final class BigAppleFace extends WatchFace {

  public final ValueAnimator animator;
  public View faceView;
  /**
   * Active text size handed to TextView.setTextSize, which reads it as sp; ambient mode targets
   * 93% of it.
   */
  public float textScale = 50;

  public BigAppleFace(Context context,
                      Preference pref,
                      Map ranges,
                      StateListener listener) {
    super(context, pref, ranges, listener);
    this.name = "Big Apple Face";
    this.previewId = R.drawable.preview_big_apple_face;
    this.activeStyle = 2;
    this.ambientStyle = 3;
    this.animator = new ValueAnimator();

    // With a null context nothing is inflated and faceView stays null, so only the preference
    // builders and the fixed fields are usable.
    if (context != null) {
      animator.setDuration(300);
      animator.setInterpolator(new FastOutSlowInInterpolator());
      // Inflated without a parent, so the view is never attached to a window and draw must measure
      // and lay it out itself.
      faceView = LayoutInflater.from(context).inflate(R.layout.big_apple_face_lt, null);
      applyOutlineStyle();
    }
  }

  @Override
  public void release() {
    super.release();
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
    p.putProp(21, -5);
    p.putColor(1, new ColorPref(Color.parseColor("#FFF176"), 0));
    p.putColor(2, new ColorPref(Color.parseColor("#FFD1B9"), 0));
    p.putProp(20, 93);
    return p;
  }

  @Override
  public RuleSet createConfig() {
    RuleSet c = new RuleSet();
    c.addRule(21, new RuleSet.Rule(new int[]{-5, -6, -7, -8}, 2));
    RuleSet.Rule color = new RuleSet.Rule(0);
    color.steps = new int[]{1, 4};
    c.addRule(1, color);
    c.addRule(2, color);
    c.addRule(20, new RuleSet.Rule(70, 93));
    return c;
  }

  @Override
  public void setAmbient(boolean mode) {
    super.setAmbient(mode);
    applyOutlineStyle();
    // Listeners go before cancel because cancel still fires onAnimationEnd, which would report the
    // previous mode's style and recolour the views.
    animator.removeAllListeners();
    animator.removeAllUpdateListeners();
    animator.cancel();
    TextView hoursTv = faceView.findViewById(R.id.hrs_tv);
    TextView minuteTv = faceView.findViewById(R.id.mins_tv);
    float toSize = mode ? 0.93f * textScale : textScale;
    // Starting from the current hours size lets a switch during a running animation continue from
    // where the size is instead of jumping.
    animator.setFloatValues(WearUtils.pxToDp(hoursTv.getTextSize()), toSize);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // State 0 holds while the animation runs; the end callback then reports ambientStyle 3 or
        // activeStyle 2.
        listener.onStateChanged(0);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        listener.onStateChanged(mode ? ambientStyle : activeStyle);
        setTextColorPref(hoursTv, defaultPref.getColor(1, null));
        setTextColorPref(minuteTv, defaultPref.getColor(2, null));
      }
    });
    animator.addUpdateListener(new AppleTextSizeUpdater(hoursTv, minuteTv));
    animator.start();
  }

  @Override
  public void draw(Canvas canvas, Rect bounds) {
    calendar.setTimeInMillis(System.currentTimeMillis());
    TextView hoursTv = faceView.findViewById(R.id.hrs_tv);
    TextView minuteTv = faceView.findViewById(R.id.mins_tv);
    hoursTv.setText(DateFormat.format(DateFormat.is24HourFormat(context) ? "HH" : "hh", calendar));
    minuteTv.setText(DateFormat.format("mm", calendar));
    // Skipping measure and layout would leave the detached view at zero size, so nothing would
    // appear.
    measureExactly(faceView, bounds);
    faceView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
    faceView.draw(canvas);
  }

  @Override
  public void setSize(int w, int h) {
    width = w;
    height = h;
    int min = Math.min(w, h);
    int padding = (int) WearUtils.dpToPx(10);
    // Round screens pad by about 14.6% of the shorter side instead of 10 dp; a 400 px side gives
    // (int)58.59 = 58.
    if (WearUtils.isRoundOrNonWatch(context)) padding = (int) (0.146467f * min);
    // Continuing the example, 400 - 2.5*58 = 255 px goes through pxToDp and 6 is subtracted; the
    // next line then scales by prop 20, e.g. 93/100 for the default.
    textScale = WearUtils.pxToDp(min - 2.5f * padding) - 6;
    textScale = textScale * (defaultPref.getProp(20, 0) / 100f);
    TextView hoursTv = faceView.findViewById(R.id.hrs_tv);
    TextView minuteTv = faceView.findViewById(R.id.mins_tv);
    hoursTv.setTextSize(textScale);
    minuteTv.setTextSize(textScale);
    setTextColorPref(hoursTv, defaultPref.getColor(1, null));
    setTextColorPref(minuteTv, defaultPref.getColor(2, null));

    View parentLt = faceView.findViewById(R.id.parent_lt);
    ViewGroup.LayoutParams lp = parentLt.getLayoutParams();
    lp.width = w;
    lp.height = h;
    parentLt.setLayoutParams(lp);
    parentLt.setPadding(padding, padding, padding, padding);
  }

  public void applyOutlineStyle() {
    calendar.setTimeInMillis(System.currentTimeMillis());
    NoPadTextView hoursTv = faceView.findViewById(R.id.hrs_tv);
    NoPadTextView minuteTv = faceView.findViewById(R.id.mins_tv);
    if (!ambient) {
      // Values outside -5 to -8, the four values createConfig lists, match no case and leave the
      // outlines unchanged.
      switch (defaultPref.getProp(21, 0)) {
        case -5:
          hoursTv.setOutline(false);
          minuteTv.setOutline(false);
          break;
        case -6:
          hoursTv.setOutline(true);
          minuteTv.setOutline(true);
          break;
        case -7:
          hoursTv.setOutline(false);
          minuteTv.setOutline(true);
          break;
        case -8:
          hoursTv.setOutline(true);
          minuteTv.setOutline(false);
          break;
      }
    } else {
      // Ambient mode outlines both views whatever prop 21 holds.
      hoursTv.setOutline(true);
      minuteTv.setOutline(true);
    }
    setTextColorPref(hoursTv, defaultPref.getColor(1, null));
    setTextColorPref(minuteTv, defaultPref.getColor(2, null));
  }
}
