/*
 * Runs a staged feedback prompt driven by stored flags. On the first visit it asks whether the
 * user enjoys the app and hands the answer to the yes and no listeners. Later visits show the
 * rating prompt only when FEEDBACK_STATUS is true and RATING_STATUS is false, and close
 * immediately in every other case. Declining the rating or pressing back stores a later
 * FIRST_RATING_TIME and closes. Accepting requests the Play in-app review flow and passes the
 * result to ReviewRequestListener.
 */
package com.pelmetec.ralrenia.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.pelmetec.ralrenia.R;

import app.mobile.ui.BaseActivity;
import app.mobile.ui.FeedbackNoClickListener;
import app.mobile.ui.FeedbackYesClickListener;
import app.mobile.ui.ReviewRequestListener;

import app.watchface.WearUtils;

public class FeedbackActivity extends BaseActivity {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Any failure to lock portrait is ignored, and the screen opens in whatever orientation it
        // has.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ignored) {
        }

        final boolean isFeedbackShown = prefs.getBoolean("IS_FEEDBACK_SHOWN");
        // First visit: only the "enjoy" question is shown.
        if (!isFeedbackShown) {
            final View enjoy_lt = findViewById(R.id.enjoy_lt);
            final View rating_lt = findViewById(R.id.rating_lt);
            final View mail_lt = findViewById(R.id.mail_lt);
            rating_lt.setVisibility(View.GONE);
            mail_lt.setVisibility(View.GONE);
            WearUtils.fadeIn(enjoy_lt);

            findViewById(R.id.enjoy_pos_btn).setOnClickListener(new FeedbackYesClickListener(this));
            findViewById(R.id.enjoy_neg_btn).setOnClickListener(new FeedbackNoClickListener(this));
        } else {
            // Only positive feedback without a recorded rating leads to the rating prompt.
            if (prefs.getBoolean("FEEDBACK_STATUS")) {
                if (!prefs.getBoolean("RATING_STATUS")) {
                    showRatingPrompt();
                } else
                    finish();
            } else {
                finish();
            }
        }
    }


    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.move_out_to_bottom);
    }


    @Override
    public final void onBackPressed() {
        // Backing out counts as postponing, so a new reminder time is stored.
        super.onBackPressed();
        postponeRequest(null);
    }

    /**
     * Takes a View so it can serve as a click handler. onBackPressed passes null.
     */
    public void postponeRequest(View v) {
        // Ask again in two days
        long firstRatingTime = System.currentTimeMillis() + 172800000L;
        SharedPreferences.Editor editor = prefs.prefs.edit();
        editor.putLong("FIRST_RATING_TIME", firstRatingTime);
        // commit writes synchronously, so the time is stored before finish runs.
        editor.commit();
        finish();
    }

    public final void showRatingPrompt() {
        final View enjoyLt = findViewById(R.id.enjoy_lt);
        final View ratingLt = findViewById(R.id.rating_lt);
        final View mailLt = findViewById(R.id.mail_lt);
        enjoyLt.setVisibility(View.GONE);
        mailLt.setVisibility(View.GONE);
        WearUtils.fadeIn(ratingLt);

        findViewById(R.id.rating_pos_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the application context when there is one, and falls back to the activity
                // context otherwise.
                Context context = FeedbackActivity.this.context;
                Context applicationContext = context.getApplicationContext();
                if (applicationContext != null) {
                    context = applicationContext;
                }

                final ReviewManager reviewClient = ReviewManagerFactory.create(context);
                // Without a Play Store connection, the task fails, so the listener still receives a
                // ReviewException.
                Task<ReviewInfo> reviewTask = reviewClient.requestReviewFlow();

                // The listener is given this activity and the same review client that made the
                // request.
                ReviewRequestListener listener = new ReviewRequestListener(FeedbackActivity.this, reviewClient);
                // The listener runs on the main thread, even if the task is already done.
                reviewTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
            }
        });
        findViewById(R.id.rating_neg_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the refusal, then postpones. A later visit with positive feedback
                // therefore shows this prompt again.
                prefs.putBoolean("RATING_STATUS", false);
                postponeRequest(view);
            }
        });
    }


}
