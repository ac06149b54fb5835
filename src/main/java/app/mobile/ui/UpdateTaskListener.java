package app.mobile.ui;

import android.content.IntentSender;

import com.pelmetec.ralrenia.activity.MobileHomeActivity;

/**
 * Check for update available and start the flow.
 */
public final class UpdateTaskListener implements l5.c_2 {

    public final MobileHomeActivity activity;
    public final a5.b_2 updateManager;

    public UpdateTaskListener(MobileHomeActivity activity, a5.b_2 updateManager) {
        this.activity = activity;
        this.updateManager = updateManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void c(Object o) {
        a5.a_2 updateInfo = (a5.a_2) o;
        // The flow starts only when updateInfo.a equals 2 and the lookup for a5.c_2.c() is
        // non-null.
        boolean updateAvailable = updateInfo.a == 2;
        if (updateAvailable && updateInfo.a(a5.c_2.c()) != null) {
            try {
                updateManager.c(updateInfo, activity);
                // The install listener is registered only after c() returns without throwing.
                updateManager.d(new InstallStateListener(this));
            } catch (IntentSender.SendIntentException e) {
            }
        }
    }
}
