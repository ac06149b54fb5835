/*
 * Draws a concentric clock from an inflated view layout plus three complication slots (ids 132,
 * 133 and 134) placed down the right side of the dial. The constructor maps each slot id to the
 * resource ids of its child views and inflates the layout. refreshViews then reads the face-wide
 * colour preferences and each slot's Preference to colour the clock, choose which slot views are
 * visible, and size icons and text. setSize makes the clock container a square of the shorter
 * side, and draw sets the current time and renders the tree onto the canvas. setAmbient reruns
 * refreshViews, animates the container size and the clock fraction between modes, and reports
 * style changes to the listener.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.Preference;
import com.pelmetec.ralrenia.commons.data.RuleSet;
import com.pelmetec.ralrenia.commons.views.CircularProgress;
import com.pelmetec.ralrenia.commons.views.ConcentricClock;

import app.watchface.Bounds;
import app.watchface.WearUtils;
import complications.ComplicationLayout;
import complications.ComponentState;
import androidx.core.graphics.ColorUtils;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.HashMap;
import java.util.Map;

/**
 * rootView is only inflated in the constructor and only when a context is given, so every method
 * that touches rootView needs that constructor path to have run.
 */
public final class PixelHalfConcentricPreview extends WatchFace {
    /**
     * Keyed by slot id. Each Bounds holds view resource ids, not coordinates: left is the slot
     * container, top the value text, right the title, bottom the small icon, width the big icon
     * and height the progress ring.
     */
    public final HashMap<Integer, Bounds> viewIds = new HashMap<>();
    /**
     * Shared by every setAmbient call. Its duration and interpolator are set once in the
     * constructor, and each call replaces its listeners and values before starting it again.
     */
    public final ValueAnimator animator = new ValueAnimator();
    public View rootView;

    /**
     * Face-wide fallback colours that refreshViews reads from keys 16, 8 and 10; a slot's own
     * Preference can override each of them.
     */
    public ColorPref progressColor;
    public ColorPref titleColor;
    public ColorPref textColor;

    public PixelHalfConcentricPreview(Context context, Preference preference,
            Map<Integer, Preference> prefs,
            StateListener listener) {
        super(context, preference, prefs, listener);
        name = "Pixel Half Concentric Face";
        previewId = R.drawable.preview_pixel_half_concentric_face;
        activeStyle = 0;
        ambientStyle = 3;

        // With a null context no view is inflated, so only the name, preview and style fields
        // above are set.
        if (null != context) {
            Bounds bounds1 = new Bounds();
            bounds1.left = R.id.comp_lt_1;
            bounds1.top = R.id.comp_text_1;
            bounds1.right = R.id.comp_title_1;
            bounds1.bottom = R.id.comp_icon_1;
            bounds1.width = R.id.comp_big_icon_1;
            bounds1.height = R.id.comp_progress_1;
            viewIds.put(132, bounds1);
            Bounds bounds2 = new Bounds();
            bounds2.left = R.id.comp_lt_2;
            bounds2.top = R.id.comp_text_2;
            bounds2.right = R.id.comp_title_2;
            bounds2.bottom = R.id.comp_icon_2;
            bounds2.width = R.id.comp_big_icon_2;
            bounds2.height = R.id.comp_progress_2;
            viewIds.put(133, bounds2);
            Bounds bounds3 = new Bounds();
            bounds3.left = R.id.comp_lt_3;
            bounds3.top = R.id.comp_text_3;
            bounds3.right = R.id.comp_title_3;
            bounds3.bottom = R.id.comp_icon_3;
            bounds3.width = R.id.comp_big_icon_3;
            bounds3.height = R.id.comp_progress_3;
            viewIds.put(134, bounds3);

            // The animated value passes through this interpolator before ClockAnimationListener
            // reads it, so the size change is eased rather than linear in time.
            animator.setDuration(500);
            animator.setInterpolator(new FastOutSlowInInterpolator());
            rootView = LayoutInflater.from(context).inflate(R.layout.pixel_half_concentric_face_lt,
                    null);
            // Runs here so the slot views have their visibility and colours before the first
            // setSize or draw.
            refreshViews();
        }
    }

    @Override
    public final void release() {
        super.release();
        // Listeners go before cancel so a released face does not call onStateChanged from the end
        // callback.
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.cancel();
    }

