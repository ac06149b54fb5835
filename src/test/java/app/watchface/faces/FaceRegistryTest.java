/*
 * Runs once for each face id from 1 to 21 and loads the face into a 200 by 200 WatchFaceView. It
 * checks that the renderer's defaults are the preferences FaceData now holds. It checks that every
 * rule key, and every value listed by rules of type 2 or 3, has a label other than the nil string.
 * Finally it draws the face in active and then ambient mode. The callback passed to loadFace
 * collects each style the view reports, and the last one must be the face's ambientStyle.
 */
package app.watchface.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.FaceData;
import com.pelmetec.ralrenia.commons.data.RuleSet;
import com.pelmetec.ralrenia.commons.views.WatchFaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceRegistryTest {
    private final int id;

    public FaceRegistryTest(int id) {
        this.id = id;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "face {0}")
    public static Collection<Object[]> ids() {
        List<Object[]> ids = new ArrayList<>();
        // Ids 1 to 21 inclusive, one test instance each, named "face N" by the Parameters
        // annotation.
        for (int i = 1; i <= 21; i++) ids.add(new Object[]{i});
        return ids;
    }

    @Test
    public void buildsWithItsDefaultsAndDrawsActiveAndAmbient() {
        Context context = RuntimeEnvironment.getApplication();
        FaceData data = new FaceData(id);
        WatchFaceView view = new WatchFaceView(context, null);
        // Measuring and laying out before loadFace gives the view a fixed 200 by 200 size, which
        // matches the bitmap drawn into below.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        List<Integer> styles = new ArrayList<>();
        view.loadFace(data, styles::add);
        WatchFace face = view.faceRenderer;
        // Loading must fill the main preferences and the complication map with the renderer's own
        // defaults.
        assertEquals(face.createDefaultPref(), data.getPref());
        assertEquals(face.createPrefs(), data.getCompPrefMap());

        String nil = context.getString(R.string.nil);
        RuleSet config = face.createConfig();
        for (Object key : config.rules.keySet()) {
            assertNotEquals("label of " + key, nil, FaceRegistry.getLabel(context, (Integer) key));
            RuleSet.Rule rule = (RuleSet.Rule) config.rules.get(key);
            // Only rules of type 2 or 3 carry value lists to check. For any other type the loop
            // runs over an empty array.
            for (int value : rule.type == 2 || rule.type == 3 ? rule.values : new int[0]) {
                assertNotEquals("label of " + value, nil, FaceRegistry.getLabel(context, value));
            }
        }

        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        view.setAmbientMode(true);
        // Eight seconds of looper time lets work posted after setAmbientMode run before the second
        // draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        view.draw(canvas);
        // The newest entry in styles is the last style reported, and it must be the ambient one.
        assertEquals(face.ambientStyle, (int) styles.get(styles.size() - 1));
    }
}
