/*
 * Renders a digital watch face that shows the time in an hours view and a minutes view, with six
 * complication slots placed around them, by drawing an inflated view tree straight onto the
 * canvas. The constructor maps each slot id (116 to 121) to its views' ids, inflates the layout
 * and then runs refreshViews, which needs rootView to exist. setSize derives baseTextSize from the
 * face's smaller side. setAmbient then animates both time views between that size and 85% of it,
 * using one shared ValueAnimator. draw sets the time text and lays the tree out to the given
 * bounds on every frame.
 */
package app.watchface.faces;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.Preference;
import com.pelmetec.ralrenia.commons.data.RuleSet;

import core.ComplicationRegistry;
import helper.PreferenceFactory;
import app.watchface.Bounds;
import app.watchface.WearUtils;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import complications.ComplicationLayout;
import complications.ComponentState;

import java.util.HashMap;
import java.util.Map;

public final class PixelVerticalWatchFace extends WatchFace {

    /**
     * Maps a slot id to the Bounds holding that slot's view ids. refreshViews reads an entry for
     * every id that createLayout returns, so both must cover the same ids (116 to 121).
     */
    public final HashMap complicationIds = new HashMap();
    /**
     * This is the value passed to TextView.setTextSize for the time views. It stays 50 until
     * setSize recomputes it, and setAmbient animates toward it or toward 85% of it.
     */
    public float baseTextSize = 50F;
    /**
     * Reused by every setAmbient call. Its listeners are stripped and it is cancelled before each
     * reuse and on release.
     */
    public final ValueAnimator textSizeAnimator = new ValueAnimator();
    public View rootView;

    @Override
    public final void release() {
        super.release();
        // Listeners are removed before cancel because cancel still delivers onAnimationEnd, which
        // would otherwise report a style and recolor views after release.
        textSizeAnimator.removeAllListeners();
        textSizeAnimator.removeAllUpdateListeners();
        textSizeAnimator.cancel();
    }

    public PixelVerticalWatchFace(Context context, Preference activePref, Map slotPrefs, StateListener callbacks) {
        super(context, activePref, slotPrefs, callbacks);

        name = "Pixel Vertical Face";
        previewId = R.drawable.preview_pixelv_face;
        activeStyle = 2;
        ambientStyle = 3;

        // With a null context no slot map or view tree is built and rootView stays null. Only the
        // create* builders and release work without it.
        if (context != null) {
            // Each Bounds holds view ids: container (left), text (top), title (right), icon (bottom)
            Bounds bounds = new Bounds();
            bounds.left = R.id.comp_lt_1;
            bounds.top = R.id.comp_text_1;
            bounds.bottom = R.id.comp_icon_1;
            // register is given the filled Bounds for one slot id, and its return value is filled
            // for the next id, chaining the slots. Slots 116 and 121 set no title id, which is why
            // refreshViews checks the title view for null.
            Bounds bounds2 = ComplicationRegistry.register(116, complicationIds, bounds);
            bounds2.left = R.id.comp_lt_2;
            bounds2.top = R.id.comp_text_2;
            bounds2.right = R.id.comp_title_2;
            bounds2.bottom = R.id.comp_icon_2;
            Bounds bounds3 = ComplicationRegistry.register(117, complicationIds, bounds2);
            bounds3.left = R.id.comp_lt_3;
            bounds3.top = R.id.comp_text_3;
            bounds3.right = R.id.comp_title_3;
            bounds3.bottom = R.id.comp_icon_3;
            Bounds bounds4 = ComplicationRegistry.register(118, complicationIds, bounds3);
            bounds4.left = R.id.comp_lt_4;
            bounds4.top = R.id.comp_text_4;
            bounds4.right = R.id.comp_title_4;
            bounds4.bottom = R.id.comp_icon_4;
            Bounds bounds5 = ComplicationRegistry.register(119, complicationIds, bounds4);
            bounds5.left = R.id.comp_lt_5;
            bounds5.top = R.id.comp_text_5;
            bounds5.right = R.id.comp_title_5;
            bounds5.bottom = R.id.comp_icon_5;
            Bounds bounds6 = ComplicationRegistry.register(120, complicationIds, bounds5);
            bounds6.left = R.id.comp_lt_6;
            bounds6.top = R.id.comp_text_6;
            bounds6.bottom = R.id.comp_icon_6;
            // The last slot is stored with a direct put instead of register.
            complicationIds.put(121, bounds6);

            // Sets a 500 ms transition on the FastOutSlowIn curve for the ambient text-size
            // change.
            textSizeAnimator.setDuration(500L);
            textSizeAnimator.setInterpolator(new FastOutSlowInInterpolator());
            // The tree is inflated with no parent. setSize resizes parent_lt, and draw measures
            // and lays the tree out by hand.
            rootView = LayoutInflater.from(context).inflate(R.layout.pixel_vertical_face_lt, null);
            // Must come after the inflate, because refreshViews reads its views from rootView.
            refreshViews();

        }
    }

