/*
 * Permission button handler that branches on an SDK version: above 19 it opens the Play Store on
 * the phone, otherwise it asks the onboarding activity to open the store page on the node for the
 * given permission.
 */
package app.mobile.ui;

import android.view.View;

import app.watchface.WearUtils;

import com.pelmetec.ralrenia.activity.OnboardActivity;

public final class PermissionClickListener implements View.OnClickListener {
    public final String permission;
    public final int sdkVersion;
    public final OnboardActivity activity;

    public PermissionClickListener(OnboardActivity activity, int sdkVersion, String permission) {
        this.activity = activity;
        this.sdkVersion = sdkVersion;
        this.permission = permission;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Example: an sdkVersion of 20 opens the phone's Play Store, and 19 goes to
        // launchMarketOnNode.
        if (19 < sdkVersion) {
            WearUtils.openPlayStore(activity.context);
        } else {
            OnboardActivity.launchMarketOnNode(activity, permission);
        }
    }
}
