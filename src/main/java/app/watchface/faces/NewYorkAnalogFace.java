/*
 * Renders an analog clock with numerals at 12, 3, 6 and 9 from an inflated layout, and draws that
 * layout onto the supplied canvas on every frame. setSize makes the clock view a square of the
 * shorter screen side, keeps the root at full screen size, and then sizes the numerals from that
 * side. setAmbient animates the clock square between full size and 90 percent of it, and resizes
 * the numerals on each animation frame. setSize and setAmbient both end up calling refreshClock,
 * which sets the hand colors and whether the seconds hand shows. The face pref holds hand colors
 * under keys 1 to 3, the numeral color under 10, numeral size under 9 and numeral style under 21.
 */
package app.watchface.faces;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.watchface.WearUtils;
import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.Preference;
import com.pelmetec.ralrenia.commons.data.RuleSet;
import com.pelmetec.ralrenia.commons.views.NikeAnalogClock;
import com.pelmetec.ralrenia.commons.views.NoPadTextView;
import complications.ComplicationLayout;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.HashMap;
import java.util.Map;

public final class NewYorkAnalogFace extends WatchFace {


    /**
     * Root of a layout inflated with no parent. It stays null when the constructor gets a null
     * context, so the view methods need a face built with a context.
     */
    public View faceView;
    /**
     * One animator serves every setAmbient call; each call clears and cancels it before giving it
     * new values.
     */
    public final ValueAnimator sizeAnimator = new ValueAnimator();

    public NewYorkAnalogFace(Context context, Preference pref, Map<Integer, Preference> slotPrefs, StateListener listener) {
        super(context, pref, slotPrefs, listener);
        name = "NewYork Analog Face";
        previewId = R.drawable.preview_newyorka_face;
        // setAmbient reports these style codes to the listener when its resize ends, and reports 0
        // when the resize starts.
        activeStyle = 0;
        ambientStyle = 3;
        // With no context, only the name, preview and style codes are set; the animator stays
        // unconfigured and no view is inflated.
        if (context == null) return;
        sizeAnimator.setDuration(500);
        sizeAnimator.setInterpolator(new FastOutSlowInInterpolator());
        LayoutInflater inflater = LayoutInflater.from(context);
        // With no parent there is no window to lay the view out, so draw measures and lays it out
        // by hand on every frame.
        faceView = inflater.inflate(R.layout.newyork_analog_face_lt, null);
        refreshClock();
    }

    @Override
    public void release() {
        super.release();
        sizeAnimator.removeAllListeners();
        sizeAnimator.removeAllUpdateListeners();
        sizeAnimator.cancel();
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
        // set default pref
        Preference pref = new Preference();
        // Key 21 picks the numeral style: -5 draws filled numerals outside ambient, and -6 always
        // draws them outlined (see applyTextSizes).
        pref.putProp(21, -5);
        int[] defaultGradientColors = new int[]{
                Color.parseColor("#4158D0"),
                Color.parseColor("#C850C0"),
                Color.parseColor("#FFCC70")};
        // The numeral color is a three-stop gradient running bottom-left to top-right, applied to
        // every numeral through setTextColorPref.
        pref.putColor(10, new ColorPref(defaultGradientColors, GradientDrawable.Orientation.BL_TR));
        // Numeral size is a percent of the clock side in dp; applyTextSizes multiplies the side by
        // this value and divides by 100.
        pref.putProp(9, 44);
        pref.putColor(1, new ColorPref(Color.WHITE, 0));
        pref.putColor(2, new ColorPref(Color.WHITE, 0));
        pref.putColor(3, new ColorPref(Color.parseColor("#FF7043"), 0));
        return pref;
    }

    @Override
    public RuleSet createConfig() {
        RuleSet config = new RuleSet();
        // Key 21 admits only the two styles -5 and -6 that the rest of this class tests for.
        config.addRule(21, new RuleSet.Rule(
                new int[]{-5, -6}, 2));

        //number color and text size
        RuleSet.Rule numberColor = new RuleSet.Rule(0);
        numberColor.steps = new int[]{1, 4};
        config.addRule(9, androidx.recyclerview.widget.b_2.f(config, 10, numberColor, 30, 70));

        //clock colors
        config.addRule(1, new RuleSet.Rule(0));
        config.addRule(2, new RuleSet.Rule(0));
        config.addRule(3, new RuleSet.Rule(0));

        return config;
    }

