/*
 * Draws a digital clock face from one inflated layout holding the time text and six complication
 * slots, ids 141 to 146. The constructor maps each slot id to a Bounds whose four fields hold view
 * ids: the slot's container, two text views and its icon. updateComponents walks the slot ids of
 * createLayout and uses those view ids, with each slot's Preference from createPrefs, to show,
 * size and colour the views. setSize derives the clock text size from the face size, and
 * setAmbient animates that size down or back up. draw writes the current time and lays out the
 * whole view on every frame.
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

import androidx.recyclerview.widget.b_2;
import app.watchface.Bounds;
import app.watchface.WearUtils;
import complications.ComplicationLayout;
import complications.ComponentState;
import core.ComplicationRegistry;
import helper.PreferenceFactory;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.HashMap;
import java.util.Map;

public final class RetroFaceView extends WatchFace {
    /**
     * Target clock text size. It holds 50 only until setSize recomputes it from prop 20, and
     * setAmbient animates toward it or toward 90% of it.
     */
    public float textSize = 50;
    /**
     * Maps slot id to a Bounds of view ids and is filled once in the constructor. Every id that
     * createLayout returns needs an entry here, because updateComponents dereferences the lookup
     * without a null check.
     */
    public final HashMap componentLayouts = new HashMap();
    /**
     * One animator is reused by every setAmbient call and by release, and each of them strips its
     * listeners before reuse.
     */
    public final ValueAnimator sizeAnimator = new ValueAnimator();
    /**
     * Inflated without a parent, so draw has to measure and lay it out by hand. It stays null when
     * the constructor gets a null context.
     */
    public View rootView;

    public RetroFaceView(Context context, Preference preference,
                         Map map, StateListener dataProvider) {
        super(context, preference, map, dataProvider);
        name = "Retro Face";
        previewId = R.drawable.preview_retro_face;
        activeStyle = 2;
        ambientStyle = 3;
        // With no context, nothing is registered or inflated: componentLayouts stays empty and
        // rootView stays null, so methods that read rootView must not run on such an instance.
        if (context == null)
            return;

        // each register call stores the filled holder and hands back a fresh one
        final Bounds stk1 = new Bounds();
        stk1.left = R.id.comp_lt_1;
        stk1.top = R.id.comp_text_1;
        stk1.bottom = R.id.comp_icon_1;
        // Slots 141 to 143 never set right, so their right-hand text view is looked up with the
        // Bounds default; updateComponents null-checks that view each time it uses it.
        final Bounds stk2 = ComplicationRegistry.register(141, componentLayouts, stk1);
        stk2.left = R.id.comp_lt_2;
        stk2.top = R.id.comp_text_2;
        stk2.bottom = R.id.comp_icon_2;
        final Bounds stk3 = ComplicationRegistry.register(142, componentLayouts, stk2);
        stk3.left = R.id.comp_lt_3;
        stk3.top = R.id.comp_text_3;
        stk3.bottom = R.id.comp_icon_3;
        final Bounds stk4 = ComplicationRegistry.register(143, componentLayouts, stk3);
        stk4.left = R.id.comp_lt_4;
        stk4.top = R.id.comp_text_4;
        stk4.right = R.id.comp_title_4;
        stk4.bottom = R.id.comp_icon_4;
        final Bounds stk5 = ComplicationRegistry.register(144, componentLayouts, stk4);
        stk5.left = R.id.comp_lt_5;
        stk5.top = R.id.comp_text_5;
        stk5.right = R.id.comp_title_5;
        stk5.bottom = R.id.comp_icon_5;
        final Bounds stk6 = ComplicationRegistry.register(145, componentLayouts, stk5);
        stk6.left = R.id.comp_lt_6;
        stk6.top = R.id.comp_text_6;
        stk6.right = R.id.comp_title_6;
        stk6.bottom = R.id.comp_icon_6;
        // The sixth holder is stored directly, since no further holder is needed after it.
        componentLayouts.put(146, stk6);

        // Every size transition started by setAmbient uses these 500 ms and fast-out-slow-in
        // easing.
        sizeAnimator.setDuration(500);
        sizeAnimator.setInterpolator(new FastOutSlowInInterpolator());

        // Inflation must come before updateComponents, which looks up views in rootView.
        rootView = LayoutInflater.from(context).inflate(R.layout.retro_face_lt, null);
        updateComponents();
    }

    @Override
    public void release() {
        super.release();
        // Listeners are removed before cancel because cancelling a running ValueAnimator invokes
        // onAnimationEnd, which would otherwise push a style change to the listener after release.
        sizeAnimator.removeAllListeners();
        sizeAnimator.removeAllUpdateListeners();
        sizeAnimator.cancel();
    }

    @Override
    public ComplicationLayout createLayout() {
        ComplicationLayout layout = new ComplicationLayout();
        RectF bounds;
        int[] itemIds;
        RuleSet config;
        int compId;

        // complication 1
        compId = 141;
        // RectF takes left, top, right, bottom as fractions of the face. Each slot is a 0.14
        // square; this one spans x 0.28–0.42 and y 0.63–0.77, and slot 142 mirrors it at x
        // 0.58–0.72.
        bounds = new RectF(0.28f, 0.63f, 0.42f, 0.77f);
        itemIds = new int[]{3, 4, 6, 7, 8};
        config = new RuleSet();
        // All six slots get the same item ids and rules. The key 11 rule lists flags 128, 256 and
        // 512, the bits updateComponents tests for the icon and the two text views.
        config.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        config.addRule(6, new RuleSet.Rule(0));
        config.addRule(9,
                b_2.f(
                        config, 10, PreferenceFactory.createRule(25, 75, config, 5, 0),
                        25, 75));
        new ComponentName("com.pelmetec.ralrenia", "com.pelmetec.ralrenia.service.DateProvider");
        layout.add(compId, bounds, itemIds, config);

        // complication 2
        compId = 142;
        bounds = new RectF(0.58f, 0.63f, 0.71999997f, 0.77f);
        itemIds = new int[]{3, 4, 6, 7, 8};
        config = new RuleSet();
        config.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        config.addRule(6, new RuleSet.Rule(0));
        config.addRule(9,
                b_2.f(
                        config, 10, PreferenceFactory.createRule(25, 75, config, 5, 0),
                        25, 75));
        new ComponentName("com.pelmetec.ralrenia", "com.pelmetec.ralrenia.service.PhoneBatteryProvider");
        layout.add(compId, bounds, itemIds, config);

        // complication 3
        compId = 143;
        // Slot 143 sits centred below the others, at x 0.43–0.57 and y 0.78–0.92.
        bounds = new RectF(0.43f, 0.78000003f, 0.57f, 0.92f);
        itemIds = new int[]{3, 4, 6, 7, 8};
        config = new RuleSet();
        config.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        config.addRule(6, new RuleSet.Rule(0));
        config.addRule(9,
                b_2.f(
                        config, 10, PreferenceFactory.createRule(25, 75, config, 5, 0),
                        25, 75));
        layout.add(compId, bounds, itemIds, config);

        // complication 4
        compId = 144;
        // Slots 144 to 146 form the top row at y 0.23–0.37, centred at x 0.25, 0.5 and 0.75.
        bounds = new RectF(0.18f, 0.23000002f, 0.32f, 0.37f);
        itemIds = new int[]{3, 4, 6, 7, 8};
        config = new RuleSet();
        config.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        config.addRule(6, new RuleSet.Rule(0));
        config.addRule(9,
                b_2.f(
                        config, 10, PreferenceFactory.createRule(25, 75, config, 5, 0),
                        25, 75));
        layout.add(compId, bounds, itemIds, config);

        // complication 5
        compId = 145;
        bounds = new RectF(0.43f, 0.23000002f, 0.57f, 0.37f);
        itemIds = new int[]{3, 4, 6, 7, 8};
        config = new RuleSet();
        config.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        config.addRule(6, new RuleSet.Rule(0));
        config.addRule(9,
                b_2.f(
                        config, 10, PreferenceFactory.createRule(25, 75, config, 5, 0),
                        25, 75));
        layout.add(compId, bounds, itemIds, config);

        // complication 6
        compId = 146;
        bounds = new RectF(0.68f, 0.23000002f, 0.82f, 0.37f);
        itemIds = new int[]{3, 4, 6, 7, 8};
        config = new RuleSet();
        config.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        config.addRule(6, new RuleSet.Rule(0));
        config.addRule(9,
                b_2.f(
                        config, 10, PreferenceFactory.createRule(25, 75, config, 5, 0),
                        25, 75));
        layout.add(compId, bounds, itemIds, config);
        return layout;
    }

    @Override
    public HashMap createPrefs() {
        HashMap prefs = new HashMap();

        final Preference pref2 = new Preference();
        // Each slot's Preference gets prop 11 = 896, which is 128 + 256 + 512, so by default all
        // three visibility bits checked in updateComponents are set. It also gets prop 5 = 50,
        // which halves the icon size there.
        pref2.putProp(11, 896);
        pref2.putProp(5, 50);
        // Each factory call receives the filled Preference, key 9 with 50, the slot id and the
        // prefs map. Its result is the Preference filled for the next slot id.
        final Preference pref3 = PreferenceFactory.createPreference(pref2, 9, 50, 141, prefs, pref2);
        pref3.putProp(11, 896);
        pref3.putProp(5, 50);
        final Preference pref4 = PreferenceFactory.createPreference(pref3, 9, 50, 142, prefs, pref3);
        pref4.putProp(11, 896);
        pref4.putProp(5, 50);
        final Preference pref5 = PreferenceFactory.createPreference(pref4, 9, 50, 143, prefs, pref4);
        pref5.putProp(11, 896);
        pref5.putProp(5, 50);
        final Preference pref6 = PreferenceFactory.createPreference(pref5, 9, 50, 144, prefs, pref5);
        pref6.putProp(11, 896);
        pref6.putProp(5, 50);
        final Preference pref7 = PreferenceFactory.createPreference(pref6, 9, 50, 145, prefs, pref6);
        pref7.putProp(11, 896);
        pref7.putProp(5, 50);
        // Slot 146 is completed by hand: prop 9 is set to 50, which halves the text sizes in
        // updateComponents, and the Preference is stored directly.
        pref7.putProp(9, 50);
        prefs.put(146, pref7);
        return prefs;
    }

    @Override
    public Preference createDefaultPref() {
        Preference pref = new Preference();
        // Key 12 is the clock text colour read by setSize, setAmbient and updateComponents. Key 10
        // is the slot text colour used when a slot's own Preference lacks one.
        pref.putColor(12, new ColorPref(Color.WHITE, 0));
        // Clock height as a percentage of the smaller face side; setSize turns 32 into 128 px on a
        // 400 px face.
        pref.putProp(20, 32);
        pref.putColor(10, new ColorPref(Color.LTGRAY, 0));
        return pref;
    }

    @Override
    public RuleSet createConfig() {
        RuleSet config = new RuleSet();
        final RuleSet.Rule patch = new RuleSet.Rule(0);
        patch.steps = new int[]{1, 4};
        // Rule for key 20, the clock size percentage; its values 25 and 40 bracket the default of
        // 32.
        config.addRule(20,
                b_2.f(
                        config, 12, patch,
                        25, 40));
        config.addRule(6, new RuleSet.Rule(0));
        config.addRule(10, new RuleSet.Rule(0));
        return config;
    }

    @Override
    public void setAmbient(boolean ambient) {
        super.setAmbient(ambient);
        updateComponents();
        // clockSize
        sizeAnimator.removeAllListeners();
        sizeAnimator.removeAllUpdateListeners();
        sizeAnimator.cancel();
        final TextView clock = rootView.findViewById(R.id.clock_tv);
        // Ambient shrinks the clock to 90%: with textSize 50 it animates to 45, and back to 50
        // when ambient ends.
        final float end = ambient ? 0.9f * textSize : textSize;
        // The start is the current size converted from px, so a mode change in the middle of an
        // animation continues from where the text is instead of jumping.
        sizeAnimator.setFloatValues(WearUtils.pxToDp(clock.getTextSize()), end);
        sizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The final style is reported only once the size settles. Until then the listener
                // holds the 0 sent at animation start, for about 500 ms.
                listener.onStateChanged(ambient ? ambientStyle : activeStyle);
                setTextColorPref(clock, defaultPref.getColor(12, null));
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                listener.onStateChanged(0);
            }
        });
        // A new update listener is bound on each call to the clock view found just above.
        sizeAnimator.addUpdateListener(new ClockTextSizeListener(clock));
        sizeAnimator.start();
    }

    @Override
    public void draw(Canvas canvas, Rect bounds) {
        // update time
        calendar.setTimeInMillis(System.currentTimeMillis());
        final TextView clock = rootView.findViewById(R.id.clock_tv);
        // The 12-hour pattern uses hh, so nine past five shows as 05:09 rather than 5:09, and no
        // AM/PM marker is added.
        final String format = DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm";
        clock.setText(DateFormat.format(format, calendar));
        // set size and draw
        measureExactly(rootView, bounds);
        rootView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        rootView.draw(canvas);
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // The smaller side sets the scale. A 400x360 face with prop 20 = 32 gives 32 * 360 / 100 =
        // 115.2 px, which pxToDp converts before setTextSize. A missing prop 20 yields size 0.
        final int size = Math.min(width, height);
        final int val = defaultPref.getProp(20, 0);
        textSize = WearUtils.pxToDp(val * size / 100f);
        final TextView clock = rootView.findViewById(R.id.clock_tv);
        clock.setTextSize(textSize);
        // text color
        setTextColorPref(clock, defaultPref.getColor(12, null));
    }

    public void updateComponents() {
        calendar.setTimeInMillis(System.currentTimeMillis());

        // clock color
        final TextView clock = rootView.findViewById(R.id.clock_tv);
        setTextColorPref(clock, defaultPref.getColor(12, null));

        // The layout is rebuilt on each call only to get its slot ids. prefs must hold a
        // Preference for every id, because userPref is used without a null check, while slotPrefs
        // may lack some.
        final ComplicationLayout layout = createLayout();
        final int[] ids = layout.getIds();
        for (int id : ids) {
            final Bounds bounds = (Bounds) componentLayouts.get(id);
            final ComponentState provider = (ComponentState) slotPrefs.get(id);

            // reset
            final View view = rootView.findViewById(bounds.left);
            final TextView title = view.findViewById(bounds.top);
            final TextView text = view.findViewById(bounds.right);
            final ImageView icon = view.findViewById(bounds.bottom);
            view.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            if (text != null)
                text.setVisibility(View.GONE);

            // visibility
            if (provider != null) {
                final Preference preference = prefs.get(id);
                // Prop 11 is a bit set: 128 shows the icon, 256 the bounds.top view and 512 the
                // bounds.right view. With the default 896, all three tests pass.
                if ((preference.getProp(11, 0) & 128) == 128) icon.setVisibility(View.VISIBLE);
                System.currentTimeMillis();
                if ((preference.getProp(11, 0) & 256) == 256) title.setVisibility(View.VISIBLE);
                if (text != null && (preference.getProp(11, 0) & 512) == 512) text.setVisibility(View.VISIBLE);

                // When both text views are visible the icon is dropped. So the default 896, on a
                // slot that has a right view, leaves only the two texts showing.
                if (text != null) {
                    // text exists, do we have it visible?
                    if (title.getVisibility() == View.VISIBLE &&
                            text.getVisibility() == View.VISIBLE) {
                        // hide icon
                        icon.setVisibility(View.GONE);
                    }
                }
                // show container
                view.setVisibility(View.VISIBLE);
            }
            final Preference userPref = (Preference) prefs.get(id);

            // icon size
            final TextView titleV = rootView.findViewById(bounds.top);
            final TextView textV = rootView.findViewById(bounds.right);
            final ImageView iconV = rootView.findViewById(bounds.bottom);
            float iconSize;
            // Icon base size is 25 when any text shows beside it and 35 when it stands alone; the
            // visibilities were settled by the steps above.
            if (titleV.getVisibility() == View.VISIBLE ||
                    textV != null && textV.getVisibility() == View.VISIBLE) {
                iconSize = 25f;
            } else {
                iconSize = 35f;
            }

            // Props 5 and 9 are percentages. With the default 50, an icon beside text is 25 * 0.5
            // = 12.5 dp before conversion to px. The texts get 0.5 * 30 = 15 and 0.5 * 25 = 12.5.
            final float iconOverride = userPref.getProp(5, 0) / 100f;
            final float iconSpacing = (userPref.getProp(9, 0)) / 100f;

            final int px = (int) WearUtils.dpToPx(iconSize * iconOverride);
            // The cast requires every icon's parent in the layout to be a LinearLayout.
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconV.getLayoutParams();
            params.width = px;
            params.height = px;
            iconV.setLayoutParams(params);

            // text color
            final ColorPref textColor = userPref.getColor(10, (ColorPref) defaultPref.getColor(10, null));
            final int colorText = textColor.getSolidColor();
            final int dColour = toDisplayColor(colorText);

            // text size
            final float iconVSize = iconSpacing * 30f;
            titleV.setTextSize(iconVSize);
            // text color
            titleV.setTextColor(dColour);

            if (textV != null) {
                final float textVSize = iconSpacing * 25f;
                textV.setTextSize(textVSize);

                // The bounds.right view uses key 6, falling back to the face's key 6 and then to
                // white.
                final ColorPref titleColor = userPref.getColor(6, (ColorPref) defaultPref.getColor(6, new ColorPref(Color.WHITE, 0)));
                final int colorTitle = titleColor.getSolidColor();
                final int tColour = toDisplayColor(colorTitle);
                textV.setTextColor(tColour);
            }
        }
    }
}
