package app.mobile.ui;

import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import com.pelmetec.ralrenia.activity.MobileHomeActivity;

/**
 * Check for update available and start the flow.
 */
public final class UpdateTaskListener implements OnSuccessListener<AppUpdateInfo> {

    public final MobileHomeActivity activity;
    public final AppUpdateManager updateManager;

    public UpdateTaskListener(MobileHomeActivity activity, AppUpdateManager updateManager) {
        this.activity = activity;
        this.updateManager = updateManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(AppUpdateInfo updateInfo) {
        // The flow starts only when an update is available (2) and a flexible update is allowed.
        boolean updateAvailable = updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;
        if (updateAvailable && updateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))) {
            try {
                updateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.FLEXIBLE, activity, 2);
                // The install listener is registered only after the flow starts without throwing.
                updateManager.registerListener(new InstallStateListener(this));
            } catch (IntentSender.SendIntentException e) {
            }
        }
    }
}
