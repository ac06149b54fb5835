/*
 * Draws a digital clock face by inflating a layout once and, on each draw, setting the clock text,
 * measuring and laying the detached view into the given bounds, then drawing it. Six complication
 * slots, 110 to 115, map through slotIds to Bounds holding the view ids of a container, text,
 * title and icon. refresh() hides each slot, shows its parts from the bit flags in prop 11 when
 * the slot has state, then sizes and colours them. setSize derives the clock size from prop 20,
 * and setAmbient animates between that size and 90% of it.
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

import androidx.recyclerview.widget.b_2;

import app.watchface.Bounds;
import app.watchface.WearUtils;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.Preference;
import com.pelmetec.ralrenia.commons.data.RuleSet;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import core.ComplicationRegistry;
import helper.PreferenceFactory;

import complications.ComplicationLayout;
import complications.ComponentState;

import java.util.HashMap;
import java.util.Map;

public final class PixelHorizontalFace extends WatchFace {

    public float baseTextSize = 50;
    public final HashMap<Integer, Bounds> slotIds = new HashMap<>();
    public final ValueAnimator textAnimator = new ValueAnimator();
    public View rootView;

    public PixelHorizontalFace(Context context, Preference defaultPref, Map<Integer, Preference> prefs, StateListener listener) {
        super(context, defaultPref, prefs, listener);
        this.name = "Pixel Horizontal Face";
        this.previewId = R.drawable.preview_pixelh_face;
        this.activeStyle = 2;
        this.ambientStyle = 3;
        // Only a non-null context inflates rootView and fills slotIds; every other method
        // dereferences rootView.
        if (context != null) {
            Bounds bounds = new Bounds();
            // Bounds here carries view ids rather than coordinates: left is the slot container,
            // top the text, right the title, bottom the icon.
            bounds.left = R.id.comp_lt_1;
            bounds.top = R.id.comp_text_1;
            bounds.bottom = R.id.comp_icon_1;
            // The Bounds returned by register is the object filled in for the next slot.
            bounds = ComplicationRegistry.register(110, slotIds, bounds);
            bounds.left = R.id.comp_lt_2;
            bounds.top = R.id.comp_text_2;
            bounds.bottom = R.id.comp_icon_2;
            bounds = ComplicationRegistry.register(111, slotIds, bounds);
            bounds.left = R.id.comp_lt_3;
            bounds.top = R.id.comp_text_3;
            bounds.bottom = R.id.comp_icon_3;
            bounds = ComplicationRegistry.register(112, slotIds, bounds);
            // Only slots 113 to 115 set right to a title view; refresh null-checks the title
            // lookup before using it.
            bounds.left = R.id.comp_lt_4;
            bounds.top = R.id.comp_text_4;
            bounds.right = R.id.comp_title_4;
            bounds.bottom = R.id.comp_icon_4;
            bounds = ComplicationRegistry.register(113, slotIds, bounds);
            bounds.left = R.id.comp_lt_5;
            bounds.top = R.id.comp_text_5;
            bounds.right = R.id.comp_title_5;
            bounds.bottom = R.id.comp_icon_5;
            bounds = ComplicationRegistry.register(114, slotIds, bounds);
            bounds.left = R.id.comp_lt_6;
            bounds.top = R.id.comp_text_6;
            bounds.right = R.id.comp_title_6;
            bounds.bottom = R.id.comp_icon_6;
            // The last slot is stored directly instead of through register.
            slotIds.put(115, bounds);
            // setAmbient reuses this 500 ms animator for every mode change.
            textAnimator.setDuration(500);
            textAnimator.setInterpolator(new FastOutSlowInInterpolator());
            rootView = LayoutInflater.from(context).inflate(R.layout.pixel_horizontal_face_lt, null);
            // Applies slot visibility and colours immediately so the first frame is already
            // configured.
            refresh();
        }
    }

    @Override
    public final void release() {
        super.release();
        // Listeners are removed before cancel because ValueAnimator.cancel also fires
        // onAnimationEnd, which would otherwise call the listener after release.
        textAnimator.removeAllListeners();
        textAnimator.removeAllUpdateListeners();
        textAnimator.cancel();
    }

    @Override
    public final ComplicationLayout createLayout() {
        ComplicationLayout layout = new ComplicationLayout();
        RuleSet rs = new RuleSet();
        // Each slot gets a fresh RuleSet with the same three rules; rule 11 offers the 128/256/512
        // flags that refresh tests for icon, title and text.
        rs.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        rs.addRule(6, new RuleSet.Rule(0));
        rs.addRule(9, b_2.f(rs, 10, PreferenceFactory.createRule(25, 75, rs, 5, 0), 25, 75));
        new ComponentName("com.pelmetec.ralrenia", "com.pelmetec.ralrenia.service.DateProvider");
        // Rectangles are fractions of the face, each 0.14 square. Slots 110 and 111 sit at y 0.63
        // to 0.77 centred at x 0.35 and 0.65, slot 112 lies below them centred at 0.5, and slots
        // 113 to 115 form a top row centred at 0.25, 0.5 and 0.75.
        layout.add(110, new RectF(0.28f, 0.63f, 0.42f, 0.77f), new int[]{3, 4, 6, 7, 8}, rs);
        rs = new RuleSet();
        rs.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        rs.addRule(6, new RuleSet.Rule(0));
        rs.addRule(9, b_2.f(rs, 10, PreferenceFactory.createRule(25, 75, rs, 5, 0), 25, 75));
        new ComponentName("com.pelmetec.ralrenia", "com.pelmetec.ralrenia.service.PhoneBatteryProvider");
        layout.add(111, new RectF(0.58f, 0.63f, 0.71999997f, 0.77f), new int[]{3, 4, 6, 7, 8}, rs);
        rs = new RuleSet();
        rs.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        rs.addRule(6, new RuleSet.Rule(0));
        rs.addRule(9, b_2.f(rs, 10, PreferenceFactory.createRule(25, 75, rs, 5, 0), 25, 75));
        layout.add(112, new RectF(0.43f, 0.78000003f, 0.57f, 0.92f), new int[]{3, 4, 6, 7, 8}, rs);
        rs = new RuleSet();
        rs.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        rs.addRule(6, new RuleSet.Rule(0));
        rs.addRule(9, b_2.f(rs, 10, PreferenceFactory.createRule(25, 75, rs, 5, 0), 25, 75));
        layout.add(113, new RectF(0.18f, 0.23000002f, 0.32f, 0.37f), new int[]{3, 4, 6, 7, 8}, rs);
        rs = new RuleSet();
        rs.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        rs.addRule(6, new RuleSet.Rule(0));
        rs.addRule(9, b_2.f(rs, 10, PreferenceFactory.createRule(25, 75, rs, 5, 0), 25, 75));
        layout.add(114, new RectF(0.43f, 0.23000002f, 0.57f, 0.37f), new int[]{3, 4, 6, 7, 8}, rs);
        rs = new RuleSet();
        rs.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        rs.addRule(6, new RuleSet.Rule(0));
        rs.addRule(9, b_2.f(rs, 10, PreferenceFactory.createRule(25, 75, rs, 5, 0), 25, 75));
        layout.add(115, new RectF(0.68f, 0.23000002f, 0.82f, 0.37f), new int[]{3, 4, 6, 7, 8}, rs);
        return layout;
    }

    @Override
    public final HashMap<Integer, Preference> createPrefs() {
        HashMap<Integer, Preference> prefs = new HashMap<>();
        Preference preference = new Preference();
        // 896 is 128 | 256 | 512, so by default icon, title and text are all enabled for the slot.
        preference.putProp(11, 896);
        preference.putProp(5, 50);
        // The Preference returned here is the one configured for the next slot.
        preference = PreferenceFactory.createPreference(preference, 9, 50, 110, prefs, preference);
        preference.putProp(11, 896);
        preference.putProp(5, 50);
        preference = PreferenceFactory.createPreference(preference, 9, 50, 111, prefs, preference);
        preference.putProp(11, 896);
        preference.putProp(5, 50);
        preference = PreferenceFactory.createPreference(preference, 9, 50, 112, prefs, preference);
        preference.putProp(11, 896);
        preference.putProp(5, 50);
        preference = PreferenceFactory.createPreference(preference, 9, 50, 113, prefs, preference);
        preference.putProp(11, 896);
        preference.putProp(5, 50);
        preference = PreferenceFactory.createPreference(preference, 9, 50, 114, prefs, preference);
        preference.putProp(11, 896);
        preference.putProp(5, 50);
        // The last slot sets prop 9 itself and is stored without the factory.
        preference.putProp(9, 50);
        prefs.put(115, preference);
        return prefs;
    }

    @Override
    public final Preference createDefaultPref() {
        Preference preference = new Preference();
        // Colour 12 is the clock text colour, applied through setTextColorPref.
        preference.putColor(12, new ColorPref(Color.parseColor("#BBDEFB"), 0));
        // Prop 20 is the clock size as a percent of the smaller face dimension, used by setSize.
        preference.putProp(20, 25);
        // Colour 10 is the fallback slot text colour when a slot's own preference lacks one.
        preference.putColor(10, new ColorPref(Color.LTGRAY, 0));
        return preference;
    }

    @Override
    public final RuleSet createConfig() {
        RuleSet configRs = new RuleSet();
        RuleSet.Rule textColorRule = new RuleSet.Rule(0);
        textColorRule.steps = new int[]{1, 4};
        // The keys match what this face reads: 20 is the clock size, 12 the clock colour, 10 the
        // slot text colour, and 6 the title colour used in refresh.
        configRs.addRule(20, b_2.f(configRs, 12, textColorRule, 15, 35));
        configRs.addRule(6, new RuleSet.Rule(0));
        configRs.addRule(10, new RuleSet.Rule(0));
        return configRs;
    }

    @Override
    public final void setAmbient(boolean ambientEnabled) {
        super.setAmbient(ambientEnabled);
        // Slot visibility and colours are rebuilt for the new mode before the size animation
        // starts.
        refresh();
        // Clearing the previous run's listeners before cancel keeps its onAnimationEnd from
        // reporting the old mode's style.
        textAnimator.removeAllListeners();
        textAnimator.removeAllUpdateListeners();
        textAnimator.cancel();
        // Animate the clock text from its current size to the size for the new mode
        final TextView clockView = rootView.findViewById(R.id.clock_tv);
        float textSize = baseTextSize;
        // For example, with baseTextSize 50 the target is 45 in ambient and 50 when active.
        if (ambientEnabled) textSize *= 0.9f;
        // Starting from the current size lets an interrupted animation continue from wherever the
        // text stands.
        textAnimator.setFloatValues(WearUtils.pxToDp(clockView.getTextSize()), textSize);
        textAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Reports 3 (ambientStyle) or 2 (activeStyle) once resizing finishes; 0 is
                // reported while it runs.
                listener.onStateChanged(ambientEnabled ? ambientStyle : activeStyle);
                setTextColorPref(clockView, defaultPref.getColor(12, null));
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                listener.onStateChanged(0);
            }

        });
        textAnimator.addUpdateListener(new TextSizeListener(clockView));
        textAnimator.start();
    }

    @Override
    public final void draw(Canvas canvas, Rect bounds) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        TextView clockView = rootView.findViewById(R.id.clock_tv);
        // At 13:05 this shows "13:05" in 24-hour mode and "01:05" otherwise.
        clockView.setText(DateFormat.format(DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm", calendar));
        // rootView was inflated with no parent, so it must be measured and laid out by hand each
        // frame before drawing.
        measureExactly(rootView, bounds);
        rootView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        rootView.draw(canvas);
    }

    @Override
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        int minSize = Math.min(width, height);
        // For example, prop 20 of 25 on a 400 by 450 face gives 25 * 400 / 100 = 100 px before
        // conversion by pxToDp.
        baseTextSize = WearUtils.pxToDp(defaultPref.getProp(20, 0) * minSize / 100f);
        TextView clockView = rootView.findViewById(R.id.clock_tv);
        clockView.setTextSize(baseTextSize);
        setTextColorPref(clockView, defaultPref.getColor(12, null));
    }

    public final void refresh() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        TextView clockView = rootView.findViewById(R.id.clock_tv);
        setTextColorPref(clockView, defaultPref.getColor(12, null));
        ComplicationLayout bl = createLayout();
        int[] ids = bl.getIds();
        // The layout's ids are the six slot ids registered in the constructor, so each slotIds
        // lookup finds its Bounds.
        for (int id : ids) {
            Bounds slot = slotIds.get(id);
            ComponentState r = (ComponentState) slotPrefs.get(id);

            Preference preference;

            View viewLT = rootView.findViewById(slot.left);
            TextView textView = viewLT.findViewById(slot.top);
            TextView titleView = viewLT.findViewById(slot.right);
            ImageView iconView = viewLT.findViewById(slot.bottom);

            // Everything is hidden first, so a slot with no state stays fully hidden.
            viewLT.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            if (titleView != null)
                titleView.setVisibility(View.GONE);

            if (r != null) {
                preference = prefs.get(id);
                if ((preference.getProp(11, 0) & 128) == 128) iconView.setVisibility(View.VISIBLE);
                System.currentTimeMillis();
                if (titleView != null && (preference.getProp(11, 0) & 256) == 256) titleView.setVisibility(View.VISIBLE);
                if ((preference.getProp(11, 0) & 512) == 512) textView.setVisibility(View.VISIBLE);
                // When both text and title are shown, the icon is dropped even if flag 128 is set.
                if (titleView != null && textView.getVisibility() == View.VISIBLE && titleView.getVisibility() == View.VISIBLE)
                    iconView.setVisibility(View.GONE);
                viewLT.setVisibility(View.VISIBLE);
            }

            preference = prefs.get(id);
            textView = rootView.findViewById(slot.top);
            titleView = rootView.findViewById(slot.right);
            iconView = rootView.findViewById(slot.bottom);

            // Icons get more room when the slot shows no text
            float z = (textView.getVisibility() == View.VISIBLE || titleView != null && titleView.getVisibility() == View.VISIBLE) ? 25 : 35;
            // Prop 9 of 50 gives a scale of 0.5, so the text size is 12.5 and the title size 10.
            float textScale = preference.getProp(9, 0) / 100f;
            int slotIconWidth = (int) WearUtils.dpToPx(preference.getProp(5, 0) / 100f * z);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            lp.width = slotIconWidth;
            lp.height = slotIconWidth;
            iconView.setLayoutParams(lp);

            // The colour falls back from the slot's colour 10 to the default preference's colour
            // 10.
            ColorPref cp = preference.getColor(10, defaultPref.getColor(10, null));
            int color = cp.getSolidColor();
            color = applyAmbientTint(color);

            textView.setTextSize(25 * textScale);
            textView.setTextColor(color);
            if (titleView != null) {
                titleView.setTextSize(textScale * 20);
                // The title colour comes from the slot's colour 6, then the default's colour 6,
                // then white.
                cp = preference.getColor(6, defaultPref.getColor(6, new ColorPref(Color.WHITE, 0)));
                int titleColor = cp.getSolidColor();
                titleColor = applyAmbientTint(titleColor);
                titleView.setTextColor(titleColor);
            }
        }


    }

}
