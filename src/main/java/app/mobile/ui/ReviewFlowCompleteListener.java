/*
 * Completion handler for the in-app review flow that records the rating as handled and closes the
 * feedback activity.
 */
package app.mobile.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ReviewFlowCompleteListener implements OnCompleteListener<Void> {

    public final ReviewRequestListener owner;

    public ReviewFlowCompleteListener(ReviewRequestListener owner) {
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onComplete(Task<Void> task) {
        // Runs on success and on failure, so the rating prompt is not shown again in either case.
        owner.activity.prefs.putBoolean("RATING_STATUS", true);
        owner.activity.finish();
    }
}
