package app.mobile.ui;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

/**
 * Completes the update once the install status reaches 11.
 */
public final class InstallStateListener implements InstallStateUpdatedListener {

    public final UpdateTaskListener owner;

    public InstallStateListener(UpdateTaskListener owner) {
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStateUpdate(InstallState state) {
        int installStatus = state.installStatus();
        // Only status 11 (downloaded) completes the update. Every other install state is ignored.
        if (installStatus == InstallStatus.DOWNLOADED) {
            owner.updateManager.completeUpdate();
        }
    }
}
