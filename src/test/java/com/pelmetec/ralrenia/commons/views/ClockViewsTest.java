/*
 * Tests for clock and animation views under Robolectric with native graphics, so drawing into a
 * Bitmap gives real pixels to check. Main-looper time is advanced to drive the animators of
 * BlinkyView and FlipClock. The two analog clocks are drawn at 3:00 and checked for hand colours
 * at known points, MiyakeClock's numeral size is checked against the dial, and StarField is
 * checked for exactly one invalidate per frame.
 */
package com.pelmetec.ralrenia.commons.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Measures and lays out the view as an exact square, the size the pixel coordinates below
     * assume.
     */
    private static void layout(View view, int size) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
    }

    @Test
    public void blinkyViewBlinksAgainAfterItsFirstBlink() {
        BlinkyView view = new BlinkyView(context, null);
        List<Integer> styles = new ArrayList<>();
        // Records every style the view reports, in order.
        view.stateListener = styles::add;

        view.startBlink();
        // Within 400 ms the blink reports style 0 and then style 2.
        idle(400);
        assertEquals(Arrays.asList(0, 2), styles);

        // By about 6.4 s it has begun a second blink, so the first three entries are 0, 2, 0.
        idle(6000);
        assertEquals(Arrays.asList(0, 2, 0), styles.subList(0, 3));
    }

    @Test
    public void flipClockShowsANewValueOnBothHalvesAfterAChange() throws Exception {
        FlipClock clock = new FlipClock(context, null);
        layout(clock, 200);
        clock.applyStyle(-5, Color.WHITE, Color.DKGRAY);

        clock.setValue(7);
        // After one second the flip has finished: both halves read the zero-padded "07", the top
        // piece lies flat at 0°, and the bottom piece stands at 90°.
        idle(1000);

        assertEquals("07", clock.topText.getText().toString());
        assertEquals("07", clock.bottomBackText.getText().toString());
        assertEquals(0f, clock.topPiece.getRotationX(), 0f);
        assertEquals(90f, clock.bottomPiece.getRotationX(), 0f);

        clock.setValue(8);
        idle(1000);
        // A second change must leave the top animator with exactly one update listener.
        assertEquals(1, WatchFaceViewTest.updateListeners(clock.topAnimator));
    }

    @Test
    public void analogClockDrawsItsHandsInTheirColours() {
        NikeAnalogClock clock = new NikeAnalogClock(context, null);
        clock.hourColor = Color.RED;
        clock.minuteColor = Color.GREEN;
        // At 3:00 on a 200 px dial centred at (100, 100), the hour hand points right through (140,
        // 100) and the minute hand points up through (100, 50).
        clock.hours = 3;
        clock.minutes = 0;
        // Hiding seconds keeps a second hand from covering the sampled pixels.
        clock.setShowSecs(false);
        layout(clock, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

        clock.draw(new Canvas(bitmap));

        assertEquals(Color.RED, bitmap.getPixel(140, 100));
        assertEquals(Color.GREEN, bitmap.getPixel(100, 50));
    }

    @Test
    public void glowClockDrawsEachHandInItsOwnColour() {
        GlowAnalogClock clock = new GlowAnalogClock(context, null);
        clock.hourColor = Color.RED;
        clock.minuteColor = Color.GREEN;
        clock.hours = 3;
        clock.minutes = 0;
        layout(clock, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

        clock.draw(new Canvas(bitmap));

        // The glow blends colours, so the test compares channels rather than exact values: red
        // must lead at the hour point and green at the minute point.
        int hourHand = bitmap.getPixel(120, 100);
        int minuteHand = bitmap.getPixel(100, 80);
        assertTrue(Color.red(hourHand) > Color.green(hourHand));
        assertTrue(Color.green(minuteHand) > Color.red(minuteHand));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void miyakeNumeralsFollowTheDialOnADenseScreen() {
        MiyakeClock clock = new MiyakeClock(context, null);

        clock.updateShaders(400, 400);

        assertEquals(0.067f * 400, clock.numberPaint.getTextSize(), 0.01f);
    }

    @Test
    public void starFieldInvalidatesOncePerFrameAfterMeteorsRestart() {
        int[] invalidations = {0};
        // Overriding invalidate counts the redraw requests instead of performing them.
        StarField field = new StarField(context, null) {
            @Override
            public void invalidate() {
                invalidations[0]++;
            }
        };
        field.setShoot(true);
        // Ending the animator twice and then zeroing the count leaves only the next frame's
        // requests to be counted.
        field.shootAnimator.end();
        field.shootAnimator.end();
        invalidations[0] = 0;

        field.shootAnimator.setCurrentFraction(0.5f);

        assertEquals(1, invalidations[0]);
    }
}
