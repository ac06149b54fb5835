/*
 * Draws an analog dial with one complication slot from a view tree that is inflated without a
 * parent and rendered onto a canvas each frame. The constructor records the slot's view ids in
 * slotIds, inflates the layout and styles it. setSize makes the dial a square of the shorter
 * screen side, and setAmbient animates that square between full and 95% size through
 * MiyakeSizeListener. draw computes fractional minute and hour values for the clock view before
 * measuring, laying out and drawing the tree. applyStyle colours the hands, numbers and dial, then
 * shows, hides and sizes the slot views for each id that createLayout returns.
 */
package app.watchface.faces;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.watchface.Bounds;
import app.watchface.WearUtils;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.Preference;
import com.pelmetec.ralrenia.commons.data.RuleSet;
import com.pelmetec.ralrenia.commons.views.MiyakeClock;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import complications.ComplicationLayout;
import complications.ComponentState;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public final class MiyakeClockFace extends WatchFace
{
    /**
     * Bounds holds four view ids, not coordinates: left is the slot container, top its text, right
     * its title, bottom its icon. applyStyle looks entries up by the ids from createLayout, so
     * both must list the same slot ids.
     */
    public final HashMap<Integer, Bounds> slotIds;
    public final ValueAnimator sizeAnimator;
    public View rootView;

    public MiyakeClockFace(Context ctx, Preference defaultPref, Map<Integer, Preference> prefs, StateListener listener)
    {
        super(ctx, defaultPref, prefs, listener);

        // init default properties
        name = "Miyake Clock Face";
        previewId = R.drawable.preview_miyake_face;
        // These two styles are what setAmbient reports once its animation ends.
        activeStyle = 2;
        ambientStyle = 3;
        slotIds = new HashMap<>();
        sizeAnimator = new ValueAnimator();

        if (ctx == null)
            return;

        // view ids of the complication slot
        Bounds bounds = new Bounds();
        bounds.left = R.id.comp_lt_1;
        bounds.top = R.id.comp_text_1;
        bounds.right = R.id.comp_title_1;
        bounds.bottom = R.id.comp_icon_1;
        // Slot id 147 must match the id used in createLayout and createPrefs.
        slotIds.put(147, bounds);

        // init widgets
        sizeAnimator.setDuration(500);
        sizeAnimator.setInterpolator(new FastOutSlowInInterpolator());
        rootView = LayoutInflater.from(ctx).inflate(R.layout.miyake_clock_face_lt, null);
        applyStyle();
    }

    @Override
    public void release()
    {
        super.release();
        // Listeners are removed before cancel, so teardown triggers no onAnimationEnd state
        // report.
        sizeAnimator.removeAllListeners();
        sizeAnimator.removeAllUpdateListeners();
        sizeAnimator.cancel();
    }

    @Override
    public ComplicationLayout createLayout()
    {
        final ComplicationLayout layout = new ComplicationLayout();
        // The slot rectangle is 0.16 by 0.16, centred at 0.6 across and 0.5 down.
        final RectF loc1 = new RectF(0.52000004f, 0.42000002f, 0.68f, 0.58f);
        final int[] compTypes1 = {3, 6, 8, 7};

        final RuleSet config1 = new RuleSet();
        // The choices 128, 256 and 512 are the bit flags that applyStyle tests to show the icon,
        // title and text.
        config1.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        config1.addRule(6, new RuleSet.Rule(Color.TRANSPARENT));
        // Keys 5, 7 and 9 are percentages that applyStyle turns into the icon, title and text
        // scales.
        config1.addRule(5, new RuleSet.Rule(25, 75));
        config1.addRule(8, new RuleSet.Rule(Color.TRANSPARENT));
        config1.addRule(7, new RuleSet.Rule(25, 75));
        config1.addRule(10, new RuleSet.Rule(Color.TRANSPARENT));
        config1.addRule(9, new RuleSet.Rule(25, 75));
        layout.add(147, loc1, compTypes1, config1);

        return layout;
    }

    @Override
    public HashMap createPrefs()
    {
        final HashMap<Integer, Preference> prefs = new HashMap<>();
        final Preference pref1 = new Preference();
        // 896 is 128+256+512, so all three display bits are set, although applyStyle hides the
        // icon whenever the title is shown.
        pref1.putProp(11, 896);
        pref1.putColor(8, new ColorPref("#A0320F"));
        pref1.putColor(10, new ColorPref(Color.LTGRAY, 0));
        // At 50 the icon is 24dp*0.5=12dp and the title and text are 20*0.5=10sp.
        pref1.putProp(5, 50);
        pref1.putProp(7, 50);
        pref1.putProp(9, 50);
        prefs.put(147, pref1);
        return prefs;
    }

    @Override
    public Preference createDefaultPref()
    {
        Preference prefs = new Preference();
        // -5 is one of the two allowed choices; draw treats only -6 as a continuously moving hour
        // hand, so by default the hand steps once per hour.
        prefs.putProp(21, -5);
        prefs.putColor(1, new ColorPref(Color.WHITE, 0));
        prefs.putColor(2, new ColorPref(Color.WHITE, 0));
        // A grey setting of 5 gives a dial level of (int)(5*255/100f)=12 and a ring level of
        // (int)(10*255/100f)=25.
        prefs.putProp(28, 5);
        return prefs;
    }

    @Override
    public RuleSet createConfig()
    {
        final RuleSet config = new RuleSet();
        config.addRule(21, new RuleSet.Rule(new int[]
                {
                        -5, -6,
                }, 2));
        config.addRule(1, new RuleSet.Rule(Color.TRANSPARENT));
        config.addRule(2, new RuleSet.Rule(Color.TRANSPARENT));
        // Capping at 12 keeps the ring level at most (12+5)*255/100, which is 43, well under 255.
        config.addRule(28, new RuleSet.Rule(1, 12));
        return config;
    }

    @Override
    public void setAmbient(boolean isAmbientModeOn)
    {
        super.setAmbient(isAmbientModeOn);
        applyStyle();
        sizeAnimator.removeAllListeners();
        sizeAnimator.removeAllUpdateListeners();
        sizeAnimator.cancel();
        final View view = rootView.findViewById(R.id.parent_lt);
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        // Ambient shrinks the dial to 95% of the shorter side, for example 400 to 380. The
        // animation starts from the current width, so an interrupted change resumes from there.
        final int width = (isAmbientModeOn ? (int) (Math.min(this.width, height) * 0.95f) : Math.min(this.width, height));
        sizeAnimator.setIntValues(params.width, width);
        sizeAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                // isAmbientModeOn is captured by the listener, so the reported style matches the
                // mode this particular animation was started for.
                listener.onStateChanged(isAmbientModeOn ? ambientStyle : activeStyle);
            }

            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                listener.onStateChanged(0);
            }
        });
        // The listener writes into the same params object that the view already holds, then
        // reassigns it, so the dial stays square throughout.
        sizeAnimator.addUpdateListener(new MiyakeSizeListener(params, view));
        sizeAnimator.start();
    }

    @Override
    public void draw(Canvas canvas, Rect bounds)
    {
        calendar.setTimeInMillis(System.currentTimeMillis());
        final MiyakeClock clock = rootView.findViewById(R.id.clock);
        // Only the value -6 makes the hour hand move continuously.
        final boolean continuousHour = defaultPref.getProp(21, 0) == -6;
        if (calendar != null)
        {
            final float seconds = calendar.get(Calendar.SECOND);
            // At 10:15:30.500, minuteValue = (0.5+30)/60+15 = 15.508, and with a continuous hour
            // the hour value becomes 15.508/60+10, about 10.258.
            clock.minuteValue = (calendar.get(Calendar.MILLISECOND) / 1000f + seconds) / 60f + calendar.get(Calendar.MINUTE);
            // HOUR runs 0 to 11. hourValue is first set to the whole hour and is overwritten only
            // in continuous mode.
            final float hours = clock.hourValue = calendar.get(Calendar.HOUR);
            // let the hour hand move along with the minutes
            if (continuousHour)
                clock.hourValue = clock.minuteValue / 60f + hours;
            clock.invalidate();
        }
        // The parentless tree is sized and placed within bounds by hand before it is drawn.
        measureExactly(rootView, bounds);
        rootView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        rootView.draw(canvas);
    }

    @Override
    public void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;

        final View view = rootView.findViewById(R.id.parent_lt);
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        // A 400x360 screen gives a 360x360 dial, which setAmbient then animates to
        // (int)(360*0.95)=342.
        params.height = Math.min(width, height);
        params.width = params.height;
        view.setLayoutParams(params);

        applyStyle();
    }

    public void applyStyle()
    {
        final MiyakeClock clock = rootView.findViewById(R.id.clock);
        final int hrClr = toDisplayColor(defaultPref.getColor(1, null).getSolidColor());
        final int minClr = toDisplayColor(defaultPref.getColor(2, null).getSolidColor());
        final int dialGreyPercent = defaultPref.getProp(28, 0);
        clock.shineColor = hrClr;
        clock.numberPaint.setColor(hrClr);
        clock.handPaint.setColor(minClr);
        if (ambient)
        {
            // In ambient mode the face and ring are painted black whatever the grey setting is.
            clock.facePaint.setColor(Color.BLACK);
            clock.ringPaint.setColor(Color.BLACK);
        } else
        {
            // grey levels derived from the percentage setting
            final int dialLevel = (int) (dialGreyPercent * 255 / 100f);
            clock.facePaint.setColor(Color.rgb(dialLevel, dialLevel, dialLevel));
            final int shadeLevel = (int) ((dialGreyPercent + 5) * 255 / 100f);
            clock.ringPaint.setColor(Color.rgb(shadeLevel, shadeLevel, shadeLevel));
        }
        // Shaders are rebuilt from the view's current size so that the new colours take effect.
        clock.updateShaders(clock.getWidth(), clock.getHeight());
        clock.invalidate();

        for (int complication : createLayout().getIds())
        {
            final Bounds bounds = slotIds.get(complication);
            ComponentState registration = (ComponentState) slotPrefs.get(complication);
            final View layout = rootView.findViewById(bounds.left);
            final TextView title = layout.findViewById(bounds.right);
            final TextView text = layout.findViewById(bounds.top);
            final ImageView icon = layout.findViewById(bounds.bottom);
            // Every slot view is hidden first and shown again only when a registration exists, so
            // a slot with nothing registered stays hidden.
            layout.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);

            if (registration != null)
            {
                Preference data = prefs.get(complication);
                // The bits are tested independently.
                if ((data.getProp(11, 0) & 128) == 128) icon.setVisibility(View.VISIBLE);
                System.currentTimeMillis();
                if ((data.getProp(11, 0) & 256) == 256) title.setVisibility(View.VISIBLE);
                if ((data.getProp(11, 0) & 512) == 512) text.setVisibility(View.VISIBLE);
                // The title takes precedence over the icon: with 896 only the title and text end
                // up visible.
                if (title.getVisibility() == View.VISIBLE)
                    icon.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
            }

            //style the complication
            final Preference pref = prefs.get(complication);
            // Sizing and colouring run whether or not the slot is registered, and these views are
            // found from rootView rather than from the slot container.
            final TextView titleView = rootView.findViewById(bounds.right);
            final TextView textView = rootView.findViewById(bounds.top);
            final View iconView = rootView.findViewById(bounds.bottom);
            final float iconScale = pref.getProp(5, 0) / 100f;
            final float titleScale = pref.getProp(7, 0) / 100f;
            final float textScale = pref.getProp(9, 0) / 100f;
            // The icon is 24dp times its scale, so the 25 to 75 range gives 6dp to 18dp; text
            // sizes use 20sp times their scale, giving 5 to 15sp.
            final int compIconSize = (int) WearUtils.dpToPx(iconScale * 24);
            final ViewGroup.LayoutParams params = iconView.getLayoutParams();
            params.width = compIconSize;
            params.height = compIconSize;
            iconView.setLayoutParams(params);

            textView.setTextSize(textScale * 20);
            textView.setTextColor(applyAmbientTint(pref.getColor(10, null).getSolidColor()));
            titleView.setTextSize(titleScale * 20);
            titleView.setTextColor(applyAmbientTint(pref.getColor(8, null).getSolidColor()));
        }
    }
}
