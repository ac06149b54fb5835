/*
 * Draws an analog dial scaled to the bounds, measuring every length as a fraction of r, which is
 * 90 per cent of the smaller half-size. Ticks and hands share one stroke paint, and its width and
 * colour are set again before each line. The three colour keys of the default preference match the
 * three rules of the config and supply the hand colours in draw.
 */
package app.watchface.faces;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.recyclerview.widget.b_2;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.Preference;
import com.pelmetec.ralrenia.commons.data.RuleSet;

import complications.ComplicationLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain analog clock: hour, minute and second hands in colours 1, 2 and 3 around twelve ticks. It
 * has no complication slots; ambient hides the second hand.
 */
public final class ClassicFace extends WatchFace {

    public ClassicFace(Context context, Preference preference, Map map, StateListener listener) {
        super(context, preference, map, listener);
        name = "Classic Face";
        previewId = R.drawable.preview_classic_face;
        // Round caps give the ticks and hands rounded ends.
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public ComplicationLayout createLayout() {
        // The layout has no slots, so getIds gives an empty array.
        return new ComplicationLayout();
    }

    @Override
    public HashMap createPrefs() {
        return new HashMap();
    }

    @Override
    public Preference createDefaultPref() {
        Preference pref = new Preference();
        pref.putColor(1, new ColorPref(Color.WHITE, 0));
        pref.putColor(2, new ColorPref(Color.WHITE, 0));
        pref.putColor(3, new ColorPref(Color.parseColor("#F4511E"), 0));
        return pref;
    }

    @Override
    public RuleSet createConfig() {
        RuleSet config = new RuleSet();
        // Each colour key gets the one-argument rule that PreferenceFactory.createRule builds as
        // its colour rule, here with category 0.
        config.addRule(1, new RuleSet.Rule(0));
        config.addRule(2, new RuleSet.Rule(0));
        config.addRule(3, new RuleSet.Rule(0));
        return config;
    }

    @Override
    public void setAmbient(boolean ambient) {
        super.setAmbient(ambient);
        // Nothing animates here, so the final style is reported at once.
        listener.onStateChanged(ambient ? ambientStyle : activeStyle);
    }

    @Override
    public void draw(Canvas canvas, Rect bounds) {
        float[] angles = getHandAngles();
        float w = bounds.width() / 2f;
        float h = bounds.height() / 2f;
        // For 400 by 300 bounds, w is 200, h is 150 and r is 135, so each tick runs from 121.5 to
        // 135 from the centre.
        float r = 0.9f * Math.min(w, h);

        paint.setColor(toDisplayColor(Color.GRAY));
        paint.setStrokeWidth(0.02f * r);
        for (int i = 0; i < 12; i++) {
            // Ticks are 30 degrees apart, and twelve steps close the ring. sin gives x and b_2.a
            // gives y through cos, so the tick for i = 0 lies straight below the centre.
            double rot = Math.toRadians(i * 30f);
            canvas.drawLine((float) (Math.sin(rot) * 0.9f * r + w), (float) b_2.a(rot, 0.9f * r, h),
                    (float) (Math.sin(rot) * r + w), (float) b_2.a(rot, r, h), paint);
        }
        // Hours are multiplied by 5 to map them onto the 60-step dial.
        drawHand(canvas, angles[0] * 5f, 0.5f * r, 0.05f * r, defaultPref.getColor(1, null), w, h);
        drawHand(canvas, angles[1], 0.75f * r, 0.035f * r, defaultPref.getColor(2, null), w, h);
        if (!ambient) {
            drawHand(canvas, angles[2], 0.9f * r, 0.012f * r, defaultPref.getColor(3, null), w, h);
        }
    }

    /**
     * value is in sixtieths of a turn; adding 180 degrees puts 0 at twelve o'clock.
     */
    public void drawHand(Canvas canvas, float value, float length, float width, ColorPref color, float w, float h) {
        // For value 15, rot is -90 + 180 = 90 degrees, so sin is 1, cos is 0 and the hand points
        // right, to three o'clock. Value 30 gives 0 degrees and points down.
        double rot = Math.toRadians(-value / 60f * 360f + 180f);
        paint.setStrokeWidth(width);
        paint.setColor(toDisplayColor(color.getSolidColor()));
        canvas.drawLine(w, h, (float) (Math.sin(rot) * length + w), (float) b_2.a(rot, length, h), paint);
    }
}
