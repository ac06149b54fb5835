/*
 * Base for watch faces: it keeps the context, a face-wide Preference, per-complication Preferences
 * keyed by id, the ambient flag and a style listener. The constructor fills null arguments from
 * the subclass factories createDefaultPref and createPrefs, or with a DefaultListener. setAmbient
 * flips the flag that applyAmbientTint and toDisplayColor read when they dim colours by the
 * AMBIENT_BRIGHTNESS setting, which defaults to 5 (half), and optionally turn them grey. The two
 * text helpers apply those colours to a TextView as a solid colour or a LinearGradient.
 */
package app.watchface.faces;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;
import android.widget.TextView;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.Preference;
import com.pelmetec.ralrenia.commons.data.RuleSet;

import app.watchface.WatchFacePrefs;
import androidx.core.graphics.ColorUtils;
import complications.ComplicationLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public abstract class WatchFace {
    public final Context context;
    public final Map<Integer, Preference> prefs;
    /**
     * Per-complication state read by subclasses; setAmbient points it at ambientPrefs.
     */
    public HashMap slotPrefs = new HashMap();
    public HashMap ambientPrefs = new HashMap();
    public int width;
    public int height;
    public int activeStyle = 1;
    public int ambientStyle = 3;
    public int previewId = R.drawable.preview_pixelh_face;
    public String name;
    public boolean ambient;
    public final Preference defaultPref;
    public final Calendar calendar;
    /**
     * Null when the context is null; the ambient colour paths read it, so ambient colouring needs
     * a context.
     */
    public WatchFacePrefs settings;
    public StateListener listener;
    public final Paint paint = new Paint();

    public WatchFace(Context context, Preference defaultPref, Map<Integer, Preference> map, StateListener stateListener) {
        this.calendar = Calendar.getInstance();
        this.name = "Watch Face";
        this.context = context;
        if (context != null) {
            this.settings = new WatchFacePrefs(context);
        }
        // Null arguments are filled by the subclass factories, which run before the subclass
        // constructor body and its field initialisers.
        if (defaultPref == null) {
            defaultPref = createDefaultPref();
        }
        this.defaultPref = defaultPref;
        if (map == null) {
            map = createPrefs();
        }
        this.prefs = map;
        if (stateListener == null) {
            stateListener = new DefaultListener();
        }
        this.listener = stateListener;
        new Paint();
        new Paint();
    }

    public void release() {
        // Swapping in a no-op listener keeps late animator callbacks from reaching the caller's
        // listener.
        this.listener = new ResetListener();
    }

    public final int toDisplayColor(int color) {
        int displayColor = applyAmbientTint(color);
        // After applyAmbientTint, ambient colours are blended toward black by 1 - brightness/10
        // and alpha is forced to 255, so darkening takes the place of the tint's alpha scaling; at
        // the default 5 a colour is mixed half with black and stays opaque.
        return ColorUtils.setAlphaComponent(((this.ambient) ? ColorUtils.blendARGB(displayColor, Color.BLACK, 1.0f - (this.settings.prefs.getInt("AMBIENT_BRIGHTNESS", 5) / 10.0f)) : displayColor), 255);
    }

    
    public abstract ComplicationLayout createLayout();
    
    /**
     * Returns the hour (0 to 11 plus a fraction), minute and second counts rather than degrees; at
     * 3:30:15.5 this gives about 3.504, 30.258 and 15.5.
     */
    public final float[] getHandAngles() {
        this.calendar.setTimeInMillis(System.currentTimeMillis());
        float date = this.calendar.get(Calendar.SECOND) + (this.calendar.get(Calendar.MILLISECOND) / 1000.0F);
        float date1 = this.calendar.get(Calendar.MINUTE) + (date / 60.0F);
        return new float[] {
            this.calendar.get(Calendar.HOUR) + (date1 / 60.0F), 
            date1, 
            date
        };
    }
    
    public abstract HashMap createPrefs();
    
    public abstract Preference createDefaultPref();

    public final int applyAmbientTint(int color) {
        int alpha = Color.alpha(color);
        int colorCopy = color;
        if (this.ambient) {
            // In ambient the alpha is multiplied by brightness/10, so 255 at the default 5 becomes
            // 127.
            alpha = (int)(alpha * (this.settings.prefs.getInt("AMBIENT_BRIGHTNESS", 5) / 10.0f));
            if (this.settings.getBoolean("GRAYSCALE_AMBIENT")) {
                // For grey, each channel is linearised with gamma 2.2, weighted 0.2126, 0.7152 and
                // 0.0722, and re-encoded with exponent 1/2.2, so pure red becomes grey 126.
                double red = Math.pow((colorCopy >> 16 & 0xFF) / 255.0, 2.2);
                double green = Math.pow((colorCopy >> 8 & 0xFF) / 255.0, 2.2);
                double blue = Math.pow((colorCopy & 0xFF) / 255.0, 2.2);
                int luminance = (int)(Math.pow(red * 0.2126 + green * 0.7152 + blue * 0.0722, 0.45454545454545453) * 255.0);
                // The grey value fills all three channels with alpha zero, and the final
                // setAlphaComponent restores the computed alpha.
                colorCopy = luminance + ((luminance << 16) + (luminance << 8));
            }
        }
        return ColorUtils.setAlphaComponent(colorCopy, alpha);
    }
    
    public abstract RuleSet createConfig();
    
    public void setAmbient(boolean ambient) {
        this.ambient = ambient;
        // Subclasses read slotPrefs after calling this, so an override must call it before
        // reapplying preferences.
        this.slotPrefs = this.ambientPrefs;
    }
    
    public abstract void draw(Canvas canvas, Rect bounds);

    /**
     * Measures a face's view tree to exactly the bounds it is drawn in, before it is laid out there.
     */
    public static void measureExactly(View view, Rect bounds) {
        view.measure(View.MeasureSpec.makeMeasureSpec(bounds.width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bounds.height(), View.MeasureSpec.EXACTLY));
    }
    
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The gradient spans the text's measured width and its text size, so call this after the text
     * is set. Orientation picks the endpoints; LEFT_RIGHT runs from (0, size/2) to (width,
     * size/2), and unlisted cases run top-left to bottom-right. Colours go through toDisplayColor,
     * so the stops are opaque in ambient.
     */
    public final void setTextGradientPref(TextView textView, ColorPref colorPref) {
        int[] colors;
        Shader shader;
        int index;
        if (colorPref.getCategory() == 4) {
            float x1;
            float y1;
            float x2 = textView.getPaint().measureText(textView.getText().toString());
            float y2 = textView.getTextSize();
            switch(colorPref.getGradientOrientation()) {
                case TOP_BOTTOM:
                    x1 = x2 / 2.0f;
                    x2 = x1;
                    y1 = 0.0f;
                    break;
                case BOTTOM_TOP:
                    x1 = x2 / 2.0f;
                    x2 = x1;
                    y1 = y2;
                    y2 = 0.0f;
                    break;
                case LEFT_RIGHT:
                    y1 = y2 / 2.0f;
                    y2 = y1;
                    x1 = 0.0f;
                    break;
                case RIGHT_LEFT:
                    x1 = x2;
                    y1 = y2 / 2.0f;
                    y2 = y1;
                    x2 = 0.0f;
                    break;
                case BR_TL:
                    x1 = x2;
                    y1 = y2;
                    x2 = 0.0f;
                    y2 = 0.0f;
                    break;
                case TR_BL:
                    x1 = x2;
                    y1 = 0.0f;
                    x2 = 0.0f;
                    break;
                case BL_TR:
                    y1 = y2;
                    x1 = 0.0f;
                    y2 = 0.0f;
                    break;
                default:
                    x1 = 0.0f;
                    y1 = 0.0f;
                    break;
            }
            colors = new int[colorPref.getGradientColors().length];
            if (colorPref.getGradientColors() != null) {
                for (index = 0; index < colors.length; index++) {
                    colors[index] = toDisplayColor(colorPref.getGradientColors()[index]);
                }
            }
            shader = new LinearGradient(x1, y1, x2, y2, colors, null, Shader.TileMode.CLAMP);
            textView.getPaint().setShader(shader);
        } else {
            // The shader is cleared because the paint keeps a gradient set earlier, which would
            // override the solid colour.
            textView.getPaint().setShader(null);
            textView.setTextColor(toDisplayColor(colorPref.getSolidColor()));
        }
    }

    /**
     * Uses the same endpoints as setTextGradientPref, but colours go through applyAmbientTint
     * only, so ambient stops keep their reduced alpha instead of being darkened and made opaque.
     */
    public final void setTextColorPref(TextView textView, ColorPref colorPref) {
        Shader linearGradient;
        int[] colors;
        int i;
        if (colorPref.getCategory() == 4) {
            float startX;
            float startY;
            float measureText = textView.getPaint().measureText(textView.getText().toString());
            float textSize = textView.getTextSize();
            switch (colorPref.getGradientOrientation()) {
                case TOP_BOTTOM:
                    startX = measureText / 2.0f;
                    measureText = startX;
                    startY = 0.0f;
                    break;
                case BOTTOM_TOP:
                    startX = measureText / 2.0f;
                    measureText = startX;
                    startY = textSize;
                    textSize = 0.0f;
                    break;
                case LEFT_RIGHT:
                    startY = textSize / 2.0f;
                    textSize = startY;
                    startX = 0.0f;
                    break;
                case RIGHT_LEFT:
                    startX = measureText;
                    startY = textSize / 2.0f;
                    textSize = startY;
                    measureText = 0.0f;
                    break;
                case BR_TL:
                    startX = measureText;
                    startY = textSize;
                    measureText = 0.0f;
                    textSize = 0.0f;
                    break;
                case TR_BL:
                    startX = measureText;
                    startY = 0.0f;
                    measureText = 0.0f;
                    break;
                case BL_TR:
                    startY = textSize;
                    startX = 0.0f;
                    textSize = 0.0f;
                    break;
                default:
                    startX = 0.0f;
                    startY = 0.0f;
                    break;
            }
            colors = new int[colorPref.getGradientColors().length];
            if (colorPref.getGradientColors() != null) {
                for (i = 0; i < colors.length; i++) {
                    colors[i] = applyAmbientTint(colorPref.getGradientColors()[i]);
                }
            }
            linearGradient = new LinearGradient(startX, startY, measureText, textSize, colors, null, Shader.TileMode.CLAMP);
            textView.getPaint().setShader(linearGradient);
            return;
        }
        // The solid path also clears any gradient set earlier on the same paint.
        textView.getPaint().setShader(null);
        textView.setTextColor(applyAmbientTint(colorPref.getSolidColor()));
    }
}
