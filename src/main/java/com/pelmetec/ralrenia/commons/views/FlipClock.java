/*
 * Shows a two-digit number as a split-flap card built from four inflated halves: a front top and
 * bottom and a back top and bottom, each with its own text. setValue calls animateFlip only when
 * the value changes. animateFlip writes the new digits to the back top and the front bottom. Then
 * it either sets every text and rotation at once in low-power mode, or swings the front top from
 * 0° to −90° over 400 ms and leaves the rest to the listeners it attaches. applyStyle picks a font
 * and a size ratio, then repaints the colours.
 */
package com.pelmetec.ralrenia.commons.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetec.ralrenia.R;

import androidx.core.content.res.ResourcesCompat;

import java.util.Locale;

import app.watchface.WearUtils;

import androidx.core.graphics.ColorUtils;

import v6.FlipEndListener;
import v6.FlipUpdateListener;

public class FlipClock extends LinearLayout {
    public final ValueAnimator topAnimator = new ValueAnimator();
    public final ValueAnimator bottomAnimator = new ValueAnimator();
    public int value = 0;
    public RelativeLayout bottomPiece;
    public RelativeLayout topPiece;
    public RelativeLayout bottomBackPiece;
    public RelativeLayout topBackPiece;
    public TextView topText;
    public TextView bottomText;
    public TextView topBackText;
    public TextView bottomBackText;
    public int textColor = -1;
    public int backgroundColor = Color.parseColor("#1C1D25");
    public Typeface typeface;
    public float textScale = 0.75f;
    public boolean lowPower = false;

    public FlipClock(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        View.inflate(getContext(), R.layout.flip_clock_layout, this);
        this.bottomPiece = (RelativeLayout) findViewById(R.id.bottom_piece);
        this.topPiece = (RelativeLayout) findViewById(R.id.top_piece);
        this.bottomBackPiece = (RelativeLayout) findViewById(R.id.b_bottom_piece);
        this.topBackPiece = (RelativeLayout) findViewById(R.id.b_top_piece);
        this.topText = (TextView) findViewById(R.id.top_piece_tv);
        this.bottomText = (TextView) findViewById(R.id.bottom_piece_tv);
        this.topBackText = (TextView) findViewById(R.id.b_top_piece_tv);
        this.bottomBackText = (TextView) findViewById(R.id.b_bottom_piece_tv);
    }

    /**
     * Listeners are removed before cancel because ValueAnimator.cancel calls their cancel and end
     * callbacks, which would otherwise fire the previous flip's end listener.
     */
    public final void cancelAnimations() {
        this.topAnimator.removeAllListeners();
        this.topAnimator.removeAllUpdateListeners();
        this.topAnimator.cancel();
        this.bottomAnimator.removeAllListeners();
        this.bottomAnimator.cancel();
    }

    public final void animateFlip() {
        updateTextSize();
        // %02d pads to two digits using the default locale, so 7 shows as 07.
        String str = String.format(Locale.getDefault(), "%02d", new Object[]{Integer.valueOf(this.value)});
        this.topBackText.setText(str);
        this.bottomText.setText(str);
        cancelAnimations();
        // Low-power mode skips the animation: all four texts get the new value, the front top lies
        // flat and the front bottom is turned 90° edge-on.
        if (this.lowPower) {
            this.topText.setText(str);
            this.bottomBackText.setText(str);
            this.topPiece.setRotationX(0.0f);
            this.bottomPiece.setRotationX(90.0f);
            return;
        }

        // The pivots put the hinge on the shared middle edge, with the top half turning about its
        // bottom and the bottom half about its top. They use measured sizes, so layout must have
        // run for the hinge to sit in the right place.
        this.topPiece.setPivotX(((float) this.topPiece.getMeasuredWidth()) / 2.0f);
        this.topPiece.setPivotY((float) this.topPiece.getMeasuredHeight());
        this.topPiece.setRotationX(0.0f);
        this.bottomPiece.setPivotX(((float) this.bottomPiece.getMeasuredWidth()) / 2.0f);
        this.bottomPiece.setPivotY(0.0f);
        this.bottomPiece.setRotationX(90.0f);
        this.topAnimator.setFloatValues(new float[]{0.0f, -90.0f});
        this.topAnimator.setDuration(400);
        this.topAnimator.addUpdateListener(new FlipUpdateListener(this));
        this.topAnimator.addListener(new FlipEndListener(this, str));
        this.topAnimator.start();
    }

    /**
     * Text size is refreshed on every call, but an unchanged value, including the initial 0, skips
     * the flip and leaves the digits as they are.
     */
    public final void setValue(int value) {
        updateTextSize();
        if (value != this.value) {
            this.value = value;
            animateFlip();
        }
    }

    /**
     * Style codes −8, −7 and −6 choose a specific font and text scale, and any other code falls
     * back to the default font at 0.7. The new scale takes effect only at the next updateTextSize,
     * which runs from setValue and animateFlip.
     */
    public final void applyStyle(int style, int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        int fontRes;
        switch (style) {
            case -8:
                fontRes = R.font.tomorrow_medium;
                this.textScale = 0.65f;
                break;
            case -7:
                fontRes = R.font.google_sans_clock;
                this.textScale = 0.7f;
                break;
            case -6:
                fontRes = R.font.helvetica_c_b;
                this.textScale = 0.75f;
                break;
            default:
                fontRes = R.font.p_sans_bold;
                this.textScale = 0.7f;
                break;
        }
        this.typeface = ResourcesCompat.getFont(getContext(), fontRes);
        applyColors();
    }

    public final void updateTextSize() {
        // The shorter side goes through WearUtils.pxToDp and is multiplied by textScale.
        // setTextSize(float) reads the result as scaled pixels, so a converted size of 100 with
        // scale 0.7 gives 70 sp digits.
        float textSize = WearUtils.pxToDp(Math.min(getWidth(), getHeight())) * this.textScale;
        this.topText.setTextSize(textSize);
        this.bottomText.setTextSize(textSize);
        this.topBackText.setTextSize(textSize);
        this.bottomBackText.setTextSize(textSize);
    }

    public final void applyColors() {
        // Bottom halves get the background blended 20% toward black and their text 30% toward
        // black. The typeface is applied only once applyStyle has loaded one.
        this.bottomPiece.setBackgroundTintList(ColorStateList.valueOf(ColorUtils.blendARGB(this.backgroundColor, Color.BLACK, 0.2f)));
        this.topPiece.setBackgroundTintList(ColorStateList.valueOf(this.backgroundColor));
        this.bottomBackPiece.setBackgroundTintList(ColorStateList.valueOf(ColorUtils.blendARGB(this.backgroundColor, Color.BLACK, 0.2f)));
        this.topBackPiece.setBackgroundTintList(ColorStateList.valueOf(this.backgroundColor));
        this.topText.setTextColor(this.textColor);
        this.bottomText.setTextColor(ColorUtils.blendARGB(this.textColor, Color.BLACK, 0.3f));
        this.topBackText.setTextColor(this.textColor);
        this.bottomBackText.setTextColor(ColorUtils.blendARGB(this.textColor, Color.BLACK, 0.3f));
        if (this.typeface != null) {
            this.topText.setTypeface(this.typeface);
            this.bottomText.setTypeface(this.typeface);
            this.topBackText.setTypeface(this.typeface);
            this.bottomBackText.setTypeface(this.typeface);
        }
    }

    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyColors();
    }

    public void setLowPower(boolean lowPower) {
        this.lowPower = lowPower;
    }
}
