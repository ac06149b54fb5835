package app.mobile.ui;

import com.pelmetec.ralrenia.activity.AddColorActivity;

/**
 * Lets updatePicker be passed wherever a Runnable is accepted.
 */
public final class RefreshColorsRunnable implements Runnable {

    public final AddColorActivity activity;

    public RefreshColorsRunnable(AddColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.updatePicker();
    }
}
