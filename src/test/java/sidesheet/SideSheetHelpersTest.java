/*
 * Robolectric test of three side sheet helpers on a real SideSheetBehavior in a laid-out
 * CoordinatorLayout. An offset calculator reports the sheet's travel, while a setter and a
 * runnable move the sheet to the state they are given. Between steps the main looper is idled so
 * the sheet settles before its state is read.
 */
package sidesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SideSheetHelpersTest {

    @Test
    public void helpersMoveTheSheetToTheStateAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoordinatorLayout parent = new CoordinatorLayout(activity);
        View sheet = new View(activity);
        SideSheetBehavior<View> behavior = new SideSheetBehavior<>(activity, null);
        // The sheet is 300 wide and fills the height of a 1000 by 800 parent.
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(300, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setBehavior(behavior);
        parent.addView(sheet, params);
        activity.setContentView(parent, new ViewGroup.LayoutParams(1000, 800));
        parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1000, 800);
        // The range is the parent width minus the sheet width: 1000 - 300 = 700.
        assertEquals(700, new SheetOffsetCalculator(behavior).getOffsetRange());

        // perform must report success, and after two seconds of looper time the behavior must be
        // HIDDEN.
        assertTrue(new SheetStateSetter(behavior, SideSheetBehavior.STATE_HIDDEN).perform(sheet, null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(SideSheetBehavior.STATE_HIDDEN, behavior.getState());

        new SheetStateRunnable(behavior, SideSheetBehavior.STATE_EXPANDED).run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(SideSheetBehavior.STATE_EXPANDED, behavior.getState());

        // Asking for the dragging state must throw IllegalArgumentException rather than move the
        // sheet.
        assertThrows(IllegalArgumentException.class,
                () -> new SheetStateSetter(behavior, SideSheetBehavior.STATE_DRAGGING).perform(sheet, null));
    }
}
