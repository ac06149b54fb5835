/*
 * Renders a digital clock face by drawing an inflated layout that is never attached to a window
 * onto the canvas, with six complication slots around the clock. The constructor maps each slot id
 * to the view ids of its container, text, title and icon, then inflates the layout and runs
 * updateComponents, which shows, hides and sizes those views from each slot's preferences. setSize
 * sets the clock text size from the face height. draw writes the current hour and minute into the
 * layout, then measures and draws it. setAmbient animates the text size between the active and
 * ambient sizes and reports style changes to the listener.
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
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import app.watchface.Bounds;
import app.watchface.WearUtils;
import core.ComplicationRegistry;
import helper.PreferenceFactory;
import complications.ComplicationLayout;
import complications.ComponentState;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.Preference;
import com.pelmetec.ralrenia.commons.data.RuleSet;

import java.util.HashMap;
import java.util.Map;

public final class NothingFace extends WatchFace {

    /**
     * Clock text size in dp; setSize replaces the starting 50 with a share of the face height, and
     * setAmbient animates toward it or toward 90% of it.
     */
    public float textSize = 50.0f;
    /**
     * Maps each slot id (122 to 127) to a Bounds whose fields hold view ids, not coordinates: top
     * is the slot container, left its text, right its title and bottom its icon.
     */
    public final HashMap componentIds = new HashMap<Integer, Bounds>();
    /**
     * Shared by every setAmbient call, so each new transition must clear and cancel the previous
     * one; release does the same on teardown.
     */
    public final ValueAnimator animator = new ValueAnimator();
    /**
     * Inflated without a parent, so it is never attached to a window and draw has to measure and
     * lay it out itself.
     */
    public View rootView;

    public NothingFace(Context context, Preference defaultPref, Map prefs, StateListener listener) {
        super(context, defaultPref, prefs, listener);
        name = "Nothing Face";
        previewId = R.drawable.preview_nothing_face;
        activeStyle = 2;
        ambientStyle = 3;

        // With a null context no slot ids are registered and nothing is inflated, so rootView
        // stays null.
        if (context != null) {
            // Define and register complication component IDs
            Bounds bounds = new Bounds();
            // Slot 122 sets no right (title) id here; updateComponents null-checks the title view,
            // so a slot without one still works.
            bounds.top = R.id.comp_lt_1;
            bounds.left = R.id.comp_text_1;
            bounds.bottom = R.id.comp_icon_1;
            // The Bounds returned by the registry is the one filled in for the next slot.
            bounds = ComplicationRegistry.register(122, componentIds, bounds);

            bounds.top = R.id.comp_lt_2;
            bounds.left = R.id.comp_text_2;
            bounds.right = R.id.comp_title_2;
            bounds.bottom = R.id.comp_icon_2;
            bounds = ComplicationRegistry.register(123, componentIds, bounds);

            bounds.top = R.id.comp_lt_3;
            bounds.left = R.id.comp_text_3;
            bounds.right = R.id.comp_title_3;
            bounds.bottom = R.id.comp_icon_3;
            bounds = ComplicationRegistry.register(124, componentIds, bounds);

            bounds.top = R.id.comp_lt_4;
            bounds.left = R.id.comp_text_4;
            bounds.right = R.id.comp_title_4;
            bounds.bottom = R.id.comp_icon_4;
            bounds = ComplicationRegistry.register(125, componentIds, bounds);

            bounds.top = R.id.comp_lt_5;
            bounds.left = R.id.comp_text_5;
            bounds.right = R.id.comp_title_5;
            bounds.bottom = R.id.comp_icon_5;
            bounds = ComplicationRegistry.register(126, componentIds, bounds);

            bounds.top = R.id.comp_lt_6;
            bounds.left = R.id.comp_text_6;
            bounds.bottom = R.id.comp_icon_6;
            // The last slot is stored directly rather than through the registry, and like slot 122
            // it sets no title id.
            componentIds.put(127, bounds);

            animator.setDuration(500);
            animator.setInterpolator(new FastOutSlowInInterpolator());

            rootView = LayoutInflater.from(context).inflate(R.layout.nothing_face_lt, null);

            // Must run after rootView is inflated, because it looks up every slot view inside it.
            updateComponents();
        }
    }

    @Override
    public final void release() {
        // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
        // otherwise report a style and recolour the views of a face that is being released.
        super.release();
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.cancel();
    }

    @Override
    public final ComplicationLayout createLayout() {
        // Coordinates are fractions of the face. Each slot is a 0.14 square, the top and bottom
        // slots are centred on 0.5, and the side columns mirror each other (0.18–0.32 and
        // 0.68–0.82). The ids must match the keys of componentIds and createPrefs, because
        // updateComponents looks them up by getIds.
        ComplicationLayout layout = new ComplicationLayout();

        // Slots: top, upper left, lower left, upper right, lower right, bottom
        RectF topRect = new RectF(0.43f, 0.080000006f, 0.57f, 0.22f);
        int[] topTypes = {3, 4, 6, 7, 8};
        RuleSet topConfig = new RuleSet();
        // Rule 11 offers bits 128, 256 and 512, the same bits that updateComponents reads from
        // prop 11 to show the icon, title and text.
        topConfig.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        topConfig.addRule(6, new RuleSet.Rule(0));
        topConfig.addRule(9, androidx.recyclerview.widget.b_2.f(topConfig, 10, PreferenceFactory.createRule(25, 75, topConfig, 5, 0), 25, 75));
        layout.add(122, topRect, topTypes, topConfig);

        RectF upperLeftRect = new RectF(0.18f, 0.28f, 0.32f, 0.42f);
        int[] upperLeftTypes = {3, 4, 6, 7, 8};
        RuleSet upperLeftConfig = new RuleSet();
        upperLeftConfig.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        upperLeftConfig.addRule(6, new RuleSet.Rule(0));
        upperLeftConfig.addRule(9, androidx.recyclerview.widget.b_2.f(upperLeftConfig, 10, PreferenceFactory.createRule(25, 75, upperLeftConfig, 5, 0), 25, 75));
        layout.add(123, upperLeftRect, upperLeftTypes, upperLeftConfig);

        RectF lowerLeftRect = new RectF(0.18f, 0.58f, 0.32f, 0.71999997f);
        int[] lowerLeftTypes = {3, 4, 6, 7, 8};
        RuleSet lowerLeftConfig = new RuleSet();
        lowerLeftConfig.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        lowerLeftConfig.addRule(6, new RuleSet.Rule(0));
        lowerLeftConfig.addRule(9, androidx.recyclerview.widget.b_2.f(lowerLeftConfig, 10, PreferenceFactory.createRule(25, 75, lowerLeftConfig, 5, 0), 25, 75));
        layout.add(124, lowerLeftRect, lowerLeftTypes, lowerLeftConfig);

        RectF upperRightRect = new RectF(0.68f, 0.28f, 0.82f, 0.42f);
        int[] upperRightTypes = {3, 4, 6, 7, 8};
        RuleSet upperRightConfig = new RuleSet();
        upperRightConfig.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        upperRightConfig.addRule(6, new RuleSet.Rule(0));
        upperRightConfig.addRule(9, androidx.recyclerview.widget.b_2.f(upperRightConfig, 10, PreferenceFactory.createRule(25, 75, upperRightConfig, 5, 0), 25, 75));
        layout.add(125, upperRightRect, upperRightTypes, upperRightConfig);

        RectF lowerRightRect = new RectF(0.68f, 0.58f, 0.82f, 0.71999997f);
        int[] lowerRightTypes = {3, 4, 6, 7, 8};
        RuleSet lowerRightConfig = new RuleSet();
        lowerRightConfig.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        lowerRightConfig.addRule(6, new RuleSet.Rule(0));
        lowerRightConfig.addRule(9, androidx.recyclerview.widget.b_2.f(lowerRightConfig, 10, PreferenceFactory.createRule(25, 75, lowerRightConfig, 5, 0), 25, 75));
        layout.add(126, lowerRightRect, lowerRightTypes, lowerRightConfig);

        RectF bottomRect = new RectF(0.43f, 0.78000003f, 0.57f, 0.92f);
        int[] bottomTypes = {3, 4, 6, 7, 8};
        RuleSet bottomConfig = new RuleSet();
        bottomConfig.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        bottomConfig.addRule(6, new RuleSet.Rule(0));
        bottomConfig.addRule(9, androidx.recyclerview.widget.b_2.f(bottomConfig, 10, PreferenceFactory.createRule(25, 75, bottomConfig, 5, 0), 25, 75));
        layout.add(127, bottomRect, bottomTypes, bottomConfig);

        return layout;
    }

    @Override
    public final HashMap createPrefs() {
        HashMap map = new HashMap();
        Preference pref = new Preference();
        // Each slot starts with prop 11 = 896, which is 128 + 256 + 512, so the icon, title and
        // text bits are all set. Prop 5 = 50 becomes a 0.5 icon scale in updateComponents.
        pref.putProp(11, 896);
        pref.putProp(5, 50);
        // Hands the filled preference and slot id to the factory, then fills the Preference it
        // returns for the next slot.
        Preference pref1 = PreferenceFactory.createPreference(pref, 9, 50, 122, map, pref);
        pref1.putProp(11, 896);
        pref1.putProp(5, 50);
        Preference pref2 = PreferenceFactory.createPreference(pref1, 9, 50, 123, map, pref1);
        pref2.putProp(11, 896);
        pref2.putProp(5, 50);
        Preference pref3 = PreferenceFactory.createPreference(pref2, 9, 50, 124, map, pref2);
        pref3.putProp(11, 896);
        pref3.putProp(5, 50);
        Preference pref4 = PreferenceFactory.createPreference(pref3, 9, 50, 125, map, pref3);
        pref4.putProp(11, 896);
        pref4.putProp(5, 50);
        Preference pref5 = PreferenceFactory.createPreference(pref4, 9, 50, 126, map, pref4);
        pref5.putProp(11, 896);
        pref5.putProp(5, 50);
        // Prop 9 is set here by hand because slot 127 is not passed through createPreference.
        pref5.putProp(9, 50);
        map.put(127, pref5);
        return map;
    }

    @Override
    public final Preference createDefaultPref() {
        Preference pref = new Preference();
        // Colours 1, 2 and 3 tint the hour, minute and second text, and colour 10 is the
        // complication text colour used when a slot has none. Prop 20 = 25 makes setSize size the
        // clock text to 25% of the face height.
        pref.putColor(1, new ColorPref(Color.parseColor("#BBDEFB"), 0));
        pref.putColor(2, new ColorPref(Color.WHITE, 0));
        pref.putColor(3, new ColorPref(Color.WHITE, 0));
        pref.putProp(20, 25);
        pref.putColor(10, new ColorPref(Color.LTGRAY, 0));
        return pref;
    }

    @Override
    public final RuleSet createConfig() {
        RuleSet config = new RuleSet();
        RuleSet.Rule rule = new RuleSet.Rule(0);
        rule.steps = new int[]{1, 4};

        // One Rule instance is shared by keys 1, 2 and 3, so changing its fields changes all
        // three.
        config.addRule(1, rule);
        config.addRule(2, rule);
        config.addRule(3, rule);

        config.addRule(6, PreferenceFactory.createRule(15, 35, config, 20, 0));
        config.addRule(10, new RuleSet.Rule(0));

        return config;
    }

    @Override
    public final void setAmbient(final boolean ambientMode) {
        super.setAmbient(ambientMode);
        updateComponents();
        // Listeners come off before cancel because cancel calls onAnimationEnd, and the previous
        // transition would otherwise report its stale style and colours.
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.cancel();

        final TextView hrsView = rootView.findViewById(R.id.hrs_tv);
        final TextView minsView = rootView.findViewById(R.id.mins_tv);
        final TextView secsView = rootView.findViewById(R.id.secs_tv);

        // The animation starts from the hours view's current size converted from px to dp, so an
        // interrupted transition continues from where it stopped; for example, textSize 40 gives
        // an ambient target of 36.
        float to = ambientMode ? textSize * 0.9f : textSize;
        animator.setFloatValues(WearUtils.pxToDp(hrsView.getTextSize()), to);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Style 0 is reported while the size changes; the end handler then reports
                // ambientStyle 3 or activeStyle 2.
                listener.onStateChanged(0);
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listener.onStateChanged(ambientMode ? ambientStyle : activeStyle);
                setTextColorPref(hrsView, defaultPref.getColor(1, null));
                setTextColorPref(minsView, defaultPref.getColor(2, null));
                setTextColorPref(secsView, defaultPref.getColor(3, null));
            }
        });

        // Resizes hours, minutes and seconds together on every frame.
        animator.addUpdateListener(new SizeUpdater(hrsView, minsView, secsView));

        animator.start();
    }

    @Override
    public final void draw(Canvas canvas, Rect bounds) {
        // Refreshes the shared calendar so the text shows this frame's time.
        calendar.setTimeInMillis(System.currentTimeMillis());
        final TextView hrsView = rootView.findViewById(R.id.hrs_tv);
        final TextView minsView = rootView.findViewById(R.id.mins_tv);

        // Follows the system 24-hour setting, so 13:05 shows the hour as 13 with HH and as 01 with
        // hh.
        String hourPattern = (DateFormat.is24HourFormat(context) ? "HH" : "hh");
        hrsView.setText(DateFormat.format(hourPattern, calendar));
        minsView.setText(DateFormat.format("mm", calendar));

        // rootView has no window, so it is measured and laid out to the given bounds on every
        // frame before it is drawn onto the canvas.
        measureExactly(rootView, bounds);
        rootView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        rootView.draw(canvas);
    }

    @Override
    public final void setSize(final int width, final int height) {
        this.width = width;
        this.height = height;
        View bg = rootView.findViewById(R.id.parent_lt);

        // The outer layout is given the full face size.
        LinearLayout.LayoutParams tickParams = (LinearLayout.LayoutParams) bg.getLayoutParams();
        tickParams.width = width;
        tickParams.height = height;
        bg.setLayoutParams(tickParams);

        // Prop 20 is a percentage of the height: with the default 25 and a height of 400 px, 25 *
        // 400 / 100 = 100 px, which is then converted to dp.
        textSize = WearUtils.pxToDp(defaultPref.getProp(20, 0) * height / 100f);

        TextView hrsView = rootView.findViewById(R.id.hrs_tv);
        TextView minsView = rootView.findViewById(R.id.mins_tv);
        // Only hours and minutes are sized here; the seconds view changes size only through the
        // ambient animation.
        hrsView.setTextSize(textSize);
        minsView.setTextSize(textSize);
        setTextColorPref(hrsView, defaultPref.getColor(1, null));
        setTextColorPref(minsView, defaultPref.getColor(2, null));
    }

    public final void updateComponents() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        final TextView hrsView = rootView.findViewById(R.id.hrs_tv);
        final TextView minsView = rootView.findViewById(R.id.mins_tv);
        final TextView secsView = rootView.findViewById(R.id.secs_tv);
        setTextColorPref(hrsView, defaultPref.getColor(1, null));
        setTextColorPref(minsView, defaultPref.getColor(2, null));
        setTextColorPref(secsView, defaultPref.getColor(3, null));

        // Iterates the slot ids of a freshly built layout, so every id must have an entry in
        // componentIds.
        final int comps[] = createLayout().getIds();
        for (int comp : comps) {
            Bounds ids = (Bounds) componentIds.get(comp);
            final ComponentState state = (ComponentState) slotPrefs.get(comp);

            View compView = rootView.findViewById(ids.top);
            View luView = compView.findViewById(ids.left);
            View ruView = compView.findViewById(ids.right);
            ImageView iconView = compView.findViewById(ids.bottom);

            // Everything is hidden first, so a slot with no ComponentState in slotPrefs stays
            // fully hidden. The title view may be absent and is null-checked.
            compView.setVisibility(View.GONE);
            luView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            if (ruView != null) ruView.setVisibility(View.GONE);

            if (state != null) {
                final Preference pref = prefs.get(comp);
                // Prop 11 bits pick the parts: 128 shows the icon, 256 the title and 512 the text.
                // With the default 896 all three are set.
                if ((pref.getProp(11, 0) & 128) == 128) iconView.setVisibility(View.VISIBLE);
                System.currentTimeMillis();
                if (ruView != null && (pref.getProp(11, 0) & 256) == 256) ruView.setVisibility(View.VISIBLE);
                if ((pref.getProp(11, 0) & 512) == 512) luView.setVisibility(View.VISIBLE);

                // When both text and title are shown, the icon is hidden again.
                if (ruView != null
                        && luView.getVisibility() == View.VISIBLE
                        && ruView.getVisibility() == View.VISIBLE) iconView.setVisibility(View.GONE);
                compView.setVisibility(View.VISIBLE);
            }

            Preference pref = prefs.get(comp);
            // These repeat the lookups from rootView and run for every slot, hidden ones included,
            // so sizes and colours are already set when a slot is shown.
            final TextView luTextView = rootView.findViewById(ids.left);
            final TextView ruTextView = rootView.findViewById(ids.right);
            final ImageView icon = rootView.findViewById(ids.bottom);
            // Larger icon when neither text nor title is shown
            final float iconSize = luTextView.getVisibility() == View.VISIBLE || (ruTextView != null && ruTextView.getVisibility() == View.VISIBLE)
                    ? 25.0f : 35.0f;
            // With defaults and the text visible, iconSize is 25 and prop 5 = 50 gives a scale of
            // 0.5, so the icon is 12.5 dp converted to px and truncated to an int. Prop 9 = 50
            // gives a text size of 12.5 and a title size of 10.
            final float scale = pref.getProp(5, 0) / 100f;
            final float txtScale = pref.getProp(9, 0) / 100f;
            final int size = (int) WearUtils.dpToPx(iconSize * scale);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
            params.width = size;
            params.height = size;
            icon.setLayoutParams(params);

            // Text colour falls back to default colour 10 when the slot has none; title colour
            // falls back to default colour 6, then to white.
            int textColor = applyAmbientTint(pref.getColor(10, defaultPref.getColor(10, null)).getSolidColor());
            luTextView.setTextSize(25.0f * txtScale);
            luTextView.setTextColor(textColor);
            if (ruTextView != null) {
                ruTextView.setTextSize(txtScale * 20.0f);
                ruTextView.setTextColor(applyAmbientTint(pref.getColor(6, defaultPref.getColor(6, new ColorPref(Color.WHITE, 0))).getSolidColor()));
            }
        }
    }
}
