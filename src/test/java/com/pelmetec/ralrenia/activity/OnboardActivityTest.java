/*
 * Tests OnboardActivity, the launcher screen, which finds a paired watch, checks that the watch
 * app is installed, compares versions, and then either remembers the watch in WearNodeHolder and
 * opens MobileHomeActivity or shows a message with an action button. pairOneWatch resets one
 * StandInWatch and clears WearNodeHolder, so every launch must discover the watch on its own. Each
 * test alters the watch before launch(): it unpairs it, removes the app, changes its version,
 * silences it or pairs a second watch. It then reads the message text, the started activities and
 * the remote intents broadcast for the watch. The last two tests cover other screens opened with
 * no known watch, and the stopping of preview animators on teardown.
 */
package com.pelmetec.ralrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.wearable.StandInWatch;
import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.FaceData;
import com.pelmetec.ralrenia.commons.views.StarField;
import com.pelmetec.ralrenia.commons.views.WatchFaceView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.watchface.WatchFacePrefs;
import app.watchface.faces.StarFieldFace;
import app.watchface.WearNodeHolder;

@RunWith(RobolectricTestRunner.class)
public class OnboardActivityTest {
    /**
     * Queried for the launch intent, strings, started activities and broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInWatch watch;

    @Before
    public void pairOneWatch() {
        watch = StandInWatch.reset();
        // With no mapping, nothing is remembered, so the screen has to pick and check a watch
        // itself.
        WearNodeHolder.instance.mapping.clear();
    }

    /** Starts the launcher as the manifest names it and lets the watch answer. */
    private OnboardActivity launch() {
        // Resolved from the manifest, so the assertion pins OnboardActivity as the entry screen.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(OnboardActivity.class.getName(), intent.getComponent().getClassName());
        OnboardActivity activity = Robolectric.buildActivity(OnboardActivity.class, intent).setup().get();
        // idle() runs only work already due without moving the clock, so delayed timeouts do not
        // fire here; the silent-watch tests advance ten seconds themselves.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(OnboardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The intents sent to the watch's companion app, once RemoteActivityHelper's own thread has sent them. */
    private List<Intent> remoteIntents() throws InterruptedException {
        // Polls up to 200 × 10 ms, about two seconds, because the broadcast comes from another
        // thread; on timeout the list may still be empty, and get(0) then throws.
        for (int i = 0; i < 200 && shadowOf(app).getBroadcastIntents().isEmpty(); i++) {
            Thread.sleep(10);
        }
        return shadowOf(app).getBroadcastIntents();
    }

    private void assertStorePageOnWatch(String nodeId) throws InterruptedException {
        // The first broadcast wraps the store intent and names the target node in its extras.
        Intent remote = remoteIntents().get(0);
        assertEquals("com.google.android.wearable.intent.action.REMOTE_INTENT", remote.getAction());
        assertEquals(nodeId, remote.getStringExtra("com.google.android.wearable.intent.extra.NODE_ID"));
        Intent market = remote.getParcelableExtra("com.google.android.wearable.intent.extra.INTENT");
        assertEquals("market://details?id=com.pelmetec.ralrenia", market.getDataString());
    }

    @Test
    public void watchWithTheSameVersionIsRememberedAndHomeOpens() {
        OnboardActivity activity = launch();
        assertEquals(watch, WearNodeHolder.instance.getWearNode());
        assertEquals(MobileHomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noWatchShowsNoDeviceAndReloadFindsOneLater() {
        // With no paired watch, the screen shows the no-device message and the action button.
        watch.unpair();
        OnboardActivity activity = launch();
        assertEquals(app.getString(R.string.no_device_msg), text(activity, R.id.msg_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_btn).getVisibility());

        // paired again without a capability notice: only the reload button looks again
        watch = StandInWatch.reset();
        activity.findViewById(R.id.action_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(watch, WearNodeHolder.instance.getWearNode());
        assertEquals(MobileHomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void watchWithoutTheAppIsAskedToOpenTheStorePage() throws InterruptedException {
        watch.setAppInstalled(false);
        OnboardActivity activity = launch();
        assertEquals(app.getString(R.string.install_app_msg), text(activity, R.id.msg_tv));
        assertEquals(watch.getDisplayName(), text(activity, R.id.node_name_tv));

        // The action button sends the store page to the watch rather than opening it on the phone.
        activity.findViewById(R.id.action_btn).performClick();
        assertStorePageOnWatch(watch.getId());
    }

    @Test
    public void otherVersionsAskForAnUpdateOnTheOlderSide() throws InterruptedException {
        // At version 20 the phone-update message shows, and its button opens the store on the
        // phone through the application.
        watch.version = 20;
        OnboardActivity activity = launch();
        assertEquals(app.getString(R.string.update_phone_msg), text(activity, R.id.msg_tv));
        activity.findViewById(R.id.action_btn).performClick();
        assertEquals("market://details?id=com.pelmetec.ralrenia",
                shadowOf(app).getNextStartedActivity().getDataString());

        // At version 18 the watch-update message shows, the store page goes to the watch, and no
        // watch is remembered.
        watch.version = 18;
        activity = launch();
        assertEquals(app.getString(R.string.update_wear_msg), text(activity, R.id.msg_tv));
        activity.findViewById(R.id.action_btn).performClick();
        assertStorePageOnWatch(watch.getId());
        assertNull(WearNodeHolder.instance.getWearNode());
    }

    @Test
    public void silentWatchIsUnableAfterTheTimeoutAndOffersThePicker() {
        // A silent watch never answers, so "connecting" stays until ten seconds pass; then the
        // unable message and the picker appear.
        watch.silent = true;
        OnboardActivity activity = launch();
        assertEquals(app.getString(R.string.connecting_msg), text(activity, R.id.msg_tv));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(app.getString(R.string.unable_msg), text(activity, R.id.msg_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.node_select_lt).getVisibility());
        assertEquals(watch.getDisplayName(), text(activity, R.id.node_name_tv));
    }

    @Test
    public void twoWatchesThePickedOneIsStoredAndTried() {
        // The second watch is silent, and after ten seconds the screen reports unable.
        StandInWatch second = StandInWatch.pair("9b0d33c1", "Second watch");
        second.silent = true;
        OnboardActivity activity = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(app.getString(R.string.unable_msg), text(activity, R.id.msg_tv));

        // Tapping the message area opens the node popup, which the next line fetches as the latest
        // one.
        activity.findViewById(R.id.msg_layout).performClick();
        // Item 1 is the first watch, as the stored PRIORITY_NODE_ID equal to watch.getId() shows;
        // picking it retries that watch and opens home.
        shadowOf(app).getLatestListPopupWindow().performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(watch.getId(), new WatchFacePrefs(app).prefs.getString("PRIORITY_NODE_ID", ""));
        assertEquals(watch, WearNodeHolder.instance.getWearNode());
        assertEquals(MobileHomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screensCreatedWithoutAKnownWatchGoToOnboarding() {
        for (Class<? extends Activity> screen : List.of(MobileHomeActivity.class, MobileEditActivity.class,
                SettingsActivity.class)) {
            // real Android runs no onStart or onResume after finish() in onCreate, only onDestroy
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).create();
            Activity activity = controller.get();
            assertTrue(activity.isFinishing());
            assertEquals(OnboardActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Destroying each screen completes the lifecycle before the next screen is built.
            controller.destroy();
        }
    }

    @Test
    public void closingTheScreenStopsItsPreviewsAnimators() {
        ActivityController<OnboardActivity> screen = Robolectric.buildActivity(OnboardActivity.class).setup();
        WatchFaceView preview = screen.get().findViewById(R.id.live_face_view);
        // Face 16 uses a StarFieldFace renderer, and the cast on the next line depends on that.
        preview.setFaceData(new FaceData(16));
        StarField stars = ((StarFieldFace) preview.faceRenderer).faceView.findViewById(R.id.star_field);

        // After the full pause, stop and destroy path, the star field's pulse animator must have
        // stopped.
        screen.pause().stop().destroy();

        assertFalse(stars.pulseAnimator.isStarted());
    }
}
