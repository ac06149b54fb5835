/*
 * Robolectric test of StandaloneActionMode with an ActionBarContextView. Setting the title must
 * show it on both the view and the mode, and clicking a menu item reaches the callback. Finishing
 * the mode twice must destroy it once.
 */
package support.actionmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import com.pelmetec.ralrenia.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StandaloneActionModeTest {

    @Test
    public void showsItsTitleAndForwardsAMenuClick() {
        // Wraps the application in Theme.AppCompat for the appcompat ActionBarContextView.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat);
        ActionBarContextView view = new ActionBarContextView(context);
        List<Object> calls = new ArrayList<>();
        StandaloneActionMode mode = new StandaloneActionMode(context, view, new ActionMode.ActionModeCallback() {
            public boolean onCreateActionMode(ActionMode mode, MenuBuilder menu) {
                return true;
            }

            public boolean onPrepareActionMode(ActionMode mode, MenuBuilder menu) {
                return true;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // The list's add returns true, so the click is recorded and reported as handled.
                return calls.add(item);
            }

            public void onDestroyActionMode(ActionMode mode) {
                calls.add("destroyed");
            }
        });

        mode.setTitle("2 selected");
        assertEquals("2 selected", view.getTitle().toString());
        assertEquals("2 selected", mode.getTitle().toString());
        MenuItem share = mode.getMenu().add("Share");
        assertTrue(mode.getMenu().performItemAction(share, 0));
        // The second finish must not reach onDestroyActionMode again; the call list expects a
        // single destroyed entry.
        mode.finish();
        mode.finish();
        assertEquals(List.of(share, "destroyed"), calls);
    }
}
