/*
 * Robolectric test that LineHeightTextView takes its line height from the text appearance, both
 * when inflated from attributes and after setTextAppearance switches styles.
 */
package view.text;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.pelmetec.ralrenia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LineHeightTextViewTest {

    @Test
    public void takesTheLineHeightOfItsTextAppearance() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // 24 sp converted to pixels with the test display metrics and rounded, the expected line
        // height for BodyLarge.
        int sp24 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                context.getResources().getDisplayMetrics()));
        LineHeightTextView view = new LineHeightTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, "@style/TextAppearance.M3.Sys.Typescale.BodyLarge")
                .build());
        assertEquals(sp24, view.getLineHeight());

        view.setTextAppearance(context, R.style.TextAppearance_M3_Sys_Typescale_BodyMedium);
        // BodyMedium is expected to scale to 20 sp. At a density of 1 that is round(24 × 20 / 24)
        // = 20 pixels.
        assertEquals(Math.round(sp24 * 20f / 24f), view.getLineHeight());
    }
}
