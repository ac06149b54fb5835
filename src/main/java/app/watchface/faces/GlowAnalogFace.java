/*
 * Renders a glowing analog clock with four complication slots (top, bottom, left, right) from a
 * parentless inflated view tree. The constructor maps slot ids 137 to 140 to Bounds objects whose
 * four fields hold view ids rather than coordinates. refreshLayout uses those ids to find each
 * slot's container, text, title and icon views, and it applies the clock colors and glow along
 * with each slot's visibility, sizes and colors. setSize makes the clock container a square on the
 * shorter side. setAmbient animates that container to 90% through GlowSizeUpdateListener, and draw
 * stamps the time and paints the tree.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import app.watchface.Bounds;
import app.watchface.WearUtils;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import complications.ComponentState;
import complications.ComplicationLayout;
import core.ComplicationRegistry;
import helper.PreferenceFactory;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.Preference;
import com.pelmetec.ralrenia.commons.data.RuleSet;
import com.pelmetec.ralrenia.commons.views.GlowAnalogClock;

import java.util.HashMap;
import java.util.Map;

public final class GlowAnalogFace extends WatchFace {

    /**
     * Maps each slot id to a Bounds whose left, top, right and bottom hold the container, text,
     * title and icon view ids. The left and right slots set no title id.
     */
    public final HashMap<Integer, Bounds> componentIds = new HashMap<>();
    public final ValueAnimator sizeAnimator = new ValueAnimator();
    public View rootView;

    public GlowAnalogFace(Context context, Preference defaultPref, Map<Integer, Preference> prefs, StateListener callbacks) {
        super(context, defaultPref, prefs, callbacks);
        this.name = "Glow Analog Face";
        this.previewId = R.drawable.preview_glowa_face;

        // These are the values given to listener.onStateChanged when an ambient transition ends: 2
        // when interactive, 3 when ambient.
        activeStyle = 2;
        ambientStyle = 3;

        if (context != null) {
            //Layout bounds
            Bounds topBounds = new Bounds();
            topBounds.left = R.id.comp_lt_1;
            topBounds.top = R.id.comp_text_1;
            topBounds.right = R.id.comp_title_1;
            topBounds.bottom = R.id.comp_icon_1;
            // Each register call receives the previous slot's Bounds with the next id; the
            // last Bounds is stored under 140 explicitly.
            Bounds bottomBounds = ComplicationRegistry.register(137, componentIds, topBounds);
            bottomBounds.left = R.id.comp_lt_2;
            bottomBounds.top = R.id.comp_text_2;
            bottomBounds.right = R.id.comp_title_2;
            bottomBounds.bottom = R.id.comp_icon_2;
            Bounds leftBounds = ComplicationRegistry.register(138, componentIds, bottomBounds);
            leftBounds.left = R.id.comp_lt_3;
            leftBounds.top = R.id.comp_text_3;
            leftBounds.bottom = R.id.comp_icon_3;
            Bounds rightBounds = ComplicationRegistry.register(139, componentIds, leftBounds);
            rightBounds.left = R.id.comp_lt_4;
            rightBounds.top = R.id.comp_text_4;
            rightBounds.bottom = R.id.comp_icon_4;
            componentIds.put(140, rightBounds);

            sizeAnimator.setDuration(500);
            sizeAnimator.setInterpolator(new FastOutSlowInInterpolator());

            rootView = LayoutInflater.from(context).inflate(R.layout.glow_analog_face_lt, null);
            // This call needs both componentIds and rootView filled first, since it resolves every
            // slot's views through them.
            refreshLayout();
        }
    }

    @Override
    public final void release() {
        super.release();
        sizeAnimator.removeAllListeners();
        sizeAnimator.removeAllUpdateListeners();
        sizeAnimator.cancel();
    }

    @Override
    public final ComplicationLayout createLayout() {
        //Create complication slot bounds for this watch face
        ComplicationLayout cLayout = new ComplicationLayout();
        // Slot rectangles are fractions of the face. The top slot spans 0.4 to 0.6 across and 0.1
        // to 0.3 down, and the other slots sit symmetrically around the centre.
        RectF dTop = new RectF(0.4f, 0.1f, 0.6f, 0.3f);
        RectF dBottom = new RectF(0.4f, 0.7f, 0.6f, 0.90000004f);
        RectF dLeft = new RectF(0.1f, 0.4f, 0.3f, 0.6f);
        RectF dRight = new RectF(0.7f, 0.4f, 0.90000004f, 0.6f);
        int[] SUPPORTED_TYPES = {3, 6, 8, 7};

        RuleSet config = new RuleSet();
        // Key 11 is a bit mask whose options 128, 256 and 512 are the bits refreshLayout tests for
        // icon, title and text visibility.
        config.addRule(11,
                new RuleSet.Rule(
                        new int[]{128, 256, 512},
                        3));
        config.addRule(6, new RuleSet.Rule(0));
        config.addRule(9,
                androidx.recyclerview.widget.b_2.f(config, 10, PreferenceFactory.createRule(25, 75, config, 5, 0), 25, 75));

        //Create a layout component for each slot
        cLayout.add(137, dTop, SUPPORTED_TYPES, config);
        cLayout.add(138, dBottom, SUPPORTED_TYPES, config);
        cLayout.add(139, dLeft, SUPPORTED_TYPES, config);
        cLayout.add(140, dRight, SUPPORTED_TYPES, config);
        return cLayout;
    }

    @Override
    public final HashMap<Integer, Preference> createPrefs() {
        HashMap<Integer, Preference> prefs = new HashMap<>();
        Preference compPref = new Preference();
        // The value 1920 sets bits 1024, 512, 256 and 128, so the icon, title and text flags are
        // all on. Keys 5 and 9 at 50 halve the icon and text sizes in refreshLayout.
        compPref.putProp(11, 1920);
        compPref.putProp(5, 50);
        compPref.putProp(9, 50);

        // One Preference instance is stored under all four slot ids, so a change made through one
        // id shows under every slot.
        prefs.put(137, compPref);
        prefs.put(138, compPref);
        prefs.put(139, compPref);
        prefs.put(140, compPref);
        return prefs;
    }

    @Override
    public final Preference createDefaultPref() {
        Preference pref = new Preference();
        pref.putProp(21, -5);
        pref.putColor(1, new ColorPref("#F4511E"));
        pref.putColor(2, new ColorPref("#FFC107"));
        pref.putColor(22, new ColorPref("#424242"));
        pref.putProp(27, 7);
        pref.putProp(26, 10);
        pref.putColor(6, new ColorPref("#424242"));
        pref.putColor(10, new ColorPref("#424242"));
        return pref;
    }

    @Override
    public final RuleSet createConfig() {
        RuleSet config = new RuleSet();

        //Style rule
        config.addRule(21,
                new RuleSet.Rule(new int[]{-5, -6},
                        2));
        config.addRule(1, new RuleSet.Rule(0));
        config.addRule(2, new RuleSet.Rule(0));
        // The helper receives key 27 and a rule, and the result is registered under key 26. The
        // default of 10 lies inside the 5 to 15 passed here.
        config.addRule(26,
                androidx.recyclerview.widget.b_2.f(config, 27, new RuleSet.Rule(3, 10), 5, 15));
        config.addRule(22, new RuleSet.Rule(0));
        config.addRule(6, new RuleSet.Rule(0));
        config.addRule(10, new RuleSet.Rule(0));
        return config;
    }

    @Override
    public final void setAmbient(final boolean isAmbient) {
        super.setAmbient(isAmbient);
        refreshLayout();
        // Listeners are removed before cancel so an interrupted transition does not report its end
        // state. The new run then starts from the container's current width.
        sizeAnimator.removeAllListeners();
        sizeAnimator.removeAllUpdateListeners();
        sizeAnimator.cancel();

        final View nikeClockParent = rootView.findViewById(R.id.parent_lt);
        final ViewGroup.LayoutParams layoutParams = nikeClockParent.getLayoutParams();
        int toWidth = isAmbient ? (int) (Math.min(width, height) * 0.9f) : Math.min(width, height);

        sizeAnimator.setIntValues(layoutParams.width, toWidth);
        sizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                listener.onStateChanged(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listener.onStateChanged(isAmbient ? ambientStyle : activeStyle);
            }
        });
        // This resizes the parent container rather than the clock view itself.
        sizeAnimator.addUpdateListener(new GlowSizeUpdateListener(layoutParams, nikeClockParent));
        sizeAnimator.start();
    }

    @Override
    public final void draw(Canvas canvas, Rect bounds) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        GlowAnalogClock clock = rootView.findViewById(R.id.nike_clock);
        clock.setTime(calendar);

        // rootView was inflated without a parent, so it is measured and laid out against the
        // bounds by hand on each draw.
        measureExactly(rootView, bounds);
        rootView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        rootView.draw(canvas);
    }

    @Override
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;

        View parentLayout = rootView.findViewById(R.id.parent_lt);
        ViewGroup.LayoutParams playoutParams = parentLayout.getLayoutParams();

        // Only the container is sized, as a square on the shorter side; for example, a 400x360
        // face gives 360.
        playoutParams.width = playoutParams.height = Math.min(width, height);
        parentLayout.setLayoutParams(playoutParams);
        refreshLayout();
    }

    public final void refreshLayout() {
        GlowAnalogClock clock = rootView.findViewById(R.id.nike_clock);
        int hour = toDisplayColor(defaultPref.getColor(1, null).getSolidColor());
        int min = toDisplayColor(defaultPref.getColor(2, null).getSolidColor());
        int ringColor = toDisplayColor(defaultPref.getColor(22, null).getSolidColor());
        // Integer tenths become floats: the defaults of 10 and 7 give a ring scale of 1.0 and a
        // glow alpha of 0.7. Key 21 at -6 shows the ticks.
        float ringGlow = defaultPref.getProp(26, 0) / 10f;
        float pointGlow = defaultPref.getProp(27, 0) / 10f;
        boolean showMarks = defaultPref.getProp(21, 0) == -6;
        clock.hourColor = hour;
        clock.minuteColor = min;
        clock.ringColor = ringColor;
        clock.scale = ringGlow;
        clock.glowAlpha = pointGlow;
        clock.showTicks = showMarks;
        clock.invalidate();
        clock.setLowPower(ambient);

        // Slot ids come from a freshly built layout, so they follow the slots added in
        // createLayout. Each id needs an entry in componentIds and in prefs.
        int[] cIds = createLayout().getIds();
        for (int cId : cIds) {
            Bounds bounds = componentIds.get(cId);
            // A slot with no state stays hidden, but the sizes and colors below are still applied
            // to its views.
            ComponentState state = (ComponentState) slotPrefs.get(cId);

            //Layout to hold layout complication
            View componentLayout = rootView.findViewById(bounds.left);
            // Text, title and icon are searched for inside the slot's container. A null title is
            // tolerated here and below, since the left and right slots set no title id.
            TextView componentText = componentLayout.findViewById(bounds.top);
            TextView componentTitle = componentLayout.findViewById(bounds.right);
            ImageView componentIcon = componentLayout.findViewById(bounds.bottom);

            // Everything is hidden first so that flags switched off since the last refresh take
            // effect. The mask checks below then re-show the parts that are enabled.
            componentLayout.setVisibility(View.GONE);
            componentText.setVisibility(View.GONE);
            componentIcon.setVisibility(View.GONE);
            if (componentTitle != null) componentTitle.setVisibility(View.GONE);

            //Set data if available
            if (state != null) {
                Preference basePref = prefs.get(cId);
                // With the default mask of 1920, all three bits pass, so the text and title show
                // and the icon is then hidden below.
                if ((basePref.getProp(11, 0) & 128) == 128) componentIcon.setVisibility(View.VISIBLE);
                System.currentTimeMillis();
                if (componentTitle != null && (basePref.getProp(11, 0) & 256) == 256) componentTitle.setVisibility(View.VISIBLE);
                if ((basePref.getProp(11, 0) & 512) == 512) componentText.setVisibility(View.VISIBLE);

                //Hide icon if title and text are present
                if (componentTitle != null
                        && componentText.getVisibility() == View.VISIBLE
                        && componentTitle.getVisibility() == View.VISIBLE) {
                    componentIcon.setVisibility(View.GONE);
                }
                componentLayout.setVisibility(View.VISIBLE);
            }

            Preference compPref = prefs.get(cId);
            TextView text = rootView.findViewById(bounds.top);
            TextView title = rootView.findViewById(bounds.right);
            ImageView icon = rootView.findViewById(bounds.bottom);
            // Icons get a 25 dp base next to a visible text or title, and 35 dp when shown alone.
            // With key 5 at 50, that gives 12.5 dp or 17.5 dp.
            float sizeDP = (text.getVisibility() == View.VISIBLE) || (title != null && title.getVisibility() == View.VISIBLE) ?
                    25f : 35f;
            float iSize = (compPref.getProp(5, 0) / 100f) * sizeDP;
            // Key 9 is used as a fraction: at 100, text is 25 sp and the title 22 sp, and the
            // default of 50 gives 12.5 and 11.
            float fSize = (compPref.getProp(9, 0) / 100f);
            int newSizePX = (int) WearUtils.dpToPx(iSize);

            LinearLayout.LayoutParams iParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
            iParams.width = newSizePX;
            iParams.height = newSizePX;
            icon.setLayoutParams(iParams);

            // The slot's color falls back to the face's key 10 color. The title color falls back
            // to key 6, then to white.
            int txtColor = applyAmbientTint(compPref.getColor(10, defaultPref.getColor(10, null)).getSolidColor());
            text.setTextSize(fSize * 25f);
            text.setTextColor(txtColor);

            if (title != null) {
                float tSize = 22f * fSize;
                title.setTextSize(tSize);
                title.setTextColor(applyAmbientTint(compPref.getColor(6, defaultPref.getColor(6, new ColorPref(Color.WHITE, 0))).getSolidColor()));
            }
        }
    }
}
