/*
 * Draws one line of text cropped to the glyphs' ink rectangle instead of the font's line box, and
 * measures itself at that ink width and half the ink height. updateTextBounds fills the shared
 * textBounds from a private Paint matched to the view's text size and typeface, and both onMeasure
 * and onDraw call it before using the rectangle. With alignBottom set, the text is drawn higher by
 * half its ink height plus baselineOffset. Otherwise it is drawn lower by baselineOffset.
 */
package com.pelmetec.ralrenia.commons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelmetec.ralrenia.R;

public class HalfTextView extends AppCompatTextView {

    public final Paint paint = new Paint();
    public final Rect textBounds = new Rect();
    public final boolean alignBottom;
    public final float baselineOffset;

    public HalfTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalfTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HalfTextView);
        alignBottom = array.getBoolean(1, false);
        baselineOffset = array.getDimension(0, 0);
        array.recycle();
    }

    /**
     * Returns the current text and leaves its ink rectangle in textBounds, measured from a
     * baseline at y=0. Empty text gets zero width.
     */
    public final String updateTextBounds() {
        String text = getText().toString();
        int textLength = text.length();
        paint.setTextSize(getTextSize());
        paint.setTypeface(getTypeface());
        paint.getTextBounds(text, 0, textLength, textBounds);
        if (textLength == 0) textBounds.right = textBounds.left;
        return text;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        String text = updateTextBounds();
        // Read before the offset below moves the rectangle to the origin.
        int textLeft = textBounds.left, textBottom = textBounds.bottom;
        float yOffset = alignBottom ? baselineOffset + (textBounds.height() / 2f) : -baselineOffset;
        // Moving top to 0 makes bottom equal the ink height, so a baseline at height - textBottom
        // puts the ink top on the view's top edge. For example, top -30 and bottom 8 give a height
        // of 38 and a baseline of 30.
        textBounds.offset(-textBounds.left, -textBounds.top);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(getCurrentTextColor());
        paint.setTypeface(getTypeface());
        canvas.drawText(text, -textLeft, textBounds.bottom - textBottom - yOffset, paint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateTextBounds();
        // Only the upper half of the text is kept visible
        setMeasuredDimension(textBounds.width(), (int) (textBounds.height() / 2f));
    }
}
