package com.pelmetec.ralrenia.commons.views;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void layout(View view, int size) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
    }

    @Test
    public void blinkyViewBlinksAgainAfterItsFirstBlink() {
        BlinkyView view = new BlinkyView(context, null);
        List<Integer> styles = new ArrayList<>();
        view.config = styles::add;

        view.startBlink();
        idle(400);
        assertEquals(Arrays.asList(0, 2), styles);

        idle(6000);
        assertEquals(Arrays.asList(0, 2, 0), styles.subList(0, 3));
    }

    @Test
    public void flipClockShowsANewValueOnBothHalvesAfterAChange() {
        FlipClock clock = new FlipClock(context, null);
        layout(clock, 200);
        clock.applyStyle(-5, Color.WHITE, Color.DKGRAY);

        clock.setValue(7);
        idle(1000);

        assertEquals("07", clock.topText.getText().toString());
        assertEquals("07", clock.bottomBackText.getText().toString());
        assertEquals(0f, clock.topPiece.getRotationX(), 0f);
        assertEquals(90f, clock.bottomPiece.getRotationX(), 0f);
    }

    @Test
    public void analogClockDrawsItsHandsInTheirColours() {
        NikeAnalogClock clock = new NikeAnalogClock(context, null);
        clock.hourColor = Color.RED;
        clock.minuteColor = Color.GREEN;
        clock.hours = 3;
        clock.minutes = 0;
        clock.setShowSecs(false);
        layout(clock, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

        clock.draw(new Canvas(bitmap));

        assertEquals(Color.RED, bitmap.getPixel(140, 100));
        assertEquals(Color.GREEN, bitmap.getPixel(100, 50));
    }
}
