/*
 * Drives MobileHomeActivity under Robolectric against a StandInWatch registered in WearNodeHolder
 * under "WEAR_NODE", and checks the faces grid, the live preview, the messages the watch records
 * and the screens the activity launches. setUp resets the watch, marks the "watch_faces_pro"
 * product unowned and stamps FIRST_RATING_TIME. Each test then sets watch fields, calls start() to
 * build the activity, and reads the results. start() idles the main looper, so replies the
 * activity queued on it have landed before any assertion. The helpers find grid items, search
 * watch.received for a message path and look up views by their text.
 */
package com.pelmetec.ralrenia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.utils.GetUriForFileKt;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.StandInWatch;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.FaceData;
import com.pelmetec.ralrenia.commons.views.WatchFaceView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.mobile.ui.PopupShowClickListener;
import app.watchface.WearNodeHolder;

@RunWith(RobolectricTestRunner.class)
public class MobileHomeActivityTest {
    /**
     * The watch each test talks to: its size, roundness and liveFaceId are set before start(), and
     * its received messages, background and liveFaceId are read afterwards.
     */
    private StandInWatch watch;
    /**
     * Set by start(), and every helper reads it, so helpers only work once start() has run.
     */
    private MobileHomeActivity home;

    @Before
    public void setUp() {
        // A fresh watch per test keeps recorded messages and changed fields from leaking between
        // tests.
        watch = StandInWatch.reset();
        // Registering a known watch keeps the activity open; OnboardActivityTest shows that
        // screens created without one finish and go to onboarding.
        WearNodeHolder.instance.mapping.put("WEAR_NODE", watch);
        // Unowned means pro faces are only previewed, which the face-11 tap below relies on.
        BillingClient.markOwned("watch_faces_pro", false);
        // Feedback was asked for a moment ago: the 48 h rule keeps it closed unless a test says otherwise.
        prefs().edit().putLong("FIRST_RATING_TIME", System.currentTimeMillis()).commit();
    }

