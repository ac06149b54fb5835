package app.mobile.ui;

import com.google.android.play.core.install.InstallState;

/**
 * Completes the update once the install status reaches 11.
 */
public final class InstallStateListener implements h5.a_2 {

    public final UpdateTaskListener owner;

    public InstallStateListener(UpdateTaskListener owner) {
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void a(Object o) {
        InstallState state = (InstallState) o;
        int installStatus = state.c();
        // Only status 11 calls updateManager.a(). Every other install state is ignored.
        if (installStatus == 11) {
            owner.updateManager.a();
        }
    }
}