    @Override
    public final ComplicationLayout createLayout() {
        ComplicationLayout componentLayout = new ComplicationLayout();

        RectF bounds = new RectF(0.43f, 0.080000006F, 0.57f, 0.22f);
        int[] props = new int[]{
                3,
                4,
                6,
                7,
                8};

        RuleSet config = new RuleSet();
        // The three values offered for key 11 are the same bits that refreshViews tests on prop
        // 11: icon 128, title 256 and text 512.
        config.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        config.addRule(6, new RuleSet.Rule(0));
        config.addRule(9, androidx.recyclerview.widget.b_2.f(config, 10, PreferenceFactory.createRule(25, 75, config, 5, 0), 25, 75));
        componentLayout.add(116, bounds, props, config);

        RectF bounds2 = new RectF(0.18f, 0.28f, 0.32f, 0.42F);
        int[] props2 = new int[]{
                3,
                4,
                6,
                7,
                8};

        RuleSet config2 = new RuleSet();
        config2.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        config2.addRule(6, new RuleSet.Rule(0));
        config2.addRule(9, androidx.recyclerview.widget.b_2.f(config2, 10, PreferenceFactory.createRule(25, 75, config2, 5, 0), 25, 75));
        componentLayout.add(117, bounds2, props2, config2);

        RectF bounds3 = new RectF(0.18f, 0.58f, 0.32f, 0.71999997F);
        int[] props3 = new int[]{
                3,
                4,
                6,
                7,
                8};

        RuleSet config3 = new RuleSet();
        config3.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        config3.addRule(6, new RuleSet.Rule(0));
        config3.addRule(9, androidx.recyclerview.widget.b_2.f(config3, 10, PreferenceFactory.createRule(25, 75, config3, 5, 0), 25, 75));
        componentLayout.add(118, bounds3, props3, config3);

        RectF bounds4 = new RectF(0.68f, 0.28f, 0.82f, 0.42f);
        int[] props4 = new int[]{
                3,
                4,
                6,
                7,
                8};

        RuleSet config4 = new RuleSet();
        config4.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        config4.addRule(6, new RuleSet.Rule(0));
        config4.addRule(9, androidx.recyclerview.widget.b_2.f(config4, 10, PreferenceFactory.createRule(25, 75, config4, 5, 0), 25, 75));
        componentLayout.add(119, bounds4, props4, config4);

        RectF bounds5 = new RectF(0.68f, 0.58f, 0.82f, 0.71999997F);
        int[] props5 = new int[]{
                3,
                4,
                6,
                7,
                8};

        RuleSet config5 = new RuleSet();
        config5.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        config5.addRule(6, new RuleSet.Rule(0));
        config5.addRule(9, androidx.recyclerview.widget.b_2.f(config5, 10, PreferenceFactory.createRule(25, 75, config5, 5, 0), 25, 75));
        componentLayout.add(120, bounds5, props5, config5);

        RectF bounds6 = new RectF(0.43f, 0.78000003F, 0.57f, 0.92f);
        int[] props6 = new int[]{
                3,
                4,
                6,
                7,
                8};

        RuleSet config6 = new RuleSet();
        config6.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        config6.addRule(6, new RuleSet.Rule(0));
        config6.addRule(9, androidx.recyclerview.widget.b_2.f(config6, 10, PreferenceFactory.createRule(25, 75, config6, 5, 0), 25, 75));
        new ComponentName("com.pelmetec.ralrenia", "com.pelmetec.ralrenia.service.DateProvider");
        componentLayout.add(121, bounds6, props6, config6);

        return componentLayout;
    }

    @Override
    public final HashMap createPrefs() {
        HashMap def = new HashMap();

        Preference slotPref = new Preference();
        slotPref.putProp(11, 896);
        slotPref.putProp(5, 50);
        Preference slotPref2 = PreferenceFactory.createPreference(slotPref, 9, 50, 116, def, slotPref);

        slotPref2.putProp(11, 896);
        slotPref2.putProp(5, 50);
        Preference slotPref22 = PreferenceFactory.createPreference(slotPref2, 9, 50, 117, def, slotPref2);

        slotPref22.putProp(11, 896);
        slotPref22.putProp(5, 50);
        Preference slotPref23 = PreferenceFactory.createPreference(slotPref22, 9, 50, 118, def, slotPref22);

        slotPref23.putProp(11, 896);
        slotPref23.putProp(5, 50);
        Preference slotPref24 = PreferenceFactory.createPreference(slotPref23, 9, 50, 119, def, slotPref23);

        slotPref24.putProp(11, 896);
        slotPref24.putProp(5, 50);
        Preference slotPref25 = PreferenceFactory.createPreference(slotPref24, 9, 50, 120, def, slotPref24);

        slotPref25.putProp(11, 896);
        slotPref25.putProp(5, 50);
        slotPref25.putProp(9, 50);
        def.put(121, slotPref25);

        return def;
    }