    /**
     * Both FIRST_RATING_TIME and PRIORITY_NODE_ID are read and written through this store.
     */
    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("WATCH_FACES_PREF", Context.MODE_PRIVATE);
    }

    private MobileHomeActivity start() {
        // setup() runs create, start, resume and visible; the idle that follows lets the watch's
        // replies reach the activity.
        home = Robolectric.buildActivity(MobileHomeActivity.class).setup().get();
        idle();
        return home;
    }

    private static void idle() {
        // Advances the main looper clock by one second, running work posted for that window; tasks
        // delayed for longer stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private WatchFaceView preview() {
        return home.findViewById(R.id.live_face_view);
    }

    /**
     * The position is a 0-based adapter position, while face ids start at 1, so position 0 is face
     * 1 and position 10 is face 11.
     */
    private void tapFace(int position) {
        RecyclerView grid = home.findViewById(R.id.faces_grid);
        // Scrolling first makes the holder bound; an unbound position gives a null holder and the
        // click line would throw.
        grid.scrollToPosition(position);
        idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * True if any recorded message used this path; clearing watch.received first limits the check
     * to later sends.
     */
    private boolean sent(String path) {
        for (MessageEvent event : watch.received) {
            if (event.getPath().equals(path)) return true;
        }
        return false;
    }

    /**
     * Depth-first search that returns the first TextView whose text matches, or null, which makes
     * a later performClick throw if the label is missing.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void gridListsTheWatchFacesWithTheLiveOneSelectedAndPreviewedAtTheWatchAspect() {
        watch.width = 400;
        watch.height = 480;
        watch.round = false;
        start();
        // 21 faces are listed; the live face id 5 sits at adapter position 4.
        assertEquals(21, home.faceAdapter.faces.size());
        assertEquals(5, home.faceAdapter.selectedId);
        RecyclerView grid = home.findViewById(R.id.faces_grid);
        ShapeableImageView live = grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.face_preview);
        // A zero delta demands exactly the selected stroke width on the live item.
        assertEquals(home.faceAdapter.selectedStrokeWidth, live.getStrokeWidth(), 0f);
        assertEquals(5, preview().getFaceId());
        assertFalse(preview().screenRound);
        ViewGroup.LayoutParams size = preview().getLayoutParams();
        assertTrue(size.height > 0);
        // Width follows the watch aspect in integer maths: a height of 480 gives 480 * 400 / 480 =
        // 400, and a height of 600 gives 500.
        assertEquals(size.height * 400 / 480, size.width);
    }

    @Test
    public void tappingAFreeFaceAppliesItAndAProFaceWhileUnpaidIsOnlyPreviewed() {
        start();
        // Face 1 is free, so tapping it both sets the watch's live face and shows it in the
        // preview.
        tapFace(0);
        assertEquals(1, watch.liveFaceId);
        assertEquals(1, preview().getFaceId());

        // Cleared so that sent() sees only messages caused by the next tap.
        watch.received.clear();
        // Position 10 holds face 11, a pro face; while it is unpaid, only the preview changes and
        // the watch stays on face 1.
        tapFace(10);
        assertEquals(11, preview().getFaceId());
        assertFalse(sent("/set_live_renderer"));
        assertEquals(1, watch.liveFaceId);
    }

    @Test
    public void ambientButtonFlipsThePreviewAndItsIconUntilAnotherFaceIsPicked() {
        start();
        MaterialButton ambient = home.findViewById(R.id.ambient_btn);
        // getCreatedFromResId tells which drawable resource the icon was built from.
        assertEquals(R.drawable.ambient_icon_on, shadowOf(ambient.getIcon()).getCreatedFromResId());
        ambient.performClick();
        assertTrue(preview().faceRenderer.ambient);
        assertEquals(R.drawable.ambient_icon_off, shadowOf(ambient.getIcon()).getCreatedFromResId());
        // Picking a face turns the ambient preview off again and restores the original icon.
        tapFace(0);
        assertFalse(preview().faceRenderer.ambient);
        assertEquals(R.drawable.ambient_icon_on, shadowOf(ambient.getIcon()).getCreatedFromResId());
    }

    @Test
    public void backgroundPhotoIsCroppedStoredAndSentToTheWatch() throws Exception {
        // With face 21 live, the background button is visible, which the next assertions check.
        watch.liveFaceId = 21;
        start();
        View bg = home.findViewById(R.id.bg_btn);
        assertEquals(View.VISIBLE, bg.getVisibility());
        bg.performClick();
        // The click starts the crop screen for a result, and that request is the one answered
        // below.
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Building the cropper from the same intent shows that it goes straight to a content
        // picker.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(cropper).getNextStartedActivity().getAction());

        // Its crop view needs OpenGL: the crop is given as the cropper returns it, a file under its provider.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4};
        // The bytes go into a cache file and are exposed as a content Uri, the form the cropper
        // hands back.
        File cropped = File.createTempFile("cropped", ".jpg", home.getCacheDir());
        Files.write(cropped.toPath(), photo);
        Uri uri = GetUriForFileKt.getUriForFile(home, cropped);
        assertEquals("content", uri.getScheme());
        // The assertions only depend on the uri in this result; the bytes must arrive unchanged.
        Intent result = new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(null, uri, null, new float[8], null, 0, null, 1));
        // Delivers the result as the answer to the crop request, so the activity's result handler
        // runs with RESULT_OK.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, result);
        idle();

        // One stored file per watch id, under bg_images in the app's data directory.
        File stored = new File(home.getApplicationInfo().dataDir + "/bg_images/bg" + watch.getId() + ".jpg");
        assertArrayEquals(photo, Files.readAllBytes(stored.toPath()));
        assertArrayEquals(photo, watch.background);
        // Once the send finishes, the progress view is hidden and the preview is fully opaque
        // again.
        assertEquals(View.GONE, home.findViewById(R.id.progress).getVisibility());
        assertEquals(1f, preview().getAlpha(), 0f);
    }

    @Test
    public void pickingAnotherWatchRemembersItAndGoesBackToOnboarding() {
        // A second paired watch makes the node list two long, with this watch at index 1.
        StandInWatch other = StandInWatch.pair("9b3d5e01", "Second watch");
        start();
        View nodeSelect = home.findViewById(R.id.node_select_lt);
        // The popup is taken from the click listener because the selector's listener owns it.
        ListPopupWindow popup = ((PopupShowClickListener) shadowOf(nodeSelect).getOnClickListener()).popup;
        nodeSelect.performClick();
        assertEquals(2, popup.getListView().getAdapter().getCount());
        assertEquals("Second watch", popup.getListView().getAdapter().getItem(1));
        // Choosing index 1 stores that watch's id under PRIORITY_NODE_ID, starts OnboardActivity
        // and finishes this screen.
        popup.performItemClick(1);
        assertEquals(other.getId(), prefs().getString("PRIORITY_NODE_ID", null));
        assertEquals(OnboardActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsAndFollowUsOpen() {
        start();
        withText(home.getWindow().getDecorView(), home.getString(R.string.settings_label)).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        withText(home.getWindow().getDecorView(), home.getString(R.string.follow_us_label)).performClick();
        // The follow link is looked up on the application shadow rather than the activity's.
        Intent follow = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, follow.getAction());
        assertEquals("https", follow.getData().getScheme());
    }

    @Test
    public void buyOpensThePurchaseScreenAndItsResultReloadsTheList() {
        // Live face 11 is a pro face while unpaid, which is why the buy button shows.
        watch.liveFaceId = 11;
        start();
        View buy = home.findViewById(R.id.buy_btn);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        ShadowActivity.IntentForResult purchase = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BuyActivity.class.getName(), purchase.intent.getComponent().getClassName());

        // Kept to prove that a new adapter replaces the old one after the result.
        Object before = home.faceAdapter;
        // Changing the live face before the result shows that the reload asks the watch again,
        // rather than reusing the old list.
        watch.liveFaceId = 12;
        // Even a cancelled purchase result reloads the list.
        shadowOf(home).receiveResult(purchase.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNotEquals(before, home.faceAdapter);
        assertEquals(12, home.faceAdapter.selectedId);
        assertEquals(12, preview().getFaceId());
    }

    @Test
    public void anEditResultReplacesTheFaceInTheGrid() {
        start();
        home.findViewById(R.id.edit_btn).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MobileEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The edit request carries the live face id under "faceId"; 0 is what a missing extra
        // would read as.
        assertEquals(5, edit.intent.getIntExtra("faceId", 0));

        FaceData edited = new FaceData(5);
        // The result is handled without idling, and assertSame shows that the very object passed
        // back is placed at position 4 (face 5) and in faceData.
        shadowOf(home).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("faceData", edited));
        assertSame(edited, home.faceAdapter.faces.get(4));
        assertSame(edited, home.faceData);
    }

    @Test
    public void feedbackOpensOnlyFortyEightHoursAfterTheFirstRatingTime() {
        // 3600000 ms is one hour: at 47 hours nothing starts, and at 49 hours a second start()
        // opens FeedbackActivity.
        prefs().edit().putLong("FIRST_RATING_TIME", System.currentTimeMillis() - 47 * 3600000L).commit();
        start();
        assertNull(shadowOf(home).getNextStartedActivity());

        prefs().edit().putLong("FIRST_RATING_TIME", System.currentTimeMillis() - 49 * 3600000L).commit();
        start();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
