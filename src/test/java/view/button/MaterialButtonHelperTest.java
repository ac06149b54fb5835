/*
 * Robolectric test of MaterialButtonHelper on a themed MaterialButton. Stroke, corner and colour
 * fields are set directly, then one updateBackground call builds the drawables. The test checks
 * the ripple becomes the button background, that the shape drawable carries the stroke and the
 * model's corners, and that a new shape model reaches the shape already held and the content
 * drawable.
 */
package view.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.ContextThemeWrapper;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.pelmetec.ralrenia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialButtonHelperTest {

    @Test
    public void appliesCornersAndStrokeToTheButton() {
        MaterialButton button = new MaterialButton(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        MaterialButtonHelper helper = new MaterialButtonHelper(button,
                ShapeAppearanceModel.builder().setAllCornerSizes(12f).build());
        // The fields take effect only once updateBackground runs.
        helper.strokeWidth = 3;
        helper.cornerRadius = 8;
        helper.strokeColor = ColorStateList.valueOf(Color.RED);
        helper.rippleColor = ColorStateList.valueOf(Color.BLUE);
        helper.updateBackground();

        assertSame(helper.rippleDrawable, button.getBackground());
        MaterialShapeDrawable shape = helper.getShapeDrawable(false);
        assertEquals(3f, shape.getStrokeWidth(), 0f);
        assertEquals(Color.RED, shape.getStrokeColor().getDefaultColor());
        // The corner comes from the 12 of the model given to the constructor; the cornerRadius of
        // 8 does not replace it here.
        assertEquals(12f, shape.getShapeAppearanceModel().getTopLeftCornerSize().getCornerSize(new RectF()), 0f);

        helper.updateShapeAppearance(ShapeAppearanceModel.builder().setAllCornerSizes(20f).build());
        // The shape drawable fetched before the update now reports 20, so the new model is applied
        // to that same drawable.
        assertEquals(20f, shape.getShapeAppearanceModel().getTopLeftCornerSize().getCornerSize(new RectF()), 0f);
        assertEquals(20f, helper.getContentDrawable().getShapeAppearanceModel().getBottomRightCornerSize()
                .getCornerSize(new RectF()), 0f);
    }
}
