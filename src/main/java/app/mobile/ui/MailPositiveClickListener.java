package app.mobile.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.activity.FeedbackActivity;

/**
 * "Write to us" after a negative answer: opens a mail to the contact address, then finishes the
 * dialog.
 */
public final class MailPositiveClickListener implements View.OnClickListener {

    public final FeedbackActivity activity;

    public MailPositiveClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_mail)));
        activity.startActivity(mailIntent);
        activity.finish();
    }
}
