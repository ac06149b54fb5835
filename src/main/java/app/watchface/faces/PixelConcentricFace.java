/*
 * Builds a watch face with no complication slots around a ConcentricClock inflated from a layout;
 * createLayout and createPrefs return empty containers. refreshClock derives the clock colours
 * from ring colour key 12, and setSize squares the container. setAmbient animates a progress from
 * 0 to 1 that PixelConcentricFaceUpdater turns into both the container size and the clock's height
 * fraction. draw sets the current time, then measures, lays out and renders the detached view tree
 * each frame.
 */
package app.watchface.faces;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.Preference;
import com.pelmetec.ralrenia.commons.data.RuleSet;
import com.pelmetec.ralrenia.commons.views.ConcentricClock;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import complications.ComplicationLayout;
import androidx.core.graphics.ColorUtils;

import java.util.HashMap;
import java.util.Map;

public final class PixelConcentricFace extends WatchFace {
    public final ValueAnimator progressAnimator = new ValueAnimator();
    public View rootView;

    public PixelConcentricFace(Context context, Preference pref, Map cpx, StateListener callbacks) {
        super(context, pref, cpx, callbacks);
        name = "Pixel Concentric Face";
        previewId = R.drawable.preview_pixel_concentric_face;
        activeStyle = 0;
        ambientStyle = 3;
        // With a null context rootView is never inflated, so the view methods need an instance
        // built with a context.
        if (context == null) return;
        progressAnimator.setDuration(500);
        progressAnimator.setInterpolator(new FastOutSlowInInterpolator());
        rootView = LayoutInflater.from(context).inflate(R.layout.pixel_concentric_face_lt, null);
        // rootView has to exist before refreshClock, which looks the clock up inside it.
        refreshClock();
    }

    @Override
    public void release(){
        super.release();
        // Listeners are removed before cancel because cancel on a running ValueAnimator calls
        // onAnimationEnd, which would still report a style after release.
        progressAnimator.removeAllListeners();
        progressAnimator.removeAllUpdateListeners();
        progressAnimator.cancel();
    }

    @Override
    public ComplicationLayout createLayout() {
        return new ComplicationLayout();
    }

    @Override
    public HashMap<Integer, Preference> createPrefs() {
        return new HashMap<>();
    }

    @Override
    public Preference createDefaultPref() {
        Preference pref = new Preference();
        pref.putColor(12, new ColorPref(Color.WHITE, 0));
        return pref;
    }

    @Override
    public RuleSet createConfig() {
        RuleSet retVal = new RuleSet();
        retVal.addRule(12, new RuleSet.Rule(0));
        retVal.addRule(1, new RuleSet.Rule(0));
        retVal.addRule(2, new RuleSet.Rule(0));
        retVal.addRule(4, new RuleSet.Rule(0));
        retVal.addRule(22, new RuleSet.Rule(0));
        return retVal;
    }

    /**
     * The animator runs over 0..1 and the updater scales that progress between sizes fixed here.
     * startSize is the width any interrupted animation reached, and the listener reports style 0
     * at the start and the new mode's style at the end.
     */
    @Override
    public void setAmbient(boolean ambient) {
        super.setAmbient(ambient);
        refreshClock();
        progressAnimator.removeAllListeners();
        progressAnimator.removeAllUpdateListeners();
        progressAnimator.cancel();
        final View wgtRoot = rootView.findViewById(R.id.parent_lt);
        ConcentricClock clock = wgtRoot.findViewById(R.id.clock);
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) wgtRoot.getLayoutParams();
        // Ambient shrinks to 95% of the shorter side, e.g. 400 px gives 380 px.
        final int endSize = ambient ? (int) (Math.min(width, height) * .95f) : Math.min(width, height);
        final int startSize = lp.width;
        progressAnimator.setFloatValues(0f, 1f);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listener.onStateChanged(ambient ? ambientStyle : activeStyle);
            }

            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                listener.onStateChanged(0);
            }
        });
        // The updater gets the change rather than the end size: going ambient from 400 px it
        // receives 400 and -20.
        progressAnimator.addUpdateListener(new PixelConcentricFaceUpdater(clock, ambient, lp, startSize, endSize - startSize, wgtRoot));
        progressAnimator.start();
    }

    @Override
    public void draw(Canvas canvas, Rect bounds) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        ConcentricClock clock = rootView.findViewById(R.id.clock);
        clock.setTime(calendar);
        measureExactly(rootView, bounds);
        rootView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        rootView.draw(canvas);
    }

    @Override
    public void setSize(int rectWd, int rectHt) {
        // width and height are kept for setAmbient, which derives endSize from the shorter of
        // them.
        width = rectWd;
        height = rectHt;
        View wgtRoot = rootView.findViewById(R.id.parent_lt);
        ViewGroup.LayoutParams lp = wgtRoot.getLayoutParams();
        // make sure watch face does not exceed screen size
        lp.height = lp.width = Math.min(rectWd, rectHt);
        wgtRoot.setLayoutParams(lp);
    }

    /**
     * The colours derived from key 12 are passed as defaults: hour and minute use the ring colour
     * itself, ticks (key 22) a mix 54% toward black, and fill (key 4) a mix 2% toward black. A
     * white ring gives 117 per channel for ticks and 249 for fill.
     */
    public final void refreshClock() {
        ConcentricClock clock = rootView.findViewById(R.id.clock);
        ColorPref ringColor = defaultPref.getColor(12, null);
        ColorPref bgColor = new ColorPref(ColorUtils.blendARGB(ringColor.getSolidColor(), Color.BLACK, 0.02f), 0);
        ColorPref tickColor = new ColorPref(ColorUtils.blendARGB(ringColor.getSolidColor(), Color.BLACK, 0.54f), 0);
        int hourColor = applyAmbientTint(defaultPref.getColor(1, ringColor).getSolidColor());
        int minuteColor = applyAmbientTint(defaultPref.getColor(2, ringColor).getSolidColor());
        int ticksColor = applyAmbientTint(defaultPref.getColor(22, tickColor).getSolidColor());
        int fillColor = applyAmbientTint(defaultPref.getColor(4, bgColor).getSolidColor());
        clock.hourColor = hourColor;
        clock.minuteColor = minuteColor;
        clock.tickColor = ticksColor;
        // The fill colour goes on ringPaint rather than on a colour field.
        clock.ringPaint.setColor(fillColor);
        clock.invalidate();
    }
}
