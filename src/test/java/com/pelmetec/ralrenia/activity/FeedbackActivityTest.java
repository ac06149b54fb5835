/*
 * Walks through FeedbackActivity's panels and checks what each choice writes to WatchFacePrefs and
 * which activity it starts. The first panel is enjoy_lt. Yes leads to rating_lt and no leads to
 * mail_lt, and both record IS_FEEDBACK_SHOWN and FEEDBACK_STATUS. Back, or a tap on parent_layout,
 * puts FIRST_RATING_TIME two days ahead and finishes. A stored positive but unrated state makes
 * the next start open straight on the rating panel.
 */
package com.pelmetec.ralrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.wearable.StandInWatch;
import com.pelmetec.ralrenia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.watchface.WatchFacePrefs;
import app.watchface.WearNodeHolder;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /**
     * Built on the application context, so the tests read the values the activity stores.
     */
    private final WatchFacePrefs prefs = new WatchFacePrefs(RuntimeEnvironment.getApplication());

    @Before
    public void rememberWatch() {
        WearNodeHolder.instance.mapping.put("WEAR_NODE", StandInWatch.reset());
    }

    private static FeedbackActivity start() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs the work already posted to the main looper without advancing time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(FeedbackActivity activity, int panel) {
        return activity.findViewById(panel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void yesStoresTheFlagsAndShowsTheRatingPanel() {
        FeedbackActivity activity = start();
        assertTrue(shows(activity, R.id.enjoy_lt));
        activity.findViewById(R.id.enjoy_pos_btn).performClick();
        idle();

        // A positive answer stores both flags as true.
        assertTrue(prefs.getBoolean("IS_FEEDBACK_SHOWN") && prefs.getBoolean("FEEDBACK_STATUS"));
        assertTrue(shows(activity, R.id.rating_lt));
        assertFalse(shows(activity, R.id.enjoy_lt));
    }

    @Test
    public void rateWithoutThePlayStoreStoresRatingAndOpensTheStorePage() {
        FeedbackActivity activity = start();
        activity.findViewById(R.id.enjoy_pos_btn).performClick();
        // The rating panel's button is clicked straight after enjoy_pos_btn, with no idle between
        // them.
        activity.findViewById(R.id.rating_pos_btn).performClick();
        idle();

        assertTrue(prefs.getBoolean("RATING_STATUS"));
        // The store intent is read from the application's queue of started activities.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.pelmetec.ralrenia", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noShowsTheMailPanelAndWriteToUsStartsAMail() {
        FeedbackActivity activity = start();
        activity.findViewById(R.id.enjoy_neg_btn).performClick();
        idle();
        assertTrue(shows(activity, R.id.mail_lt));
        assertTrue(prefs.getBoolean("IS_FEEDBACK_SHOWN"));
        // A negative answer records that feedback was shown and stores FEEDBACK_STATUS as false.
        assertFalse(prefs.getBoolean("FEEDBACK_STATUS"));

        activity.findViewById(R.id.mail_pos_btn).performClick();
        // The mail intent uses ACTION_SENDTO, and the activity finishes once it is started.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@studio.example", mail.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterOrBackAsksAgainInTwoDays() {
        long now = System.currentTimeMillis();
        FeedbackActivity back = start();
        back.onBackPressed();
        assertTrue(back.isFinishing());
        // 172800000 ms is 2 × 24 × 3600 × 1000, that is two days. The upper bound adds 60000 ms,
        // allowing up to a minute between now and the write.
        long askAgain = prefs.prefs.getLong("FIRST_RATING_TIME", 0) - now;
        assertTrue(askAgain >= 172800000L && askAgain < 172860000L);

        // commit() clears the prefs at once, so the second start finds no stored time.
        prefs.prefs.edit().clear().commit();
        FeedbackActivity later = start();
        later.findViewById(R.id.parent_layout).performClick();
        assertTrue(later.isFinishing());
        // Only a lower bound here, since this start happens later than now.
        assertTrue(prefs.prefs.getLong("FIRST_RATING_TIME", 0) >= now + 172800000L);
    }

    @Test
    public void positiveButUnratedReopensAtTheRatingPanel() {
        // Feedback shown and positive, with RATING_STATUS never set, is the state that must reopen
        // on the rating panel.
        prefs.putBoolean("IS_FEEDBACK_SHOWN", true);
        prefs.putBoolean("FEEDBACK_STATUS", true);
        FeedbackActivity activity = start();

        assertTrue(shows(activity, R.id.rating_lt));
        assertFalse(shows(activity, R.id.enjoy_lt));
        assertFalse(activity.isFinishing());
    }
}
