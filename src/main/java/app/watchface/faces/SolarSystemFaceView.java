/*
 * Draws an analog face as three faint concentric orbits around the centre, each carrying a
 * coloured dot: the inner orbit for hours, the middle for minutes and the outer for seconds. draw
 * turns the angles from getHandAngles into positions on those orbits and takes the dot colours
 * from the face default Preference built by createDefaultPref. createLayout and createPrefs
 * describe four complication slots: slot 100 at the centre and slots 101 to 103 stacked above it,
 * each with its own Preference. Ambient mode thins the strokes, pulls the orbits in and drops the
 * second dot.
 */
package app.watchface.faces;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.Preference;
import com.pelmetec.ralrenia.commons.data.RuleSet;

import androidx.recyclerview.widget.b_2;
import app.watchface.WearUtils;
import androidx.core.graphics.ColorUtils;
import complications.ComplicationLayout;
import complications.ComponentState;
import androidx.core.content.res.ResourcesCompat;
import helper.PreferenceFactory;

import java.util.HashMap;
import java.util.Map;

public final class SolarSystemFaceView extends WatchFace {

    public SolarSystemFaceView(Context context, Preference preference,
                               Map map, StateListener dataProvider) {
        super(context, preference, map, dataProvider);
        WearUtils.dpToPx(25f);
        WearUtils.dpToPx(15f);
        WearUtils.dpToPx(3f);
        new RectF();
        new RectF();
        name = "Solar System Face";
        previewId = R.drawable.preview_solarsys_face;
        if (context == null)
            return;

        ResourcesCompat.getFont(context, R.font.rubik_regular);
        // The shared paint is set up for round-capped outlines. draw switches it to stroke for the
        // orbits and to fill for the dots on every frame.
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public ComplicationLayout createLayout() {
        ComplicationLayout layout = new ComplicationLayout();
        RectF bounds;
        int[] itemIds;
        RuleSet config;
        int compId;

        // date
        compId = 100;
        // Slot 100 is a 0.1 square at the centre of the face, spanning 0.45–0.55 on both axes.
        bounds = new RectF(0.45f, 0.45f, 0.55f, 0.55f);
        itemIds = new int[]{3, 6, 7, 5};
        config = new RuleSet();
        config.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        config.addRule(6, new RuleSet.Rule(0));
        config.addRule(7,
                b_2.f(
                        config, 8, PreferenceFactory.createRule(25, 75, config, 5, 0),
                        25, 75));
        config.addRule(10, new RuleSet.Rule(0));
        config.addRule(9,
                new RuleSet.Rule(25, 75));
        new ComponentName("com.pelmetec.ralrenia", "com.pelmetec.ralrenia.service.DateProvider");
        layout.add(compId, bounds, itemIds, config);

        compId = 101;
        // Slots 101 to 103 stack on the vertical centre line, each 0.1 high with 0.01 gaps: y
        // 0.25–0.35, 0.14–0.24 and 0.03–0.13.
        bounds = new RectF(0.45f, 0.25f, 0.55f, 0.35000002f);
        itemIds = new int[]{5};
        config = new RuleSet();
        config.addRule(16, new RuleSet.Rule(0));
        // Key 17's rule is built from 1 and 7, and createPrefs starts each of these three slots at
        // 3.
        config.addRule(17,
                new RuleSet.Rule(1, 7));
        layout.add(compId, bounds, itemIds, config);

        compId = 102;
        bounds = new RectF(0.45f, 0.14f, 0.55f, 0.24f);
        itemIds = new int[]{5};
        config = new RuleSet();
        config.addRule(16, new RuleSet.Rule(0));
        config.addRule(17,
                new RuleSet.Rule(1, 7));
        layout.add(compId, bounds, itemIds, config);

        compId = 103;
        bounds = new RectF(0.45f, 0.029999997f, 0.55f, 0.13f);
        itemIds = new int[]{5};
        config = new RuleSet();
        config.addRule(16, new RuleSet.Rule(0));
        config.addRule(17,
                new RuleSet.Rule(1, 7));
        layout.add(compId, bounds, itemIds, config);
        return layout;
    }

    @Override
    public HashMap createPrefs() {
        HashMap prefs = new HashMap();

        final Preference pref2 = new Preference();
        // Slot 100 gets prop 11 = 896 (bits 128, 256 and 512), props 5 and 7 at 50, and light grey
        // for colours 8 and 10. The factory call that follows takes key 9 with 50 and slot id 100.
        pref2.putProp(11, 896);
        pref2.putProp(5, 50);
        pref2.putColor(8, new ColorPref(Color.LTGRAY, 0));
        pref2.putProp(7, 50);
        pref2.putColor(10, new ColorPref(Color.LTGRAY, 0));
        final Preference pref3 = PreferenceFactory.createPreference(pref2, 9, 50, 100, prefs, pref2);
        // Slots 101 to 103 each get a light grey key 16 colour and key 17 = 3. The last of them is
        // finished and stored into prefs by hand.
        pref3.putColor(16, new ColorPref(Color.LTGRAY, 0));
        final Preference pref4 = PreferenceFactory.createPreference(pref3, 17, 3, 101, prefs, pref3);
        pref4.putColor(16, new ColorPref(Color.LTGRAY, 0));
        final Preference pref5 = PreferenceFactory.createPreference(pref4, 17, 3, 102, prefs, pref4);
        pref5.putColor(16, new ColorPref(Color.LTGRAY, 0));
        pref5.putProp(17, 3);
        prefs.put(103, pref5);
        return prefs;
    }

    @Override
    public Preference createDefaultPref() {
        Preference pref = new Preference();
        // Keys 1, 2 and 3 colour the hour, minute and second dots in draw.
        pref.putColor(1, new ColorPref(Color.parseColor("#CA5353"), 0));
        pref.putColor(2, new ColorPref(Color.parseColor("#76AEA1"), 0));
        pref.putColor(3, new ColorPref(Color.parseColor("#9E9E9E"), 0));
        return pref;
    }

    @Override
    public RuleSet createConfig() {
        RuleSet config = new RuleSet();
        config.addRule(1,
                new RuleSet.Rule(0));
        config.addRule(2,
                new RuleSet.Rule(0));
        config.addRule(3,
                new RuleSet.Rule(0));
        return config;
    }

    @Override
    public void setAmbient(boolean ambient) {
        super.setAmbient(ambient);
        // The style is reported immediately, as this face runs no transition when the mode
        // changes.
        listener.onStateChanged(ambient ? ambientStyle : activeStyle);
    }

    @Override
    public void draw(Canvas canvas, Rect bounds) {
        float[] angles = getHandAngles();
        float hour = angles[0];
        float minutes = angles[1];
        float second = angles[2];

        // w and h are half the bounds, the centre. On a 400 px face, w = 200, r = 160 and
        // tickRadius = 35.2, so the orbits have radii 160, 124.8 and 89.6.
        float w = bounds.width() / 2f;
        float h = bounds.height() / 2f;
        float r = 0.80f * w;
        float tickRadius = 1 * 0.22f * r;

        // 0.8 dp converted to px using the system display density.
        float stroke = 0.8f * Resources.getSystem().getDisplayMetrics().density;

        float tickCircleRadius = r - tickRadius;
        float minCircleRadius = r - tickRadius * 2f;
        // Ambient halves the stroke and pulls every orbit in by 5 px, for example from 160 to 155.
        if (ambient) {
            stroke /= 2f;
            r -= 5;
            tickCircleRadius -= 5;
            minCircleRadius -= 5;
        }

        // orbit circles
        paint.setStrokeWidth(stroke);
        paint.setStyle(Paint.Style.STROKE);
        // Alpha fades outward: 75 on the inner orbit, 50 on the middle one and 25 on the outer
        // one.
        paint.setColor(ColorUtils.setAlphaComponent(Color.WHITE, 75));
        canvas.drawCircle(w, h, minCircleRadius, paint);

        paint.setColor(ColorUtils.setAlphaComponent(Color.WHITE, 50));
        canvas.drawCircle(w, h, tickCircleRadius, paint);

        paint.setColor(ColorUtils.setAlphaComponent(Color.WHITE, 25));
        canvas.drawCircle(w, h, r, paint);

        // complications
        if (slotPrefs != null) {
            final ComponentState mStatDate = (ComponentState)
                    slotPrefs.get(100);
            if (mStatDate != null) {
                System.currentTimeMillis();
                final Preference preference = prefs.get(100);
                preference.getProp(11, 0);
                preference.getProp(11, 0);
                preference.getProp(11, 0);
                createLayout().getCompBounds(0, bounds.width(), bounds.height());
                preference.getProp(5, 0);
                preference.getProp(7, 0);
                preference.getProp(9, 0);
            }

            final ComponentState stat_rain_liter = (ComponentState)
                    slotPrefs.get(101);
            final ComponentState stat_rain_chance = (ComponentState)
                    slotPrefs.get(102);
            final ComponentState stat_air_quality = (ComponentState)
                    slotPrefs.get(103);

        }

        paint.setStyle(Paint.Style.FILL);
        // The sign is flipped and 180° added before converting to radians. For second 15 that
        // gives -90 + 180 = 90°, sin = 1, so the dot's x is w + r; second 0 gives 180°, sin = 0
        // and x = w.
        final double secRot = Math.toRadians(-second / 60.0f * 360f + 180f);
        final double minRot = Math.toRadians(-minutes / 60.0f * 360f + 180f);
        // Hours are scaled by 5 onto the 60-step dial, so hour 3 becomes -15 and lands at 90°, the
        // same angle as minute 15 or second 15.
        final float hourHand = -hour * 5f;
        final double hrRot = Math.toRadians(hourHand / 60.0f * 360f + 180f);

        // hours
        final Preference pref = defaultPref;
        // Colours 1 to 3 must be present in defaultPref, since getColor gets a null default and
        // getSolidColor is called on its result.
        final ColorPref spaceColor = pref.getColor(1, null);
        paint.setColor(toDisplayColor(spaceColor.getSolidColor()));
        // Dot radii shrink outward: tickRadius / 3 for hours, / 4.5 for minutes and / 7.5 for
        // seconds. On a 400 px face that is about 11.7, 7.8 and 4.7 px.
        canvas.drawCircle((float) (Math.sin(hrRot) * minCircleRadius + w),
                (float) b_2.a(hrRot, minCircleRadius, h),
                tickRadius / 3f, paint);
        // mins
        final ColorPref modeColor = pref.getColor(2, null);
        paint.setColor(toDisplayColor(modeColor.getSolidColor()));
        canvas.drawCircle((float) (Math.sin(minRot) * tickCircleRadius + w),
                (float) b_2.a(minRot, tickCircleRadius, h),
                tickRadius / 4.5f, paint);
        // sec
        if (!ambient) {
            final ColorPref iconColor = pref.getColor(3, null);
            paint.setColor(toDisplayColor(iconColor.getSolidColor()));
            canvas.drawCircle((float) (Math.sin(secRot) * r + w),
                    (float) b_2.a(secRot, r, h),
                    tickRadius / 7.5f, paint);
        }
    }
}