    @Override
    public void setAmbient(boolean ambient) {
        super.setAmbient(ambient);

        refreshClock();

        // Listeners are removed before cancel so that the cancel cannot fire the previous call's
        // end callback with a stale style; removing them also stops listeners from piling up
        // across calls.
        sizeAnimator.removeAllListeners();
        sizeAnimator.removeAllUpdateListeners();
        sizeAnimator.cancel();

        final View clock = faceView.findViewById(R.id.nike_clock);
        final ViewGroup.LayoutParams layoutParams = clock.getLayoutParams();
        // Ambient shrinks to 90 percent of the shorter side, e.g. 400 px to 360 px. The start
        // value is the current width, so an interrupted animation resumes from where it stopped.
        int newSize = ambient ? (int) (Math.min(width, height) * 0.90F) : Math.min(width, height);
        sizeAnimator.setIntValues(layoutParams.width, newSize);
        // start anim
        sizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Once the resize finishes, reports ambientStyle (3) or activeStyle (0), depending
                // on the mode this call was made for.
                listener.onStateChanged(ambient ? ambientStyle : activeStyle);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Style 0 is reported while the resize runs, in either direction.
                listener.onStateChanged(0);
            }
        });
        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Width and height get the same value so the clock stays square, and the text
                // sizes are recomputed each frame so the numerals scale with it.
                layoutParams.width = layoutParams.height = (int) animator.getAnimatedValue();
                clock.setLayoutParams(layoutParams);
                applyTextSizes(layoutParams.width);
            }
        });
        sizeAnimator.start();
    }

    @Override
    public void draw(Canvas canvas, Rect bounds) {
        // Reads the current time on each frame; the clock view shows only the time it is handed
        // here.
        calendar.setTimeInMillis(System.currentTimeMillis());
        NikeAnalogClock clock = faceView.findViewById(R.id.nike_clock);
        clock.setTime(calendar);
        // Measuring and layout must come before draw, because faceView has no window that would do
        // it.
        measureExactly(faceView, bounds);
        faceView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        faceView.draw(canvas);
    }

    @Override
    public void setSize(int w, int h) {
        // Stored so that setAmbient can compute its target size from them.
        this.width = w;
        this.height = h;
        // set layout size
        int availableWidth = Math.min(w, h);
        final View clock = faceView.findViewById(R.id.nike_clock);
        final ViewGroup.LayoutParams layoutParams = clock.getLayoutParams();
        layoutParams.height = availableWidth;
        layoutParams.width = availableWidth;
        clock.setLayoutParams(layoutParams);

        //apply text sizes
        applyTextSizes(availableWidth);

        // set root size
        final View parentLt = faceView.findViewById(R.id.parent_lt);
        final ViewGroup.LayoutParams layout = parentLt.getLayoutParams();
        layout.width = w;
        layout.height = h;
        parentLt.setLayoutParams(layout);

        refreshClock();
    }

    public void applyTextSizes(int availableWidth) {
        final NoPadTextView text12 = faceView.findViewById(R.id.tv_12);
        final NoPadTextView text9 = faceView.findViewById(R.id.tv_9);
        final NoPadTextView text6 = faceView.findViewById(R.id.tv_6);
        final NoPadTextView text3 = faceView.findViewById(R.id.tv_3);
        // text size
        int textSize = WearUtils.pxToDp(availableWidth);
        // Example: a side that converts to 200 dp, with the default 44 under key 9, gives 200 * 44
        // / 100 = 88 as the numerals' text size.
        float size = textSize * defaultPref.getProp(9, 0) / 100F;
        text12.setTextSize(size);
        text9.setTextSize(size);
        text6.setTextSize(size);
        text3.setTextSize(size);

        // The same key-10 color pref styles all four numerals; by default that is the gradient
        // from createDefaultPref.
        setTextColorPref(text12, defaultPref.getColor(10, null));
        setTextColorPref(text9, defaultPref.getColor(10, null));
        setTextColorPref(text6, defaultPref.getColor(10, null));
        setTextColorPref(text3, defaultPref.getColor(10, null));

        // Ambient mode outlines the numerals whatever the style; outside ambient only style -6
        // outlines them.
        boolean isOutline = defaultPref.getProp(21, 0) ==
                -6 || ambient;
        text12.setOutline(isOutline);
        text9.setOutline(isOutline);
        text6.setOutline(isOutline);
        text3.setOutline(isOutline);

        // adjust margins
        LinearLayout.LayoutParams lp12 = (LinearLayout.LayoutParams) text12.getLayoutParams();
        // Margins scale with the text size. At size 88 the 12 gets about 7 dp below it and the 6
        // about 19 dp above it. The 9 gets about 23 dp on top and right, and the 3 the same on top
        // and left. Each value is converted to px and truncated.
        lp12.bottomMargin = (int) WearUtils.dpToPx(size * 0.08F);
        text12.setLayoutParams(lp12);

        LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) text6.getLayoutParams();
        lp6.topMargin = (int) WearUtils.dpToPx(size * 0.22F);
        text6.setLayoutParams(lp6);

        LinearLayout.LayoutParams lp9 = (LinearLayout.LayoutParams) text9.getLayoutParams();
        lp9.topMargin = lp9.rightMargin = (int) WearUtils.dpToPx(size * 0.26F);
        text9.setLayoutParams(lp9);

        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) text3.getLayoutParams();
        lp3.topMargin = lp3.leftMargin = (int) WearUtils.dpToPx(size * 0.26F);
        text3.setLayoutParams(lp3);
    }

    public void refreshClock() {
        NikeAnalogClock clock = faceView.findViewById(R.id.nike_clock);
        // Hand colors are the solid colors under keys 1 to 3, all set by createDefaultPref, each
        // passed through applyAmbientTint.
        int hourColor = applyAmbientTint(defaultPref.getColor(1, null).getSolidColor());
        int minColor = applyAmbientTint(defaultPref.getColor(2, null).getSolidColor());
        int secColor = applyAmbientTint(defaultPref.getColor(3, null).getSolidColor());
        clock.hourColor = hourColor;
        clock.minuteColor = minColor;
        clock.secondColor = secColor;
        clock.invalidate();
        // The seconds hand is hidden in ambient mode and shown otherwise.
        clock.setShowSecs(!ambient);
    }
}