    /**
     * Places the three slots as squares 0.16 of the face wide, centred at (0.70, 0.20), (0.85,
     * 0.50) and (0.70, 0.80) in face fractions. All three share one image slot array and one
     * RuleSet object.
     */
    @Override
    public final ComplicationLayout createLayout() {
        ComplicationLayout complicationLayout = new ComplicationLayout();

        int[] imageSlots = new int[] {5, 3, 8, 7, 6};

        RectF position = new RectF(.62F, .12F, .78F, .28F);
        RuleSet config = new RuleSet();
        // Key 11 holds the flags that refreshViews tests: 128 small icon, 256 title, 512 value
        // text and 1024 progress ring.
        config.addRule(11, new RuleSet.Rule(new int[] {128, 256, 512, 1024}, 3));
        config.addRule(16, new RuleSet.Rule(0));
        config.addRule(6, new RuleSet.Rule(0));
        // Keys 5, 7 and 9 are percentages that refreshViews divides by 100 to scale icons, title
        // text and value text.
        config.addRule(5, new RuleSet.Rule(25, 75));
        config.addRule(8, new RuleSet.Rule(0));
        config.addRule(7, new RuleSet.Rule(25, 75));
        config.addRule(10, new RuleSet.Rule(0));
        config.addRule(9, new RuleSet.Rule(25, 75));
        new ComponentName("com.pelmetec.ralrenia",
                "com.pelmetec.ralrenia.service.PhoneBatteryProvider");
        complicationLayout.add(132, position, imageSlots, config);
        new ComponentName("com.pelmetec.ralrenia",
                "com.pelmetec.ralrenia.service.DateProvider");
        position = new RectF(0.77F, 0.42F, 0.93F, 0.58F);
        complicationLayout.add(133, position, imageSlots, config);
        position = new RectF(0.62F, 0.72F, 0.78F, 0.88F);
        complicationLayout.add(134, position, imageSlots, config);

        return complicationLayout;
    }

    /**
     * One Preference instance is stored under all three slot ids, so a change made through one
     * entry is seen by every slot.
     */
    @Override
    public final HashMap<Integer, Preference> createPrefs() {
        HashMap<Integer, Preference> pref = new HashMap<>();
        Preference preference = new Preference();
        // 1920 is 128 + 256 + 512 + 1024, so every key 11 flag is set and refreshViews shows the
        // icon, title, text and progress ring.
        preference.putProp(11, 1920);
        // A value of 50 gives a factor of 0.5: a 12.5 dp small icon, a 17.5 dp big icon, 12.5 sp
        // value text and 7.5 sp title text.
        preference.putProp(5, 50);
        preference.putProp(7, 50);
        preference.putProp(9, 50);

        pref.put(132, preference);
        pref.put(133, preference);
        pref.put(134, preference);
        return pref;
    }

    @Override
    public final Preference createDefaultPref() {
        Preference preference = new Preference();
        // White under key 12 is the base colour from which refreshViews derives the ring, tick and
        // slot fallback colours.
        preference.putColor(12, new ColorPref(Color.WHITE, 0));
        return preference;
    }

    @Override
    public final RuleSet createConfig() {
        RuleSet configs = new RuleSet();
        configs.addRule(12, new RuleSet.Rule(0));
        configs.addRule(1, new RuleSet.Rule(0));
        configs.addRule(2, new RuleSet.Rule(0));
        configs.addRule(4, new RuleSet.Rule(0));
        configs.addRule(22, new RuleSet.Rule(0));
        configs.addRule(16, new RuleSet.Rule(0));
        configs.addRule(6, new RuleSet.Rule(0));
        configs.addRule(8, new RuleSet.Rule(0));
        configs.addRule(10, new RuleSet.Rule(0));
        return configs;
    }

