/*
 * Renders a watch face made of a rotated radial-gradient disc, a gradient ring partly covered by
 * an offset black disc, and centered time text, on top of one complication slot drawn from an
 * inflated layout. updateColors reads colors from the default preference, updatePeekSettings sets
 * peek and rotation, and draw reads these fields every frame. setAmbient refreshes both groups,
 * then animates peek and letterSpacing with an ObjectAnimator through the reflective setters.
 * updateComponentViews applies slot preferences to the complication views and needs compLayout to
 * be inflated first.
 */
package com.pelmetec.ralrenia.commons.renderers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.pelmetec.ralrenia.R;
import app.watchface.faces.StateListener;
import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.Preference;
import com.pelmetec.ralrenia.commons.data.RuleSet;

import complications.ComplicationLayout;
import complications.ComponentState;

import app.watchface.faces.WatchFace;

import androidx.core.content.res.ResourcesCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import androidx.core.graphics.ColorUtils;

import helper.PreferenceFactory;

import app.watchface.Bounds;
import app.watchface.WearUtils;

public class EclipseFace extends WatchFace {
    /**
     * Maps a slot id to a Bounds whose left, top and bottom fields hold the view ids of that
     * slot's frame, text and icon, not coordinates.
     */
    public final HashMap compViews;
    public final Paint textPaint;
    public int accentColor, shadowColor, textColor;
    /**
     * peek scales the offsets in draw; rotation is multiplied by 360 degrees there.
     */
    public float peek, peekDefault, letterSpacing, rotation;
    //gradient config
    public int linearStartColor, linearEndColor;
    public int[] radialColors;
    public float[] radialPositions;
    // conditional logic
    public boolean peekEnabled;
    /**
     * Kept so that setAmbient and release can cancel a transition that is still running.
     */
    public ObjectAnimator peekAnimator;
    public View compLayout;

    public EclipseFace(Context context, Preference pref, Map map, StateListener customWatchFaceServiceCallback) {
        super(context, pref, map, customWatchFaceServiceCallback);
        name = "Eclipse Face";
        previewId = R.drawable.preview_eclipse_face;
        activeStyle = 0;
        ambientStyle = 3;
        shadowColor = Color.parseColor("#1b1c38");
        accentColor = Color.parseColor("#a75f82");
        textColor = Color.WHITE;
        textPaint = new Paint();
        letterSpacing = 1.4f;
        peekEnabled = true;
        compViews = new HashMap();
        // Without a context, the constructor stops before font, layout and color setup, which all
        // need resources.
        if (context == null) return;

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(ResourcesCompat.getFont(context, R.font.lato_regular));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        // Both updates must run before peek is copied from peekDefault, which updatePeekSettings
        // computes.
        updateColors();
        updatePeekSettings();
        peek = peekDefault;
        // The active letter spacing; setAmbient animates between this value and the ambient 1.4.
        letterSpacing = 1.75f;
        Bounds parentLTViews = new Bounds();
        parentLTViews.left = R.id.comp_lt_1;
        parentLTViews.top = R.id.comp_text_1;
        parentLTViews.bottom = R.id.comp_icon_1;
        compViews.put(108, parentLTViews);
        compLayout = LayoutInflater.from(context).inflate(R.layout.eclipse_comp_lt, null);
        // Needs compLayout inflated on the line before, because it looks up views inside it.
        updateComponentViews();
    }

    @Override
    public final void release() {
        super.release();
        if (peekAnimator == null) return;
        // Listeners are removed first because cancel still calls onAnimationEnd, which would
        // report the ambient style after release.
        peekAnimator.removeAllListeners();
        peekAnimator.cancel();
    }

