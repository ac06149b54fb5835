/*
 * Tests ColorPrefStore against a fresh database in each test, by clearing the ColorDbHelper
 * singleton first. The first test saves user and non-user prefs at spaced clock times and queries
 * them by category and user flag. The second plants an unreadable row and checks that queries skip
 * it.
 */
package ralrenia.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import com.pelmetec.ralrenia.commons.data.ColorPref;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorPrefStoreTest {

    @Before
    public void freshDatabase() {
        ColorDbHelper.instance = null;
    }

    @Test
    public void savedColorsComeBackByCategoryAndUserFlagNewestFirst() {
        ColorPrefStore store = new ColorPrefStore(RuntimeEnvironment.getApplication());
        ColorPref first = new ColorPref(Color.RED, 0);
        first.markAsUser();
        // save hands back the stored pref with a positive database id.
        ColorPref saved = store.save(first);
        assertTrue(saved.getId() > 0);
        // Advancing the clock 5 ms between saves gives each row a distinct time for the
        // newest-first order asserted below.
        ShadowSystemClock.advanceBy(Duration.ofMillis(5));
        ColorPref gradient = new ColorPref(new int[]{Color.RED, Color.BLUE}, GradientDrawable.Orientation.BOTTOM_TOP);
        gradient.markAsUser();
        store.save(gradient);
        ShadowSystemClock.advanceBy(Duration.ofMillis(5));
        store.save(new ColorPref(Color.GREEN, 0));

        // Only the two prefs marked as user come back, the later gradient first. The unmarked
        // green is the one non-user row in category 1, and category 4 holds no non-user row.
        ArrayList<ColorPref> user = store.queryByCategories(new int[]{1, 4}, true);
        assertEquals(2, user.size());
        assertEquals(gradient, user.get(0));
        assertEquals(first, user.get(1));
        assertEquals(saved.getId(), user.get(1).getId());
        assertEquals(1, store.queryByCategories(new int[]{1}, false).size());
        assertEquals(0, store.queryByCategories(new int[]{4}, false).size());
    }

    @Test
    public void aRowThatCannotBeReadIsSkipped() {
        ColorPrefStore store = new ColorPrefStore(RuntimeEnvironment.getApplication());
        ContentValues bad = new ContentValues();
        // A color_pref value of oops can't be read back as a pref. It is written straight through
        // the helper's database, bypassing save.
        bad.put("color_pref", "oops");
        bad.put("color_category", 1);
        bad.put("is_user", 0);
        store.helper.getWritableDatabase().insert("color_data_tbl", null, bad);
        store.save(new ColorPref(Color.GREEN, 0));

        // The query must drop the bad row and still return the green pref, leaving exactly one
        // result.
        assertEquals(new ColorPref(Color.GREEN, 0), store.queryByCategories(new int[]{1}, false).get(0));
        assertEquals(1, store.queryByCategories(new int[]{1}, false).size());
    }
}
