/*
 * Continue button handler that tells the onboarding activity to check connected nodes again.
 */
package app.mobile.ui;

import android.view.View;

import com.pelmetec.ralrenia.activity.OnboardActivity;

public final class OnboardContinueClickListener implements View.OnClickListener {

    public final OnboardActivity activity;

    public OnboardContinueClickListener(OnboardActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        activity.checkConnectedNodes();
    }
}