    @Override
    public final ComplicationLayout createLayout() {
        ComplicationLayout compLayout = new ComplicationLayout();
        // Slot position as fractions of the face: 44% to 56% across and 83% to 95% down.
        RectF parentLTPos = new RectF(0.44f, 0.83f, 0.56f, 0.95f);
        int[] orderArray = {5, 3, 6, 7};
        RuleSet parentLTRules = new RuleSet();
        // Setting 11 chooses among the bits 128, 256 and 512, which updateComponentViews tests to
        // show the icon and the text.
        RuleSet.Rule bgRule = new RuleSet.Rule(new int[]{128, 256, 512}, 3);
        parentLTRules.addRule(11, bgRule);
        RuleSet.Rule shortcutRules = new RuleSet.Rule(0);
        parentLTRules.addRule(6, shortcutRules);
        parentLTRules.addRule(9, androidx.recyclerview.widget.b_2.f(parentLTRules, 10,
                PreferenceFactory.createRule(25, 75, parentLTRules, 5, 0), 25, 75));
        compLayout.add(108, parentLTPos, orderArray, parentLTRules);
        return compLayout;
    }

    @Override
    public final HashMap createPrefs() {
        HashMap prefMap = new HashMap();
        Preference pref = new Preference();
        // 896 is 128 + 256 + 512, so every bit that updateComponentViews tests is on by default.
        pref.putProp(11, 896);
        // Icon size as a percent of 21 dp: 50 gives 10.5 dp.
        pref.putProp(5, 50);
        // Set default colors
        pref.putColor(10, new ColorPref(Color.LTGRAY, 0));
        pref.putProp(9, 50); // Default half of the range
        prefMap.put(108, pref);
        return prefMap;
    }

    @Override
    public final Preference createDefaultPref() {
        //Default colors
        Preference defPref = new Preference();
        // Key 12 is the accent, 13 the base for the shadow and 10 the time text color.
        // updateColors calls getSolidColor on each with no null fallback, so all three must be
        // present.
        defPref.putColor(12, new ColorPref(Color.parseColor("#a75f82"), 0));
        defPref.putColor(13, new ColorPref(Color.parseColor("#1b1c38"), 0));
        defPref.putColor(10, new ColorPref(Color.WHITE, 0));
        return defPref;
    }

    @Override
    public final RuleSet createConfig() {
        RuleSet rules = new RuleSet();
        // Rules for the three color keys of createDefaultPref; keys 14 and 15 are the percent
        // settings that updatePeekSettings reads.
        rules.addRule(12, new RuleSet.Rule(0));
        rules.addRule(13, new RuleSet.Rule(0));
        rules.addRule(10, new RuleSet.Rule(0));
        rules.addRule(15, androidx.recyclerview.widget.b_2.f(rules, 14, new RuleSet.Rule(0, 100), 0, 100));
        return rules;
    }

