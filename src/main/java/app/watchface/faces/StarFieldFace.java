/*
 * Draws a watch face made of a star-field view, a text clock and two complication slots, all
 * inflated from one layout and drawn into the canvas each frame. applyPreferences pushes font
 * size, colours, star settings and complication visibility and sizes into those views. It runs at
 * construction and again from setAmbient, which also animates the clock's spacing and padding
 * toward the new mode. The two ids from createLayout also key slots, createPrefs and slotPrefs, so
 * all four must stay in step.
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
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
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
import com.pelmetec.ralrenia.commons.views.StarField;

import app.watchface.Bounds;
import app.watchface.WearUtils;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import complications.ComponentState;
import complications.ComplicationLayout;

import java.util.HashMap;
import java.util.Map;

public final class StarFieldFace extends WatchFace {
    /**
     * Root of the inflated layout; it stays null with a null context, and setAmbient, draw,
     * setSize and applyPreferences read it without a check.
     */
    public View faceView;
    /**
     * Single animator reused for every ambient transition; its listeners are stripped before each
     * cancel so a cancelled run does not fire the old end callback.
     */
    public final ValueAnimator clockAnimator = new ValueAnimator();
    /**
     * Maps each complication id to a Bounds whose left, top and bottom fields hold the ids of the
     * slot's container, text and icon views.
     */
    public final HashMap slots = new HashMap();

    public StarFieldFace(Context context, Preference preference,
            Map map, StateListener activityCallbacks) {
        // The base constructor may call createDefaultPref and createPrefs before this class's
        // field initialisers and this body run, so those factories must not read fields of this
        // class.
        super(context, preference, map, activityCallbacks);
        name = "Star Field Face";
        previewId = R.drawable.preview_starfield_face;
        activeStyle = 0;
        ambientStyle = 3;
        if (context != null) {
            Bounds first = new Bounds();
            first.left = R.id.comp_lt_1;
            first.top = R.id.comp_text_1;
            first.bottom = R.id.comp_icon_1;
            slots.put(0x87, first);
            Bounds second = new Bounds();
            second.left = R.id.comp_lt_2;
            second.top = R.id.comp_text_2;
            second.bottom = R.id.comp_icon_2;
            slots.put(0x88, second);
            clockAnimator.setDuration(600L);
            clockAnimator.setInterpolator(new FastOutSlowInInterpolator());
            faceView = LayoutInflater.from(context).inflate(R.layout.star_field_face_lt, null);
            applyPreferences();
        }
    }

    @Override
    public final void release() {
        super.release();
        // Listeners go before cancel because cancel reports an end to them, which would otherwise
        // call the listener and recolour the clock.
        clockAnimator.removeAllListeners();
        clockAnimator.removeAllUpdateListeners();
        clockAnimator.cancel();
        View view = faceView;
        if (view != null) {
            StarField starField = (StarField) view.findViewById(R.id.star_field);
            if (starField != null) {
                starField.shootAnimator.removeAllListeners();
                starField.shootAnimator.cancel();
                starField.pulseAnimator.removeAllListeners();
                starField.pulseAnimator.cancel();
            }
        }
    }

    @Override
    public final ComplicationLayout createLayout() {
        ComplicationLayout complicationLayout = new ComplicationLayout();
        // Rects are fractions of the face: this slot spans x 0.28 to 0.42 and y 0.63 to 0.77, a
        // 0.14 square in the lower half.
        RectF rectF = new RectF(0.28f, 0.63f, 0.42f, 0.77f);
        int[] supportedTypes = new int[]{3, 4, 6, 7, 8};
        RuleSet ruleSet = new RuleSet();
        ruleSet.addRule(11, new RuleSet.Rule(new int[]{0x80, 256, 512}, 3));
        ruleSet.addRule(6, new RuleSet.Rule(0));
        ruleSet.addRule(5, new RuleSet.Rule(25, 75));
        ruleSet.addRule(10, new RuleSet.Rule(0));
        ruleSet.addRule(9, new RuleSet.Rule(25, 75));
        new ComponentName("com.pelmetec.ralrenia", "com.pelmetec.ralrenia.service.DateProvider");
        complicationLayout.add(0x87, rectF, supportedTypes, ruleSet);

        // Mirror of the first slot about x = 0.5, since 1 - 0.42 = 0.58 and 1 - 0.28 = 0.72, with
        // the same rows and rules.
        rectF = new RectF(0.58f, 0.63f, 0.71999997f, 0.77f);
        supportedTypes = new int[]{3, 4, 6, 7, 8};
        ruleSet = new RuleSet();
        ruleSet.addRule(11, new RuleSet.Rule(new int[]{0x80, 256, 512}, 3));
        ruleSet.addRule(6, new RuleSet.Rule(0));
        ruleSet.addRule(5, new RuleSet.Rule(25, 75));
        ruleSet.addRule(10, new RuleSet.Rule(0));
        ruleSet.addRule(9, new RuleSet.Rule(25, 75));
        complicationLayout.add(0x88, rectF, supportedTypes, ruleSet);

        return complicationLayout;
    }

    @Override
    public final HashMap createPrefs() {
        HashMap hashMap = new HashMap();
        // applyPreferences tests key 11 for bits 128, 256 and 512, so 768 (256 + 512) shows this
        // slot's text without its icon, while 896 adds 128 and shows both.
        Preference preference = new Preference();
        preference.putProp(11, 768);
        preference.putColor(10, new ColorPref("#BDBDBD"));
        // Keys 5 and 9 at 50 become 50% in applyPreferences: an icon of 12.5 dp beside text, or
        // 17.5 dp alone, and text of 11 sp.
        preference.putProp(5, 50);
        preference.putProp(9, 50);
        hashMap.put(0x87, preference);
        preference = new Preference();
        preference.putProp(11, 896);
        preference.putColor(10, new ColorPref("#BDBDBD"));
        preference.putProp(5, 50);
        preference.putProp(9, 50);
        hashMap.put(0x88, preference);
        return hashMap;
    }

    @Override
    public final Preference createDefaultPref() {
        // Face-wide defaults for applyPreferences: key 12 colours the clock text, 20 is its size
        // in sp, 13 the glow and 23 the stars, and 25 and 24 divided by ten give star density and
        // size scale, so 4 becomes 0.4.
        Preference preference = new Preference();
        preference.putColor(12, new ColorPref(new int[]{Color.parseColor("#4158D0"), Color.parseColor("#C850C0"), Color.parseColor("#FFCC70")}, GradientDrawable.Orientation.BL_TR));
        preference.putProp(20, 37);
        preference.putColor(13, new ColorPref("#9575CD"));
        preference.putColor(23, new ColorPref("#FAFAFA"));
        preference.putProp(25, 4);
        preference.putProp(24, 4);
        preference.putColor(10, new ColorPref(-3355444, 0));

        return preference;
    }

    @Override
    public final RuleSet createConfig() {
        RuleSet config = new RuleSet();
        RuleSet.Rule rule = new RuleSet.Rule(0);
        rule.steps = new int[]{1, 4};
        config.addRule(12, rule);
        config.addRule(20, new RuleSet.Rule(25, 50));
        config.addRule(13, new RuleSet.Rule(0));
        config.addRule(23, new RuleSet.Rule(0));
        config.addRule(25, new RuleSet.Rule(0, 7));
        config.addRule(24, new RuleSet.Rule(1, 7));

        return config;
    }

    @Override
    public final void setAmbient(boolean ambient) {
        // The base call sets the ambient flag first, so applyPreferences tints colours for the new
        // mode.
        super.setAmbient(ambient);
        applyPreferences();
        clockAnimator.removeAllListeners();
        clockAnimator.removeAllUpdateListeners();
        clockAnimator.cancel();
        TextView clock = (TextView)faceView.findViewById(R.id.clock_tv);
        View clockLayout = faceView.findViewById(R.id.clock_lt);
        // Current spacing and padding are the start values, so an interrupted transition carries
        // on from where the clock is; going ambient from 0.2 gives a delta of -0.1 and 0.15 at the
        // halfway value.
        float letterSpacing = clock.getLetterSpacing();
        float newLetterSpacing = ambient ? 0.1f : 0.2f;
        float startPadding = clockLayout.getPaddingTop();
        float newPadding = WearUtils.dpToPx((ambient ? 7.0f : 12.0f));
        clockAnimator.setFloatValues(0.0f, 1.0f);
        clockAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Style 0 is reported while the animation runs; the end callback then reports
                // ambientStyle (3) or activeStyle (0) and reapplies the clock colour for the
                // current text.
                listener.onStateChanged(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listener.onStateChanged(ambient ? ambientStyle : activeStyle);
                setTextColorPref(clock, defaultPref.getColor(12, null));
            }
        });
        clockAnimator.addUpdateListener(new SpacingListener(
            clock, 
            letterSpacing, 
            newLetterSpacing - letterSpacing, 
            startPadding, 
            newPadding - startPadding, 
            clockLayout));
        clockAnimator.start();

        StarField starField = (StarField)faceView.findViewById(R.id.star_field);
        starField.setShoot(!ambient);
    }

    @Override
    public final void draw(Canvas canvas, Rect bounds) {
        // The shared calendar is refreshed every frame, and the system setting picks 24-hour HH or
        // 12-hour hh, so 13:05 shows as 01:05 in 12-hour mode.
        calendar.setTimeInMillis(System.currentTimeMillis());
        TextView clock = (TextView)faceView.findViewById(R.id.clock_tv);
        StarField starField = (StarField)faceView.findViewById(R.id.star_field);

        starField.setTime(calendar);
        clock.setText(DateFormat.format((DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm"), calendar));
        // The tree is drawn directly into the canvas, so on every frame it is measured to exactly
        // the bounds and laid out there before drawing.
        measureExactly(faceView, bounds);

        faceView.layout(
            bounds.left, 
            bounds.top, 
            bounds.right, 
            bounds.bottom);
        faceView.draw(canvas);
    }

    @Override
    public final void setSize(int width, int height) {
        // Stores the size without calling the base method, then sizes parent_lt to match; the new
        // params take effect at the next measure in draw.
        this.width = width;
        this.height = height;

        View parent = faceView.findViewById(R.id.parent_lt);
        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        parent.setLayoutParams(layoutParams);
    }

    public final void applyPreferences() {
        int fontSize = defaultPref.getProp(20, 0);
        TextView clock = (TextView)faceView.findViewById(R.id.clock_tv);
        clock.setTextSize((float)fontSize);
        // Gradient endpoints are measured from the text present at this call, so the gradient's
        // length follows whatever the clock showed then.
        setTextColorPref(clock, defaultPref.getColor(12, null));

        StarField starField = (StarField)faceView.findViewById(R.id.star_field);
        int pulseColor = toDisplayColor(defaultPref.getColor(13, null).getSolidColor());
        int starColor = toDisplayColor(defaultPref.getColor(23, null).getSolidColor());
        float starAmount = (float)(defaultPref.getProp(25, 0)) / 10.0f;
        float starSize = (float)(defaultPref.getProp(24, 0)) / 10.0f;

        starField.starDensity = starAmount;
        starField.sizeScale = starSize;
        starField.starPaint.setColor(starColor);
        starField.glowPaint.setColor(pulseColor);
        
        // A fresh layout supplies the ids, and each one must have entries in slots and prefs or
        // the lookups below fail.
        int[] complicationIds = createLayout().getIds();
        for (int complication : complicationIds) {
            Bounds bounds = (Bounds)slots.get(complication);
            ComponentState state = (ComponentState)slotPrefs.get(complication);
            View compLt = faceView.findViewById(bounds.left);
            TextView text = (TextView)compLt.findViewById(bounds.top);
            ImageView icon = (ImageView)compLt.findViewById(bounds.bottom);
            // Every slot is hidden first, so one without state in slotPrefs stays hidden; with
            // state, the container shows and icon and text follow bits 128, 256 and 512 of key 11.
            compLt.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            if (state != null) {
                Preference prefs = this.prefs.get(complication);
                if ((prefs.getProp(11, 0) & 128) == 128) icon.setVisibility(View.VISIBLE);
                System.currentTimeMillis();
                if ((prefs.getProp(11, 0) & 256) == 256) text.setVisibility(View.VISIBLE);
                if ((prefs.getProp(11, 0) & 512) == 512) text.setVisibility(View.VISIBLE);
                compLt.setVisibility(View.VISIBLE);
            }
            
            Preference prefs = (Preference)this.prefs.get(complication);
            TextView vText = (TextView)faceView.findViewById(bounds.top);
            ImageView vIcon = (ImageView)faceView.findViewById(bounds.bottom);
            // Icon base size is 25 dp next to visible text and 35 dp alone, scaled by key 5 as a
            // percentage and truncated to whole pixels.
            float iconSize = vText.getVisibility() == View.VISIBLE ? 25.0f : 35.0f;
            float iconSizePercent = (float)(prefs.getProp(5, 0)) / 100.0f;
            float textSizePercent = (float)(prefs.getProp(9, 0)) / 100.0f;
            int dpSize = (int)WearUtils.dpToPx(iconSize * iconSizePercent);
            LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams)vIcon.getLayoutParams();
            iconLayoutParams.width = dpSize;
            iconLayoutParams.height = dpSize;
            vIcon.setLayoutParams((ViewGroup.LayoutParams)iconLayoutParams);
            int complicationTextColor = prefs.getColor(10, null).getSolidColor();
            int textColor = applyAmbientTint(complicationTextColor);
            // Key 9 scales a 22 sp base, so 50 gives 11 sp; the text colour goes through
            // applyAmbientTint, keeping its reduced alpha in ambient.
            vText.setTextSize(textSizePercent * 22.0f);
            vText.setTextColor(textColor);
        }
    }
}
