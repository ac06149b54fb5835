/*
 * Renders a two-panel flip clock, hours and minutes, from a view tree that is inflated without a
 * parent and drawn onto a supplied canvas each frame. The constructor inflates and styles the
 * tree. setSize scales the container and splits it into two equal-width panels. draw reads the
 * current time, pushes it into both panels, then measures, lays out and draws the tree within the
 * given bounds. setAmbient restyles, switches the panels' power mode and animates the clock's
 * margins, reporting state 0 while moving and the mode's style when done; applyStyle rereads the
 * colours from defaultPref after each size or mode change.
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
import com.pelmetec.ralrenia.commons.views.FlipClock;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import complications.ComplicationLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public final class HorizontalFlipClockFace extends WatchFace
{
    /**
     * Reused for every ambient transition; setAmbient clears its listeners and cancels it before
     * restarting, so old listeners never act on an earlier run's layout params.
     */
    public final ValueAnimator slideAnimator;
    /**
     * Stays null when the face is built without a Context; every method below that looks up child
     * views dereferences it.
     */
    public View rootView;

    public HorizontalFlipClockFace(Context ctx, Preference defaultPref, Map<Integer, Preference> prefs, StateListener listener)
    {
        super(ctx, defaultPref, prefs, listener);

        // init default properties
        name = "Horizontal Flip Clock Face";
        previewId = R.drawable.preview_flipclockh_face;
        activeStyle = 0;
        ambientStyle = 3;
        slideAnimator = new ValueAnimator();

        // Without a Context the constructor returns before inflating, so only the metadata fields
        // above and the untimed animator exist.
        if (ctx == null)
            return;

        // init widgets
        slideAnimator.setDuration(300);
        slideAnimator.setInterpolator(new FastOutSlowInInterpolator());
        rootView = LayoutInflater.from(ctx).inflate(R.layout.flip_clock_h_face_lt, null);
        // Styling right after inflation gives the panels their colours before the first setSize or
        // draw.
        applyStyle();
    }

    @Override
    public void release()
    {
        super.release();
        // Listeners are removed before cancel, so cancelling does not run onAnimationEnd and
        // report a state change during teardown.
        slideAnimator.removeAllListeners();
        slideAnimator.removeAllUpdateListeners();
        slideAnimator.cancel();

        FlipClock hrsFlip = rootView.findViewById(R.id.hrs_flip);
        FlipClock minsFlip = rootView.findViewById(R.id.mins_flip);

        if (hrsFlip != null)
            hrsFlip.cancelAnimations();
        if (minsFlip != null)
            minsFlip.cancelAnimations();
    }

    @Override
    public ComplicationLayout createLayout()
    {
        // An empty layout means this face has no complication slots, which matches the empty map
        // from createPrefs.
        return new ComplicationLayout();
    }

    @Override
    public HashMap createPrefs()
    {
        return new HashMap<>();
    }

    @Override
    public Preference createDefaultPref()
    {
        Preference pref = new Preference();
        // The defaults sit inside the ranges from createConfig: -6 is one of the four listed
        // choices for property 21, and 95 lies within 80 to 105 for property 20.
        pref.putProp(21, -6);
        pref.putColor(1, new ColorPref(Color.WHITE, 0));
        pref.putColor(2, new ColorPref(Color.WHITE, 0));
        pref.putColor(29, new ColorPref("#191922"));
        pref.putProp(20, 95);
        return pref;
    }

    @Override
    public RuleSet createConfig()
    {
        final RuleSet config = new RuleSet();
        config.addRule(21, new RuleSet.Rule(new int[]
                {
                        -5, -6, -7, -8,
                }, 2));
        // One rule instance is shared by the three colour keys.
        final RuleSet.Rule transparentColor = new RuleSet.Rule(Color.TRANSPARENT);
        config.addRule(1, transparentColor);
        config.addRule(2, transparentColor);
        config.addRule(29, transparentColor);
        // setSize divides property 20 by 100, so this range scales the container from 0.8 to 1.05
        // of the screen size.
        config.addRule(20, new RuleSet.Rule(80, 105));
        return config;
    }

    @Override
    public void setAmbient(boolean isAmbientModeOn)
    {
        super.setAmbient(isAmbientModeOn);
        applyStyle();
        final FlipClock hrsFlip = rootView.findViewById(R.id.hrs_flip);
        final FlipClock minsFlip = rootView.findViewById(R.id.mins_flip);
        hrsFlip.setLowPower(isAmbientModeOn);
        minsFlip.setLowPower(isAmbientModeOn);
        hrsFlip.animateFlip();
        minsFlip.animateFlip();
        // Clearing and cancelling here, before new listeners are added, stops an interrupted slide
        // from firing its end callback and reporting the wrong mode.
        slideAnimator.removeAllListeners();
        slideAnimator.removeAllUpdateListeners();
        slideAnimator.cancel();
        final View view = rootView.findViewById(R.id.clock_lt);
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // The slide starts from the current left margin, so a reversed transition continues from
        // where the previous one stopped; ambient ends at 7dp, active at 0.
        slideAnimator.setFloatValues(layoutParams.leftMargin, (isAmbientModeOn ? WearUtils.dpToPx(7f) : 0f));
        slideAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                listener.onStateChanged(isAmbientModeOn ? ambientStyle : activeStyle);
            }

            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                // State 0 is reported while moving; since activeStyle is also 0, returning to
                // active mode reports 0 at both start and end.
                listener.onStateChanged(0);
            }
        });
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // The float is truncated to whole pixels, and all four margins take the same
                // value, so the clock insets evenly on every side.
                final int value = ((Float) animation.getAnimatedValue()).intValue();
                layoutParams.rightMargin = value;
                layoutParams.leftMargin = value;
                layoutParams.bottomMargin = value;
                layoutParams.topMargin = value;
                view.setLayoutParams(layoutParams);
                // Re-running setSize with the stored width and height reapplies sizing and style
                // on each frame, relying on an earlier setSize call having stored them.
                setSize(width, height);
            }
        });
        slideAnimator.start();
    }

    @Override
    public void draw(Canvas canvas, Rect bounds)
    {
        // The shared calendar field is reset to the current time on each frame.
        calendar.setTimeInMillis(System.currentTimeMillis());

        final FlipClock hrsFlip = rootView.findViewById(R.id.hrs_flip);
        final FlipClock minsFlip = rootView.findViewById(R.id.mins_flip);
        final int minute = calendar.get(Calendar.MINUTE);
        int hour;

        // In 24-hour mode the hour runs 0 to 23; in 12-hour mode 00:30 gives HOUR 0, which is
        // shown as 12.
        if (DateFormat.is24HourFormat(context))
            hour = calendar.get(Calendar.HOUR_OF_DAY);
        else
        {
            hour = calendar.get(Calendar.HOUR);
            // Fix the hour range from 0-11 to 1-12
            if (hour == 0)
                hour = 12;
        }

        hrsFlip.setValue(hour);
        minsFlip.setValue(minute);

        // The tree has no parent window, so it must be sized and placed within bounds by hand
        // before draw, or its views would have no size.
        measureExactly(rootView, bounds);
        rootView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        rootView.draw(canvas);
    }

    @Override
    public void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;

        final float scale;
        // On round screens the padding is derived from the shorter side: 400x400 gives minSize
        // (int)(400*0.146467)=58 and padding (int)(58/1.8)=32. Other screens use a fixed 10dp.
        int minSize = Math.min(width, height);
        int padding = (int) WearUtils.dpToPx(10f);

        if (WearUtils.isRoundOrNonWatch(context))
        {
            scale = 2.2f;
            minSize = (int) (minSize * 0.146467f);
            padding = (int) (minSize / 1.8f);
        } else
            scale = 2.4f;

        final FlipClock hrsFlip = rootView.findViewById(R.id.hrs_flip);
        final FlipClock minsFlip = rootView.findViewById(R.id.mins_flip);
        final View parent = rootView.findViewById(R.id.parent_lt);
        final ViewGroup.LayoutParams params = parent.getLayoutParams();

        // Property 20 is a percentage; a missing value falls back to 0, which gives the container
        // zero size.
        final int faceSize = defaultPref.getProp(20, 0);
        final float sizeCorrection = (float) faceSize / 100;

        params.width = (int) (width * sizeCorrection);
        params.height = (int) (height * sizeCorrection);
        parent.setLayoutParams(params);

        parent.setPadding(padding, padding, padding, padding);

        final int h = (int) (params.height / scale);
        // With faceSize 95 on a round 400x400 screen, the container is 380x380, each panel is 190
        // wide, and it is (int)(380/2.2)=172 high.
        final int w = params.width / 2;

        ViewGroup.LayoutParams hrsLP = hrsFlip.getLayoutParams();
        hrsLP.width = w;
        hrsLP.height = h;
        hrsFlip.setLayoutParams(hrsLP);

        ViewGroup.LayoutParams minsLP = minsFlip.getLayoutParams();
        minsLP.width = w;
        minsLP.height = h;
        minsFlip.setLayoutParams(minsLP);

        applyStyle();
    }

    public void applyStyle()
    {
        final FlipClock hrsFlip = rootView.findViewById(R.id.hrs_flip);
        final FlipClock minsFlip = rootView.findViewById(R.id.mins_flip);
        // Both panels share one background colour and one style value, and only their digit
        // colours differ, taken from keys 1 and 2.
        final int m = defaultPref.getColor(29, null).getSolidColor();
        final int bgColor = applyAmbientTint(m);
        hrsFlip.applyStyle(defaultPref.getProp(21, 0), toDisplayColor(defaultPref.getColor(1, null).getSolidColor()), bgColor);
        minsFlip.applyStyle(defaultPref.getProp(21, 0), toDisplayColor(defaultPref.getColor(2, null).getSolidColor()), bgColor);
    }
}
