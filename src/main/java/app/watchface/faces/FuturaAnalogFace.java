/*
 * Renders an analog face from a parentless inflated view tree: a clock view plus four numeral
 * labels (tv_12, tv_3, tv_6, tv_9). setSize makes the clock a square on the shorter side and
 * derives label sizes from it. draw stamps the current time and paints the tree. setAmbient
 * animates the clock between full and 90% size, resizing the labels on every frame, and reports to
 * the listener when the animation starts and ends. Colors and label styling are re-read from
 * defaultPref on each size or mode change.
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

import app.watchface.WearUtils;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import complications.ComplicationLayout;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.Preference;
import com.pelmetec.ralrenia.commons.data.RuleSet;
import com.pelmetec.ralrenia.commons.views.NikeAnalogClock;
import com.pelmetec.ralrenia.commons.views.NoPadTextView;

import java.util.HashMap;
import java.util.Map;

public final class FuturaAnalogFace extends WatchFace {

    /**
     * setAmbient reuses this one animator on every call. Each call strips its listeners and
     * cancels it before reuse, and release does the same on teardown.
     */
    public final ValueAnimator sizeAnimator = new ValueAnimator();
    /**
     * This view is inflated in the constructor and stays null when the context is null. Every
     * sizing and drawing method reads from it, so those methods need a face built with a context.
     */
    public View rootView;

    public FuturaAnalogFace(Context context, Preference defaultPref, Map<Integer, Preference> prefs, StateListener callbacks) {
        super(context, defaultPref, prefs, callbacks);
        this.name = "Futura Analog Face";
        this.previewId = R.drawable.preview_futuraa_face;

        // These are the values given to listener.onStateChanged when an ambient transition ends: 0
        // when interactive, 3 when ambient.
        activeStyle = 0;
        ambientStyle = 3;

        if (context != null) {
            sizeAnimator.setDuration(500);
            sizeAnimator.setInterpolator(new FastOutSlowInInterpolator());

            rootView = LayoutInflater.from(context).inflate(R.layout.futura_analog_face_lt, null);
            // This call must follow the inflation, because it looks up the clock inside rootView.
            updateClockColors();
        }
    }

    @Override
    public final void release() {
        super.release();
        // Listeners are removed before cancel so that a running transition stops without firing
        // its end callback and reporting a stale state.
        sizeAnimator.removeAllListeners();
        sizeAnimator.removeAllUpdateListeners();
        sizeAnimator.cancel();
    }

    @Override
    public final ComplicationLayout createLayout() {
        return new ComplicationLayout();
    }

    /**
     * Create the per-complication preferences for this watch face; it has none.
     */
    @Override
    public final HashMap<Integer, Preference> createPrefs() {
        return new HashMap<>();
    }

    /**
     * Create default preferences for this watch face.
     */
    @Override
    public final Preference createDefaultPref() {
        Preference pref = new Preference();
        // Key 21 is the style, where -6 outlines the labels. Key 9 is the label size as a percent
        // of the clock width in dp. Key 10 is the label color, and keys 1 to 3 are the hand colors
        // read by updateClockColors.
        pref.putProp(21, -5);
        pref.putColor(10, new ColorPref(Color.parseColor("#A5D6A7"), 0));
        pref.putProp(9, 38);
        pref.putColor(1, new ColorPref(Color.WHITE, 0));
        pref.putColor(2, new ColorPref(Color.WHITE, 0));
        pref.putColor(3, new ColorPref(Color.parseColor("#FF7043"), 0));
        return pref;
    }

    /**
     * Create RuleSet for the preferences of this watch face.
     */
    @Override
    public final RuleSet createConfig() {
        RuleSet config = new RuleSet();

        //Style rule
        config.addRule(21,
                new RuleSet.Rule(new int[]{-5, -6},
                        2));

        //Text size rule
        RuleSet.Rule textColorRule = new RuleSet.Rule(0);
        textColorRule.steps = new int[]{1, 4};
        // The rule built above is passed to the helper along with key 10, and the result is
        // registered under key 9. The default of 38 lies inside the 30 to 55 passed here.
        config.addRule(9,
                androidx.recyclerview.widget.b_2.f(config, 10, textColorRule, 30, 55));

        config.addRule(1, new RuleSet.Rule(0));
        config.addRule(2, new RuleSet.Rule(0));
        config.addRule(3, new RuleSet.Rule(0));
        return config;
    }

    @Override
    public final void setAmbient(final boolean isAmbient) {
        super.setAmbient(isAmbient);
        updateClockColors();
        // Removing listeners before cancel stops the old end callback from running.
        sizeAnimator.removeAllListeners();
        sizeAnimator.removeAllUpdateListeners();
        sizeAnimator.cancel();

        final NikeAnalogClock clock = rootView.findViewById(R.id.nike_clock);
        final ViewGroup.LayoutParams layoutParams = clock.getLayoutParams();
        // E.g. a shorter side of 400 gives 360 in ambient mode and 400 otherwise.
        int toWidth = isAmbient ? (int) (Math.min(width, height) * 0.9f) : Math.min(width, height);

        // The animation starts from the clock's current width, so an interrupted transition
        // continues from where it stopped rather than jumping.
        sizeAnimator.setIntValues(layoutParams.width, toWidth);
        sizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // State 0 is reported while the clock resizes, and the end callback then reports
                // the final style.
                listener.onStateChanged(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listener.onStateChanged(isAmbient ? ambientStyle : activeStyle);
            }
        });
        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int newP = (int) valueAnimator.getAnimatedValue();
                // Width and height move together to keep the clock square, and the labels follow
                // each frame; for example, a frame value of 380 passes 380 to updateTextSizes.
                layoutParams.width = layoutParams.height = newP;
                clock.setLayoutParams(layoutParams);
                updateTextSizes(layoutParams.width);
            }
        });
        sizeAnimator.start();
    }

    @Override
    public final void draw(Canvas canvas, Rect bounds) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        NikeAnalogClock clock = rootView.findViewById(R.id.nike_clock);
        clock.setTime(calendar);

        // rootView has no parent, so it is measured and laid out against the bounds by hand on
        // each draw before painting.
        measureExactly(rootView, bounds);
        rootView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        rootView.draw(canvas);
    }

    @Override
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;

        // The clock fits the shorter side. A 400x360 face gives a 360 square clock, while the
        // outer layout below takes the full 400x360.
        int size = Math.min(width, height);
        NikeAnalogClock clock = rootView.findViewById(R.id.nike_clock);
        ViewGroup.LayoutParams clayoutParams = clock.getLayoutParams();
        clayoutParams.height = size;
        clayoutParams.width = size;
        clock.setLayoutParams(clayoutParams);

        updateTextSizes(size);

        View parentLayout = rootView.findViewById(R.id.parent_lt);
        ViewGroup.LayoutParams playoutParams = parentLayout.getLayoutParams();
        playoutParams.width = width;
        playoutParams.height = height;
        parentLayout.setLayoutParams(playoutParams);
        updateClockColors();
    }

    public final void updateTextSizes(int size) {
        NoPadTextView text12 = rootView.findViewById(R.id.tv_12);
        NoPadTextView text9 = rootView.findViewById(R.id.tv_9);
        NoPadTextView text6 = rootView.findViewById(R.id.tv_6);
        NoPadTextView text3 = rootView.findViewById(R.id.tv_3);

        // Label size scales with the clock width in dp. With key 9 at 38 and a 200 dp clock, fSize
        // = 38 * 200 / 100 = 76, which setTextSize reads as scaled pixels.
        int sizeDP = WearUtils.pxToDp(size);
        int txtSize = defaultPref.getProp(9, 0);
        float fSize = txtSize * sizeDP / 100f;

        text12.setTextSize(fSize);
        text9.setTextSize(fSize);
        text6.setTextSize(fSize);
        text3.setTextSize(fSize);

        setTextColorPref(text12, defaultPref.getColor(10, null));
        setTextColorPref(text9, defaultPref.getColor(10, null));
        setTextColorPref(text6, defaultPref.getColor(10, null));
        setTextColorPref(text3, defaultPref.getColor(10, null));

        // Labels are outlined in the -6 style, and in ambient mode whatever the style.
        boolean outline = (defaultPref.getProp(21, 0) == -6) || ambient;

        text12.setOutline(outline);
        text9.setOutline(outline);
        text6.setOutline(outline);
        text3.setOutline(outline);

        LinearLayout.LayoutParams ltParams;
        ltParams = (LinearLayout.LayoutParams) text12.getLayoutParams();
        // Margins are fixed fractions of the label size that nudge each numeral into place. At
        // fSize 76, the 12 gets about 1.5 dp below and 16.7 dp on its left before conversion to
        // pixels.
        ltParams.bottomMargin = (int) WearUtils.dpToPx((fSize * 0.02f));
        ltParams.leftMargin = (int) WearUtils.dpToPx((fSize * 0.22f));
        text12.setLayoutParams(ltParams);

        ltParams = (LinearLayout.LayoutParams) text6.getLayoutParams();
        ltParams.topMargin = (int) WearUtils.dpToPx((fSize * 0.26f));
        // The negative factor shifts the 6 left by the same amount that the 12 is pushed right.
        ltParams.leftMargin = (int) WearUtils.dpToPx((fSize * -0.22f));
        text6.setLayoutParams(ltParams);

        ltParams = (LinearLayout.LayoutParams) text9.getLayoutParams();
        ltParams.topMargin = ltParams.rightMargin = (int) WearUtils.dpToPx((fSize * 0.22f));
        text9.setLayoutParams(ltParams);

        ltParams = (LinearLayout.LayoutParams) text3.getLayoutParams();
        ltParams.topMargin = ltParams.leftMargin = (int) WearUtils.dpToPx((fSize * 0.22f));
        text3.setLayoutParams(ltParams);
    }

    public final void updateClockColors() {
        NikeAnalogClock clock = rootView.findViewById(R.id.nike_clock);
        // Each hand color passes through applyAmbientTint, so this must run after the ambient flag
        // changes; setAmbient and setSize both call it.
        int hour = applyAmbientTint(defaultPref.getColor(1, null).getSolidColor());
        int min = applyAmbientTint(defaultPref.getColor(2, null).getSolidColor());
        int sec = applyAmbientTint(defaultPref.getColor(3, null).getSolidColor());

        clock.hourColor = hour;
        clock.minuteColor = min;
        clock.secondColor = sec;
        clock.invalidate();
        // The second hand is shown only outside ambient mode.
        clock.setShowSecs(!ambient);
    }
}
