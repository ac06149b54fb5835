/*
 * Draws the ConcentricClock face shifted left by 36% of the view width, with sizeFactor set to 1.
 * Save and restore keep the shift off the canvas for later drawing.
 */
package com.pelmetec.ralrenia.commons.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class HalfConcentricClock extends ConcentricClock {

    public HalfConcentricClock(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void onDraw(Canvas canvas) {
        this.sizeFactor = 1.0f;
        canvas.save();
        canvas.translate(((float) getWidth()) * -0.36f, 0.0f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
