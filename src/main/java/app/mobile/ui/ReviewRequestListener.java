/*
 * Handles the review info request: on success it starts the in-app review flow and lets
 * ReviewFlowCompleteListener finish. On failure it marks the rating as handled, opens the Play
 * Store, and finishes.
 */
package app.mobile.ui;

import android.app.Activity;

import app.watchface.WearUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.pelmetec.ralrenia.activity.FeedbackActivity;

public final class ReviewRequestListener implements OnCompleteListener<ReviewInfo> {

    public final ReviewManager reviewManager;
    public final FeedbackActivity activity;

    public ReviewRequestListener(FeedbackActivity activity, ReviewManager reviewManager) {
        this.activity = activity;
        this.reviewManager = reviewManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onComplete(Task<ReviewInfo> task) {
        // Only a successful task has a ReviewInfo to launch the flow with.
        if (task.isSuccessful()) {
            Activity reviewActivity = this.activity;
            ReviewInfo reviewInfo = task.getResult();
            // The review flow shows its dialog, or ends at once with no dialog.
            Task<Void> flow = reviewManager.launchReviewFlow(reviewActivity, reviewInfo);
            // RATING_STATUS is set and the activity finishes either way.
            ReviewFlowCompleteListener listener = new ReviewFlowCompleteListener(this);
            flow.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
        } else {
            // With RATING_STATUS true, FaceListLoadCallback's second feedback condition is false,
            // so the prompt does not come back.
            this.activity.prefs.putBoolean("RATING_STATUS", true);
            // The Play Store page replaces the in-app review when review info could not be
            // fetched.
            WearUtils.openPlayStore(this.activity.context);
            this.activity.finish();
        }
    }
}
