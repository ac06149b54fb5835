/*
 * Robolectric tests, with native graphics, of the watch face preview view and of each face id from
 * 0 to 21 built directly. The preview tests draw the view into a 400 by 400 bitmap and count
 * pixels of one exact colour, or feed it touch events and record the slot ids it reports. The face
 * tests use reflection over public fields to find a face's inflated root view and its
 * ValueAnimators. They then check the root's measured size, visible slot text, update listener
 * counts after ambient toggles, and dial width on a wide screen. Every face is released at the end
 * of its loop pass.
 */
package com.pelmetec.ralrenia.commons.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.watchface.faces.FaceRegistry;
import app.watchface.faces.PaperClipFace;
import app.watchface.faces.WatchFace;
import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.FaceData;
import complications.ComponentState;

import java.lang.reflect.Field;
import java.time.Duration;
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

    /**
     * Measures and lays out at exactly 400 by 400 before the face data is set, so the view already
     * has its final bounds when the face arrives.
     */
    private WatchFaceView preview(int faceId) {
        WatchFaceView view = new WatchFaceView(context, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setFaceData(new FaceData(faceId));
        return view;
    }

    /**
     * Draws the whole view into a fresh ARGB_8888 bitmap and checks all 160000 pixels for exact
     * equality. A blended edge shade never matches, so a positive count needs at least one pixel
     * painted in the solid colour itself.
     */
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
        // A separate FaceData for face 6, used to read the colour stored under key 1 before
        // anything changes it.
        FaceData data = new FaceData(6);
        int hourColor = data.getPref().getColor(1, null).getSolidColor();
        WatchFaceView view = preview(6);
        assertTrue(count(view, hourColor) > 0);

        // After key 1 becomes green and the data is handed to the view, green must appear and the
        // earlier key 1 colour must be gone from every pixel.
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
        // Attached explicitly because dispatchTouchEvent reaches the view's touchListener only
        // once it is set as the touch listener.
        view.setOnTouchListener(view.touchListener);

        long now = SystemClock.uptimeMillis();
        // Slot 138 of face 1 spans 0.4–0.6 across and 0.7–0.9 down.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 320, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 320, 0));
        // In the 400 pixel view the first tap maps to 200/400 = 0.5 across and 320/400 = 0.8 down,
        // inside the slot. This second tap maps to 0.5 down, above the slot's 0.7 top edge, so it
        // must report nothing.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 200, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 200, 200, 0));

        assertEquals(List.of(138), tapped);
    }

    /** Face 0 is the paper clip face, which the registry doesn't list; 1 to 21 are the registry's. */
    private WatchFace face(int id, int width, int height) {
        // Id 0 gets no FaceData, and data is only dereferenced in the registry branch, so the null
        // never reaches a call.
        FaceData data = id == 0 ? null : new FaceData(id);
        WatchFace face = id == 0 ? new PaperClipFace(context, null, null, null)
                : FaceRegistry.create(context, id, data.getPref(), data.getCompPrefMap(), null);
        face.setSize(width, height);
        return face;
    }

    /** The view tree a face inflated, or null for a face that draws on the canvas alone. */
    private static View root(WatchFace face) throws IllegalAccessException {
        // getFields yields public fields, inherited ones included. The exact type comparison skips
        // fields declared as a View subclass, so only a field typed View itself counts as the
        // root.
        for (Field field : face.getClass().getFields()) {
            if (field.getType() == View.class) return (View) field.get(face);
        }
        return null;
    }

    /**
     * Reads ValueAnimator's private mUpdateListeners list by reflection. A null list counts as
     * zero listeners.
     */
    static int updateListeners(ValueAnimator animator) throws ReflectiveOperationException {
        Field field = ValueAnimator.class.getDeclaredField("mUpdateListeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(animator);
        return listeners == null ? 0 : listeners.size();
    }

    /**
     * Depth-first search that returns false for any view that isn't VISIBLE before looking at its
     * children, so a hidden parent hides its whole subtree. A match is a TextView whose resource
     * entry name starts with comp_t.
     */
    private boolean showsSlotText(View view) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && view.getId() != View.NO_ID
                && context.getResources().getResourceEntryName(view.getId()).startsWith("comp_t")) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsSlotText(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    @Test
    public void everyFaceMeasuresItsViewsToTheBoundsItDraws() throws Exception {
        // Ids 0 through 21 cover the paper clip face and all registry faces that face() builds.
        for (int id = 0; id <= 21; id++) {
            WatchFace face = face(id, 200, 200);
            face.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)), new Rect(0, 0, 200, 200));
            View root = root(face);
            if (root != null) {
                // The face name is the assertion message, so a failure names the face whose root
                // was measured to other bounds.
                assertEquals(face.name, 200, root.getMeasuredWidth());
                assertEquals(face.name, 200, root.getMeasuredHeight());
            }
            face.release();
        }
    }

    @Test
    public void slotsWithLiveDataShowThePartsTheirPrefsPick() throws Exception {
        for (int id = 0; id <= 21; id++) {
            WatchFace face = face(id, 200, 200);
            int[] slots = face.createLayout().getIds();
            // Gives every slot of the face's layout an empty ComponentState before leaving ambient
            // and resizing, so each slot has state when the face draws.
            for (int slot : slots) face.ambientPrefs.put(slot, new ComponentState());
            face.setAmbient(false);
            face.setSize(200, 200);
            face.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)), new Rect(0, 0, 200, 200));
            // Only faces that inflated a root view and have at least one slot are checked.
            // Canvas-only faces and faces with no slots pass without an assertion.
            if (root(face) != null && slots.length > 0) assertTrue(face.name, showsSlotText(root(face)));
            face.release();
        }
    }

    @Test
    public void ambientTogglesLeaveEachAnimatorOneUpdateListener() throws Exception {
        for (int id = 0; id <= 21; id++) {
            WatchFace face = face(id, 200, 200);
            // Two round trips into and out of ambient. Each public ValueAnimator field may then
            // hold zero or one update listener, so repeated toggles must not stack listeners.
            for (boolean ambient : new boolean[]{true, false, true, false}) face.setAmbient(ambient);
            for (Field field : face.getClass().getFields()) {
                if (field.getType() != ValueAnimator.class) continue;
                assertTrue(face.name + " " + field.getName(), updateListeners((ValueAnimator) field.get(face)) <= 1);
            }
            face.release();
        }
    }

    @Test
    public void ambientOnAWideScreenKeepsTheDialSquare() throws Exception {
        // Faces whose dial setSize squares to the shorter side, with that dial's view.
        int[][] dials = {{0, R.id.parent_lt}, {1, R.id.parent_lt}, {4, R.id.parent_lt}, {10, R.id.parent_lt},
                {11, R.id.parent_lt}, {13, R.id.parent_lt}, {14, R.id.nike_clock}, {20, R.id.nike_clock},
                {21, R.id.parent_lt}};
        for (int[] dial : dials) {
            // A 400 by 300 face, so the shorter side is 300 and the square dial's width is
            // expected to be 300.
            WatchFace face = face(dial[0], 400, 300);
            face.setAmbient(true);
            // Each toggle is followed by two seconds of main looper time so posted work and any
            // animations finish before the next step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            face.setAmbient(false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(face.name, 300, root(face).findViewById(dial[1]).getLayoutParams().width);
            face.release();
        }
    }
}
