/*
 * Previews a watch face: a renderer from FaceRegistry draws the face inside a circle or rounded
 * square, and each slot with an entry in complications is outlined, filled with its provider icon
 * and tagged with its position number. loadFace replaces the renderer after releasing the old one,
 * and onSizeChanged keeps the renderer's size and bounds in step with the view. touchListener maps
 * a quick tap to the slot under it, using the same layout the renderer supplies for drawing.
 */
package com.pelmetec.ralrenia.commons.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.FaceData;

import app.watchface.faces.FaceRegistry;
import app.watchface.faces.StateListener;
import app.watchface.faces.WatchFace;

import java.util.HashMap;

import complications.ComplicationLayout;

public class WatchFaceView extends View {
    /**
     * Whole-view rectangle the renderer draws into; set again on each size change.
     */
    public final Rect bounds = new Rect();
    /**
     * Reused for every slot: rounded-out slot bounds, then shrunk by the margin for the icon.
     */
    public final Rect tmpRect = new Rect();
    public final Paint strokePaint;
    public final Paint textPaint;
    public final Path clipPath;
    public WatchFace faceRenderer;
    /**
     * Provider info by slot id; a slot without an entry gets no decoration.
     */
    public final HashMap<Integer, ComplicationProviderInfo> complications;
    public OnCompTapListener tapListener;
    public int faceId;
    public boolean screenRound;

    public WatchFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint();
        textPaint = new Paint();
        clipPath = new Path();
        screenRound = true;
        // Default face drawn before any FaceData is loaded, built with no preferences or
        // callbacks.
        faceId = 5;
        complications = new HashMap<>();
        faceRenderer = FaceRegistry.create(getContext(), faceId, null, null, null);
        // Width and height are usually still zero here; onSizeChanged supplies the real size.
        faceRenderer.setSize(getWidth(), getHeight());
        bounds.set(0, 0, getWidth(), getHeight());

        Paint backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setStyle(Paint.Style.FILL);

        strokePaint.setAntiAlias(true);
        strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.accent_yellow));
        strokePaint.setStrokeWidth(2f);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.drkGray));
        textPaint.setTextSize(10f);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);

        invalidate();
    }

    public void setFaceData(FaceData faceData) {
        loadFace(faceData, null);
    }

    public void setOnCompTapListener(OnCompTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public interface OnCompTapListener {
        void onCompTap(int compId);
    }

    /**
     * A down and up within 200 ms inside a slot counts as a tap on that slot, which tapListener
     * receives.
     */
    public final OnTouchListener touchListener = new OnTouchListener() {
        // Time of the last ACTION_DOWN, compared against the following ACTION_UP.
        long lastDownTime = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                lastDownTime = event.getEventTime();
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only the first slot whose bounds contain the point is reported; a miss or a slow
                // press returns false, so the event is not consumed.
                if (event.getEventTime() - lastDownTime < 200) {
                    ComplicationLayout compLayout = faceRenderer.createLayout();
                    for (int compId : compLayout.getIds()) {
                        if (compLayout.getCompBounds(compId, getWidth(), getHeight()).contains(event.getX(), event.getY())) {
                            if (tapListener != null) tapListener.onCompTap(compId);
                            v.performClick();
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    };

    public final void loadFace(FaceData faceData, StateListener callbacks) {
        faceId = faceData.getFaceId();
        if (faceRenderer != null) faceRenderer.release();
        faceRenderer = FaceRegistry.create(
                getContext(),
                faceData.getFaceId(),
                faceData.getPref(),
                faceData.getCompPrefMap(),
                callbacks
        );
        // Sized at once, because onSizeChanged runs only when the view size changes.
        faceRenderer.setSize(getWidth(), getHeight());
        invalidate();
    }

    public int getFaceId() {
        return faceId;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        clipPath.reset();
        float r = (getWidth() * .1f);
        // Round screens use half the width as corner radius, giving a circle on a square view;
        // otherwise corners are 10% of the width, e.g. 40 px at 400.
        clipPath.addRoundRect(0, 0, getWidth(), getHeight(), screenRound ? getWidth() / 2.f : r, screenRound ? getWidth() / 2.f : r, Path.Direction.CW);
        canvas.clipPath(clipPath);
        canvas.drawColor(Color.BLACK);
        faceRenderer.draw(canvas, bounds);

        if (complications.size() > 0) {
            // Marker sizes scale with the smaller side: 400 px gives compSize 32, a 16 px marker
            // radius and 19 px text.
            float compSize = Math.min(getWidth(), getHeight()) * 0.08f;
            int halfMarkerSize = (int) (compSize * 0.5f);
            int textSize = (int) (compSize * 0.6f);
            // The counter advances for every slot in layout order, decorated or not, so each label
            // shows the slot's position.
            int compIndex = 1;
            for (int compId : faceRenderer.createLayout().getIds()) {
                if (complications.get(compId) != null) {
                    RectF rect = faceRenderer.createLayout().getCompBounds(compId, getWidth(), getHeight());
                    // tmpRect is filled again before any inset, so each slot starts from its own
                    // rounded-out bounds.
                    rect.roundOut(tmpRect);
                    // Margin is 20% of the slot width and serves both as the icon inset and as the
                    // outline corner radius.
                    int margin = (int) (rect.width() * 0.2f);

                    Icon icon = complications.get(compId).providerIcon;
                    if (icon != null) {
                        Drawable drawable = icon.loadDrawable(getContext());
                        if (drawable != null) {
                            tmpRect.inset(margin, margin);
                            drawable.setBounds(tmpRect);
                            // SRC_ATOP tints only the icon's opaque pixels with the stroke colour.
                            drawable.setColorFilter(strokePaint.getColor(), PorterDuff.Mode.SRC_ATOP);
                            drawable.draw(canvas);
                        }
                    }
                    canvas.drawRoundRect(rect, (float) margin, (float) margin, strokePaint);
                    // Style switches to FILL for the corner marker and back to STROKE below, so
                    // the next slot's outline is stroked.
                    strokePaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(rect.right, rect.bottom, (float) halfMarkerSize, strokePaint);
                    textPaint.setTextSize((float) textSize);
                    // The baseline drops by a third of the text size so the number sits roughly
                    // centred on the marker at the slot's bottom-right corner.
                    canvas.drawText(String.valueOf(compIndex), rect.right, (float) textSize / 3.0F + rect.bottom, textPaint);
                    strokePaint.setStyle(Paint.Style.STROKE);
                }
                compIndex++;
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        faceRenderer.setSize(w, h);
        bounds.set(0, 0, w, h);
    }

    public void setAmbientMode(boolean ambientModeEnabled) {
        // Forwards the mode to the renderer, then redraws.
        faceRenderer.setAmbient(ambientModeEnabled);
        invalidate();
    }

    public void setScreenRound(boolean screenRound) {
        this.screenRound = screenRound;
        invalidate();
    }

}
