/*
 * Renders a two-part flip clock, hours and minutes, from an inflated layout that draw fills with
 * the current time and paints onto the canvas. setSize derives the parent and each half from the
 * face size, the clock-size percentage (property 20) and, when WearUtils.isRoundOrNonWatch is
 * true, extra padding. updateLayout then restyles both halves from properties 21, 1, 2 and 29.
 * setAmbient switches low power on both clocks and animates the clock layout's four margins
 * between 0 and 7 dp, calling setSize on every frame. It tells the listener 0 at the start and the
 * final style at the end. A face built with a null context has no rootView, and every method here
 * except the create ones needs it.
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
import android.widget.LinearLayout;

import app.watchface.WearUtils;
import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.Preference;
import com.pelmetec.ralrenia.commons.data.RuleSet;
import com.pelmetec.ralrenia.commons.data.RuleSet.Rule;
import com.pelmetec.ralrenia.commons.views.FlipClock;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import complications.ComplicationLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public final class FlipClockFace extends WatchFace {

    /**
     * Drives the margin animation in setAmbient; each call replaces its listeners.
     */
    public final ValueAnimator moveAnimator = new ValueAnimator();
    public View rootView;

    public FlipClockFace(Context context, Preference activePref,
                         Map<Integer, Preference> slotPrefs, StateListener config) {
        super(context, activePref, slotPrefs, config);

        name = "Flip Clock Face";
        previewId = R.drawable.preview_flipclock_face;
        activeStyle = 0;
        ambientStyle = 3;

        // Without a context only the name, preview and style fields are set, and rootView stays
        // null.
        if(context != null) {
            moveAnimator.setDuration(300);
            moveAnimator.setInterpolator(new FastOutSlowInInterpolator());

            rootView = LayoutInflater.from(context).inflate(R.layout.flip_clock_face_lt, null);
            updateLayout();
        }
    }

    @Override
    public void release() {
        super.release();
        // Listeners go before cancel so a stale run's end callback reports no style to the
        // listener.
        moveAnimator.removeAllListeners();
        moveAnimator.removeAllUpdateListeners();
        moveAnimator.cancel();

        // rootView is read with no null check, so release must only run on a face built with a
        // context.
        FlipClock hrsFlip = rootView.findViewById(R.id.hrs_flip);
        FlipClock minsFlip = rootView.findViewById(R.id.mins_flip);
        if(hrsFlip != null) hrsFlip.cancelAnimations();
        if(minsFlip != null) minsFlip.cancelAnimations();
    }

    @Override
    public ComplicationLayout createLayout() {
        // No complication slots: both the layout and the slot preferences are empty.
        return new ComplicationLayout();
    }

    @Override
    public HashMap<Integer, Preference> createPrefs() {
        return new HashMap<>();
    }

    @Override
    public Preference createDefaultPref() {
        Preference preference = new Preference();
        // Defaults: style -5 (the first of the four choices in createConfig), white for keys 1 and
        // 2, the hour and minute digits, background 29, and 95 % clock size.
        preference.putProp(21, -5);
        preference.putColor(1, new ColorPref(Color.WHITE, 0));
        preference.putColor(2, new ColorPref(Color.WHITE, 0));
        preference.putColor(29, new ColorPref("#191922"));
        preference.putProp(20, 95);
        return preference;
    }

    @Override
    public RuleSet createConfig() {
        final RuleSet rules = new RuleSet();
        rules.addRule(21, new Rule(new int[]{-5, -6, -7, -8}, 2));
        // One Rule instance is shared by the three colour keys.
        final Rule normalRule = new Rule(0);
        rules.addRule(1, normalRule);
        rules.addRule(2, normalRule);
        rules.addRule(29, normalRule);
        // 80 to 105 brackets the default 95.
        rules.addRule(20, new Rule(80, 105));
        return rules;
    }

    @Override
    public void setAmbient(boolean isAmbient) {
        super.setAmbient(isAmbient);
        // Restyles first so the background colour is re-tinted for the new mode before the flips
        // animate.
        updateLayout();

        FlipClock hrsFlip = rootView.findViewById(R.id.hrs_flip);
        FlipClock minsFlip = rootView.findViewById(R.id.mins_flip);
        hrsFlip.setLowPower(isAmbient);
        minsFlip.setLowPower(isAmbient);
        // Both halves flip once on every mode change, entering or leaving ambient.
        hrsFlip.animateFlip();
        minsFlip.animateFlip();

        // Clearing listeners before cancel means only this run's end callback reports a style.
        moveAnimator.removeAllListeners();
        moveAnimator.removeAllUpdateListeners();
        moveAnimator.cancel();
        final View clockLayout = rootView.findViewById(R.id.clock_lt);
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) clockLayout.getLayoutParams();
        final float normLeft = 0;
        // Ambient insets the clock by 7 dp on every side and interactive mode returns it to 0. The
        // run starts from the current left margin, so a reversal partway through does not jump.
        final float targLeft = isAmbient ? WearUtils.dpToPx(7f) : normLeft;
        moveAnimator.setFloatValues(params.leftMargin, targLeft);
        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                listener.onStateChanged(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // isAmbient is the captured argument, so the end reports ambientStyle 3 or
                // activeStyle 0 for the mode this call set.
                listener.onStateChanged(isAmbient ? ambientStyle : activeStyle);
            }
        });
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Float frames are truncated to whole pixels, e.g. 10.8 becomes 10, and the same
                // value goes to all four margins.
                int leftMargin = ((Float) animation.getAnimatedValue()).intValue();
                params.rightMargin = leftMargin;
                params.leftMargin = leftMargin;
                params.bottomMargin = leftMargin;
                params.topMargin = leftMargin;
                clockLayout.setLayoutParams(params);
                // Re-running setSize on each frame recomputes the parent and both halves and calls
                // updateLayout, so every frame also restyles both clocks.
                setSize(width, height);
            }
        });
        moveAnimator.start();
    }

    @Override
    public void draw(Canvas canvas, Rect bounds) {

        calendar.setTimeInMillis(System.currentTimeMillis());
        final FlipClock hourFlip = rootView.findViewById(R.id.hrs_flip);
        final FlipClock minFlip = rootView.findViewById(R.id.mins_flip);

        int minute = calendar.get(Calendar.MINUTE);
        // In 12-hour mode Calendar.HOUR runs 0 to 11 and 0 is shown as 12: 00:30 and 12:30 both
        // show 12, and 13:45 shows 1. 24-hour mode shows 0 to 23.
        int hour = DateFormat.is24HourFormat(context) ? calendar.get(Calendar.HOUR_OF_DAY)
                : calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
        hourFlip.setValue(hour);
        minFlip.setValue(minute);

        // Measured and laid out to the frame bounds each time because the tree has no window.
        measureExactly(rootView, bounds);
        rootView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        rootView.draw(canvas);
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        int minSize = Math.min(width, height);
        int topPadding = (int) WearUtils.dpToPx(10f);
        float ratio = 2f;
        // Padding = shorter side × 0.146467 / 1.8, truncated at each step; e.g. 400 gives 58, then
        // 32 px. The halves also narrow with ratio 2.2.
        if (WearUtils.isRoundOrNonWatch(context)) {
            topPadding = (int) (minSize * 0.146467f);
            topPadding = (int) (topPadding / 1.8f);
            ratio = 2.2f;
        }
        final FlipClock hrsFlip = rootView.findViewById(R.id.hrs_flip);
        final FlipClock minsFlip = rootView.findViewById(R.id.mins_flip);
        final View parentView = rootView.findViewById(R.id.parent_lt);

        // set parent size
        ViewGroup.LayoutParams parentViewParams = parentView.getLayoutParams();
        float clockSize = 1f;
        // Parent size = face size × property 20 / 100, e.g. 400 × 400 at 95 gives 380 × 380.
        float scale = defaultPref.getProp(20, 0) / 100f;
        int clockSizeW = (int) (width * clockSize * scale);
        int clockSizeH = (int) (height * clockSize * scale);
        parentViewParams.width = clockSizeW;
        parentViewParams.height = clockSizeH;
        parentView.setLayoutParams(parentViewParams);
        parentView.setPadding(topPadding, topPadding, topPadding, topPadding);

        // Each half is half the parent height by parent width / ratio, e.g. a 380 px parent gives
        // halves 190 wide at ratio 2 or 172 wide at 2.2.
        int clockHalfH = (clockSizeH / 2);
        int clockHalfW = (int) (clockSizeW / ratio);

        // set clock halves
        ViewGroup.LayoutParams hrsParams = hrsFlip.getLayoutParams();
        hrsParams.width = clockHalfW;
        hrsParams.height = clockHalfH;
        hrsFlip.setLayoutParams(hrsParams);

        ViewGroup.LayoutParams minsParams = minsFlip.getLayoutParams();
        minsParams.width = clockHalfW;
        minsParams.height = clockHalfH;
        minsFlip.setLayoutParams(minsParams);

        // Styles are reapplied after every resize.
        updateLayout();
    }

    public void updateLayout() {

        final FlipClock hrsFlip = rootView.findViewById(R.id.hrs_flip);
        final FlipClock minsFlip = rootView.findViewById(R.id.mins_flip);

        // adjust clock properties
        final int color = applyAmbientTint(defaultPref.getColor(29, null).getSolidColor());
        hrsFlip.applyStyle(defaultPref.getProp(21, 0),
                toDisplayColor(defaultPref.getColor(1, null).getSolidColor()), color);
        minsFlip.applyStyle(defaultPref.getProp(21, 0),
                toDisplayColor(defaultPref.getColor(2, null).getSolidColor()), color);
    }
}
