package app.mobile.ui;

import android.app.Activity;
import android.content.Intent;

import app.watchface.WearUtils;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.pelmetec.ralrenia.activity.FeedbackActivity;

/**
 * Handles the review request result, either running the review flow or falling back to the store
 * page.
 */
public final class ReviewRequestListener implements l5.a_2<ReviewInfo> {

    public final i5.d_2 reviewManager;
    public final FeedbackActivity activity;

    public ReviewRequestListener(FeedbackActivity activity, i5.d_2 reviewManager) {
        this.activity = activity;
        this.reviewManager = reviewManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void a(l5.m_2 task) {
        // On failure it still sets RATING_STATUS, so feedback is not shown again after opening the
        // store.
        if (task.b()) {
            i5.d_2 reviewManager = this.reviewManager;
            Activity reviewActivity = this.activity;
            l5.m_2 flow;
            ReviewInfo reviewInfo = (ReviewInfo) task.a();
            // When reviewInfo.b() is true no dialog starts. A new task is completed with a null
            // result, so the shared completion listener below still runs.
            if (reviewInfo.b()) {
                // Complete the flow right away.
                flow = new l5.m_2<>();
                synchronized (flow.a) {
                    if (flow.c) {
                        throw new IllegalStateException("Task is already complete");
                    }
                    flow.c = true;
                    flow.d = null;
                }
                flow.b.b(flow);
            } else {
                // The wrapper activity gets the confirmation intent, the current system UI flags
                // and a receiver built around completion. flow is completion.a.
                Intent intent = new Intent(reviewActivity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.a());
                intent.putExtra("window_flags", reviewActivity.getWindow().getDecorView().getWindowSystemUiVisibility());
                l5.j_2 completion = new l5.j_2();
                intent.putExtra("result_receiver", new i5.c_2(reviewManager.b, completion));
                reviewActivity.startActivity(intent);
                flow = completion.a;
            }
            // Both branches end in the same listener, so RATING_STATUS is set and the activity
            // finishes either way.
            ReviewFlowCompleteListener listener = new ReviewFlowCompleteListener(this);
            flow.b.a(new l5.e_2(l5.d_2.a, listener));
            flow.c();
        } else {
            this.activity.prefs.putBoolean("RATING_STATUS", true);
            WearUtils.openPlayStore(this.activity.context);
            this.activity.finish();
        }
    }
}
