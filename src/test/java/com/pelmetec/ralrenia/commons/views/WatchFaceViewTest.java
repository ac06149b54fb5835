package com.pelmetec.ralrenia.commons.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.FaceData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private WatchFaceView preview(int faceId) {
        WatchFaceView view = new WatchFaceView(context, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setFaceData(new FaceData(faceId));
        return view;
    }

    private static int count(WatchFaceView view, int color) {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int n = 0;
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) if (bitmap.getPixel(x, y) == color) n++;
        }
        return n;
    }

    @Test
    public void faceDrawsTheHourColourItIsGiven() {
        FaceData data = new FaceData(6);
        int hourColor = data.getPref().getColor(1, null).getSolidColor();
        WatchFaceView view = preview(6);
        assertTrue(count(view, hourColor) > 0);

        data.getPref().putColor(1, new ColorPref(Color.GREEN, 0));
        view.setFaceData(data);

        assertTrue(count(view, Color.GREEN) > 0);
        assertEquals(0, count(view, hourColor));
    }

    @Test
    public void tapInsideASlotReportsThatSlot() {
        WatchFaceView view = preview(1);
        List<Integer> tapped = new ArrayList<>();
        view.setOnCompTapListener(tapped::add);
        view.setOnTouchListener(view.touchListener);

        long now = SystemClock.uptimeMillis();
        // Slot 138 of face 1 spans 0.4–0.6 across and 0.7–0.9 down.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 320, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 320, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 200, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 200, 200, 0));

        assertEquals(List.of(138), tapped);
    }
}
