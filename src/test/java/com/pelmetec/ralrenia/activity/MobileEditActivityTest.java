/*
 * Tests MobileEditActivity against a watch object mapped under WEAR_NODE. The tests set or read
 * that watch's width, height, stored faces, live face id, preview face and received messages.
 * Edits go through the activity's own views: tabs tagged with property ids, the prop_seek slider,
 * chips found by tag, the colour grid and taps on the face view. Each edit is checked both in the
 * editor's FaceData and in the preview last sent to the watch. Other tests cover reset, choosing a
 * complication, the /choose_comp message, saving with and without the pro product, and clearing
 * the preview when the editor pauses.
 */
package com.pelmetec.ralrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.StandInWatch;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.FaceData;
import com.pelmetec.ralrenia.commons.utils.messaging.MsgRequest;
import com.pelmetec.ralrenia.commons.views.WatchFaceView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.mobile.ui.PopupShowListener;
import app.watchface.WearNodeHolder;
import app.watchface.WearUtils;
import ralrenia.support.ColorDbHelper;
import ralrenia.support.ColorPrefStore;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class MobileEditActivityTest {
    private StandInWatch watch;

    @Before
    public void rememberedWatch() {
        watch = StandInWatch.reset();
        WearNodeHolder.instance.mapping.put("WEAR_NODE", watch);
        // Clearing the shared helper keeps colours from other tests out of the grid.
        ColorDbHelper.instance = null;
        // Each test starts unpaid. The save test marks the product owned itself.
        BillingClient.markOwned("watch_faces_pro", false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static ActivityController<MobileEditActivity> editor(Intent intent) {
        ActivityController<MobileEditActivity> controller = Robolectric.buildActivity(MobileEditActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static MobileEditActivity edit(int faceId) {
        return editor(new Intent(RuntimeEnvironment.getApplication(), MobileEditActivity.class).putExtra("faceId", faceId)).get();
    }

    private static void tab(MobileEditActivity editor, int propId) {
        TabLayout tabs = editor.findViewById(R.id.group_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tab tags hold property ids, so the loop selects by id rather than position. An id
            // with no tab selects nothing.
            if ((int) tabs.getTabAt(i).getTag() == propId) tabs.getTabAt(i).select();
        }
        idle();
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A DOWN at now and an UP 50 ms later at the same point form a tap for the view's own
        // touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static int tabCount(MobileEditActivity editor) {
        return ((TabLayout) editor.findViewById(R.id.group_tabs)).getTabCount();
    }

    private FaceData preview() {
        // The face the editor last sent to the watch as a preview, or null once no preview is
        // shown.
        return (FaceData) watch.previewFace;
    }

    @Test
    public void editorLoadsTheWatchsStoredFaceSizedToTheWatch() {
        // With a 360 by 400 watch, the face view's width must be nine tenths of its height,
        // matching 360 / 400.
        watch.width = 360;
        watch.height = 400;
        FaceData stored = new FaceData(1);
        // Property 26 is stored as 12, which differs from its default of 10 shown in the reset
        // test, so the editor must load it from the watch.
        stored.getPref().putProp(26, 12);
        watch.faces.put(1, stored);

        MobileEditActivity editor = edit(1);

        assertEquals(12, editor.faceData.getPref().getProp(26, 0));
        WatchFaceView face = editor.findViewById(R.id.face_view);
        assertEquals(12, face.faceRenderer.defaultPref.getProp(26, 0));
        assertEquals(face.getLayoutParams().height * 9 / 10, face.getLayoutParams().width);
        // Face 1 shows eight property tabs when no complication is selected, and five once one is.
        assertEquals(8, tabCount(editor));
        assertEquals(12, preview().getPref().getProp(26, 0));
        assertTrue(editor.findViewById(R.id.save_btn).isEnabled());
    }

    @Test
    public void movingASliderChangesThePropAndTheWatchsPreview() {
        MobileEditActivity editor = edit(1);
        tab(editor, 26);
        View slider = editor.findViewById(R.id.prop_seek);
        // A tap at the right edge of the slider picks its maximum, which is 15 for property 26.
        tap(slider, slider.getWidth() - 1, slider.getHeight() / 2f);

        assertEquals(15, editor.faceData.getPref().getProp(26, 0));
        assertEquals("15", ((TextView) editor.findViewById(R.id.prop_val)).getText().toString());
        assertEquals(15, preview().getPref().getProp(26, 0));
    }

    @Test
    public void choosingAChipStoresItsValueSingleAndBitmask() {
        MobileEditActivity editor = edit(1);
        // Chip tags are the values they store. Here -6 is a value for property 21, which resets to
        // -5.
        editor.findViewById(R.id.editor_chipgroup).findViewWithTag(-6).performClick();
        idle();
        assertEquals(-6, editor.faceData.getPref().getProp(21, 0));
        assertEquals(-6, preview().getPref().getProp(21, 0));

        View face = editor.findViewById(R.id.face_view);
        // A tap at 80% of the face's height selects complication 138.
        tap(face, face.getWidth() / 2f, face.getHeight() * 0.8f);
        editor.findViewById(R.id.editor_chipgroup).findViewWithTag(256).performClick();
        idle();
        // For this bitmask property the stored value combines flags rather than holding one chip's
        // tag. After the 256 chip is clicked it must be 128 | 512 = 640.
        assertEquals(128 | 512, editor.faceData.getCompPrefMap().get(138).getProp(11, 0));
        assertEquals(128 | 512, preview().getCompPrefMap().get(138).getProp(11, 0));
    }

    @Test
    public void tappingAColourSetsIt() {
        ColorPref green = new ColorPref(Color.GREEN, 0);
        green.markAsUser();
        new ColorPrefStore(RuntimeEnvironment.getApplication()).save(green);
        MobileEditActivity editor = edit(1);
        tab(editor, 1);

        RecyclerView grid = editor.findViewById(R.id.color_grid);
        // Green, saved before the editor opened, is expected at position 0.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.color_preview).performClick();
        idle();

        assertEquals(Color.GREEN, editor.faceData.getPref().getColor(1, null).getSolidColor());
        assertEquals(Color.GREEN, preview().getPref().getColor(1, null).getSolidColor());
    }

    @Test
    public void resetRestoresAPropertyThenAll() {
        MobileEditActivity editor = edit(1);
        editor.findViewById(R.id.editor_chipgroup).findViewWithTag(-6).performClick();
        tab(editor, 26);
        View slider = editor.findViewById(R.id.prop_seek);
        tap(slider, slider.getWidth() - 1, slider.getHeight() / 2f);
        MaterialButton reset = editor.findViewById(R.id.reset_btn);

        // The first reset restores only the property on the current tab, so 26 returns to 10 while
        // 21 keeps -6.
        reset.performClick();
        assertEquals(10, editor.faceData.getPref().getProp(26, 0));
        assertEquals(-6, editor.faceData.getPref().getProp(21, 0));
        // After one reset the button reads reset_label, and the next click resets every property.
        assertEquals(editor.getString(R.string.reset_label), reset.getText().toString());

        reset.performClick();
        idle();
        // The second reset sets 21 back to -5, and after the idle that value also reaches the
        // watch preview.
        assertEquals(-5, editor.faceData.getPref().getProp(21, 0));
        assertEquals(-5, preview().getPref().getProp(21, 0));
    }

    @Test
    public void aComplicationTappedOrChosenShowsItsPropertiesAndBackReturns() {
        MobileEditActivity editor = edit(1);
        View face = editor.findViewById(R.id.face_view);
        tap(face, face.getWidth() / 2f, face.getHeight() * 0.8f);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.comp_action_bar).getVisibility());
        // Selecting by a face tap shows comp_action_bar titled Complication 2 and cuts the tabs to
        // five.
        assertEquals("Complication 2", ((TextView) editor.findViewById(R.id.comp_title_tv)).getText().toString());
        assertEquals(5, tabCount(editor));

        View title = editor.findViewById(R.id.comp_title_lt);
        title.performClick();
        ((PopupShowListener) shadowOf(title).getOnClickListener()).popupWindow.performItemClick(2);
        assertEquals(139, editor.complicationIndex);
        assertEquals("Complication 3", ((TextView) editor.findViewById(R.id.comp_title_tv)).getText().toString());

        // The bar's back button deselects the complication and brings back the eight face tabs.
        editor.findViewById(R.id.comp_back_nav).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.comp_action_bar).getVisibility());
        assertEquals(8, tabCount(editor));

        tap(face, face.getWidth() / 2f, face.getHeight() * 0.8f);
        // While a complication is selected, system back only deselects it, and the activity stays
        // open.
        editor.onBackPressed();
        assertEquals(8, tabCount(editor));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void chooseAsksTheWatchsPickerForThatSlot() {
        MobileEditActivity editor = edit(1);
        View face = editor.findViewById(R.id.face_view);
        tap(face, face.getWidth() / 2f, face.getHeight() * 0.8f);
        editor.findViewById(R.id.choose_comp_btn).performClick();
        idle();

        MessageEvent last = null;
        // Keeps the last /choose_comp message. Its deserialized payload must be the selected slot,
        // 138.
        for (MessageEvent event : watch.received) if (event.getPath().equals("/choose_comp")) last = event;
        assertEquals(138, ((MsgRequest.Message) WearUtils.deserialize(last.getData())).getData());
    }

    @Test
    public void saveWithProStoresTheFaceOnTheWatchAndHomeShowsIt() {
        BillingClient.markOwned("watch_faces_pro", true);
        watch.liveFaceId = 1;
        // Home starts with pro owned and the watch's live face set to 1, so its edit button opens
        // the editor on that face.
        ActivityController<MobileHomeActivity> homeController = Robolectric.buildActivity(MobileHomeActivity.class).setup();
        idle();
        MobileHomeActivity home = homeController.get();
        home.findViewById(R.id.edit_btn).performClick();
        Intent editIntent = shadowOf(home).getNextStartedActivity();
        // Home may start other activities first, so intents are skipped until the editor's
        // appears.
        while (!editIntent.getComponent().getClassName().equals(MobileEditActivity.class.getName())) {
            editIntent = shadowOf(home).getNextStartedActivity();
        }
        MobileEditActivity editor = editor(editIntent).get();
        editor.findViewById(R.id.editor_chipgroup).findViewWithTag(-6).performClick();
        // With pro owned, save stores the face on the watch and finishes the editor.
        editor.findViewById(R.id.save_btn).performClick();
        idle();

        assertTrue(editor.isFinishing());
        assertEquals(-6, ((FaceData) watch.faces.get(1)).getPref().getProp(21, 0));
        // Passing the editor's result back to home must update both its face data and the live
        // face view.
        shadowOf(home).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals(-6, home.faceData.getPref().getProp(21, 0));
        WatchFaceView live = home.findViewById(R.id.live_face_view);
        assertEquals(-6, live.faceRenderer.defaultPref.getProp(21, 0));
    }

    @Test
    public void saveUnpaidOpensBuy() {
        MobileEditActivity editor = edit(1);
        editor.findViewById(R.id.save_btn).performClick();
        // Without pro, save starts BuyActivity instead.
        assertEquals(BuyActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheEditorEndsTheWatchsPreview() {
        ActivityController<MobileEditActivity> controller = editor(
                new Intent(RuntimeEnvironment.getApplication(), MobileEditActivity.class).putExtra("faceId", 1));
        // The preview is sent while the editor opens, and pausing the editor must clear it on the
        // watch.
        assertEquals(1, preview().getFaceId());
        controller.pause();
        idle();
        assertNull(watch.previewFace);
    }
}
