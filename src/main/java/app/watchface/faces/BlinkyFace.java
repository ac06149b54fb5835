/*
 * Renders a watch face from an inflated view tree that holds a BlinkyView character, a text clock
 * and one complication slot (109), and paints that tree onto the supplied canvas each frame. Sizes
 * and colours come from the default preference (keys 18, 12, 19 and 20) and the slot preference
 * (keys 5, 9, 10 and 11), and updateLayout recomputes them whenever setSize or setAmbient runs.
 * Switching ambient mode moves the BlinkyView between its blink loop and a one-shot pulse that
 * ends at zero. It also animates the square parent between full and 95 % size through sizeAnimator
 * and LayoutSizeUpdater. setAmbient, draw, setSize and updateLayout read rootView, which is
 * inflated only when the constructor gets a non-null context.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.watchface.Bounds;
import app.watchface.WearUtils;
import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.Preference;
import com.pelmetec.ralrenia.commons.data.RuleSet;
import com.pelmetec.ralrenia.commons.data.RuleSet.Rule;
import com.pelmetec.ralrenia.commons.views.BlinkyView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import complications.ComplicationLayout;
import complications.ComponentState;

import java.util.HashMap;
import java.util.Map;

public final class BlinkyFace extends WatchFace {

    /**
     * Maps a slot id to a Bounds that only holds three view ids, as updateLayout reads them back:
     * left is the slot container, top its title TextView and bottom its icon ImageView. Every id
     * that createLayout returns needs an entry here.
     */
    public final HashMap<Integer, Bounds> componentViews = new HashMap<>();
    /**
     * Animates the parent view's square size on ambient changes; release and each setAmbient call
     * strip its listeners before cancelling it.
     */
    public final ValueAnimator sizeAnimator = new ValueAnimator();
    public View rootView;

    public BlinkyFace(Context context, Preference activePref,
                      Map<Integer, Preference> slotPrefs, StateListener config) {
        super(context, activePref, slotPrefs, config);

        name = "Blinky Face";
        previewId = R.drawable.preview_blinky_face;
        activeStyle = 2;
        ambientStyle = 3;

        // With a null context, as FaceRegistry.getCached passes, only the name, preview and style
        // fields are set, no views are inflated and rootView stays null.
        if(context != null) {
            Bounds pos = new Bounds();
            pos.left = R.id.comp_lt_1;
            pos.top = R.id.comp_text_1;
            pos.bottom = R.id.comp_icon_1;
            componentViews.put(109, pos);

            sizeAnimator.setDuration(300);
            sizeAnimator.setInterpolator(new FastOutSlowInInterpolator());

            // Inflated with no parent, so the tree never sits in a window; draw has to measure and
            // lay it out by hand on every frame.
            rootView = LayoutInflater.from(context).inflate(R.layout.blinky_face_lt, null);
            BlinkyView blinkyView = rootView.findViewById(R.id.blinky_view);
            blinkyView.stateListener = listener;
            blinkyView.activeStyle = activeStyle;

            // Applies sizes and colours from the preferences once here; setSize and setAmbient run
            // it again later.
            updateLayout();
        }
    }

    @Override
    public void release() {
        super.release();
        // Listeners are removed before cancel so that cancelling fires no callbacks from a stale
        // run.
        sizeAnimator.removeAllListeners();
        sizeAnimator.removeAllUpdateListeners();
        sizeAnimator.cancel();

        // rootView is null when the face was built without a context, hence both checks.
        if(rootView != null) {
            BlinkyView blinkyView = rootView.findViewById(R.id.blinky_view);
            if(blinkyView != null) {
                blinkyView.pulseAnimator.removeAllListeners();
                blinkyView.pulseAnimator.cancel();
                blinkyView.fadeAnimator.removeAllListeners();
                blinkyView.fadeAnimator.cancel();
                // Drops any pending blinkTask so the BlinkyView's handler posts no further blinks
                // after release.
                blinkyView.handler.removeCallbacks(blinkyView.blinkTask);
            }
        }
    }

    @Override
    public ComplicationLayout createLayout() {
        final ComplicationLayout layout = new ComplicationLayout();
        // Slot rectangle with coordinates between 0 and 1: 0.12 wide, centred on x = 0.5 ((0.44 +
        // 0.56) / 2), spanning 0.84 to 0.96 vertically.
        RectF bounds = new RectF(0.44f, 0.84f, 0.56f, 0.96f);
        RuleSet rules = new RuleSet();
        // Keys follow FaceRegistry.propertyNames: 11 picks the shown parts from the bit flags 128,
        // 256 and 512 that updateLayout tests, 5 and 9 are icon and text size, 6 and 10 icon and
        // text colour. The 25 and 75 pairs bracket the default of 50 from createPrefs.
        rules.addRule(11, new Rule(new int[]{128, 256, 512}, 3));
        rules.addRule(6, new Rule(0));
        rules.addRule(5, new Rule(25, 75));
        rules.addRule(10, new Rule(0));
        rules.addRule(9, new Rule(25, 75));
        // Registers slot 109, the key that componentViews, createPrefs and updateLayout all use.
        layout.add(109, bounds, new int[]{5, 3, 6, 7}, rules);
        return layout;
    }

    @Override
    public HashMap<Integer, Preference> createPrefs() {
        final HashMap<Integer, Preference> map = new HashMap<>();
        Preference value;
        value = new Preference();
        // 896 = 128 + 256 + 512, so all three flags are set and updateLayout shows both the icon
        // and the title view.
        value.putProp(11, 896);
        // 50 becomes a scale of 0.5 in updateLayout: a 10 dp icon (20 × 0.5), and likewise text
        // size 10 from key 9.
        value.putProp(5, 50);
        value.putColor(10, new ColorPref(Color.LTGRAY, 0));
        value.putProp(9, 50);
        map.put(109, value);
        return map;
    }

    @Override
    public Preference createDefaultPref() {
        Preference preference = new Preference();
        // Keys 18 and 12 colour the character and the clock text; 19 and 20 are the percentages
        // updateLayout applies to the character size and the clock font size.
        preference.putColor(18, new ColorPref(Color.WHITE, 0));
        preference.putColor(12, new ColorPref(Color.WHITE, 0));
        preference.putProp(19, 55);
        preference.putProp(20, 60);
        return preference;
    }

    @Override
    public RuleSet createConfig() {
        RuleSet rules = new RuleSet();
        rules.addRule(18, new Rule(0));
        rules.addRule(12, new Rule(0));
        // The 40 to 80 and 40 to 100 pairs bracket the defaults 55 and 60 from createDefaultPref.
        rules.addRule(19, new Rule(40, 80));
        rules.addRule(20, new Rule(40, 100));
        return rules;
    }

    @Override
    public void setAmbient(boolean isAmbient) {
        super.setAmbient(isAmbient);
        // Reapplies sizes and colours through applyAmbientTint right after the superclass records
        // the new mode.
        updateLayout();

        BlinkyView blinkyView = rootView.findViewById(R.id.blinky_view);
        if(isAmbient) {
            // All running blink work stops first, so the pulse below is the only animation driving
            // the view.
            blinkyView.fadeAnimator.cancel();
            blinkyView.pulseAnimator.cancel();
            blinkyView.handler.removeCallbacks(blinkyView.blinkTask);
            // The keyframes start from the view's current alpha, so the pulse carries on without a
            // jump, and they end at 0.
            blinkyView.pulseAnimator.setFloatValues(blinkyView.alpha,
                    0.70f, 0.65f, 0.60f, 0.55f, 0.50f, 0.45f,
                    0.40f, 0.40f, 0.40f, 0.10f, 0.20f, 0.30f, 0.40f, 0.50f, 0.60f,
                    0.60f, 0.60f, 0.60f, 0.60f, 0.60f, 0.60f, 0.60f, 0.60f, 0.60f,
                    0.20f, 0.30f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f,
                    0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.375f, 0.35f, 0.325f, 0.30f, 0.275f,
                    0.25f, 0.225f, 0.20f, 0.175f, 0.15f, 0.125f, 0.10f, 0.075f, 0.05f,
                    0.025f, 0f);
            blinkyView.pulseAnimator.start();
        } else {
            // Leaving ambient restarts the regular blink loop.
            blinkyView.startBlink();
        }

        // Listeners from the previous call are dropped before cancel. Cancelling then notifies
        // none of them, and only one onStateChanged listener is attached per run.
        sizeAnimator.removeAllListeners();
        sizeAnimator.removeAllUpdateListeners();
        sizeAnimator.cancel();
        final View parentView = rootView.findViewById(R.id.parent_lt);
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parentView.getLayoutParams();
        final int normSize = Math.min(width, height);
        // Ambient shrinks to 95 % of the shorter side, e.g. 400 px becomes 380 px.
        int targSize = isAmbient ? (int)((float)normSize * 0.95f) : normSize;

        // Starts from the current width, not normSize, so a switch during a running resize carries
        // on from the view's present size; setSize sets that width to the full square.
        sizeAnimator.setIntValues(params.width, targSize);
        sizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Reports state 0 to the listener as the resize begins; no end callback is
                // registered on this animator.
                listener.onStateChanged(0);
            }
        });
        // Each int frame goes into both width and height, keeping the parent square.
        sizeAnimator.addUpdateListener(new LayoutSizeUpdater(params, parentView));
        sizeAnimator.start();
    }

    @Override
    public void draw(Canvas canvas, Rect bounds) {

        // Refreshes the shared calendar to the current time before formatting, on every frame.
        calendar.setTimeInMillis(System.currentTimeMillis());
        final TextView clockTextView = rootView.findViewById(R.id.clock_tv);
        // hh gives a zero-padded 12-hour value with no AM/PM marker, so 13:07 shows as 01:07.
        final String format = DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm";
        clockTextView.setText(DateFormat.format(format, calendar));

        // The detached tree has to be measured and laid out to the frame bounds before draw, or it
        // would paint at a stale size.
        measureExactly(rootView, bounds);
        rootView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        rootView.draw(canvas);
    }

    @Override
    public void setSize(int width, int height) {
        // Stores the size in the inherited fields that updateLayout and setAmbient read.
        this.width = width;
        this.height = height;

        // update root size
        final View parentView = rootView.findViewById(R.id.parent_lt);
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parentView.getLayoutParams();
        // The parent is a square on the shorter side, e.g. 450 × 400 gives 400 × 400; setAmbient
        // later animates from this width.
        int minSize = Math.min(width, height);
        params.width = minSize;
        params.height = minSize;
        parentView.setLayoutParams(params);
        updateLayout();
    }

    public void updateLayout() {

        BlinkyView blinkyView = rootView.findViewById(R.id.blinky_view);
        final ViewGroup.LayoutParams params = blinkyView.getLayoutParams();
        // Character size = width × 0.9 × key 19 / 100, e.g. width 400 with the default 55 gives
        // 360 × 0.55 = 198 px. Only width is used, not the shorter side.
        final float clockSize = width * 0.90f;
        final float clockScale = defaultPref.getProp(19, 0);
        final int size = (int) (clockSize * clockScale / 100f);
        params.width = size;
        params.height = size;
        blinkyView.setLayoutParams(params);
        blinkyView.setColor(applyAmbientTint(defaultPref.getColor(18, null).getSolidColor()));

        final TextView clockTextView = rootView.findViewById(R.id.clock_tv);

        // adjust clock text size
        float clockTextSize = height * 0.07f;
        // Font size = height × 0.07 × key 20 / 100, e.g. height 400 with the default 60 gives 28 ×
        // 0.6 = 16.8, passed to setTextSize.
        float fontScale = defaultPref.getProp(20, 0);
        clockTextView.setTextSize(clockTextSize * fontScale / 100f);
        clockTextView.setTextColor(applyAmbientTint(defaultPref.getColor(12, null).getSolidColor()));

        // A fresh layout is built on each call just to walk its slot ids; each id needs a
        // componentViews entry and a prefs entry, or a NullPointerException follows.
        final ComplicationLayout layout = createLayout();
        for(int componentKey : layout.getIds()) {
            final Bounds pos = componentViews.get(componentKey);
            // slotPrefs values are cast to ComponentState, so any entry present must be one; a
            // missing entry leaves the slot hidden.
            final ComponentState compLayout = (ComponentState) slotPrefs.get(componentKey);
            View container = rootView.findViewById(pos.left);
            TextView titleTextView = container.findViewById(pos.top);
            ImageView iconView = container.findViewById(pos.bottom);

            // Each slot starts hidden, and its container is shown only when slotPrefs has an entry
            // for the key. Property 11 then picks the parts shown.
            container.setVisibility(View.INVISIBLE);
            titleTextView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);

            if(compLayout != null) {
                Preference applicablePref = prefs.get(componentKey);
                // Each flag of key 11 is tested on its own: 128 shows the icon, and either 256 or
                // 512 shows the title view.
                if ((applicablePref.getProp(11, 0) & 128) == 128) iconView.setVisibility(View.VISIBLE);
                System.currentTimeMillis();
                if ((applicablePref.getProp(11, 0) & 256) == 256) titleTextView.setVisibility(View.VISIBLE);
                if ((applicablePref.getProp(11, 0) & 512) == 512) titleTextView.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
            }

            // Sizing and colour below run for every slot, shown or not, so prefs needs an entry
            // even for hidden slots.
            final Preference pref = prefs.get(componentKey);
            titleTextView = rootView.findViewById(pos.top);
            iconView = rootView.findViewById(pos.bottom);

            final float iconScale = (float) pref.getProp(5, 0) / 100;
            float textScale = (float) pref.getProp(9, 0) / 100;
            // Icon edge = 20 dp × scale, converted to pixels; the default 50 gives 10 dp.
            int iconSize = (int) WearUtils.dpToPx(20 * iconScale);

            LinearLayout.LayoutParams iParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            iParams.width = iconSize;
            iParams.height = iconSize;
            iconView.setLayoutParams(iParams);

            // Title text size is 20 × scale, so the default 50 gives 10.
            float textSize = 20 * textScale;
            titleTextView.setTextSize(textSize);
            titleTextView.setTextColor(applyAmbientTint(pref.getColor(10, null).getSolidColor()));
        }
    }
}
