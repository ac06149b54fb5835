/*
 * Button handler that always asks the onboarding activity to open the store page on the node for
 * its permission.
 */
package app.mobile.ui;

import android.view.View;

import com.pelmetec.ralrenia.activity.OnboardActivity;

public final class PermissionRequestClickListener implements View.OnClickListener {

    public final OnboardActivity activity;
    public final String permission;

    public PermissionRequestClickListener(OnboardActivity activity, String permission) {
        this.activity = activity;
        this.permission = permission;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        OnboardActivity.launchMarketOnNode(activity, permission);
    }
}
