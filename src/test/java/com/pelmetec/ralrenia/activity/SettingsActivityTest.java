/*
 * Tests SettingsActivity against a StandInWatch registered as the known node. It checks that the
 * watch's settings fill the controls at start, and that each change goes to the watch first,
 * reaching the local WatchFacePrefs copy only once the reply has run on the main looper. It also
 * covers the store and contact links, and the move to onboarding when the watch stays silent past
 * its timeout.
 */
package com.pelmetec.ralrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.wearable.StandInWatch;
import com.pelmetec.ralrenia.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.watchface.WatchFacePrefs;
import app.watchface.WearNodeHolder;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private StandInWatch watch;

    @Before
    public void rememberWatch() {
        watch = StandInWatch.reset();
        // A registered watch keeps the screen from finishing and going to onboarding.
        WearNodeHolder.instance.mapping.put("WEAR_NODE", watch);
    }

    private SettingsActivity start() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling lets the watch's settings reply fill the seek bar, label and switches.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent nextStarted() {
        // Reads the next intent from the application's record of started activities.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheWatchsSettings() {
        // A stored brightness of 7 shows as progress 4 and "70%": progress is the value minus 3,
        // and the label is the value times ten.
        watch.settings.put("AMBIENT_BRIGHTNESS", 7);
        watch.settings.put("HIDE_COMP_AMBIENT", true);
        SettingsActivity activity = start();

        assertEquals(4, ((SeekBar) activity.findViewById(R.id.aod_brightness_seek)).getProgress());
        assertEquals("70%", ((TextView) activity.findViewById(R.id.aod_brightness_val)).getText().toString());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.hide_comp_ambient_switch)).isChecked());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.grayscale_ambient_switch)).isChecked());
    }

    @Test
    public void seekBarSetsTheWatchsBrightnessThenTheLocalCopy() {
        SettingsActivity activity = start();
        ((SeekBar) activity.findViewById(R.id.aod_brightness_seek)).setProgress(5);
        assertEquals("80%", ((TextView) activity.findViewById(R.id.aod_brightness_val)).getText().toString());
        assertFalse(new WatchFacePrefs(activity).prefs.contains("AMBIENT_BRIGHTNESS"));

        // After idling, both the watch and the local copy hold 8.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, watch.settings.get("AMBIENT_BRIGHTNESS"));
        assertEquals(8, new WatchFacePrefs(activity).prefs.getInt("AMBIENT_BRIGHTNESS", 0));
    }

    @Test
    public void grayscaleRowAndSwitchFlipTheWatchsSetting() {
        SettingsActivity activity = start();
        // Tapping the row flips the setting just as the switch does; the switch click below flips
        // it back.
        activity.findViewById(R.id.grayscale_ambient_lt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, watch.settings.get("GRAYSCALE_AMBIENT"));
        assertTrue(new WatchFacePrefs(activity).getBoolean("GRAYSCALE_AMBIENT"));

        activity.findViewById(R.id.grayscale_ambient_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, watch.settings.get("GRAYSCALE_AMBIENT"));
        assertFalse(new WatchFacePrefs(activity).getBoolean("GRAYSCALE_AMBIENT"));
    }

    @Test
    public void hideComplicationsSwitchFlipsTheWatchsSetting() {
        SettingsActivity activity = start();
        activity.findViewById(R.id.hide_comp_ambient_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, watch.settings.get("HIDE_COMP_AMBIENT"));
    }

    @Test
    public void checkUpdateOpensTheStoreAndContactItsLink() {
        SettingsActivity activity = start();
        activity.findViewById(R.id.check_update_lt).performClick();
        assertEquals("market://details?id=com.pelmetec.ralrenia", nextStarted().getDataString());

        activity.findViewById(R.id.contact_lt).performClick();
        assertEquals("https://www.studio.example/social/instagram", nextStarted().getDataString());
    }

    @Test
    public void silentWatchSendsTheScreenToOnboarding() {
        watch.silent = true;
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Nothing happens at nine seconds, but at ten the screen finishes, so the timeout falls
        // after nine seconds and no later than ten.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertEquals(OnboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Only one onboarding start is recorded.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