    @Override
    public final void setAmbient(boolean isAmbient) {
        super.setAmbient(isAmbient);
        updateColors();
        updatePeekSettings();
        updateComponentViews();
        // Ambient peek target: 1 when the reversal is enabled and the hour is past 11, otherwise
        // 0. The hour comes from the calendar as last set, which draw does every frame.
        float peekInFactor = peekEnabled && calendar.get(Calendar.HOUR_OF_DAY) > 11 ? 1f : 0f;
        if (peekAnimator != null) {
            peekAnimator.removeAllListeners();
            peekAnimator.cancel();
        }
        if (isAmbient) {
            // The property names resolve to setPeek and setLetterSpacing by reflection.
            PropertyValuesHolder peekHolder = PropertyValuesHolder.ofFloat("peek", peek, peekInFactor);
            PropertyValuesHolder spaceHolder = PropertyValuesHolder.ofFloat("letterSpacing", letterSpacing, 1.4f);
            peekAnimator = ObjectAnimator.ofPropertyValuesHolder(this, peekHolder, spaceHolder);
            peekAnimator.setDuration(1000);
            peekAnimator.setInterpolator(new FastOutSlowInInterpolator());
            peekAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The ambient style is reported only after the 1000 ms transition ends.
                    listener.onStateChanged(ambientStyle);
                }
            });
        } else {
            // Leaving ambient reports the active style at once, before the animation runs.
            listener.onStateChanged(activeStyle);
            PropertyValuesHolder peekHolder = PropertyValuesHolder.ofFloat("peek", peek, peekDefault);
            PropertyValuesHolder spaceHolder = PropertyValuesHolder.ofFloat("letterSpacing", letterSpacing, 1.75f);
            peekAnimator = ObjectAnimator.ofPropertyValuesHolder(this, peekHolder, spaceHolder);
            peekAnimator.setDuration(1000);
            peekAnimator.setInterpolator(new FastOutSlowInInterpolator());
        }
        peekAnimator.start();
    }

    @Override
    public final void draw(Canvas canvas, Rect bounds) {
        // The complication layout is drawn first, so the face graphics are painted over it.
        measureExactly(compLayout, bounds);
        compLayout.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        compLayout.draw(canvas);

        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);
        float hour = calendar.get(Calendar.HOUR_OF_DAY);
        float centerX = (float) bounds.width() / 2;
        // For a face 400 px wide, the outer disc radius is about 137.9 and the ring radius about
        // 102.6.
        float facePadding2 = (float) bounds.width() / 2.9f;
        float hourPadding = (float) bounds.width() / 3.9f;
        float centerY = (float) bounds.height() / 2;
        // For 400 px these base offsets are 24, 2 and 1.2 px, each scaled by peek below.
        float defaultRightPeek = 0.06f * bounds.width();
        float defaultRightGap = 0.005f * bounds.width();
        float defaultRightOffset = 0.003f * bounds.width();
        float rightGap = defaultRightGap * peek;
        float rightOffset = defaultRightOffset * peek;
        float leftPeek = defaultRightPeek * peek;
        // With peek 0.25 on a 400 px face, leftPeek changes from 6 to 24 − 6 = 18. A fixed peek
        // setting sets peekEnabled to false, which skips this reversal.
        if (peekEnabled && hour > 11f) {
            // reverse the peek in the afternoon
            leftPeek = defaultRightPeek - leftPeek;
            rightGap = defaultRightGap - rightGap;
            rightOffset = defaultRightOffset - rightOffset;
        }
        // The disc center moves left of center by 10% of the width plus leftPeek; for example, 200
        // − 40 − 6 = 154.
        float leftOuterX = centerX - 0.1f * bounds.width() - leftPeek;
        float rightInnerX = centerX + rightGap;
        float rightInnerRadius = (hourPadding - rightOffset);
        // top left outer gradient circle
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        paint.setShader(new RadialGradient(leftOuterX, centerY, facePadding2,
                radialColors, radialPositions, Shader.TileMode.CLAMP));
        canvas.save();
        // rotation is a fraction of a turn plus a 90 degree offset, so 0.25 gives 180 degrees.
        // Only the two gradient circles rotate, because restore runs before the black disc is
        // drawn.
        canvas.rotate(360 * rotation + 90, centerX, centerY);
        canvas.drawCircle(leftOuterX, centerY, facePadding2, paint);
        // Runs horizontally across half the face width, starting at the ring's left edge.
        paint.setShader(new LinearGradient(centerX - hourPadding, centerY,
                centerX - hourPadding + centerX, centerY, linearStartColor, linearEndColor, Shader.TileMode.CLAMP));
        paint.setMaskFilter(new BlurMaskFilter(defaultRightGap, BlurMaskFilter.Blur.SOLID));
        canvas.drawCircle(centerX, centerY, hourPadding, paint); // left side
        canvas.restore();
        // The shared paint is reset so the black disc is drawn with no blending, blur or shader.
        paint.setMaskFilter(null);
        paint.setXfermode(null);
        paint.setShader(null);

        // center hiding circle
        paint.setColor(Color.BLACK);
        // Shifted right by rightGap and shrunk by rightOffset plus 0.3 px, the black disc leaves
        // the ring showing mainly on its left.
        canvas.drawCircle(rightInnerX, centerY, rightInnerRadius - 0.3f, paint);
        // time text
        float timeTextSize = (float) bounds.width() / 13;
        textPaint.setColor(textColor);
        textPaint.setLetterSpacing(letterSpacing);
        textPaint.setTextSize(timeTextSize);
        CharSequence timeText = DateFormat.format(
                DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm", calendar);
        // Adding half the text size to the baseline roughly centers the digits vertically.
        canvas.drawText(timeText.toString(), centerX, centerY + timeTextSize / 2, textPaint);
    }

    @Override
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        View container = compLayout.findViewById(R.id.parent_lt);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // The container becomes a square of the smaller side; for example, 450 × 400 gives 400 ×
        // 400.
        lp.width = lp.height = Math.min(width, height);
        container.setLayoutParams(lp);
        updateComponentViews();
    }

    public final void updateColors() {
        accentColor = defaultPref.getColor(12, null).getSolidColor();
        textColor = defaultPref.getColor(10, null).getSolidColor();
        // The blends use the untinted accent: start is the accent 80% toward white, end is 80%
        // toward black.
        linearStartColor = ColorUtils.blendARGB(accentColor, Color.WHITE, 0.8f);
        linearEndColor = ColorUtils.blendARGB(accentColor, Color.BLACK, 0.8f);
        // holding a transitory variable for hsl to hex
        float[] hsl = new float[3];
        // The shadow base color is converted to HSL, its lightness is capped, and the result is
        // converted back to RGB.
        int color = defaultPref.getColor(13, null).getSolidColor();
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);
        final float rf = r / 255f;
        final float gf = g / 255f;
        final float bf = b / 255f;
        final float max = Math.max(rf, Math.max(gf, bf));
        final float min = Math.min(rf, Math.min(gf, bf));
        final float deltaMaxMin = max - min;

        float h, s;
        float l = (max + min) / 2f;
        if (max == min) {
            h = s = 0f;
        } else {
            if (max == rf) {
                // For pure red (255, 0, 0): max is 1, min is 0, so l = 0.5, h = 0 and s = 1.
                h = ((gf - bf) / deltaMaxMin) % 6f;
            } else if (max == gf) {
                h = ((bf - rf) / deltaMaxMin) + 2f;
            } else {
                h = ((rf - gf) / deltaMaxMin) + 4f;
            }
            s = deltaMaxMin / (1f - Math.abs(2f * l - 1f));
        }
        h = (h * 60f) % 360f;
        // The red branch can give a negative hue, which this step wraps into the range 0 to 360.
        if (h < 0) {
            h += 360f;
        }
        hsl[0] = h < 0f ? 0f : Math.min(h, 360f);
        hsl[1] = s < 0f ? 0f : Math.min(s, 1f);
        hsl[2] = l < 0f ? 0f : Math.min(l, 1f);
        // keep the shadow color dark
        hsl[2] = Math.min(hsl[2], 0.08f);
        h = hsl[0];
        s = hsl[1];
        l = hsl[2];
        // hsl to hex
        float cVal = (1f - Math.abs(2f * l - 1f)) * s;
        float x = (1f - Math.abs((h / 60f) % 2f - 1f)) * cVal;
        float m = l - 0.5f * cVal;
        int rInt, gInt, bInt;
        // Each 60 degree hue sector decides which channel gets cVal, x or only m; case 6 handles a
        // hue of exactly 360.
        switch (((int) h) / 60) {
            case 0:
                rInt = Math.round(255f * (cVal + m));
                gInt = Math.round(255f * (x + m));
                bInt = Math.round(255f * m);
                break;
            case 1:
                rInt = Math.round(255f * (x + m));
                gInt = Math.round(255f * (cVal + m));
                bInt = Math.round(255f * m);
                break;
            case 2:
                rInt = Math.round(255f * m);
                gInt = Math.round(255f * (cVal + m));
                bInt = Math.round(255f * (x + m));
                break;
            case 3:
                rInt = Math.round(255f * m);
                gInt = Math.round(255f * (x + m));
                bInt = Math.round(255f * (cVal + m));
                break;
            case 4:
                rInt = Math.round(255f * (x + m));
                gInt = Math.round(255f * m);
                bInt = Math.round(255f * (cVal + m));
                break;
            case 5:
            case 6:
                rInt = Math.round(255f * (cVal + m));
                gInt = Math.round(255f * m);
                bInt = Math.round(255f * (x + m));
                break;
            default:
                rInt = gInt = bInt = 0;
        }
        rInt = Math.max(0, Math.min(255, rInt));
        gInt = Math.max(0, Math.min(255, gInt));
        bInt = Math.max(0, Math.min(255, bInt));
        shadowColor = Color.rgb(rInt, gInt, bInt);
        // Tinting comes last, after every blend and the shadow have been derived from untinted
        // values.
        accentColor = applyAmbientTint(accentColor);
        linearStartColor = applyAmbientTint(linearStartColor);
        linearEndColor = applyAmbientTint(linearEndColor);
        shadowColor = applyAmbientTint(shadowColor);
        textColor = applyAmbientTint(textColor);
        // The light blend sits at 35% of the radius, the accent at 40% and the shadow at 45%,
        // fading to transparent by 95%.
        radialColors = new int[]{linearStartColor, accentColor, shadowColor, Color.TRANSPARENT};
        radialPositions = new float[]{0.35f, 0.4f, 0.45f, 0.95f};
    }

    public final void updateComponentViews() {
        // A new layout is built on each call just to get its slot ids (108 here). Each id needs
        // entries in compViews and prefs.
        int[] compTypes = createLayout().getIds();

        for (int type : compTypes) {
            Bounds viewSet = (Bounds) compViews.get(type);
            ComponentState compState = (ComponentState) slotPrefs.get(type);

            View frame = compLayout.findViewById(viewSet.left);
            TextView text = frame.findViewById(viewSet.top);
            ImageView icon = frame.findViewById(viewSet.bottom);

            icon.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
            // The frame uses INVISIBLE rather than GONE, so it keeps its place in the layout.
            frame.setVisibility(View.INVISIBLE);

            // A slot without a ComponentState stays hidden, but the sizes and color below are
            // still applied.
            if (compState != null) {
                Preference pref = prefs.get(type);
                // Bit 128 shows the icon, and bit 256 or 512 shows the text. With the default 896
                // both are shown; with 128 alone only the icon is.
                if ((pref.getProp(11, 0) & 128) == 128) icon.setVisibility(View.VISIBLE);
                System.currentTimeMillis();
                if ((pref.getProp(11, 0) & 256) == 256) text.setVisibility(View.VISIBLE);
                if ((pref.getProp(11, 0) & 512) == 512) text.setVisibility(View.VISIBLE);
                frame.setVisibility(View.VISIBLE);
            }
            Preference pref = prefs.get(type);
            TextView mainLabel = compLayout.findViewById(viewSet.top);
            ImageView mainIcon = compLayout.findViewById(viewSet.bottom);

            // Scale icon and text size from the percent settings
            float currentIconSize = pref.getProp(5, 0) / 100.0f;
            int scaledIconSize = (int) WearUtils.dpToPx(currentIconSize * 21);
            float currentTextSize = pref.getProp(9, 0) / 100.0f;

            // Set the new properties
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) mainIcon.getLayoutParams();
            iconParams.width = iconParams.height = scaledIconSize;
            mainIcon.setLayoutParams(iconParams);

            // One-argument setTextSize uses sp, so 50 percent gives 10.5 sp.
            mainLabel.setTextSize(currentTextSize * 21);
            // Slot color 10 must be set, as createPrefs does.
            int textCol = pref.getColor(10, null).getSolidColor();

            textCol = applyAmbientTint(textCol);

            mainLabel.setTextColor(textCol);
        }
    }

    public final void updatePeekSettings() {
        // rotation and peekDefault both start as the first hand angle divided by 12; settings 14
        // and 15 may then override them.
        float[] angles = getHandAngles();
        rotation = angles[0] / 12f;
        peekDefault = angles[0] / 12f;
        // -1 marks a setting as unset; 0 also counts as unset, because the tests below need a
        // value above 0.
        int peekInnerPercent = defaultPref.getProp(14, -1);
        int peekInitialPercent = defaultPref.getProp(15, -1);
        // A fixed peek (for example, 40 gives 0.4) also turns off the afternoon reversal in draw
        // and setAmbient.
        if (peekInitialPercent > 0) {
            peekDefault = Math.max(0, (float) peekInitialPercent / 100.0f);
            peekEnabled = false;
        } else {
            peekEnabled = true;
        }
        if (peekInnerPercent > 0)
            rotation = Math.max(0, (float) peekInnerPercent / 100.0f);
    }

    @Keep
    public void setLetterSpacing(float value) {
        letterSpacing = value;
    }

    @Keep
    public void setPeek(float value) {
        peek = value;
    }
}