    @Override
    public final Preference createDefaultPref() {
        Preference pref = new Preference();
        pref.putColor(1, new ColorPref(Color.parseColor("#E5EE9C"), 0));
        pref.putColor(2, new ColorPref(-1, 0));
        pref.putProp(20, 28);
        pref.putColor(10, new ColorPref(-3355444, 0));
        return pref;
    }

    @Override
    public final RuleSet createConfig() {
        RuleSet config = new RuleSet();
        // One Rule object is registered under both keys 1 and 2, so a change to it applies to
        // both.
        RuleSet.Rule rule = new RuleSet.Rule(0);
        rule.steps = new int[]{1, 4};
        config.addRule(1, rule);
        config.addRule(2, rule);
        config.addRule(6, PreferenceFactory.createRule(20, 40, config, 20, 0));
        config.addRule(10, new RuleSet.Rule(0));
        return config;
    }

    @Override
    public final void setAmbient(boolean isAmbient) {
        super.setAmbient(isAmbient);
        // Rebuilds the slot views right after super records the mode, so applyAmbientTint runs
        // after the change.
        refreshViews();

        // The old listeners go first, because cancel still fires the previous run's
        // onAnimationEnd, which would report a stale style and recolor the views.
        textSizeAnimator.removeAllListeners();
        textSizeAnimator.removeAllUpdateListeners();
        textSizeAnimator.cancel();

        TextView hours_tv = rootView.findViewById(R.id.hrs_tv);
        TextView mins_tv = rootView.findViewById(R.id.mins_tv);
        float baseSize = baseTextSize;
        // The animation starts from the hours view's current size, converted back with pxToDp, so
        // an interrupted transition continues from where it stopped. For example, baseTextSize 40
        // animates to 34 entering ambient and back to 40 leaving it.
        textSizeAnimator.setFloatValues(WearUtils.pxToDp(hours_tv.getTextSize()), isAmbient ? baseSize * 0.85F : baseSize);
        textSizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Reports state 0 while the animation runs, then the ambient or active style (3 or
                // 2) once it ends, followed by a color refresh from the default pref.
                listener.onStateChanged(0);
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listener.onStateChanged(isAmbient ? ambientStyle : activeStyle);
                setTextColorPref(hours_tv, defaultPref.getColor(1, null));
                setTextColorPref(mins_tv, defaultPref.getColor(2, null));
            }
        });
        // Each frame sets both time views to the animated value.
        textSizeAnimator.addUpdateListener(new TextSizeUpdater(hours_tv, mins_tv));
        textSizeAnimator.start();
    }

    @Override
    public final void draw(Canvas canvas, Rect bounds) {
        // The text is refreshed from the current time on every frame. Hours use HH or hh according
        // to the system 24-hour setting, so 15:07 shows 15 or 03, and 07.
        calendar.setTimeInMillis(System.currentTimeMillis());
        TextView hours_tv = rootView.findViewById(R.id.hrs_tv);
        TextView mins_tv = rootView.findViewById(R.id.mins_tv);
        hours_tv.setText(DateFormat.format(DateFormat.is24HourFormat(context) ? "HH" : "hh", calendar));
        mins_tv.setText(DateFormat.format("mm", calendar));

        // The tree is not attached to a window, so it must be measured to the exact bounds and
        // then laid out before it can draw.
        measureExactly(rootView, bounds);
        rootView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);

        rootView.draw(canvas);
    }

    @Override
    public final void setSize(int w, int h) {
        width = w;
        height = h;

        View parent_lt = rootView.findViewById(R.id.parent_lt);

        // The cast requires parent_lt to sit inside a LinearLayout. It is resized to fill the
        // whole face.
        LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) parent_lt.getLayoutParams();
        rootParams.width = w;
        rootParams.height = h;
        parent_lt.setLayoutParams(rootParams);

        int minDim = Math.min(w, h);

        // Prop 20 is a percent of the smaller side. With 28 and a 400 x 450 face, the int product
        // 28 * 400 = 11200, divided by 100.0F, gives 112 px, which pxToDp converts for
        // setTextSize. A missing prop gives 0.
        int size = defaultPref.getProp(20, 0);
        baseTextSize = WearUtils.pxToDp(size * minDim / 100.0F);

        TextView hours_tv = rootView.findViewById(R.id.hrs_tv);
        TextView mins_tv = rootView.findViewById(R.id.mins_tv);
        hours_tv.setTextSize(baseTextSize);
        mins_tv.setTextSize(baseTextSize);
        setTextColorPref(hours_tv, defaultPref.getColor(1, null));
        setTextColorPref(mins_tv, defaultPref.getColor(2, null));
    }

    public final void refreshViews() {
        // Rebuilds every slot's visibility, sizes and colors from its prefs. createLayout is
        // called here only for its id list.
        calendar.setTimeInMillis(System.currentTimeMillis());
        TextView hours_tv = rootView.findViewById(R.id.hrs_tv);
        TextView mins_tv = rootView.findViewById(R.id.mins_tv);
        setTextColorPref(hours_tv, defaultPref.getColor(1, null));
        setTextColorPref(mins_tv, defaultPref.getColor(2, null));

        ComplicationLayout componentLayout = createLayout();

        int[] compIds = componentLayout.getIds();
        int length = compIds.length;

        for (int i = 0; i < length; i = i + 1) {
            int compId = compIds[i];
            Bounds bounds = (Bounds) complicationIds.get(compId);
            ComponentState componentData;
            componentData = (ComponentState) slotPrefs.get(compId);

            View container = rootView.findViewById(bounds.left);
            View textView = (TextView) container.findViewById(bounds.top);
            View titleView = (TextView) container.findViewById(bounds.right);
            View iconView = (ImageView) container.findViewById(bounds.bottom);

            // Each slot starts hidden (8 is View.GONE and 0 is View.VISIBLE). A slot with no
            // ComponentState stays hidden but is still sized and colored below.
            container.setVisibility(8);
            textView.setVisibility(8);
            iconView.setVisibility(8);
            if (titleView != null) {
                titleView.setVisibility(8);
            }

            if (componentData != null) {

                Preference activePref = prefs.get(compId);
                // Bits of the slot's prop 11 choose what shows: 128 the icon, 256 the title and
                // 512 the text.
                if ((activePref.getProp(11, 0) & 128) == 128) iconView.setVisibility(0);
                long timeStamp = System.currentTimeMillis();
                if (titleView != null && (activePref.getProp(11, 0) & 256) == 256) titleView.setVisibility(0);
                if ((activePref.getProp(11, 0) & 512) == 512) textView.setVisibility(0);
                // When both text and title show, the icon is dropped. With 896 all three bits are
                // set, so a slot with a title view shows only its text and title.
                if (titleView != null && textView.getVisibility() == 0 && titleView.getVisibility() == 0) {
                    iconView.setVisibility(8);
                }
                container.setVisibility(0);
            }

            Preference prefs = this.prefs.get(compId);
            TextView textView2 = rootView.findViewById(bounds.top);
            TextView titleView_2 = rootView.findViewById(bounds.right);
            ImageView iconView_2 = rootView.findViewById(bounds.bottom);
            // The icon base is 35 when neither text nor title shows, and 25 otherwise, scaled by
            // prop 5 as a percent. With prop 5 = 50 and text showing, 25 * 0.5 = 12.5 goes to
            // dpToPx.
            float textSize = 35F;
            if (textView2.getVisibility() == 0 || (titleView_2 != null && titleView_2.getVisibility() == 0)) {
                textSize = 25F;
            }
            float baseIconSize = prefs.getProp(5, 0) / 100.0F;
            // This local shadows the field and holds prop 9 as a fraction. A value of 50 gives
            // text size 25 * 0.5 = 12.5 and title size 20 * 0.5 = 10.
            float baseTextSize = prefs.getProp(9, 0) / 100.0F;

            int iconSize = (int) WearUtils.dpToPx(textSize * baseIconSize);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView_2.getLayoutParams();
            params.width = iconSize;
            params.height = iconSize;
            iconView_2.setLayoutParams(params);

            // Slot color 10 falls back to the default pref's color 10. The tinted result colors
            // the text view.
            int iconColor = prefs.getColor(10, defaultPref.getColor(10, null)).getSolidColor();
            iconColor = applyAmbientTint(iconColor);

            textView2.setTextSize(25F * baseTextSize);
            textView2.setTextColor(iconColor);
            if (titleView_2 != null) {
                titleView_2.setTextSize(20F * baseTextSize);
                // Title color 6 falls back to the default pref's color 6, and to ColorPref(-1, 0)
                // if that is missing too.
                int titleColor = prefs.getColor(6, defaultPref.getColor(6, new ColorPref(-1, 0))).getSolidColor();
                titleView_2.setTextColor(applyAmbientTint(titleColor));
            }

        }
    }

}
