/*
 * Button handler that only finishes the feedback activity, closing the dialog without writing any
 * preference.
 */
package app.mobile.ui;

import android.view.View;

import com.pelmetec.ralrenia.activity.FeedbackActivity;

/**
 * Used to finish the dialog.
 */
public final class FeedbackCloseClickListener implements View.OnClickListener {

    public final FeedbackActivity activity;

    public FeedbackCloseClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
