package app.mobile.ui;

import android.view.View;

import com.pelmetec.ralrenia.activity.FeedbackActivity;

/**
 * Marks the feedback as positive and moves on to the rating step.
 */
public final class FeedbackYesClickListener implements View.OnClickListener {

    public final FeedbackActivity activity;

    public FeedbackYesClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Both flags are set, so the home screen reopens feedback only while RATING_STATUS stays
        // false.
        activity.prefs.putBoolean("IS_FEEDBACK_SHOWN", true);
        activity.prefs.putBoolean("FEEDBACK_STATUS", true);
        activity.showRatingPrompt();
    }
}
