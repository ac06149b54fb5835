/*
 * Handles a "no" answer on the feedback screen by recording it, hiding the first two panels and
 * fading in the contact panel with its two buttons.
 */
package app.mobile.ui;

import android.view.View;

import app.watchface.WearUtils;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.activity.FeedbackActivity;

public final class FeedbackNoClickListener implements View.OnClickListener {

    public final FeedbackActivity activity;

    public FeedbackNoClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // With IS_FEEDBACK_SHOWN true and FEEDBACK_STATUS false, FaceListLoadCallback's feedback
        // condition is false, so the screen is not shown again.
        activity.prefs.putBoolean("IS_FEEDBACK_SHOWN", true);
        activity.prefs.putBoolean("FEEDBACK_STATUS", false);
        View enjoying = activity.findViewById(R.id.enjoy_lt);
        View rating = activity.findViewById(R.id.rating_lt);
        View contact = activity.findViewById(R.id.mail_lt);
        enjoying.setVisibility(View.GONE);
        rating.setVisibility(View.GONE);
        WearUtils.fadeIn(contact);
        // The contact buttons get their handlers only here, once the contact panel has become
        // visible.
        activity.findViewById(R.id.mail_pos_btn).setOnClickListener(new MailPositiveClickListener(activity));
        activity.findViewById(R.id.mail_neg_btn).setOnClickListener(new FeedbackCloseClickListener(activity));
    }
}
