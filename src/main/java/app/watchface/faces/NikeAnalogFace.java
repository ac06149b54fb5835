/*
 * Renders an analog clock with four complication slots (top, bottom, left, right) from an inflated
 * layout, and draws it onto the supplied canvas on every frame. The constructor maps each slot id
 * from 128 to 131 to a Bounds whose six int fields hold that slot's view ids. refreshLayout walks
 * the ids from createLayout and looks up those views. It sets their visibility from the slot's
 * key-11 bit mask and their sizes and colors from keys 5, 7, 9, 8, 10 and 16. setSize makes the
 * parent layout a square of the shorter screen side, and setAmbient animates that square between
 * full size and 90 percent through SizeUpdateListener, reporting style codes to the listener at
 * start and end. Both call refreshLayout, which also recolors the hands and decides whether the
 * seconds hand shows.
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
import com.pelmetec.ralrenia.commons.views.CircularProgress;
import com.pelmetec.ralrenia.commons.views.NikeAnalogClock;
import complications.ComplicationLayout;
import complications.ComponentState;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.core.graphics.ColorUtils;
import core.ComplicationRegistry;
import helper.PreferenceFactory;

import java.util.HashMap;
import java.util.Map;

public final class NikeAnalogFace extends WatchFace {

    /**
     * Maps a slot id to a Bounds used as a holder of six view ids, not of geometry: left is the
     * slot container, top the text, right the title, bottom the small icon, width the large icon
     * and height the progress ring.
     */
    public final HashMap<Integer, Bounds> complications = new HashMap<>();

    public View faceView;
    public final ValueAnimator sizeAnimator = new ValueAnimator();

    public NikeAnalogFace(Context context, Preference pref, Map<Integer, Preference> slotPrefs, StateListener listener) {
        super(context, pref, slotPrefs, listener);
        name = "Nike Analog Face";
        previewId = R.drawable.preview_nikea_face;
        activeStyle = 0;
        ambientStyle = 3;
        if (context == null) return;
        // Style -6, which hides the seconds hand (see refreshLayout), is reported to the listener
        // as active style 2 instead of 0.
        if (pref.getProp(21, 0) == -6)
            activeStyle = 2;

        //create id map
        Bounds srcBounds1 = new Bounds();
        srcBounds1.left = R.id.comp_lt_1;
        srcBounds1.top = R.id.comp_text_1;
        srcBounds1.right = R.id.comp_title_1;
        srcBounds1.bottom = R.id.comp_icon_1;
        srcBounds1.width = R.id.comp_big_icon_1;
        srcBounds1.height = R.id.comp_progress_1;
        // Keys 128 to 131 must match the slot ids given to add in createLayout, because
        // refreshLayout looks up complications by those ids.
        Bounds srcBounds2 = ComplicationRegistry.register(128, complications, srcBounds1);
        srcBounds2.left = R.id.comp_lt_2;
        srcBounds2.top = R.id.comp_text_2;
        srcBounds2.right = R.id.comp_title_2;
        srcBounds2.bottom = R.id.comp_icon_2;
        srcBounds2.width = R.id.comp_big_icon_2;
        srcBounds2.height = R.id.comp_progress_2;
        Bounds srcBounds3 = ComplicationRegistry.register(129, complications, srcBounds2);
        srcBounds3.left = R.id.comp_lt_3;
        srcBounds3.top = R.id.comp_text_3;
        srcBounds3.right = R.id.comp_title_3;
        srcBounds3.bottom = R.id.comp_icon_3;
        srcBounds3.width = R.id.comp_big_icon_3;
        srcBounds3.height = R.id.comp_progress_3;
        Bounds srcBounds4 = ComplicationRegistry.register(130, complications, srcBounds3);
        srcBounds4.left = R.id.comp_lt_4;
        srcBounds4.top = R.id.comp_text_4;
        srcBounds4.right = R.id.comp_title_4;
        srcBounds4.bottom = R.id.comp_icon_4;
        srcBounds4.width = R.id.comp_big_icon_4;
        srcBounds4.height = R.id.comp_progress_4;
        complications.put(131, srcBounds4);

        sizeAnimator.setDuration(500);
        sizeAnimator.setInterpolator(new FastOutSlowInInterpolator());
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so draw has to measure and lay out the view itself on every
        // frame.
        faceView = inflater.inflate(R.layout.nike_analog_face_lt, null);
        refreshLayout();
    }

    @Override
    public void release() {
        super.release();
        sizeAnimator.removeAllListeners();
        sizeAnimator.removeAllUpdateListeners();
        sizeAnimator.cancel();
    }

    @Override
    public ComplicationLayout createLayout() {
        ComplicationLayout layout = new ComplicationLayout();
        // top
        RectF rectF = new RectF(0.4F, 0.1F, 0.6F, 0.3F);
        int[] supportedTypes = new int[]{5, 3, 8, 7, 6};
        RuleSet config = new RuleSet();
        // Key 11 is a bit mask over 128 (small icon), 256 (title), 512 (text) and 1024 (progress
        // ring), the same bits that refreshLayout tests.
        config.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512, 1024}, 3));
        config.addRule(16, new RuleSet.Rule(0));
        config.addRule(6, new RuleSet.Rule(0));
        // Key 5 gets a rule built from 25 and 75, which lie on either side of the default 50 set
        // in createPrefs.
        config.addRule(5, new RuleSet.Rule(25, 75));
        config.addRule(8, new RuleSet.Rule(0));
        config.addRule(9, androidx.recyclerview.widget.b_2.f(config, 10,
                PreferenceFactory.createRule(25, 75, config, 7, 0), 25, 75));
        // The same supportedTypes array and config object serve all four slots.
        layout.add(128, rectF, supportedTypes, config);

        // bottom
        rectF = new RectF(0.4F, 0.7F, 0.6F, 0.90000004F);
        layout.add(129, rectF, supportedTypes, config);

        // left
        rectF = new RectF(0.1F, 0.4F, 0.3F, 0.60F);
        layout.add(130, rectF, supportedTypes, config);

        // right
        rectF = new RectF(0.7F, 0.4F, 0.90000004F, 0.60F);
        layout.add(131, rectF, supportedTypes, config);
        return layout;
    }

    @Override
    public HashMap<Integer, Preference> createPrefs() {
        HashMap<Integer, Preference> slotPrefs = new HashMap<>();
        Preference pref = new Preference();
        // 1920 = 128 + 256 + 512 + 1024, so by default every slot has icon, title, text and
        // progress ring turned on.
        pref.putProp(11, 1920);
        pref.putProp(5, 50); // 50%
        pref.putProp(7, 50); // 50%
        pref.putProp(9, 50); // 50%
        // One Preference instance is stored under all four slot ids.
        slotPrefs.put(128, pref);
        slotPrefs.put(129, pref);
        slotPrefs.put(130, pref);
        slotPrefs.put(131, pref);
        return slotPrefs;
    }

    @Override
    public Preference createDefaultPref() {
        // set default pref
        Preference pref = new Preference();
        pref.putProp(21, -5);
        pref.putColor(1, new ColorPref(Color.WHITE, 0));
        pref.putColor(2, new ColorPref(Color.WHITE, 0));
        pref.putColor(3, new ColorPref(Color.parseColor("#FF7043"), 0));
        // Keys 16, 8 and 10 are the fallback colors for a slot's progress ring, title and text
        // when that slot's pref has no color of its own.
        pref.putColor(16, new ColorPref(Color.LTGRAY, 0));
        pref.putColor(8, new ColorPref(Color.LTGRAY, 0));
        pref.putColor(10, new ColorPref(Color.LTGRAY, 0));
        return pref;
    }

    @Override
    public RuleSet createConfig() {
        RuleSet config = new RuleSet();
        config.addRule(21, new RuleSet.Rule(
                new int[]{-5, -6}, 2));
        //clock colors
        config.addRule(1, new RuleSet.Rule(0));
        config.addRule(2, new RuleSet.Rule(0));
        config.addRule(3, new RuleSet.Rule(0));


        config.addRule(16, new RuleSet.Rule(0));
        config.addRule(6, new RuleSet.Rule(0));
        config.addRule(8, new RuleSet.Rule(0));
        config.addRule(10, new RuleSet.Rule(0));
        return config;
    }

    @Override
    public void setAmbient(boolean ambient) {
        super.setAmbient(ambient);

        // Runs before the animation, so the hand colors and the seconds hand switch at once while
        // only the size animates.
        refreshLayout();

        // Removing the old listeners before cancel keeps the cancel from firing the previous
        // call's end callback with a stale style.
        sizeAnimator.removeAllListeners();
        sizeAnimator.removeAllUpdateListeners();
        sizeAnimator.cancel();

        final View parentLt = faceView.findViewById(R.id.parent_lt);
        final ViewGroup.LayoutParams layoutParams = parentLt.getLayoutParams();
        // Example: a shorter side of 400 gives 360 px in ambient. The animation starts from the current parent
        // width.
        int newSize = ambient ? (int) (Math.min(width, height) * 0.90F) : Math.min(width, height);
        sizeAnimator.setIntValues(layoutParams.width, newSize);
        // start anim
        sizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Reports ambientStyle (3) or activeStyle once the resize completes; activeStyle
                // is 0, or 2 for a face built with style -6.
                listener.onStateChanged(ambient ? ambientStyle : activeStyle);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                listener.onStateChanged(0);
            }
        });
        // Unlike the clock-only resize in the NewYork face, this animates the parent that holds
        // both the clock and the slots.
        sizeAnimator.addUpdateListener(new SizeUpdateListener(layoutParams, parentLt));
        sizeAnimator.start();
    }

    @Override
    public void draw(Canvas canvas, Rect bounds) {
        // The clock view shows only the time it is handed here, so this runs on every frame.
        calendar.setTimeInMillis(System.currentTimeMillis());
        NikeAnalogClock clock = faceView.findViewById(R.id.nike_clock);
        clock.setTime(calendar);
        measureExactly(faceView, bounds);
        faceView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        faceView.draw(canvas);
    }

    @Override
    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
        // set layout size
        int availableWidth = Math.min(w, h);
        final View parentLt = faceView.findViewById(R.id.parent_lt);
        final ViewGroup.LayoutParams layoutParams = parentLt.getLayoutParams();
        // The parent, which holds the clock and all slots, becomes a square of the shorter side;
        // for example, a 400 x 450 screen gives 400 x 400.
        layoutParams.height = availableWidth;
        layoutParams.width = availableWidth;
        parentLt.setLayoutParams(layoutParams);
        refreshLayout();
    }

    /**
     * Keeps the view square during the animation by writing the animated int into both dimensions
     * and reapplying the same LayoutParams object that setAmbient read from the view.
     */
    private static final class SizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final ViewGroup.LayoutParams layoutParams;
        private final View view;

        SizeUpdateListener(ViewGroup.LayoutParams layoutParams, View view) {
            this.layoutParams = layoutParams;
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            layoutParams.width = layoutParams.height = (int) animation.getAnimatedValue();
            view.setLayoutParams(layoutParams);
        }
    }

    public void refreshLayout() {
        //set clock hands
        NikeAnalogClock clock = faceView.findViewById(R.id.nike_clock);
        // Hand colors go through toDisplayColor, whereas the complication colors further down use
        // applyAmbientTint.
        int hourColor = toDisplayColor(defaultPref.getColor(1, null).getSolidColor());
        int minColor = toDisplayColor(defaultPref.getColor(2, null).getSolidColor());
        int secColor = toDisplayColor(defaultPref.getColor(3, null).getSolidColor());
        clock.hourColor = hourColor;
        clock.minuteColor = minColor;
        clock.secondColor = secColor;
        clock.invalidate();
        // Seconds show only with style -5 outside ambient; style -6 hides them even in active
        // mode.
        clock.setShowSecs(defaultPref.getProp(21, 0) == -5 && !ambient);
        // set complication layout
        ComplicationLayout layout = createLayout();
        // The ids come from a freshly built layout, so they are the four slot ids 128 to 131 under
        // which complications stores its view ids.
        int[] ids = layout.getIds();
        for (int i : ids) {
            Bounds bounds = complications.get(i);
            ComponentState componentState = (ComponentState) slotPrefs.get(i);
            final View parentLt = faceView.findViewById(bounds.left);
            final TextView title = parentLt.findViewById(bounds.right);
            final TextView text = parentLt.findViewById(bounds.top);
            final CircularProgress progress = parentLt.findViewById(bounds.height);
            final ImageView icon = parentLt.findViewById(bounds.bottom);
            final ImageView largeIcon = parentLt.findViewById(bounds.width);

            // Each of the slot's views is hidden first. A slot with no slot state therefore stays
            // fully hidden, and visibility flags from an earlier call do not linger.
            parentLt.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            largeIcon.setVisibility(View.GONE);
            if (componentState == null) continue;
            Preference pref = prefs.get(i);
            // Each bit of key 11 turns on one view; the default 1920 turns on all of them.
            if ((pref.getProp(11, 0) & 128) == 128) icon.setVisibility(View.VISIBLE);
            System.currentTimeMillis();
            if ((pref.getProp(11, 0) & 256) == 256) title.setVisibility(View.VISIBLE);
            if ((pref.getProp(11, 0) & 512) == 512) text.setVisibility(View.VISIBLE);

            boolean hasTyicalContent = text.getVisibility() == View.VISIBLE ||
                    title.getVisibility() == View.VISIBLE;
            // large icon when there is no text content
            if (!hasTyicalContent) {
                // This switch happens even when bit 128 is clear, so a slot showing neither text
                // nor title always gets the large icon.
                icon.setVisibility(View.GONE);
                largeIcon.setVisibility(View.VISIBLE);
            }
            // set visible and set progress
            boolean isRoundProgress = (pref.getProp(11, 0) & 0x400) == 1024;
            if (isRoundProgress) {
                progress.resetArc((icon.getVisibility() == View.VISIBLE) ? 60 : 0);
                progress.setVisibility(View.VISIBLE);
            }
            parentLt.setVisibility(View.VISIBLE);
        }
        // This second pass covers every id, including slots skipped above, so hidden views also
        // get their sizes and colors.
        for (int id : ids) {
            Preference pref = prefs.get(id);
            final CircularProgress progress = faceView.findViewById(complications.get(id).height);
            final TextView title = faceView.findViewById(complications.get(id).right);
            final TextView text = faceView.findViewById(complications.get(id).top);
            final ImageView icon = faceView.findViewById(complications.get(id).bottom);
            final ImageView largeIcon = faceView.findViewById(complications.get(id).width);
            // Sizes are percents of base sizes. With the default 50, the small icon is 25 * 0.5 =
            // 12.5 dp and the large icon 17.5 dp, both truncated to px. The text is 12.5 sp and
            // the title 7.5 sp.
            float iconSize = pref.getProp(5, 0) / 100F;
            float titleSize = pref.getProp(7, 0) / 100F;
            float textSize = pref.getProp(9, 0) / 100F;

            int icon_dim = (int) WearUtils.dpToPx(25 * iconSize);
            ViewGroup.LayoutParams lp = icon.getLayoutParams();
            lp.width = icon_dim;
            lp.height = icon_dim;
            icon.setLayoutParams(lp);

            icon_dim = (int) WearUtils.dpToPx(35 * iconSize);
            lp = largeIcon.getLayoutParams();
            lp.width = icon_dim;
            lp.height = icon_dim;
            largeIcon.setLayoutParams(lp);

            text.setTextSize(25 * textSize);
            // The slot's own key-10 color wins; without one, the face default from
            // createDefaultPref is used.
            text.setTextColor(applyAmbientTint(
                    pref.getColor(10, defaultPref.getColor(10, null)).getSolidColor()));

            title.setTextSize(15 * titleSize);
            title.setTextColor(applyAmbientTint(
                    pref.getColor(8, defaultPref.getColor(8, null)).getSolidColor()));

            int providerColor = applyAmbientTint(
                    pref.getColor(16, defaultPref.getColor(16, null)).getSolidColor());
            // The ring's track is the provider color blended 90 percent toward dark gray, so it
            // sits almost fully dark behind the ring in the provider color.
            progress.backgroundColor = ColorUtils.blendARGB(providerColor, Color.DKGRAY, 0.9F);
            progress.progressColor = providerColor;
            progress.strokeWidth = 5;
            // The width goes both into the field and into the paint, both set to 5, before the
            // redraw is requested.
            progress.paint.setStrokeWidth(5);
            progress.invalidate();
        }
    }
}