    @Override
    public final void setAmbient(boolean ambientEnabled) {
        super.setAmbient(ambientEnabled);
        refreshViews();
        // Old listeners go before cancel so that ending a switch that is still running does not
        // report the previous mode's style.
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.cancel();
        final View parent = rootView.findViewById(R.id.parent_lt);
        final ConcentricClock clockFace = parent.findViewById(R.id.clock);
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent.getLayoutParams();
        // startSize comes from the live params that the previous animation kept changing, so a
        // switch made mid-animation starts from the partly resized width instead of jumping.
        final int startSize = params.width;
        // Ambient shrinks the clock to 95% of the shorter side, e.g. 400 px goes to 380 px. Leaving
        // ambient returns to the full side, so sizeDelta is negative when shrinking.
        final int endSize = ambientEnabled ? (int) (Math.min(width, height) * 0.95f) : Math.min(width, height);
        animator.setFloatValues(0f, 1f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator anim) {
                super.onAnimationStart(anim);
                // While the size animates, the listener is told state 0; the end callback then
                // reports ambientStyle (3) or activeStyle (0).
                listener.onStateChanged(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listener.onStateChanged(ambientEnabled ? ambientStyle : activeStyle);
            }
        });
        // The delta is passed rather than endSize. For example, 400 to 380 gives -20, and at an
        // animated value of 0.5 the width becomes 390.
        animator.addUpdateListener(
                new ClockAnimationListener(clockFace, ambientEnabled, params, startSize,
                        endSize - startSize, parent));
        animator.start();
    }

    @Override
    public final void draw(Canvas canvas, Rect bounds) {
        // The clock takes the system time on each draw, and the tree is measured and laid out to
        // the bounds passed in before it is drawn.
        calendar.setTimeInMillis(System.currentTimeMillis());
        ConcentricClock clock = rootView.findViewById(R.id.clock);
        clock.setTime(calendar);
        measureExactly(rootView, bounds);
        rootView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        rootView.draw(canvas);
    }

    /**
     * Stores the size that setAmbient uses for its target and squares the clock container on the
     * shorter side, so 400 x 450 gives 400 x 400.
     */
    @Override
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        View view = rootView.findViewById(R.id.parent_lt);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int size = Math.min(width, height);
        params.width = params.height = size;
        view.setLayoutParams(params);
    }

    public final void refreshViews() {
        ConcentricClock face = rootView.findViewById(R.id.clock);
        ColorPref concentricPref = defaultPref.getColor(12, new ColorPref());
        // Fallback shades are the base colour blended toward black: 2% for the ring, 54% for the
        // ticks and 30% for slot text, title and progress. A white base at 30% gives 178 per
        // channel.
        ColorPref circlePref =
                new ColorPref(ColorUtils.blendARGB(concentricPref.getSolidColor(), Color.BLACK, 0.02f), 0);
        ColorPref center = new ColorPref(
                ColorUtils.blendARGB(concentricPref.getSolidColor(), Color.BLACK, 0.54f), 0);
        ColorPref defPrimColor = new ColorPref(
                ColorUtils.blendARGB(concentricPref.getSolidColor(), Color.BLACK, 0.30f), 0);

        // Each clock colour passes through applyAmbientTint, so this method has to run again after
        // an ambient change. Hour and minute hands fall back to the base colour when keys 1 and 2
        // are unset.
        int hColor = applyAmbientTint(
                defaultPref.getColor(1,
                        concentricPref)
                        .getSolidColor());
        int mColor = applyAmbientTint(
                defaultPref.getColor(2,
                        concentricPref)
                        .getSolidColor());
        int cColor = applyAmbientTint(
                defaultPref.getColor(22, center)
                        .getSolidColor());
        int cirColor =
                applyAmbientTint(defaultPref.getColor(4, circlePref)
                        .getSolidColor());
        face.hourColor = hColor;
        face.minuteColor = mColor;
        face.tickColor = cColor;
        face.ringPaint.setColor(cirColor);
        face.invalidate();

        progressColor = defaultPref.getColor(16, defPrimColor);
        titleColor = defaultPref.getColor(8, defPrimColor);
        textColor = defaultPref.getColor(10, defPrimColor);

        if (concentricPref.getSolidColor() != createDefaultPref()
                .getColor(12, null).getSolidColor()) {
            ColorPref circleBgColor =
                    defaultPref.getColor(6, defPrimColor);
        } else {
            ColorPref circleBgColor =
                    defaultPref.getColor(6, null);
        }

        // A fresh layout is built only to read its slot ids. These ids must match the viewIds
        // keys, or bounds comes back null.
        int[] compIds = createLayout().getIds();
        for (int pos : compIds) {
            Bounds bounds = viewIds.get(pos);
            ComponentState state = (ComponentState) slotPrefs.get(pos);

            View parent = rootView.findViewById(bounds.left);
            TextView titleView = parent.findViewById(bounds.right);
            TextView textView = parent.findViewById(bounds.top);
            CircularProgress progressView = parent.findViewById(bounds.height);
            ImageView icView = parent.findViewById(bounds.bottom);
            ImageView bigIcView = parent.findViewById(bounds.width);

            // Every view is hidden first so that flags cleared since the last refresh take effect.
            // A slot with no state stays hidden.
            parent.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            icView.setVisibility(View.GONE);
            bigIcView.setVisibility(View.GONE);

            if (state != null) {
                Preference pref = prefs.get(pos);
                // Each bit of key 11 shows one view. A missing key reads as 0, which shows none of
                // them.
                if ((pref.getProp(11, 0) & 128) == 128) icView.setVisibility(View.VISIBLE);
                System.currentTimeMillis();
                if ((pref.getProp(11, 0) & 256) == 256) titleView.setVisibility(View.VISIBLE);
                if ((pref.getProp(11, 0) & 512) == 512) textView.setVisibility(View.VISIBLE);

                // if the textview is invisible then image has to be visible
                if (textView.getVisibility() != View.VISIBLE
                        && titleView.getVisibility() != View.VISIBLE) {
                    // With neither title nor text showing, the big icon replaces the small one
                    // even when bit 128 is clear. For example, flags of 1024 alone show the big
                    // icon and the progress ring.
                    icView.setVisibility(View.GONE);
                    bigIcView.setVisibility(View.VISIBLE);
                }

                if ((pref.getProp(11, 0) & 0x400) == 1024) {
                    // The arc offset is 60 when the small icon shows and 0 otherwise, so it
                    // follows the swap above.
                    progressView.resetArc(icView.getVisibility() == View.VISIBLE ? 60 : 0);
                    progressView.setVisibility(View.VISIBLE);
                }
                parent.setVisibility(View.VISIBLE);
            }

            // Sizing and colouring below run for every slot, whether or not the slot was made
            // visible above.
            Preference defPrefs = prefs.get(pos);
            CircularProgress progressBar =
                    rootView.findViewById(bounds.height);
            TextView titleText = rootView.findViewById(bounds.right);
            TextView valueText = rootView.findViewById(bounds.top);
            ImageView iconView = rootView.findViewById(bounds.bottom);
            ImageView bigIconView = rootView.findViewById(bounds.width);

            float marginFactor = (float) defPrefs.getProp(5, 0) / 100;
            float marginTopFactor = (float) defPrefs.getProp(7, 0) / 100;
            float marginBotFactor = (float) defPrefs.getProp(9, 0) / 100;

            // Icon sides are fixed bases times the key 5 factor: 25 dp for the small icon and 35
            // dp for the big icon. A factor of 0 gives zero-sized icons.
            int margin = (int) WearUtils.dpToPx(25 * marginFactor);
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            layoutParams.width = margin;
            layoutParams.height = margin;
            iconView.setLayoutParams(layoutParams);

            margin = (int) WearUtils.dpToPx(35 * marginFactor);
            layoutParams = bigIconView.getLayoutParams();
            layoutParams.width = margin;
            layoutParams.height = margin;
            bigIconView.setLayoutParams(layoutParams);

            // TextView.setTextSize(float) takes scaled pixels, so value text is 25 sp times the
            // key 9 factor and the title is 15 sp times the key 7 factor.
            int defTextSize = 25;
            valueText.setTextSize(marginBotFactor * defTextSize);
            ColorPref textColor = defPrefs.getColor(10,
                    this.textColor);
            int tColor = applyAmbientTint(textColor.getSolidColor());
            valueText.setTextColor(tColor);

            defTextSize = 15;
            titleText.setTextSize(marginTopFactor * defTextSize);
            ColorPref titleColor = defPrefs.getColor(8,
                    this.titleColor);
            int titleTextColor = applyAmbientTint(titleColor.getSolidColor());
            titleText.setTextColor(titleTextColor);

            ColorPref pColor =
                    defPrefs.getColor(16,
                            progressColor);
            int primColor = applyAmbientTint(pColor.getSolidColor());
            // The ring's track is the slot's primary colour blended 75% toward black, so it keeps
            // the same hue behind the progress arc.
            progressBar.backgroundColor = ColorUtils.blendARGB(primColor, Color.BLACK, 0.75f);
            progressBar.progressColor = primColor;
            progressBar.strokeWidth = 5.0F;
            progressBar.paint.setStrokeWidth(progressBar.strokeWidth);
            progressBar.invalidate();
        }
    }

    /**
     * Captures one switch's views and sizes so that each frame can set the clock fraction and
     * resize the container.
     */
    private final class ClockAnimationListener implements ValueAnimator.AnimatorUpdateListener {
        private final ConcentricClock clock;
        private final boolean ambient;
        private final LinearLayout.LayoutParams params;
        private final int startSize, sizeDelta;
        private final View parent;

        private ClockAnimationListener(ConcentricClock clock, boolean ambient,
                LinearLayout.LayoutParams params, int startSize, int sizeDelta, View parent) {
            this.clock = clock;
            this.ambient = ambient;
            this.params = params;
            this.startSize = startSize;
            this.sizeDelta = sizeDelta;
            this.parent = parent;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = (float) animation.getAnimatedValue();
            // Entering ambient runs the clock fraction from 1 down to 0, and leaving ambient runs
            // it from 0 up to 1.
            clock.setHtFr(ambient ? 1 - fraction : fraction);
            // Width and height change together, so the container stays square. The cast truncates:
            // 400 + (-20 × 0.33) = 393.4 becomes 393.
            params.width = params.height = (int) (startSize + sizeDelta * fraction);
            parent.setLayoutParams(params);
        }
    }
}
