/*
 * Drives AddColorActivity on its own and as a round trip from MobileEditActivity's colour grid,
 * covering add, gradient, hex entry, update, and delete with undo. Each test maps a watch under
 * WEAR_NODE and clears ColorDbHelper.instance before making a ColorPrefStore. roundTrip takes the
 * intent the editor started, builds the colour activity from it and lets the test act on it. It
 * then feeds the RESULT_OK intent back to the editor, so the editor's grid, face data and store
 * show the result.
 */
package com.pelmetec.ralrenia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.gms.wearable.StandInWatch;
import com.google.android.material.tabs.TabLayout;
import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.watchface.WearNodeHolder;
import colorpicker.ColorAdapter;
import ralrenia.support.ColorDbHelper;
import ralrenia.support.ColorPrefStore;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class AddColorActivityTest {
    private ColorPrefStore store;

    @Before
    public void rememberedWatchAndNoColours() {
        WearNodeHolder.instance.mapping.put("WEAR_NODE", StandInWatch.reset());
        // Nulling the static helper makes the next store open its own helper. The tests then
        // expect only the colours they save themselves.
        ColorDbHelper.instance = null;
        store = new ColorPrefStore(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        // Advances the main looper 100 ms, so posted and briefly delayed UI work runs before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The editor on face 1 with its first colour property (hour colour, solid only) showing. */
    private static ActivityController<MobileEditActivity> colourEditor() {
        ActivityController<MobileEditActivity> controller = Robolectric.buildActivity(MobileEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MobileEditActivity.class).putExtra("faceId", 1)).setup();
        idle();
        ((TabLayout) controller.get().findViewById(R.id.group_tabs)).getTabAt(1).select();
        idle();
        return controller;
    }

    private static View swatch(MobileEditActivity editor, int position) {
        RecyclerView grid = editor.findViewById(R.id.color_grid);
        // findViewHolderForAdapterPosition returns null for a position that is not bound, which
        // would fail here as a NullPointerException.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.color_preview);
    }

    private static List<ColorPref> grid(MobileEditActivity editor) {
        // Reads the adapter's items list directly, so assertions check the grid's model order.
        return ((ColorAdapter) ((RecyclerView) editor.findViewById(R.id.color_grid)).getAdapter()).items;
    }

    private static AddColorActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume before the looper is idled.
        AddColorActivity colours = Robolectric.buildActivity(AddColorActivity.class, intent).setup().get();
        idle();
        return colours;
    }

    /** Opens the colour editor the grid started, lets it act, and hands its result back to the face editor. */
    private static Intent roundTrip(MobileEditActivity editor, java.util.function.Consumer<AddColorActivity> act) {
        // Takes the editor's next started activity. A swatch click or long click must therefore
        // come just before each roundTrip.
        Intent request = shadowOf(editor).getNextStartedActivity();
        AddColorActivity colours = open(request);
        act.accept(colours);
        Intent result = shadowOf(colours).getResultIntent();
        // Each action in these tests must end with RESULT_OK. That result is then delivered to the
        // editor as if the child activity had returned.
        assertEquals(Activity.RESULT_OK, shadowOf(colours).getResultCode());
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        idle();
        return result;
    }

    private static void type(AddColorActivity colours, String code) {
        EditText hex = colours.findViewById(R.id.color_code_et);
        hex.setText(code);
        // Sending IME_ACTION_DONE is what submits the typed code in these tests.
        hex.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static ColorPref userColour(int color) {
        ColorPref pref = new ColorPref(color, 0);
        // Builds a colour flagged by markAsUser before it is saved.
        pref.markAsUser();
        return pref;
    }

    @Test
    public void anAddedSolidColourComesFirstInTheGridAndIsStored() {
        ActivityController<MobileEditActivity> controller = colourEditor();
        // Clicking the first swatch makes the editor start AddColorActivity, and roundTrip picks
        // up that intent.
        swatch(controller.get(), 0).performClick();
        Intent result = roundTrip(controller.get(), colours -> {
            View wheel = colours.findViewById(R.id.color_picker);
            long now = SystemClock.uptimeMillis();
            // The rim on the right of the wheel is pure red.
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                    wheel.getWidth() - 1, wheel.getHeight() / 2f, 0));
            colours.findViewById(R.id.add_btn).performClick();
        });

        // Action 1 is what an add returns. The delete test below expects 3.
        assertEquals(1, result.getIntExtra("action", 0));
        // The new colour must come first in the grid, become the face's colour for property 1, and
        // come first in the store for category 1.
        assertEquals(Color.RED, grid(controller.get()).get(0).getSolidColor());
        assertEquals(Color.RED, controller.get().faceData.getPref().getColor(1, null).getSolidColor());
        assertEquals(Color.RED, store.queryByCategories(new int[]{1}, true).get(0).getSolidColor());

        // Recreating the editor rebuilds the grid, so red coming first again shows the colour was
        // stored.
        controller.recreate();
        idle();
        ((TabLayout) controller.get().findViewById(R.id.group_tabs)).getTabAt(1).select();
        assertEquals(Color.RED, grid(controller.get()).get(0).getSolidColor());
    }

    @Test
    public void aGradientComesBackWithItsThreeStopsAndOrientation() {
        // Opened directly, with no editor, using action 1 and supported categories 1 and 4.
        AddColorActivity colours = open(new Intent(RuntimeEnvironment.getApplication(), AddColorActivity.class)
                .putExtra("action", 1).putExtra("supportedCategories", new int[]{1, 4}));
        ((TabLayout) colours.findViewById(R.id.color_tabs)).getTabAt(1).select();
        type(colours, "#FF0000");
        colours.findViewById(R.id.color_2).performClick();
        type(colours, "#00FF00");
        colours.findViewById(R.id.color_3).performClick();
        type(colours, "#0000FF");
        // The orientation buttons stand in reverse order: BL_TR first.
        ((ViewGroup) colours.findViewById(R.id.orientation_lt)).getChildAt(0).findViewById(R.id.btn).performClick();
        colours.findViewById(R.id.add_btn).performClick();

        ColorPref gradient = (ColorPref) shadowOf(colours).getResultIntent().getSerializableExtra("colorPref");
        // A gradient result must carry category 4, one of the two supported categories.
        assertEquals(4, gradient.getCategory());
        assertArrayEquals(new int[]{Color.RED, Color.GREEN, Color.BLUE}, gradient.getGradientColors());
        assertEquals(GradientDrawable.Orientation.BL_TR, gradient.getGradientOrientation());
    }

    @Test
    public void aTypedHexCodeMovesTheWheelAndPreviewAndABadOneKeepsTheColour() {
        AddColorActivity colours = open(new Intent(RuntimeEnvironment.getApplication(), AddColorActivity.class)
                .putExtra("action", 1).putExtra("supportedCategories", new int[]{1}));
        type(colours, "#3366CC");
        // A valid code updates both the wheel and the btns_lt background with full alpha added, so
        // #3366CC becomes 0xFF3366CC.
        assertEquals(0xFF3366CC, ((ColorPickerView) colours.findViewById(R.id.color_picker)).color);
        assertEquals(0xFF3366CC, ((ColorDrawable) colours.findViewById(R.id.btns_lt).getBackground()).getColor());

        // G is not a hex digit, so the code is rejected. The wheel keeps 0xFF3366CC and the field
        // is rewritten to the last valid code.
        type(colours, "#33G6CC");
        assertEquals(0xFF3366CC, ((ColorPickerView) colours.findViewById(R.id.color_picker)).color);
        assertEquals("#3366CC", ((TextView) colours.findViewById(R.id.color_code_et)).getText().toString());
    }

    @Test
    public void anUpdatedColourChangesItsRow() {
        // The saved row's id is kept to show that the update rewrites this row rather than adding
        // a new one.
        long id = store.save(userColour(Color.GREEN)).getId();
        MobileEditActivity editor = colourEditor().get();
        // A long click on the colour opens AddColorActivity for update, so add_btn reads
        // update_label.
        swatch(editor, 0).performLongClick();
        roundTrip(editor, colours -> {
            assertEquals(colours.getString(R.string.update_label), ((TextView) colours.findViewById(R.id.add_btn)).getText().toString());
            type(colours, "#FF00FF");
            colours.findViewById(R.id.add_btn).performClick();
        });

        // One stored colour, with the original id and now magenta, shows the update was made in
        // place.
        List<ColorPref> stored = store.queryByCategories(new int[]{1}, true);
        assertEquals(1, stored.size());
        assertEquals(id, stored.get(0).getId());
        assertEquals(Color.MAGENTA, stored.get(0).getSolidColor());
        assertEquals(Color.MAGENTA, grid(editor).get(0).getSolidColor());
    }

    @Test
    public void aDeletedColourLeavesTheGridAndUndoPutsItBack() {
        store.save(userColour(Color.GREEN));
        MobileEditActivity editor = colourEditor().get();
        swatch(editor, 0).performLongClick();
        Intent result = roundTrip(editor, colours -> colours.findViewById(R.id.delete_btn).performClick());

        // Action 3 is what delete_btn returns.
        assertEquals(3, result.getIntExtra("action", 0));
        assertEquals(1, grid(editor).size());
        // The snackbar's action button undoes the delete. The store still has one row after undo,
        // so the delete had not yet reached it.
        editor.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertEquals(Color.GREEN, grid(editor).get(0).getSolidColor());
        assertEquals(1, store.queryByCategories(new int[]{1}, true).size());

        // Without undo the colour leaves the store once the snackbar is gone.
        swatch(editor, 0).performLongClick();
        roundTrip(editor, colours -> colours.findViewById(R.id.delete_btn).performClick());
        // Five seconds of looper time passes before the store is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, store.queryByCategories(new int[]{1}, true).size());
    }
}
