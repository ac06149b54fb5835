// Stand-in for the colour wheel view of the QuadFlask colour picker library (com.flask.colorpicker, not served by
// the Maven registry): a hue/saturation wheel at full brightness. A touch picks the colour under the finger and the
// listeners hear it; setColor moves the marker to a colour set from code.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import colorpicker.OnColorChangedListener;

public class ColorPickerView extends View {
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA,
            Color.RED};

    private final ArrayList<OnColorChangedListener> listeners = new ArrayList<>();
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Hue, saturation and value of the colour shown; the marker sits at its hue and saturation. */
    private final float[] hsv = {0f, 0f, 1f};
    public int color = Color.WHITE;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStrokeWidth(4f);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        listeners.add(listener);
    }

    /** Shows the colour on the wheel; the listeners are not told (updateText is for a linked text field, none here). */
    public void setColor(int color, boolean updateText) {
        this.color = color;
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) * 0.45f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (radius() <= 0) return;
        // Hue runs round the wheel (clockwise from the right), saturation from white at the centre to the rim.
        Shader hue = new SweepGradient(w / 2f, h / 2f, HUES, null);
        Shader saturation = new RadialGradient(w / 2f, h / 2f, radius(), Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(hue, saturation, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        canvas.drawCircle(cx, cy, r, wheelPaint);
        double angle = Math.toRadians(hsv[0]);
        float x = cx + (float) Math.cos(angle) * hsv[1] * r, y = cy + (float) Math.sin(angle) * hsv[1] * r;
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setColor(color);
        canvas.drawCircle(x, y, 12f, markerPaint);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setColor(Color.DKGRAY);
        canvas.drawCircle(x, y, 12f, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = radius();
        if (r <= 0) return false;
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        // A touch off the wheel picks the colour on the rim in its direction.
        hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / r);
        hsv[2] = 1f;
        color = Color.HSVToColor(hsv);
        invalidate();
        for (OnColorChangedListener listener : listeners) listener.onColorChanged(color);
        return true;
    }
}
