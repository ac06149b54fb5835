package app.mobile.ui;

import android.view.View;

import com.pelmetec.ralrenia.activity.MobileHomeActivity;

/**
 * Click listener for toggle button; flips the mode flag and refreshes the UI.
 */
public final class ToggleStateClickListener implements View.OnClickListener {

    public final MobileHomeActivity activity;

    public ToggleStateClickListener(MobileHomeActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // refreshUi runs after the flip, so the UI is rebuilt for the new mode.
        activity.ambientMode = !activity.ambientMode;
        activity.refreshUi();
    }
}
