/*
 * Draws text cropped to its ink rectangle, optionally as an outline stroke, and measures itself to
 * exactly that rectangle so no font padding surrounds it. updateTextBounds copies size, letter
 * spacing, font variation, typeface and shader from the TextView into a private Paint and then
 * fills textBounds. onMeasure uses the rectangle as the view size and onDraw uses it to place the
 * text.
 */
package com.pelmetec.ralrenia.commons.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NoPadTextView extends AppCompatTextView {

    public final Paint textPaint = new Paint();
    public final Rect textBounds = new Rect();
    /**
     * Fraction of the text size used both as the stroke width and as the extra margin: 0.01 at 100
     * px gives 1 px.
     */
    public float outlineFr = 0.01f;
    public boolean outline;

    public NoPadTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NoPadTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final String updateTextBounds() {
        String text = getText().toString();
        int textLength = text.length();
        float outlineSize = getTextSize() * outlineFr;
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(getTextSize());
        textPaint.setLetterSpacing(getLetterSpacing());
        textPaint.setFontVariationSettings(getFontVariationSettings());
        textPaint.setTypeface(getTypeface());
        textPaint.setShader(getPaint().getShader());
        if (outline) {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(outlineSize);
        }
        textPaint.getTextBounds(text, 0, textLength, textBounds);
        // Empty text gets zero ink width before the outline margin is added.
        if (textLength == 0) textBounds.right = textBounds.left;
        // Leave room for the outline stroke on every side
        textBounds.left -= outlineSize;
        textBounds.right += outlineSize;
        textBounds.top -= outlineSize;
        textBounds.bottom += outlineSize;
        return text;
    }

    public float getOutlineFr() {
        return outlineFr;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Bounds are worked out again here because the text or style may have changed since
        // measuring. The paint setup below repeats the same steps and adds color and antialiasing.
        String text = updateTextBounds();
        int textLeft = textBounds.left, textBottom = textBounds.bottom;
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(getTextSize());
        textPaint.setLetterSpacing(getLetterSpacing());
        textPaint.setColor(getCurrentTextColor());
        textPaint.setFontVariationSettings(getFontVariationSettings());
        textPaint.setTypeface(getTypeface());
        textPaint.setShader(getPaint().getShader());
        if (outline) {
            float outlineSize = getTextSize() * outlineFr;
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(outlineSize);
        }

        // x = -left moves the ink to the left edge, and y = height - bottom puts the ink bottom on
        // the view's bottom edge. For example, top -31 and bottom 9 give a height of 40 and a
        // baseline of 31.
        canvas.drawText(text, -textLeft, textBounds.height() - textBottom, textPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateTextBounds();
        setMeasuredDimension(textBounds.width(), textBounds.height());
    }

    public void setOutline(boolean outline) {
        this.outline = outline;
        invalidate();
    }

    /**
     * Takes effect on the next measure and draw; this setter triggers neither.
     */
    public void setOutlineFr(float val) {
        outlineFr = val;
    }
}
